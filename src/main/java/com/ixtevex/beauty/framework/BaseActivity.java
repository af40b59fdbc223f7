/*
 * Base for the app's screens. On create it registers itself with the application, starts the
 * sharing SDK, loads shared preferences and the saved user, builds a loading dialog and an exit
 * window, and listens for push_message broadcasts to pop up a message window. The show* helpers
 * look up title-bar views by id, so they only work after a subclass has set a content view holding
 * those ids; most of them skip quietly when a view is absent. isBreakRequest is shared with
 * subclasses: onResume clears it, and onPause, onDestroy and any key press in the loading dialog
 * set it. Analytics session timing is paired across onResume and onPause.
 */
package com.ixtevex.beauty.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MessageNoticeWindow;
import com.ixtevex.beauty.view.RemindWindow;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {

    protected TextView tvTitle; //显示标题
    protected TextView tvTitleHint; //显示标题后面的文字提示信息
    protected ImageButton ibtnBack; //返回按钮
    protected Button btnYellowBg;
    protected Button btnWhiteBg;
    protected Button btnRight;

    protected Button btnShare; //分享按钮
    protected Button btnCollect; //收藏按钮

    protected TextView tvRightHint; //显示右边的文字提示信息

    protected ImageView ivRight; //显示右边的图标
    protected ImageView ivLoading; //加载中

    protected ImageView ivNoData; //无数据

    protected ImageView ivReport; //右上角的举报图标

    protected ImageView ivShare; //右上角的分享图标
    protected ImageView ivCollect; //右上角的收藏图标
    protected ImageView ivCamera; //右上角的相机图标
    protected ImageView ivSearch; //右上角的搜索图标
    protected ImageView ivHobbyCard; //右上角的标签图标

    protected TextView tvTabRight; //导航头右边的tab按钮
    protected TextView tvTabLeft; //导航头左边的tab按钮
    protected TextView tvTabRightNumber; //标示右边tab按钮的标识数量

    protected LoadingDialog dialog; //加载动态
    protected RemindWindow exitWindow; //返回确定窗口

    protected User user; //用户基本对象

    protected SharedPrefsUtils sp; //SharedPreferences
    /**
     * Subclasses read this to drop network work. Only onResume sets it back to false, so a request
     * started while paused stays marked as cancelled.
     */
    protected boolean isBreakRequest = false; //判断是否取消访问网络

    private MessageNoticeWindow messageWindow;
    /**
     * Set when a message window opens and cleared only by MyOnDismissListener, so at most one
     * window is shown at a time.
     */
    private Boolean isShow = false; //判断是否已经启动弹窗

    //接收推送消息并弹出消息提示窗口
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // While a window is open, further broadcasts are dropped rather than queued. The
            // questionId and hospitalName extras are passed straight to the window.
            if (!isShow) {
                messageWindow = new MessageNoticeWindow(BaseActivity.this, intent.getStringExtra("questionId"),
                        intent.getStringExtra("hospitalName"));
                messageWindow.setOnMessageDismissListener(new MyOnDismissListener());
                messageWindow.showWindow();
                isShow = true;
            }
        }

    };

    /**
     * Dismissing the window resets isShow, so the next push can open a new one.
     */
    class MyOnDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            isShow = false;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // init runs before the receiver is registered, so all fields are ready when a broadcast
        // arrives.
        init();

        IntentFilter intentFilter = new IntentFilter("push_message");
        // Priority orders this receiver against others for ordered broadcasts of the same action.
        intentFilter.setPriority(100);
        registerReceiver(mReceiver, intentFilter);
    }

    public void stopReceiver() {
        // The platform throws IllegalArgumentException when a receiver is not registered, so call
        // this at most once after each onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * 1.初始化ShareSDK
     * 2.初始化SharedPreferences对象
     * 3.初始化User对象
     * 4.初始化加载动画和退出确定窗口
     */
    private void init() {
        // The application keeps this activity in the list that its finish() later closes; the exit
        // window's negative button relies on that list.
        BaseApplication.getInstance().addActivity(this);//添加宿主
        ShareSDK.initSDK(this, true); //初始化ShareSDK

        sp = SharedPrefsUtils.getElseSharedPreferences(this);
        user = UserInfoKeeper.readUserInfo(this); //设置读取用户的基本信息
        dialog = new LoadingDialog(this, "正在加载...", true); //设置可返回型加载动画
        exitWindow = new RemindWindow(this); //设置返回退出确定窗口
        // The exit window is only built and configured here; showing it is left to subclasses.
        exitWindow.setTextShowName("退出", "确定要退出真优美吗？", "确定", "取消"); //设置返回退出窗口样式
        // Any key press while the loading dialog is up marks the current request as abandoned, as
        // handled in MyOnDialogKey.
        dialog.setOnKeyListener(new MyOnDialogKey()); //加载动画返回，则取消加载
        exitWindow.setOnNegativeClickListener(new MyOnNegativeClickListener()); //点击确定退出对应的方法(直接调用Application的finish())
    }

    /**
     * 设置显示标题
     */
    public void showTitle(String str) {
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            // Concatenating with "" turns a null argument into the text null instead of throwing.
            tvTitle.setText("" + str);
        }
    }

    /**
     * 设置显示标题后面的文字提示信息
     */
    public void showTitleHint(String str) {
        tvTitleHint = (TextView) findViewById(R.id.tv_title_hint);
        if (tvTitleHint != null) {
            tvTitleHint.setVisibility(View.VISIBLE);
            tvTitleHint.setText("" + str);
        }
    }

    /**
     * 设置返回按钮是否显示，以及点击后关闭窗口
     */
    public void showBackBtn(boolean isShow) {
        // The listener is attached only when the button is shown, and a click just finishes this
        // activity. Hiding uses GONE, so the button takes no space.
        ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
        if (ibtnBack != null) {
            if (isShow) {
                ibtnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                ibtnBack.setVisibility(View.VISIBLE);
            } else {
                ibtnBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 标题右面的黄色圆角按钮
     */
    public void showRightYellow(String str) {
        btnYellowBg = (Button) findViewById(R.id.btn_title_yellow_bg);
        if (btnYellowBg != null) {
            // Null or empty text hides the button; the white and right buttons below follow the
            // same rule.
            if (str != null && !"".equals(str)) {
                btnYellowBg.setVisibility(View.VISIBLE);
                btnYellowBg.setText(str);
            } else {
                btnYellowBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 标题右面的白色圆角按钮
     */
    public void showRightWhite(String str) {
        btnWhiteBg = (Button) findViewById(R.id.btn_title_white_bg);
        if (btnWhiteBg != null) {
            if (str != null && !"".equals(str)) {
                btnWhiteBg.setVisibility(View.VISIBLE);
                btnWhiteBg.setText(str);
            } else {
                btnWhiteBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 标题右面的按钮
     */
    public void showRightBtn(String str) {
        btnRight = (Button) findViewById(R.id.btn_right);
        if (btnRight != null) {
            if (str != null && !"".equals(str)) {
                btnRight.setText("" + str);
                btnRight.setVisibility(View.VISIBLE);
            } else {
                btnRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 标题右面的文字提示信息
     */
    public void showRightHint(String str) {
        tvRightHint = (TextView) findViewById(R.id.tv_right_text_hint);
        if (tvRightHint != null) {
            tvRightHint.setVisibility(View.VISIBLE);
            // Like the title, this always becomes visible, and a null argument shows the text
            // null.
            tvRightHint.setText("" + str);
        }
    }

    /**
     * 显示右边的图标
     */
    public void showRightImage(int imageResource) {
        // Looked up once and cached. -1 hides the icon, and any other value must be a valid
        // drawable resource id.
        if (ivRight == null) {
            ivRight = (ImageView) findViewById(R.id.iv_title_bar_right);
        }
        if (imageResource != -1) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageDrawable(this.getResources().getDrawable(imageResource));
        } else {
            ivRight.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右上角的举报图标是否显示
     *
     * @param isShow true显示，false不显示
     */
    public void showReportBtn(boolean isShow) {
        // Unlike showRightImage, this and the icon toggles below look up their view on every call
        // and do nothing when the layout lacks it.
        ivReport = (ImageView) findViewById(R.id.iv_title_bar_report);
        if (ivReport != null) {
            if (isShow) {
                ivReport.setVisibility(View.VISIBLE);
            } else {
                ivReport.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右上角的分享图标是否显示
     *
     * @param isShow true显示，false不显示
     */
    public void showShareBtn(boolean isShow) {
        ivShare = (ImageView) findViewById(R.id.title_bar_share);
        if (ivShare != null) {
            if (isShow) {
                ivShare.setVisibility(View.VISIBLE);
            } else {
                ivShare.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右上角的收藏图标是否显示
     *
     * @param isShow true显示，false不显示
     */
    public void showCollectBtn(boolean isShow) {
        ivCollect = (ImageView) findViewById(R.id.iv_title_bar_collect);
        if (ivCollect != null) {
            if (isShow) {
                ivCollect.setVisibility(View.VISIBLE);
            } else {
                ivCollect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右上角的相机图标是否显示
     *
     * @param isShow true显示，false不显示
     */
    public void showCameraBtn(boolean isShow) {
        ivCamera = (ImageView) findViewById(R.id.iv_title_bar_camera);
        if (ivCamera != null) {
            if (isShow) {
                ivCamera.setVisibility(View.VISIBLE);
            } else {
                ivCamera.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右上角的搜索图标是否显示
     *
     * @param isShow true显示，false不显示
     */
    public void showSearchBtn(boolean isShow) {
        ivSearch = (ImageView) findViewById(R.id.iv_title_bar_search);
        if (ivSearch != null) {
            if (isShow) {
                ivSearch.setVisibility(View.VISIBLE);
            } else {
                ivSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置右上角的标签图标是否显示
     *
     * @param isShow true显示，false不显示
     */
    public void showHobbyCardBtn(boolean isShow) {
        ivHobbyCard = (ImageView) findViewById(R.id.iv_title_bar_hobby_card);
        if (ivHobbyCard != null) {
            if (isShow) {
                ivHobbyCard.setVisibility(View.VISIBLE);
            } else {
                ivHobbyCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Kept in a field because the tab touch listener reads it on each release; every call to
     * showLeftAndRightTabBtn replaces it, even with null.
     */
    OnLeftAndRightTabClickListener leftAndRightTabClickListener; //监听左右的tab按钮点击事件

    /**
     * flag is 0 when the left tab is released and 1 for the right tab.
     */
    public interface OnLeftAndRightTabClickListener {
        public void onLeftAndRightTabClick(int flag);
    }

    /**
     * 显示左右的tab按钮
     *
     * @param left                          左边tab按钮需要显示成文字
     * @param right                         右边tab按钮需要显示成文字
     * @param leftAndRightTabClickListener  左右的tab按钮点击事件监听器
     * @param rightNumber(只传递第一个值，其它值在方法内无效) 标示右边tab按钮的标识数量
     */
    public void showLeftAndRightTabBtn(String left, String right, OnLeftAndRightTabClickListener leftAndRightTabClickListener, String... rightNumber) {
        this.leftAndRightTabClickListener = leftAndRightTabClickListener;

        // The layout must contain this container, because it is used without a null check below.
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_title_bar_left_and_right);

        // The three tab views are looked up only while one is still null and then reused on later
        // calls.
        if (tvTabLeft == null || tvTabRight == null || tvTabRightNumber == null) {
            tvTabLeft = (TextView) findViewById(R.id.tv_title_bar_tab_left);
            tvTabRight = (TextView) findViewById(R.id.tv_title_bar_tab_right);
            tvTabRightNumber = (TextView) findViewById(R.id.tv_title_bar_tab_right_number);
        }

        // Both labels are required. If either is null or empty, the whole tab bar is hidden and
        // the existing touch listeners are left in place.
        if (left == null || "".equals(left) || right == null || "".equals(right)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);

            tvTabLeft.setText("" + left);
            tvTabRight.setText("" + right);

            tvTabLeft.setOnTouchListener(new MyLeftAndRightTabTouchListener());
            tvTabRight.setOnTouchListener(new MyLeftAndRightTabTouchListener());

            //右边TAB按钮的辅助标示文字(3条未读消息)
            if (rightNumber == null || rightNumber.length <= 0) {
                tvTabRightNumber.setVisibility(View.GONE);
            } else {
                // Only the first vararg is used. Null, empty, 0 and -1 all hide the badge, so "3"
                // shows 3 while "0" shows nothing.
                if (rightNumber[0] == null || "".equals(rightNumber[0]) || "0".equals(rightNumber[0]) || "-1".equals(rightNumber[0])) {
                    tvTabRightNumber.setVisibility(View.GONE);
                } else {
                    tvTabRightNumber.setVisibility(View.VISIBLE);
                    tvTabRightNumber.setText("" + rightNumber[0]);
                }
            }
        }
    }

    class MyLeftAndRightTabTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on ACTION_UP: it highlights the released tab first, then reports the same
            // flag to the listener.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.tv_title_bar_tab_left:
                        setLeftAndRightTabButtonStatus(0);

                        if (leftAndRightTabClickListener != null) {
                            leftAndRightTabClickListener.onLeftAndRightTabClick(0);
                        }
                        break;
                    case R.id.tv_title_bar_tab_right:
                        setLeftAndRightTabButtonStatus(1);

                        if (leftAndRightTabClickListener != null) {
                            leftAndRightTabClickListener.onLeftAndRightTabClick(1);
                        }
                        break;
                }
            }

            // Returning true consumes every touch event, so the tab TextViews get no click or
            // press handling of their own.
            return true;
        }
    }

    public void showNoDataView(boolean isShow) {
        // The view is cached after the first lookup, and the layout must contain iv_no_data.
        if (ivNoData == null) {
            ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        }

        if (isShow) {
            ivNoData.setVisibility(View.VISIBLE);
        } else {
            ivNoData.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示加载动态
     */
    public void showLoadView(boolean isShow) {
        // The view is cached after the first lookup. Each show call resets the image, so the
        // animation restarts from its first frame.
        if (ivLoading == null) {
            ivLoading = (ImageView) findViewById(R.id.iv_loading);
        }

        if (isShow) {
            ivLoading.setImageResource(R.drawable.image_loading_progress);
            final AnimationDrawable anim = (AnimationDrawable) ivLoading.getDrawable();
            // Posting defers start() until the view has been handled by the message queue; an
            // AnimationDrawable started before its view is attached, for example straight from
            // onCreate, may not animate.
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

    /**
     * 加载动画的按键监听
     */
    class MyOnDialogKey implements DialogInterface.OnKeyListener {

        /**
         * 按键时标记取消网络访问，按键事件继续交给对话框处理
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Fires for every key event, down and up alike. Returning false lets the dialog still
            // handle the key itself.
            isBreakRequest = true;
            return false;
        }
    }

    /**
     * 返回按钮点击确定后，执行的方法(直接调用App的finish(),把所有添加的Activity的finish)
     */
    class MyOnNegativeClickListener implements RemindWindow.OnNegativeClickListener {

        @Override
        public void onNegativeClick(View pView, int position) {
            // Finishes every activity the application has collected through init, not only this
            // one.
            BaseApplication.getInstance().finish();
        }
    }

    /**
     * 设置左右的tab按钮在被点击时候的按钮背景
     *
     * @param flag 0:选中左边按钮变色，1:选中右边按钮变色
     */
    protected void setLeftAndRightTabButtonStatus(int flag) {
        if (tvTabLeft == null && tvTabRight == null) {
            // Printed only when both tab views are still null, which happens when
            // showLeftAndRightTabBtn has never run.
            System.out.println("请先初始化:showLeftAndRightTabBtn()方法");
        } else {
            // The selected tab gets the selected background and white text, and the other gets the
            // unselected background and pink text; flags other than 0 and 1 change nothing.
            switch (flag) {
                case 0: //设置左边选中
                    tvTabLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_status_selected_bg));
                    tvTabLeft.setTextColor(getResources().getColor(R.color.white));
                    tvTabRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_status_unselected_bg));
                    tvTabRight.setTextColor(getResources().getColor(R.color.pink));
                    break;
                case 1: //设置右边选中
                    tvTabRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_status_selected_bg));
                    tvTabRight.setTextColor(getResources().getColor(R.color.white));
                    tvTabLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_status_unselected_bg));
                    tvTabLeft.setTextColor(getResources().getColor(R.color.pink));
                    break;
            }
        }
    }

    /**
     * 按返回键触发的方法(结束当前Activity)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back finishes this activity on key down and consumes the event, so neither the default
        // back handling nor the exit window runs here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be paired with the call in onPause so the analytics library can time each visit.
        MobclickAgent.onResume(this); //统计时长
        // Re-enables network work for subclasses each time the screen returns to the foreground.
        isBreakRequest = false; //允许访问网络
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //统计时长
        // Set on every pause, so a reply that arrives while the screen is in the background can be
        // dropped by subclasses.
        isBreakRequest = true; //取消访问网络
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sharing SDK that init started for this activity.
        ShareSDK.stopSDK(this); //停止ShareSDK
        isBreakRequest = true; //取消访问网络
    }
}
