/*
 * Shows a full-screen popup with two linked lists, provinces and their cities, filled once from
 * CityDao when the window is built. The first province is preselected and its cities fill the
 * second list; tapping a province moves the check mark and swaps in that province's cities.
 * Tapping a city records its name and id, writes "province city" into the TextView last passed to
 * showWindow, reports all four values to the registered listener and closes the popup. The back
 * key also closes it.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.CityListAdapter;
import com.ixtevex.beauty.adapter.ProvinceListAdapter;
import com.ixtevex.beauty.db.CityDao;
import com.ixtevex.beauty.models.City;
import com.ixtevex.beauty.models.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @描述:自定义省市区区域选择框
 */
public class SelectAreaWindow {

	/**
	 * When null, initView returns at once and mPop stays null, so showWindow and dismissWindow do
	 * nothing.
	 */
	private Context mContext;

	private PopupWindow mPop;

	private ListView lvProvince;

	private ListView lvCity;

	private List<Province> mProvinceList;

	private List<City> mCityList;

	private ProvinceListAdapter mProvinceAdapter;

	private CityListAdapter mCityAdapter;

	/**
	 * Set only by showWindow; a city picked before any showWindow call updates no text.
	 */
	private TextView showView;

	/**
	 * Current selection: the province fields are set by setData and by province taps, the city
	 * fields only by city taps.
	 */
	private String mProvinceName;
	private String mProvinceId;
	private String mCityId;
	private String mCityName;
	private View view;

	public SelectAreaWindow(Context mContext) {
		super();

		this.mContext = mContext;

		initView();
	}

	private void initView() {

		if (mContext == null)
			return;

		view = LayoutInflater.from(mContext).inflate(R.layout.view_province_city_list, null);

		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 设置显示和隐藏动画
		mPop.setAnimationStyle(R.style.SelectAreaPopupWindowAnimation);

		// 设置点击外边缘,PoPupWindow消失
		mPop.setBackgroundDrawable(new BitmapDrawable());

		// Focus lets the popup's content view receive key events, which the back-key handling on
		// the view relies on.
		mPop.setFocusable(true);

		mPop.setTouchable(true);

		mPop.setOutsideTouchable(false);

		view.setOnKeyListener(new MyViewOnKeyListener());

		lvProvince = (ListView) view.findViewById(R.id.lv_province_list);
		lvCity = (ListView) view.findViewById(R.id.lv_city_list);

		// These lists are handed to the adapters by reference, so they are changed in place and
		// followed by notifyDataSetChanged rather than reassigned.
		mProvinceList = new ArrayList<Province>();
		mCityList = new ArrayList<City>();

		mProvinceAdapter = new ProvinceListAdapter(mContext, mProvinceList);
		mCityAdapter = new CityListAdapter(mContext, mCityList);

		lvProvince.setAdapter(mProvinceAdapter);
		lvCity.setAdapter(mCityAdapter);

		mProvinceAdapter.setOnItemClickListener(myProvinceItemClickListener);
		mCityAdapter.setOnItemClickListener(myCityItemClickListener);

		setData();
	}

	private void setData() {
		CityDao cityDao = new CityDao(mContext);

		if (cityDao == null)
			return;

		List<Province> queryProvinceList = cityDao.queryProvinceList();

		if (queryProvinceList == null || queryProvinceList.isEmpty())
			return;

		mProvinceList.addAll(queryProvinceList);

		// The first province is the default selection, so its id and name are reported even if the
		// user never taps a province.
		Province province = mProvinceList.get(0);

		if (province == null)
			return;

		mProvinceId = province.areaId;
		mProvinceName = province.name;

		// Uses the same isCheck flag that setProvinceListCheckStatus keeps exclusive on later
		// taps.
		province.isCheck = true;

		mProvinceAdapter.notifyDataSetChanged();

		List<City> cityList = province.cityList;

		if (cityList != null && !cityList.isEmpty()) {
			mCityList.addAll(cityList);

			mCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 省级区域列表点击事件
	 */
	private ProvinceListAdapter.OnItemClickListener myProvinceItemClickListener = new ProvinceListAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {

			Province province = mProvinceList.get(position);

			mProvinceId = province.areaId;
			mProvinceName = province.name;

			setProvinceListCheckStatus(position);

			mProvinceAdapter.notifyDataSetChanged();

			List<City> tempCity = province.cityList;

			// If the tapped province has no cities, the city list keeps the previous province's
			// entries.
			if (tempCity != null && !tempCity.isEmpty()) {
				mCityList.clear();

				mCityList.addAll(tempCity);

				mCityAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 设置省级地址选中状态
	 * 
	 * @param position
	 */
	private void setProvinceListCheckStatus(int position) {
		if (mProvinceList == null || mProvinceList.isEmpty())
			return;

		// Leaves exactly one province flagged; a position outside the list clears every flag.
		for (int i = 0; i < mProvinceList.size(); i++) {
			if (i == position)
				mProvinceList.get(i).isCheck = true;
			else
				mProvinceList.get(i).isCheck = false;
		}
	}

	/**
	 * 市级区域列表点击事件
	 */
	private CityListAdapter.OnItemClickListener myCityItemClickListener = new CityListAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			City city = mCityList.get(position);

			mCityId = city.areaId;
			mCityName = city.name;

			// Text is written only when both names are non-empty, but the listener below is called
			// either way.
			if (showView != null && mProvinceName != null && !"".equals(mProvinceName) && mCityName != null
					&& !"".equals(mCityName)) {
				showView.setText(mProvinceName + " " + mCityName);
			}

			if (onAreaResultClickListener != null) {
				onAreaResultClickListener.onAreaResultClick(mProvinceName, mProvinceId, mCityName, mCityId);
			}

			dismissWindow();
		}
	};

	/**
	 * popupwindow点击事件处理
	 * 
	 */
	class MyViewOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK: // 返回键

					dismissWindow();

					break;
				case KeyEvent.KEYCODE_HOME: // Home键
					break;
				case KeyEvent.KEYCODE_MENU: // 任务键
					break;

				default:
					break;
				}
			}
			// Returning false lets the key event continue to other handlers even after the back
			// key dismissed the window.
			return false;
		}
	}

	OnAreaResultClickListener onAreaResultClickListener;

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setOnAreaResultClickListener(OnAreaResultClickListener onAreaResultClickListener) {
		this.onAreaResultClickListener = onAreaResultClickListener;
	}

	public interface OnAreaResultClickListener {
		/**
		 * 省市区选择完成回调
		 * 
		 * @param province
		 *            : 省级区域名称
		 * @param provinceId
		 *            ：省级区域ID
		 * @param city
		 *            ： 市级区域名称
		 * @param cityId
		 *            ：市级区域ID
		 */
		public void onAreaResultClick(String province, String provinceId, String city, String cityId);
	}

	public void showWindow(View view) {

		// The anchor is cast to TextView, so it must be one; it also becomes the target for the
		// chosen names.
		showView = (TextView) view;

		if (mPop != null) {

			// Acts as a toggle: a second call while shown closes the popup instead of reopening
			// it.
			if (mPop.isShowing())
				mPop.dismiss();
			else
				mPop.showAtLocation(showView, Gravity.CENTER, 0, 0);
		}
	}

	public void dismissWindow() {
		if (mPop != null) {

			if (mPop.isShowing())
				mPop.dismiss();
		}
	}

}
