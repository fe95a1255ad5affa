/*
 * Server reply that adds one string status code to the success flag and message from Message.
 */
package org.oblator.com.entity;

/**
 * 审核状态 (sijihome / upsjfz)，type 为 "0" 表示审核中或未申购
 */
public class CityAddressInfo extends Message {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CityAddressInfo [type=" + type + "]";
	}
}
