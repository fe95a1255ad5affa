/*
 * Extends Message with five text fields, each with a getter and setter. toString lists only these
 * five and adds nothing from Message.
 */
package org.oblator.com.entity;

public class AccordingInfo extends Message{

	/**
	 * Every field is a String, so any numeric value arrives and stays as text.
	 */
	private String sname;
	private String sidnumber;
	private String carid;
	private String kaihu;
	private String yue;
	
	public String getSname() {
		return sname;
	}
	@Override
	public String toString() {
		return "AccordingInfo [sname=" + sname + ", sidnumber=" + sidnumber + ", carid=" + carid + ", kaihu=" + kaihu + ", yue=" + yue + "]";
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getSidnumber() {
		return sidnumber;
	}
	public void setSidnumber(String sidnumber) {
		this.sidnumber = sidnumber;
	}
	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}
	public String getKaihu() {
		return kaihu;
	}
	public void setKaihu(String kaihu) {
		this.kaihu = kaihu;
	}
	public String getYue() {
		return yue;
	}
	public void setYue(String yue) {
		this.yue = yue;
	}
	
}
