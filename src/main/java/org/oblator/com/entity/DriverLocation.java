/*
 * Server reply that gives an int order state and the driver's longitude and latitude as doubles,
 * on top of Message.
 */
package org.oblator.com.entity;

/**
 * 司机位置及订单状态 (sjaddress)
 */
public class DriverLocation extends Message {

	private int type;//订单状态
	/**
	 * Longitude is declared before latitude here, the reverse of the lat, lng order in JLatLng and
	 * the tables.
	 */
	private double jingdu;//经度
	private double weidu;//纬度

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getJingdu() {
		return jingdu;
	}

	public void setJingdu(double jingdu) {
		this.jingdu = jingdu;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	@Override
	public String toString() {
		return "DriverLocation [type=" + type + ", jingdu=" + jingdu + ", weidu=" + weidu + "]";
	}
}
