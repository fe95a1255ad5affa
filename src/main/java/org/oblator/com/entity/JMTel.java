/*
 * Holds a name and a phone number, both strings, with accessors and a toString showing both.
 */
package org.oblator.com.entity;

/**
 * 加盟商电话
 */
public class JMTel {

	private String name;//名称
	private String phone;//电话

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		return "JMTel [name=" + name + ", phone=" + phone + "]";
	}
}
