/*
 * Mutable holder that ties together a picture's name, local path, network URL and Bitmap. Any of
 * these may be null, and the two constructors differ only in whether the fields start filled.
 */
package com.ixtevex.beauty.models;

import android.graphics.Bitmap;

/**
 * 待发送的图片：名称、本地路径、网络地址、缩略图
 */
public class SendPictureInfo {

	private String pictureName;
	private String picturePath;
	private String pictureUrl;
	/**
	 * Keeps a direct reference to the Bitmap, so its pixels stay in memory for as long as this
	 * object is reachable.
	 */
	private Bitmap pictureBitmap;

	public SendPictureInfo() {
	}

	public SendPictureInfo(String pictureName, String picturePath, String pictureUrl, Bitmap pictureBitmap) {
		this.pictureName = pictureName;
		this.picturePath = picturePath;
		this.pictureUrl = pictureUrl;
		this.pictureBitmap = pictureBitmap;
	}

	public String getPictureName() {
		return pictureName;
	}

	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public Bitmap getPictureBitmap() {
		return pictureBitmap;
	}

	public void setPictureBitmap(Bitmap pictureBitmap) {
		this.pictureBitmap = pictureBitmap;
	}

}
