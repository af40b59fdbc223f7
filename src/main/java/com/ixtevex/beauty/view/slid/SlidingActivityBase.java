/*
 * The contract for an activity that hosts a SlidingMenu. It exposes the menu and sets the view
 * behind the content from a layout ID, a view, or a view with layout params. It also shows the
 * content, the menu or a secondary menu, or toggles between them.
 */
package com.ixtevex.beauty.view.slid;

import android.view.View;
import android.view.ViewGroup;

import com.ixtevex.beauty.view.SlidingMenu;

public abstract interface SlidingActivityBase
{
    public abstract SlidingMenu getSlidingMenu();

    public abstract void setBehindContentView(int layoutResId);

    public abstract void setBehindContentView(View view);

    public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setSlidingActionBarEnabled(boolean enabled);

    public abstract void showContent();

    public abstract void showMenu();

    public abstract void showSecondaryMenu();

	public abstract void toggle();
}
