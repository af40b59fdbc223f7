/*
 * Shows a grid of 14 fixed categories that a new user toggles, then submits the chosen ones and
 * enters the main tab screen. The three arrays normalSrc, selectSrc and titles, plus the selected
 * flags, are parallel, and the grid position is their shared index. Taps flip selected[position]
 * and swap that cell's icon directly. The next button joins the selected types into a comma list
 * and sends it with the temp user id that the previous screen saved. The handler stores the
 * returned user info and opens IndexTabActivity.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiarySelectProjectAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.PlasticProjectInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.DiaryAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTagActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	GridView mGridView;
	List<PlasticProjectInfo> mList;
	DiarySelectProjectAdapter mAdapter;
	private DiaryAPI mDiaryAPI;
	/**
	 * Temporary holder that initData reuses while building each list item.
	 */
	PlasticProjectInfo bean;

	private Button register_tag_next_btn;
	private ImageView gvImgView;
	/**普通状态下的图片*/
	int[] normalSrc = {R.drawable.ic_type_yanbu_n,
			R.drawable.ic_type_mianbulunkuo_n, R.drawable.ic_type_bibu_n,
			R.drawable.ic_type_kouchun_n, R.drawable.ic_type_erbu_n,
			R.drawable.ic_type_xiongbu_n, R.drawable.ic_type_simi_n,
			R.drawable.ic_type_pifumeirong_n, R.drawable.ic_type_jianfei_n,
			R.drawable.ic_type_maofayizhi_n, R.drawable.ic_type_chuzhou_n,
			R.drawable.ic_type_zhushemeirong_n,
			R.drawable.ic_type_jiguangmeirong_n, R.drawable.ic_type_yachi_n};
	/**选中状态下的图片*/
	int[] selectSrc = {R.drawable.ic_type_yanbu_s, R.drawable.ic_type_mianbulunkuo_s, R.drawable.ic_type_bibu_s,
			R.drawable.ic_type_kouchun_s, R.drawable.ic_type_erbu_s, R.drawable.ic_type_xiongbu_s,
			R.drawable.ic_type_simi_s, R.drawable.ic_type_pifumeirong_s, R.drawable.ic_type_jianfei_s,
			R.drawable.ic_type_maofayizhi_s, R.drawable.ic_type_chuzhou_s, R.drawable.ic_type_zhushemeirong_s,
			R.drawable.ic_type_jiguangmeirong_s, R.drawable.ic_type_yachi_s};

	/**分类标题*/
	String[] titles = { "眼部", "面部轮廓", "鼻部", "口唇", "耳部", "胸部", "私密",
			"皮肤美容", "减肥塑形", "毛发移植", "除皱", "注射美容", "激光美容", "口腔美容" };


	/**
	 * Length 14 matches the icon and title arrays; the selection state lives here, not in the
	 * beans' checked flag.
	 */
	boolean[] selected = new boolean[14];

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_register_tag);
		stopReceiver();
		initView();
	}

	private void initView() {
		showTitle("选择自己关注的分类");
		showBackBtn(false);
		mGridView = (GridView) findViewById(R.id.register_tag_gv);
		register_tag_next_btn = (Button) findViewById(R.id.register_tag_next_btn);
		mList = new ArrayList<PlasticProjectInfo>();
		mAdapter = new DiarySelectProjectAdapter(this, mList);
		mDiaryAPI = new DiaryAPI(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		register_tag_next_btn.setOnClickListener(this);
		initData();
	}

	private void initData() {
		List<PlasticProjectInfo> list = new ArrayList<PlasticProjectInfo>();
		for (int i = 0; i < normalSrc.length; i++) {
			bean = new PlasticProjectInfo();
			bean.setTitle(titles[i]);
			// The type is derived from the index: position 0 gets "1" and position 13 gets "14".
			bean.setType(i + 1 + "");
			bean.setChecked(false);
			// Every item starts with its normal icon, matching the all-false selected array.
			bean.setImageView(getResources().getDrawable(normalSrc[i]));
			list.add(bean);
		}
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		gvImgView = (ImageView) v
				.findViewById(R.id.iv_diary_select_project_picture);
		// Only the tapped cell's ImageView is changed, and the adapter's items keep checked set to
		// false.
		if (selected[position]) {
			gvImgView.setImageDrawable(getResources().getDrawable(
					normalSrc[position]));
			selected[position] = false;
		} else {
			gvImgView.setImageDrawable(getResources().getDrawable(
					selectSrc[position]));
			selected[position] = true;
		}
	}

	@Override
	public void onClick(View v) {// 选择项目提交按钮
		switch (v.getId()) {
		case R.id.register_tag_next_btn:
			CommonUtils.addClickStatistics(this, "newuser_attention");
			boolean have = false;
			StringBuffer tagId = new StringBuffer();
			// Selecting positions 0 and 2 builds "1,3," here; the trailing comma is then dropped,
			// giving "1,3".
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					tagId.append(mList.get(i).getType()).append(",");
					have = true;
				}
			}
			if(have){
				// Reached only when at least one item was appended, so the buffer ends with a
				// comma that can be removed.
				tagId.delete(tagId.length()-1, tagId.length());
				submitTagData(tagId.toString());
			}else{
				ToastUtils.showShort(RegisterTagActivity.this, "请至少选择一项关注的分类");
			}
			break;
		}
	}
	
	private void submitTagData(String tagId){
		if (mDiaryAPI != null) {
			// The id is concatenated to a string; when it is empty, the submission is skipped with
			// no message.
			String halfUserTempId = sp.getHalfUserTempId()+"";
			if(!"".equals(halfUserTempId)){
				// 35 is returned as msg.what and matched in the handler.
				mDiaryAPI.submitTagData(halfUserTempId + "", tagId, 35, handler);
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String response = null;

			switch (msg.what) {
			case 35://完成用户选择关注类型
				response = (String) msg.obj;// 请求返回结果
				if (response != null && !"".equals(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						System.out.println(response);
						int status = jsonObject.optInt("status", 0);
						// Only status is checked here; the previous screen also requires result to
						// be 1.
						if (status == 1) {
							User parse = User.parse(jsonObject.optJSONObject("userinfo"));
							// The returned user is persisted before the main tabs open, and this
							// screen finishes so back does not return to it.
							UserInfoKeeper.writeUserInfo(RegisterTagActivity.this, parse);
							Intent intent = new Intent(RegisterTagActivity.this, IndexTabActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtils.showShort(RegisterTagActivity.this,
									R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						// A parse failure is only printed, and the user stays on the grid.
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(RegisterTagActivity.this,
							R.string.request_failed_hint);
				}
				break;

			default:
				break;
			}
		};
	};
}
