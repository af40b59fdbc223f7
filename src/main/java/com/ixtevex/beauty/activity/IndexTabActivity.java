/*
 * Hosts a bottom tab bar that swaps four fragments in one content container, and adds a
 * first-launch hint overlay and shortcut buttons that open other screens. initView binds the
 * views, creates the API object and all four fragments once, wires the listeners and shows the
 * index fragment. onResume and three of the tab clicks start a background request for reminder
 * counts; its reply reaches the handler under message code 37 and goes to initButtonBubble. A tab
 * click calls setButtonClickStatus to recolor the labels, then switchFragment, which adds the
 * fragment on first use and later only shows it, so each fragment keeps its state while hidden.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.api.IndexAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexTabActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "IndexTabActivity";

    FrameLayout flMain; // 首页布局
    FrameLayout flConsult;  // 提问布局
    FrameLayout flHome;  // 个人中心布局
    FrameLayout flFacelift;  // 整形朋友布局

    TextView tvFaceliftNumber; // 整形朋友数量提醒气泡
    TextView tvMain; // 首页按钮
    TextView tvConsult;  // 提问按钮
    TextView tvHome;  // 个人中心按钮
    TextView tvFacelift;  // 整形朋友

    TextView tvConsultNumber;  // 提问数量提醒气泡
    TextView tvHomeNumber;  // 个人中心数量提醒气泡

    ImageView ivPlus; // 加号
    LinearLayout llPulsParent;  // 加号框
    LinearLayout llPulsContent;  // 加号框内容

    TextView tvIssue;   // 提问
    TextView tvIdea;  // 意见箱
    TextView tvTravel;  // 旅行

    LinearLayout llFirstHint; // 第一次登陆新版应用时的提示框
    Button btnFirstHintAsk;  // 我要提问

    /**
     * Created in initView; requestBubbleData checks it for null before each use.
     */
    IndexAPI mIndexAPI; // 首页的接口
    /**
     * The four fragment fields are built once in initView and reused on every switch, and
     * hideFragment relies on them being the same instances that were added to the container.
     */
    IndexFragment mIndexFragment;  // 首页Fragment
    MyQaskFragment mMyQaskFragment;  // 我的提问Fragment
    FaceliftFriendFragment mFaceliftFriendFragment;  // 整形朋友Fragment
    UserHomeFragment mUserHomeFragment;  // 个人中心Fragment

    /**
     * A Handler made with the no-argument constructor here binds to the main thread, so the view
     * updates in initButtonBubble run on the UI thread, not on the request thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 37 is the what code that requestBubbleData passes to requestIndexBubbleData, so
                // the bubble reply lands in this case and all other codes are ignored.
                case 37: {
                    String result = (String) msg.obj;
                    // A null or empty reply is dropped and the bubbles keep their current state.
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status", "");
                            // Only status "1" updates the bubbles; any other status, or a missing
                            // status (default ""), changes nothing. A malformed body throws
                            // JSONException, which is only printed.
                            if ("1".equals(status)) {
                                // A missing count defaults to "", which initButtonBubble treats
                                // the same as zero and hides the bubble.
                                String kwcount = jsonObject.optString("kwcount", "");  // 提问提醒数量
                                String mscount = jsonObject.optString("mscount", ""); // 我的空间提醒数量
                                String isFacelift = jsonObject.optString("crcount", ""); // 整形朋友提醒数量
                                initButtonBubble(kwcount, mscount, isFacelift);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or every findViewById call there returns null.
        setContentView(R.layout.activity_index_tab);
        initView();
    }

    /**
     * 获取相关控件
     */
    private void initView() {
        flMain = (FrameLayout) findViewById(R.id.fl_index_bottom_main);
        flConsult = (FrameLayout) findViewById(R.id.fl_index_bottom_consult);
        flHome = (FrameLayout) findViewById(R.id.fl_index_bottom_home);
        flFacelift = (FrameLayout) findViewById(R.id.fl_index_bottom_facelift);

        tvFaceliftNumber = (TextView) findViewById(R.id.tv_index_bottom_facelift_number);
        tvMain = (TextView) findViewById(R.id.tv_index_bottom_main);
        tvConsult = (TextView) findViewById(R.id.tv_index_bottom_consult);
        tvHome = (TextView) findViewById(R.id.tv_index_bottom_home);
        tvFacelift = (TextView) findViewById(R.id.tv_index_bottom_facelift);

        tvConsultNumber = (TextView) findViewById(R.id.tv_index_bottom_consult_number);
        tvHomeNumber = (TextView) findViewById(R.id.tv_index_bottom_home_number);

        ivPlus = (ImageView) findViewById(R.id.iv_index_bottom_plus);
        llPulsParent = (LinearLayout) findViewById(R.id.ll_index_plus);
        llPulsContent = (LinearLayout) findViewById(R.id.view_plus_window_content);

        tvIssue = (TextView) findViewById(R.id.tv_plus_window_issue);
        tvIdea = (TextView) findViewById(R.id.tv_plus_window_idea);
        tvTravel = (TextView) findViewById(R.id.tv_plus_window_travel);

        llFirstHint = (LinearLayout) findViewById(R.id.view_first_login_index_window);
        btnFirstHintAsk = (Button) findViewById(R.id.btn_first_login_window_ask);

        mIndexAPI = new IndexAPI(this); // 首页的接口
        mIndexFragment = new IndexFragment(); // 首页Fragment
        mMyQaskFragment = new MyQaskFragment(); // 我的提问Fragment
        mFaceliftFriendFragment = new FaceliftFriendFragment(); // 整形朋友Fragment
        mUserHomeFragment = new UserHomeFragment(); // 个人中心Fragment

        flMain.setOnClickListener(this); // 主页按钮点击事件
        flConsult.setOnClickListener(this); // 提问按钮点击事件
        ivPlus.setOnClickListener(this); // +按钮点击事件
        flHome.setOnClickListener(this); // 我的按钮点击事件
        flFacelift.setOnClickListener(this); // 整形朋友按钮点击事件
        tvIssue.setOnClickListener(this); // 提问按钮点击事件
        tvIdea.setOnClickListener(this); // 意见箱按钮点击事件
        tvTravel.setOnClickListener(this); // 旅行按钮点击事件
        // Touches on the plus overlay and on the first-launch hint both go to onTouch, which hides
        // the hint and consumes the event.
        llPulsParent.setOnTouchListener(this); // 加号打开后的空白区域
        // 第一次登陆软件的提示界面
        llFirstHint.setOnTouchListener(this);
        btnFirstHintAsk.setOnClickListener(this);
        // 初始化提示界面是否显示
        initFirstHint();

        // setButtonClickStatus is not called here, so at start the tab labels keep the colors and
        // icons given in the layout.
        switchFragment(mIndexFragment, null); // 默认首页显示
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so counts changed elsewhere show up when the
        // user comes back.
        requestBubbleData();
    }

    /**
     * 获取底部菜单按钮的气泡信息
     */
    private void requestBubbleData() {
        // Each call starts a new thread. Resuming and then clicking a tab can put several requests
        // in flight, and each one delivers its own code 37 reply.
        new Thread() {

            @Override
            public void run() {
                if (mIndexAPI != null) {
                    // The handler and code 37 are passed so that the reply can be dispatched to
                    // case 37 of handler on the main thread.
                    mIndexAPI.requestIndexBubbleData(user.id, 37, handler);
                }
            }

        }.start();
    }

    /**
     * 显示首次登陆app时的提醒界面
     */
    private void initFirstHint() {
        // When sp is null nothing changes, and the hint keeps the visibility set in the layout.
        if (sp != null) {
            // Only the stored value "-1" shows the hint, and the value is at once rewritten to
            // "2", so the hint appears on a single launch; any other stored value hides it.
            if ("-1".equals(sp.getIsFirstLoginApp())) {
                llFirstHint.setVisibility(View.VISIBLE);
                sp.saveIsFirstLoginApp("2");
            } else {
                llFirstHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示底部按钮的气泡
     *
     * @param kwcount   提问提醒数量
     * @param mscount   我的空间提醒数量
     * @param isFacelift 整形朋友提醒数量
     */
    private void initButtonBubble(String kwcount, String mscount, String isFacelift) {
        // 提问界面提示气泡处理
        if (kwcount != null && !"".equals(kwcount)
                && !"0".equals(kwcount)) {
            // Each bubble shows the server's text as it is, for example "5", and is hidden for
            // null, "" or exactly "0". Any other string, such as "00", would still be shown.
            tvConsultNumber.setVisibility(View.VISIBLE);
            // Appending "" does not change the string; the same pattern is used for the other two
            // bubbles.
            tvConsultNumber.setText(kwcount + "");
        } else {
            tvConsultNumber.setVisibility(View.GONE);
        }
        // 个人中心气泡
        if (mscount != null && !"".equals(mscount)
                && !"0".equals(mscount)) {
            tvHomeNumber.setVisibility(View.VISIBLE);
            tvHomeNumber.setText(mscount + "");
        } else {
            tvHomeNumber.setVisibility(View.GONE);
        }

        // 处理整形朋友的气泡
        if (isFacelift != null && !"".equals(isFacelift)
                && !"0".equals(isFacelift)) {
            tvFaceliftNumber.setVisibility(View.VISIBLE);
            tvFaceliftNumber.setText(isFacelift + "");
        } else {
            tvFaceliftNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatch is by view id. Of the four tabs, only the main tab skips both the click statistic
     * and the bubble refresh.
     */
    @Override
    public void onClick(View v) {
        // 在每次点击item之前 统计点击情况
        switch (v.getId()) {
            // The plus button goes straight to the question screen and leaves the tab colors and
            // the current fragment unchanged.
            case R.id.iv_index_bottom_plus:
                CommonUtils.addClickStatistics(this, "index_questions");
                startActivity(new Intent(this, QaskActivity.class)); // +按钮跳转到提问界面
                break;
            case R.id.fl_index_bottom_main:
                // Each tab case recolors the labels first and then switches fragments. The flag
                // must match a case in setButtonClickStatus: 0 main, 1 questions, 2 friends, 3
                // personal.
                setButtonClickStatus(0);
                switchFragment(mIndexFragment, null); // 首页按钮点击后切换到首页Fragment
                break;
            case R.id.fl_index_bottom_consult:
                CommonUtils.addClickStatistics(this, "my_question");
                requestBubbleData();
                setButtonClickStatus(1);
                switchFragment(mMyQaskFragment, null); // 切换到我的提问Fragment
                break;
            case R.id.fl_index_bottom_facelift:
                CommonUtils.addClickStatistics(this, "friend_circle");
                requestBubbleData();
                setButtonClickStatus(2);
                switchFragment(mFaceliftFriendFragment, null); // 切换到整形朋友Fragment
                break;
            case R.id.fl_index_bottom_home:
                CommonUtils.addClickStatistics(this, "myspace");
                requestBubbleData();
                setButtonClickStatus(3);
                switchFragment(mUserHomeFragment, null); // 切换到个人中心Fragment
                break;
            // Closes the first-launch hint before leaving. The stored flag was already changed
            // when initFirstHint showed it.
            case R.id.btn_first_login_window_ask:
                llFirstHint.setVisibility(View.GONE);
                startActivity(new Intent(this, QaskActivity.class)); // 跳转到提问界面
                break;
            case R.id.tv_plus_window_idea: {
                CommonUtils.addClickStatistics(this, "advise");
                Intent spitslotIntent = new Intent(this, PrivateLetterDetailsActivity.class);
                // The suggestion-box entry opens the letter details screen with relationId "0".
                spitslotIntent.putExtra("relationId", "0");
                startActivity(spitslotIntent);
                break;
            }
            case R.id.tv_plus_window_issue:
                CommonUtils.addClickStatistics(this, "my_question");
                startActivity(new Intent(this, QaskActivity.class));
                break;
            case R.id.tv_plus_window_travel:
                CommonUtils.addClickStatistics(this, "travel_notes_index");
                startActivity(new Intent(this, TravelMainActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 切换fragment
     *
     * @param fragment
     * @param bundle
     */
    public void switchFragment(Fragment fragment, Bundle bundle) {
        try {
            // Each call uses one new transaction: every visible fragment is hidden, then the
            // target is added or shown, and it all lands in a single commit.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            this.hideFragment(ft); // 隐藏所有显示的fragment
            // Arguments are set only when the fragment is added for the first time; a bundle
            // passed for a fragment that is already added is ignored.
            if (!fragment.isAdded()) { // 如果要显示的Fragment没有添加到Fragment栈中
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                // All four fragments stack in fl_index_tab_content and are toggled with hide and
                // show rather than replace, so their views and state survive tab switches.
                ft.add(R.id.fl_index_tab_content, fragment); // Fragment添加到Fragment栈中
                ft.commit();
            } else { // 如果要显示的Fragment已经被添加到Fragment栈中
                ft.show(fragment); // 切换到Fragment栈中的Fragment则直接显示即可
                ft.commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 隐藏到所有的fragment
     *
     * @param ft
     */
    public void hideFragment(FragmentTransaction ft) {
        // isVisible limits hiding to fragments on screen now; a fragment not yet added reports
        // false and is skipped.
        if (mIndexFragment != null && mIndexFragment.isVisible()) {
            ft.hide(mIndexFragment);
        }
        if (mMyQaskFragment != null && mMyQaskFragment.isVisible()) {
            ft.hide(mMyQaskFragment);
        }
        if (mFaceliftFriendFragment != null && mFaceliftFriendFragment.isVisible()) {
            ft.hide(mFaceliftFriendFragment);
        }
        if (mUserHomeFragment != null && mUserHomeFragment.isVisible()) {
            ft.hide(mUserHomeFragment);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 触碰提示框之后消失并且不再显示
        llFirstHint.setVisibility(View.GONE);
        // Returning true consumes the touch so it does not reach the views beneath. A touch on the
        // plus overlay also hides the hint, since the listener does not check which view was
        // touched.
        return true;
    }

    /**
     * 设置按钮的各种状态
     *
     * @param flag 标志此时要显示界面的编号
     */
    private void setButtonClickStatus(int flag) {
        // Each case paints the chosen label pink with its _p icon and the other three gray with
        // their _n icons, passing 0 for the other three drawable arguments. Flags outside 0 to 3
        // change nothing.
        switch (flag) {
            case 0: // 当前选中首页按钮
                tvMain.setTextColor(getResources().getColor(R.color.pink));
                TextUtil.setTextCompoundDrawables(this, tvMain, R.drawable.ic_index_bottom_main_p, 0, 0, 0);
                tvConsult.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvConsult, R.drawable.ic_index_bottom_consult_n, 0, 0, 0);
                tvHome.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvHome, R.drawable.ic_index_bottom_home_n, 0, 0, 0);
                tvFacelift.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvFacelift, R.drawable.ic_index_bottom_facelift_n, 0, 0, 0);
                break;
            case 1: // 当前选中提问按钮
                tvConsult.setTextColor(getResources().getColor(R.color.pink));
                TextUtil.setTextCompoundDrawables(this, tvConsult, R.drawable.ic_index_bottom_consult_p, 0, 0, 0);
                tvMain.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvMain, R.drawable.ic_index_bottom_main_n, 0, 0, 0);
                tvHome.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvHome, R.drawable.ic_index_bottom_home_n, 0, 0, 0);
                tvFacelift.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvFacelift, R.drawable.ic_index_bottom_facelift_n, 0, 0, 0);
                break;
            case 2: // 当前选中整形朋友按钮
                tvFacelift.setTextColor(getResources().getColor(R.color.pink));
                TextUtil.setTextCompoundDrawables(this, tvFacelift, R.drawable.ic_index_bottom_facelift_p, 0, 0, 0);
                tvHome.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvHome, R.drawable.ic_index_bottom_home_n, 0, 0, 0);
                tvConsult.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvConsult, R.drawable.ic_index_bottom_consult_n, 0, 0, 0);
                tvMain.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvMain, R.drawable.ic_index_bottom_main_n, 0, 0, 0);
                break;
            case 3: // 当前选中我的按钮
                tvHome.setTextColor(getResources().getColor(R.color.pink));
                TextUtil.setTextCompoundDrawables(this, tvHome, R.drawable.ic_index_bottom_home_p, 0, 0, 0);
                tvConsult.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvConsult, R.drawable.ic_index_bottom_consult_n, 0, 0, 0);
                tvMain.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvMain, R.drawable.ic_index_bottom_main_n, 0, 0, 0);
                tvFacelift.setTextColor(getResources().getColor(R.color.text_gray));
                TextUtil.setTextCompoundDrawables(this, tvFacelift, R.drawable.ic_index_bottom_facelift_n, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backOrHome = false;
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (exitWindow != null) {
                exitWindow.showWindow(); // 提示用户是否退出应用
            }
            backOrHome = true;
        } else {
            backOrHome = super.onKeyDown(keyCode, event);
        }
        return backOrHome;
    }

    /**
     * When an animation that uses this listener ends, the plus overlay is set to GONE so it no
     * longer takes touches or space.
     */
    Animation.AnimationListener closeAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            llPulsParent.setVisibility(View.GONE);
        }
    };


}
