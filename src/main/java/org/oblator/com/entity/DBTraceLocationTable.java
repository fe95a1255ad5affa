/*
 * Row of the trace_location table, mapped through xUtils annotations: each field is stored in the
 * column named in its @Column, and id is the primary key. Each row holds one raw fix with order
 * id, position, bearing, speed, time, distance and an int tag.
 */
package org.oblator.com.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 代驾中记录的原始定位点，对应 "trace_location" 表。sum_distance 为与上一点的直线距离(米)
 */
@Table(name = "trace_location")
public class DBTraceLocationTable {

	/**
	 * isId with autoGen marks id as the primary key, filled in by the database, so code need not
	 * set it before saving.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "orderId")
	private String orderId;//订单ID

	@Column(name = "tag")
	private int tag;

	@Column(name = "lat")
	private double lat;//纬度

	@Column(name = "lng")
	private double lng;//经度

	@Column(name = "bearing")
	private float bearing;//方向

	@Column(name = "speed")
	private float speed;//速度

	@Column(name = "time")
	private long time;//定位时间

	/**
	 * The field and column are both named sum_distance, unlike the sumDistance column in the
	 * rectification table.
	 */
	@Column(name = "sum_distance")
	private float sum_distance;//距离(米)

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

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public float getSum_distance() {
		return sum_distance;
	}

	public void setSum_distance(float sum_distance) {
		this.sum_distance = sum_distance;
	}

	@Override
	public String toString() {
		return "DBTraceLocationTable [id=" + id + ", orderId=" + orderId + ", tag=" + tag + ", lat=" + lat
				+ ", lng=" + lng + ", bearing=" + bearing + ", speed=" + speed + ", time=" + time
				+ ", sum_distance=" + sum_distance + "]";
	}
}
