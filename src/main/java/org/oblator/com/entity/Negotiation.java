/*
 * Server reply that holds a list of extra fees. It and the nested Fee are both Serializable, so
 * the whole list can be put into an Intent.
 */
package org.oblator.com.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 额外费用列表 (getdaifufei)，通过 Intent 传给 DialogActivity
 */
public class Negotiation extends Message {

	private List<Fee> list;

	public List<Fee> getList() {
		return list;
	}

	public void setList(List<Fee> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "Negotiation [list=" + list + "]";
	}

	/**
	 * 一项额外费用
	 */
	public static class Fee implements Serializable {

		private static final long serialVersionUID = 1L;

		private String fname;//费用名称
		/**
		 * UI state kept on the fee itself; RadioViewAlertListAdapter.select sets it on one fee and
		 * clears it on the rest.
		 */
		private boolean selected;//是否选中

		public String getFname() {
			return fname;
		}

		public void setFname(String fname) {
			this.fname = fname;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public String toString() {
			return "Fee [fname=" + fname + ", selected=" + selected + "]";
		}
	}
}
