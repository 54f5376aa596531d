// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the SDK and the Alipay app are not
// here, so payV2 never pays. It answers the way Alipay does when the user backs out of the
// cashier: resultStatus "6001" (user cancelled). Only a test's own call to setAnswerPaid makes it
// answer "9000" (paid) instead. Like the real call, it blocks, so callers run it on a worker thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment attempt for an order string produced by the merchant server.
 */
public class PayTask {

    private static volatile boolean answerPaid;

    /** For tests only: whether the stand-in answers the next payments as paid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * @param activity the cashier's host; the stand-in shows no cashier
     */
    public PayTask(Activity activity) {
    }

    /**
     * @return the result map with the keys resultStatus, memo and result
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores orderInfo and showLoading; the real payV2 opens Alipay's cashier for orderInfo.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("memo", answerPaid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
