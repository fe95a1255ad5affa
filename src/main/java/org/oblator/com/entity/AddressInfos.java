/*
 * Maps to the local table "address" through xUtils annotations and stores one text column beside
 * an integer key.
 */
package org.oblator.com.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="address")
public class AddressInfos {

	/**
	 * With autoGen the database assigns id on save, so a new object can leave it at 0.
	 */
	@Column(name = "id", isId = true,autoGen = true)
	 private int id;           //id
	
	@Column(name = "locationaddress")
	 private String locationaddress;  //地址
	public String getLocationaddress() {
		return locationaddress;
	}
	public void setLocationaddress(String locationaddress) {
		this.locationaddress = locationaddress;
	}
	public int getId() {
		return id;
	}
	@Override
	public String toString() {
		return "addressinfo [id=" + id + ", locationaddress=" + locationaddress + "]";
	}
	public void setId(int id) {
		this.id = id;
	} 
	 
}
