/*
 * Models one evaluation question: its label, the form field its answer is submitted under, the
 * list of option strings, and which option is checked.
 */
package org.oblator.com.entity;

import java.util.List;

/**
 * 评价问题：name 为问题，valueKey 为提交的字段名，two 为选项，checkId 为选中的选项
 */
public class TwoItem {

	private String name;
	private String valueKey;
	private List<String> two;
	/**
	 * Being an int, it is 0 until setCheckId is called.
	 */
	private int checkId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValueKey() {
		return valueKey;
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	public List<String> getTwo() {
		return two;
	}

	public void setTwo(List<String> two) {
		this.two = two;
	}

	public int getCheckId() {
		return checkId;
	}

	public void setCheckId(int checkId) {
		this.checkId = checkId;
	}

	@Override
	public String toString() {
		return "TwoItem [name=" + name + ", valueKey=" + valueKey + ", two=" + two + ", checkId=" + checkId + "]";
	}
}
