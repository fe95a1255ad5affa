/*
 * Serializable data holder with an int id, an int bx_time, a text remark and four BigDecimal
 * amounts. Each field is public and also has a getter and setter, and DBaoxianModel holds a list
 * of these.
 */
package org.oblator.com.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class DBaoXianInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible edits to the
	 * class; change it only when the stored form must break.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public int bx_time;
	public String remark;
	/**
	 * Serialization needs every field to be Serializable. BigDecimal is, and any field added later
	 * must be too.
	 */
	public BigDecimal yuanprice;
	public BigDecimal buyprice;
	public BigDecimal youprice;
	public BigDecimal huiprice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBx_time() {
		return bx_time;
	}

	public void setBx_time(int bx_time) {
		this.bx_time = bx_time;
	}


	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public BigDecimal getYuanprice() {
		return yuanprice;
	}

	public void setYuanprice(BigDecimal yuanprice) {
		this.yuanprice = yuanprice;
	}

	public BigDecimal getBuyprice() {
		return buyprice;
	}

	public void setBuyprice(BigDecimal buyprice) {
		this.buyprice = buyprice;
	}

	public BigDecimal getYouprice() {
		return youprice;
	}

	public void setYouprice(BigDecimal youprice) {
		this.youprice = youprice;
	}

	public BigDecimal getHuiprice() {
		return huiprice;
	}

	public void setHuiprice(BigDecimal huiprice) {
		this.huiprice = huiprice;
	}

	@Override
	public String toString() {
		return "DBaoXianInfo [id=" + id + ", bx_time=" + bx_time +  ", remark=" + remark + ", yuanprice=" + yuanprice + ", buyprice=" + buyprice + ", youprice=" + youprice + ", huiprice=" + huiprice + "]";
	}

}
