/*
 * Shows a list of strings in a centered popup sized from the screen, with an OK text that closes
 * it. The constructor inflates the layout and binds the given list through an ArrayAdapter;
 * showWindow then displays it over the given view.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

import java.util.List;

public class RouteNodeWindow {

    Context mContext;
    PopupWindow mPop;
    ListView mListView;
    List<String> mList;

    ArrayAdapter<String> mAdapter;

    public RouteNodeWindow(Context context,List<String> list) {
        this.mContext = context;
        this.mList = list;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_show_route,null);

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;

        // The popup is 90% of the screen width and 60% of its height, e.g. 972 by 1152 pixels on a
        // 1080 by 1920 screen, cut to whole pixels.
        mPop = new PopupWindow(view,(int)(width * 0.9),(int)(height * 0.6));

        mListView = (ListView) view.findViewById(R.id.lv_route_list);

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });

        // Each string is shown in the tv_route_name view of one inflated row layout.
        mAdapter = new ArrayAdapter<String>(
                mContext, R.layout.view_route_item, R.id.tv_route_name,mList);
        mListView.setAdapter(mAdapter);

        mPop.setAnimationStyle(R.style.PopupWindowAnimation);
        // A transparent background with outside touches enabled lets a tap outside the popup close
        // it.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        mPop.setBackgroundDrawable(colorDrawable);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
    }

    public void showWindow(View v){
        if(mPop != null){
            mPop.showAtLocation(v,Gravity.CENTER,0,0);
        }
    }

    public void dismissWindow(){
        if(mPop != null && mPop.isShowing()){
            mPop.dismiss();
        }
    }

}
