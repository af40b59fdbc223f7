/*
 * Shows the notification and private-message fragments in one container and switches between them
 * through the left/right tab bar from BaseActivity. The private-message count comes from the
 * intent (-1 when absent) and, together with user.newMsgCount, decides which fragment opens first.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.fragments.InformFragment;
import com.ixtevex.beauty.fragments.PrivateLetterFragment;
import com.ixtevex.beauty.framework.BaseActivity;

public class MessageMainActivity extends BaseActivity implements
		BaseActivity.OnLeftAndRightTabClickListener {
	int mPrivateNumber;
	InformFragment mInformFragment;
	PrivateLetterFragment mPrivateLetterFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_main);
		mPrivateNumber = getIntent().getIntExtra("privateNumber", -1);
		initView();
	}

	private void initView() {
		showLeftAndRightTabBtn("通知", "私信", MessageMainActivity.this, ""
				+ mPrivateNumber);
		showBackBtn(true);
		mInformFragment = new InformFragment();
		mPrivateLetterFragment = new PrivateLetterFragment();
		initData();
	}

	private void initData() {

		// Opens on private messages only when every new message is one. Example: newMsgCount 3
		// with privateNumber 3 shows letters, while 3 with 1 shows notifications.
		if (user.newMsgCount > 0 && mPrivateNumber > 0) {
			if (user.newMsgCount == mPrivateNumber) {
				// 有新消息，并且都是私信，显示私信列表
				setLeftAndRightTabButtonStatus(1);
				switchFragment(mPrivateLetterFragment, null);
			} else {
				// 部分消息是私信，显示通知列表
				switchFragment(mInformFragment, null);
			}
		} else {
			// 无新私信
			switchFragment(mInformFragment, null);
		}

	}

	@Override
	public void onLeftAndRightTabClick(int flag) {
		switch (flag) {
		case 0:
			switchFragment(mInformFragment, null);
			break;
		case 1:
			switchFragment(mPrivateLetterFragment, null);
			break;
		}
	}

	public void switchFragment(Fragment fragment, Bundle bundle) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Each switch first hides whichever fragment is visible, so only the target stays
			// shown in the container.
			hideFragment(ft);
			// A fragment is added once and only shown afterwards, so it is kept between switches;
			// the bundle is applied only on that first add.
			if (!fragment.isAdded()) {
				if (bundle != null) {
					fragment.setArguments(bundle);
				}
				ft.add(R.id.fl_message_main_content, fragment);
				ft.commit();
			} else {
				ft.show(fragment);
				ft.commit();
			}
		} catch (Exception e) {

		}
	}

	public void hideFragment(FragmentTransaction ft) {
		// isVisible is false for fragments not yet added or already hidden, so those are left out
		// of the transaction.
		if (mPrivateLetterFragment != null
				&& mPrivateLetterFragment.isVisible()) {
			ft.hide(mPrivateLetterFragment);
		}
		if (mInformFragment != null && mInformFragment.isVisible()) {
			ft.hide(mInformFragment);
		}
	}

}
