/*
 * Data holder for one coupon, with six String fields, their getters and setters, and a toString
 * that lists all six. It does not extend Message.
 */
package org.oblator.com.entity;

/**
 * Every value is text, including money, which appears as "10" in the sample below.
 */
public class CouponsInfo {

	/*
	 *    
 
                "money": "10",
                "quan": "优惠劵",
                "endtime": "2015-06-09",
                "city": "北京,石家庄",
                "type": "0",
                "qudao": "分销"

	 */

	private String money;
	private String quan;
	/**
	 * endtime is a date string in the year-month-day form of the sample, not a parsed date, so
	 * text ordering matches date order only while that fixed-width form holds.
	 */
	private String endtime;
	/**
	 * city holds several entries joined by commas in one string, as the sample shows; splitting on
	 * "," yields two entries for the sample value.
	 */
	private String city;
	private String type;
	private String qudao;

	public String getQudao() {
		return qudao;
	}

	public void setQudao(String qudao) {
		this.qudao = qudao;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getQuan() {
		return quan;
	}

	public void setQuan(String quan) {
		this.quan = quan;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CouponsInfo [money=" + money + ", quan=" + quan + ", endtime=" + endtime + ", city=" + city + ", type=" + type + ", qudao=" + qudao + "]";
	}

}
