/*
 * Contract for building a request URL and logging it.
 */
package com.lidroid.xutils.ext.network.url.param;

public interface ParamOperater {

	public String getURL();

	/**
	 * 输出URL
	 */
	public void outURL();

}
