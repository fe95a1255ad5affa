/*
 * A position with coordinates, address, city and name. It is Serializable for passing in an Intent
 * and is also an xUtils row of the position table.
 */
package org.oblator.com.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 位置信息(起点、终点)，通过 Intent 传递，也可存入 "position" 表
 */
@Table(name = "position")
public class PositionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true, autoGen = true)
	public int id;

	/**
	 * The column name is fixed by the annotation, so renaming the field keeps the table mapping,
	 * while changing latitue in the annotation points at another column.
	 */
	@Column(name = "latitue")
	public double latitue;//纬度

	@Column(name = "longitude")
	public double longitude;//经度

	@Column(name = "address")
	public String address;//地址

	@Column(name = "city")
	public String city;//城市

	@Column(name = "name")
	public String name;//名称

	public PositionEntity() {
	}

	/**
	 * Leaves id at 0 for the database to assign.
	 */
	public PositionEntity(double latitue, double longitude, String address, String city, String name) {
		this.latitue = latitue;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
		this.name = name;
	}

	@Override
	public String toString() {
		return "PositionEntity [id=" + id + ", latitue=" + latitue + ", longitude=" + longitude
				+ ", address=" + address + ", city=" + city + ", name=" + name + "]";
	}
}
