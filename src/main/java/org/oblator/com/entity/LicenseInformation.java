/*
 * Server reply that carries a driver's licence class, first issue date, file number and two photo
 * references as strings, added to Message's success flag and message.
 */
package org.oblator.com.entity;

/**
 * 司机认证第三步的驾照信息 (getren3)，照片字段为 "0" 表示未上传
 */
public class LicenseInformation extends Message {

	private String jztype;//准驾车型
	/**
	 * A string, not a parsed date, returned exactly as stored.
	 */
	private String time;//初领日期
	private String danganid;//档案编号
	private String jz1;//驾照正面
	private String jz2;//驾照反面

	public String getJztype() {
		return jztype;
	}

	public void setJztype(String jztype) {
		this.jztype = jztype;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDanganid() {
		return danganid;
	}

	public void setDanganid(String danganid) {
		this.danganid = danganid;
	}

	public String getJz1() {
		return jz1;
	}

	public void setJz1(String jz1) {
		this.jz1 = jz1;
	}

	public String getJz2() {
		return jz2;
	}

	public void setJz2(String jz2) {
		this.jz2 = jz2;
	}

	@Override
	public String toString() {
		return "LicenseInformation [jztype=" + jztype + ", time=" + time + ", danganid=" + danganid + ", jz1=" + jz1 + ", jz2=" + jz2 + "]";
	}
}
