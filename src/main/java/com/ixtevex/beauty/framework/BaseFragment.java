/*
 * Reads the stored user and builds a loading dialog in onCreate, and lets subclasses toggle two
 * status images. Each image is held in a field across calls. A call with a view looks the image up
 * and replaces the stored one. A call with null reuses the stored image and does nothing if none
 * was ever found.
 */
package com.ixtevex.beauty.framework;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.view.LoadingDialog;

/**
 * Fragment 基类：读取用户信息，显示/隐藏布局里的加载中(iv_loading)和无数据(iv_no_data)视图，
 * 与 BaseActivity 的同名方法一样。传入 view 时从该 view 中查找并记住，传 null 时用上次找到的。
 */
public class BaseFragment extends Fragment {

    protected User user; //用户基本对象
    protected ImageView ivLoading; //加载中
    protected ImageView ivNoData; //无数据
    protected LoadingDialog dialog; //加载动态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserInfoKeeper.readUserInfo(getActivity()); //设置读取用户的基本信息
        dialog = new LoadingDialog(getActivity(), "正在加载...", true);
    }

    /**
     * 是否显示无数据视图
     */
    public void showNoDataView(boolean isShow, View view) {
        if (view != null) {
            // If the given view has no iv_no_data, the field becomes null, so later calls with a
            // null view also do nothing.
            ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        }
        if (ivNoData == null) {
            return;
        }
        ivNoData.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示加载动态
     */
    public void showLoadView(boolean isShow, View view) {
        if (view != null) {
            ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        }
        if (ivLoading == null) {
            return;
        }
        if (isShow) {
            // The drawable is set again on each show, so getDrawable returns the AnimationDrawable
            // that the cast below expects.
            ivLoading.setImageResource(R.drawable.image_loading_progress);
            final AnimationDrawable anim = (AnimationDrawable) ivLoading.getDrawable();
            // start is posted to run after the current work on the view's thread, because starting
            // an AnimationDrawable before the view is attached may have no visible effect.
            ivLoading.post(new Runnable() {

                @Override
                public void run() {
                    anim.start();
                }
            });
            ivLoading.setVisibility(View.VISIBLE);
        } else {
            ivLoading.setVisibility(View.GONE);
        }
    }
}
