/*
 * Extends Message with one list of ApplyRecordInfo, which is null until setList is called.
 */
package org.oblator.com.entity;

import java.util.List;

public class ApplyList extends Message{

private List<ApplyRecordInfo> list;

	public List<ApplyRecordInfo> getList() {
		return list;
	}
	@Override
	public String toString() {
		return "ApplyList [list=" + list + "]";
	}
	public void setList(List<ApplyRecordInfo> list) {
		this.list = list;
	}
}
