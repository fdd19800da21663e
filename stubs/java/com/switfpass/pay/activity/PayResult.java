// Stand-in for the SwiftPass SDK's result parser: reads "resultStatus={..};memo={..};result={..}".
package com.switfpass.pay.activity;

public class PayResult {

    private final String raw;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        raw = rawResult;
    }

    /** Parses the raw answer into resultStatus / memo / result. */
    public void getResult() {
        resultStatus = null;
        result = null;
        memo = null;
        if (raw == null) {
            return;
        }
        for (String part : raw.split("(?<=\\});")) {
            String p = part.trim();
            if (p.startsWith("resultStatus=")) {
                resultStatus = value(p, "resultStatus");
            } else if (p.startsWith("result=")) {
                result = value(p, "result");
            } else if (p.startsWith("memo=")) {
                memo = value(p, "memo");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf('}');
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultText() {
        return result;
    }
}
