/*
 * Shows case categories as a two-level expandable list and swaps the matching CaseListFragment
 * into PlasticCaseIndexActivity when a category is chosen. onCreateView starts
 * GetCaseCategoryThread, which signs and sends the request, parses the reply and posts 4097 with
 * the CategoryList, 4098 on a bad status or bad JSON, or 4096 when no usable response came back.
 * mHandler stores the result in mCategoryList, which both list listeners index by group and child
 * position, and opens the first group. Expanding a group collapses the others, and only group 0
 * loads its cases on expand.
 */
package com.ixtevex.beauty.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.PlasticCaseIndexActivity;
import com.ixtevex.beauty.activity.PlasticCaseSearchActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.CategoryExpandableListAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.Category;
import com.ixtevex.beauty.models.CategoryList;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategotyListFragment extends Fragment implements View.OnClickListener, CommonConstants{
	
	private ImageView iv_search;
	private ExpandableListView expand_categoty_list;
	/**
	 * Stays null until a 4097 message arrives; both listeners index into it.
	 */
	private List<Category> mCategoryList;
	
	private WeakHandler mHandler = new WeakHandler(this){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// network failure
			case 4096:
				ToastUtils.showShort(getActivity(), R.string.network_connect_failed_hint);
				break;
			// categories loaded
			case 4097:
				CategoryList categoryList = (CategoryList) msg.obj;
				// A null CategoryList leaves the list empty and shows no message.
				if (null != categoryList) {
					mCategoryList = categoryList.categoryList;
					try{
						CategoryExpandableListAdapter categoryListAdapter = new CategoryExpandableListAdapter(getActivity(), mCategoryList);
						expand_categoty_list.setAdapter(categoryListAdapter);
					}catch(Exception e){
					}
					// Expanding group 0 fires mOnCategoryExpandListener, which loads that
					// category's cases, so the first screen fills itself once categories arrive.
					if (null != mCategoryList && mCategoryList.size()>0 && null != expand_categoty_list) {
						try{
							expand_categoty_list.expandGroup(0);
						}catch(Exception e){
							
						}
					}
				}
				break;
			// server rejected the request or sent bad data
			case 4098:
				ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
				break;
			default:
				break;
			}
		};
	};
	
	public static CategotyListFragment newInstance(Bundle args) {
		final CategotyListFragment f = new CategotyListFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nav_categoty, null);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		expand_categoty_list = (ExpandableListView) view.findViewById(R.id.expand_categoty_list);
		// The thread is started before the listeners are set; its result only reaches the list
		// through mHandler.
		new GetCaseCategoryThread().start();
		iv_search.setOnClickListener(this);
		expand_categoty_list.setOnChildClickListener(mOnCategoryChildClickListener);
		expand_categoty_list.setOnGroupExpandListener(mOnCategoryExpandListener);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			Intent searchIntent = new Intent(getActivity(), PlasticCaseSearchActivity.class);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	private class GetCaseCategoryThread extends Thread{
		
		@Override
		public void run() {
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(
					0, 10);
			String staticStr = "YOUR_API_SALT";
			// access token: MD5 of timestamp plus salt, followed by the timestamp
			String accessToken = MD5Utils.getMD5(timestamp +staticStr, 2) + timestamp;
			PushToken pushToken = PushTokenKeeper.readPushToken(getActivity());
			String cannel_id = "" + pushToken.getChannelId();
			String user_id = "" + pushToken.getUserId();
			
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("access_token", accessToken);
			paramsMap.put("cannel_id", cannel_id);
			paramsMap.put("user_id", user_id);
			paramsMap.put("version", CommonUtils.getAppVersion(getActivity()));
			String response = HttpUtils.requestGet("http://m.beautyclinic.example/index.php?app=gmuappaca&mod=NewsApp&act=appgetcat&sjbb=1", paramsMap, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			
			// Null or the text "failed" counts as a network failure (4096). An empty string goes
			// on to the parser, whose JSONException gives 4098.
			if (response != null && !"failed".equals(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.optInt("status", 0); 
					if (status == 1) {
						CategoryList categoryList = CategoryList.parse(jsonObject);
						Message categoryMessage = mHandler.obtainMessage(4097, categoryList);
						mHandler.sendMessage(categoryMessage);
					} else {
						mHandler.sendEmptyMessage(4098);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(4098);
				}
			} else {
				mHandler.sendEmptyMessage(4096);
			}
		}
	}
	
	private ExpandableListView.OnGroupExpandListener mOnCategoryExpandListener = new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapses every other group so at most one stays open.
			for(int i =0; i<  mCategoryList.size(); i++){
				if(groupPosition != i){
					expand_categoty_list.collapseGroup(i);
				}
			}
			// Of the groups, only the first loads cases when expanded; the others just show their
			// children.
			if (groupPosition == 0) {
				Category category = mCategoryList.get(groupPosition);
				int categoryId = category.id;
				Bundle bundle = new Bundle();
				// The key must match the "category_id" that CaseListFragment.onCreate reads.
				bundle.putInt("category_id", categoryId);
				CaseListFragment categoryFragment = CaseListFragment.newInstance(bundle);
				((PlasticCaseIndexActivity) getActivity()).switchContent(categoryFragment, category);
			}
		}
	};
	
	private ExpandableListView.OnChildClickListener mOnCategoryChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Looks up the child in the group's own categoryList; group 1, child 2 gives the third
			// subcategory of the second top-level category.
			Category category = mCategoryList.get(groupPosition).categoryList.get(childPosition);
			int categoryId = category.id;
			Bundle bundle = new Bundle();
			bundle.putInt("category_id", categoryId);
			CaseListFragment categoryFragment = CaseListFragment.newInstance(bundle);
			((PlasticCaseIndexActivity) getActivity()).switchContent(categoryFragment, category);
			// Returning true marks the click as handled.
			return true;
		}
	};
	
}
