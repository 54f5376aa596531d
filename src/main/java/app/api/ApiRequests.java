/*
 * Wraps each backend endpoint in a static method that starts the request and passes the result to
 * an observer supplied by the caller. Each method gets the ApiService proxy from the shared
 * RetrofitClient instance and calls one endpoint. The HTTP work runs on RxJava's io scheduler, and
 * the observer callbacks are delivered on the Android main thread. No method returns a value, so
 * the observer is the only way to receive the result or to dispose the request.
 */
package app.api;

import app.network.BaseObserver;
import app.network.RetrofitClient;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * API请求封装
 */
public class ApiRequests {

    /**
     * Posts the credentials in params to the token path. The LoginBean arrives wrapped in
     * DataModel.
     */
    public static void login(LoginParams params, BaseObserver<DataModel<LoginBean>> observer) {
        // subscribeOn keeps the HTTP call off the caller's thread, and observeOn lets the observer
        // update views directly; every method below repeats this pair.
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends a GET, with no body, to the same token path that login posts to, and parses the reply
     * into the same DataModel<LoginBean> type.
     */
    public static void getToken(BaseObserver<DataModel<LoginBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends DELETE to the token path. Unlike most calls here, the reply is a bare LogoutBean, not
     * wrapped in DataModel.
     */
    public static void logout(BaseObserver<LogoutBean> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends DELETE to the user path and reuses LogoutBean as its response type, so one observer
     * type can serve both this call and logout.
     */
    public static void deleteAccount(BaseObserver<LogoutBean> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .deleteAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Posts ThirdLoginParams to the third-party token path and yields the same type as login.
     */
    public static void thirdPartyLogin(ThirdLoginParams params, BaseObserver<DataModel<LoginBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .thirdPartyLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads the token status path; the result is a TokenBean, not a LoginBean.
     */
    public static void getTokenStatus(BaseObserver<DataModel<TokenBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getTokenStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like logout, the reply is a bare FeedbackBean with no DataModel wrapper.
     */
    public static void sendFeedback(FeedbackParams params, BaseObserver<FeedbackBean> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .sendFeedback(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * aliPay and wxPay post the same PayParams type to the same order path. Only the bean that the
     * reply is parsed into differs, so params must select the channel the caller expects.
     */
    public static void aliPay(PayParams params, BaseObserver<DataModel<AliPayBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .aliPay(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void wxPay(PayParams params, BaseObserver<DataModel<WxPayBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .wxPay(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends no parameters and reads the list from the products path.
     */
    public static void getVipProducts(BaseObserver<DataModel<VipProductsBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .vipProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * getShare and getKefu are parameterless GETs, and each one returns its bean inside DataModel.
     */
    public static void getShare(BaseObserver<DataModel<ShareBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .share()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void getKefu(BaseObserver<DataModel<KefuBean>> observer) {
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .kefu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
