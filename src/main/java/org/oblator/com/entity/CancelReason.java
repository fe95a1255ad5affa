/*
 * Extends Message with a list of Cancel entries, each of which pairs a text reason with an int
 * cid.
 */
package org.oblator.com.entity;

import java.util.List;

public class CancelReason extends Message{
	private List<Cancel> list;
	
	public List<Cancel> getList() {
		return list;
	}


	public void setList(List<Cancel> list) {
		this.list = list;
	}


public CancelReason() {
	super();
}
	
	/**
	 * Cancel is an inner, non-static class, so building one directly needs an enclosing
	 * CancelReason instance.
	 */
	public class Cancel{
		private String cancelreason;
		private int cid;
		
		public String getCancelreason() {
			return cancelreason;
		}
		public void setCancelreason(String cancelreason) {
			this.cancelreason = cancelreason;
		}
		public int getCid() {
			return cid;
		}
		public void setCid(int cid) {
			this.cid = cid;
		}
		@Override
		public String toString() {
			return "Cancel [cancelreason=" + cancelreason + ", cid=" + cid + "]";
		}
		
	}

	@Override
	public String toString() {
		return "CancelReason [list=" + list + "]";
	}
	
}
