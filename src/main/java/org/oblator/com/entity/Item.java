/*
 * Holds one recommendation entry with name, phone, time and state strings; RecommendListAdapter
 * copies each one into its own text view.
 */
package org.oblator.com.entity;

/**
 * 推荐列表中的一项 (tuiinfo)
 */
public class Item {

	private String name;//姓名
	private String tel;//电话
	private String time;//时间
	/**
	 * The adapter shows this text as given, with no mapping of codes.
	 */
	private String state;//状态

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "Item [name=" + name + ", tel=" + tel + ", time=" + time + ", state=" + state + "]";
	}
}
