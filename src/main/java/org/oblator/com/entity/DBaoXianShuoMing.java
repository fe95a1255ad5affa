/*
 * Pairs a title with its text for one insurance explanation entry, with accessors and a toString
 * showing both.
 */
package org.oblator.com.entity;

/**
 * 保险说明
 */
public class DBaoXianShuoMing {

	private String explain;//标题
	private String value;//内容

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "DBaoXianShuoMing [explain=" + explain + ", value=" + value + "]";
	}
}
