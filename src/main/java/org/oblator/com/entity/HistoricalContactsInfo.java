/*
 * Holds a past contact's phone number and name, both strings, with accessors and a toString
 * showing both.
 */
package org.oblator.com.entity;

/**
 * 历史联系人
 */
public class HistoricalContactsInfo {

	private String usertel;//电话
	private String username;//姓名

	public String getUsertel() {
		return usertel;
	}

	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		return "HistoricalContactsInfo [usertel=" + usertel + ", username=" + username + "]";
	}
}
