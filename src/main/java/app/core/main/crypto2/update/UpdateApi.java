package app.core.main.crypto2.update;

import android.content.Context;

import app.api.ApiService;
import app.common.LogUtil;
import app.core.main.crypto2.download.DownloadCallback;
import app.network.BaseObserver;
import app.network.RetrofitClient;

import com.meltenix.vectormm.update.bean.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 更新/统计接口：上报日活、下载新版 apk
 */
public class UpdateApi {
    private static final String TAG = "UpdateApi";
    /**
     * One shared client, so every download reuses its connection pool.
     */
    private static final OkHttpClient downloadClient = new OkHttpClient();

    /**
     * 上报日活，params 为表单（code、stringEntity = AES 加密后的统计 JSON）
     */
    public static void uploadLog(Context context, HashMap<String, String> params, BaseObserver<DataModel<Object>> observer) {
        // The request runs on the io scheduler, and the result reaches observer on the main
        // thread.
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .uploadLog(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 在后台线程下载 url 到 dir 目录（文件名取 url 最后一段），回调在下载线程中执行
     */
    public static void downloadApk(final String url, final String dir, final DownloadCallback callback) {
        // Each call starts its own thread, and the callbacks run there rather than on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, dir, callback);
            }
        }, "apk-download").start();
    }

    private static void download(String url, String dir, DownloadCallback callback) {
        // The file name is the text after the last '/'; a url without '/' is used whole.
        File target = new File(dir, url.substring(url.lastIndexOf("/") + 1));
        Request request = new Request.Builder().url(url).build();
        try (Response response = downloadClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx response or a missing body fails before any file is created.
            if (!response.isSuccessful() || body == null) {
                LogUtil.warn(TAG, "download failed, http " + response.code());
                callback.onFailure();
                return;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // contentLength is -1 when the length is unknown, and then no progress is reported.
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Interruption is checked between 8 KB chunks, and the partial file is removed
                    // before onCancel.
                    if (Thread.currentThread().isInterrupted()) {
                        // Closed before delete so the file is released; the later close by
                        // try-with-resources has no effect.
                        out.close();
                        target.delete();
                        callback.onCancel();
                        return;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Long arithmetic: 512 KB of 2048 KB gives 25. Progress is reported only
                        // when the whole percent changes, so there are at most 101 calls.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            callback.onProgress(progress);
                        }
                    }
                }
            }
            // Runs after the streams are closed, so the whole file is on disk.
            callback.onSuccess(target.getPath());
        } catch (IOException e) {
            LogUtil.warn(TAG, "download error : " + e);
            // Also covers failures mid-stream: the partial file is deleted before onFailure.
            target.delete();
            callback.onFailure();
        }
    }
}
