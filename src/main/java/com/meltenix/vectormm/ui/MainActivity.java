package com.meltenix.vectormm.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import app.picker.util.ToastUtil;
import app.network.BaseObserver;
import app.crypto2.AppConfig;
import app.crypto.AesUtil;
import app.core.main.crypto2.update.UpdateApi;
import app.core.main.common.AdHelper;
import app.common.AppPrefs;
import app.core.main.common.DeviceInfo;
import app.common.LogUtil;
import app.activity.PermissionCallback;
import app.secure.prefs.encrypted.SecurePrefs;
import app.startup.sdk.StartupSdk;

import com.google.gson.Gson;
import com.meltenix.imagepicker.base.App;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BaseSecretActivity;
import com.meltenix.vectormm.ui.fragment.MineFragment;
import com.meltenix.vectormm.ui.fragment.NoteFragment;
import com.meltenix.vectormm.ui.fragment.PicFragment;
import com.meltenix.vectormm.ui.fragment.VideoFragment;
import com.meltenix.vectormm.update.bean.DataModel;
import com.meltenix.vectormm.update.bean.LogParamsBean;
import com.next.easynavigation.view.EasyNavigationBar;
import com.thl.thl_advertlibrary.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main tab screen. It also runs the startup work: launch counting, daily-active report, SDK start
 * and ads. That work runs only after the permission request is granted.
 */
public class MainActivity extends BaseSecretActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private EasyNavigationBar navigationBar;
    private String[] tabTitles = new String[]{"图片", "视频", "笔记", "我的"};
    private int[] normalIcons = new int[]{R.mipmap.tab_pic_normal, R.mipmap.tab_video_normal, R.mipmap.tab_note_normal, R.mipmap.tab_me_normal};
    private int[] selectedIcons = new int[]{R.mipmap.tab_pic_selected, R.mipmap.tab_video_selected, R.mipmap.tab_note_selected, R.mipmap.tab_me_selected};
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * 启动次数加一，并执行启动时的各项任务
     */
    private void startupTasks() {
        // 启动计数 App的启动次数，每次启动App则自增1
        AppPrefs.putPref(this, "LAUNCH_NUM", (int) AppPrefs.getPref(this, "LAUNCH_NUM", 0) + 1);
        showNoNetworkDialog();
        // 上报日活
        uploadDayLive();
        // 隐私协议同意
        startSdkIfPolicyAgreed();
        initAds();

    }

    private void initAds() {
        AdHelper.getInstance().init(this);
    }

    /**
     * Stays false when the intent has no extras.
     */
    private boolean fromCalculator = false;

    private void readIntentExtras() { // 从伪装进入
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            // A missing key yields false.
            fromCalculator = bundle.getBoolean("from_calculator");
        }
    }
    private void startSdkIfPolicyAgreed() {
        // The SDK starts only after "show_policy_agree" is stored as true. The default is false.
        Boolean agreed = (Boolean) AppPrefs.getPref(activity, "show_policy_agree", Boolean.FALSE);
        if(agreed){
            StartupSdk.start(new WeakReference<>(this), "YOUR_APP_ID");
        }
        Log.d(TAG,"get params ");
    }

    /**
     * Returns the AppPrefs.isVip() result. onBackPressed uses it to skip the exit ad.
     */
    private boolean isUserLoggedIn() { // 用户已经登录
        return AppPrefs.isVip();
    }
    /**
     * 上报日活：包名、渠道、版本号、用户、MAC 和启动次数
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void uploadDayLive() {
        String versionName = DeviceInfo.getVersionName();
        String markets = getResources().getString(R.string.channel);
        String versionCode = "" + DeviceInfo.getVersionCode();
        String user = AppPrefs.getUidString();
        String mac = DeviceUtils.getMac(activity);
        int launchNum = (int) AppPrefs.getPref(this, "LAUNCH_NUM", 0);
        LogParamsBean logParamsBean = new LogParamsBean(getPackageName(), markets, versionCode, user, mac, "" + launchNum);
        LogUtil.debug(TAG, "bean:" + logParamsBean.toString());
        // securePrefs is assigned in initPage before the permission request, so it is non-null by
        // the time this runs from onGranted.
        String password = securePrefs.getString(AppConfig.AES_KEY, "YOUR_AES_KEY_16B");
        // The report is sent as AES-encrypted JSON under "stringEntity", with "code" fixed at "1".
        // launchNum is sent as a string.
        String json = new Gson().toJson(logParamsBean);
        String encodeResult = AesUtil.encrypt(json, password);
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "1");
        params.put("stringEntity", encodeResult);
        UpdateApi.uploadLog(activity, params, new BaseObserver<DataModel<Object>>() {
            @Override
            public void onNext(DataModel<Object> model) {
                if (model.isSuccess()) {
                    Log.d(TAG, "upload daylive ok!");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "upload daylive error :" + e.getMessage());
            }
        });
    }

    private SecurePrefs securePrefs;

    /**
     * Only the calculator entry resets the background state. A normal entry changes the Yzm flag
     * alone.
     */
    private void applyCalculatorMode() {
        if (fromCalculator) { // 从计算器入口进入
            AppPrefs.setYzmEnabled(App.appContext, true);
            AppPrefs.setBackgroundState(App.appContext, false);
        } else {
            AppPrefs.setYzmEnabled(App.appContext, false);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        setStatusBarDark();
        navigationBar = findViewById(R.id.navigation_bar);
        securePrefs = new SecurePrefs.Builder(this)
                .withPassword("password")
                .build();
        // The key is written before any upload can run, so uploadDayLive finds it in securePrefs.
        securePrefs.edit().putString(AppConfig.AES_KEY, "YOUR_AES_KEY_16B").apply();
        // From now on DownloadActivity skips the guide page.
        AppPrefs.putPref(activity, "is_first", Boolean.FALSE);
        // The order must match tabTitles and both icon arrays, four entries each, because tabs are
        // paired by index.
        fragments.add(new PicFragment());
        fragments.add(new VideoFragment());
        fragments.add(new NoteFragment());
        fragments.add(new MineFragment());
        //自定义底部导航栏
        navigationBar.titleItems(tabTitles)
                .normalIconItems(normalIcons)
                .selectIconItems(selectedIcons)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .canScroll(true)
                .navigationHeight(49)
                .iconSize(21)
                .tabTextSize(12)
                .tabTextTop(4)
                .normalTextColor(Color.parseColor("#BBBBBB"))
                .selectTextColor(Color.parseColor("#1F2F84"))
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .build();
        initViews();
        initData();
        requestPermissions(new String[]{
                Manifest.permission.VIBRATE,
        }, new PermissionCallback() {
            @Override
            public void onDenied(List<String> deniedList) {
                for (String s : deniedList) {
                    LogUtil.warn("onDenied :" + s);
                }
                ToastUtil.showShortToast("当前无存储权限，请授权后再试");
            }

            @Override
            public void onGranted() {
                LogUtil.info("onGranted ");
                // These run a second time here, after permission is granted.
                initViews();
                initData();
                initDialog();
                // 网络请求 + 弹窗
                startupTasks();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the password screen is shown, back keeps its default behavior. Otherwise VIP users
        // get double-press exit and others see the ad dialog.
        if (isPasswordShowing()) {
            super.onBackPressed();
        } else {
            if (isUserLoggedIn()) { // 可以免广告
                exitOnDoublePress();
            } else { // 显示广告
                showClosedAdvertDialog();
            }
        }
    }

    @Override
    public void onPageCreated() {
        // Must run before applyCalculatorMode, which reads fromCalculator.
        readIntentExtras();
        applyCalculatorMode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {

    }
}
