/*
 * Extends Message with an int bxcount and a list of DBaoXianShuoMing. bxcount is set separately,
 * so nothing ties it to the list's size.
 */
package org.oblator.com.entity;

import java.util.List;

public class DBaoXianInfoList extends Message {

	private int bxcount;

	private List<DBaoXianShuoMing> list;

	public int getBxcount() {
		return bxcount;
	}

	public void setBxcount(int bxcount) {
		this.bxcount = bxcount;
	}

	public List<DBaoXianShuoMing> getList() {
		return list;
	}

	public void setList(List<DBaoXianShuoMing> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "DBaoXianInfoList [bxcount=" + bxcount + ", list=" + list + "]";
	}
}
