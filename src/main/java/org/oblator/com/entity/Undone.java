/*
 * Carries one order record on top of Message. It holds String identifiers, types and amounts, an
 * int dstate, and two points, each given as a pair of doubles plus an address String. All values
 * are stored as given: nothing here checks coordinate ranges, state values, or whether amounts are
 * numeric.
 */
package org.oblator.com.entity;

public class Undone extends Message{
	private String did;//订单ID
	/**
	 * As a primitive int, an unset state reads as 0 and cannot be told apart from a real state 0.
	 */
	private int dstate;//订单状态
	private String utel;//订单创建人手机号
	private String dtype;
	private String jtype;
	/**
	 * price and bprice are Strings; callers must parse them, and a null or malformed value is not
	 * caught here.
	 */
	private String price;
	private String btype;
	private String bprice;//加价金额
	private String jid;
	private String ytime;
	/**
	 * Coordinates are primitive doubles that default to 0.0, so an unset point looks like a real
	 * position at 0,0.
	 */
	private double qjingdu;//起点经度
	private double qweidu;//起点纬度
	private String qaddress;//起点地址
	private double zjingdu;//目的经度
	private double zweidu;//目的纬度
	private String zaddress;
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public int getDstate() {
		return dstate;
	}
	public void setDstate(int dstate) {
		this.dstate = dstate;
	}
	public String getUtel() {
		return utel;
	}
	public void setUtel(String utel) {
		this.utel = utel;
	}
	public String getDtype() {
		return dtype;
	}
	public void setDtype(String dtype) {
		this.dtype = dtype;
	}
	public String getJtype() {
		return jtype;
	}
	public void setJtype(String jtype) {
		this.jtype = jtype;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getBtype() {
		return btype;
	}
	public void setBtype(String btype) {
		this.btype = btype;
	}
	public String getBprice() {
		return bprice;
	}
	public void setBprice(String bprice) {
		this.bprice = bprice;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getYtime() {
		return ytime;
	}
	public void setYtime(String ytime) {
		this.ytime = ytime;
	}
	public double getQjingdu() {
		return qjingdu;
	}
	public void setQjingdu(double qjingdu) {
		this.qjingdu = qjingdu;
	}
	public double getQweidu() {
		return qweidu;
	}
	public void setQweidu(double qweidu) {
		this.qweidu = qweidu;
	}
	public String getQaddress() {
		return qaddress;
	}
	public void setQaddress(String qaddress) {
		this.qaddress = qaddress;
	}
	public double getZjingdu() {
		return zjingdu;
	}
	public void setZjingdu(double zjingdu) {
		this.zjingdu = zjingdu;
	}
	public double getZweidu() {
		return zweidu;
	}
	public void setZweidu(double zweidu) {
		this.zweidu = zweidu;
	}
	public String getZaddress() {
		return zaddress;
	}
	public void setZaddress(String zaddress) {
		this.zaddress = zaddress;
	}
	@Override
	public String toString() {
		// Prints all sixteen fields. Doubles appear in Double.toString form, for example 116.4,
		// not padded to a fixed number of decimals.
		return "Undone [did=" + did + ", dstate=" + dstate + ", utel=" + utel
				+ ", dtype=" + dtype + ", jtype=" + jtype + ", price=" + price
				+ ", btype=" + btype + ", bprice=" + bprice + ", jid=" + jid
				+ ", ytime=" + ytime + ", qjingdu=" + qjingdu + ", qweidu="
				+ qweidu + ", qaddress=" + qaddress + ", zjingdu=" + zjingdu
				+ ", zweidu=" + zweidu + ", zaddress=" + zaddress + "]";
	}
	
	
}
