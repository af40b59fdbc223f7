/*
 * Reads province and city rows from the bundled SQLite database and turns them into Province and
 * City objects. Each query method gets a newly opened database from SQLiteManager.getDatabase and
 * runs a parameterized raw query. It closes the cursor and then the database, so no connection is
 * kept between calls. If the database cannot be opened, the list methods return an empty list and
 * the single-item methods return null.
 */
package com.ixtevex.beauty.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtevex.beauty.models.City;
import com.ixtevex.beauty.models.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询城市或省份的DAO 
 *  
 */
public class CityDao {
	private SQLiteManager mCityManager;
	private Context mContext;

	public CityDao(Context context) {
		mContext = context;
		mCityManager = new SQLiteManager(mContext);
	}
	/**
	 * 查询所有的省市 
	 */
	public List<Province> queryProvinceList() {
		// Builds the full province tree with one query over t_province, then one t_city query per
		// province keyed by its area_id, so N provinces cost N+1 queries on the same open handle.
		List<Province> provinceList = new ArrayList<Province>();
		String sql = "SELECT * FROM t_province";
		
		SQLiteDatabase db = mCityManager.getDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String areaId = cursor.getString(cursor.getColumnIndex("area_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				List<City> cityList = new ArrayList<City>();
				String citySql = "SELECT * FROM t_city WHERE province_id=?";
				// This query runs while the outer province cursor is still open, which is why the
				// database is closed only after both loops finish.
				Cursor cityCursor = db.rawQuery(citySql, new String[] { String.valueOf(areaId) });
				while (cityCursor.moveToNext()) {
					String cityAreaId = cityCursor.getString(cityCursor.getColumnIndex("area_id"));
					String cityName = cityCursor.getString(cityCursor.getColumnIndex("name"));
					String cityPrivinceId = cityCursor.getString(cityCursor.getColumnIndex("province_id"));
					City city = new City();
					city.areaId = cityAreaId;
					city.name = cityName;
					city.provinceId = cityPrivinceId;
					cityList.add(city);
				}
				if (cityCursor != null) {
					cityCursor.close();
				}
				Province province = new Province();
				province.areaId = areaId;
				province.name = name;
				province.cityList = cityList;
				provinceList.add(province);
			}
			if (cursor != null) {
				cursor.close();
			}
			// Closing releases the handle that getDatabase opened; the next call opens a new one.
			db.close();
		}
		return provinceList;
	}

	/**
	 * 查询省 
	 */
	public Province queryProvince(String areaId) {
		// A null id returns null before the database is touched.
		if (areaId == null) {
			return null;
		}
		Province province = null;
		SQLiteDatabase db = mCityManager.getDatabase();
		if (db != null) {
			String sql = "SELECT * FROM t_province WHERE area_id=?";
			Cursor cursor = db.rawQuery(sql, new String[] { areaId });
			// If several rows match, the loop keeps the last one; with no match, province stays
			// null.
			while (cursor.moveToNext()) {
				String provinceId = cursor.getString(cursor.getColumnIndex("province_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				province = new Province();
				province.areaId = provinceId;
				province.name = name;
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return province;
	}

	/**
	 * 查询城市集合 
	 */
	public List<City> queryCityList(String provinceId) {
		// Returns the cities whose province_id equals the argument; no matching rows and an
		// unopenable database both give an empty list.
		List<City> cityList = new ArrayList<City>();
		String sql = "SELECT * FROM t_city WHERE province_id=?";
		SQLiteDatabase db = mCityManager.getDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(provinceId) });

			while (cursor.moveToNext()) {
				String areaId = cursor.getString(cursor.getColumnIndex("area_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String proviceId = cursor.getString(cursor.getColumnIndex("province_id"));
				City city = new City();
				city.areaId = areaId;
				city.name = name;
				city.provinceId = proviceId;
				cityList.add(city);
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return cityList;
	}

	/**
	 * 查询某个城市
	 */
	public City queryCity(String areaId) {
		City city = null;
		// SQLite matches table names case-insensitively, so T_City names the same table as t_city.
		String sql = "SELECT * FROM T_City WHERE area_id=?";
		SQLiteDatabase db = mCityManager.getDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[]{areaId});
			// Only the first matching row is read; no match leaves city null.
			if (cursor.moveToNext()) {
				String cityAreaId = cursor.getString(cursor.getColumnIndex("area_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String provinceId = cursor.getString(cursor.getColumnIndex("province_id"));
				city = new City();
				city.areaId = cityAreaId;
				city.name = name;
				city.provinceId = provinceId;
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return city;
	}
	
}
