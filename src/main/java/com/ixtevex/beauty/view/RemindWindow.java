/*
 * Builds a full-screen prompt popup with an optional title, a message, a positive and a negative
 * button and a close icon, and routes button taps to optional listeners together with a caller-set
 * integer flag. Callers construct it, optionally set texts and hide buttons, attach listeners,
 * then call showWindow. Any of the two buttons or the close icon dismisses the popup, each button
 * only after calling its listener.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

public class RemindWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

    private PopupWindow mPop;
    private View view;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvContent;
    private View lineView;
    private View heightView;
    private Button btnPositive;
    private Button btnNegative;
    OnPositiveClickListener positiveClick;
    OnNegativeClickListener negativeClick;
    /**
     * Caller-chosen tag handed back unchanged to both listeners; it stays -1 unless the
     * five-argument setTextShowName sets it.
     */
    private int flag = -1;
    /**
     * Whether the popup gets a background drawable; it is true when the constructor receives no
     * extra argument.
     */
    private boolean isKeyDown = true;

    private Context context;

    public RemindWindow(Context context,boolean... isKeyDown) {
        this.context = context;
        // Only the first extra boolean is read; any further ones are ignored.
        if(isKeyDown != null && isKeyDown.length >0)
            this.isKeyDown = isKeyDown[0];
        initView();
    }

    private void initView() {
        // With a null context no views exist; setTextShowName, showWindow and dismissWindow then
        // return early.
        if(context != null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.view_remind_window, null);

            mPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            mPop.setFocusable(true);
            mPop.setTouchable(true);
            mPop.setOutsideTouchable(false);
            mPop.setOnDismissListener(this);

            // A background is set only when isKeyDown is true; on older Android versions a
            // PopupWindow without one is not dismissed by the back key.
            if(isKeyDown)
                mPop.setBackgroundDrawable(new BitmapDrawable());

            tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            ivClose = (ImageView) view.findViewById(R.id.iv_remind_window_close);
            tvContent = (TextView) view.findViewById(R.id.tv_dialog_message);
            btnPositive = (Button) view.findViewById(R.id.btn_dialog_positive);
            btnNegative = (Button) view.findViewById(R.id.btn_dialog_negative);
            lineView = view.findViewById(R.id.v_line_view);
            heightView = view.findViewById(R.id.view_remind_window);


            btnPositive.setOnClickListener(this);
            btnNegative.setOnClickListener(this);
            ivClose.setOnClickListener(this);
        }
    }

    public void setTextShowName(int flag,String tvTitleName,String tvContentName,String btnNegativeName,String btnPositiveName){
        this.flag = flag;
        setTextShowName(tvTitleName,tvContentName,btnNegativeName,btnPositiveName);
    }

    public void setTextShowName(String tvTitleName,String tvContentName,String btnNegativeName,String btnPositiveName){
        if(mPop == null || tvTitle == null || tvContent == null
                || btnNegative == null || btnPositive == null) return;

        // A null or empty title hides the title view and shows heightView in its place; a
        // non-empty title swaps the two.
        if(tvTitleName == null || "".equals(tvTitleName)) {
            tvTitle.setVisibility(View.GONE);
            heightView.setVisibility(View.VISIBLE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            heightView.setVisibility(View.GONE);
            tvTitle.setText(tvTitleName);
        }

        // Null or empty strings for the message and buttons leave the text already in the layout.
        if(tvContentName != null && !"".equals(tvContentName))
            tvContent.setText(tvContentName);
        if(btnNegativeName != null && !"".equals(btnNegativeName))
            btnNegative.setText(btnNegativeName);
        if(btnPositiveName != null && !"".equals(btnPositiveName))
            btnPositive.setText(btnPositiveName);
    }

    public void setPositiveButtonGone(boolean isGone){
        // Passing false does nothing, so these calls never show a hidden button again; hiding one
        // button also hides the divider and gives the other button the single-button background.
        if(isGone) {
            btnPositive.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            btnNegative.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_remind_window_button_selector));
        }
    }

    public void setNegativeButtonGone(boolean isGone){
        if(isGone) {
            btnNegative.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            btnPositive.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_remind_window_button_selector));
        }
    }

    public void setCloseButtonVisivility(boolean isShow){
        if(isShow) {
            ivClose.setVisibility(View.VISIBLE);
        }else{
            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_positive:
                if(positiveClick != null){
                    positiveClick.onPositiveClick(v,flag);
                }

                dismissWindow();
                break;

            case R.id.btn_dialog_negative:
                if(negativeClick != null){
                    negativeClick.onNegativeClick(v,flag);
                }

                dismissWindow();
                break;

            // The close icon dismisses without calling either listener.
            case R.id.iv_remind_window_close:

                dismissWindow();
                break;
            default:
                break;
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener positiveClick){
        this.positiveClick = positiveClick;
    }
    public void setOnNegativeClickListener(OnNegativeClickListener negativeClick){
        this.negativeClick = negativeClick;
    }

    public void showWindow() {
        if (mPop != null) {
            // Toggle: a call while the popup is showing closes it.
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

    public interface OnPositiveClickListener{
        public void onPositiveClick(View v,int flag);
    }

    public interface OnNegativeClickListener{
        public void onNegativeClick(View v,int flag);
    }


}
