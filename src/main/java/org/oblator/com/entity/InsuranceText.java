/*
 * Server reply that adds a text and an int type code to the inherited success flag and message.
 */
package org.oblator.com.entity;

/**
 * 事故处理说明 (baoxiantxt)，type 为 0 表示未开通
 */
public class InsuranceText extends Message {

	private String txt;
	/**
	 * As an int it defaults to 0 when never set, which reads the same as not opened.
	 */
	private int type;

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "InsuranceText [txt=" + txt + ", type=" + type + "]";
	}
}
