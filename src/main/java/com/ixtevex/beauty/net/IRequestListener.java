package com.ixtevex.beauty.net;

/**
 * 请求发送结果回调
 * 
 */
public interface IRequestListener {

	/**
	 * 请求发送完成后
	 *
	 */
	public void onComplete(String response);

	/**
	 * 请求发送异常
	 * 
	 */
	public void onException(String exception);

}
