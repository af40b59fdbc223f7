/*
 * Shows a full-screen, focused popup with a single positive button, and reports a tap on that
 * button to an optional listener before closing itself. The constructor builds everything at once;
 * showWindow then toggles the popup, and a button tap calls the listener first and dismissWindow
 * after it.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtevex.beauty.activity.R;

public class QaskWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

    private PopupWindow mPop;
    private View view;
    private Button btnPositive;
    OnQaskPositiveClickListener positiveClick;

    private Context context;

    public QaskWindow(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // With a null context nothing is built and mPop stays null, so showWindow and
        // dismissWindow then do nothing.
        if(context != null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.view_qask_window, null);

            mPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mPop.setBackgroundDrawable(new BitmapDrawable());
            // Being focusable lets the popup take key events such as back; outside touches are not
            // treated as taps outside the popup.
            mPop.setFocusable(true);
            mPop.setTouchable(true);
            mPop.setOutsideTouchable(false);
            mPop.setOnDismissListener(this);


            btnPositive = (Button) view.findViewById(R.id.btn_qask_window_positive);


            btnPositive.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qask_window_positive:
                // The listener runs before the dismiss, so it still sees the popup showing.
                if(positiveClick != null){
                    positiveClick.onQaskPositiveClick(v);
                }

                dismissWindow();
                break;

        }
    }

    public void setOnQaskPositiveClickListener(OnQaskPositiveClickListener positiveClick){
        this.positiveClick = positiveClick;
    }

    public void showWindow() {
        if (mPop != null) {
            // Acts as a toggle: a second call while the popup is visible closes it instead of
            // showing it again.
            if (mPop.isShowing()) {
                mPop.dismiss();
            } else {
                mPop.showAtLocation(view, Gravity.CENTER, 0,0);
            }
        }
    }

    public void dismissWindow() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }


    @Override
    public void onDismiss() {

    }

    public interface OnQaskPositiveClickListener{
        void onQaskPositiveClick(View v);
    }
}
