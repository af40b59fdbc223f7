/*
 * Process-wide registry of running request handles, keyed by name. Every access goes through
 * synchronized methods on the single instance.
 */
package com.lidroid.xutils.ext.network.url;

import com.lidroid.xutils.ext.network.url.request.IUrlThreadHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * 正在运行的请求线程列表，以线程名（模块名）为键
 */
public class UrlThreadManager {

	private static UrlThreadManager instance;

	private Map<String, IUrlThreadHandle> threadList = new HashMap<String, IUrlThreadHandle>();

	public static synchronized UrlThreadManager getInstance() {
		if (instance == null) {
			instance = new UrlThreadManager();
		}
		return instance;
	}

	public synchronized void add2ThreadList(String name, IUrlThreadHandle thread) {
		// Adding under a name already present replaces the earlier handle, and removing an absent
		// name does nothing.
		threadList.put(name, thread);
	}

	public synchronized void removeThreadInList(String name) {
		threadList.remove(name);
	}
}
