/*
 * Wraps a single label string; the field and accessors keep the spelling lable.
 */
package org.oblator.com.entity;

/**
 * 评价标签
 */
public class LabelList {

	private String lable;//标签

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	@Override
	public String toString() {
		return "LabelList [lable=" + lable + "]";
	}
}
