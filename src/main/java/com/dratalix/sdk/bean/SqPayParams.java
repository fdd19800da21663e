/*
 * Holds one payment request as plain mutable fields, which start as null or 0 until the caller
 * sets them. PayImpl.doPay copies every field unchecked into the matching PaayArg field.
 * Validation therefore happens later in PPayCenter.pay, whose result codes 1002 to 1011 name the
 * field that failed.
 */
package com.dratalix.sdk.bean;

/** 游戏传给 DrataLix.pay 的支付参数 (PayImpl 转成 PaayArg) */
public class SqPayParams {

	/**
	 * The amount is kept as a string and passed through as is, with no parsing or rounding here.
	 */
	private String money; // 金额(元), 如 "6.00"
	private String orderId; // 游戏订单号
	private String appName; // 游戏名称
	private String roleId; // 游戏内用户/角色 id
	private String roleName; // 游戏内用户/角色名
	private String notifyUrl; // 支付结果通知地址
	private String productId; // 商品 id
	private String productName; // 商品名称
	private String ext1; // 透传参数1
	private String ext2; // 透传参数2
	/**
	 * District and server stay 0 when never set, and 0 is forwarded unchanged.
	 */
	private int district; // 区
	private int server; // 服

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public int getDistrict() {
		return district;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public int getServer() {
		return server;
	}

	public void setServer(int server) {
		this.server = server;
	}
}
