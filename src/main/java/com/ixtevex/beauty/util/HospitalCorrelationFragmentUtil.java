/*
 * Records which pager positions have been shown and tells an attached listener only the first time
 * each position is reached. attachOnHospitalCorrelationFragmentListener must run before the first
 * visit. Otherwise that position is still recorded and never reported.
 */
package com.ixtevex.beauty.util;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断分类详情中的页面是否被访问过
 * 
 */
@SuppressLint("UseSparseArrays")
public class HospitalCorrelationFragmentUtil {

	Map<Integer, String> recordMap = new HashMap<Integer, String>();

	public void addOnHospitalCorrelationFragmentListener(int position) {
		if (recordMap != null) {
			String page = recordMap.get(position);
			if (page == null || "".equals(page)) {

				if (mOnHospitalCorrelationFragmentListener != null) {
					mOnHospitalCorrelationFragmentListener
							.onHospitalCorrelationFragment(position);
				}
			}

			// Recorded whether or not a listener fired, so a listener attached later gets no
			// callback for this position.
			recordMap.put(position, position + "");
		}
	}

	public OnHospitalCorrelationFragmentListener mOnHospitalCorrelationFragmentListener;

	public interface OnHospitalCorrelationFragmentListener {

		public void onHospitalCorrelationFragment(int position);
	}
	
	public void attachOnHospitalCorrelationFragmentListener(Fragment fragment) {
		try {
			// A fragment that does not implement the interface is rejected with a
			// ClassCastException carrying a descriptive message.
			mOnHospitalCorrelationFragmentListener = (OnHospitalCorrelationFragmentListener) fragment;
		} catch (Exception e) {
			throw new ClassCastException(toString()
					+ " must implement OnHospitalCorrelationFragmentListener");
		}
	}
}
