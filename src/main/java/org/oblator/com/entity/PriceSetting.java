/*
 * Holds one pricing record as a plain mutable bean on top of Message: an int id and sid, a boolean
 * issetjijia, a content String, and three parallel groups of fields prefixed tone, ttwo and
 * tthree. Each group has the same shape, a start and end String plus four BigDecimal values. A
 * change to one group therefore usually needs the matching change in the other two, in their
 * accessors and in toString. No constructor logic or validation exists; every setter stores its
 * argument unchanged, null included.
 */
package org.oblator.com.entity;

import java.math.BigDecimal;

/**
 * 价格设置
 */
public class PriceSetting extends Message {

	/**
	 * id and sid are primitive ints, so an unset value reads as 0 and cannot be told apart from a
	 * real zero.
	 */
	private int id;
	private int sid;
	/**
	 * tonestart and toneend are free-form Strings that are neither parsed nor compared here, so
	 * nothing checks that start comes before end.
	 */
	private String tonestart;
	private String toneend;
	/**
	 * The four BigDecimal values of each group are null until set. BigDecimal.equals also compares
	 * scale, so 1.0 and 1.00 are not equal; use compareTo when comparing amounts.
	 */
	private BigDecimal toneqibu;
	private BigDecimal toneqibujia;
	private BigDecimal tonecckm;
	private BigDecimal tonecckmprice;
	/**
	 * The second group has the same layout as the tone group, with the ttwo prefix.
	 */
	private String ttwostart;
	private String ttwoend;
	private BigDecimal ttwoqibu;
	private BigDecimal ttwoqibujia;
	private BigDecimal ttwocckm;
	private BigDecimal ttwocckmprice;
	/**
	 * The third group repeats that layout with the tthree prefix.
	 */
	private String tthreestart;
	private String tthreeend;
	private BigDecimal tthreeqibu;
	private BigDecimal tthreeqibujia;
	private BigDecimal tthreecckm;
	private BigDecimal tthreecckmprice;
	/**
	 * This is a primitive boolean that defaults to false. Its getter uses the is-prefix, so bean
	 * tools see the property as issetjijia.
	 */
	private boolean issetjijia;
	private String content;
	
	
	
	public boolean isIssetjijia() {
		return issetjijia;
	}
	public void setIssetjijia(boolean issetjijia) {
		this.issetjijia = issetjijia;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getTonestart() {
		return tonestart;
	}
	public void setTonestart(String tonestart) {
		this.tonestart = tonestart;
	}
	public String getToneend() {
		return toneend;
	}
	public void setToneend(String toneend) {
		this.toneend = toneend;
	}
	public BigDecimal getToneqibu() {
		return toneqibu;
	}
	public void setToneqibu(BigDecimal toneqibu) {
		this.toneqibu = toneqibu;
	}
	public BigDecimal getToneqibujia() {
		return toneqibujia;
	}
	public void setToneqibujia(BigDecimal toneqibujia) {
		this.toneqibujia = toneqibujia;
	}
	public BigDecimal getTonecckm() {
		return tonecckm;
	}
	public void setTonecckm(BigDecimal tonecckm) {
		this.tonecckm = tonecckm;
	}
	public BigDecimal getTonecckmprice() {
		return tonecckmprice;
	}
	public void setTonecckmprice(BigDecimal tonecckmprice) {
		this.tonecckmprice = tonecckmprice;
	}
	public String getTtwostart() {
		return ttwostart;
	}
	public void setTtwostart(String ttwostart) {
		this.ttwostart = ttwostart;
	}
	public String getTtwoend() {
		return ttwoend;
	}
	public void setTtwoend(String ttwoend) {
		this.ttwoend = ttwoend;
	}
	public BigDecimal getTtwoqibu() {
		return ttwoqibu;
	}
	public void setTtwoqibu(BigDecimal ttwoqibu) {
		this.ttwoqibu = ttwoqibu;
	}
	public BigDecimal getTtwoqibujia() {
		return ttwoqibujia;
	}
	public void setTtwoqibujia(BigDecimal ttwoqibujia) {
		this.ttwoqibujia = ttwoqibujia;
	}
	public BigDecimal getTtwocckm() {
		return ttwocckm;
	}
	public void setTtwocckm(BigDecimal ttwocckm) {
		this.ttwocckm = ttwocckm;
	}
	public BigDecimal getTtwocckmprice() {
		return ttwocckmprice;
	}
	public void setTtwocckmprice(BigDecimal ttwocckmprice) {
		this.ttwocckmprice = ttwocckmprice;
	}
	public String getTthreestart() {
		return tthreestart;
	}
	public void setTthreestart(String tthreestart) {
		this.tthreestart = tthreestart;
	}
	public String getTthreeend() {
		return tthreeend;
	}
	public void setTthreeend(String tthreeend) {
		this.tthreeend = tthreeend;
	}
	public BigDecimal getTthreeqibu() {
		return tthreeqibu;
	}
	public void setTthreeqibu(BigDecimal tthreeqibu) {
		this.tthreeqibu = tthreeqibu;
	}
	public BigDecimal getTthreeqibujia() {
		return tthreeqibujia;
	}
	public void setTthreeqibujia(BigDecimal tthreeqibujia) {
		this.tthreeqibujia = tthreeqibujia;
	}
	public BigDecimal getTthreecckm() {
		return tthreecckm;
	}
	public void setTthreecckm(BigDecimal tthreecckm) {
		this.tthreecckm = tthreecckm;
	}
	public BigDecimal getTthreecckmprice() {
		return tthreecckmprice;
	}
	public void setTthreecckmprice(BigDecimal tthreecckmprice) {
		this.tthreecckmprice = tthreecckmprice;
	}
	
	@Override
	public String toString() {
		// Lists every field in declaration order, printing unset ones as null; a new field must be
		// added here by hand.
		return "PriceSetting [id=" + id + ", sid=" + sid + ", tonestart="
				+ tonestart + ", toneend=" + toneend + ", toneqibu="
				+ toneqibu + ", toneqibujia=" + toneqibujia + ", tonecckm="
				+ tonecckm + ", tonecckmprice=" + tonecckmprice + ", ttwostart="
				+ ttwostart + ", ttwoend=" + ttwoend + ", ttwoqibu=" + ttwoqibu
				+ ", ttwoqibujia=" + ttwoqibujia + ", ttwocckm=" + ttwocckm
				+ ", ttwocckmprice=" + ttwocckmprice + ", tthreestart="
				+ tthreestart + ", tthreeend=" + tthreeend + ", tthreeqibu="
				+ tthreeqibu + ", tthreeqibujia=" + tthreeqibujia
				+ ", tthreecckm=" + tthreecckm + ", tthreecckmprice="
				+ tthreecckmprice + ", issetjijia=" + issetjijia + ", content="
				+ content + "]";
	}
	
	
}
