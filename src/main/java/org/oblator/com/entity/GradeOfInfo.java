/*
 * Holds one tier option: id, amount, current marker, type code, image and two texts as strings,
 * plus a selected flag kept on the item for UI state.
 */
package org.oblator.com.entity;

/**
 * 单权档次
 */
public class GradeOfInfo {

	private String id;
	private String money;//金额
	/**
	 * Stored as a string, so "1" must be compared with equals, not ==.
	 */
	private String now;//1 当前档次
	private String type;//0 普通档次 其他为活动档次
	private String img;//活动图片
	private String txt1;
	private String txt2;
	/**
	 * Starts false; nothing in this class keeps only one tier selected, so whoever sets it must
	 * clear the others.
	 */
	private boolean selected;//是否选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTxt1() {
		return txt1;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

	public String getTxt2() {
		return txt2;
	}

	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "GradeOfInfo [id=" + id + ", money=" + money + ", now=" + now + ", type=" + type + ", img=" + img + ", txt1=" + txt1 + ", txt2=" + txt2 + ", selected=" + selected + "]";
	}
}
