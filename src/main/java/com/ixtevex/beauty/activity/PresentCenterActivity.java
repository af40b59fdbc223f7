/*
 * Shows a present catalogue: an auto-scrolling image banner on top and a list of presents below,
 * both filled from one PresentAPI response. requestPresentData fetches on a background thread and
 * sends the result to mHandler as what 1. That handler fills the present list, sizes the list
 * view, and calls initViewPagerData for banner images. initViewPagerData makes one ImageView per
 * banner entry, builds the dot indicators and starts a scheduled task. The task advances
 * mCurrentPage and posts what 3 so the page change happens on the handler. Tapping a banner or a
 * list row opens PresentDetailActivity with that present's id. onDestroy shuts the scheduler down.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.adapter.PresentCenterAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.Present;
import com.ixtevex.beauty.models.PresentImage;
import com.ixtevex.beauty.models.PresentImageList;
import com.ixtevex.beauty.models.PresentList;
import com.ixtevex.beauty.net.api.PresentAPI;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.util.Utility;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼品中心
 */
public class PresentCenterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PresentCenterActivity";
    private ImageButton ibtnBack;
    private TextView tvTitle;
    private Button btnIntegral;
    private ImageView ivLoading;
    private ViewPager mViewPager;
    private PresentPagerAdapter mPresentPagerAdapter;
    private PresentCenterAdapter mPresentCenterAdapter;
    private MyListView myListView;
    private List<Present> mPresentList;
    private List<PresentImage> mPresentImageList;
    /**
     * Views for the banner pages, kept index-aligned with mPresentImageList because both are
     * filled from the same list in initViewPagerData.
     */
    private List<ImageView> mViewpagerImageList;
    /**
     * Index of the banner page shown or about to be shown. It is written by the page listener and
     * the scroll task, and read by the what-3 handler and the banner click listener.
     */
    private int mCurrentPage = 0;
    private ImageLoader mImageLoader;
    private PresentAPI mPresentAPI;
    private ScheduledExecutorService mScheduledExecutorService;
    private LinearLayout mPointLayout;
    /**
     * Dot indicators, one per banner page, created only in createPoint.
     */
    private List<ImageView> mPointList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_center);
        initView();
    }

    private void initView() {

        BaseApplication.getInstance().addActivity(this);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        ivLoading.setImageResource(R.drawable.image_loading_progress);
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        mAnimationDrawable.start();
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(R.string.present_center);

        btnIntegral = (Button) findViewById(R.id.btn_right);
        btnIntegral.setText(R.string.score_description);
        btnIntegral.setVisibility(View.VISIBLE);
        btnIntegral.setOnClickListener(this);

        ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
        ibtnBack.setOnClickListener(this);

        mPointLayout = (LinearLayout) findViewById(R.id.ll_vp_point);
        mViewPager = (ViewPager) findViewById(R.id.view_pager_present_image);
        myListView = (MyListView) findViewById(R.id.lv_present_center);

        ShareSDK.initSDK(this, true);

        mPresentAPI = new PresentAPI(this);
        mPresentList = new ArrayList<Present>();
        mPresentImageList = new ArrayList<PresentImage>();
        mViewpagerImageList = new ArrayList<ImageView>();
        mImageLoader = new ImageLoader(this);
        mPresentPagerAdapter = new PresentPagerAdapter();
        mViewPager.setAdapter(mPresentPagerAdapter);
        mViewPager.setOnPageChangeListener(new PresentPageChangeListener());
        mViewPager.setOnTouchListener(new PresentOnTouchListener());

        // The lists are created again here, and the adapter below is built after this, so it holds
        // these later instances.
        mPresentList = new ArrayList<Present>();
        mPresentImageList = new ArrayList<PresentImage>();

        // Only sets the refresh time label; pull-to-refresh and load-more are turned off just
        // below, so the list shows a single fetched page.
        myListView.setRefreshTime(TimeUtils.getCurrentTime("MM\u6708dd\u65e5 HH:mm"));
        myListView.setPullRefreshEnable(false);
        myListView.setPullLoadEnable(false);
        myListView.setOnItemClickListener(this);
        mPresentCenterAdapter = new PresentCenterAdapter(this, mPresentList, myListView);
        myListView.setAdapter(mPresentCenterAdapter);

        requestPresentData();
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch (v.getId()) {
            case R.id.btn_right:
                mIntent = new Intent(this, GradeRuleActivity.class);
                startActivity(mIntent);
                break;
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the newest one when the activity is
        // reused.
        setIntent(intent);
    }

    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                Log.i(TAG, "status == 1");
                                // Presents and banner images are both parsed from the same JSON
                                // object, so one request fills both parts of the screen.
                                List<Present> tempList = PresentList.parse(jsonObject).presentList;
                                if (tempList != null && !tempList.isEmpty()) {
                                    mPresentList.addAll(tempList);
                                    mPresentCenterAdapter.notifyDataSetChanged();
                                }

                                //调整ListView的高度，使其完全显示
                                Utility.setListViewHeightBasedOnChildren(myListView);

                                List<PresentImage> tempPresentImage = PresentImageList.parse(jsonObject).presentImageList;
                                if (tempPresentImage != null && !tempPresentImage.isEmpty()) {
                                    mPresentImageList.addAll(tempPresentImage);

                                    initViewPagerData(mPresentImageList);
                                }
                            } else {
                                // A non-1 status and an empty response both show the same failure
                                // toast. A JSON parse error only prints a stack trace.
                                ToastUtils.showShort(PresentCenterActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(PresentCenterActivity.this, R.string.request_failed_hint);
                    }
                    // Hidden after every what-1 message, whether it succeeded or failed.
                    ivLoading.setVisibility(View.GONE);
                    break;
                case 3:
                    // automatic banner scroll, posted by ViewPagerTask
                    mViewPager.setAnimationCacheEnabled(false);
                    // Scrolls with animation to the page the task just picked; after a wrap to 0
                    // this slides back to the first page.
                    mViewPager.setCurrentItem(mCurrentPage, true);
                    break;
            }

        }
    };

    private class PresentPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Records the page and highlights the matching dot. The modulo maps the position onto the
         * dot count, for example position 4 with 3 dots selects dot 1.
         */
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            for (int i = 0; i < mPointList.size(); i++) {
                if (position % mPointList.size() != i) {
                    mPointList.get(i).setImageResource(R.drawable.ic_guide_page_normal);
                } else {
                    mPointList.get(i).setImageResource(R.drawable.ic_guide_page_selected);
                }
            }

        }
    }

    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // Wraps after the last page: with 3 images, page 2 becomes 0. The page change runs on
            // the handler, and this task only posts what 3.
            mCurrentPage = (mCurrentPage + 1) % mViewpagerImageList.size();
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * The index is used directly in mPresentImageList, which is index-aligned with the pager
     * views, so the shown page maps to its present.
     */
    private void setViewPagerClick(int mCurrent) {
        if (mCurrentPage != -1) {
            PresentImage mInfo = mPresentImageList.get(mCurrent);
            if (mInfo != null) {
                Intent mIntent = new Intent(this, PresentDetailActivity.class);
                mIntent.putExtra("presentId", mInfo.id);
                startActivity(mIntent);
            }
        }
    }

    private class PresentOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stops parent views from intercepting this touch stream so horizontal swipes reach
            // the pager. Returning false lets the pager handle the event as usual.
            mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = null;
        // The row's data object comes from the list view rather than by indexing mPresentList
        // directly.
        Present mInfo = (Present) parent.getItemAtPosition(position);
        if (mInfo != null) {
            mIntent = new Intent(this, PresentDetailActivity.class);
            mIntent.putExtra("presentId", mInfo.id);
            startActivity(mIntent);
        }
    }

    /**
     * Serves the pre-built ImageViews from mViewpagerImageList by position instead of inflating
     * new views, so instantiateItem and destroyItem add and remove the same instance for a given
     * page.
     */
    private class PresentPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View container, final int position) {

            PresentImage mInfo = mPresentImageList.get(position);
            final ImageView mImageView = mViewpagerImageList.get(position);
            final String imgUrl = mInfo.imageUrl;
            // A cached bitmap is applied at once, and the view's height is set to the bitmap's
            // pixel height. Otherwise the image is loaded asynchronously and the default
            // background shows until it arrives.
            Bitmap bitmap = mImageLoader.getBitmapFromCache(imgUrl);
            if (bitmap != null) {
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bitmap.getHeight()));
                mImageView.setImageBitmap(bitmap);
            }else {
                mImageLoader.loadImage(imgUrl, mImageView, new ImageLoader.ImageCallback() {

                    @Override
                    public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
                        ImageView targetImageView = null;
                        if (bitmap != null) {
                            // The bitmap is applied only if a view tagged with this page's URL is
                            // found under the callback's view; otherwise the result is ignored.
                            targetImageView = (ImageView) imageView.findViewWithTag(imgUrl);
                        }
                        if (targetImageView != null) {
                            targetImageView.setImageBitmap(bitmap);
                            // Asks the pager to refresh after the bitmap is set.
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            ((ViewPager) container).addView(mViewpagerImageList.get(position));

            return mViewpagerImageList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewpagerImageList.get(position));
        }

        @Override
        public int getCount() {
            // The page count follows the number of built ImageViews, so the pager is empty until
            // initViewPagerData runs.
            return mViewpagerImageList != null ? mViewpagerImageList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Each call appends one default-styled, FIT_XY ImageView per entry, then refreshes the pager
     * and builds the dots. All views share one click listener that acts on mCurrentPage rather
     * than on the clicked view.
     */
    private void initViewPagerData(List<PresentImage> mList) {
        if (mList != null) {
            Log.i(TAG, "初始化viewpager数据");
            for (int i = 0; i < mList.size(); i++) {
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                ImageView mImageView = new ImageView(this);
                mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_default_image_big));
                mImageView.setLayoutParams(layoutParams);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setOnClickListener(new myImageViewOnClickListener());

                mViewpagerImageList.add(mImageView);
            }
            mPresentPagerAdapter.notifyDataSetChanged();
            createPoint(mViewpagerImageList);
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first advance comes 3 seconds after start, and each later one 3 seconds after
            // the previous run finishes.
            mScheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
        }
    }

    class myImageViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            setViewPagerClick(mCurrentPage);
        }
    }

    private void createPoint(List<ImageView> mViewList) {
        mPointList = new ArrayList<ImageView>();
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each dot gets a 10-pixel left margin, so dots are spaced and the first is offset from
        // the layout's edge.
        mLayoutParams.setMargins(10, 0, 0, 0);
        for (int i = 0; i < mViewList.size(); i++) {
            ImageView iv = new ImageView(this);
            // Dot 0 starts selected to match the pager's initial page.
            if (i == 0) {
                iv.setImageResource(R.drawable.ic_guide_page_selected);
            } else {
                iv.setImageResource(R.drawable.ic_guide_page_normal);
            }

            iv.setLayoutParams(mLayoutParams);

            mPointLayout.addView(iv);
            
            mPointList.add(iv);
        }

    }


    private void requestPresentData() {
        // The request is made off the UI thread; results come back through mHandler, which applies
        // them on its own looper.
        new Thread() {
            @Override
            public void run() {
                mPresentAPI.requestPresentList(1, mHandler);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scheduler exists only after banner images arrive, hence the null check. shutdownNow
        // stops further what-3 posts from the auto-scroll task.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        ShareSDK.stopSDK(this);
    }
}
