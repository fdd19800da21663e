/*
 * Holds the open parameters for ShareWebActivity. It is Serializable so
 * ForumUtil.goShareWebActivity can put it in the intent under "key_intentdate". IntentUtil.start
 * fills it with link type 4 and the web URL as link_type_val.
 */
package com.calrarex.pay.core;

import java.io.Serializable;

/** ShareWebActivity 的打开参数 */
public class IntentDateBean implements Serializable {

    /**
     * A fixed serialVersionUID lets a serialized instance be read back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int link_type;
    private String link_type_val;
    private String crc_link_type_val;

    public int getLink_type() {
        return link_type;
    }

    public void setLink_type(int link_type) {
        this.link_type = link_type;
    }

    public String getLink_type_val() {
        return link_type_val;
    }

    public void setLink_type_val(String link_type_val) {
        this.link_type_val = link_type_val;
    }

    public String getCrc_link_type_val() {
        return crc_link_type_val;
    }

    public void setCrc_link_type_val(String crc_link_type_val) {
        this.crc_link_type_val = crc_link_type_val;
    }
}
