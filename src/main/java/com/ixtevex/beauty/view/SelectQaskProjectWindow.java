/*
 * Shows a popup, below an anchor view, for choosing a question category. It has two grids: a fixed
 * grid of 14 categories and a grid of hot projects supplied by the caller. The constructor builds
 * the category list, preselects an optional category, and creates both adapters and the popup
 * once. A click in either grid puts the item's title into the target TextView, reports a category
 * id to the registered listener, clears the checked state in the other grid and closes the popup.
 * showWindow toggles the popup and swaps the arrow image between up and down.
 */
package com.ixtevex.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiarySelectProjectAdapter;
import com.ixtevex.beauty.adapter.SelectQaskHotProjectAdapter;
import com.ixtevex.beauty.models.PlasticProjectInfo;
import com.ixtevex.beauty.models.QaskHotProject;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SelectQaskProjectWindow {
	
	Context context;
	
	GridView mGridView;
	GridView hotGridView;
	DiarySelectProjectAdapter mAdapter;
	
	// 判断itemGrid中是否被选择，true表示被选择了，false表示未被选择
	boolean []selected = new boolean[14]; 

	TextView tv;					// 选中项目后对tv进行赋值
	OnSelectQaskProjectListener selectProject;
	PopupWindow mPop;
	private SelectQaskHotProjectAdapter hotAdapter;
	private ImageView imgView;	// dismiss后改变此图片的背景
	private ImageView gvImgView;
	private List<QaskHotProject> mQaskHotProjectList;
	int wHeight = 1000;
	
	/**
	 * The category chosen before, or -1 for none; any other value is used 1-based to preselect
	 * cells of the 14-cell grid.
	 */
	int mQaskCategoryId = -1;
	/**
	 * Callback for a pick: a category cell passes its 1-based position (1 to 14); a hot project
	 * passes its id parsed as an int.
	 */
	public interface OnSelectQaskProjectListener {
		void OnSelectQaskProject(int categoryId);
	}
	
	PlasticProjectInfo bean;
	List<PlasticProjectInfo> mList;
	
	ViewGroup projectView;
	
	/**
	 * Index i of normalSrc, selectSrc, titles and the selected array describes one category, and
	 * initData gives it type i+1, so all four must keep the same length and order.
	 */
	int[]normalSrc = new int[]{
			R.drawable.ic_type_yanbu_n,R.drawable.ic_type_mianbulunkuo_n,
			R.drawable.ic_type_bibu_n,R.drawable.ic_type_kouchun_n,
			R.drawable.ic_type_erbu_n,R.drawable.ic_type_xiongbu_n,
			R.drawable.ic_type_simi_n,R.drawable.ic_type_pifumeirong_n,
			R.drawable.ic_type_jianfei_n,R.drawable.ic_type_maofayizhi_n,
			R.drawable.ic_type_chuzhou_n,R.drawable.ic_type_zhushemeirong_n,
			R.drawable.ic_type_jiguangmeirong_n,R.drawable.ic_type_yachi_n};
	
	int[]selectSrc = new int[]{
			R.drawable.ic_type_yanbu_s,R.drawable.ic_type_mianbulunkuo_s,
			R.drawable.ic_type_bibu_s,R.drawable.ic_type_kouchun_s,
			R.drawable.ic_type_erbu_s,R.drawable.ic_type_xiongbu_s,
			R.drawable.ic_type_simi_s,R.drawable.ic_type_pifumeirong_s,
			R.drawable.ic_type_jianfei_s,R.drawable.ic_type_maofayizhi_s,
			R.drawable.ic_type_chuzhou_s,R.drawable.ic_type_zhushemeirong_s,
			R.drawable.ic_type_jiguangmeirong_s,R.drawable.ic_type_yachi_s};

	String[] titles = new String[]{
			"眼部", "面部轮廓", "鼻部","口唇",
			"耳部", "胸部", "私密", 
			"皮肤美容", "减肥塑形", "毛发移植", 
			"除皱", "注射美容", "激光美容", 
			"口腔美容"};
	

	
	/**
	 * The popup is built at once here, so showWindow and the other methods can be called straight
	 * after construction.
	 */
	public SelectQaskProjectWindow(Context context, TextView tv, ImageView imgView, List<QaskHotProject> mQaskHotProjectList, int mQaskCategoryId) {
		
		this.context = context;
		
		mList = new ArrayList<PlasticProjectInfo>();
		
		this.imgView = imgView;
		this.mQaskCategoryId = mQaskCategoryId;
		// initData reads context and mQaskCategoryId, so both must be assigned before this call,
		// and it must run before mAdapter is created on mList.
		initData();
		System.out.println("初始化了数据");
		mAdapter = new DiarySelectProjectAdapter(context, mList);
		
		this.mQaskHotProjectList = mQaskHotProjectList;
		hotAdapter = new SelectQaskHotProjectAdapter(context, mQaskHotProjectList);
		
		this.tv = tv;
		
		if (null == mPop) {
			
			// The inflated root is kept in projectView because showWindow later replaces its
			// layout params.
			projectView = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_select_qask_project_window, null, true);
			mGridView = (GridView) projectView.findViewById(R.id.view_select_qask_project_window_gv);
			hotGridView = (GridView) projectView.findViewById(R.id.view_select_qask_project_window_hot_gv);
			mGridView.setAdapter(mAdapter);
			hotGridView.setAdapter(hotAdapter);
			
			mGridView.setOnItemClickListener(new MyOnItemClickListener());
			
			hotGridView.setOnItemClickListener(new MyHotOnItemClickListener());
	
			// The initial height is replaced on every showWindow call; setLocation can also change
			// the size.
			mPop = new PopupWindow(projectView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			mPop.setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
		}
		
		
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A category id of 3, for example, sets selected[2], so the third cell ("鼻部") starts out
		// checked; ids outside 1 to 14 throw ArrayIndexOutOfBoundsException.
		if(mQaskCategoryId != -1){
				selected[mQaskCategoryId-1] = true;
		}
		List<PlasticProjectInfo> plasticProjectList = new ArrayList<PlasticProjectInfo>();
		for (int i = 0; i < normalSrc.length; i++) {
			bean = new PlasticProjectInfo();
			bean.setTitle(titles[i]);
			// The type is stored as text, "1" to "14", and matches the position + 1 that the click
			// handler reports.
			bean.setType(i+1+"");
			bean.setImageView(context.getResources().getDrawable(normalSrc[i]));
			bean.setChecked(selected[i]);
			plasticProjectList.add(bean);
		}
		mList.addAll(plasticProjectList);
	}
	
	/**
	 * 显示popUpWindow
	 */
	public void showWindow(View dropView,ImageView imgView) {
		// The popup fills the screen below the anchor: on a 1920 px screen with the anchor at y
		// 300 and 120 px tall, the height is 1920 - 300 - 120 = 1500 and the top edge is at y 420.
		int selfHeight = dropView.getHeight();
		
		int[]location = new int[2];
		dropView.getLocationOnScreen(location); // 获取在屏幕中的位置
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		projectView.setLayoutParams(params);
		
		int windowHeight = context.getResources().getDisplayMetrics().heightPixels-location[1]-selfHeight;
		mPop.setHeight(windowHeight);
		
		// A second call while the popup is open closes it, so the same anchor click both opens and
		// closes it.
		if (mPop.isShowing()) {
			mPop.dismiss();
			// This changes the ImageView passed to showWindow; dismissWindow changes the one given
			// to the constructor.
			imgView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
		} else {
			if(mList != null && !mList.isEmpty()){
				mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
				mPop.showAtLocation(dropView, Gravity.TOP|Gravity.LEFT, location[0], location[1]+selfHeight); 
				imgView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));
			}else {
				ToastUtils.showShort(context, "无数据");
			}
		}
	}
	
	/**
	 * 设置dismiss时的监听器
	 * @param dismissListener
	 */
	public void setOnProjectDismissListener (PopupWindow.OnDismissListener dismissListener) {
		if (null != mPop) {
			mPop.setOnDismissListener(dismissListener);
		}
	}
	
	/**
	 * 关闭popUpWindow
	 */
	public void dismissWindow () {
		// Does nothing if the popup is not showing; it resets the arrow on the constructor's
		// imgView.
		if (mPop.isShowing()) {
			mPop.dismiss();
			imgView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
		}
	}
	
	/**
	 * 添加选中项的监听器
	 * @param listener
	 */
	public void setOnSelectQaskProjectListener (OnSelectQaskProjectListener listener) {
		selectProject = listener;
	}
	
	/**
	 * 设置窗口的宽和高
	 * @param widthMultiple 为屏幕宽度的乘数
	 * @param heightMultiple 为屏幕高度的乘数
	 */
	public void setLocation (float widthMultiple, float heightMultiple) {
		// Sizes are screen fractions truncated to int, so on a 1080 px wide screen a widthMultiple
		// of 0.5 gives 540 px.
		int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
		int windowHeight = context.getResources().getDisplayMetrics().heightPixels;
		mPop.setWidth((int) (windowWidth * widthMultiple));
		mPop.setHeight((int) (windowHeight * heightMultiple));
	}
	
	
	/**
	 * 点击发现常用项目
	 *
	 */
	class MyHotOnItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		
			// With no hot projects the click is ignored and the popup stays open.
			if (mQaskHotProjectList == null || mQaskHotProjectList.isEmpty()) {
				return;
			}
				QaskHotProject info = (QaskHotProject) parent.getItemAtPosition(position);
				String tempTitle = "";
				
				if (info.getTitle() != null) {
					tempTitle = info.getTitle();
	  			}
				// A hot project with no title leaves the text unchanged and reports nothing, but
				// it still toggles its checked state and closes the popup.
				if (tempTitle != null && !"".equals(tempTitle)) {
					tv.setText(tempTitle + "");
					if (selectProject != null) {
						// The hot project's id must be a decimal integer string, or parseInt
						// throws NumberFormatException.
						selectProject.OnSelectQaskProject(Integer.parseInt(info.getId()));
					}
				}

				// Clicking an unchecked item clears every item and then checks it, so at most one
				// stays checked; clicking a checked item only unchecks it.
				if (!info.getChecked()) {
					for (int i = 0; i < parent.getCount(); i++) {
						QaskHotProject pInfo = (QaskHotProject) parent.getItemAtPosition(i);
						pInfo.setChecked(false);
					}
					info.setChecked(true);			
				}else {
					info.setChecked(false);
				}
				
				// A hot pick clears all category cells, so only one of the two grids shows a
				// selection.
				for (int i = 0; i < mList.size (); i++) {
					PlasticProjectInfo pInfo = mList.get(i);
					pInfo.setChecked(false);
				}
				
				// 点击之后 刷新数据
				mAdapter.notifyDataSetChanged();
				dismissWindow();
			}
		}
		
		
	/**
	 * 点击项目
	 *
	 */
	class MyOnItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	
			// With an empty category list the click is ignored.
			if (mList == null || mList.isEmpty()) {
				return;
			}
			PlasticProjectInfo info = (PlasticProjectInfo) parent.getItemAtPosition(position);
			String tempTitle = "";
			
			if (info.getTitle() != null) {
				tempTitle = info.getTitle();
      		}
			if (tempTitle != null && !"".equals(tempTitle)) {
				tv.setText(tempTitle + "");
				if (selectProject != null) {
					// The reported id is position + 1, so the first cell reports 1 and the last of
					// the 14 cells reports 14.
					selectProject.OnSelectQaskProject(position + 1);
				}
			}
			if (!info.getChecked()) {
			for (int i = 0; i < parent.getCount(); i++) {
					PlasticProjectInfo pInfo = (PlasticProjectInfo) parent.getItemAtPosition(i);
					pInfo.setChecked(false);
				}
				info.setChecked(true);			
			}else {
				info.setChecked(false);
			}
			
			// Clearing the hot list keeps the selection in one grid only; the list may be null
			// because the caller supplies it.
			if (mQaskHotProjectList != null) {
				for (int i = 0; i < mQaskHotProjectList.size (); i++) {
					QaskHotProject pInfo = mQaskHotProjectList.get(i);
					pInfo.setChecked(false);
				}
			}
			
			// 点击之后 刷新数据
			mAdapter.notifyDataSetChanged();
			dismissWindow();
		}

	}
}
