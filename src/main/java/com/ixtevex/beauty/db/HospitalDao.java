/*
 * Reads every hospital's id and title from the local hospital table through SQLiteManager and
 * returns them as DiarySelectHospitalInfo items in row order.
 */
package com.ixtevex.beauty.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtevex.beauty.models.DiarySelectHospitalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询本地数据库（daye.db 的 t_hospital 表）中医院的DAO
 */
public class HospitalDao {
	private SQLiteManager mManager;

	public HospitalDao(Context context) {
		mManager = new SQLiteManager(context);
	}

	/**
	 * 查询所有医院
	 */
	public List<DiarySelectHospitalInfo> queryHospitalList() {
		List<DiarySelectHospitalInfo> list = new ArrayList<DiarySelectHospitalInfo>();
		SQLiteDatabase db = mManager.getDatabase();
		// If SQLiteManager returns no database, the result is an empty list, never null.
		if (db != null) {
			Cursor cursor = db.rawQuery("SELECT id, title FROM t_hospital", null);
			while (cursor.moveToNext()) {
				DiarySelectHospitalInfo info = new DiarySelectHospitalInfo();
				info.setId(cursor.getString(cursor.getColumnIndex("id")));
				info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				list.add(info);
			}
			// The cursor and the database are both closed once every row is copied. The returned
			// list holds plain strings and keeps no link to either.
			cursor.close();
			db.close();
		}
		return list;
	}
}
