/*
 * Data part of the wallet reply, parsed as AccountCommonResponse<WalletResponse> in
 * RPCClient.getWallet: per-channel pay type codes, the matching H5 page addresses, an ad, the
 * balance and the coupon list. Most fields have a getter and a setter, but ad,
 * support_coupon_wallet and coupons have getters only, so they hold only what the parsed reply
 * carried.
 */
package com.calrarex.pay.pa.dto;

import java.util.List;

public class WalletResponse {

    /**
     * The four pay type codes are ints that read 0 when never set; this class does not interpret
     * their values.
     */
    private int wechatPayTypeNew;
    private int aliPayTypeNew;
    private int jdPayType;
    private int unionPayType;
    /**
     * Each H5 address belongs to the channel with the same name and is null when the reply leaves
     * it out.
     */
    private String alipayH5URL;
    private String weixinpayH5URL;
    private String jdpayH5URL;
    private String unionPayH5URL;
    private String playBeforePayH5URL;
    private String papaPayCopywriting;
    private AdInfo ad;
    /**
     * No setter, so it stays false unless the parsed reply sets it.
     */
    private boolean support_coupon_wallet;
    private WalletData wallet;
    /**
     * No setter and no default, so it is null rather than empty unless the reply supplies a list;
     * check for null before iterating.
     */
    private List<CouponsData> coupons;

    public int getWechatPayTypeNew() {
        return wechatPayTypeNew;
    }

    public void setWechatPayTypeNew(int wechatPayTypeNew) {
        this.wechatPayTypeNew = wechatPayTypeNew;
    }

    public int getAliPayTypeNew() {
        return aliPayTypeNew;
    }

    public void setAliPayTypeNew(int aliPayTypeNew) {
        this.aliPayTypeNew = aliPayTypeNew;
    }

    public int getJdPayType() {
        return jdPayType;
    }

    public void setJdPayType(int jdPayType) {
        this.jdPayType = jdPayType;
    }

    public int getUnionPayType() {
        return unionPayType;
    }

    public void setUnionPayType(int unionPayType) {
        this.unionPayType = unionPayType;
    }

    public String getAlipayH5URL() {
        return alipayH5URL;
    }

    public void setAlipayH5URL(String alipayH5URL) {
        this.alipayH5URL = alipayH5URL;
    }

    public String getWeixinpayH5URL() {
        return weixinpayH5URL;
    }

    public void setWeixinpayH5URL(String weixinpayH5URL) {
        this.weixinpayH5URL = weixinpayH5URL;
    }

    public String getJdpayH5URL() {
        return jdpayH5URL;
    }

    public void setJdpayH5URL(String jdpayH5URL) {
        this.jdpayH5URL = jdpayH5URL;
    }

    public String getUnionPayH5URL() {
        return unionPayH5URL;
    }

    public void setUnionPayH5URL(String unionPayH5URL) {
        this.unionPayH5URL = unionPayH5URL;
    }

    public String getPlayBeforePayH5URL() {
        return playBeforePayH5URL;
    }

    public void setPlayBeforePayH5URL(String playBeforePayH5URL) {
        this.playBeforePayH5URL = playBeforePayH5URL;
    }

    public String getPapaPayCopywriting() {
        return papaPayCopywriting;
    }

    public void setPapaPayCopywriting(String papaPayCopywriting) {
        this.papaPayCopywriting = papaPayCopywriting;
    }

    public AdInfo getAd() {
        return ad;
    }

    public boolean isSupport_coupon_wallet() {
        return support_coupon_wallet;
    }

    public WalletData getWallet() {
        return wallet;
    }

    public void setWallet(WalletData wallet) {
        this.wallet = wallet;
    }

    public List<CouponsData> getCoupons() {
        return coupons;
    }
}
