package app.api;

import com.meltenix.vectormm.bean.AliPayBean;
import com.meltenix.vectormm.update.bean.DataModel;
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
import com.meltenix.vectormm.update.bean.AppBean;
import com.meltenix.vectormm.update.bean.ReqAppParams;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * API接口集合
 */
public interface ApiService {
    /**登录*/
    @POST("/api/v1/token")
    Observable<DataModel<LoginBean>> login(@Body LoginParams params);

    /**获取token*/
    @GET("/api/v1/token")
    Observable<DataModel<LoginBean>>getToken();

    /**第三方登录*/
    @POST("/api/v1/token/third")
    Observable<DataModel<LoginBean>> thirdPartyLogin(@Body ThirdLoginParams params);

    /**注销*/
    @DELETE("/api/v1/token")
    Observable<LogoutBean> logout();

    /**注销账号*/
    @DELETE("/api/v1/user")
    Observable<LogoutBean> deleteAccount();

    /**获取token状态*/
    @GET("/api/v1/token/status")
    Observable<DataModel<TokenBean>> getTokenStatus();

    /**提交反馈意见*/
    @POST("/api/v1/feedback")
    Observable<FeedbackBean> sendFeedback(@Body FeedbackParams params);

    /**获取支付宝支付串*/
    @POST("/api/v1/order")
    Observable<DataModel<AliPayBean>> aliPay(@Body PayParams params);

    /**获取微信支付串*/
    @POST("/api/v1/order")
    Observable<DataModel<WxPayBean>> wxPay(@Body PayParams params);

    /**获取会员产品列表*/
    @GET("/api/v1/products")
    Observable<DataModel<VipProductsBean>> vipProducts();

    /**获取分享信息*/
    @GET("/api/v1/share")
    Observable<DataModel<ShareBean>> share();

    /**获取客服信息*/
    @GET("/api/v1/kefu")
    Observable<DataModel<KefuBean>> kefu();

    /**检查应用更新*/
    @POST("/api/v1/update")
    Observable<DataModel<AppBean>> checkUpdate(@Body ReqAppParams params);

    /**上报日活（表单：code、stringEntity）*/
    @FormUrlEncoded
    @POST("/api/v1/daylive")
    Observable<DataModel<Object>> uploadLog(@FieldMap Map<String, String> params);
}
