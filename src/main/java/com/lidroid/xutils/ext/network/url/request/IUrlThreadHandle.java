/*
 * Controls a request thread: debug logging, start, and cooperative stop.
 */
package com.lidroid.xutils.ext.network.url.request;

public interface IUrlThreadHandle {
	
	public void isDebug(boolean isDebug);
	
	public void startThread();
	
	public void stopThread();
}
