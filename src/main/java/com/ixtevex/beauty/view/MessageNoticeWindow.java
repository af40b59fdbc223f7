/*
 * Shows a push-message notice saying that the given hospital answered the user's question. Tapping
 * anywhere on the notice opens QaskDetailsActivity with the question id and dismisses the popup.
 * The context must be an Activity, because showWindow casts it to attach the popup to the
 * activity's decor view.
 */
package com.ixtevex.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.QaskDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.tencent.android.tpush.XGPushShowedResult;

/**
 * 推送消息提示框
 */
public class MessageNoticeWindow {


    private PopupWindow mPop;
    private ViewGroup projectView;
    private Context mContext;

    private TextView tv_message_notice_window_name;

    /**
     * The display size is captured once in the constructor; width is used as the x offset when
     * showing.
     */
    private int width;
    private int height;

    private XGPushShowedResult notifiShowedRlt;
    private String questionId;
    private String hospitalName;

    public MessageNoticeWindow(Context context, final String questionId, String hospitalName) {

        mContext = context;
        this.notifiShowedRlt = notifiShowedRlt;
        this.questionId = questionId;
        this.hospitalName = hospitalName;

        if (mPop == null) {

            // 加载布局
            LayoutInflater projectInflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The name text is set once here, so a different hospital needs a new instance. A null
            // hospitalName shows as "null" because of string concatenation.
            projectView = (ViewGroup) projectInflate.inflate(R.layout.view_message_notice_window, null, true);


            tv_message_notice_window_name = (TextView) projectView.findViewById(R.id.tv_message_notice_window_name);


            tv_message_notice_window_name.setText(hospitalName+"回答了您的问题");

            mPop = new PopupWindow(projectView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mPop.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

            mPop.setFocusable(true);
            mPop.setTouchable(true); // 设置WINDOW可触摸
            mPop.setOutsideTouchable(false);// 点击主界面不让窗口消失


            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();

            projectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转问题详情页面
                    Intent qaskIntent = new Intent(mContext, QaskDetailsActivity.class);
                    // Passes an empty string when no question id was given, so the extra is always
                    // present.
                    qaskIntent.putExtra("qaskId",questionId!=null?questionId:"");
                    mContext.startActivity(qaskIntent);
                    if(mPop.isShowing()){
                        mPop.dismiss();
                    }
                }
            });

        }
    }

    /**
     * 显示Window
     */
    public void showWindow() {
        android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(-1, -1);
        projectView.setLayoutParams(param);
        int displayHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // The popup height is fixed at 500 pixels on every show, replacing WRAP_CONTENT.
        mPop.setHeight(500);
        // Toggle: a call while the popup is showing dismisses it instead of showing it again.
        if (mPop.isShowing()) {
            mPop.dismiss();
        } else {
            mPop.setAnimationStyle(R.style.messageNoticeWindowAnimation);
            // Anchored on the activity's decor view with right gravity, offset by the display
            // width horizontally and 400 pixels down.
            mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.RIGHT, width, 400);
        }
    }

    /**
     * A null listener is passed through here, which clears any dismiss listener set before.
     */
    public void setOnMessageDismissListener(PopupWindow.OnDismissListener l){
        if(mPop!=null){
            mPop.setOnDismissListener(l);
        }
    }

    public void dismissWindow() {

        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
