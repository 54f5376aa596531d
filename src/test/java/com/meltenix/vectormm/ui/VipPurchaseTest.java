package com.meltenix.vectormm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.choice.recyclerview.adpter.AbsRecycleAdapter;
import com.meltenix.vectormm.R;
import com.meltenix.vectormm.TestSupport;
import com.meltenix.vectormm.ui.guide.LoginActivity;
import com.meltenix.vectormm.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.common.AppPrefs;
import backend.BackendServer;

/**
 * VIP purchase: the product list from the backend, WeChat Pay (no WeChat app here) and Alipay (its
 * stand-in answers unpaid unless a test says paid), and the re-read of the user after a paid answer.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    private static final String PHONE = "13712345678";

    private BackendServer server;
    private Application app;
    private ActivityController<MainActivity> main;
    private ActivityController<VipActivity> vip;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Torn down in reverse order of creation: the VIP page first, then Main.
        if (vip != null) {
            vip.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
        // The paid answer is static state; reset it so later tests get the unpaid answer.
        PayTask.setAnswerPaid(false);
    }

    /** From the mine tab: the products show, WeChat is not installed, Alipay answers unpaid and the user stays non-VIP. */
    @Test
    public void wechatAndAlipayAnswerUnpaid() throws Exception {
        TestSupport.login(PHONE);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View mine = TestSupport.openMineTab(main.get());
        // Drains whatever Main started, so the next intent is the one from the VIP click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // anything MainActivity itself started
        }
        mine.findViewById(R.id.it_iv_vip).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        vip = Robolectric.buildActivity(VipActivity.class, intent).setup();
        VipActivity page = vip.get();
        RecyclerView list = page.findViewById(R.id.it_lyt_recyclerView);
        // Products load asynchronously; wait for all three and for the last one's text to be
        // bound.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3
                && TestSupport.findText(list, "永久会员") != null);
        assertNotNull(TestSupport.findText(list, "1个月会员"));
        assertNotNull(TestSupport.findText(list, "¥68"));
        // The third product, index 2, is preselected.
        assertTrue(((AbsRecycleAdapter<?, ?>) list.getAdapter()).isSelected(2));
        // The name ends with the last four digits of PHONE, 13712345678 giving 用户5678.
        assertEquals("用户5678", text(page, R.id.it_tv_name));

        // WeChat is the default choice; without WeChat installed, paying only toasts.
        assertTrue(((CheckBox) page.findViewById(R.id.cb_wx)).isChecked());
        page.findViewById(R.id.as_btn_logot).performClick();
        TestSupport.idleUntil(() -> "微信未安装".equals(ShadowToast.getTextOfLatestToast()));

        // The Alipay row checks Alipay and unchecks WeChat; only one method is checked at a time.
        page.findViewById(R.id.ali_rela).performClick();
        assertTrue(((CheckBox) page.findViewById(R.id.cb_ali)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.cb_wx)).isChecked());
        page.findViewById(R.id.as_btn_logot).performClick();
        TestSupport.idleUntil(() -> dialogShows("支付未完成：用户中途取消"));
        // Both attempts placed orders on the server, the WeChat one first; its payType string is
        // compared as the server stores it.
        List<BackendServer.Order> orders = server.getOrders();
        assertEquals("wexin", orders.get(0).payType);
        assertEquals("alipay", orders.get(1).payType);
        // productId 3 is the preselected third product.
        assertEquals(3, orders.get(1).productId);
        assertFalse(AppPrefs.isVip());
        assertFalse(server.getUser(PHONE).vip);
        assertEquals(app.getString(R.string.vip_notify), text(page, R.id.it_tv_vip_notify));
        // The result dialog's button closes the VIP page.
        ShadowDialog.getLatestDialog().findViewById(androidx.core.R.id.dialog_button).performClick();
        assertTrue(page.isFinishing());
    }

    /** Logged out, paying asks to log in; a paid answer re-reads the user and shows the VIP state. */
    @Test
    public void paidAnswerReReadsUser() throws Exception {
        vip = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity page = vip.get();
        assertEquals("游客，请登录", text(page, R.id.it_tv_name));
        page.findViewById(R.id.as_btn_logot).performClick();
        assertEquals("请登录后再体验", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Paying while logged out places no order.
        assertTrue(server.getOrders().isEmpty());

        // The login comes after the page is open; the product list still loads.
        TestSupport.login(PHONE);
        RecyclerView list = page.findViewById(R.id.it_lyt_recyclerView);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // The server marks the user VIP before the paid answer, so the re-read returns VIP.
        server.setVip(PHONE, true);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A WeChat answer with ERR_OK drives the paid path without a WeChat app.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        TestSupport.idleUntil(() -> dialogShows("支付成功！"));
        assertTrue(AppPrefs.isVip());
        assertEquals(app.getString(R.string.vip_notify_vip), text(page, R.id.it_tv_vip_notify));

        ShadowDialog.getLatestDialog().dismiss();
        // The local user is first reset to non-VIP through a refresh, then the server is set to
        // VIP again, so only the re-read after the Alipay answer can make the user VIP.
        server.setVip(PHONE, false);
        TestSupport.refreshLogin();
        server.setVip(PHONE, true);
        PayTask.setAnswerPaid(true);
        page.findViewById(R.id.ali_rela).performClick();
        page.findViewById(R.id.as_btn_logot).performClick();
        TestSupport.idleUntil(() -> dialogShows("支付成功！"));
        assertTrue(AppPrefs.isVip());
        // The WeChat answer placed no order, so the Alipay order comes first.
        assertEquals("alipay", server.getOrders().get(0).payType);
    }

    /** Logged in, with no products from the server: paying does nothing. */
    @Test
    public void payWithoutProducts() throws Exception {
        TestSupport.login(PHONE);
        // The server is stopped before the page is built, so the product list stays empty and
        // paying must leave the page open.
        server.stop();
        vip = Robolectric.buildActivity(VipActivity.class).setup();
        vip.get().findViewById(R.id.as_btn_logot).performClick();
        assertFalse(vip.get().isFinishing());
    }

    private static boolean dialogShows(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog may have been shown yet, hence the null check.
        return dialog != null && dialog.isShowing() && TestSupport.findText(dialog.getWindow().getDecorView(), title) != null;
    }

    private static String text(VipActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
