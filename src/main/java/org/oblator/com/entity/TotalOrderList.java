/*
 * Groups summary figures with the TotalOrderInfo rows they accompany, on top of Message. The
 * figures are paired count and money fields with d, wd and pd prefixes, plus a lone md_count and a
 * sertime String. Nothing here checks that the counts match list.size() or that the amounts match
 * the rows.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 有效订单列表
 */
public class TotalOrderList extends Message{
	/**
	 * Counts and amounts are Strings, not numbers, so an empty or non-numeric value passes through
	 * unchecked; parse them before doing arithmetic.
	 */
	private String d_count;
	
	private String d_money;
	
	private String wd_count;
	
	private String wd_money;
	
	private String pd_count;
	
	private String pd_money;
	
	/**
	 * md_count has no matching money field, unlike the d, wd and pd pairs.
	 */
	private String md_count;
	
	private String sertime;
	
	private List<TotalOrderInfo> list;

	@Override
	public String toString() {
		return "TotalOrderList [d_count=" + d_count + ", d_money=" + d_money
				+ ", wd_count=" + wd_count + ", wd_money=" + wd_money
				+ ", pd_count=" + pd_count + ", pd_money=" + pd_money
				+ ", md_count=" + md_count + ", sertime=" + sertime + ", list="
				+ list + "]";
	}

	public String getD_count() {
		return d_count;
	}

	public void setD_count(String d_count) {
		this.d_count = d_count;
	}

	public String getD_money() {
		return d_money;
	}

	public void setD_money(String d_money) {
		this.d_money = d_money;
	}

	public String getWd_count() {
		return wd_count;
	}

	public void setWd_count(String wd_count) {
		this.wd_count = wd_count;
	}

	public String getWd_money() {
		return wd_money;
	}

	public void setWd_money(String wd_money) {
		this.wd_money = wd_money;
	}

	public String getPd_count() {
		return pd_count;
	}

	public void setPd_count(String pd_count) {
		this.pd_count = pd_count;
	}

	public String getPd_money() {
		return pd_money;
	}

	public void setPd_money(String pd_money) {
		this.pd_money = pd_money;
	}

	public String getMd_count() {
		return md_count;
	}

	public void setMd_count(String md_count) {
		this.md_count = md_count;
	}

	public String getSertime() {
		return sertime;
	}

	public void setSertime(String sertime) {
		this.sertime = sertime;
	}

	/**
	 * Returns the stored list reference, which is null until set.
	 */
	public List<TotalOrderInfo> getList() {
		return list;
	}

	public void setList(List<TotalOrderInfo> list) {
		this.list = list;
	}
	
	
}
