/*
 * Describes one order row with four Strings: startaddr, starttime, dtype and dmoney. It serves as
 * the element type of TotalOrderList's list.
 */
package org.oblator.com.entity;

/**
 * 单个总订单实体
 */
public class TotalOrderInfo {
	private String startaddr;
	
	/**
	 * starttime and dmoney are plain Strings, so sorting by time or summing amounts needs the
	 * caller to parse them first.
	 */
	private String starttime;
	
	private String dtype;
	
	private String dmoney;

	@Override
	public String toString() {
		return "TotalOrderInfo [startaddr=" + startaddr + ", starttime="
				+ starttime + ", dtype=" + dtype + ", dmoney=" + dmoney + "]";
	}

	public String getStartaddr() {
		return startaddr;
	}

	public void setStartaddr(String startaddr) {
		this.startaddr = startaddr;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getDmoney() {
		return dmoney;
	}

	public void setDmoney(String dmoney) {
		this.dmoney = dmoney;
	}
	
	
}
