/*
 * Groups image items under a bucket name, with a count field that starts at zero.
 */
package com.ixtevex.beauty.models;

import java.util.List;

public class ImageBucketInfo {

	public int count = 0;
	public String bucketName;

	public List<ImageItemInfo> imageList;

}
