// Stand-in for the SwiftPass SDK's result parser: reads resultStatus out of
// "resultStatus={..};memo={..};result={..}".
package com.switfpass.pay.activity;

public class PayResult {

    private final String raw;
    private String resultStatus;

    public PayResult(String rawResult) {
        raw = rawResult;
    }

    /** Parses the raw answer into resultStatus. */
    public void getResult() {
        resultStatus = null;
        for (String part : raw.split(";")) {
            String p = part.trim();
            if (p.startsWith("resultStatus={") && p.endsWith("}")) {
                resultStatus = p.substring("resultStatus={".length(), p.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
