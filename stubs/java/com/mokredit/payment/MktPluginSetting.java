// Stand-in for the Mo9 (mokredit) SDK's MktPluginSetting: the pay page address handed to MktPayment.
package com.mokredit.payment;

import java.io.Serializable;

public class MktPluginSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;

    public MktPluginSetting(String url) {
        this.url = url;
    }
}
