package app.api;

import app.network.BaseObserver;
import app.network.RetrofitClient;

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

/**
 * API请求封装
 */
public class ApiRequests {

    public static void login(LoginParams params, BaseObserver<BaseModel<LoginBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .login(params)
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void getToken(BaseObserver<BaseModel<LoginBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getToken()
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void logout(BaseObserver<LogoutBean> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .logout()
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void deleteAccount(BaseObserver<LogoutBean> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .deleteAccount()
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void thirdPartyLogin(ThirdLoginParams params, BaseObserver<BaseModel<LoginBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .thirdPartyLogin(params)
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void getTokenStatus(BaseObserver<BaseModel<TokenBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getTokenStatus()
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void sendFeedback(FeedbackParams params, BaseObserver<FeedbackBean> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .sendFeedback(params)
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void aliPay(PayParams params, BaseObserver<BaseModel<AliPayBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .aliPay(params)
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void wxPay(PayParams params, BaseObserver<BaseModel<WxPayBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .wxPay(params)
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void getVipProducts(BaseObserver<BaseModel<VipProductsBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .vipProducts()
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void getShare(BaseObserver<BaseModel<ShareBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .share()
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }

    public static void getKefu(BaseObserver<BaseModel<KefuBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .kefu()
                .subscribeOn(d.a.c1.b_2.c())
                .observeOn(d.a.q0.d.a_2.b())
                .subscribe(observer);
    }
}
