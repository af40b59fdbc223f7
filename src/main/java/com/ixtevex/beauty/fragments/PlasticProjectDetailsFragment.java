/*
 * Shows the detail fields of one project in a fragment, taking the data from a serialized "bean"
 * argument or, when that is absent, requesting it with the "oneLevelId" and "twoLevelId"
 * arguments. onCreateView binds the views through initView, then either fills them at once with
 * initData or has PlasticProjectAPI send the reply to mHandler, which parses it into info and
 * calls initData. initData posts a runnable that measures the laid-out line count of tvFx and
 * sends it back as message 4, which stores it in defaultLine and collapses longer text to MaxLine
 * lines with a toggle. Clicks on the toggle expand or collapse that text, and clicks on the
 * introduction and knowledge rows open other activities built from info.
 */
package com.ixtevex.beauty.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.ActionRemarkDetailsActivity;
import com.ixtevex.beauty.activity.PlasticProjectCommonActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticProjectDetailsInfo;
import com.ixtevex.beauty.net.api.PlasticProjectAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：整形项目详情fragment
 */
public class PlasticProjectDetailsFragment extends Fragment implements
		View.OnClickListener, CommonConstants {

	@SuppressWarnings("unused")
	private static final String TAG = "PlasticProjectDetailsFragment";
	/**
	 * Created in initView; requestFragmentData sends nothing while it is null.
	 */
	private PlasticProjectAPI mPlasticProjectAPI;

	private ImageView ivLoading;

	// 获取上一级参数
	private String oneLevelId, twoLevelId;

	// 项目介绍和常识入口布局
	private LinearLayout llTopIntroduce, llLookCommon;

	// 文本控件
	private TextView tvTopIntroduce, tvLookCommon, tvFxMore;

	// 详情信息切换控件
	private TextView tvXg, tvJssd, tvLc, tvShxx, tvJg, tvSyrq, tvYd, tvQd,
			tvFx;

	/**
	 * Line count tvFx is cut to when collapsed, and also the threshold above which the toggle
	 * appears.
	 */
	private int MaxLine = 2; // 设置textview最大显示行数

	/**
	 * Full line count of tvFx, set only when message 4 arrives; expanding restores this count, and
	 * it stays 0 until then.
	 */
	private int defaultLine;

	/**
	 * True while tvFx shows all its lines; each toggle click flips it after updating the view.
	 */
	private boolean isUnfold = false; // 设置textview展开与隐藏(默认false)

	// 数据对象
	private PlasticProjectDetailsInfo info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_plastic_project_details,
				null);
		initView(view);
		// If info is already set when the view is built again, the stored data is reused and no
		// request is sent.
		if (info == null) {
			info = (PlasticProjectDetailsInfo) getArguments().getSerializable(
					"bean");
			if (info != null) {
				initData(info);
				ivLoading.setVisibility(View.GONE);
			} else {
				// Ids are read only when no bean was passed; if either is null or empty,
				// requestFragmentData sends nothing and the loading image stays visible.
				oneLevelId = getArguments().getString("oneLevelId");
				twoLevelId = getArguments().getString("twoLevelId");
				requestFragmentData(oneLevelId, twoLevelId);
			}
		} else {
			initData(info);
			ivLoading.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 方法说明：初始化view
	 * 
	 * @return void
	 * @param v
	 */
	private void initView(View v) {
		// 加载缓冲动画
		ivLoading = (ImageView) v.findViewById(R.id.iv_loading);
		// The cast below needs this resource to be an AnimationDrawable; it keeps animating until
		// a reply or bean hides the image.
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading
				.getDrawable();
		animationDrawable.start();
		llTopIntroduce = (LinearLayout) v.findViewById(R.id.ll_fragment_des);
		tvTopIntroduce = (TextView) v.findViewById(R.id.tv_fragment_des);
		llLookCommon = (LinearLayout) v
				.findViewById(R.id.ll_fragment_details_look_common);
		tvLookCommon = (TextView) v
				.findViewById(R.id.tv_fragment_details_look_common_content);
		tvXg = (TextView) v.findViewById(R.id.tv_fragment_details_xg_content);
		tvJssd = (TextView) v
				.findViewById(R.id.tv_fragment_details_jssd_content);
		tvLc = (TextView) v.findViewById(R.id.tv_fragment_details_lc_content);
		tvShxx = (TextView) v
				.findViewById(R.id.tv_fragment_details_shxx_content);
		tvJg = (TextView) v.findViewById(R.id.tv_fragment_details_jg_content);
		tvSyrq = (TextView) v
				.findViewById(R.id.tv_fragment_details_syrq_content);
		tvYd = (TextView) v.findViewById(R.id.tv_fragment_details_yd_content);
		tvQd = (TextView) v.findViewById(R.id.tv_fragment_details_qd_content);
		tvFx = (TextView) v.findViewById(R.id.tv_fragment_details_fx_content);
		tvFxMore = (TextView) v
				.findViewById(R.id.tv_fragment_details_fx_more);
		tvFxMore.setOnClickListener(this);
		llTopIntroduce.setOnClickListener(this);
		llLookCommon.setOnClickListener(this);
		mPlasticProjectAPI = new PlasticProjectAPI(getActivity());
	}

	/**
	 * 方法说明：请求Fragment数据
	 */
	private void requestFragmentData(String oneLevelId, String twoLevelId) {
		// Both ids must be non-null and non-empty; the reply comes back to mHandler, which treats
		// what == 1 as the JSON response.
		if (mPlasticProjectAPI != null && oneLevelId != null
				&& !"".equals(oneLevelId) && twoLevelId != null
				&& !"".equals(twoLevelId)) {
			mPlasticProjectAPI.requestPlasticProjectDetails(oneLevelId,
					twoLevelId, 1, mHandler);
		}
	}

	/**
	 * 方法说明：初始化数据
	 */
	private void initData(PlasticProjectDetailsInfo info) {
		// Each field counts as absent when it is null or the literal text "null", and an absent
		// field is shown as empty text.
		if (info != null) {
			String strTopIntroduce = info.getDesNote();
			String strSg = info.getDetailsXg();
			String strJssd = info.getDetailsJssd();
			String strLc = info.getDetailsLc();
			String strShxx = info.getDetailsShxx();
			String strJg = info.getDetailsRange();
			String strSyrq = info.getDetailsSyrq();
			String strYd = info.getDetailsYd();
			String strQd = info.getDetailsQd();
			String strFx = info.getDetailsFx();
			String strTitle = info.getDetailsTitle();
			List<PlasticProjectDetailsInfo> commonList = info.getCommonList();
			if (strTopIntroduce == null || "null".equals(strTopIntroduce)
					|| "".equals(strTopIntroduce)) {
				// When a description exists, only a fixed label is shown here; the description
				// itself is opened by clicking the row.
				llTopIntroduce.setVisibility(View.GONE);
			} else {
				tvTopIntroduce.setText("查看项目介绍");
			}
			// The knowledge row is hidden for a null or empty list, though its label below is
			// still set from the title.
			if (commonList == null || commonList.isEmpty()) {
				llLookCommon.setVisibility(View.GONE);
			}
			tvXg.setText(strSg == null || "null".equals(strSg) ? "" : strSg);
			tvJssd.setText(strJssd == null || "null".equals(strJssd) ? ""
					: strJssd);
			tvLc.setText(strLc == null || "null".equals(strLc) ? "" : strLc);
			tvShxx.setText(strShxx == null || "null".equals(strShxx) ? ""
					: strShxx);
			tvJg.setText(strJg == null || "null".equals(strJg) ? "" : strJg);
			tvSyrq.setText(strSyrq == null || "null".equals(strSyrq) ? ""
					: strSyrq);
			// Yd, Qd and Fx are rendered as HTML while the others are plain text; Fx is trimmed
			// first so surrounding whitespace adds no lines to the measured count.
			tvYd.setText(strYd == null || "null".equals(strYd) ? ""
					: Html.fromHtml(strYd));
			tvQd.setText(strQd == null || "null".equals(strQd) ? ""
					: Html.fromHtml(strQd));
			tvFx.setText(strFx == null || "null".equals(strFx) ? ""
					: Html.fromHtml(strFx.trim()));
			tvLookCommon.setText(strTitle == null || "null".equals(strTitle) ? ""
					: "查看" + strTitle + "常识");
			// getLineCount is only meaningful after layout, so the count is read in a posted
			// runnable and delivered to mHandler as message 4.
			tvFx.post(new Runnable() {
				public void run() {
					int lineCount = tvFx.getLineCount(); // 获取实际的行数
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = lineCount;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * 方法说明：设置TextView的显示状态
	 */
	private void setFxTextViewState(int lineCount) {
		// Collapses only text longer than MaxLine: 5 lines becomes 2 with an ending ellipsis and a
		// visible toggle, while 2 or fewer lines leave both untouched.
		if (lineCount > MaxLine) {
			tvFx.setLines(MaxLine);
			tvFx.setEllipsize(TextUtils.TruncateAt.END);
			tvFxMore.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fragment_details_fx_more:
			// changeLookMoreState gets isUnfold before it flips, so expanding passes false and
			// shows the collapse label with the up arrow.
			if (!isUnfold) {
				tvFx.setLines(defaultLine);
				changeLookMoreState(tvFxMore, isUnfold);
				isUnfold = true;
			} else {
				tvFx.setLines(MaxLine);
				changeLookMoreState(tvFxMore, isUnfold);
				isUnfold = false;
			}
			break;
		case R.id.ll_fragment_des: // 点击查看项目描述
			if (info != null) {
				// Null title, note or style become empty strings before
				// CommonUtils.getWebViewString builds the page text for the detail activity.
				String title = info.getDesTitle() != null ? info.getDesTitle()
						: "";
				String content = info.getDesNote() != null ? info.getDesNote()
						: "";
				String style = info.getStyle() != null ? info.getStyle() : "";
				Intent intentInternet = new Intent(getActivity(),
						ActionRemarkDetailsActivity.class);
				intentInternet.putExtra("title", "项目介绍");
				intentInternet.putExtra("action_remark_details",
						CommonUtils.getWebViewString(title, content, style));
				startActivity(intentInternet);
			}
			break;
		case R.id.ll_fragment_details_look_common: // 查看常识
			// The analytics event with the device id is sent on every click, even when info is
			// null and nothing opens.
			Map<String, String> clickMap2 = new HashMap<>();
			clickMap2.put("device_id", CommonUtils.getIMEICode(getActivity()));
			MobclickAgent.onEvent(getActivity(), "item_article", clickMap2);
			if (info != null) {
				Intent intentCommon = new Intent(getActivity(),
						PlasticProjectCommonActivity.class);
				// The whole info object goes as the "bean" extra, the same key onCreateView reads
				// with getSerializable.
				intentCommon.putExtra("bean", info);
				startActivity(intentCommon);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 方法说明：修改文字状态和箭头指向
	 * 
	 * @param view
	 * @param isOpen
	 * @return void
	 */
	private void changeLookMoreState(TextView view, boolean isOpen) {
		Drawable drawable;
		// isOpen false means the text is being expanded, so the label switches to
		// fragment_details_sq with an up arrow; true switches back to fragment_details_xsgd with a
		// down arrow.
		if (!isOpen) {
			view.setText(getResources().getString(R.string.fragment_details_sq));
			drawable = getResources().getDrawable(
					R.drawable.fragment_details_up_arrow);

		} else {
			view.setText(getResources().getString(
					R.string.fragment_details_xsgd));
			drawable = getResources().getDrawable(
					R.drawable.fragment_details_down_arrow);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size before it is placed on the right.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		view.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Handler处理数据通信
	 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// Message 4 comes from the runnable posted in initData and carries the measured
				// line count in arg1.
				defaultLine = msg.arg1;
				setFxTextViewState(defaultLine); // 设置产品描述显示状态
				break;
			case 1:
				// The reply text arrives in msg.obj; only status 1 replaces info and refreshes the
				// views, an empty reply shows a toast, and malformed JSON is only logged.
				String strJson = (String) msg.obj;
				if (!TextUtils.isEmpty(strJson)) {
					try {
						JSONObject jsonObject = new JSONObject(strJson);
						int statusCode = jsonObject.optInt("status", 0);
						if (statusCode == 1) {
							info = PlasticProjectDetailsInfo.parse(jsonObject);
							if (info != null) {
								initData(info);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(getActivity(),
							R.string.request_failed_hint);
				}
				// The loading image is hidden after every reply of this kind, whatever its
				// outcome.
				ivLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

}
