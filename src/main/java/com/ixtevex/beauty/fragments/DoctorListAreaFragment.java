/*
 * Shows a list of provinces loaded from the server and, when one is tapped, opens a
 * DoctorListFragment filtered by that province's area id. onCreateView labels the header with the
 * located province, binds an adapter to the shared mProvinceList and sends the request. The reply
 * comes back to the handler with what code 20 and is appended to that list. A row tap stores the
 * position in num, rebuilds the adapter with it, and asks the hosting DoctorListSearchActivity to
 * swap in the filtered doctor list.
 */
package com.ixtevex.beauty.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.DoctorListSearchActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DoctorListAreaAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.HospitalProvince;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.ActionAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListAreaFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView;
	private LinearLayout this_area_layout;
	private LinearLayout area_all_layout;
	private DoctorListAreaAdapter mAdapter;
	private String locationName;
	private TextView this_area_tv;
	private List<HospitalProvince> mProvinceList;
	ActionAPI mPrivilegeAPI;
	User user;

	/**
	 * Index of the tapped row, passed to each adapter built here; -1 means no row has been tapped
	 * yet.
	 */
	private int num = -1;

	public static DoctorListAreaFragment newInstance(Bundle args) {
		DoctorListAreaFragment fragment = new DoctorListAreaFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_doctor_list_area,
				null);
		
		// A null province becomes an empty label; BaseApplication.locationInfo itself must already
		// be set when this view is created.
		locationName = BaseApplication.locationInfo.getProvince()!=null ? BaseApplication.locationInfo.getProvince():"";

		mListView = (ListView) view
				.findViewById(R.id.fragment_doctor_list_area_listview);
		this_area_layout=(LinearLayout) view.findViewById(R.id.fragment_doctor_list_area_this_layout);
		area_all_layout=(LinearLayout) view.findViewById(R.id.fragment_doctor_list_area_all_layout);
		this_area_tv= (TextView) view.findViewById(R.id.fragment_doctor_list_area_this_tv);
		this_area_tv.setText(locationName);
        mPrivilegeAPI = new ActionAPI(getActivity());
		
		// requestConditionData reads user.id, so this must return a stored user.
		user = UserInfoKeeper.readUserInfo(getActivity());
		// The adapter holds this same list instance, so the handler fills it in place with addAll
		// rather than replacing it.
		mProvinceList = new ArrayList<HospitalProvince>();
		mAdapter = new DoctorListAreaAdapter(getActivity(), mProvinceList,num);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		area_all_layout.setOnClickListener(this);
		requestConditionData();
		return view;
	}
	
	private void requestConditionData() {
        if (mPrivilegeAPI != null) {
        	mPrivilegeAPI.requestActionMainConditionData(user.id, 20, handler);
        }
	}

	/**
	 * Built with no Looper argument, so it is bound to the thread that constructs the fragment;
	 * only what code 20 is handled.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				String response = (String) msg.obj;
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A missing status reads as 0 and is treated as a failure.
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							List<HospitalProvince> provinceList = HospitalProvince.parseList(jsonObject);
							// Rows are appended, not replaced, so each successful reply adds to
							// the list; a null or empty parse leaves it unchanged and shows no
							// toast.
							if (provinceList != null && !provinceList.isEmpty()) {
								mProvinceList.addAll(provinceList);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						// A malformed reply is only printed; unlike the other failures, no toast
						// is shown.
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		num = position;

		HospitalProvince hospitalProvince = mProvinceList.get(position);
		String hospitalProvinceId = hospitalProvince.areaId;

		clickArea(num, hospitalProvinceId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_doctor_list_area_all_layout:

			break;
		default:
			break;
		}
	}

	private void clickArea(int num, String hospitalProvinceId) {
		// The adapter is rebuilt with the new num instead of updating the old one, and setAdapter
		// rebinds the list so the chosen row is drawn by the new adapter.
		mAdapter = new DoctorListAreaAdapter(getActivity(), mProvinceList, num);
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);

		Bundle args = new Bundle();
		// DoctorListFragment reads this same "provinceId" key in both newInstance and onCreate.
		args.putString("provinceId", hospitalProvinceId);
		// The host must be a DoctorListSearchActivity, or the cast on the next line throws
		// ClassCastException.
		DoctorListFragment fragment = DoctorListFragment.newInstance(args);
		((DoctorListSearchActivity)getActivity()).switchContent(fragment);
	}
	
}
