/*
 * Wraps one String value, bili, with no parsing or range check; it does not extend Message.
 */
package org.oblator.com.entity;

/**
 * 单个奖金比例
 */
public class SingleRebateInfo {
	String bili;

	@Override
	public String toString() {
		return "SingleRebateInfo [bili=" + bili + "]";
	}

	public String getBili() {
		return bili;
	}

	public void setBili(String bili) {
		this.bili = bili;
	}
	
}
