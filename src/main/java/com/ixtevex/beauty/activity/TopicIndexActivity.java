/*
 * Shows a paged list of circle topics, with a tab that swaps in a diary adapter. onCreate,
 * onRefresh and onLoadMore each start a GetTopicListThread for a page index. The thread sends an
 * HTTP GET, turns the pinned "toplist" entries and the regular "list" entries into CircleTopic
 * objects, and posts them to mHandler. handleMessage then closes the pull header or footer and
 * replaces or extends mTopicItemList. Two fields decide how a result is applied: mLoadMode (1
 * refresh, 2 load more) and mListFlag (1 topics, 2 diary).
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiaryListAdapter;
import com.ixtevex.beauty.adapter.TopicListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.CircleTopic;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every header button and as the pull-refresh and load-more
 * listener of lv_data_list.
 */
public class TopicIndexActivity extends Activity implements View.OnClickListener, MyListView.OnListLoadListener,CommonConstants{
	/**
	 * Self reference used as the Context inside anonymous and inner classes, where "this" would
	 * mean the inner object.
	 */
	private TopicIndexActivity mActivity;
	private TextView tv_topic;
	private TextView tv_diary;
	private MyListView lv_data_list;
	private TopicListAdapter mTopicListAdapter;
	private DiaryListAdapter mDiaryListAdapter;
	/**
	 * Set from the server's "nowPage" value and compared with mTopicTotalPage to decide whether
	 * the list footer may load more.
	 */
	private int mTopicCurrentPage;
	// 头帖贴内容总页数
	private int mTopicTotalPage;
	// 帖子总数
	private int mTopicTotal;
	/**
	 * The same list instance is handed to mTopicListAdapter, so the handler's clear and addAll
	 * followed by notifyDataSetChanged are what the adapter shows.
	 */
	private List<CircleTopic> mTopicItemList = new ArrayList<CircleTopic>();
	/**
	 * 1 while the topics tab is active, 2 while the diary tab is active; refresh, load-more and
	 * item clicks act only when it is 1.
	 */
	private int mListFlag;
	//上拉加载数据为2， 下拉刷新数据为1，初始显示为1
	private int mLoadMode;
	//加载中显示
	private View view_loading;
	//加载失败显示
	private View view_load_failed;
	//帖子页码
	private int mTopicPageIndex = 1;
	//每页显示10条数据
	private int mTopicPageSize = 10;
	/**
	 * Receives every result of GetTopicListThread: 4096 means failure, 4097 carries a
	 * List<CircleTopic> in msg.obj, and 4098 only shows a no-data toast.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The pull header or footer is closed before the switch, so a failed request stops the
			// spinner too. Only a refresh updates the shown refresh time.
			if (mLoadMode == 1) {
				lv_data_list.stopRefresh();
				String refreshTime = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				lv_data_list.setRefreshTime(refreshTime);
			} else if (mLoadMode == 2) {
				lv_data_list.stopLoadMore();
			}
			switch (msg.what) {
			//请求数据失败
			case 4096:
				ToastUtils.showShort(mActivity, R.string.load_failed);
				// 加载更多失败时回退页码，下次上拉重新请求同一页
				if (mLoadMode == 2 && mTopicPageIndex > 1) {
					mTopicPageIndex = mTopicPageIndex - 1;
				}
				view_loading.setVisibility(View.GONE);
				view_load_failed.setVisibility(View.VISIBLE);
				break;
			//帖子列表
			case 4097:
				view_loading.setVisibility(View.GONE);
				view_load_failed.setVisibility(View.GONE);
				// A refresh replaces the list and a load-more appends to it. For example, page 1
				// gives 10 items, then load-more of page 2 with 10 more leaves 20 shown.
				if (mLoadMode == 1) {
					mTopicItemList.clear();
				}
				mTopicItemList.addAll((List<CircleTopic>) msg.obj);
				mTopicListAdapter.notifyDataSetChanged();
				// The footer stays enabled only while the server reports more pages. For example,
				// nowPage 2 of totalPages 3 enables it, and nowPage 3 of 3 disables it.
				if (mTopicCurrentPage < mTopicTotalPage) {
					lv_data_list.setPullLoadEnable(true);
				} else {
					lv_data_list.setPullLoadEnable(false);
				}
				break;
			case 4098:
				ToastUtils.showShort(mActivity, R.string.no_data);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_circle);
		ImageView iv_back = (ImageView) this.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		ImageView iv_right = (ImageView) this.findViewById(R.id.iv_right);
		tv_topic = (TextView) findViewById(R.id.tv_topic);
		tv_diary = (TextView) findViewById(R.id.tv_diary);
		TextView tv_related_with_me = (TextView) findViewById(R.id.tv_related_with_me);
		lv_data_list = (MyListView) this.findViewById(R.id.lv_data_list);
		view_loading = findViewById(R.id.view_loading);
		ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// Starting the frame animation is posted to the view's queue instead of run directly in
		// onCreate, because an AnimationDrawable started before its view is attached to a window
		// may not play.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		iv_loading.post(new Runnable() {

			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		view_load_failed = findViewById(R.id.view_load_failed);
		tv_title.setText(R.string.circle);
		iv_right.setVisibility(View.VISIBLE);
		lv_data_list.setPullRefreshEnable(true);
		// Load-more stays off until the first response shows that the current page is below the
		// total page count.
		lv_data_list.setPullLoadEnable(false);
		String refreshTime = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		lv_data_list.setRefreshTime(refreshTime);
		view_loading.setVisibility(View.VISIBLE);
		// The first load counts as a refresh, so the handler clears the list and closes the header
		// when the result arrives.
		mLoadMode = 1;
		mListFlag = 1;
		mTopicPageIndex = 1;
		mTopicPageSize = 10;
		// The token is computed from this timestamp, and both are sent together, so each request
		// needs a fresh pair built from the same value.
		String timestamp = String.valueOf(System.currentTimeMillis());
		String accessToken = CommonUtils.getAccessToken(timestamp, "YOUR_ACCESS_TOKEN_KEY");
		String userId = "456";
		new GetTopicListThread(timestamp, accessToken, userId, mTopicPageIndex, mTopicPageSize).start();
		iv_back.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tv_topic.setOnClickListener(this);
		tv_diary.setOnClickListener(this);
		tv_related_with_me.setOnClickListener(this);
		view_load_failed.setOnClickListener(this);
		mTopicListAdapter = new TopicListAdapter(mActivity, mTopicItemList, lv_data_list);
		lv_data_list.setAdapter(mTopicListAdapter);
		lv_data_list.setOnItemClickListener(mOnListItemClickListener);
		lv_data_list.setOnListLoadListener(this);
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topic:// 话题
			tv_topic.setBackgroundResource(R.drawable.shape_bg_gray_20);
			tv_diary.setBackgroundColor(Color.WHITE);
			mListFlag = 1;
			// Returning to topics reattaches the kept adapter and list without a new request, so
			// the topics loaded before the switch reappear.
			lv_data_list.setAdapter(mTopicListAdapter);
			break;
		case R.id.tv_diary: // 日记
			tv_topic.setBackgroundColor(Color.WHITE);
			tv_diary.setBackgroundResource(R.drawable.shape_bg_gray_20);
			mListFlag = 2;
			// Each tap on the diary tab builds a new DiaryListAdapter; topic data in
			// mTopicItemList is left untouched.
			mDiaryListAdapter = new DiaryListAdapter(mActivity);
			lv_data_list.setAdapter(mDiaryListAdapter);
			break;
		case R.id.tv_related_with_me: // 与我相关
			ToastUtils.showShort(mActivity, R.string.related_with_me);
			break;
		case R.id.iv_back: // 返回
			finish();
			break;
		case R.id.iv_right: // 分类
			Intent intent_primary_type = new Intent(this, TopicPrimaryTypeActivity.class);
			startActivity(intent_primary_type);
			break;
		case R.id.view_load_failed: // 重新加载
			// Retry goes through onRefresh, so it restarts from page 1 in refresh mode instead of
			// repeating the failed page.
			view_load_failed.setVisibility(View.GONE);
			view_loading.setVisibility(View.VISIBLE);
			onRefresh();
			break;
		default:
			break;
		}
	}

	// 顶部list控件条目的点击事件
	private AdapterView.OnItemClickListener mOnListItemClickListener = new AdapterView.OnItemClickListener() {

		/**
		 * parent: 发生点击动作的AdapterView； view: 在AdapterView中被点击的视图（它是由adapter提供的一个视图）；
		 * position: 视图在adapter中的位置； id: 被点击元素的行id。
		 * */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mListFlag == 1) { //显示帖子
				// List positions are one ahead of mTopicItemList indexes: position 1 opens the
				// first topic, at index 0.
				CircleTopic topicItem = mTopicItemList.get(position - 1);
				Intent intent_topic_details = new Intent(mActivity, TopicDetailsActivity.class);
				intent_topic_details.putExtra("topicItem", topicItem);
				startActivity(intent_topic_details);
			}
		}
	};

	@Override
	public void onRefresh() {
		// Set before the tab check so the handler, or the header close in the diary branch, treats
		// this as a refresh.
		mLoadMode = 1;
		// Refresh and load-more only fetch topics. In the diary tab they set mLoadMode and close
		// the pull header or footer at once.
		if (mListFlag == 1) { //刷新显示帖子
			mTopicPageIndex = 1;
			mTopicPageSize = 10;
			String timestamp = String.valueOf(System.currentTimeMillis());
			String accessToken = CommonUtils.getAccessToken(timestamp, "YOUR_ACCESS_TOKEN_KEY");
			String userId = "456";
			new GetTopicListThread(timestamp, accessToken, userId, mTopicPageIndex, mTopicPageSize).start();
		} else {
			lv_data_list.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		mLoadMode = 2;
		if (mListFlag == 1) { //加载更多显示帖子
			// The index moves forward before the request. If it fails, the handler steps it back:
			// a failed page 2 resets the index to 1, so the next pull asks for page 2 again.
			mTopicPageIndex = mTopicPageIndex + 1;
			mTopicPageSize = 10;
			String timestamp = String.valueOf(System.currentTimeMillis());
			String accessToken = CommonUtils.getAccessToken(timestamp, "YOUR_ACCESS_TOKEN_KEY");
			String userId = "456";
			new GetTopicListThread(timestamp, accessToken, userId, mTopicPageIndex, mTopicPageSize).start();
		} else {
			lv_data_list.stopLoadMore();
		}
	}
	
	// 向服务器请求圈子话题列表数据
	private class GetTopicListThread extends Thread {
		/**
		 * Request values are copied when the thread is built, so later changes to the activity's
		 * page fields do not affect a request already started.
		 */
		private String mTimestamp;
		private String mAccessToken;
		private String mUserId;
		private int mPageIndex;
		private int mPageSize;
		public GetTopicListThread(String timestamp, String accessToken, String userId, int pageIndex, int pageSize) {
			mTimestamp = timestamp;
			mAccessToken = accessToken;
			mUserId = userId;
			mPageIndex = pageIndex;
			mPageSize = pageSize;
		}

		public void run() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("time_stamp", mTimestamp);
			params.put("access_token", mAccessToken);
			params.put("user_id", mUserId);
			params.put("page_index", String.valueOf(mPageIndex));
			params.put("page_size", String.valueOf(mPageSize));
			String response = HttpUtils.requestGet("https://m.service.example/index.php?app=gmuappaca&mod=Circle&act=getFeedList&sjbb=1", params, "UTF-8");
			LogUtils.getLog().d("response = " + response);
			// Both a null response and the literal text "failed" count as a network failure and
			// are reported with message 4096.
			if (response == null || "failed".equals(response)) {
				mHandler.sendEmptyMessage(4096);
			} else {
				try {
					JSONObject responseObject = new JSONObject(response);
					int status = responseObject.getInt("status");
					// Any status other than 1 is treated as a failed request, and no list is
					// posted.
					if (status == 1) {
						List<CircleTopic> topicItemList = new ArrayList<CircleTopic>();
						// Pinned entries are parsed first, so they come before the regular entries
						// in the list sent to the handler. They are marked stick 1 with essence
						// and hot 0, because those fields are not read for them.
						JSONObject topListObject = responseObject.getJSONObject("toplist");
						int topCount = topListObject.getInt("count");
						JSONArray topDataArray = topListObject.optJSONArray("data");
						// optJSONArray returns null for a missing "data" key, unlike the get
						// methods, which throw. A zero count or an empty array therefore just
						// skips the pinned loop.
						if (topCount > 0 && topDataArray != null && topDataArray.length() > 0) {
							for (int i = 0; i < topDataArray.length(); i++) {
								JSONObject contentObject = topDataArray.getJSONObject(i);
								int id = contentObject.getInt("feed_id");
								int userId = contentObject.getInt("uid");
								String type = contentObject.getString("type");
								int isPicture = 0;
								if (type != null && "postimage".equals(type)) {
									isPicture = 1;
								}
								long createTime = contentObject.getLong("publish_time");
								// publish_time is in seconds and is scaled to milliseconds for
								// formatting; 1000 seconds becomes 1000000 ms. The product is a
								// long, because createTime is a long.
								String publishTime = TimeUtils.getShowTime(1000 * createTime, "yyyy-MM-dd");
								int commentCount = contentObject.getInt("comment_count");
								int responseCount = contentObject.getInt("repost_count");
								int commentTotal = contentObject.getInt("comment_all_count");
								String topicText = contentObject.getString("feed_content");
								String userName = contentObject.getString("uname");
								String avatarUrl = contentObject.getString("avatar_big");
								String avatarMiddleUrl = contentObject.getString("avatar_middle");
								String avatarSmallUrl = contentObject.getString("avatar_small");
								int sexValue = contentObject.getInt("sex");
								String sex = null;
								// Sex values other than 1 or 2 leave sex null.
								if (sexValue == 1) {
									sex = "男";
								} else if (sexValue == 2) {
									sex = "女";
								}
								// The user's level and its badge image are nested one level
								// deeper, inside "level" then "level" again.
								JSONObject levelDataObject = contentObject.getJSONObject("level");
								JSONObject levelObject = levelDataObject.getJSONObject("level");
								int userLevel = levelObject.getInt("level");
								String userLevelImageUrl = levelObject.getString("src");
								JSONObject collectObject = contentObject.getJSONObject("iscoll");
								int isCollect = collectObject.getInt("colled");
								int isHasImage = contentObject.getInt("has_attach");
								String[] pictureArray = null;
								// pictureArray stays null unless has_attach is 1 and "attach"
								// holds at least one entry.
								if (isHasImage == 1) {
									JSONArray imageArray = contentObject.getJSONArray("attach");
									if (imageArray != null && imageArray.length() > 0) {
										int imageArrayLength = imageArray.length();
										pictureArray = new String[imageArrayLength];
										for (int j = 0; j < imageArrayLength; j++) {
											JSONObject imageObject = imageArray.getJSONObject(j);
											String imageUrl = imageObject.getString("attach_url");
											pictureArray[j] = imageUrl;
										}
									}
								} 
								CircleTopic topicItem = new CircleTopic();
								topicItem.setId(id);
								topicItem.setPublishTime(publishTime);
								topicItem.setText(topicText);
								topicItem.setCommentCount(commentCount);
								topicItem.setResponseCount(responseCount);
								topicItem.setCommentTotal(commentTotal);
								topicItem.setUserId(userId);
								topicItem.setUserName(userName);
								topicItem.setAvatarUrl(avatarUrl);
								topicItem.setAvatarSmallUrl(avatarSmallUrl);
								topicItem.setAvatarMiddleUrl(avatarMiddleUrl);
								topicItem.setSex(sex);
								topicItem.setUserLevel(userLevel);
								topicItem.setUserLevelImageUrl(userLevelImageUrl);
								topicItem.setIsPicture(isPicture);
								topicItem.setIsStick(1);
								topicItem.setIsEssence(0);
								topicItem.setIsHot(0);
								topicItem.setPictureArray(pictureArray);
								topicItem.setIsCollect(isCollect);
								topicItemList.add(topicItem);
							}
						}
						// The page counters are written to activity fields from this worker
						// thread. The handler reads mTopicCurrentPage and mTopicTotalPage when it
						// handles message 4097.
						JSONObject dataListObject = responseObject.getJSONObject("list");
						mTopicTotal = dataListObject.getInt("count");
						mTopicTotalPage = dataListObject.getInt("totalPages");
						mTopicCurrentPage = dataListObject.getInt("nowPage");
						JSONArray dataArray = dataListObject.optJSONArray("data");
						// With a zero count or no data, no regular entries are added, but the
						// message is still sent carrying only the pinned entries, if any.
						if (mTopicTotal > 0 && dataArray != null && dataArray.length() > 0) {
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject contentObject = dataArray.getJSONObject(i);
								int id = contentObject.getInt("feed_id");
								int userId = contentObject.getInt("uid");
								String type = contentObject.getString("type");
								int isPicture = 0;
								if (type != null && "postimage".equals(type)) {
									isPicture = 1;
								}
								long createTime = contentObject.getLong("publish_time");
								String publishTime = TimeUtils.getShowTime(1000 * createTime, "yyyy-MM-dd");
								int commentCount = contentObject.getInt("comment_count");
								int responseCount = contentObject.getInt("repost_count");
								int commentTotal = contentObject.getInt("comment_all_count");
								String topicText = contentObject.getString("feed_content");
								String userName = contentObject.getString("uname");
								String avatarUrl = contentObject.getString("avatar_big");
								String avatarMiddleUrl = contentObject.getString("avatar_middle");
								String avatarSmallUrl = contentObject.getString("avatar_small");
								int sexValue = contentObject.getInt("sex");
								String sex = null;
								if (sexValue == 1) {
									sex = "男";
								} else if (sexValue == 2) {
									sex = "女";
								}
								JSONObject levelDataObject = contentObject.getJSONObject("level");
								JSONObject levelObject = levelDataObject.getJSONObject("level");
								int userLevel = levelObject.getInt("level");
								String userLevelImageUrl = levelObject.getString("src");
								JSONObject collectObject = contentObject.getJSONObject("iscoll");
								int isCollect = collectObject.getInt("colled");
								// Regular entries carry "jing" and "hot" flags, which the pinned
								// loop does not read.
								int isEssence = contentObject.getInt("jing");
								int isHot = contentObject.getInt("hot");
								int isHasImage = contentObject.getInt("has_attach");
								String[] pictureArray = null;
								if (isHasImage == 1) {
									JSONArray imageArray = contentObject.getJSONArray("attach");
									if (imageArray != null && imageArray.length() > 0) {
										int imageArrayLength = imageArray.length();
										pictureArray = new String[imageArrayLength];
										for (int j = 0; j < imageArrayLength; j++) {
											JSONObject imageObject = imageArray.getJSONObject(j);
											String imageUrl = imageObject.getString("attach_url");
											pictureArray[j] = imageUrl;
										}
									}
								} 
								CircleTopic topicItem = new CircleTopic();
								topicItem.setId(id);
								topicItem.setPublishTime(publishTime);
								topicItem.setText(topicText);
								topicItem.setCommentCount(commentCount);
								topicItem.setResponseCount(responseCount);
								topicItem.setCommentTotal(commentTotal);
								topicItem.setUserId(userId);
								topicItem.setUserName(userName);
								topicItem.setAvatarUrl(avatarUrl);
								topicItem.setAvatarSmallUrl(avatarSmallUrl);
								topicItem.setAvatarMiddleUrl(avatarMiddleUrl);
								topicItem.setSex(sex);
								topicItem.setUserLevel(userLevel);
								topicItem.setUserLevelImageUrl(userLevelImageUrl);
								topicItem.setIsPicture(isPicture);
								topicItem.setIsStick(0);
								topicItem.setIsEssence(isEssence);
								topicItem.setIsHot(isHot);
								topicItem.setPictureArray(pictureArray);
								topicItem.setIsCollect(isCollect);
								topicItemList.add(topicItem);
							}
						}
						// Pinned and regular entries go to the handler together in one message;
						// the handler decides from mLoadMode whether they replace or extend the
						// list.
						Message msg = mHandler.obtainMessage(4097, topicItemList);
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(4096);
					}
				} catch (JSONException e) {
					LogUtils.getLog().d("JSONException = " + e.getMessage());
					e.printStackTrace();
					mHandler.sendEmptyMessage(4096);
				}
			}
		}
	}
}
