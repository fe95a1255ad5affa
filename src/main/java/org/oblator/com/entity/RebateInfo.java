/*
 * Wraps a single money value kept as an unparsed String; unlike most entities here, it does not
 * extend Message.
 */
package org.oblator.com.entity;

/**
 * 单个返利实体
 */
public class RebateInfo {
	String money;
	
	public String getMoney() {
		return money;
	}

	@Override
	public String toString() {
		return "RebateInfo [money=" + money + "]";
	}

	public void setMoney(String money) {
		this.money = money;
	}
	
}
