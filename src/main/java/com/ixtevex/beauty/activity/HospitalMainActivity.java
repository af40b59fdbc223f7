/*
 * Holds two hospital list fragments, "国内" and "韩国", behind a two-tab title bar and shows one of
 * them at a time in fl_hospital_main_content. initView creates both fragments once. switchFragment
 * hides whichever one is visible, then adds the target on first use or shows it on later uses, so
 * each fragment keeps its state across tab switches. The search icon appears only on the first tab
 * and opens HospitalSearchActivity with the user's id.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.fragments.HospitalInlandFragment;
import com.ixtevex.beauty.fragments.HospitalKoreaFragment;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.framework.BaseActivity.OnLeftAndRightTabClickListener;
import com.ixtevex.beauty.util.CommonUtils;

/**
 * 类描述 医院主界面
 */
public class HospitalMainActivity extends BaseActivity implements
        OnLeftAndRightTabClickListener, OnClickListener {

    HospitalInlandFragment inlandFragment; // 医院国内界面
    HospitalKoreaFragment koreaFragment; // 医院韩国界面

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_hospital_main);
        initView();
    }

    private void initView() {
        showLeftAndRightTabBtn("国内", "韩国", this);
        showBackBtn(true);
        showRightImage(R.drawable.ic_search);

        //初始化Fragment
        inlandFragment = new HospitalInlandFragment();
        koreaFragment = new HospitalKoreaFragment();

        // The listener is set only once; switching tabs just changes the right-hand image through
        // showRightImage.
        ivRight.setOnClickListener(this);

        switchFragment(inlandFragment, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_right: // 搜索
                CommonUtils.addClickStatistics(this, "hospital_search");
                Intent searchIntent = new Intent(this, HospitalSearchActivity.class);
                // The user id is taken from the user field that BaseActivity provides.
                searchIntent.putExtra("user_id", user.id);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public void onLeftAndRightTabClick(int flag) {
        switch (flag) {
            case 0: // 国内
                showRightImage(R.drawable.ic_search);
                switchFragment(inlandFragment, null);
                break;
            case 1: // 韩国
                showRightImage(-1);
                switchFragment(koreaFragment, null);
                break;
        }
    }

    /**
     * 方法描述：切换Fragment
     * @param fragment			要显示的Fragment
     * @param bundle			需要传递的参数
     */
    public void switchFragment(Fragment fragment, Bundle bundle) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Hiding happens in the same transaction as the show or add, so after the commit only
            // the target fragment is visible.
            hideFragment(ft);
            // A fragment is added only the first time, because adding one that is already added
            // throws; later switches just show it.
            if (!fragment.isAdded()) {
                if (bundle != null) {
                    // Arguments can be set only before the fragment is added, so a bundle passed
                    // on a later switch is ignored.
                    fragment.setArguments(bundle);	// 传入额外数据
                }
                ft.add(R.id.fl_hospital_main_content, fragment);
                ft.commit();
            } else {
                ft.show(fragment);
                ft.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 方法描述：隐藏Fragment
     * @param ft
     */
    public void hideFragment(FragmentTransaction ft) {
        // isVisible is false for a fragment that is not added or already hidden, so only the
        // fragment currently on screen gets a hide.
        if (inlandFragment != null && inlandFragment.isVisible()) {
            ft.hide(inlandFragment);
        }
        if (koreaFragment != null && koreaFragment.isVisible()) {
            ft.hide(koreaFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return the most recent one when this
        // activity is reused.
        setIntent(intent);
    }
}
