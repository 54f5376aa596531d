package app.kit.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.api.ApiService;
import app.common.AppPrefs;
import app.core.main.common.DeviceInfo;
import app.network.BaseObserver;
import app.network.RetrofitClient;
import app.picker.util.ToastUtil;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.ui.DownloadActivity;
import com.meltenix.vectormm.update.bean.AppBean;
import com.meltenix.vectormm.update.bean.DataModel;
import com.meltenix.vectormm.update.bean.ReqAppParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 检查更新：服务端版本号比当前高则打开下载页，否则提示已是最新版本
 */
public class UpdateManager {
    private static UpdateManager instance;

    /**
     * Created lazily on first use; synchronized so that only one instance ever exists.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(final Context context) {
        // Sends the package name and this build's channel string.
        ReqAppParams params = new ReqAppParams(context.getPackageName(), context.getString(R.string.channel));
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .checkUpdate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DataModel<AppBean>>() {
                    @Override
                    public void onNext(DataModel<AppBean> model) {
                        AppBean app = model.getData();
                        // Only a strictly higher version code opens the download page. A failed
                        // response, missing data or an equal version all show the up-to-date
                        // toast.
                        if (model.isSuccess() && app != null && app.getVersionCode() > DeviceInfo.getVersionCode()) {
                            openDownload(context, app);
                        } else {
                            ToastUtil.showShortToast("当前已是最新版本");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps BaseObserver's own error handling before showing the toast.
                        super.onError(e);
                        ToastUtil.showShortToast("检查更新失败，请稍后重试");
                    }
                });
    }

    /**
     * 打开下载页，extras 与 DownloadActivity.initViews 读取的一致
     */
    private void openDownload(Context context, AppBean app) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("Version", app.getVersion());
        intent.putExtra("Description", app.getDescription());
        intent.putExtra("AppUrl", app.getAppUrl());
        intent.putExtra("md5", app.getMd5());
        intent.putExtra("markets", app.getMarketPackages());
        // Tells the download page whether the disguise icon is active.
        intent.putExtra("disguise", AppPrefs.isDisguised());
        // A non-Activity context needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
