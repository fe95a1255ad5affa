/*
 * Wraps a single string key with accessors and a toString.
 */
package org.oblator.com.entity;

/**
 * 保险资料列表中的一项，key 为已选内容或 "1"(已上传)
 */
public class Driver {

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "Driver [key=" + key + "]";
	}
}
