/*
 * Holds one invoice application record as string fields with accessors; ApplyListAdapter reads the
 * title, money, both type codes, time and state to build its row.
 */
package org.oblator.com.entity;

/**
 * 发票申请记录 (fapiaolist 列表中的一项)
 */
public class ApplyRecordInfo {

	private String id;//申请编号
	private String money;//金额
	private String time;//申请时间
	private String state;//状态
	/**
	 * Kept as a string code, and the adapter treats only "1" as electronic, so any other value
	 * shows as paper.
	 */
	private String xingtai;//0 纸质 1 电子
	/**
	 * Likewise, only "1" shows as a special invoice and any other value shows as ordinary.
	 */
	private String leixing;//0 普通 1 专用
	private String gname;//抬头

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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

	public String getXingtai() {
		return xingtai;
	}

	public void setXingtai(String xingtai) {
		this.xingtai = xingtai;
	}

	public String getLeixing() {
		return leixing;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	@Override
	public String toString() {
		return "ApplyRecordInfo [id=" + id + ", money=" + money + ", time=" + time + ", state=" + state + ", xingtai=" + xingtai + ", leixing=" + leixing + ", gname=" + gname + "]";
	}
}
