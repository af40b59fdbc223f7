/*
 * Base DAO that holds the database handle set up by init and gives every IDaoOperate method a
 * default result: false for the insert, delete and update methods, and null for the queries.
 * Subclasses override the operations they support.
 */
package com.lidroid.xutils.ext.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ext.framework.BaseApplication;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public abstract class SimpleDao<T> implements IDaoOperate<T> {
	protected Context mctx;

	protected DbUtils dbu;

	protected String dbName;

	protected boolean isDebug;

	public void init(Context mctx, String dbName) {
		this.init(mctx, dbName, false);
	}

	/**
	 * Must run before any subclass uses dbu. It creates the DbUtils handle for dbName with
	 * transactions enabled and applies the debug flag. If creation fails, the error is reported
	 * and logged, and dbu keeps its previous value, which is null on a first call.
	 */
	public void init(Context mctx, String dbName, boolean isDebug) {
		this.mctx = mctx;
		this.dbName = dbName;
		this.isDebug = isDebug;
		try {
			dbu = DbUtils.create(mctx, dbName);
			dbu.configAllowTransaction(true);
			dbu.configDebug(isDebug);
		} catch (Exception e) {
			if (BaseApplication.ge != null) {
				BaseApplication.ge.uncaughtException(null, e);
				LogUtils.e(e.getMessage(), e);
			} else
				LogUtils.e(e.getMessage(), e);
		}
	}

	@Override
	public boolean insertData(T t) throws Exception {
		return false;
	}

	@Override
	public boolean insertData(List<T> t) throws Exception {
		return false;
	}

	@Override
	public boolean deleteData(Object condition) throws Exception {
		return false;
	}

	@Override
	public boolean deleteAllData() throws Exception {
		return false;
	}

	@Override
	public boolean updateData() throws Exception {
		return false;
	}

	@Override
	public List<T> queryAll() throws Exception {
		return null;
	}

	@Override
	public List<T> queryAllData(int start, int limit) throws Exception {
		return null;
	}

}
