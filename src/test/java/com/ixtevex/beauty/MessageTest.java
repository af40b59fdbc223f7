/*
 * Exercises the message centre, push callbacks, sharing for points, the red packet invite, the
 * in-app web page and the score broadcast receiver, all through the real screens under Robolectric
 * with data from the backend rule. Most tests start at user uid 1's home screen, move to the
 * personal tab with personalTab() and go further with messageCentre() or Screens.next. Rows are
 * found by their text: clickRow searches every shown list or grid in the window, click searches
 * one ListView. pushed() fills push-result objects by reflection so the receiver's callbacks can
 * be called directly.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixtevex.beauty.activity.DiaryRecordDetailActivity;
import com.ixtevex.beauty.activity.IndexTabActivity;
import com.ixtevex.beauty.activity.MessageMainActivity;
import com.ixtevex.beauty.activity.PrivateLetterActivity;
import com.ixtevex.beauty.activity.PrivateLetterDetailsActivity;
import com.ixtevex.beauty.activity.QaskDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.ShakeCashDetailsActivity;
import com.ixtevex.beauty.receiver.PushMessageReceiver;
import com.ixtevex.beauty.receiver.QIntegralReceiver;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.tencent.android.tpush.XGPushClickedResult;

import cn.sharesdk.framework.ShareSDK;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre (notices, private letters), pushes and the score receiver, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * A fresh rule per test, since JUnit builds a new instance of this class for each test method.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** The home screen's personal tab, once its counts have arrived. */
    private Activity personalTab() throws Exception {
        // Opens home as user 1 and switches to the personal tab; waiting for that tab's expected
        // text means its data has arrived before callers read counts from it.
        Activity home = Screens.home(backend.backend, "1");
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        assertTrue(Screens.waitForText(home, "小美", 5000));
        return home;
    }

    /** Taps the row of any list or grid on the screen that shows the text. */
    private static void clickRow(Activity a, String text) throws Exception {
        // Breadth-first walk from the decor view: the list grows as groups are expanded, so the
        // index loop reaches every view once. A shown AbsListView is searched but not descended
        // into, and only its laid-out children are checked, so the row must be on screen.
        java.util.List<android.view.View> views = new java.util.ArrayList<android.view.View>();
        views.add(a.getWindow().getDecorView());
        for (int n = 0; n < views.size(); n++) {
            android.view.View v = views.get(n);
            if (v instanceof android.widget.AbsListView && v.isShown()) {
                android.widget.AbsListView list = (android.widget.AbsListView) v;
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (Screens.texts(list.getChildAt(i)).contains(text)) {
                        // Children of a list are only the rows laid out, so the adapter position
                        // is the child index plus the first visible position; with first visible 3
                        // and child 1, position 4 is clicked.
                        list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                        return;
                    }
                }
            } else if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError(text + " is in no list");
    }

    /**
     * Same row search as clickRow but limited to the given ListView, failing when no laid-out row
     * shows the text.
     */
    private static void click(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    /** A finger's tap on a view that listens to touches. */
    private static void touch(android.view.View v) {
        // Sends DOWN then UP at (1, 1) with zero times, so a view that acts in an onTouch listener
        // sees a whole tap; performClick does not call touch listeners.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
    }

    /** A push service's result object, its private fields filled as the service would. */
    private static <T> T pushed(Class<T> type, Object... fieldValues) throws Exception {
        // The type needs a public no-argument constructor; fieldValues alternate field name and
        // value, so an odd count throws ArrayIndexOutOfBoundsException on its last name.
        T result = type.newInstance();
        for (int i = 0; i < fieldValues.length; i += 2) {
            Field f = type.getDeclaredField((String) fieldValues[i]);
            // The result fields are private, so access is opened before each set.
            f.setAccessible(true);
            f.set(result, fieldValues[i + 1]);
        }
        return result;
    }

    /** Opens the message centre from the personal tab. */
    private Activity messageCentre(Activity home) throws Exception {
        // Taps the personal tab's question row and expects MessageMainActivity to be started
        // within 5 s.
        home.findViewById(R.id.relative_my_qask).performClick();
        Activity centre = Screens.next(5000);
        assertEquals(MessageMainActivity.class, centre.getClass());
        return centre;
    }

    /** The personal tab's count of unread messages, once it shows the expected one (or after 5 s). */
    private static String badge(Activity home, String expected) throws InterruptedException {
        // Polls every 100 ms until the badge shows the expected text or 5 s pass, then returns
        // what it shows, so a wrong count appears in the assertEquals message.
        android.widget.TextView count = (android.widget.TextView) home.findViewById(R.id.tv_new_qask_count);
        for (long end = System.currentTimeMillis() + 5000; !expected.equals(count.getText().toString())
                && System.currentTimeMillis() < end; ) {
            Screens.settle(100);
        }
        return count.getText().toString();
    }

    @Test
    public void noticesShowInTheMessageCentreAndReadingThemLowersTheHomeCount() throws Exception {
        Activity home = personalTab();
        // The personal tab starts with four unread messages.
        assertEquals("4", badge(home, "4"));
        Activity centre = messageCentre(home);
        assertTrue(Screens.waitForText(centre, "评论了你的日记", 5000));
        // A comment notice must open the diary it names, with recordId 1; a follow notice starts
        // nothing, so the next started activity is null.
        click((ListView) centre.findViewById(R.id.lv_inform_list), "评论了你的日记");
        Intent diary = shadowOf(centre).getNextStartedActivity();
        assertEquals(DiaryRecordDetailActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("1", diary.getStringExtra("recordId"));
        click((ListView) centre.findViewById(R.id.lv_inform_list), "关注了你");
        assertNull(shadowOf(centre).getNextStartedActivity());

        // Leaving the personal tab and coming back shows it again; after two notices were read the
        // badge must drop from 4 to 2.
        home.findViewById(R.id.fl_index_bottom_consult).performClick();
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        assertEquals("2", badge(home, "2"));
    }

    @Test
    public void lettersShowAsConversationsAndASentOneShowsInTheChat() throws Exception {
        Activity centre = messageCentre(personalTab());
        // The right title tab switches to private letters; it reacts to touches, hence touch()
        // instead of performClick.
        touch(centre.findViewById(R.id.tv_title_bar_tab_right));
        assertTrue(Screens.waitForText(centre, "优优", 5000));
        click((ListView) centre.findViewById(R.id.lv_private_letter_list), "阿丽");
        Activity chat = Screens.next(5000);
        assertEquals(PrivateLetterDetailsActivity.class, chat.getClass());
        assertTrue(Screens.waitForText(chat, "北京美华，效果挺自然的。", 5000));
        assertTrue(Screens.texts(chat).contains("你好，你的双眼皮是在哪家做的？"));
        // Opening the conversation must mark user 2's letters to user 1 as read, leaving no such
        // row with read 0.
        assertEquals(0, backend.backend.count("letters", "uid", "2", "touid", "1", "read", "0"));

        // An empty send must only toast the content prompt.
        chat.findViewById(R.id.btn_base_chat_send).performClick();
        Screens.settle(300);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        EditText content = (EditText) chat.findViewById(R.id.et_base_chat_content);
        content.setText("下周一起去复诊吧");
        chat.findViewById(R.id.btn_base_chat_send).performClick();
        // Polls up to 5 s for the input to be emptied after sending, then checks the chat and the
        // new letters row from user 1 to user 2.
        for (long end = System.currentTimeMillis() + 5000; content.length() > 0 && System.currentTimeMillis() < end; ) {
            Screens.settle(100);
        }
        assertTrue(Screens.waitForText(chat, "下周一起去复诊吧", 5000));
        assertEquals(1, backend.backend.count("letters", "uid", "1", "touid", "2", "content", "下周一起去复诊吧"));

        // The older letter list (a sign-up's details screen opens it) shows the conversation's last letter.
        Activity letters = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PrivateLetterActivity.class));
        assertTrue(Screens.waitForText(letters, "下周一起去复诊吧", 5000));
        click((ListView) letters.findViewById(R.id.lv_private_letter_list), "阿丽");
        // Tapping the conversation in the older list must open a screen titled with the other
        // user's name.
        assertEquals("阿丽", Screens.text(Screens.next(5000), R.id.tv_title_name));
    }

    @Test
    public void pushesShowTheAnswerNoticeOpenTheAppAndKeepTheToken() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        PushMessageReceiver receiver = new PushMessageReceiver();
        // Calls the shown-notification callback with custom content whose t_flag is 9; a popup
        // must appear naming the hospital in t_name as having answered.
        receiver.onNotifactionShowedResult(home, pushed(XGPushShowedResult.class,
                "customContent", "{\"t_flag\":\"9\",\"t_id\":\"1\",\"t_name\":\"北京美华整形医院\"}"));
        Screens.settle(300);
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertTrue(Screens.texts(notice.getContentView()).contains("北京美华整形医院回答了您的问题"));
        // Android hands a receiver that an activity registered that activity as its context; Robolectric hands
        // it the activity's base context, from which the window's tap could not start a screen. So the tap is
        // tried on the window that the broadcast, delivered as Android delivers it, opens.
        notice.dismiss();
        // BaseActivity keeps its registered receiver in the private mReceiver field; it is read by
        // reflection and handed the first recorded broadcast with the activity itself as context.
        Field registered = com.ixtevex.beauty.framework.BaseActivity.class.getDeclaredField("mReceiver");
        registered.setAccessible(true);
        ((android.content.BroadcastReceiver) registered.get(home)).onReceive(home, shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0));
        notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping the popup must start QaskDetailsActivity with qaskId taken from t_id and close
        // the popup.
        notice.getContentView().performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QaskDetailsActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("1", answer.getStringExtra("qaskId"));
        assertFalse(notice.isShowing());

        // A different flag and content that is not JSON must open no window, so the latest popup
        // is still the earlier one.
        receiver.onNotifactionShowedResult(home, pushed(XGPushShowedResult.class, "customContent", "{\"t_flag\":\"2\"}"));
        receiver.onNotifactionShowedResult(home, pushed(XGPushShowedResult.class, "customContent", "not json"));
        Screens.settle(300);
        assertEquals(notice, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // A notification click must open the app at IndexTabActivity and save the push data, whose
        // flag is read back as 9; a click with actionType 2 starts nothing.
        receiver.onNotifactionClickedResult(home, pushed(XGPushClickedResult.class, "title", "新回答",
                "customContent", "{\"t_uid\":\"1\",\"t_flag\":\"9\",\"t_id\":\"1\"}"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndexTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9", SharedPrefsUtils.readPushData(home).flag);
        receiver.onNotifactionClickedResult(home, pushed(XGPushClickedResult.class, "actionType", 2L));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A registration result of 0 with a token must reach the backend, which stores it in user
        // 1's cannel_id after about a second.
        receiver.onRegisterResult(home, 0, pushed(XGPushRegisterResult.class, "token", "xg-token-1"));
        Screens.settle(1000);
        assertEquals("xg-token-1", backend.backend.find("users", "uid", "1").optString("cannel_id"));
    }

    @Test
    public void aSharedNewsEarnsPointsOnlyWhenTheShareCompletesAndTheTaskCentreSaysSo() throws Exception {
        org.json.JSONArray done = backend.backend.table("user_tasks"); // a user who has not shared yet
        // Walks backwards so removing a row does not shift the indexes still to be visited.
        for (int i = done.length() - 1; i >= 0; i--) {
            if ("1".equals(done.getJSONObject(i).optString("uid"))) {
                done.remove(i);
            }
        }
        Activity home = personalTab();
        home.findViewById(R.id.relative_task_center).performClick();
        Screens.next(5000).findViewById(R.id.rl_task_center_share_information).performClick();
        Activity news = Screens.next(5000);
        assertTrue(Screens.waitForText(news, "双眼皮手术前要注意什么", 5000));
        clickRow(news, "双眼皮手术前要注意什么");
        Activity details = Screens.next(5000);
        Screens.settle(2000);
        // Score before sharing. Each pass sets the outcome, opens the share window and taps
        // platform position 1; a cancelled share must leave the score as it was and a completed
        // one add 20.
        long score = backend.backend.find("users", "uid", "1").optLong("score");
        try {
            for (int outcome : new int[]{ShareSDK.CANCEL, ShareSDK.COMPLETE}) {
                ShareSDK.setOutcome(outcome, "", "", "", "");
                details.findViewById(R.id.iv_title_bar_share).performClick();
                PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(window.isShowing());
                ((GridView) window.getContentView().findViewById(R.id.gv_share_menu)).performItemClick(null, 1, 1);
                assertFalse(window.isShowing());
                Screens.settle(1500);
                assertEquals(outcome == ShareSDK.COMPLETE ? score + 20 : score,
                        backend.backend.find("users", "uid", "1").optLong("score"));
            }
        } finally {
            // The outcome is set through a static method, so it is put back to cancel even when an
            // assertion fails.
            ShareSDK.setOutcome(ShareSDK.CANCEL, "", "", "", "");
        }
        home.findViewById(R.id.relative_task_center).performClick();
        Screens.next(5000);
        // Reopening the task centre must toast +20 in its custom view's coin count.
        assertEquals("+20", ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_add_beauty_coin_count)).getText().toString());
    }

    @Test
    public void aRedPacketStillNeedingHelpIsSharedThroughTheWechatWindow() throws Exception {
        backend.backend.find("shake_records", "id", "1805").put("gtime", "4102444800"); // not expired yet
        Screens.home(backend.backend, "1");
        // The prize list (ShakeRecordActivity) opens a red packet's details with its record id.
        Activity details = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ShakeCashDetailsActivity.class)
                .putExtra("recordId", "1805"));
        // The details must show one helper so far and two still needed.
        assertTrue(Screens.waitForText(details, "已得到1个好友的帮助,还差2人即可兑换", 5000));
        details.findViewById(R.id.btn_shake_cash_details_invite).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        GridView platforms = (GridView) window.getContentView().findViewById(R.id.gv_share_menu);
        // The invite window offers exactly two platforms, and tapping the first must dismiss it.
        assertEquals(2, platforms.getAdapter().getCount());
        platforms.performItemClick(null, 0, 0);
        assertFalse(window.isShowing());
    }

    @Test
    public void theWebPageShowsWhatItsCallerPassesAndItsBackButtonClosesIt() throws Exception {
        Activity home = personalTab();
        home.findViewById(R.id.relative_task_center).performClick();
        // From the task centre's gift entry; the right title icon of the gift screen opens the
        // rules page.
        Screens.next(5000).findViewById(R.id.rl_task_center_gift).performClick();
        Activity gift = Screens.next(5000);
        Screens.settle(2000);
        gift.findViewById(R.id.iv_title_bar_right).performClick();
        Activity web = Screens.next(5000);
        assertTrue(Screens.texts(web).contains("礼包任务规则"));
        // The web view must have loaded the first gift pack's ruleurl, as recorded by
        // Robolectric's WebView shadow.
        assertEquals(backend.backend.table("gift_packs").getJSONObject(0).getString("ruleurl"),
                shadowOf((WebView) web.findViewById(R.id.wv_web_view_content)).getLastLoadedUrl());
        // The left title button must finish the web screen.
        web.findViewById(R.id.title_bar_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theScoreReceiverLogsAScoreAndIgnoresAnEmptyBroadcast() {
        // Clears earlier logs so only this test's entries are counted under the receiver's tag.
        ShadowLog.clear();
        new QIntegralReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(ShadowLog.getLogsForTag("QihooIntegralInfo").isEmpty());
        // An intent without a type logs nothing; with type 3 the first message under the tag is
        // exactly type=3.
        new QIntegralReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("type", 3));
        assertEquals("type=3", ShadowLog.getLogsForTag("QihooIntegralInfo").get(0).msg);
    }
}
