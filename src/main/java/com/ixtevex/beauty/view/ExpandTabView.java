/*
 * Draws a horizontal strip of toggle tabs, each paired with a caller-supplied view that drops down
 * below the strip inside one shared PopupWindow. initSelectView must run before any tab is tapped:
 * it wraps each view in a RelativeLayout and adds a tab and dividers for it. A tap records the tab
 * in mSelectedButton and mSelectedPosition, which startAnimation, showPopup and hideView all read
 * to pick the wrapper, and a wrapped view implementing ViewBaseAction is told to show or hide.
 * onPressBack lets the host close the popup from outside. The Context must be an Activity, since
 * init casts it to read the display size.
 */
package com.ixtevex.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtevex.beauty.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
    private Context mContext;
    private PopupWindow mPopupWindow;

    // display width
    private int mDisplayWidth;
    /**
     * Full display height; it sizes the popup and is the base for each panel's 70% height cap.
     */
    private int mDisplayHeight;

    private ToggleButton mSelectedButton;
    /**
     * Index of the last tapped tab, read from that tab's tag.
     */
    private int mSelectedPosition;
    private OnButtonClickListener mOnButtonClickListener;

    private List<String> mTextList = new ArrayList<String>();       
    private ArrayList<RelativeLayout> mRelativeLayoutList = new ArrayList<RelativeLayout>();
    private ArrayList<ToggleButton> mToggleButtonList = new ArrayList<ToggleButton>();
    
    private final int SMALL = 0; 

    public ExpandTabView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        mDisplayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**     
     * position tab
     */
    public void setTitle(String value, int position) {
        // Positions at or past the tab count are ignored.
        if (position < mToggleButtonList.size()) {
            mToggleButtonList.get(position).setText(value);
        }
    }

    /**
     * get tab value
     */
    public String getTitle(int position) {
        String title = null;  
        // Returns null for a position at or past the tab count, or when the tab has no text.
        if (position < mToggleButtonList.size()) {
           if (mToggleButtonList.get(position).getText() != null){ 
               title = mToggleButtonList.get(position).getText().toString();
            }
        }
        return title;
    }

    /**
     * init tab and view
     */
    public void initSelectView(List<String> textList, List<View> viewList) {      
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        this.mTextList = textList;
        // textList must hold at least as many entries as viewList, because each tab's text is read
        // by the same index.
        for (int i = 0; i < viewList.size(); i++) {
            RelativeLayout layout = new RelativeLayout(mContext);
            // Caps a panel at 70% of the display height, e.g. 1280 px gives 896 px.
            int maxHeight = (int) (mDisplayHeight * 0.7);
            RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, maxHeight);
            // The second panel alone wraps its content height instead of taking the cap.
            if (i == 1) {
                fParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            fParams.leftMargin = 5;
            fParams.rightMargin = 5;
            // add respective view
            layout.addView(viewList.get(i), fParams);
            mRelativeLayoutList.add(layout);
            layout.setTag(SMALL);
            // add tab
            final ToggleButton togglebutton = (ToggleButton)inflater.inflate(R.layout.view_toggle_button, this, false);
            addView(togglebutton);
            // add divider
            View line = new TextView(mContext);
            line.setBackgroundColor(0xffe0e0e0);
            // A 2 px divider goes between tabs only, never after the last one.
            if(i < viewList.size() - 1){
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        2, LayoutParams.MATCH_PARENT);
                addView(line, lParams);
            }
            mToggleButtonList.add(togglebutton);
            // The tag holds the tab index that the click handler reads back as mSelectedPosition.
            togglebutton.setTag(i);
            togglebutton.setText(mTextList.get(i));
            // A tap on the wrapper area outside the panel closes the popup through onPressBack.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPressBack();
                }
            });
            layout.setBackgroundColor(0xb0000000);
            togglebutton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ToggleButton tButton = (ToggleButton) v;
                    // ToggleButton flips its checked state before this runs; while the popup is
                    // open any tap is forced back to unchecked, so startAnimation only closes it
                    // and a second tap is needed to open a tab.
                    if (mPopupWindow != null && mPopupWindow.isShowing()){
                       tButton.setChecked(false);
                    }     
                    if (mSelectedButton != null && mSelectedButton != tButton){
                       mSelectedButton.setChecked(false);
                    }
                    mSelectedButton = tButton;
                    mSelectedPosition = (Integer) mSelectedButton.getTag();
                    startAnimation();
                    // Notifies only when the tab ends checked, that is when a panel is opening.
                    if(mOnButtonClickListener != null && tButton.isChecked()){
                        mOnButtonClickListener.onClick(mSelectedPosition);
                    }
                }
            });
        }
    }

    private void startAnimation() {
		if(mPopupWindow==null){
			// Created once, sized to the whole display, using the first selected wrapper; later
			// taps swap the content in showPopup.
			mPopupWindow=new PopupWindow(mRelativeLayoutList.get(mSelectedPosition), 
                    mDisplayWidth, mDisplayHeight);
			mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			// Not focusable, so key events such as back stay with the activity, which can call
			// onPressBack.
			mPopupWindow.setFocusable(false);
			mPopupWindow.setOutsideTouchable(true);
		}
		if(mSelectedButton.isChecked()){
			if(!mPopupWindow.isShowing()){
				showPopup(mSelectedPosition);
			}else{
				mPopupWindow.setOnDismissListener(this);
				mPopupWindow.dismiss();
				hideView();
			}
		}else{
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
				hideView();
			}
		}
    }

    /**
     * show popup window
     */
    private void showPopup(int position) {
        // The ViewBaseAction hook runs before the content is swapped in and shown.
        View child = mRelativeLayoutList.get(mSelectedPosition).getChildAt(0);
        if (child instanceof ViewBaseAction) {
            ViewBaseAction f = (ViewBaseAction) child;
            f.show();
        }
        if (mPopupWindow.getContentView() != mRelativeLayoutList.get(position)){
            mPopupWindow.setContentView(mRelativeLayoutList.get(position));
        }
        // Anchored right below this strip with no offset.
        mPopupWindow.showAsDropDown(this, 0, 0);
    }

    /**
     * press return key event
     */
    public boolean onPressBack() {
        // Returns true only when it actually closed the popup, so a back handler knows whether the
        // key was used; the selected tab is also unchecked to match.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            hideView();
            if (mSelectedButton != null) {
                mSelectedButton.setChecked(false);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * hide respective view
     */
    private void hideView() {
        // Uses mSelectedPosition, so it must run before the selection changes.
        View child = mRelativeLayoutList.get(mSelectedPosition).getChildAt(0);
        if (child instanceof ViewBaseAction) {
            ViewBaseAction f = (ViewBaseAction) child;
            f.hide();
        }
    }

    /**             
     * tab click event
     */
    public interface OnButtonClickListener {
        public void onClick(int selectPosition);
    }

    /**
     * set tab click event
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

}
