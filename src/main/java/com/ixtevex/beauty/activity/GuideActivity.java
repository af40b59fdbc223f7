/*
 * Shows five swipeable intro pages with a row of five indicator dots. It then sends the user to a
 * start screen chosen by the "type" extra. Each page is inflated from its own layout and handed to
 * the pager adapter. The page change listener moves the highlighted dot, and the enter image on
 * the last page does the routing and closes the guide. Creating the page logs a "guide_page"
 * analytics event tagged with the device IMEI.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixtevex.beauty.adapter.GuidePagerAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mGuidePager;
    private ImageView iv_point_1, iv_point_2, iv_point_3, iv_point_4, iv_point_5;

    /**
     * Target chosen by the caller: "1" register, "2" tag selection, "3" login, "4" main tabs. It
     * becomes null when the intent carries no extra.
     */
    String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // 停止广播接收
        stopReceiver();

        type = getIntent().getStringExtra("type");

        // initControl
        mGuidePager = (ViewPager) findViewById(R.id.vp_guide_page);
        iv_point_1 = (ImageView) findViewById(R.id.image_page_1);
        iv_point_2 = (ImageView) findViewById(R.id.image_page_2);
        iv_point_3 = (ImageView) findViewById(R.id.image_page_3);
        iv_point_4 = (ImageView) findViewById(R.id.image_page_4);
        iv_point_5 = (ImageView) findViewById(R.id.image_page_5);

        // initData
        LayoutInflater inflater = LayoutInflater.from(this);
        List<View> viewList = new ArrayList<View>();

        // The order pages are added to the list sets their pager positions 0 to 4, which
        // onPageSelected maps to dots 1 to 5.
        View view_guide_page1 = inflater.inflate(R.layout.view_guide_page_1, null);
        View view_guide_page2 = inflater.inflate(R.layout.view_guide_page_2, null);
        View view_guide_page3 = inflater.inflate(R.layout.view_guide_page_3, null);
        View view_guide_page4 = inflater.inflate(R.layout.view_guide_page_4, null);
        View view_guide_page5 = inflater.inflate(R.layout.view_guide_page_5, null);
        // The enter button exists only in the fifth page's layout, so the user can leave the guide
        // only from the last page.
        ImageView ivInto = (ImageView) view_guide_page5.findViewById(R.id.iv_guide_into);

        viewList.add(view_guide_page1);
        viewList.add(view_guide_page2);
        viewList.add(view_guide_page3);
        viewList.add(view_guide_page4);
        viewList.add(view_guide_page5);

        mGuidePager.setAdapter(new GuidePagerAdapter(viewList));
        mGuidePager.setOnPageChangeListener(new GuidePageChangeListener());

        ivInto.setOnClickListener(this);

        BaseApplication.getInstance().addActivity(this);

        HashMap<String, String> clickMap = new HashMap<String, String>();
        clickMap.put("device_id", CommonUtils.getIMEICode(this));
        // The event is sent once per creation, with the device IMEI as the only attribute.
        MobclickAgent.onEvent(this, "guide_page", clickMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Both dot images are loaded once when the listener is built and shared by all five dots.
         */
        Drawable mCurrentPageDrawable = getResources().getDrawable(R.drawable.ic_guide_page_selected);

        Drawable mPageDrawable = getResources().getDrawable(R.drawable.ic_guide_page_normal);

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the new page's dot and its direct neighbours are changed. For example, moving
            // to position 2 clears dots 2 and 4 and highlights dot 3. The row stays right while
            // the selection moves one page at a time, as a swipe does.
            switch (position) {
                case 0:
                    iv_point_1.setImageDrawable(mCurrentPageDrawable);
                    iv_point_2.setImageDrawable(mPageDrawable);
                    break;

                case 1:
                    iv_point_1.setImageDrawable(mPageDrawable);
                    iv_point_2.setImageDrawable(mCurrentPageDrawable);
                    iv_point_3.setImageDrawable(mPageDrawable);
                    break;

                case 2:
                    iv_point_2.setImageDrawable(mPageDrawable);
                    iv_point_3.setImageDrawable(mCurrentPageDrawable);
                    iv_point_4.setImageDrawable(mPageDrawable);
                    break;

                case 3:
                    iv_point_3.setImageDrawable(mPageDrawable);
                    iv_point_4.setImageDrawable(mCurrentPageDrawable);
                    break;
                case 4:
                    iv_point_4.setImageDrawable(mPageDrawable);
                    iv_point_5.setImageDrawable(mCurrentPageDrawable);
                    break;

                default:

                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide_into:
                // A type that is null or outside "1" to "4" starts nothing, but the guide is still
                // closed below.
                if ("1".equals(type)) {// 跳进注册页
                    startActivity(new Intent(this, RegisterInformationActivity.class));
                } else if ("2".equals(type)) {// 跳进标签添加页
                    startActivity(new Intent(this, RegisterTagActivity.class));
                } else if ("3".equals(type)) {// 跳进登录页
                    startActivity(new Intent(this, LoginMainActivity.class));
                } else if ("4".equals(type)) {// 跳进首页
                    startActivity(new Intent(this, IndexTabActivity.class));
                }

                // Finishing removes the guide from the back stack, so BACK on the next screen does
                // not return to it.
                finish();
                break;

            default:
                break;
        }

    }

}
