/*
 * Pairs a drawable resource id with a display name; UnionAdapter reads both to fill one cell.
 */
package com.calrarex.pay.adapter;

/**
 * 银联支持的一家银行: 图标和名字
 */
public class UnionItem {

	private int iconRes;
	private String name;

	public UnionItem(int iconRes, String name) {
		this.iconRes = iconRes;
		this.name = name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getName() {
		return name;
	}
}
