package org.oblator.com.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 订单中记录的位置(到达客户处、代驾出发)，对应 "order_location" 表
 */
@Table(name = "order_location")
public class OrderLocation {

	/**
	 * The database assigns this id, so several rows for the same order are told apart only by it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "orderId")
	private String orderId;//订单ID

	@Column(name = "lat")
	private double lat;//纬度

	@Column(name = "lng")
	private double lng;//经度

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

	@Override
	public String toString() {
		return "OrderLocation [id=" + id + ", orderId=" + orderId + ", lat=" + lat + ", lng=" + lng + "]";
	}
}
