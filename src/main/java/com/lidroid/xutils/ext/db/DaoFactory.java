/*
 * Hands out one shared DAO per class, keyed by class name in a static map. The first request
 * builds the DAO by reflection through its no-argument constructor and caches it; later requests
 * return the cached object. If construction fails, the error goes to the global exception handler
 * when one exists and is logged, and the method returns null.
 */
package com.lidroid.xutils.ext.db;

import com.lidroid.xutils.ext.framework.BaseApplication;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DaoFactory {
	private static DaoFactory daoFactory;

	private static Map<String, SimpleDao<?>> daoMap = new HashMap<String, SimpleDao<?>>();

	public static DaoFactory getInstance() {
		if (daoFactory == null) {
			daoFactory = new DaoFactory();
		}
		return daoFactory;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T extends SimpleDao> T getDaoInstance(Class<T> clz) {
		SimpleDao<?> dao = null;
		if (daoMap.get(clz.getName()) == null) {
			try {
				dao = (SimpleDao<Object>) Class.forName(clz.getName())
						.newInstance();
				daoMap.put(clz.getName(), dao);
				return (T) dao;
			} catch (Exception e) {
				if (BaseApplication.ge != null) {
					BaseApplication.ge.uncaughtException(null, e);
					LogUtils.e(e.getMessage(), e);
				} else
					LogUtils.e(e.getMessage(), e);
			}
		}
		dao = daoMap.get(clz.getName());
		return (T) dao;
	}

}
