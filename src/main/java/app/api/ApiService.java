package app.api;

import com.meltenix.vectormm.bean.AliPayBean;
import com.meltenix.vectormm.bean.BaseModel;
import com.meltenix.vectormm.bean.FeedbackBean;
import com.meltenix.vectormm.bean.KefuBean;
import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.bean.LogoutBean;
import com.meltenix.vectormm.bean.ShareBean;
import com.meltenix.vectormm.bean.TokenBean;
import com.meltenix.vectormm.bean.VipProductsBean;
import com.meltenix.vectormm.bean.WxPayBean;
import com.meltenix.vectormm.net.bean.FeedbackParams;
import com.meltenix.vectormm.net.bean.LoginParams;
import com.meltenix.vectormm.net.bean.PayParams;
import com.meltenix.vectormm.net.bean.ThirdLoginParams;

import d.a.z;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * API接口集合
 */
public interface ApiService {
    /**登录*/
    @POST("/api/v1/token")
    z<BaseModel<LoginBean>> login(@Body LoginParams params);

    /**获取token*/
    @GET("/api/v1/token")
    z<BaseModel<LoginBean>>getToken();

    /**第三方登录*/
    @POST("/api/v1/token/third")
    z<BaseModel<LoginBean>> thirdPartyLogin(@Body ThirdLoginParams params);

    /**注销*/
    @DELETE("/api/v1/token")
    z<LogoutBean> logout();

    /**注销账号*/
    @DELETE("/api/v1/user")
    z<LogoutBean> deleteAccount();

    /**获取token状态*/
    @GET("/api/v1/token/status")
    z<BaseModel<TokenBean>> getTokenStatus();

    /**提交反馈意见*/
    @POST("/api/v1/feedback")
    z<FeedbackBean> sendFeedback(@Body FeedbackParams params);

    /**获取支付宝支付串*/
    @POST("/api/v1/order")
    z<BaseModel<AliPayBean>> aliPay(@Body PayParams params);

    /**获取微信支付串*/
    @POST("/api/v1/order")
    z<BaseModel<WxPayBean>> wxPay(@Body PayParams params);

    /**获取会员产品列表*/
    @GET("/api/v1/products")
    z<BaseModel<VipProductsBean>> vipProducts();

    /**获取分享信息*/
    @GET("/api/v1/share")
    z<BaseModel<ShareBean>> share();

    /**获取客服信息*/
    @GET("/api/v1/kefu")
    z<BaseModel<KefuBean>> kefu();
}
