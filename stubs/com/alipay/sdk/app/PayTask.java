// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): the SDK and the Alipay app are not
// here, so payV2 never pays. It answers the way Alipay does when the user backs out of the
// cashier: resultStatus "6001" (user cancelled). Like the real call, it blocks, so callers run it
// on a worker thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment attempt for an order string produced by the merchant server.
 */
public class PayTask {

    /**
     * @param activity the cashier's host; the stand-in shows no cashier
     */
    public PayTask(Activity activity) {
    }

    /**
     * @return the result map with the keys resultStatus, memo and result
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
