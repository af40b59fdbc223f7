/*
 * Lets the user pick an institution by typing its name. On creation, a background thread loads the
 * full list from HospitalDao and posts it to the main-thread handler, which keeps it in allList
 * without showing it. Each edit of the text box filters allList by title substring and sends the
 * matches through the same handler, now with isSearch set, so they replace the displayed mList.
 * Tapping a row copies its title into the box; Save accepts only an exact title match among the
 * displayed rows and stores its id and title via sp.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiarySelectHospitalAdapter;
import com.ixtevex.beauty.db.HospitalDao;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DiarySelectHospitalInfo;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院
 */
@SuppressLint("HandlerLeak")
public class DiarySelectHospitalActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

	EditText etContent;
	MyListView mListView;
	/**
	 * Full institution list, filled once by the background load and only searched after that; the
	 * adapter shows mList.
	 */
	List<DiarySelectHospitalInfo> allList;
	List<DiarySelectHospitalInfo> mList;
	DiarySelectHospitalAdapter mAdapter;
	HospitalDao mHospitalDao;
	
	/**
	 * Stays false until the first non-empty search result. From then on, every what==1 message
	 * replaces the displayed list instead of extending allList.
	 */
	boolean isSearch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_select_hospital);
		
		initView();
	}

	private void initView() {
		showTitle("选择机构");
		showBackBtn(true);
		showRightWhite("保存");
		
		etContent = (EditText) findViewById(R.id.et_diary_select_hospital_content);
		mListView = (MyListView) findViewById(R.id.lv_diary_select_hospital_list);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		
		allList = new ArrayList<DiarySelectHospitalInfo>();
		mList = new ArrayList<DiarySelectHospitalInfo>();
		mAdapter = new DiarySelectHospitalAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mHospitalDao = new HospitalDao(this);
		
		btnWhiteBg.setOnClickListener(this);
		etContent.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
		
		initData();
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Shadows the field of the same name; the field is reached through
			// DiarySelectHospitalActivity.this.
			List<DiarySelectHospitalInfo> mList;
			switch (msg.what) {
			case 1:
				mList = (List<DiarySelectHospitalInfo>) msg.obj;
				// An empty or null payload changes nothing, so a load that returns no rows leaves
				// both lists as they were.
				if (mList != null && !mList.isEmpty()) {
					if (isSearch) {
						// 搜索结果替换上一次的结果
						DiarySelectHospitalActivity.this.mList.clear();
						DiarySelectHospitalActivity.this.mList.addAll(mList);
						mAdapter.notifyDataSetChanged();
					} else {
						DiarySelectHospitalActivity.this.allList.addAll(mList);
					}
				}
				
				break;
			}
		}
		
	};
	
	/**
	 * The DAO query runs off the main thread. Its result crosses back through handler, so the list
	 * is only touched on the UI thread.
	 */
	private void initData(){
		new Thread(){
			public void run() {
				List<DiarySelectHospitalInfo> mList = mHospitalDao.queryHospitalList();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mList;
				handler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 白色按钮,保存
		case R.id.btn_title_white_bg:
			String content = etContent.getText().toString().trim();
			// trim() never returns null, so the empty-string test is the one that matters here.
			if (content == null || "".equals(content)) {
				ToastUtils.showShort(this, "请输入机构名称");
				return;
			} else {
				String[] resultArray = getResultArray(content);
				if (resultArray != null && resultArray.length > 0) {
					// Stores {id, title} as given by getResultArray and closes the screen; "请选择机构"
					// is shown when the typed text matches no displayed row.
					sp.saveDiarySelectHospitalResult(new String[] { resultArray[0] + "", resultArray[1] + "" });
					finish();
				} else {
					ToastUtils.showShort(this, "请选择机构");
				}
			}
			
			break;
		}
	}

	/**
	 * 通过机构名称获取机构id
	 */
	private String[] getResultArray(String content) {
		// Searches mList, the rows currently shown, not allList; before any search has matched,
		// this always returns null.
		if (content != null && !"".equals(content) && mList != null && !mList.isEmpty()) {
			for (int i = 0; i < mList.size(); i++) {
				DiarySelectHospitalInfo info = mList.get(i);
				if (info != null) {
					// title is non-empty only when it equals content, so only an exact match
					// counts: typing "A医院" matches a row titled "A医院" but not "A医院分院".
					String title = content.equals(info.getTitle()) ? info.getTitle() : "";
					if (content.equals(title)) {
						// The + "" turns a null id or title into the text "null" rather than a
						// null element.
						return new String[] { info.getId() + "", info.getTitle() + ""};
					}
				}
			}
		}
		return null;
	}

	@Override
	public void afterTextChanged(Editable e) {
		String keyword = e.toString().trim();
		// A non-empty keyword filters. An empty box clears the shown rows directly, without going
		// through the handler.
		if (keyword != null && !"".equals(keyword)) {
			List<DiarySelectHospitalInfo> tempList = getSearchResultList(keyword);
			// When nothing matches, no message is sent and the previous matches stay on screen.
			if (tempList != null && !tempList.isEmpty()) {
				isSearch = true;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = tempList;
				handler.sendMessage(msg);
			}
		} else {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	private List<DiarySelectHospitalInfo> getSearchResultList(String keyword) {
		List<DiarySelectHospitalInfo> mList = new ArrayList<DiarySelectHospitalInfo>();
		if (keyword != null && !"".equals(keyword) && allList != null && !allList.isEmpty()) {
			for (int i = 0; i < allList.size(); i++) {
				DiarySelectHospitalInfo info = allList.get(i);
				if (info != null) {
					String title = info.getTitle() != null ? info.getTitle() : "";
					// Plain case-sensitive substring test; a null title becomes "" and matches
					// nothing.
					if (title.contains(keyword)) {
						mList.add(info);
					}
				}
			}
		}
		return mList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiarySelectHospitalInfo info = (DiarySelectHospitalInfo) parent.getItemAtPosition(position);
		if (info != null) {
			// Setting the text fires afterTextChanged again, so the list refilters to rows
			// containing the chosen title.
			etContent.setText(info.getTitle() + "");
		}
		
	}

}
