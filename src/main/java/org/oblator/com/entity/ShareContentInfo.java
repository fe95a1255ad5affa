/*
 * Plain bean of seven String fields on top of Message: img, text, url, ps, xiao, zhong and da.
 * Each setter stores its argument unchanged.
 */
package org.oblator.com.entity;

/**
 * 分享成功内容信息实体
 */
public class ShareContentInfo extends Message{
	
	/**
	 * These fields have no access modifier, so any class in org.oblator.com.entity can read or
	 * write them directly, bypassing the accessors.
	 */
	String img;
	
	String text;
	
	String url;
	
	String ps;
	
	String xiao;
	
	String zhong;
	
	String da;


	public String getXiao() {
		return xiao;
	}

	public void setXiao(String xiao) {
		this.xiao = xiao;
	}

	public String getZhong() {
		return zhong;
	}

	public void setZhong(String zhong) {
		this.zhong = zhong;
	}

	public String getDa() {
		return da;
	}

	public void setDa(String da) {
		this.da = da;
	}

	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public String getImg() {
		return img;
	}

	@Override
	public String toString() {
		// Includes all seven fields, wherever their accessors sit in the file.
		return "ShareContentInfo [img=" + img + ", text=" + text + ", url="
				+ url + ", ps=" + ps + ", xiao=" + xiao + ", zhong=" + zhong
				+ ", da=" + da + "]";
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
