/*
 * Puts every screen of the activity inside one SlidingMenu. onCreate creates the menu, the
 * setContentView overloads route a view into its content layer and the setBehindContentView
 * overloads route a view into its menu layer. Whichever of these runs first installs the
 * SlidingMenu as the window content. The show and toggle calls just forward to that menu.
 */
package com.ixtevex.beauty.view.slid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.ixtevex.beauty.view.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 的内容放在 SlidingMenu 的上层，setBehindContentView 的放在菜单层，
 * 两者都在窗口里，findViewById 和 Fragment 容器都能找到。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	/**
	 * Created in onCreate, so the content and menu setters must run after super.onCreate, or they
	 * reach a null menu.
	 */
	private SlidingMenu mSlidingMenu;
	/**
	 * Guards attachSlidingMenu so the window content is set only once, even though both the
	 * content setters and the menu setters call it.
	 */
	private boolean mAttached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	private void attachSlidingMenu() {
		if (!mAttached) {
			mAttached = true;
			// Calls the FragmentActivity version directly, because this class's own setContentView
			// would put the menu inside itself.
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with the menu as parent but without attaching lets the layout root's
		// attributes resolve. The view is still added only through setContent.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		mSlidingMenu.setContent(view);
		attachSlidingMenu();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setBehindContentView(int layoutResId) {
		setBehindContentView(LayoutInflater.from(this).inflate(layoutResId, mSlidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mSlidingMenu.setMenu(view, new SlidingMenu.LayoutParams(layoutParams));
		attachSlidingMenu();
	}

	/**
	 * 没有 ActionBar，菜单总在标题栏之下
	 */
	@Override
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/**
	 * 只有一个菜单，同 showMenu
	 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
