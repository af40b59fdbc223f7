/*
 * Opens a hospital screen with three swipeable fragment pages that all receive the intent's
 * hospitalId. The intent's type picks the starting page, and clicking a tab text moves the pager.
 * Each time the pager comes to rest, onPageScrolled restyles the tabs and hands that page's
 * fragment to mFragmentUtil. Tab styling follows only the pager's settled position, never the
 * clicks themselves.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.fragments.HospitalCorrelationCaseFragment;
import com.ixtevex.beauty.fragments.HospitalCorrelationInformationFragment;
import com.ixtevex.beauty.fragments.HospitalCorrelationPrivilegeFragment;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.HospitalCorrelationFragmentUtil;
import com.ixtevex.beauty.view.MyViewPager;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class HospitalCorrelationActivity extends BaseActivity implements View.OnClickListener{

	TextView tvCase,tvPrivilege,tvInformation;
	View vCaseLine,vPrivilegeLine,vInformationLine;
	
	ArrayList<Fragment> mList;
	MyViewPagerAdapter mAdapter;
	HospitalCorrelationCaseFragment mCaseFragment;
	HospitalCorrelationPrivilegeFragment mPrivilegeFragment;
	HospitalCorrelationInformationFragment mInformationFragment;
	HospitalCorrelationFragmentUtil mFragmentUtil;
	MyViewPager mViewPager;
	String hospitalName;
	String hospitalId;
	
	/**
	 * onCreate overwrites this with the intent extra, so the "0" default holds only before then. A
	 * missing extra makes it null, and initData then leaves the pager on its first page.
	 */
	String type="0";  // 起始标签页下标: 0手术案例 1优惠活动 2医院资讯
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_correlation);
		hospitalName=getIntent().getStringExtra("hospitalName");
		hospitalId=getIntent().getStringExtra("hospitalId");
		type=getIntent().getStringExtra("type");
		initView();
	}
	
	private void initView(){
		// The intent's hospitalName becomes the title, with a fixed fallback when it is absent.
		showTitle(hospitalName!=null?hospitalName:"医院相关");
		showBackBtn(true);
		tvCase=(TextView)findViewById(R.id.tv_hospital_correlation_case_title);
		vCaseLine=findViewById(R.id.v_hospital_correlation_case_line);
		tvPrivilege=(TextView)findViewById(R.id.tv_hospital_correlation_privilege_title);
		vPrivilegeLine=findViewById(R.id.v_hospital_correlation_privilege_line);
		tvInformation=(TextView)findViewById(R.id.tv_hospital_correlation_information_title);
		vInformationLine=findViewById(R.id.v_hospital_correlation_information_line);
		mViewPager=(MyViewPager)findViewById(R.id.vp_hospital_correlation_content);
		tvCase.setOnClickListener(this);
		tvPrivilege.setOnClickListener(this);
		tvInformation.setOnClickListener(this);
		mFragmentUtil=new HospitalCorrelationFragmentUtil();
		
		// initViewPager must run first, because initData reads mList and moves mViewPager.
		initViewPager();
		initData();
	}
	
	@SuppressWarnings("deprecation")
	private void initViewPager(){
		mCaseFragment=new HospitalCorrelationCaseFragment();
		mPrivilegeFragment=new HospitalCorrelationPrivilegeFragment();
		mInformationFragment=new HospitalCorrelationInformationFragment();
		// One Bundle is shared by all three fragments, so each reads the same hospitalId, and
		// changing it later would change it for all of them.
		Bundle bundle=new Bundle();
		bundle.putString("hospitalId", hospitalId);
		mCaseFragment.setArguments(bundle);
		mPrivilegeFragment.setArguments(bundle);
		mInformationFragment.setArguments(bundle);
		mList = new ArrayList<Fragment>();
		mList.add(mCaseFragment);
		mList.add(mPrivilegeFragment);
		mList.add(mInformationFragment);
		// A limit of 3 covers the two neighbours that three pages need, so no page is torn down
		// while swiping between them.
		mViewPager.setOffscreenPageLimit(3);
		mAdapter= new MyViewPagerAdapter(getSupportFragmentManager(), mList);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	
	
	private void initData(){
		if (type!=null&&!"".equals(type)) {
			// A non-numeric type makes parseInt throw here. Only the upper bound is checked, so a
			// value of 3 or more is ignored and the pager stays on page 0.
			int position=Integer.parseInt(type);
			if (position<mList.size()) {
				setTabChangeStyle(position);
				mViewPager.setCurrentItem(position);
			}
		}
		// The ViewPager (support-v4 r7) reports no scroll for the page it starts on, so the
		// starting page is reported once the pager is laid out.
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				new MyOnPageChangeListener().onPageScrolled(mViewPager.getCurrentItem(), 0, 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks only move the pager. The tab colours change once onPageScrolled sees the pager
		// settle.
		switch (v.getId()) {
		case R.id.tv_hospital_correlation_case_title:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_hospital_correlation_privilege_title:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tv_hospital_correlation_information_title:
			mViewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Hands out the fragments built in initViewPager. FragmentPagerAdapter calls getItem only for
	 * a position that has no fragment in the FragmentManager yet, so the stored instances are
	 * normally the ones shown.
	 */
	class MyViewPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> mList;

		public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> mList) {
			super(fm);
			this.mList = mList;
		}

		@Override
		public Fragment getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			// A null list counts as no pages.
			return mList != null ? mList.size() : 0;
		}

	}
	
	private static final String TAG = "MyOnPageChangeListener";
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Runs only when the page has fully settled (offset 0), so tab styling and listener
			// attachment happen once per resting page and not on every scroll frame.
			if (positionOffset == 0.0) {
				setTabChangeStyle(position);
				// Attaching by position points mFragmentUtil at the fragment now on screen.
				// Positions outside 0–2 attach nothing.
				setAttachInterface(position);
				mFragmentUtil.addOnHospitalCorrelationFragmentListener(position);
			}
		}

		@Override
		public void onPageSelected(int position) {
		}

	}
	
	/**
	 * Maps pager positions to the fragment fields in the same order they were added to mList.
	 */
	private void setAttachInterface(int position){
		switch (position) {
		case 0:
			mFragmentUtil.attachOnHospitalCorrelationFragmentListener(mCaseFragment);
			break;
		case 1:
			mFragmentUtil.attachOnHospitalCorrelationFragmentListener(mPrivilegeFragment);
			break;
		case 2:
			mFragmentUtil.attachOnHospitalCorrelationFragmentListener(mInformationFragment);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Gives the tab at position pink text and a pink line, and the other two gray text and a light
	 * gray line. Any other position leaves all three unchanged.
	 */
	private void setTabChangeStyle(int position){
		switch (position) {
		case 0:
			tvCase.setTextColor(getResources().getColor(R.color.public_tab_pink));
			setTabLineChangeStyle(vCaseLine, true);
			tvPrivilege.setTextColor(getResources().getColor(R.color.text_gray));
			setTabLineChangeStyle(vPrivilegeLine, false);
			tvInformation.setTextColor(getResources().getColor(R.color.text_gray));
			setTabLineChangeStyle(vInformationLine, false);
			break;
		case 1:
			tvPrivilege.setTextColor(getResources().getColor(R.color.public_tab_pink));
			setTabLineChangeStyle(vPrivilegeLine, true);
			tvCase.setTextColor(getResources().getColor(R.color.text_gray));
			setTabLineChangeStyle(vCaseLine, false);
			tvInformation.setTextColor(getResources().getColor(R.color.text_gray));
			setTabLineChangeStyle(vInformationLine, false);
			break;
		case 2:
			tvInformation.setTextColor(getResources().getColor(R.color.public_tab_pink));
			setTabLineChangeStyle(vInformationLine, true);
			tvCase.setTextColor(getResources().getColor(R.color.text_gray));
			setTabLineChangeStyle(vCaseLine, false);
			tvPrivilege.setTextColor(getResources().getColor(R.color.text_gray));
			setTabLineChangeStyle(vPrivilegeLine, false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The selected line's height comes from CommonUtils.dip2px(this, 1), while the unselected one
	 * stays at 1 pixel.
	 */
	private void setTabLineChangeStyle(View v,boolean flag){
		int h=1;
		if (flag) {  // 选中状态
			h=CommonUtils.dip2px(this, 1);
			v.setBackgroundColor(getResources().getColor(R.color.public_tab_pink));
		}else {  // 非选中状态
			h=1;
			v.setBackgroundColor(getResources().getColor(R.color.light_gray));
		}
		// New LinearLayout params replace the view's old ones and fill the parent's width, which
		// fits only a view whose parent is a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);
		v.setLayoutParams(params);
	}
	
}
