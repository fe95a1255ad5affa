/*
 * Server reply that carries a driver's identity details and three photo references as strings, on
 * top of Message's success flag and message.
 */
package org.oblator.com.entity;

/**
 * 司机认证第二步的身份信息 (getren2)，照片字段为 "0" 表示未上传
 */
public class IdentityInformation extends Message {

	private String name;//姓名
	private String sex;//性别
	private String idnumber;//身份证号
	private String sfz1;//身份证正面
	private String sfz2;//身份证反面
	private String shouchi;//手持身份证

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}

	public String getSfz1() {
		return sfz1;
	}

	public void setSfz1(String sfz1) {
		this.sfz1 = sfz1;
	}

	public String getSfz2() {
		return sfz2;
	}

	public void setSfz2(String sfz2) {
		this.sfz2 = sfz2;
	}

	public String getShouchi() {
		return shouchi;
	}

	public void setShouchi(String shouchi) {
		this.shouchi = shouchi;
	}

	@Override
	public String toString() {
		// Includes the name and ID number, so printing this object writes them out.
		return "IdentityInformation [name=" + name + ", sex=" + sex + ", idnumber=" + idnumber + ", sfz1=" + sfz1 + ", sfz2=" + sfz2 + ", shouchi=" + shouchi + "]";
	}
}
