/*
 * Process-wide singleton that records crashes and reported throwables in a local table and uploads
 * them later. init wires up the DAO, installs this object as the default uncaught-exception
 * handler while remembering the previous handler, and then sends any stored stack traces.
 * uncaughtException stores the trace. For a real thread, it also hands the crash on to the
 * previous handler so normal termination still happens.
 */
package com.lidroid.xutils.ext.globalexception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtevex.beauty.net.api.CommonAPI;
import com.lidroid.xutils.ext.db.DaoFactory;
import com.lidroid.xutils.ext.framework.BaseApplication;
import com.lidroid.xutils.ext.globalexception.bean.TbExceptionInfo;
import com.lidroid.xutils.ext.globalexception.dao.GlobalExceptionDao;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * 全局异常处理：未捕获的异常和代码里报告的异常都保存到 globalExc.db，
 * 下次初始化时提交到服务器（GLOBAL_EXCEPTION_URL），提交成功后清空。
 * thread 为 null 表示代码报告的异常，只保存，不结束程序。
 */
public class GlobalException implements Thread.UncaughtExceptionHandler {

	private static GlobalException instance;

	private Context mctx;
	private GlobalExceptionDao dao;
	/**
	 * Previous default handler. It is null when none was installed before init, and then crashes
	 * are only stored.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** 保存时数据库本身出错会再报告到这里，避免循环 */
	private boolean saving = false;

	public static synchronized GlobalException getInstance() {
		if (instance == null) {
			instance = new GlobalException();
		}
		return instance;
	}

	public void init(Context ctx) {
		mctx = ctx;
		dao = DaoFactory.getInstance().getDaoInstance(GlobalExceptionDao.class);
		if (dao != null) {
			dao.init(ctx, BaseApplication.isDebug);
		}
		// Skips re-registration on a second init, so the remembered handler is never this
		// instance; otherwise uncaughtException would call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		commitSavedExceptions();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveException(ex);
		if (thread != null && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private synchronized void saveException(Throwable ex) {
		if (ex == null || dao == null || saving) {
			return;
		}
		saving = true;
		try {
			StringWriter writer = new StringWriter();
			// The full printStackTrace text, causes included, is what gets stored and later
			// uploaded.
			ex.printStackTrace(new PrintWriter(writer));
			TbExceptionInfo info = new TbExceptionInfo();
			info.setErrorMessage(writer.toString());
			dao.insertData(info);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally so that one failed insert does not block every later save.
			saving = false;
		}
	}

	/**
	 * 提交保存的异常日志，提交成功（有响应）后清空记录
	 */
	private void commitSavedExceptions() {
		if (dao == null) {
			return;
		}
		try {
			List<TbExceptionInfo> list = dao.queryAll();
			if (list == null || list.isEmpty()) {
				return;
			}
			StringBuilder exLog = new StringBuilder();
			for (TbExceptionInfo info : list) {
				// All stored traces are joined with newlines into a single upload.
				exLog.append(info.getErrorMessage()).append("\n");
			}
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Any non-null reply object counts as success. A null obj keeps the rows, so
					// they are sent again on the next init.
					if (msg.obj != null) {
						try {
							dao.deleteAllData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			new CommonAPI(mctx).requestGlobalExceptionCommit(exLog.toString(), 1, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
