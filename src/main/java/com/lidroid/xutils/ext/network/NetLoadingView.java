package com.lidroid.xutils.ext.network;

/**
 * Description:请求网络时，进度条的定义接口
 * 
 
 */
public interface NetLoadingView {

	/**
	 * 开始请求网络时，初始化进度条实体类，然后开始显示
	 */
	public Object startLoading();

	/**
	 * 请求网络完成，取消显示进度条
	 */
	public void stopLoading();
}
