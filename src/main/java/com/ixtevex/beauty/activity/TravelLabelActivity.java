/*
 * Lets the user pick travel note labels: the bottom grid lists every available label and the top
 * grid holds the chosen ones, and both lists share the same TravelLabelInfo objects. Tapping a
 * bottom label toggles it in or out of the top list through addOrDeleteTopListData, and the click
 * flag on the shared object keeps both grids in step. Labels passed in as a "、"-joined string are
 * preselected the same way. The finish button writes the top list into sp and closes the screen,
 * and TravelCreateActivity reads that list on resume.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtevex.beauty.adapter.TravelLabelAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.TravelLabelInfo;
import com.ixtevex.beauty.net.api.TravelAPI;
import com.ixtevex.beauty.util.DataUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 游记标签页，添加或修改
 * 
 */
@SuppressLint("HandlerLeak")
public class TravelLabelActivity extends BaseActivity implements View.OnClickListener {
	GridView gvTop;
	GridView gvBottom;

	TravelLabelAdapter apTop;
	TravelLabelAdapter apBottom;
	/**
	 * Chosen labels; entries are the same objects held in bottomList.
	 */
	List<TravelLabelInfo> topList;
	List<TravelLabelInfo> bottomList;

	String titleName;
	/**
	 * Overwritten by the intent extra in onCreate, so it can become null; initData checks for
	 * that.
	 */
	String labelStr = "";
	TravelAPI mTravelAPI;
	RemindWindow mRemindWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_label);

		titleName = getIntent().getStringExtra("titleName");
		labelStr = getIntent().getStringExtra("labelStr");
		initView();
	}

	private void initView() {
		showTitle(titleName != null ? titleName : "添加标签");
		showBackBtn(true);
		showRightBtn("完成");

		gvTop = (GridView) findViewById(R.id.gv_travel_label_top);
		gvBottom = (GridView) findViewById(R.id.gv_travel_label_bottom);

		mTravelAPI = new TravelAPI(this);
		mRemindWindow = new RemindWindow(this);
		mRemindWindow.setTextShowName("", "是否放弃编辑", "否", "是");

		topList = new ArrayList<TravelLabelInfo>();
		apTop = new TravelLabelAdapter(this, topList, 0);
		gvTop.setAdapter(apTop);

		bottomList = new ArrayList<TravelLabelInfo>();
		apBottom = new TravelLabelAdapter(this, bottomList, 1);
		gvBottom.setAdapter(apBottom);

		gvTop.setOnItemClickListener(new TopOnItemClickListener());
		gvBottom.setOnItemClickListener(new BottomOnItemClickListener());
		ibtnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		// Only the top adapter reports close clicks; the listener resets the matching bottom
		// entries.
		apTop.setOnCloseClickListener(new TopOnCloseClickListener());
		mRemindWindow.setOnPositiveClickListener(new MyOnPositiveClickListener());

		initData();
	}

	private void initData() {
		List<TravelLabelInfo> list = DataUtils.getTravelLabelInfoList();
		bottomList.addAll(list);
		apBottom.notifyDataSetChanged();

		// 添加带进来的已选标签数据
		if (labelStr != null && !"".equals(labelStr)) {
			// Example: "A、B" gives {"A", "B"}, and each bottom label named A or B is toggled into
			// the top list.
			String[] array = labelStr.split("、");
			for (int i = 0; i < array.length; i++) {
				if (bottomList != null && !bottomList.isEmpty()) {
					for (int j = 0; j < bottomList.size(); j++) {
						if (array[i].equals(bottomList.get(j).getName())) {
							addOrDeleteTopListData(bottomList.get(j));
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			// 回退，弹窗提示编辑是否要放弃
			if (topList != null && !topList.isEmpty()) {
				if (mRemindWindow != null) {
					mRemindWindow.showWindow();
				}
			} else {
				finish();
			}
			break;
		case R.id.btn_right:
			// 完成
			if (topList == null || topList.isEmpty()) {
				ToastUtils.showShort(this, "请添加标签");
			} else {
				// Hands the selection to TravelCreateActivity, which reads it in onResume and then
				// clears it.
				sp.saveTravelCreateLabel(topList);
				finish();
			}
			break;
		}
	}

	/**
	 * 对添加的List数据的操作，包括添加与删除
	 * 
	 * @param info
	 */
	private void addOrDeleteTopListData(TravelLabelInfo info) {
		if (info != null) {
			// The click flag marks a label as chosen. Removal matches by type, not by identity,
			// and clears the flag on the passed object; adding resets the show flag first.
			if (info.isClick()) {
				// 被选中，删除相应数据
				if (topList != null && !topList.isEmpty()) {
					for (int i = 0; i < topList.size(); i++) {
						String type = topList.get(i).getType();
						if (type.equals(info.getType())) {
							topList.remove(i);
							info.setClick(false);
						}
					}
				}
			} else {
				// 未被选中，添加数据
				info.setShow(false);
				topList.add(info);
				info.setClick(true);
			}
			// Both grids refresh because the top list and the shared click flag may both have
			// changed.
			apTop.notifyDataSetChanged();
			apBottom.notifyDataSetChanged();
		}
	}

	class TopOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TravelLabelInfo info = (TravelLabelInfo) parent.getItemAtPosition(position);
			if (info != null) {
				// Tapping a chosen label only flips its show flag; the label stays in the top
				// list.
				if (info.isShow()) {
					info.setShow(false);
				} else {
					info.setShow(true);
				}
			}
			apTop.notifyDataSetChanged();
		}
	}

	class BottomOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TravelLabelInfo info = (TravelLabelInfo) parent.getItemAtPosition(position);
			if (info != null) {
				addOrDeleteTopListData(info);
			}
		}
	}

	class TopOnCloseClickListener implements TravelLabelAdapter.OnCloseClickListener {
		@Override
		public void onCloseClick(TravelLabelInfo info, View v) {
			if (bottomList == null || bottomList.isEmpty()) {
				return;
			} else {
				// Resets the click flag of every full-list label with the same type as the closed
				// one, so it can be selected again.
				for (int i = 0; i < bottomList.size(); i++) {
					String type = bottomList.get(i).getType();
					if (type.equals(info.getType())) {
						bottomList.get(i).setClick(false);
					}
				}
				apBottom.notifyDataSetChanged();
			}
		}
	}

	/** 放弃编辑窗口点击事件监听类 */
	class MyOnPositiveClickListener implements RemindWindow.OnPositiveClickListener {
		@Override
		public void onPositiveClick(View v, int flag) {
			// Confirming the discard prompt leaves without saving the selection to sp.
			mRemindWindow.dismissWindow();
			finish();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				if (result != null) {
					"".equals(result);
				}
				break;
			}
			// Any showing progress dialog is closed, whatever message arrives.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
}
