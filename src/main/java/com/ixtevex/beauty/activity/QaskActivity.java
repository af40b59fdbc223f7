/*
 * Lets the user pick a project category and submit a question in it. onCreate may preselect a
 * category from the intent and starts loading hot projects into mHotList. Tapping the project row
 * builds a SelectQaskProjectWindow on first use with that list and the current category, and its
 * callback updates mCategoryId. The submit button requires both a category and text, then posts
 * them. The handler uses code 1 for the hot-project load and code 2 for the submission.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.QaskHotProject;
import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.net.api.AbsCommonAPI;
import com.ixtevex.beauty.net.api.QaskAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.SelectQaskProjectWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问：选择项目分类(可由"question_category_id"和"type_name"预先选定)，填写问题后提交到ADD_QUESTION_URL
 */
@SuppressLint("HandlerLeak")
public class QaskActivity extends BaseActivity implements View.OnClickListener, CommonConstants,
		SelectQaskProjectWindow.OnSelectQaskProjectListener {

	LinearLayout llProject;
	TextView tvProject;
	ImageView ivArrow;
	EditText etContent;
	QaskAPI mQaskAPI;
	SelectQaskProjectWindow mProjectWindow;
	/**
	 * The code-1 reply fills this list in place; the same list object is handed to the project
	 * window.
	 */
	List<QaskHotProject> mHotList = new ArrayList<QaskHotProject>();
	/**
	 * -1 means no category is chosen, which blocks submission. It is also the getIntExtra default
	 * when no category is passed.
	 */
	int mCategoryId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qask);
		mCategoryId = getIntent().getIntExtra("question_category_id", -1);
		String typeName = getIntent().getStringExtra("type_name");

		showTitle("提问");
		showBackBtn(true);
		showRightWhite("提交");

		llProject = (LinearLayout) findViewById(R.id.ll_qask_project);
		tvProject = (TextView) findViewById(R.id.tv_qask_project);
		ivArrow = (ImageView) findViewById(R.id.iv_qask_project_arrow);
		etContent = (EditText) findViewById(R.id.et_qask_content);
		// The name is shown only when an id came with it, so a typeName without an id leaves the
		// row text unchanged.
		if (mCategoryId != -1 && typeName != null) {
			tvProject.setText(typeName);
		}

		llProject.setOnClickListener(this);
		btnWhiteBg.setOnClickListener(this);
		mQaskAPI = new QaskAPI(this);
		// This is sent once at creation. Its reply arrives on code 1, and any failure is ignored
		// without a toast.
		mQaskAPI.requestQaskHotProject(user.id, "", 1, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_qask_project:
			// The window is built on the first tap only, with the category that is current at that
			// time. Later taps reuse it, and selections reach this class through
			// OnSelectQaskProject.
			if (mProjectWindow == null) {
				mProjectWindow = new SelectQaskProjectWindow(this, tvProject, ivArrow, mHotList, mCategoryId);
				mProjectWindow.setOnSelectQaskProjectListener(this);
			}
			mProjectWindow.showWindow(llProject, ivArrow);
			break;
		case R.id.btn_title_white_bg:
			String content = etContent.getText().toString().trim();
			// The category is checked before the content, so with neither set only the project
			// prompt appears.
			if (mCategoryId == -1) {
				ToastUtils.showShort(this, "请选择项目");
				return;
			}
			if ("".equals(content)) {
				ToastUtils.showShort(this, "请输入问题内容");
				return;
			}
			dialog.show();
			String url = mQaskAPI.buildParams(ADD_QUESTION_URL, AbsCommonAPI.getParams(mQaskAPI.getRequestParams(), "UTF-8"));
			Map<String, String> postParams = new HashMap<String, String>();
			// The id is sent as text; for example, category 12 becomes "12".
			postParams.put("category_id", String.valueOf(mCategoryId));
			postParams.put("content", content);
			new RequestThread(url, postParams, 2, 2, handler).start();
			break;
		}
	}

	@Override
	public void OnSelectQaskProject(int categoryId) {
		mCategoryId = categoryId;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			// Failures here stay silent and leave mHotList as it was. The dialog is not touched
			// because this load never opened it.
			case 1: // 热门项目
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							List<QaskHotProject> hotList = QaskHotProject.parseList(jsonObject);
							if (hotList != null) {
								mHotList.addAll(hotList);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2: // 提交问题
				// The dialog is dismissed only here, because the submission is the only request
				// that showed it.
				dialog.dismiss();
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.optInt("status", 0) == 1) {
							ToastUtils.showShort(QaskActivity.this, "提问成功");
							finish();
						} else {
							ToastUtils.showShort(QaskActivity.this, R.string.submit_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShort(QaskActivity.this, R.string.submit_failed);
					}
				} else {
					ToastUtils.showShort(QaskActivity.this, R.string.network_connect_failed_hint);
				}
				break;
			}
		};
	};
}
