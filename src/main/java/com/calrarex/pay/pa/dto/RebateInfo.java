/*
 * Data part of the replies to RPCClient.payRebate and paySuccess; it has getters only, so its
 * fields hold whatever the parsed reply carried and stay null otherwise.
 */
package com.calrarex.pay.pa.dto;

/** 充值返利 */
public class RebateInfo {

    private String rebate_money;
    private String copywriting;
    private String icon;
    private String jump_url;

    public String getRebate_money() {
        return rebate_money;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public String getIcon() {
        return icon;
    }

    public String getJump_url() {
        return jump_url;
    }
}
