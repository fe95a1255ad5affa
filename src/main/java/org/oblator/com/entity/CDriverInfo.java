/*
 * Extends Message with two double fields, four text fields, one float and one int, each with a
 * getter and setter; toString prints all eight.
 */
package org.oblator.com.entity;

public class CDriverInfo extends Message {

	/**
	 * ujingdu and uweidu are primitives, so an unset value reads as 0.0, not null.
	 */
	private double ujingdu;
	private double uweidu;
	private String sname;   //司机姓名
	private String stouxiang;   //司机头像
	private String sgonghao;  //司机工号
	private String stel;     //司机电话
	
	/**
	 * float and int fields default to 0 when never set, so a real 0 cannot be told apart from a
	 * missing value.
	 */
	private float spingfen;     //司机评分
	private int scishu;     //接单次数
	
	
	public double getUjingdu() {
		return ujingdu;
	}

	public void setUjingdu(double ujingdu) {
		this.ujingdu = ujingdu;
	}

	public double getUweidu() {
		return uweidu;
	}

	public void setUweidu(double uweidu) {
		this.uweidu = uweidu;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getStouxiang() {
		return stouxiang;
	}

	public void setStouxiang(String stouxiang) {
		this.stouxiang = stouxiang;
	}

	public String getSgonghao() {
		return sgonghao;
	}

	public void setSgonghao(String sgonghao) {
		this.sgonghao = sgonghao;
	}

	public String getStel() {
		return stel;
	}

	public void setStel(String stel) {
		this.stel = stel;
	}

	public float getSpingfen() {
		return spingfen;
	}

	public void setSpingfen(float spingfen) {
		this.spingfen = spingfen;
	}

	public int getScishu() {
		return scishu;
	}

	public void setScishu(int scishu) {
		this.scishu = scishu;
	}

		@Override
	public String toString() {
		return "CDriverInfo [ujingdu=" + ujingdu + ", uweidu=" + uweidu + ", sname=" + sname + ", stouxiang=" + stouxiang
				+ ", sgonghao=" + sgonghao + ", stel=" + stel + ", spingfen=" + spingfen + ", scishu=" + scishu + "]";
	}
}
