/*
 * Serializable bean for one user-center entry: an icon plus the tab title and page address.
 */
package com.calrarex.pay.pa.dto;

import java.io.Serializable;

/** 用户中心入口 */
public class SdkMainBean implements Serializable {

    /**
     * Fixed at 1 so Java serialization does not derive a version from the class shape; changing it
     * stops previously serialized instances from being read.
     */
    private static final long serialVersionUID = 1L;

    private String icon;
    /** 页签名和页签网页地址 (MGMainActivity / IntentUtil.getMainTabs) */
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
