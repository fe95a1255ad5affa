/*
 * Represents one element of WaitingList, on top of Message: fifteen String fields and one int,
 * outtime. Values such as jindu, weidu, jindu1, weidu1 and juli are kept as Strings. Any numeric
 * use must therefore parse them and handle null or malformed text itself. Setters store values
 * unchanged, with no checks.
 */
package org.oblator.com.entity;

/**
 * 待派单集合中的单个数据
 */
public class WaitingInfo extends Message{
	private String startaddr;
	private String painame;
	private String laiyuan;
	private String bianhao;				// 订单编号
	private String usertel;
	private String mudidi;
	private String guanggaotu;
	private String jindu;
	private String weidu;
	private String jindu1;
	private String weidu1;
	private String jchufa;
	private String jmudi;
	/**
	 * juli is text, so sorting entries by it compares characters: "10" comes before "9" unless the
	 * values are parsed first.
	 */
	private String juli;
	/**
	 * laiyuantype and laiyuan are independent Strings; nothing here keeps them consistent.
	 */
	private String laiyuantype;
	/**
	 * outtime's accessors appear before its declaration further down, which Java allows; the int
	 * defaults to 0 when unset.
	 */
	public int getOuttime() {
		return outtime;
	}
	public void setOuttime(int outtime) {
		this.outtime = outtime;
	}
	private int outtime;

	public String getJuli() {
		return juli;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getLaiyuantype() {
		return laiyuantype;
	}
	public void setLaiyuantype(String laiyuantype) {
		this.laiyuantype = laiyuantype;
	}
	public String getJchufa() {
		return jchufa;
	}
	public void setJchufa(String jchufa) {
		this.jchufa = jchufa;
	}
	public String getJmudi() {
		return jmudi;
	}
	public void setJmudi(String jmudi) {
		this.jmudi = jmudi;
	}
	public String getJindu() {
		return jindu;
	}
	public void setJindu(String jindu) {
		this.jindu = jindu;
	}
	public String getWeidu() {
		return weidu;
	}
	public void setWeidu(String weidu) {
		this.weidu = weidu;
	}
	public String getJindu1() {
		return jindu1;
	}
	public void setJindu1(String jindu1) {
		this.jindu1 = jindu1;
	}
	public String getWeidu1() {
		return weidu1;
	}
	public void setWeidu1(String weidu1) {
		this.weidu1 = weidu1;
	}
	public String getMudidi() {
		return mudidi;
	}
	public void setMudidi(String mudidi) {
		this.mudidi = mudidi;
	}
	public String getGuanggaotu() {
		return guanggaotu;
	}
	public void setGuanggaotu(String guanggaotu) {
		this.guanggaotu = guanggaotu;
	}
	public String getUsertel() {
		return usertel;
	}
	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}
	@Override
	public String toString() {
		// Prints all sixteen fields, showing unset Strings as null and an unset outtime as 0.
		return "WaitingInfo [startaddr=" + startaddr + ", painame=" + painame
				+ ", laiyuan=" + laiyuan + ", bianhao=" + bianhao + ", usertel="
				+ usertel + ", mudidi=" + mudidi + ", guanggaotu=" + guanggaotu
				+ ", jindu=" + jindu + ", weidu=" + weidu + ", jindu1="
				+ jindu1 + ", weidu1=" + weidu1 + ", jchufa=" + jchufa
				+ ", jmudi=" + jmudi + ", juli=" + juli + ", laiyuantype="
				+ laiyuantype + ", outtime=" + outtime + "]";
	}
	public String getStartaddr() {
		return startaddr;
	}
	public void setStartaddr(String startaddr) {
		this.startaddr = startaddr;
	}
	public String getPainame() {
		return painame;
	}
	public void setPainame(String painame) {
		this.painame = painame;
	}
	public String getLaiyuan() {
		return laiyuan;
	}
	public void setLaiyuan(String laiyuan) {
		this.laiyuan = laiyuan;
	}
	public String getBianhao() {
		return bianhao;
	}
	public void setBianhao(String bianhao) {
		this.bianhao = bianhao;
	}
	
	
}
