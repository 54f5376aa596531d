/*
 * Shows the VIP purchase screen: the user's masked phone or nickname and VIP state, a three-column
 * grid of products loaded from the server, and an Alipay/WeChat choice with a pay button. The
 * selected product's id and the chosen channel go to the server. The payment data that comes back
 * is handed to the Alipay or WeChat SDK helper. Payment results arrive later as EventBus events on
 * the main thread. On success the login info is fetched again, saved to AppPrefs and redrawn, and
 * a dialog whose button closes the screen is shown. The views found in bindViews, the shared
 * vipList and selectedIndex, and the EventBus registration tie these steps together.
 */
package com.meltenix.vectormm.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.util.ToastUtil;
import app.core.module.alipay.AliPayLauncher;
import app.core.module.alipay.PayResult;
import app.api.ApiRequests;
import app.network.BaseObserver;
import app.common.LogUtil;
import app.common.AppPrefs;
import app.dialog.IconDialog;
import app.core.module.pay.PayListener;
import app.core.module.pay.wechat.WxPayHelper;
import app.core.module.pay.wechat.WxPayResultHandler;
import app.vip.list.model.ItemHelper;
import app.vip.list.model.item.VipItem;

import com.choice.recyclerview.adpter.AbsRecycleAdapter;
import com.choice.recyclerview.itemdecoration.SpaceItemDecoration;
import com.choice.recyclerview.ui.adapter.ZhifuBrandAdapter;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.alipay.event.AliPayEvent;
import com.meltenix.vectormm.base.BasePwdActivity;
import com.meltenix.vectormm.bean.AliPayBean;
import com.meltenix.vectormm.update.bean.DataModel;
import com.meltenix.vectormm.bean.LoginBean;
import com.meltenix.vectormm.bean.VipBean;
import com.meltenix.vectormm.bean.VipProductsBean;
import com.meltenix.vectormm.bean.WxPayBean;
import com.meltenix.vectormm.net.bean.PayParams;
import com.meltenix.vectormm.ui.guide.LoginActivity;
import com.meltenix.vectormm.wx.event.WxPayMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BasePwdActivity implements AbsRecycleAdapter.OnItemClickListener {
    private static final String TAG = VipActivity.class.getSimpleName();
    /**
     * Channel strings sent verbatim as the type field of PayParams; the two pay methods differ
     * only in this value and the request they call.
     */
    private static final String ALIPAY_PAY_TYPE = "alipay";
    private static final String WX_PAY_TYPE = "wexin";

    /**
     * Set in bindViews; updateUserInfo and WxPayHelper.pay read it, so it must be set before
     * either runs.
     */
    private Context context;

    private ImageView backImage;
    private TextView nameText;
    private TextView vipNotifyText;
    private RecyclerView recyclerView;
    private View aliRelative;
    private View wxRelative;

    private CheckBox aliCheckBox;
    private CheckBox wxCheckBox;
    private Button payButton; //支付按钮

    private boolean initialized = true;

    /**
     * The same list object is handed to the adapter, so setVipItems clears and refills it in place
     * rather than replacing it.
     */
    public List<VipItem> vipList;
    private ZhifuBrandAdapter brandAdapter; // 用于产品展示的RecycleView
    private ItemHelper helper;

    private boolean loading = false;

    /**
     * Indexes vipList; written by item clicks and by setVipItems, read by both pay methods to pick
     * the product id.
     */
    private int selectedIndex = 0; //当前选择的item索引

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * 点击选择后的回调
     *
     * @param position 点击选择的索引
     * @param v        item view
     */
    @Override
    public void onItemClick(int position, View v) {
        // Only the index is stored; the adapter's own choice state drives the highlight.
        selectedIndex = position;
    }

    @Override
    public void initViews() {
        // Relies on bindViews having run first, since recyclerView and the text views are used
        // here.
        super.initViews();
        setupWindow();
        vipList = new ArrayList<>();
        helper = new ItemHelper();

        brandAdapter = new ZhifuBrandAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);

        brandAdapter.setChoiceMode(1);
        recyclerView.setAdapter(brandAdapter);
        // The list is still empty at this point; products appear only after loadVipProducts
        // answers and setVipItems refills it.
        brandAdapter.setData(vipList);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 15));
        brandAdapter.setOnItemClickListener(this);

        // Draws the user info saved in AppPrefs right away, before any network call.
        updateUserInfo();

        loadVipProducts();
    }

    @Override
    public void initData() {
        // Method references keep each click handler a private method of this activity.
        backImage.setOnClickListener(this::onCloseClick);
        wxRelative.setOnClickListener(this::onWxRowClick);
        aliRelative.setOnClickListener(this::onAliRowClick);
        payButton.setOnClickListener(this::onPayClick);
    }


    @Override
    public void bindViews(Bundle savedInstanceState) {
        backImage = findViewById(R.id.as_iv_bask);
        nameText = findViewById(R.id.it_tv_name);
        vipNotifyText = findViewById(R.id.it_tv_vip_notify);
        recyclerView = findViewById(R.id.it_lyt_recyclerView);

        aliRelative = findViewById(R.id.ali_rela);
        wxRelative = findViewById(R.id.wx_rela);

        aliCheckBox = findViewById(R.id.cb_ali);
        wxCheckBox = findViewById(R.id.cb_wx);

        payButton = findViewById(R.id.as_btn_logot);

        context = this;
        // Registers for AliPayEvent and WxPayMsg; paired with the unregister in onDestroy so a
        // closed screen gets no more events.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void checkLoginInfo() {
        // Runs after a payment is reported as successful: fetches fresh login info from the server
        // and, on success, stores it and tells the user.
        Log.d(TAG, "check LoginInfo...");
        BaseObserver<DataModel<LoginBean>> loginListener = new BaseObserver<DataModel<LoginBean>>() {

            @Override
            public void onNext(DataModel<LoginBean> bean) {
                if (bean.isSuccess()) {
                    LoginBean loginBean = bean.getData();
                    LogUtil.d(TAG, "checkLoginInfo:" + loginBean);
                    if (loginBean != null) {
                        // Posted to the UI thread because it touches views and opens a dialog; a
                        // failed or empty response shows nothing.
                        runOnUiThread(() -> {
                            AppPrefs.saveLoginInfo(loginBean);//保存更新的值
                            updateUserInfo(); //更新昵称和等级信息
                            showDialog(getResources().getString(R.string.pay_success)); //显示支付成功
                        });
                    }
                } else {
                    if (bean.isUnauthorized()) {

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };


        ApiRequests.getToken(loginListener);
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        // Precondition (checked by onPayClick): vipList is non-empty and selectedIndex is within
        // range.
        int productId = vipList.get(selectedIndex).getId();
        BaseObserver<DataModel<AliPayBean>> aliPayListener = new BaseObserver<DataModel<AliPayBean>>() {
            @Override
            public void onNext(DataModel<AliPayBean> aliPayResultBaseModel) {
                if (aliPayResultBaseModel.isSuccess()) {
                    AliPayBean bean = aliPayResultBaseModel.getData();
                    LogUtil.d(TAG, "ali pay bean:" + bean.toString());
                    // Hands the server's link to the Alipay SDK; the final result comes back later
                    // as an AliPayEvent.
                    AliPayLauncher.pay(bean.getLink(), VipActivity.this);
                    // Refreshes the login info at once, without waiting for the payment to finish,
                    // so the VIP state shown may still be the old one.
                    checkToken(); //更新vip状态
                } else {
                    if (aliPayResultBaseModel.isUnauthorized()) {

                    } else {
                        LogUtil.d(TAG, aliPayResultBaseModel.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtil.d(TAG, "error :" + e.getMessage());
            }
        };
        ApiRequests.aliPay(new PayParams(ALIPAY_PAY_TYPE, productId), aliPayListener);
    }

    /**
     * 微信支付
     */
    private void payByWechat() {
        // Same precondition as payByAlipay: onPayClick returns early on an empty list.
        int productId = vipList.get(selectedIndex).getId();
        BaseObserver<DataModel<WxPayBean>> wxPayListener = new BaseObserver<DataModel<WxPayBean>>() {
            @Override
            public void onNext(DataModel<WxPayBean> beanBaseModel) {
                if (beanBaseModel.isSuccess()) {
                    WxPayBean bean = beanBaseModel.getData();
                    Log.d(TAG, "WxPay bean:" + bean.toString());
                    // Qualified with VipActivity.this because the local observer named
                    // wxPayListener hides the field; the SDK result is routed to that field.
                    WxPayHelper.pay(context, bean, VipActivity.this.wxPayListener);
                } else {
                    if (beanBaseModel.isUnauthorized()) {
                        Log.d(TAG, "WxPay :" + beanBaseModel.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "WxPay error :" + e.getMessage());
            }
        };
        ApiRequests.wxPay(new PayParams(WX_PAY_TYPE, productId), wxPayListener);
    }

    private void updateUserInfo() {
        // Name precedence: the masked mobile is set first, a nickname replaces it, and the guest
        // text replaces both when AppPrefs.isLogin is false.
        LoginBean token = AppPrefs.getLoginInfo();
        String mobile = token.getMobile();
        String nickname = token.getNickname();
        boolean isVip = token.getIsVip();
        if (!TextUtils.isEmpty(mobile)) {
            // Masks the middle four of eleven digits, e.g. 13812345678 becomes 138****5678; other
            // formats are shown unchanged.
            String tel = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            nameText.setText(tel);
        }

        if (!TextUtils.isEmpty(nickname)) nameText.setText(nickname);
        vipNotifyText.setText(isVip ? R.string.vip_notify_vip : R.string.vip_notify);
        if (!AppPrefs.isLogin(context)) {
            nameText.setText("游客，请登录");
        }
    }

    /**
     * Reads the "is_login" preference with false as the default; the pay button uses this check,
     * while updateUserInfo uses AppPrefs.isLogin.
     */
    private boolean isLoggedIn() {
        return (Boolean) AppPrefs.getPref(getApplicationContext(), "is_login", false);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onWxRowClick(View view) {
        boolean checked = wxCheckBox.isChecked();
        // Keeps exactly one channel checked, like a radio pair: clicking the checked row does
        // nothing, and otherwise checked is false here, so WeChat is checked and Alipay cleared.
        if (checked) return; //如果本身已选还要再点是无效的
        wxCheckBox.setChecked(!checked); //设置微信选中
        aliCheckBox.setChecked(checked); //设置支付宝未选
    }

    private void onAliRowClick(View view) {
        boolean checked = aliCheckBox.isChecked();
        if (checked) return;
        aliCheckBox.setChecked(!checked);
        wxCheckBox.setChecked(checked);
    }

    private void onPayClick(View view) {

        // A guest is sent to LoginActivity instead of starting a payment.
        if (!isLoggedIn()) {
            ToastUtil.showShortToast("请登录后再体验");
            openActivity(LoginActivity.class);
            return;
        }
        // Before the products load, or when the server has none, there is nothing to pay for.
        if (vipList.isEmpty()) {
            return;
        }
        // WeChat wins if both boxes are checked; if neither is, nothing happens.
        if (wxCheckBox.isChecked()) {
            payByWechat();
        } else if (aliCheckBox.isChecked()) {
            payByAlipay();
        }
    }

    /**
     * 不管什么操作，点击了弹窗的确认后，都让界面关闭
     *
     * @param view 点击的view
     */
    private void onDialogConfirmClick(View view) {
        // Used for every dialog, success or failure, so dismissing it always leaves the screen.
        finish();
    }

    /**
     * 弹窗提示
     *
     * @param tip 提示的文字
     */
    private void showDialog(String tip) {
        new IconDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(tip)
                .setButton("我知道了", this::onDialogConfirmClick)
                .build()
                .show();
    }

    /**
     * 设置服务器返回的VIP支付项，选择最后一个
     *
     * @param vips 服务器返回的VIP列表
     */
    private void setVipItems(List<VipBean> vips) {
        // Clearing first keeps old products from staying when the list is loaded again; a null or
        // empty server list leaves vipList empty.
        vipList.clear();
        if (vips != null && vips.size() > 0) {
            for (VipBean bean : vips) {
                vipList.add(new VipItem(bean.getId(), bean.getTitle(), bean.getPrice(), bean.getOriPrice()));
                Log.d(TAG, bean.toString());
            }
        }
        brandAdapter.setData(vipList);
        if (vipList != null && vipList.size() > 0) {
            // Defaults to the last product, e.g. with three products both the adapter highlight
            // and selectedIndex become 2.
            brandAdapter.setSelected(vipList.size() - 1, true); // 选择最后一个vip
            selectedIndex = vipList.size() - 1;
        } else {
            // With an empty list the index is still 0; onPayClick then pays for nothing.
            brandAdapter.setSelected(0, true); // 服务器没有返回，默认选择第一个
            selectedIndex = 0;
        }

        // The whole grid is redrawn because both the data and the selection changed.
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * 检查token，更新保存的登录信息
     */
    private void checkToken() {
        // Saves the returned login info and redraws the name and VIP text; unlike checkLoginInfo
        // it shows no dialog.
        BaseObserver<DataModel<LoginBean>> checkTokenListener = new BaseObserver<DataModel<LoginBean>>() {
            @Override
            public void onNext(DataModel<LoginBean> loginBeanBaseModel) {
                if (loginBeanBaseModel.isSuccess()) {
                    LoginBean loginInfo = loginBeanBaseModel.getData();
                    AppPrefs.saveLoginInfo(loginInfo);//保存更新的值
                    updateUserInfo(); //更新昵称和等级信息
                } else {
                    if (loginBeanBaseModel.isUnauthorized()) {
                        LogUtil.d(TAG, "CheckToken :" + loginBeanBaseModel.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        ApiRequests.getToken(checkTokenListener);
    }

    /**
     * 加载Vip列表
     */
    private void loadVipProducts() {
        BaseObserver<DataModel<VipProductsBean>> vipProductListener = new BaseObserver<DataModel<VipProductsBean>>() {
            @Override
            public void onNext(DataModel<VipProductsBean> vipListModel) {
                if (vipListModel.isSuccess()) {
                    VipProductsBean products = vipListModel.getData();
                    // A response without data leaves the grid as it was.
                    if (products != null) {
                        List<VipBean> vipList = products.getList();
                        setVipItems(vipList);
                    }
                }
            }
        };

        ApiRequests.getVipProducts(vipProductListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAliPayEvent(AliPayEvent event) {
        // Wraps the SDK result map in PayResult to read its status text and result code.
        Map<String, String> result = event.getResult();
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getStatusText(); //状态说明
        String resultCode = payResult.getResultCode();
        // Only the code "9000" counts as success; any other code shows the failure dialog with the
        // SDK's status text.
        if (TextUtils.equals(resultCode, "9000")) {
            LogUtil.d(TAG, " payResult :" + payResult);
            checkLoginInfo(); //这里支付完成了，去查询用户等级是否升级了

        } else {
            Log.d(TAG, " payResult :" + payResult);
            showDialog(getResources().getString(R.string.pay_failed, resultStatus));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWxEvent(WxPayMsg data) {
        LogUtil.d(TAG, "onReceiveWxEvent data:" + data.getResp());
        // WxPayResultHandler decides success or failure from the SDK response and calls the
        // wxPayListener field.
        WxPayResultHandler.handle(data.getResp(), wxPayListener); //微信的支付回调
    }

    /**
     * Shared by payByWechat and onReceiveWxEvent, so both the start of a payment and its final
     * result report to the same handlers.
     */
    private PayListener wxPayListener = new PayListener() {
        @Override
        public void onFailed(Exception e) {
            Log.d(TAG, "wxpay,onFailed :" + e.getMessage());
            // A failure only shows a toast; the screen stays open so the user can try again.
            ToastUtil.showShortToast(e.getMessage());
        }

        @Override
        public void onSuccess(String resp) { //微信支付成功回调
            super.onSuccess(resp);
            LogUtil.d(TAG, "wxpay,onSuccess :" + resp);
            // As with Alipay, success is followed by a fresh login fetch, which shows the success
            // dialog.
            checkLoginInfo(); //这里要去查询用户的信息
        }

    };
}
