/*
 * Shared thread state for requests: the isRun and isDebug flags, and registration with
 * UrlThreadManager keyed by the thread's name.
 */
package com.lidroid.xutils.ext.network.url.request;

import com.lidroid.xutils.ext.network.url.UrlThreadManager;

public abstract class BaseThread extends Thread implements IUrlThreadHandle {

	protected boolean isRun = false;
	protected boolean isDebug = false;
	protected UrlThreadManager utManager;

	protected BaseThread() {
		super();
		utManager = UrlThreadManager.getInstance();
	}

	protected void addThread2List() {
		utManager.add2ThreadList(this.getName(), this);
	}

	protected void removeThreadInList() {
		utManager.removeThreadInList(this.getName());
	}

	@Override
	public void startThread() {
		this.start();
	}

	@Override
	public void stopThread() {
		// Only clears the flag; a request already under way runs on until the subclass checks
		// isCancel.
		isRun = false;
	}

	@Override
	public void isDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

}
