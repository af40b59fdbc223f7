/*
 * Finds the city database file under a path built from the data directory and the package name.
 * When that file is missing, it first copies the bundled raw resource there, then opens the file
 * with SQLiteDatabase.openOrCreateDatabase. Every getDatabase call opens a new handle, which the
 * caller must close.
 */
package com.ixtevex.beauty.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixtevex.beauty.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SQLite管理工具类 
 * 
 */
public class SQLiteManager {
	
	private static final String CITY_DB_NAME = "daye.db";
	private static final int BUFFER_SIZE = 1024;
	private static final String PACKAGE_NAME = "com.ixtevex.beauty.activity";
	private static final String CITY_DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	
	private SQLiteDatabase mDatabase;
	private File mFile;
	private Context mContext;
	
	public SQLiteManager(Context context) {
		mContext = context;
	}
	
	/**
	 * 打开数据库 
	 */
	public SQLiteDatabase getDatabase() {
		return openDatabase(CITY_DB_PATH + "/" + CITY_DB_NAME);
	}
	
	private SQLiteDatabase openDatabase(String path) {
		mFile = new File(path);
		/* 如果数据库不存在，则从raw资源中取出db文件，push到path目录 */ 
		if (!mFile.exists()) {
			// Copies the resource in BUFFER_SIZE chunks; a 2500-byte file is written as 1024, 1024
			// and 452 bytes.
			InputStream inputstream = mContext.getResources().openRawResource(R.raw.daye);
			FileOutputStream fileouputstream;
			try {
				fileouputstream = new FileOutputStream(path);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = inputstream.read(buffer)) != -1) {
					fileouputstream.write(buffer, 0, count);
					fileouputstream.flush();
				}
				fileouputstream.close();
				inputstream.close();
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		} 
		mDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
		return mDatabase;
	}
}
