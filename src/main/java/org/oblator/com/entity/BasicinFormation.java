/*
 * Server reply that carries the basic driver profile fields as strings on top of the inherited
 * success flag and message. Each field has a plain getter and setter.
 */
package org.oblator.com.entity;

/**
 * 司机认证第一步的基本信息 (getren1)
 */
public class BasicinFormation extends Message {

	/**
	 * Every field starts as null and changes only through its setter.
	 */
	private String jingyan;//驾驶经验
	private String xueli;//学历
	private String hangye;//行业
	private String zhiye;//职业
	private String gstype;//公司类型
	private String daijingyan;//代驾经验 有/无
	private String daigongsi;//代驾公司

	public String getJingyan() {
		return jingyan;
	}

	public void setJingyan(String jingyan) {
		this.jingyan = jingyan;
	}

	public String getXueli() {
		return xueli;
	}

	public void setXueli(String xueli) {
		this.xueli = xueli;
	}

	public String getHangye() {
		return hangye;
	}

	public void setHangye(String hangye) {
		this.hangye = hangye;
	}

	public String getZhiye() {
		return zhiye;
	}

	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	public String getGstype() {
		return gstype;
	}

	public void setGstype(String gstype) {
		this.gstype = gstype;
	}

	public String getDaijingyan() {
		return daijingyan;
	}

	public void setDaijingyan(String daijingyan) {
		this.daijingyan = daijingyan;
	}

	public String getDaigongsi() {
		return daigongsi;
	}

	public void setDaigongsi(String daigongsi) {
		this.daigongsi = daigongsi;
	}

	@Override
	public String toString() {
		// Lists only this class's fields; back and message from Message are left out.
		return "BasicinFormation [jingyan=" + jingyan + ", xueli=" + xueli + ", hangye=" + hangye + ", zhiye=" + zhiye + ", gstype=" + gstype + ", daijingyan=" + daijingyan + ", daigongsi=" + daigongsi + "]";
	}
}
