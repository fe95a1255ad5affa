/*
 * Adds four String fields, danquan, jiangjin, url and fenxiang, to the generic BaseListT<T>,
 * passing the type parameter straight through.
 */
package org.oblator.com.entity;

/**
 * 推荐码返回信息
 */
public class Recommend<T> extends BaseListT<T>{
	
	private String danquan;
	
	private String jiangjin;
	
	private String url;
	
	private String fenxiang;

	@Override
	public String toString() {
		// Prints only the four fields declared here. It does not call super.toString(), so nothing
		// from BaseListT appears.
		return "Recommend [danquan=" + danquan + ", jiangjin=" + jiangjin
				+ ", url=" + url + ", fenxiang=" + fenxiang + "]";
	}

	public String getDanquan() {
		return danquan;
	}

	public void setDanquan(String danquan) {
		this.danquan = danquan;
	}

	public String getJiangjin() {
		return jiangjin;
	}

	public void setJiangjin(String jiangjin) {
		this.jiangjin = jiangjin;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFenxiang() {
		return fenxiang;
	}

	public void setFenxiang(String fenxiang) {
		this.fenxiang = fenxiang;
	}
	
}
