/*
 * Server reply that adds a typed list to the success flag and message inherited from Message.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 通用列表返回信息
 */
public class BaseListT<T> extends Message {

	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "BaseListT [list=" + list + "]";
	}
}
