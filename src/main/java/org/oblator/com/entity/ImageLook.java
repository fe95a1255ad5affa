/*
 * Server reply that adds one string, the example picture, to Message; toString shows only that
 * field.
 */
package org.oblator.com.entity;

/**
 * 保险照片：bearing 为示例图片地址，message 为已上传照片地址
 */
public class ImageLook extends Message {

	private String bearing;//示例图片

	public String getBearing() {
		return bearing;
	}

	public void setBearing(String bearing) {
		this.bearing = bearing;
	}

	@Override
	public String toString() {
		return "ImageLook [bearing=" + bearing + "]";
	}
}
