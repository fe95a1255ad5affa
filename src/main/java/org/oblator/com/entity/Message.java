/*
 * Base for the reply types that extend it: a success flag plus a text. It is Serializable so that
 * subclasses can be put into an Intent or Bundle.
 */
package org.oblator.com.entity;

import java.io.Serializable;

/**
 * 服务器返回的基本信息：back 为是否成功，message 为提示信息(成功时有的接口用它带回数据，如用户ID、订单号)
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false, so a reply that never sets it reads as failed.
	 */
	private boolean back;//是否成功
	private String message;//提示信息

	public Message() {
	}

	public boolean isBack() {
		return back;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "Message [back=" + back + ", message=" + message + "]";
	}
}
