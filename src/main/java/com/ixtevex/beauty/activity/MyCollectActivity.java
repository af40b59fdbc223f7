/*
 * Shows the user's saved hospitals and saved activities under two tabs that swap fragments in one
 * container. Both fragments are created once in initView and reused. Each tab click first restyles
 * the tab headers through setButtonChlickEffect and then calls switchFragment. switchFragment
 * hides whichever fragment is visible, then adds the chosen one on first use or shows it on later
 * uses. The hospital tab is opened at start.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.fragments.ActionCollectFragment;
import com.ixtevex.beauty.fragments.HospitalCollectFragment;
import com.ixtevex.beauty.framework.BaseActivity;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout rlHospital,rlAction;//医院标签RelativeLayout,活动标签RelativeLayout
	TextView tvHospital,tvAction;//医院标签TextView,活动标签TextView
	View hospitalView,actionView;//医院标签指示线，活动标签指示线
	
	/**
	 * Created once and kept, so switching back to a tab shows the existing instance and its state
	 * instead of building a new one.
	 */
	HospitalCollectFragment mHospitalCollectFragment;//收藏医院Fragment;
	ActionCollectFragment mActionCollectFragment;//收藏活动Fragment;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_collect);
		initView();
	}
	private void initView(){
		showTitle("收藏");
		showBackBtn(true);
		rlHospital=(RelativeLayout) findViewById(R.id.relative_tab_hospital);
		tvHospital=(TextView)findViewById(R.id.tv_tab_hospital);
		hospitalView=findViewById(R.id.view_tab_line_hospital);
		rlAction=(RelativeLayout) findViewById(R.id.relative_tab_action);
		tvAction=(TextView)findViewById(R.id.tv_tab_action);
		actionView=findViewById(R.id.view_tab_line_action);
		mHospitalCollectFragment=new HospitalCollectFragment();
		mActionCollectFragment=new ActionCollectFragment();
		rlHospital.setOnClickListener(this);
		rlAction.setOnClickListener(this);
		switchFragment(mHospitalCollectFragment, null);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.relative_tab_hospital:
			setButtonChlickEffect(0);
			switchFragment(mHospitalCollectFragment, null);
			break;
		case R.id.relative_tab_action:
			setButtonChlickEffect(1);
			switchFragment(mActionCollectFragment, null);
			break;
		}
	}
	/**
	 * 标签按钮被点击后的效果
	 * @param flag 0:医院按钮被点击 1：活动按钮被点击
	 */
	private void setButtonChlickEffect(int flag) {
		// Any flag other than 0 or 1 leaves all colors unchanged.
		switch(flag){
		case 0:
			tvHospital.setTextColor(getResources().getColor(R.color.red));
			hospitalView.setBackgroundColor(getResources().getColor(R.color.my_collect_tab_line_p));
			tvAction.setTextColor(getResources().getColor(R.color.text_default));
			actionView.setBackgroundColor(getResources().getColor(R.color.my_collect_tab_line_n));
			break;
		case 1:
			tvAction.setTextColor(getResources().getColor(R.color.red));
			actionView.setBackgroundColor(getResources().getColor(R.color.my_collect_tab_line_p));
			tvHospital.setTextColor(getResources().getColor(R.color.text_default));
			hospitalView.setBackgroundColor(getResources().getColor(R.color.my_collect_tab_line_n));
			break;
		}
	}
	/**
	 * Hiding, then adding or showing, all happen in one transaction. Arguments in b are applied
	 * only when the fragment is added for the first time, and later calls ignore b. Any exception
	 * is swallowed, so a failed switch leaves the shown fragment as it was, although the caller
	 * has already recolored the tabs.
	 */
	public void switchFragment(Fragment fragment,Bundle b)
	{
		try
		{
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			hideFragment(ft);
			if(!fragment.isAdded())
			{
				if(b!=null)
				{
					fragment.setArguments(b);
				}
				// The fragment is added into R.id.frame_content. A hidden fragment stays added, so
				// later switches reach the show branch.
				ft.add(R.id.frame_content, fragment);
				ft.commit();
			}else
			{
				ft.show(fragment);
				ft.commit();
			}
		}catch(Exception e)
		{
			
		}
	}
	
	public void hideFragment(FragmentTransaction ft)
	{
		// Only fragments reported visible are hidden, so a fragment that is already hidden is left
		// alone.
		if(mHospitalCollectFragment!=null&&mHospitalCollectFragment.isVisible())
		{
			ft.hide(mHospitalCollectFragment);
		}	
		if(mActionCollectFragment!=null&&mActionCollectFragment.isVisible())
		{
			ft.hide(mActionCollectFragment);
		}	
	}
}
