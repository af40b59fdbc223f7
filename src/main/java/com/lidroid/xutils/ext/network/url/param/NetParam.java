/*
 * Base for request parameter sets: subclasses fill params through addParam, and outURL logs
 * whatever getURL builds from server_address and those params.
 */
package com.lidroid.xutils.ext.network.url.param;

import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public abstract class NetParam<T> implements ParamOperater {

	/**
	 * 服务器地址
	 */
	protected String server_address;

	protected List<T> params;

	public List<T> getParam() {
		return params;
	}

	@Override
	public void outURL() {
		LogUtils.d("URL-->" + getURL());
	}

	public abstract void addParam(String name, String value);

	public abstract void addParam(String name, int value);

}
