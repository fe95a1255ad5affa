/*
 * Carries two independent lists on top of Message: mlist of RebateInfo and blist of
 * SingleRebateInfo.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 返利列表
 */
public class RebateList extends Message{
	private List<RebateInfo> mlist;
	private List<SingleRebateInfo> blist;
	@Override
	public String toString() {
		return "RebateList [mlist=" + mlist + ", blist=" + blist + "]";
	}
	/**
	 * Returns the stored list itself, not a copy, and it is null until set.
	 */
	public List<RebateInfo> getMlist() {
		return mlist;
	}
	public void setMlist(List<RebateInfo> mlist) {
		this.mlist = mlist;
	}
	public List<SingleRebateInfo> getBlist() {
		return blist;
	}
	public void setBlist(List<SingleRebateInfo> blist) {
		this.blist = blist;
	}
	
	
}
