/*
 * Two-level picker for diary projects that keeps up to three chosen items. requestData asks
 * DiaryAPI for the tree. mHandler parses it, and initData fills the left ListView with top-level
 * items and the right ExpandableListView with the first item's getOneLevel groups, whose
 * getTwoLevel children are the pickable entries. Picking a child toggles it in resultList, shown
 * in the GridView. The selection state lives in each item's press flag, so the same objects are
 * shared by all three adapters. Save and the dialog's positive button write resultList to sp as a
 * seven-string array; setLastData reads positions from that array back to reselect items after
 * each load.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiarySelectPartLeftAdapter;
import com.ixtevex.beauty.adapter.DiarySelectPartResultAdapter;
import com.ixtevex.beauty.adapter.DiarySelectPartRightAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.DiarySelectPartInfo;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日记,选择从属项目
 */
public class DiarySelectPartActivity extends BaseActivity implements View.OnClickListener, RemindWindow.OnPositiveClickListener {

	ListView mListViewLeft;
	ExpandableListView mListViewRight;
	GridView mResultView;
	
	DiarySelectPartLeftAdapter leftLevelAdapter; // 顶级列表适配器
	DiarySelectPartRightAdapter rightLevelAdapter; // 二级列表适配器
	DiarySelectPartResultAdapter mResultAdapter; // 顶部列表适配器
	
	List<DiarySelectPartInfo> leftLevelList; // 顶级数据集合,第二级数据集合,顶部数据集合
	List<DiarySelectPartInfo> rightLevelList;
	List<DiarySelectPartInfo> resultList;
	
	DiaryAPI mDiaryAPI;
	
	/**
	 * Cap on resultList size, enforced in addOrDeleteTopListData and quoted in its toast.
	 */
	final int SELECT_MAX = 3;
	/**
	 * Shown by the back button when something is already selected; its positive action saves and
	 * finishes.
	 */
	RemindWindow mRemindWindow; // 确认对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_select_part);
		
		initView();
	}

	private void initView() {
		showTitle("选择项目");
		showBackBtn(true);
		showLoadView(true);
		showRightWhite("保存");
		
		mListViewLeft = (ListView) findViewById(R.id.lv_plastic_project_select_zero);
		mListViewRight = (ExpandableListView) findViewById(R.id.lv_plastic_project_select_right);
		mResultView = (GridView) findViewById(R.id.gv_diary_select_part_result);
		
		// 初始化
		ShareSDK.initSDK(this, true);
		mDiaryAPI = new DiaryAPI(this);
		
		leftLevelList = new ArrayList<DiarySelectPartInfo>();
		rightLevelList = new ArrayList<DiarySelectPartInfo>();
		resultList = new ArrayList<DiarySelectPartInfo>();
		
		mRemindWindow = new RemindWindow(this);
		mRemindWindow.setTextShowName("", "已经选择了项目,是否放弃?", "否", "是");
		
		// 顶级,二级,最终结果
		leftLevelAdapter = new DiarySelectPartLeftAdapter(this, leftLevelList);
		rightLevelAdapter = new DiarySelectPartRightAdapter(this, rightLevelList);
		mResultAdapter = new DiarySelectPartResultAdapter(this, resultList);
		
		mListViewLeft.setAdapter(leftLevelAdapter);
		mListViewRight.setAdapter(rightLevelAdapter);
		mResultView.setAdapter(mResultAdapter);
		
		mListViewLeft.setOnItemClickListener(leftLevelOnItemClickListener);
		mListViewRight.setOnChildClickListener(rightLevelChildClickListener);
		
		mResultAdapter.setOnCloseClickListener(new ResultOnCloseClickListener());
		
		btnWhiteBg.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
		mRemindWindow.setOnPositiveClickListener(this);
		
		requestData();
	}
	
	/**
	 * Handles the DiaryAPI response posted with what == 1. The payload is the raw JSON text.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			String result = null;
			JSONObject jsonObject = null;
			switch (msg.what) {
			case 1:
				result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					try {
						jsonObject = new JSONObject(result);
						// A missing status reads as 0, so only an explicit status of 1 builds the
						// tree.
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							List<DiarySelectPartInfo> mList = DiarySelectPartInfo.parseList(jsonObject);
							initData(mList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The loading view is hidden whether parsing succeeded, failed, or the response
				// was empty.
				showLoadView(false);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back with a non-empty selection asks first; with nothing chosen it just closes.
		case R.id.title_bar_left:
			if (resultList != null && !resultList.isEmpty()) {
				if (mRemindWindow != null) {
					mRemindWindow.showWindow();
				}
			} else {
				finish();
			}
			break;
		// 白色按钮,保存
		case R.id.btn_title_white_bg:
			if (resultList != null && !resultList.isEmpty()) {
				sp.saveDiarySelectPartResult(getResultArray(resultList));
				finish();
			} else {
				ToastUtils.showShort(this, "请至少选择一个手术项目");
			}

			break;
		}
	}

	/**
	 * Joins each field of the chosen items. Example: ids 5 and 9 titled A and B give {"", fids,
	 * "5,9", "A+B", lefts, groups, children}. Element 0 is always "", and elements 4 to 6 are the
	 * positions setLastData reads back.
	 */
	private String[] getResultArray(List<DiarySelectPartInfo> mList) {
		StringBuffer sbFid = new StringBuffer();
		StringBuffer sbId = new StringBuffer();
		StringBuffer sbTitle = new StringBuffer();
		StringBuffer sbLeftPosition = new StringBuffer();
		StringBuffer sbRightGroupPosition = new StringBuffer();
		StringBuffer sbRightChildPosition = new StringBuffer();
		
		if (mList != null && !mList.isEmpty()) {
			for (int i = 0; i < mList.size(); i++) {
				DiarySelectPartInfo info = mList.get(i);
				if (info != null) {
					sbFid.append(info.getFid()).append(",");
					sbId.append(info.getId()).append(",");
					sbTitle.append(info.getTitle()).append("+");
					sbLeftPosition.append(info.getLeftPosition()).append(",");
					sbRightGroupPosition.append(info.getRightGroupPosition()).append(",");
					sbRightChildPosition.append(info.getRightChildPosition()).append(",");
				}
			}
			// Each loop pass leaves one trailing separator; these deletes drop it. They sit inside
			// the non-empty check because an empty buffer has nothing to trim.
			sbFid.delete(sbFid.length() - 1, sbFid.length());
			sbId.delete(sbId.length() - 1, sbId.length());
			sbTitle.delete(sbTitle.length() - 1, sbTitle.length());
			sbLeftPosition.delete(sbLeftPosition.length() - 1, sbLeftPosition.length());
			sbRightGroupPosition.delete(sbRightGroupPosition.length() - 1, sbRightGroupPosition.length());
			sbRightChildPosition.delete(sbRightChildPosition.length() - 1, sbRightChildPosition.length());
		}
		
		return new String[] { "", sbFid.toString(), sbId.toString(), sbTitle.toString(), sbLeftPosition.toString(), sbRightGroupPosition.toString(), sbRightChildPosition.toString() };
	}

	/**
	 * 初始化数据
	 */
	int leftPosition = 0;
	private void initData(List<DiarySelectPartInfo> mList) {
		if (mList != null && !mList.isEmpty()) {
			leftLevelList.addAll(mList);
			// 第一项默认选中
			leftLevelList.get(0).setPress(true);
			leftLevelAdapter.notifyDataSetChanged();
			List<DiarySelectPartInfo> list = leftLevelList.get(0).getOneLevel();
			if (list != null && !list.isEmpty()) {
				rightLevelList.addAll(list);
			}
		}
		// Runs after the tree is in place, because restoring indexes into leftLevelList.
		setLastData();
	}

	private void requestData() {
		if (mDiaryAPI != null) {
			mDiaryAPI.requestDiarySelectPartData(1, mHandler);
		}
	}

	/**
	 * 左边列表点击事件
	 */
	AdapterView.OnItemClickListener leftLevelOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DiarySelectPartInfo groupBean = (DiarySelectPartInfo) parent.getItemAtPosition(position);
			if (groupBean != null) {
				// Only the tapped item keeps press set; all other left items are cleared so one
				// stays highlighted.
				leftPosition = position;
				groupBean.setPress(true);
				for (int i = 0; i < leftLevelList.size(); i++) {
					if (i != position) {
						leftLevelList.get(i).setPress(false);
					}
				}
				leftLevelAdapter.notifyDataSetChanged();
				List<DiarySelectPartInfo> childList = groupBean.getOneLevel();
				if (childList != null && !childList.isEmpty()) {
					if (!rightLevelList.isEmpty()) {
						rightLevelList.clear();
					}
					rightLevelList.addAll(childList);
					rightLevelAdapter.notifyDataSetChanged();
					// The right pane then gets a new adapter over the same refilled list.
					rightLevelAdapter = new DiarySelectPartRightAdapter(DiarySelectPartActivity.this, rightLevelList);
					mListViewRight.setAdapter(rightLevelAdapter);
				}
			}
		}

	};

	/**
	 * 右边列表点击事件
	 */
	ExpandableListView.OnChildClickListener rightLevelChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			DiarySelectPartInfo childBean = (DiarySelectPartInfo) parent.getItemAtPosition(childPosition);
			if (childBean != null) {
				// Resolves the child through
				// rightLevelList[groupPosition].getTwoLevel()[childPosition]. The group's id
				// becomes the child's fid, and the three positions are passed as strings for
				// saving.
				addOrDeleteTopListData(rightLevelList.get(groupPosition).getId(), rightLevelList.get(groupPosition).getTwoLevel().get(childPosition), leftPosition + "", groupPosition + "", childPosition + "");
			}
			// Returning true marks the click as consumed.
			return true;
		}
		
	};

	/**
	 * 添加或者删除顶部列表的数据
	 * fid 上一级id,left,right,position
	 */
	private void addOrDeleteTopListData(String fid, DiarySelectPartInfo info, String leftPosition, String rightGroupPosition, String rightChildPosition) {
		if (info != null) {
			// The press flag is the selection state. A pressed item is removed by matching title,
			// and an unpressed one is added if there is room.
			if (info.isPress()) {
				if (resultList != null && !resultList.isEmpty()) {
					for (int i = 0; i < resultList.size(); i++) {
						String type = resultList.get(i).getTitle();
						if (type.equals(info.getTitle())) {
							resultList.remove(i);
							info.setPress(false);
						}
					}
				}
			} else {
				// Example: with 3 items already chosen, a fourth tap only shows the toast and
				// nothing is added or pressed.
				if (resultList.size() < SELECT_MAX) {
					info.setFid(fid);
					info.setLeftPosition(leftPosition);
					info.setRightGroupPosition(rightGroupPosition);
					info.setRightChildPosition(rightChildPosition);
					resultList.add(info);
					info.setPress(true);
				} else {
					ToastUtils.showShort(this, "最多只能选" + SELECT_MAX + "个手术项目哦");
				}
			}
			// All three panes are refreshed because the press flag on the shared item shows in
			// both lists and the grid.
			rightLevelAdapter.notifyDataSetChanged();
			leftLevelAdapter.notifyDataSetChanged();
			mResultAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 顶部GridView监听
	 */
	class ResultOnCloseClickListener implements DiarySelectPartResultAdapter.OnCloseClickListener {

		/**
		 * Runs when an entry's close control in the result grid is used. It walks every top, group
		 * and child item and clears press on each whose title equals the closed one, so
		 * same-titled entries in other groups unmark too. resultList itself is not touched here.
		 */
		@Override
		public void onCloseClick(DiarySelectPartInfo info, View v) {
			if (leftLevelList != null && !leftLevelList.isEmpty()) {
				for (int x = 0; x < leftLevelList.size(); x++) {
					List<DiarySelectPartInfo> mList = leftLevelList.get(x).getOneLevel();
					for (int i = 0; i < mList.size(); i++) {
						List<DiarySelectPartInfo> tempList = mList.get(i).getTwoLevel();
						if (tempList != null && !tempList.isEmpty()) {
							for (int j = 0; j < tempList.size(); j++) {
								String tempTitle = tempList.get(j).getTitle();
								if (tempTitle.equals(info.getTitle())) {
									tempList.get(j).setPress(false);
								}
							}
						}
					}
				}
				rightLevelAdapter.notifyDataSetChanged();
				leftLevelAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onPositiveClick(View v, int flag) {
		// The positive button saves the current selection and closes, the same as Save but without
		// the non-empty check.
		sp.saveDiarySelectPartResult(getResultArray(resultList));
		finish();
	}

	/**
	 * 获取保存信息
	 */
	private void setLastData() {
		// result[4] to result[6] are the comma-joined left, group and child positions written by
		// getResultArray.
		String[] result = sp.getDiarySelectPartResult();
		if (result != null) {
			String[] arrayLeft = result[4].split(",");
			String[] arrayRightGroup = result[5].split(",");
			String[] arrayRightChild = result[6].split(",");
			
			// Example: saved "0,2", "1,0" and "3,4" restore the child at (0,1,3) and the one at
			// (2,0,4). Freshly loaded items are unpressed, so each call adds, subject to the
			// SELECT_MAX cap.
			for (int i = 0; i < arrayLeft.length; i++) {
				try {
					DiarySelectPartInfo groupBean = leftLevelList.get(Integer.valueOf(arrayLeft[i]));
					DiarySelectPartInfo childBean = groupBean.getOneLevel().get(Integer.valueOf(arrayRightGroup[i]));
					addOrDeleteTopListData(childBean.getId(), (DiarySelectPartInfo) groupBean.getOneLevel().get(Integer.valueOf(arrayRightGroup[i])).getTwoLevel().get(Integer.valueOf(arrayRightChild[i])), arrayLeft[i], arrayRightGroup[i], arrayRightChild[i]);
				} catch (IndexOutOfBoundsException e) {
					// Saved positions that no longer exist in the loaded tree are skipped.
				}
			}
			
		}
	}

}
