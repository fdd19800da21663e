/*
 * Pulls only resultStatus out of a raw pay result string; the memo and result pieces are split off
 * but ignored.
 */
package com.calrarex.pay.pa.dto;

/** 支付宝返回串: resultStatus={9000};memo={...};result={...} */
public class PayResult {

    /**
     * Stays null when the input is null or empty or has no resultStatus piece; if several pieces
     * match, the last one wins.
     */
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null || rawResult.length() == 0) {
            return;
        }
        // 只在 "};" 处分段, 值里的 ";" 不拆开
        for (String resultParam : rawResult.split("(?<=\\});")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * For "resultStatus={9000};memo={a;b}" the split yields "resultStatus={9000}"; this drops the
     * 14-character prefix and cuts at the last brace to return 9000, and without a closing brace
     * it returns everything after the prefix.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix)) {
            return null;
        }
        int end = content.lastIndexOf("}");
        if (end < prefix.length()) {
            return content.substring(prefix.length());
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
