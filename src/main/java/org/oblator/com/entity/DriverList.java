/*
 * Server reply that lists DriverInfo items together with a return-trip flag, which defaults to
 * false.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 附近司机列表
 */
public class DriverList extends Message {

	private boolean isfancheng;//是否有返程
	private List<DriverInfo> list;

	/**
	 * The getter carries the is prefix twice because the field itself is named isfancheng.
	 */
	public boolean isIsfancheng() {
		return isfancheng;
	}

	public void setIsfancheng(boolean isfancheng) {
		this.isfancheng = isfancheng;
	}

	public List<DriverInfo> getList() {
		return list;
	}

	public void setList(List<DriverInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "DriverList [isfancheng=" + isfancheng + ", list=" + list + "]";
	}
}
