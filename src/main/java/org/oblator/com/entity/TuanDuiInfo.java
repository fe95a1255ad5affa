/*
 * Holds two unparsed Strings, buytime and count, and does not extend Message.
 */
package org.oblator.com.entity;

/**
 * 团队信息
 */
public class TuanDuiInfo {

	private String buytime;
	
	/**
	 * count is a String, so it must be parsed before any numeric use.
	 */
	private String count;

	public String getBuytime() {
		return buytime;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

	public String getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "TuanDuiInfo [buytime=" + buytime + ", count=" + count + "]";
	}

	public void setCount(String count) {
		this.count = count;
	}
	
	
}
