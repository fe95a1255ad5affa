/*
 * Wraps a List of WaitingInfo on top of Message. The getter returns the stored list itself, which
 * is null until set.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 待派单集合
 */
public class WaitingList extends Message{
	private List<WaitingInfo> list;

	public List<WaitingInfo> getList() {
		return list;
	}

	public void setList(List<WaitingInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "WaitingList [list=" + list + "]";
	}
	
	
}
