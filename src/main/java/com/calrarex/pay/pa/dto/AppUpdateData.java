/*
 * Update descriptor made of an int upgrade type plus text fields for the package, version, button
 * label, content, prompt, title and download URL, each with a plain getter and setter.
 */
package com.calrarex.pay.pa.dto;

/** 更新信息 */
public class AppUpdateData {

    /**
     * Reads 0 when absent; this class gives no meaning to any value.
     */
    private int game_upgrade_type;
    private String sdk_package;
    /**
     * The version is text, so comparing versions needs parsing; plain string order puts "10"
     * before "9".
     */
    private String sdk_version;
    private String upgrade_but;
    private String upgrade_content;
    private String upgrade_prompt;
    private String upgrade_title;
    /**
     * Stored as given; no URL format check happens here.
     */
    private String upgrade_url;

    public int getGame_upgrade_type() {
        return game_upgrade_type;
    }

    public void setGame_upgrade_type(int game_upgrade_type) {
        this.game_upgrade_type = game_upgrade_type;
    }

    public String getSdk_package() {
        return sdk_package;
    }

    public void setSdk_package(String sdk_package) {
        this.sdk_package = sdk_package;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getUpgrade_but() {
        return upgrade_but;
    }

    public void setUpgrade_but(String upgrade_but) {
        this.upgrade_but = upgrade_but;
    }

    public String getUpgrade_content() {
        return upgrade_content;
    }

    public void setUpgrade_content(String upgrade_content) {
        this.upgrade_content = upgrade_content;
    }

    public String getUpgrade_prompt() {
        return upgrade_prompt;
    }

    public void setUpgrade_prompt(String upgrade_prompt) {
        this.upgrade_prompt = upgrade_prompt;
    }

    public String getUpgrade_title() {
        return upgrade_title;
    }

    public void setUpgrade_title(String upgrade_title) {
        this.upgrade_title = upgrade_title;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }

    public void setUpgrade_url(String upgrade_url) {
        this.upgrade_url = upgrade_url;
    }
}
