/*
 * Serializable record for one image: id, name, path, latitude and longitude as strings, thumbnail
 * path, and a selection flag starting false.
 */
package com.ixtevex.beauty.models;

import java.io.Serializable;

public class ImageItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	// 图片名字
	public String imageName;

	// 图片所在路径
	public String imagePath;

	// 纬度
	public String imageLatitude;
	// 经度
	public String imageLongitude;
	
	//缩略图路径
	public String thumbnailPath;
	
	public boolean isSelected = false;
}
