package app.network;

import android.text.TextUtils;

import app.common.AppPrefs;
import app.common.PickerLauncher;
import app.config.ApiConfig;

import com.meltenix.imagepicker.base.App;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端：基于 ApiConfig.baseUrl，Gson 解析 + RxJava2 适配，
 * 每个请求都带上保存的登录 token（请求头 {@link #TOKEN_HEADER}）
 */
public class RetrofitClient {
    /** 服务端读取登录 token 的请求头 */
    public static final String TOKEN_HEADER = "token";

    /**
     * Rebuilt by getInstance whenever ApiConfig.baseUrl changes; read and written under the class
     * lock.
     */
    private static RetrofitClient instance;

    private final String baseUrl;
    private final Retrofit retrofit;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 地址设置变化后（ApiConfig.baseUrl）重新创建
     */
    public static synchronized RetrofitClient getInstance() {
        // Compared on every call, so a changed server address applies on the next call. Services
        // created earlier keep the old Retrofit and the old address.
        if (instance == null || !instance.baseUrl.equals(ApiConfig.baseUrl)) {
            instance = new RetrofitClient(ApiConfig.baseUrl);
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 读取登录时保存的 token（"login_token"），有则加到请求头
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request, so a token saved or cleared after the client is built takes
            // effect without rebuilding it.
            String token = (String) AppPrefs.getPref(App.appContext, PickerLauncher.LOGIN_TOKEN_KEY, "");
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any existing value, so at most one token header is sent. An
                // empty token sends none.
                request = request.newBuilder().header(TOKEN_HEADER, token).build();
            }
            return chain.proceed(request);
        }
    }
}
