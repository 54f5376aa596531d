package app.core.module.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.meltenix.vectormm.alipay.event.AliPayEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付宝支付: 在子线程调用 PayTask.payV2, 结果以 AliPayEvent 发到 EventBus (VipActivity 接收).
 * PayTask is the Alipay SDK stand-in (stubs): it answers "6001" (user cancelled), and "9000" (paid)
 * only after a test's own PayTask.setAnswerPaid(true).
 */
public class AliPayLauncher {

    public static void pay(String orderInfo, Activity activity) {
        // payV2 blocks until the payment page returns, so it runs on its own thread.
        new Thread(() -> {
            PayTask task = new PayTask(activity);
            Map<String, String> result = task.payV2(orderInfo, true);
            // Posted from the alipay thread; subscribers choose their own thread mode before
            // touching the UI.
            EventBus.getDefault().post(new AliPayEvent(result));
        }, "alipay").start();
    }
}
