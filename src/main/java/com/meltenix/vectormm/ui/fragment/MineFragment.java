/*
 * Shows the account and settings screen: the signed-in user's name, VIP state and avatar, plus
 * menus for sharing, support chat, update check, cache clearing, password, icon change, logout and
 * account deletion. bindViews looks up every view and registers with EventBus, initViews asks the
 * server for the support QQ number, and initData attaches the click handlers to the views
 * bindViews found, so it needs bindViews to have run first. onResume redraws the header from the
 * "is_login" and "login_info" preferences each time the screen returns. Logout and deletion first
 * call the server, and only a success response resets those preferences through performLogout.
 * WeChat results come back as WxPayMsg events on the main thread until onDestroyView unregisters.
 */
package com.meltenix.vectormm.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.api.ApiRequests;
import app.common.AppPrefs;
import app.kit.main.common.CacheUtil;
import app.kit.main.common.UpdateManager;
import app.network.BaseObserver;
import app.picker.util.ToastUtil;
import app.share.ShareListener;
import app.share.TencentUtil;
import app.dialog.DialogHelper;
import app.kit.main.wx.WxShareListener;
import app.kit.main.wx.pay.WxPayUtil;
import app.kit.main.wx.pay.WxShareUtil;

import com.google.gson.Gson;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.base.BaseFragment;
import com.meltenix.vectormm.update.bean.DataModel;
import com.meltenix.vectormm.bean.KefuBean;
import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.bean.LogoutBean;
import com.meltenix.vectormm.ui.AboutUsActivity;
import com.meltenix.vectormm.ui.ChangeIconActivity;
import com.meltenix.vectormm.ui.ChangePasswordActivity;
import com.meltenix.vectormm.ui.SetCalculatorActivity;
import com.meltenix.vectormm.ui.SuggestionActivity;
import com.meltenix.vectormm.ui.VipActivity;
import com.meltenix.vectormm.ui.guide.LoginActivity;
import com.meltenix.vectormm.widget.CustomImageButton;
import com.meltenix.vectormm.wx.event.WxPayMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {


    private static final String TAG = MineFragment.class.getSimpleName();
    private TextView nameText;
    private TextView vipText;
    /**
     * Parsed from the stored "login_info" JSON by refreshLoginView. updateVipState reads its
     * expiry text, so it must be parsed before the VIP state is drawn.
     */
    private LoginBean loginBean;
    private ImageView vipIcon;
    private ImageView headerIcon;
    private LinearLayout shareMenu;
    private LinearLayout aboutMenu;
    private LinearLayout feedbackMenu;
    private LinearLayout kefuMenu;
    private LinearLayout updateMenu;
    private LinearLayout logoutMenu;
    private LinearLayout destroyMenu;
    private ImageView vipBadge;
    private CustomImageButton clearCacheButton;
    private CustomImageButton changeIconButton;
    private CustomImageButton passwordButton;
    /**
     * Set in bindViews and used by the support-chat and update-check handlers.
     */
    private Context context;

    // Reads the cache size; the cache is cleared only when the user confirms the dialog
    private String getCacheSize() {
        // Returned unchanged when CacheUtil throws, so the clear-cache dialog always has a size to
        // show.
        String size = "0K";
        try {
            size = CacheUtil.getTotalCacheSize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Signs out locally only: sets "is_login" to false, overwrites "login_info" with a blank
     * LoginBean and redraws the header. It is reached only after the server reports success for
     * logout or account deletion.
     */
    private void performLogout() {
        ToastUtil.showShortToast(getResources().getString(R.string.me_setting_logout_ok));
        AppPrefs.putPref(activity.getApplicationContext(), "is_login", false);
        AppPrefs.putPref(activity.getApplicationContext(), "login_info", new LoginBean().toString());
        refreshLoginView();
    }

    /**
     * The server call returns asynchronously. Only a successful response with non-null data hands
     * the QQ number to TencentUtil, and onKefuClick later opens the chat with that number.
     */
    private void fetchKefuInfo() {
        ApiRequests.getKefu(new BaseObserver<DataModel<KefuBean>>() {
            @Override
            public void onNext(DataModel<KefuBean> model) {

                Log.d(TAG, "getKefuData :" + model.toString());
                if (model.isSuccess()) {
                    KefuBean kefuBean = model.getData();
                    if (kefuBean != null) {
                        TencentUtil.setChatUin(kefuBean.getQq());
                    }
                }
            }
        });
    }

    /**
     * Redraws the header from preferences. A logged-in user with an empty token gets the default
     * name text, and the VIP and avatar steps are skipped. With a token, the name is the masked
     * mobile number, or else the nickname, or else a dash placeholder.
     */
    private void refreshLoginView() {
        boolean isLogin = isLoggedIn();
        if (isLogin) {
            // If the key is missing, the default is a blank LoginBean's string form, so Gson still
            // has something to parse.
            String loginInfo = (String) AppPrefs.getPref(activity, "login_info", new LoginBean().toString());
            Gson gson = new Gson();
            loginBean = gson.fromJson(loginInfo, LoginBean.class);
            String token = loginBean.getToken();
            if (TextUtils.isEmpty(token)) {
                nameText.setText(R.string.me_setting_login_default);
            } else {
                String mobile = loginBean.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    // Replaces the middle four digits of an 11-digit run. For example, 13812345678
                    // becomes 138****5678. A number without such a run is shown unchanged.
                    String maskedMobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    nameText.setText(maskedMobile);
                } else {
                    String nickname = loginBean.getNickname();
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = "------";
                    }
                    nameText.setText(nickname);
                }

                boolean isVip = loginBean.getIsVip();
                updateVipState(isVip);
                String avatar = loginBean.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(this)
                            .load(avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(headerIcon);
                }
            }
            // Logout and delete are offered whenever "is_login" is true, even when the token is
            // empty.
            logoutMenu.setVisibility(View.VISIBLE);
            destroyMenu.setVisibility(View.VISIBLE);
        } else {
            headerIcon.setImageResource(R.mipmap.me_img_headportrait);
            logoutMenu.setVisibility(View.GONE);
            destroyMenu.setVisibility(View.GONE);
            nameText.setText(R.string.me_setting_login_default);
            vipIcon.setVisibility(View.GONE);
            nameText.setTextColor(getResources().getColor(R.color.black_33));
            vipText.setText("非会员用户");
        }
        // The header is tappable only while logged out, because tapping it opens the login page.
        headerIcon.setClickable(!isLogin);
        headerIcon.setEnabled(!isLogin);
    }

    /**
     * Asks the server to delete the account. Only a success response clears the local login state,
     * so on a failure the user stays signed in locally.
     */
    private void destroyAccount() {
        ApiRequests.deleteAccount(new BaseObserver<LogoutBean>() {
            @Override
            public void onNext(LogoutBean logoutBean) {
                Log.d(TAG, "goDestory user :" + logoutBean.toString());
                if (logoutBean.isSuccess()) {
                    performLogout();
                    return;
                }
                if (logoutBean.isUnauthorized()) {

                }
            }
        });
    }

    /**
     * Same flow as destroyAccount, but against the logout endpoint.
     */
    private void logoutRemote() {
        ApiRequests.logout(new BaseObserver<LogoutBean>() {

            @Override
            public void onNext(LogoutBean logoutBean) {
                Log.d(TAG, "goLogout :" + logoutBean.toString());
                if (logoutBean.isSuccess()) {
                    performLogout();
                    return;
                }
                if (logoutBean.isUnauthorized()) {

                }
            }
        });
    }

    private void showIfDisguised(View v) {
        int isCover = (int) AppPrefs.getPref(activity, "is_disguise", 0);
        v.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the flag that performLogout writes. Without a stored value it defaults to false, which
     * counts as logged out.
     */
    private boolean isLoggedIn() {
        return (Boolean) AppPrefs.getPref(getContext().getApplicationContext(), "is_login", false);
    }

    @Override
    public void initViews() {
        // Starts the support-info request early, so the QQ number is likely set before the user
        // taps the support menu.
        fetchKefuInfo();

    }

    @Override
    public void initData() {
        headerIcon.setOnClickListener(this::onHeaderClick);
        shareMenu.setOnClickListener(this::onShareClick);
        aboutMenu.setOnClickListener(this::onAboutClick);
        feedbackMenu.setOnClickListener(this::onFeedbackClick);
        kefuMenu.setOnClickListener(this::onKefuClick);
        updateMenu.setOnClickListener(this::onUpdateClick);
        clearCacheButton.setOnClickListener(this::onClearCacheClick);
        vipBadge.setOnClickListener(this::onVipClick);
        changeIconButton.setOnClickListener(this::onChangeIconClick);
        passwordButton.setOnClickListener(this::onPasswordClick);
        logoutMenu.setOnClickListener(this::onLogoutClick);
        destroyMenu.setOnClickListener(this::onDestroyClick);


    }

    /**
     * Acts only when logged out. refreshLoginView also disables the header once the user is logged
     * in.
     */
    private void onHeaderClick(View view) {
        if (!isLoggedIn()) {
            openPage(LoginActivity.class);
        }
    }

    private void onShareClick(View view) {
        showShareDialog();
    }

    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    private void onDestroyClick(View view) {
        showDestroyDialog();
    }

    private void onAboutClick(View view) {
        startPage(AboutUsActivity.class);
    }

    private void onFeedbackClick(View view) {
        startPage(SuggestionActivity.class);
    }

    private void onKefuClick(View view) {
        // Opens the chat for whatever number fetchKefuInfo last stored.
        TencentUtil.openQqChat(context.getApplicationContext());
    }

    private void onUpdateClick(View view) {
        UpdateManager.getInstance().checkUpdate(context);
    }

    private void onClearCacheClick(View view) {
        showClearCacheDialog();
    }

    /**
     * VIP and icon pages require login. When logged out, a toast is shown and nothing opens.
     */
    private void onVipClick(View view) {
        if (!isLoggedIn()) {
            ToastUtil.showShortToast("请登录后再体验");
            return;
        }
        startPage(VipActivity.class);
    }

    private void onChangeIconClick(View view) {
        if (!isLoggedIn()) {
            ToastUtil.showShortToast("请登录后再体验");
            return;
        }
        startPage(ChangeIconActivity.class);
    }

    private void onPasswordClick(View view) {

        openPasswordSettings();
    }

    /**
     * Matches DialogInterface.OnClickListener, so showLogoutDialog can pass it as a method
     * reference. The remote logout starts only after the user confirms.
     */
    private void onLogoutConfirm(DialogInterface dialogInterface, int i) {
        logoutRemote();
    }

    /**
     * Deletion runs only after the user confirms the dialog.
     */
    private void onDestroyConfirm(DialogInterface dialogInterface, int i) {
        destroyAccount();
    }

    @Override
    public void bindViews(View view) {
        context = getContext();
        nameText = view.findViewById(R.id.iv_tv_name);
        vipText = view.findViewById(R.id.it_tv_vip);
        vipIcon = view.findViewById(R.id.it_iv_vip_icon);
        headerIcon = view.findViewById(R.id.it_iv_header);
        vipBadge = view.findViewById(R.id.it_iv_vip);
        shareMenu = view.findViewById(R.id.menu_share);
        aboutMenu = view.findViewById(R.id.menu_about_me);
        feedbackMenu = view.findViewById(R.id.menu_feedback);
        kefuMenu = view.findViewById(R.id.menu_kefu);
        updateMenu = view.findViewById(R.id.menu_update);
        logoutMenu = view.findViewById(R.id.menu_logout);
        destroyMenu = view.findViewById(R.id.menu_destory);
        clearCacheButton = view.findViewById(R.id.fp_cib_clearcache);
        changeIconButton = view.findViewById(R.id.fp_cib_changeicon);
        passwordButton = view.findViewById(R.id.fp_cib_password);
        context = getContext();
        // Paired with the unregister in onDestroyView. EventBus refuses a second registration of
        // the same subscriber, so each view creation must be matched by a view destruction.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread so the listener's toasts can touch the UI. The response goes to
     * wxShareListener, the same listener the share dialog uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg wxPayMsg) {
        WxPayUtil.handleResponse(wxPayMsg.getResp(), wxShareListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        showIfDisguised(changeIconButton);
        refreshLoginView();
    }

    private void showClearCacheDialog() {


        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        // The size is measured when the dialog is built. The clearing itself happens only in the
        // positive button.
        String cacheSize = getCacheSize();
        builder.setTitle(getResources().getString(R.string.me_setting_clean))
                .setMessage(String.format(getResources().getString(R.string.setting_clear_cache), cacheSize))
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CacheUtil.clearCache(getContext());
                            }
                        })
                .setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Called only for a logged-in user with a token. The share menu is hidden in both the VIP and
     * the non-VIP branch.
     */
    private void updateVipState(boolean isVip) {
        vipIcon.setVisibility(isVip ? View.VISIBLE : View.GONE);
        // Depends on loginBean having been parsed by refreshLoginView just before.
        vipText.setText(isVip ? loginBean.getVipExpireText() : "非会员用户");
        nameText.setTextColor(getResources().getColor(isVip ? R.color.vip_color : R.color.black_33));
        vipBadge.setImageResource(isVip ? R.mipmap.me_img_vip_2 : R.mipmap.me_img_vip);
        shareMenu.setVisibility(View.GONE);

    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        String title = "退出应用";
        builder.setTitle(title)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(getResources().getString(R.string.enter_open_logout))
                .setPositiveButton("确定", this::onLogoutConfirm)
                .setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Each channel handler dismisses the dialog after starting its share, and cancel only
     * dismisses it.
     */
    private void showShareDialog() {
        DialogHelper.getInstance().createShareDialog(activity, new DialogHelper.ShareListener() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onQq(AlertDialog dialog) {
                // The keys and values are handed unchanged to TencentUtil.share. The share result
                // reaches qqShareListener, which only logs it.
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", "私密相册，你的好友都在使用！");
                params.putString("summary", "私密相册" + "是一款针对图片和视频加密的软件，双重加密、安全可靠");
                String downloadUrl = "http://www.baidu.com";
                params.putString("targetUrl", downloadUrl);
                String appImageUrl = "http://www.share.example/img/ew1.png";
                params.putString("imageUrl", appImageUrl);
                params.putString("appName", MineFragment.this.getString(R.string.app_name));
                params.putInt("cflag", 2);
                TencentUtil.share(MineFragment.this.getActivity(), qqShareListener, params);
                dialog.dismiss();
            }

            @Override
            public void onMoments(AlertDialog dialog) {
                // The WeChat share results go to wxShareListener, which shows them as toasts.
                WxShareUtil.share(activity, WxShareUtil.SCENE_TIMELINE, wxShareListener);
                dialog.dismiss();
            }

            @Override
            public void onWechat(AlertDialog dialog) {
                WxShareUtil.share(activity, 0, wxShareListener);
                dialog.dismiss();
            }
        }).show();
    }


    private void showDestroyDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        String title = "注销账户";

        builder.setTitle(title)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("注销后您的账户所有信息将删除，无法保存您的账户状态")
                .setPositiveButton("确认注销", this::onDestroyConfirm)
                .setNegativeButton("我再想想", null);
        builder.create().show();
    }

    /**
     * Shared by the WeChat share calls and by onReceiveWxEvent. Both failures and messages are
     * shown to the user as toasts.
     */
    private WxShareListener wxShareListener = new WxShareListener() {
        @Override
        public void onFailure(Exception e) {
            Log.d(MineFragment.TAG, "wxshare,onFailed :" + e.getMessage());
            ToastUtil.showShortToast(e.getMessage());
        }

        @Override
        public void onMessage(String value) {
            super.onMessage(value);
            Log.d(MineFragment.TAG, "wxshare,onSuccess :" + value);
            ToastUtil.showShortToast(value);
        }
    };

    /**
     * Only logs QQ share outcomes; nothing is shown to the user.
     */
    private ShareListener qqShareListener = new ShareListener() {

        @Override
        public void onFailure(Exception e) {
            Log.e(MineFragment.TAG, "qq error:" + e.getMessage());
        }

        @Override
        public void onMessage(String value) {
            super.onMessage(value);
            Log.e(MineFragment.TAG, "onSuccess :qq share result:" + value);
        }
    };

    /**
     * An "is_disguise" value of 0 opens ChangePasswordActivity with the flag true. Any other value
     * opens SetCalculatorActivity instead.
     */
    private void openPasswordSettings() {
        int type = (int) AppPrefs.getPref(activity, "is_disguise", 0);
        if (type == 0) {
            ChangePasswordActivity.start(getContext(), true);
        } else {
            startPage(SetCalculatorActivity.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }
}
