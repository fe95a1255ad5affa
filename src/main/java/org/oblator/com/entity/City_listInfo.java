/*
 * Holds one city entry with city, district and available count, all strings, with plain accessors.
 */
package org.oblator.com.entity;

/**
 * 各城市的单权
 */
public class City_listInfo {

	private String city;//城市
	private String small;//区
	/**
	 * Stored as a string, so any arithmetic needs parsing first.
	 */
	private String count;//可用单数

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "City_listInfo [city=" + city + ", small=" + small + ", count=" + count + "]";
	}
}
