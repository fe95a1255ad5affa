/*
 * Holds six String fields on top of Message: keyong, tuijian, huodong, meidan, id and beishu.
 * Their setters store values unchanged.
 */
package org.oblator.com.entity;

/**
 * 用户账户信息的拆分
 */
public class UserChanQuan_Info extends Message{
	private String beishu;
	@Override
	public String toString() {
		// Reads fields declared further down, which Java allows; unset fields print as null.
		return "UserChanQuan_Info [keyong=" + keyong + ", tuijian=" + tuijian
				+ ", huodong=" + huodong + ", meidan=" + meidan + ", id=" + id
				+ ", beishu=" + beishu + "]";
	}
	public String getBeishu() {
		return beishu;
	}
	public void setBeishu(String beishu) {
		this.beishu = beishu;
	}
	private String keyong;
	private String tuijian;
	private String huodong;
	private String meidan;
	/**
	 * id is a String here, not an int as in PriceSetting, so the two kinds of id are not
	 * interchangeable.
	 */
	private String id;
	
	public String getKeyong() {
		return keyong;
	}
	public void setKeyong(String keyong) {
		this.keyong = keyong;
	}
	public String getTuijian() {
		return tuijian;
	}
	public void setTuijian(String tuijian) {
		this.tuijian = tuijian;
	}
	public String getHuodong() {
		return huodong;
	}
	public void setHuodong(String huodong) {
		this.huodong = huodong;
	}
	public String getMeidan() {
		return meidan;
	}
	public void setMeidan(String meidan) {
		this.meidan = meidan;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
