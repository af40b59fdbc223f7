/*
 * Shows a centered popup card with a user's avatar, name and level badge, built once in the
 * constructor from an inflated layout. Callers fill it with setTextShowName and toggle it with
 * showWindow, while the close button and dismissWindow hide it. Every public method first checks
 * mPop, which stays null when the constructor was given a null context, so such an instance does
 * nothing at all.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

/**
 * Registered as the click listener of the close button only; onClick routes by view id.
 */
public class LikeWindow implements View.OnClickListener{
    private View view;
    private Context context;
    private PopupWindow mPop;
    private CircleImageView ivUserHead;
    private TextView tvUserName;
    private Button btnClose;
    private ImageView ivUserLevel;
    //背景布局
    private LinearLayout llBackground;


    public LikeWindow(Context context){
        this.context=context;
        initView();
    }

    /**
     * Inflates the layout and wires the views; when context is null nothing is created and every
     * view field stays null.
     */
    private void initView(){
        if (context!=null){
            view= LayoutInflater.from(context).inflate(R.layout.view_case_detail_window,null);
            mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background drawable lets PopupWindow dismiss on the back key on older
            // platform versions, and focusable lets the popup take key input.
            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setFocusable(true);
            mPop.setTouchable(true); // 设置WINDOW可触摸
            mPop.setOutsideTouchable(false);// 点击主界面不让窗口消失

            llBackground=(LinearLayout)view.findViewById(R.id.ll_view_case_details_window);
            // Replaces whatever background the layout declares with the variant without arrows.
            llBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_case_details_no_arrows_bg));


            ivUserHead=(CircleImageView)view.findViewById(R.id.iv_case_window_head);
            tvUserName=(TextView)view.findViewById(R.id.tv_case_window_userName);
            ivUserLevel=(ImageView)view.findViewById(R.id.iv_case_window_userLevel);
            btnClose=(Button)view.findViewById(R.id.btn_case_window_close);
            btnClose.setOnClickListener(this);

        }
    }

    /**
     * Avatar, name and level can be set whether or not the popup is showing. A null bitmap falls
     * back to the default image, and a null or empty name clears the text.
     */
    public void setTextShowName(Bitmap userHead,String userName,String userLevel){
        if(mPop!=null){
            if(userHead!=null){
                ivUserHead.setImageBitmap(userHead);
            }else {
                ivUserHead.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_image));
            }

            if(userName!=null&&!"".equals(userName)){
                tvUserName.setText(userName);
            }else {
                tvUserName.setText("");
            }

            // A null or empty level leaves the previous badge in place. "1" through "10" select
            // the matching badge, and any other string, such as "0" or "11", gets the level-1
            // badge. The badge is set as the view background, not as its image source.
            if(userLevel!=null&&!"".equals(userLevel)){
                if("1".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_01));
                }else if("2".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_02));
                }else if("3".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_03));
                }else if("4".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_04));
                }else if("5".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_05));
                }else if("6".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_06));
                }else if("7".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_07));
                }else if("8".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_08));
                }else if("9".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_09));
                }else if("10".equals(userLevel)){
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_10));
                }else {
                    ivUserLevel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_level_01));
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_case_window_close:
                dismissWindow();
                break;
            default:
                break;
        }
    }



    /**
     * Acts as a toggle: the first call shows the card centered over the window that contains v,
     * and a second call while it is showing dismisses it.
     */
    public void showWindow(View v) {
        if(mPop!=null){
            int[] location = new int[2];
            v.getLocationOnScreen(location);

            if (mPop.isShowing()) {
                mPop.dismiss();
            } else {

                mPop.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * 关闭窗口
     */
    public void dismissWindow() {
        // Does nothing when the popup was never created or is already hidden.
        if (mPop != null) {
            if (mPop.isShowing()) {
                mPop.dismiss();
            }
        }
    }
}
