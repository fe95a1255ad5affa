/*
 * Holds five values on top of Message: the Strings url, dizhi, guanggao and illustration, and an
 * int duankou.
 */
package org.oblator.com.entity;

/**
 * 升级时获得的数据
 */
public class UpdateInfo extends Message{
	private String url;
	/**
	 * duankou is a primitive int that defaults to 0 when unset. Its accessors sit above the
	 * remaining field declarations, which Java allows.
	 */
	private int duankou;

	public void setDuankou(int duankou) {
		this.duankou = duankou;
	}

	public int getDuankou() {
		return duankou;
	}

	private String dizhi;
	
	private String guanggao;
	
	private String illustration;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	@Override
	public String toString() {
		// Covers all five fields, listing dizhi first and url and duankou last.
		return "UpdateInfo [dizhi=" + dizhi + ", guanggao=" + guanggao
				+ ", illustration=" + illustration + ", url=" + url
				+  ", duankou=" + duankou
				+ "]";
	}

	public String getGuanggao() {
		return guanggao;
	}

	public void setGuanggao(String guanggao) {
		this.guanggao = guanggao;
	}

	public String getIllustration() {
		return illustration;
	}

	public void setIllustration(String illustration) {
		this.illustration = illustration;
	}
	
	
}
