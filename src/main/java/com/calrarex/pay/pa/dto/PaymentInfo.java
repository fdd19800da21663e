/*
 * Plain mutable holder for tokenID, agentId and billNo, with one getter and one setter each and no
 * other logic; all three are null until set.
 */
package com.calrarex.pay.pa.dto;

public class PaymentInfo {

    private String tokenID;
    private String agentId;
    private String billNo;

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
