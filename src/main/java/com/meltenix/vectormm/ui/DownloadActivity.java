package com.meltenix.vectormm.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiRequests;
import app.network.BaseObserver;
import app.core.main.crypto2.download.DownloadCallback;
import app.core.main.crypto2.update.UpdateApi;
import app.common.AppPrefs;
import app.core.main.common.ApkUtil;
import app.common.DialogLayout;
import app.lib.vault.common.IconSwitcher;
import app.common.LogUtil;
import app.dialog.DialogHelper;
import app.activity.PermissionCallback;

import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BaseActivity;
import com.meltenix.vectormm.update.bean.DataModel;
import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.ui.guide.GuideActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;

import java.io.File;
import java.util.List;

/**
 * Update screen. Once storage permission is granted, it reuses a cached APK whose md5 matches or
 * downloads a fresh one, then installs it. If permission is denied, the update is skipped and the
 * app navigates on as usual.
 */
public class DownloadActivity extends BaseActivity {
    private static final String TAG = DownloadActivity.class.getSimpleName();
    private TextView versionView;
    private TextView descriptionView;
    private ProgressBar progressBar;
    private TextView infoView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initData() {

    }

    private String appUrlPath;
    private String appUrl;
    private String md5;
    private String markets;
    private Context context;
    /**
     * Set from the "disguise" extra. When true, tryInstallApk shows the switch-icon dialog instead
     * of installing.
     */
    private boolean disguise;  // 是否伪装
    /**
     * Set only after the installer was started, so onResume can close this screen when the user
     * returns.
     */
    private boolean installPending = false;
    /**
     * The token request is not awaited. Navigation runs on its own one-second timer, whether or
     * not this has finished.
     */
    private void fetchLoginInfo(){
        ApiRequests.getToken(new BaseObserver<DataModel<LoginBean>>() {
            @Override
            public void onNext(DataModel<LoginBean> model) {
                if (model.isSuccess()) {

                    LoginBean loginBean = model.getData();
                    Log.d(TAG,"login info:"+loginBean);
                    if(loginBean!=null){
                        AppPrefs.saveLoginInfo(loginBean);
                    }
                }else if(model.isUnauthorized()){

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
    /**
     * 检查缓存目录中的 apk，md5 一致则直接安装，否则删除后重新下载
     */
    private void checkCachedApk() {
        String dir;
        // Falling back to the internal cache keeps dir non-null, so the path below can always be
        // built.
        if (context.getExternalCacheDir() == null) { // 有的为null
            dir = context.getCacheDir().getPath();
        } else {
            dir = context.getExternalCacheDir().getPath();
        }
        final String filePath =
                dir + appUrl.substring(appUrl.lastIndexOf("/"));
        File file = new File(filePath);
        Log.d(TAG," file path :"+filePath);
        Log.d(TAG," file dir :"+dir);
        Log.d(TAG," file md5 :"+md5);
        if (file.exists() && ApkUtil.checkMd5(file, md5)) {
            Log.d(TAG,"go tryInstallAPk");
            tryInstallApk(filePath);
        } else {
            // A file whose md5 does not match is removed first, so the download starts from an
            // empty target.
            if (file.exists()) {
                file.delete();
            }
            downloadApk(dir);
        }
    }
    private void startDelayedNavigation() {
        fetchLoginInfo();
        // "is_first" defaults to true until MainActivity stores false, so only the first run
        // reaches the guide page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Boolean isFirst = (Boolean) AppPrefs.getPref(DownloadActivity.this, "is_first", Boolean.TRUE);
                if (isFirst) {
                    //启动引导页
                    finishAndStartPage(GuideActivity.class);
                } else {
                   navigateToLoginOrMain();
                }
            }
        },1000);
    }

    private void downloadApk(String dir) {
        // Progress and success touch views, so they are posted to the UI thread. Cancel and
        // failure just close the screen.
        UpdateApi.downloadApk(appUrl, dir, new DownloadCallback() {
            @Override
            public void onProgress(final int progress) {
                runOnUiThread(() -> updateProgress(progress));
            }

            private void updateProgress(int value) {
                infoView.setText("正在更新...");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(value);
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onFailure() {
                finish();
            }

            @Override
            public void onSuccess(String path) {
                runOnUiThread(() -> installDownloaded(path));
            }

            private void installDownloaded(String path) {
                Log.d("DownloadActivity", path);
                File downloaded = new File(path);
                // The md5 is checked again after download. A mismatching file is deleted and never
                // installed.
                if (!ApkUtil.checkMd5(downloaded, md5)) {
                    Log.e(TAG, "md5 mismatch for downloaded apk");
                    if (downloaded.exists()) {
                        downloaded.delete();
                    }
                    finish();
                    return;
                }
                tryInstallApk(path);
            }
        });
    }

    /**
     * Shown instead of installing while disguise is on. Confirming turns disguise off and
     * continues normal navigation, so the update waits for the next launch.
     */
    private void showSwitchIconDialog() {
        String msg = "当前处于更改图标模式下，为了确保App正常更新，需要以下两步:\n1、先切换到默认模式\n2、退出应用后重新进入应用即可完成升级";
        DialogHelper.DialogConfig config = new DialogHelper.DialogConfig();
        config.setTitle("提示");
        config.setMessage(msg);
        config.setCancelable(true);
        config.setConfirmText("确认切换");
        AlertDialog alertDialog = DialogHelper.getInstance().createNotifyDialog(context, config, new DialogHelper.NotifyListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                IconSwitcher.disableDisguise(context);
                startDelayedNavigation();
                dialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        // Called after creation, so it overrides the cancelable flag in config. Only the confirm
        // button can close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
        DialogLayout.setDialogCenteredWidth(alertDialog,DialogLayout.DIALOG_WIDTH);
    }
    private void navigateToLoginOrMain() {
        if(!AppPrefs.isLogin(getApplicationContext())){
            finishAndStartPage(LoginActivity.class);
        }else{
        finishAndStartPage(MainActivity.class);
    }}
    /**
     * The disguise check must come first. Installing while disguised is never attempted here.
     */
    private void tryInstallApk(String path) {
        if (disguise) { // 伪装
            showSwitchIconDialog();
            return;
        }
        boolean result = ApkUtil.install(context, path);
        if (!result) {
            Log.e(TAG, "install failed !");
            finish();
        } else {
            installPending = true;
        }
    }
    /**
     * A missing handler for the action is only logged. The screen finishes either way.
     */
    public void launchIntent(String action) {
        LogUtil.debug(TAG,"this pkg ;"+getPackageName());
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
    /**
     * Reads the extras "Version", "Description", "AppUrl", "md5", "markets" and "disguise". When
     * extras are present, "AppUrl" must be non-null, because substring is called on it.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle=intent.getExtras();
            String version = bundle.getString("Version");
            String description = bundle.getString("Description");
            String url = bundle.getString("AppUrl");
            md5 = bundle.getString("md5");
            markets = bundle.getString("markets");
            versionView.setText(version);
            descriptionView.setText(description);
            appUrl = url;
            this.appUrlPath = url.substring(url.lastIndexOf("/"));
            disguise = bundle.getBoolean("disguise",false);
        }
    }

    /**
     * The views are looked up before initViews, which writes into versionView and descriptionView.
     * The progress bar stays hidden until the first onProgress.
     */
    @Override
    public void initPage(Bundle savedInstanceState) {
        setStatusBarDark();
        infoView=findViewById(R.id.it_info);
        versionView = findViewById(R.id.it_verison);
        descriptionView = findViewById(R.id.it_dec);
        progressBar = findViewById(R.id.it_progressbar);
        context = this;
        infoView.setText("正在检查应用更新...");
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        initViews();
        initData();
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedList) {
                for (String s : deniedList) {
                    LogUtil.warn("onDenied :" + s);
                }
                startDelayedNavigation();
            }

            @Override
            public void onGranted() {
                LogUtil.info("onGranted ");
                checkCachedApk();
            }
        });
    }


    @Override
    public void onBackPressed() {
        exitOnDoublePress();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // The flag is true only after an install was launched, so an ordinary resume does not
        // close the screen.
        if (installPending) {
            finish();
            installPending = false;
        }
    }
}
