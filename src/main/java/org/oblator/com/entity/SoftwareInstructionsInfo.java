/*
 * Carries the registration instructions as one text string, alongside the reply status and message
 * it inherits from Message.
 */
package org.oblator.com.entity;

/**
 * 注册说明
 */
public class SoftwareInstructionsInfo extends Message {

	private String textcontent;//内容

	public String getTextcontent() {
		return textcontent;
	}

	public void setTextcontent(String textcontent) {
		this.textcontent = textcontent;
	}

	@Override
	public String toString() {
		return "SoftwareInstructionsInfo [textcontent=" + textcontent + "]";
	}
}
