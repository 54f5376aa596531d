package app.core.module.alipay;

import java.util.Map;

/**
 * 支付宝同步返回结果的解析: resultStatus ("9000" 为成功), memo (说明), result.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves every field null, and a missing key likewise gives null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * "9000" means the payment succeeded.
     */
    public String getResultCode() {
        return resultStatus;
    }

    public String getStatusText() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
