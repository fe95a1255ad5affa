/*
 * Holds one row of a report or verification list: a title, the shown choice, the value to submit
 * and an upload flag, with plain accessors and a toString listing all four.
 */
package org.oblator.com.entity;

/**
 * 保险报案/认证列表的一行：declare 为标题，selected 为显示的选择值(未填为 null)，
 * type 为提交的值，state 表示照片已上传
 */
public class Accident {

	private String declare;//标题
	private String selected;//选择的内容
	private String type;//提交的值
	/**
	 * Defaults to false, so a new row counts as not uploaded until this is set.
	 */
	private boolean state;//是否已上传

	public String getDeclare() {
		return declare;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "Accident [declare=" + declare + ", selected=" + selected + ", type=" + type + ", state=" + state + "]";
	}
}
