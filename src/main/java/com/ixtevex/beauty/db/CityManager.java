/*
 * Provides a SQLiteDatabase for the bundled city data, stored under the app's data directory. On
 * first use, getDatabase copies the raw resource R.raw.city into that path byte for byte and then
 * opens the file. Later calls open the existing copy without copying it again.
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

public class CityManager {
	private static final String CITY_DB_NAME = "city.db";
	private static final String PACKAGE_NAME = "com.ixtevex.beauty.activity";
	/**
	 * Built from the data directory and the package name, for example "/data" + "/data" +
	 * "/com.ixtevex.beauty.activity".
	 */
	private static final String CITY_DB_PATH = "/data" 
			+ Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	
	private static final int BUFFER_SIZE = 1024;
	
	private Context mContext;
	
	private SQLiteDatabase mDatabase;
	
	/**
	 * Holds the file from the last openDatabase call; whether that path exists decides if the copy
	 * runs.
	 */
	private File mFile;

	public CityManager(Context context) {
		this.mContext = context;
	}
	
	/**
	 * get city database
	 */
	public SQLiteDatabase getDatabase() {
		return openDatabase(CITY_DB_PATH + "/" + CITY_DB_NAME);
	}
	
	/**
	 * Open database, copying it from the raw resource first if it does not exist
	 * 
	 * @param fileName
	 */
	private SQLiteDatabase openDatabase(String fileName) {
		SQLiteDatabase sqLiteDatabase = null;
		mFile = new File(fileName);
		// Only a missing file triggers the copy; an existing file is opened whatever its contents.
		if(!mFile.exists()) {
			InputStream inputStream = mContext.getResources().openRawResource(R.raw.city);
			try {
				FileOutputStream fos = new FileOutputStream(fileName);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// Reads up to 1024 bytes at a time until read returns -1 at the end of the
				// resource.
				while((count = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
				fos.close();
				inputStream.close();
			} catch (FileNotFoundException e) {
				// When the copy fails, the method returns null without opening anything, so
				// callers must handle a null database.
				return sqLiteDatabase;
			} catch (IOException e) {
				return sqLiteDatabase;
			}
		}
		// Each call opens a new handle and stores it in mDatabase, replacing the previous
		// reference.
		mDatabase = SQLiteDatabase.openOrCreateDatabase(fileName, null);
		sqLiteDatabase = mDatabase;
		return sqLiteDatabase;
	}
}
