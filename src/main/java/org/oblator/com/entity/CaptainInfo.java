/*
 * Extends Message with eight String fields named after the keys in the sample JSON below, plus a
 * list of TuanDuiInfo. Every field has a getter and setter, and toString prints all nine.
 */
package org.oblator.com.entity;

import java.util.List;

public class CaptainInfo extends Message{
	
	/*
	 * [{"zige":"0",		 2 为队长			0非队长 
	      "number":"3",		最大人数
	      "buynumber":"3",	已经购买人数
	      "usenumber":"0",	已经开上人数
	      "yuget":"4",		剩余 
	      "keget":"4",		剩余
	      "yiget":"4",		剩余
	      "type":"0"}]		
	 */
	
	String zige;
	/**
	 * zige and the fields below it up to type are package-private, so other classes in this
	 * package can read them without the getters.
	 */
	String number;
	String buynumber;
	/**
	 * The counts are text, so compare them only after parsing: as strings "10".compareTo("9") is
	 * negative, which ranks 10 below 9.
	 */
	String usenumber;
	String yuget;
	String keget;
	String yiget;
	String type;
	/**
	 * Private, unlike the fields above it, and null until setList is called.
	 */
	private List<TuanDuiInfo> list;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<TuanDuiInfo> getList() {
		return list;
	}

	public void setList(List<TuanDuiInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "CaptainInfo [zige=" + zige + ", number=" + number + ", buynumber=" + buynumber + ", usenumber=" + usenumber + ", yuget=" + yuget + ", keget=" + keget + ", yiget=" + yiget + ", type=" + type + ", list=" + list + "]";
	}

	public String getZige() {
		return zige;
	}

	public void setZige(String zige) {
		this.zige = zige;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBuynumber() {
		return buynumber;
	}

	public void setBuynumber(String buynumber) {
		this.buynumber = buynumber;
	}

	public String getUsenumber() {
		return usenumber;
	}

	public void setUsenumber(String usenumber) {
		this.usenumber = usenumber;
	}

	public String getYuget() {
		return yuget;
	}

	public void setYuget(String yuget) {
		this.yuget = yuget;
	}

	public String getKeget() {
		return keget;
	}

	public void setKeget(String keget) {
		this.keget = keget;
	}

	public String getYiget() {
		return yiget;
	}

	public void setYiget(String yiget) {
		this.yiget = yiget;
	}

}
