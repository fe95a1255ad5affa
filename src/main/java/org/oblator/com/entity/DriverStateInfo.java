/*
 * Adds no fields to Message; only toString differs, and it builds its text through the inherited
 * getters.
 */
package org.oblator.com.entity;

/**
 * 登录返回信息，成功时 message 为用户ID
 */
public class DriverStateInfo extends Message {

	@Override
	public String toString() {
		return "DriverStateInfo [back=" + isBack() + ", message=" + getMessage() + "]";
	}
}
