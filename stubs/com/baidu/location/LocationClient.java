/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (a device service that
 * can't be had here). start() reports one fix to the registered listeners, on the main thread,
 * taken from the system property
 *     baidu.location=LATITUDE,LONGITUDE,PROVINCE,CITY    (e.g. -Dbaidu.location=39.9,116.4,北京,北京市)
 * Without the property (or with an unreadable one) no location is reported. stop() drops a fix
 * not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			if (location != null) {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Only one report is posted per start, whereas Baidu's client keeps reporting at the option's
	 * scan span when that is 1000 ms or more.
	 */
	public void start() {
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}

	private static BDLocation readLocation() {
		String value = System.getProperty("baidu.location");
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",", -1);
		try {
			return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
					parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : "");
		} catch (RuntimeException e) {
			return null;
		}
	}
}
