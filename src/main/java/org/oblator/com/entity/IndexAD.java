/*
 * Holds a notice's image source and link target, both strings, with accessors and a toString.
 */
package org.oblator.com.entity;

/**
 * 公告
 */
public class IndexAD {

	private String imgsrc;//图片地址
	private String imgurl;//链接地址

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	@Override
	public String toString() {
		return "IndexAD [imgsrc=" + imgsrc + ", imgurl=" + imgurl + "]";
	}
}
