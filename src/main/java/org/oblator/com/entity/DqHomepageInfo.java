/*
 * Server reply for a home page: the available count, recommended drivers and recommended
 * customers, plus three display texts, all strings, on top of the inherited success flag and
 * message.
 */
package org.oblator.com.entity;

/**
 * 用单权首页信息
 */
public class DqHomepageInfo extends Message {

	private String keyong;//可用单权
	private String siji;//推荐司机
	private String kehu;//推荐客户
	/**
	 * txt1 to txt3 carry no fixed meaning in this class; they are stored and returned as given.
	 */
	private String txt1;
	private String txt2;
	private String txt3;

	public String getKeyong() {
		return keyong;
	}

	public void setKeyong(String keyong) {
		this.keyong = keyong;
	}

	public String getSiji() {
		return siji;
	}

	public void setSiji(String siji) {
		this.siji = siji;
	}

	public String getKehu() {
		return kehu;
	}

	public void setKehu(String kehu) {
		this.kehu = kehu;
	}

	public String getTxt1() {
		return txt1;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

	public String getTxt2() {
		return txt2;
	}

	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}

	public String getTxt3() {
		return txt3;
	}

	public void setTxt3(String txt3) {
		this.txt3 = txt3;
	}

	@Override
	public String toString() {
		return "DqHomepageInfo [keyong=" + keyong + ", siji=" + siji + ", kehu=" + kehu + ", txt1=" + txt1 + ", txt2=" + txt2 + ", txt3=" + txt3 + "]";
	}
}
