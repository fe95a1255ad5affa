/*
 * Holds one usage-detail entry with count, city, type and time, all kept as strings, so the count
 * must be parsed before any arithmetic.
 */
package org.oblator.com.entity;

/**
 * 单权使用明细
 */
public class DQdetails {

	private String dcount;//数量
	private String dcity;//城市
	private String dtype;//类型
	private String dtime;//时间

	public String getDcount() {
		return dcount;
	}

	public void setDcount(String dcount) {
		this.dcount = dcount;
	}

	public String getDcity() {
		return dcity;
	}

	public void setDcity(String dcity) {
		this.dcity = dcity;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	@Override
	public String toString() {
		// Prints all four fields with their d-prefixed names.
		return "DQdetails [dcount=" + dcount + ", dcity=" + dcity + ", dtype=" + dtype + ", dtime=" + dtime + "]";
	}
}
