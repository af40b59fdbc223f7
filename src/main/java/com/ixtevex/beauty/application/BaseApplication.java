/*
 * Holds process-wide state. In onCreate the application stores itself as the static instance and
 * starts a Baidu location request; the first usable result fills the static locationInfo and stops
 * the client. It also keeps a list of open activities: addActivity prunes and adds to it, and
 * finish closes them all at once. getInstance returns null until onCreate has run.
 */
package com.ixtevex.beauty.application;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用的 Application：保存打开的 Activity（可一次全部关闭）和定位得到的当前位置
 */
public class BaseApplication extends com.lidroid.xutils.ext.framework.BaseApplication {

	private static BaseApplication instance;

	/** 当前位置，定位成功前各项为 "" */
	public static LocationInfo locationInfo = new LocationInfo();

	private List<Activity> activityList = new ArrayList<Activity>();

	private LocationClient mLocationClient;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		startLocation();
	}

	/**
	 * 百度定位，得到结果后保存到 locationInfo 并停止
	 */
	private void startLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only GPS, network, offline and cached fixes are accepted. A null location or any
				// other type leaves locationInfo as it was, and the client keeps running, so a
				// later result can still arrive.
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation
						|| location.getLocType() == BDLocation.TypeCacheLocation)) {
					// Coordinates are stored as strings by concatenation, in the bd09ll system
					// requested in the options below.
					locationInfo.latitude = "" + location.getLatitude();
					locationInfo.longitude = "" + location.getLongitude();
					locationInfo.province = location.getProvince() != null ? location.getProvince() : "";
					// Stopping after the first accepted fix means the position is read once per
					// process and is not tracked afterwards.
					mLocationClient.stop();
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all"); // 结果包含地址信息（省份）
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/** 添加 Activity（已结束的从列表中去掉，同一个只保存一次） */
	public void addActivity(Activity activity) {
		// Activities that are already finishing are removed first, so the list does not fill with
		// dead entries. The contains check then blocks duplicates.
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/** 关闭所有保存的 Activity */
	public void finish() {
		// Activities that are already finishing are skipped. clear then empties the list,
		// including those entries.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/**
	 * 定位结果：经纬度和省份
	 */
	public static class LocationInfo {
		/**
		 * These fields have no setters. Only the location listener in the enclosing class writes
		 * them.
		 */
		private String latitude = "";
		private String longitude = "";
		private String province = "";

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getProvince() {
			return province;
		}
	}
}
