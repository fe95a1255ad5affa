/*
 * Extends Message with a text field, a BigDecimal amount and two int fields.
 */
package org.oblator.com.entity;

import java.math.BigDecimal;

public class COrderInfo extends Message{
	
	private String ztime;
	/**
	 * BigDecimal keeps the amount exact, with no binary floating-point rounding.
	 */
	private BigDecimal money;
	private int zhifu;
	private int pingjia;

	
	public String getZtime() {
		return ztime;
	}
	
	public void setZtime(String ztime) {
		this.ztime = ztime;
	}
	
	public BigDecimal getMoney() {
		return money;
	}
	
	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public int getZhifu() {
		return zhifu;
	}

	public void setZhifu(int zhifu) {
		this.zhifu = zhifu;
	}

	public int getPingjia() {
		return pingjia;
	}

	public void setPingjia(int pingjia) {
		this.pingjia = pingjia;
	}
	/**
	 * Prints only ztime and money and leaves out zhifu and pingjia.
	 */
	@Override
	public String toString() {
		return "COrderInfo [ztime=" + ztime + ", money=" + money + "]";
	}

}
