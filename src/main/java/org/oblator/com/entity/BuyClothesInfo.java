/*
 * Server reply that gives a subsidy text and a price, both strings, alongside the inherited
 * success flag and message.
 */
package org.oblator.com.entity;

/**
 * 工装申购信息
 */
public class BuyClothesInfo extends Message {

	private String txt;//补贴说明
	private String money;//价格

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public String toString() {
		return "BuyClothesInfo [txt=" + txt + ", money=" + money + "]";
	}
}
