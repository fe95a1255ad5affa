/*
 * Row of the rectification table, mapped through xUtils annotations. Each row holds one corrected
 * point with its order id, billing tag, position and running distance.
 */
package org.oblator.com.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 纠偏后的轨迹点，对应 "rectification" 表。sumDistance 为到此点为止纠偏后的总里程(米)
 */
@Table(name = "rectification")
public class Rectification {

	/**
	 * The primary key is generated by the database on insert, so code need not set it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "orderId")
	private String orderId;//订单ID

	@Column(name = "tag")
	private int tag;//1 计程 0 一口价

	@Column(name = "lat")
	private double lat;//纬度

	@Column(name = "lng")
	private double lng;//经度

	/**
	 * Cumulative rather than per step: corrected points at running totals of 0, 120 and 310 metres
	 * mean the point stored last carries 310, the trip total.
	 */
	@Column(name = "sumDistance")
	private float sumDistance;//总里程(米)

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public float getSumDistance() {
		return sumDistance;
	}

	public void setSumDistance(float sumDistance) {
		this.sumDistance = sumDistance;
	}

	@Override
	public String toString() {
		return "Rectification [id=" + id + ", orderId=" + orderId + ", tag=" + tag + ", lat=" + lat
				+ ", lng=" + lng + ", sumDistance=" + sumDistance + "]";
	}
}
