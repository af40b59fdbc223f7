/*
 * Stores, lists and clears TbExceptionInfo records in the SQLite file globalExc.db through xUtils
 * DbUtils. Every method throws if the inherited context is still null, so init must run first. A
 * DbException is not rethrown: it goes to BaseApplication.ge.uncaughtException with a null thread,
 * and the method then reports failure through its return value.
 */
package com.lidroid.xutils.ext.globalexception.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.ext.db.SimpleDao;
import com.lidroid.xutils.ext.framework.BaseApplication;
import com.lidroid.xutils.ext.globalexception.bean.TbExceptionInfo;

import java.util.List;

/**
 * Description:操作异常的数据类
 * 
 * 
 */

public class GlobalExceptionDao extends SimpleDao<TbExceptionInfo> {

	/**
	 * Fixes the database name used by every later call.
	 */
	public void init(Context mctx, boolean isDebug) {
		super.init(mctx, "globalExc.db", isDebug);
	}

	@Override
	public boolean insertData(TbExceptionInfo entity) throws Exception {
		boolean result = true;
		if (mctx == null) {
			throw new Exception("context is null...");
		}
		try {
			// A fresh DbUtils handle is made on each call, with transactions allowed and the debug
			// flag applied, before saving.
			DbUtils dbu = DbUtils.create(mctx, dbName);
			dbu.configAllowTransaction(true);
			dbu.configDebug(isDebug);
			dbu.save(entity);
		} catch (DbException e) {
			BaseApplication.ge.uncaughtException(null, e);
			result = false;
		}
		return result;
	}

	@Override
	public List<TbExceptionInfo> queryAll() throws Exception {
		if (mctx == null) {
			throw new Exception("context is null...");
		}
		// Stays null if findAll throws, so a database error gives callers null rather than an
		// empty list.
		List<TbExceptionInfo> listData = null;
		try {
			DbUtils rdb = DbUtils.create(mctx, dbName);
			rdb.configAllowTransaction(true);
			rdb.configDebug(isDebug);
			listData = rdb.findAll(Selector.from(TbExceptionInfo.class));
		} catch (DbException e) {
			BaseApplication.ge.uncaughtException(null, e);
		}
		return listData;
	}

	@Override
	public boolean deleteAllData() throws Exception {
		boolean result = true;
		if (mctx == null) {
			throw new Exception("context is null...");
		}
		// Unlike insert and query, deletion reuses the inherited dbu handle instead of creating
		// one, so that handle must already be set.
		if (dbu == null) {
			throw new Exception("please first call the init Method...");
		}
		try {
			dbu.deleteAll(TbExceptionInfo.class);
		} catch (DbException e) {
			result = false;
			BaseApplication.ge.uncaughtException(null, e);
		}
		return result;
	}

}
