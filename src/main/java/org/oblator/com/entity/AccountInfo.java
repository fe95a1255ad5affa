/*
 * Holds four text fields with getters, setters and a toString that lists them. It does not extend
 * Message, and AccountList carries a list of these.
 */
package org.oblator.com.entity;

public class AccountInfo {

	private String startaddr;
	private String starttime;
	private String dtype;
	private String dmoney;
	public String getStartaddr() {
		return startaddr;
	}
	@Override
	public String toString() {
		return "AccountInfo [startaddr=" + startaddr + ", starttime=" + starttime + ", dtype=" + dtype + ", dmoney=" + dmoney + "]";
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
