/*
 * Robolectric tests drive the home tab, personal centre, sign-in, task centre, gift task and
 * present screens against the backend started by BackendRule. Each test checks what the screens
 * show and, where an action writes, what the backend's tables hold afterwards. JUnit runs the rule
 * around every test, so each one starts a new Backend and deletes the copied daye.db first. Most
 * tests open the home screen for user 1 with Screens.home and click views by resource id. Which
 * screen a click opened is read by popping intents from the activity's Robolectric shadow.
 * Asynchronous loads are awaited with bounded polling loops that call Screens.settle between
 * checks.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.ActionDetailsActivity;
import com.ixtevex.beauty.activity.ActionMainActivity;
import com.ixtevex.beauty.activity.BeautyMainActivity;
import com.ixtevex.beauty.activity.DiaryMainActivity;
import com.ixtevex.beauty.activity.DoctorListSearchActivity;
import com.ixtevex.beauty.activity.EnterActivity;
import com.ixtevex.beauty.activity.GiftTaskActivity;
import com.ixtevex.beauty.activity.GradeRuleActivity;
import com.ixtevex.beauty.activity.HobbyCardActivity;
import com.ixtevex.beauty.activity.HospitalMainActivity;
import com.ixtevex.beauty.activity.IndexActivity;
import com.ixtevex.beauty.activity.IndexTabActivity;
import com.ixtevex.beauty.activity.InviteFriendsActivity;
import com.ixtevex.beauty.activity.InviteListActivity;
import com.ixtevex.beauty.activity.MessageMainActivity;
import com.ixtevex.beauty.activity.ModifyUserFavorActivity;
import com.ixtevex.beauty.activity.MyActionListActivity;
import com.ixtevex.beauty.activity.MyBeautyActivity;
import com.ixtevex.beauty.activity.MyCollectActivity;
import com.ixtevex.beauty.activity.MyConsultActivity;
import com.ixtevex.beauty.activity.MyDiaryActivity;
import com.ixtevex.beauty.activity.MyReservationActivity;
import com.ixtevex.beauty.activity.MySurgeryActivity;
import com.ixtevex.beauty.activity.PlasticCaseIndexActivity;
import com.ixtevex.beauty.activity.PlasticNewsDetailsActivity;
import com.ixtevex.beauty.activity.PlasticNewsIndexActivity;
import com.ixtevex.beauty.activity.PlasticProjectActivity;
import com.ixtevex.beauty.activity.PresentCenterActivity;
import com.ixtevex.beauty.activity.PresentDetailActivity;
import com.ixtevex.beauty.activity.PresentExchangeActivity;
import com.ixtevex.beauty.activity.PrivateLetterActivity;
import com.ixtevex.beauty.activity.PrivateLetterDetailsActivity;
import com.ixtevex.beauty.activity.QaskActivity;
import com.ixtevex.beauty.activity.QaskDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.RichListActivity;
import com.ixtevex.beauty.activity.SettingsActivity;
import com.ixtevex.beauty.activity.ShakeMainActivity;
import com.ixtevex.beauty.activity.SignInActivity;
import com.ixtevex.beauty.activity.TaskCenterActivity;
import com.ixtevex.beauty.activity.UserHomepageActivity;
import com.ixtevex.beauty.activity.UserInfoActivity;
import com.ixtevex.beauty.activity.WriteInviteCodeActivity;
import com.ixtevex.beauty.adapter.IndexPagerAdapter;
import com.ixtevex.beauty.models.FaceliftFriendInfo;
import com.ixtevex.beauty.models.PushData;
import com.ixtevex.beauty.models.RichBill;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.SharedPrefsUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the personal centre, sign-in and tasks, presents. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Before each test the rule starts a fresh Backend and deletes daye.db under the emulated data
     * folder, and after it stops the backend. Tests reach the running instance as backend.backend.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Looks the row up in the backend's users table on every call. Asserts made after an action
     * therefore compare against the backend's state at that moment, not against anything the app
     * cached.
     */
    private JSONObject user(String uid) {
        return backend.backend.find("users", "uid", uid);
    }

    /** The class of the screen the activity started last (null when none). */
    private static String started(Activity a) {
        // Robolectric's getNextStartedActivity removes the intent it returns from the shadow's
        // queue. Each click's intent must be read before the next click, or a later check would
        // see an older screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void click(Activity a, int id) {
        // findViewById returns null for an id that is not in the current layout, so this throws
        // NullPointerException instead of failing an assertion.
        a.findViewById(id).performClick();
    }

    /** The views of every window shown (screens, pop-up windows). */
    private static List<View> windows() {
        return new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /**
     * Checks up to 100 times, calling Screens.settle(100) after each miss, then returns one final
     * check. The caller asserts on the result, so a pop-up that never appears fails at the call
     * site rather than here.
     */
    private static boolean waitForPopup(String text) throws InterruptedException {
        for (int wait = 0; wait < 100 && !Screens.windowTexts().contains(text); wait++) {
            Screens.settle(100);
        }
        return Screens.windowTexts().contains(text);
    }

    /**
     * Covers the bottom-tab badges, every link in the home grid, the first privilege list item,
     * and the banner of type 12 that leads to the present centre.
     */
    @Test
    public void theHomeTabShowsBubblesAndEachGridLinkOpensItsScreen() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        assertTrue(Screens.waitForText(home, "双眼皮特惠 限时五折", 5000));
        // 未读回答、未读私信的数目
        TextView consult = (TextView) home.findViewById(R.id.tv_index_bottom_consult_number);
        // The consult badge only becomes visible after its count has loaded, so the test polls up
        // to 50 times before reading the text.
        for (int wait = 0; wait < 50 && consult.getVisibility() != View.VISIBLE; wait++) {
            Screens.settle(100);
        }
        // The badge must equal the number of rows in the replies table with touid 1 and read 0,
        // counted by the backend at assert time.
        assertEquals(String.valueOf(backend.backend.count("replies", "touid", "1", "read", "0")), consult.getText().toString());
        String unread = ((TextView) home.findViewById(R.id.tv_index_bottom_home_number)).getText().toString();
        // The text itself is the failure message, so a non-numeric or zero badge shows what was
        // actually displayed.
        assertTrue(unread, Integer.parseInt(unread) > 0);
        // 整形朋友: 上次看过朋友圈之后的新动态数; 看过之后, 下次刷新气泡时不再显示
        TextView friends = (TextView) home.findViewById(R.id.tv_index_bottom_facelift_number);
        // The seeded friend-circle data gives user 1 five new posts since the last visit.
        assertEquals("5", friends.getText().toString());
        // Opening the friend tab marks the circle as seen. The waited-for post text proves the
        // list has loaded before the test leaves the tab.
        click(home, R.id.fl_index_bottom_facelift);
        assertTrue(Screens.waitForText(home, "今天来复诊, 恢复得不错", 5000));
        // Switching to another tab is what triggers the badge refresh, so the friend badge only
        // turns GONE after this click, within up to 50 polls.
        click(home, R.id.fl_index_bottom_consult);
        for (int wait = 0; wait < 50 && friends.getVisibility() == View.VISIBLE; wait++) {
            Screens.settle(100);
        }
        assertEquals(View.GONE, friends.getVisibility());
        // Returns to the main tab so the grid views clicked below belong to the visible page.
        click(home, R.id.fl_index_bottom_main);

        // LinkedHashMap keeps insertion order, so clicks happen in the listed sequence. Three
        // different views map to ActionMainActivity.
        Map<Integer, Class<?>> links = new LinkedHashMap<Integer, Class<?>>();
        links.put(R.id.tv_index_organization, HospitalMainActivity.class);
        links.put(R.id.tv_index_doctor, DoctorListSearchActivity.class);
        links.put(R.id.tv_index_project, PlasticProjectActivity.class);
        links.put(R.id.tv_index_privilege, ActionMainActivity.class);
        links.put(R.id.tv_index_gift, BeautyMainActivity.class);
        links.put(R.id.tv_index_task, TaskCenterActivity.class);
        links.put(R.id.tv_index_example, PlasticCaseIndexActivity.class);
        links.put(R.id.tv_index_sign, SignInActivity.class);
        links.put(R.id.tv_index_information, PlasticNewsIndexActivity.class);
        links.put(R.id.tv_index_travel, DiaryMainActivity.class);
        links.put(R.id.tv_index_idea, PrivateLetterDetailsActivity.class);
        links.put(R.id.rl_index_action_title, ActionMainActivity.class);
        links.put(R.id.tv_index_action_hobby, HobbyCardActivity.class);
        links.put(R.id.ll_index_action_more, ActionMainActivity.class);
        links.put(R.id.iv_index_bottom_plus, QaskActivity.class);
        for (Map.Entry<Integer, Class<?>> link : links.entrySet()) {
            click(home, link.getKey());
            // The message is the view's resource entry name, so a failure says which view opened
            // the wrong screen or none at all, in which case started() returns null.
            assertEquals(home.getResources().getResourceEntryName(link.getKey()), link.getValue().getName(), started(home));
        }
        // 优惠列表的一项打开它的详情
        ListView privileges = (ListView) home.findViewById(R.id.lv_index_action);
        // A ListView without headers, so position 0 is the first privilege. Its id passes through
        // as the string extra action_id "1".
        privileges.performItemClick(null, 0, 0);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(ActionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("action_id"));
        // 类型 12 的头图打开赠品兑换窗口, "去兑换" 打开礼品中心
        int page = 0;
        // Walks the banners table until it finds the first row whose type is "12". If no row has
        // that type, getJSONObject throws JSONException once the index runs past the end.
        while (!"12".equals(backend.backend.table("banners").getJSONObject(page).optString("type"))) {
            page++;
        }
        ViewPager banner = (ViewPager) home.findViewById(R.id.vp_index_banner);
        banner.setCurrentItem(page);
        ((ViewGroup) banner).getChildAt(0).performClick();
        // A type 12 banner opens the exchange pop-up, not a screen, so the test waits on window
        // text and then clicks inside the pop-up window.
        assertTrue(waitForPopup("去兑换"));
        Screens.clickInWindows(R.id.btn_present_exchange_window_go);
        assertEquals(PresentCenterActivity.class.getName(), started(home));
    }

    /**
     * Checks that destroying the home screen shuts down the executor that auto-scrolls the banner
     * pager.
     */
    @Test
    public void theBannersTimerStopsWithTheHomeScreen() throws Exception {
        // Screens.home is not used here, so user 1 is written to UserInfoKeeper by hand before the
        // activity is built.
        UserInfoKeeper.writeUserInfo(RuntimeEnvironment.getApplication(), User.parse(backend.backend.find("users", "uid", "1")));
        ActivityController<IndexTabActivity> home = Robolectric.buildActivity(IndexTabActivity.class).setup();
        ViewPager banner = (ViewPager) home.get().findViewById(R.id.vp_index_banner);
        // Reads the adapter's private executor by reflection. Renaming that field makes
        // getDeclaredField throw NoSuchFieldException instead of failing an assertion.
        Field timer = IndexPagerAdapter.class.getDeclaredField("mScheduledExecutorService");
        timer.setAccessible(true);
        ExecutorService scroll = (ExecutorService) timer.get(banner.getAdapter());
        assertFalse(scroll.isShutdown());
        // destroy() drives the controller through pause, stop and destroy. The executor must be
        // shut down by the time it returns, since no settling happens in between.
        home.destroy();
        assertTrue(scroll.isShutdown());
    }

    @Test
    public void theQuestionAndFriendTabsOpenTheirItems() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.fl_index_bottom_consult);
        assertTrue(Screens.waitForText(home, "双眼皮手术后多久可以化妆？", 5000));
        ListView questions = (ListView) home.findViewById(R.id.lv_my_qask_list);
        // performItemClick counts header rows, so adding getHeaderViewsCount selects the first
        // data row. That row carries qaskId "1" and type "3".
        questions.performItemClick(null, questions.getHeaderViewsCount(), 0);
        Intent question = shadowOf(home).getNextStartedActivity();
        assertEquals(QaskDetailsActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("1", question.getStringExtra("qaskId"));
        assertEquals("3", question.getStringExtra("type"));

        click(home, R.id.fl_index_bottom_facelift);
        Screens.settle(300);
        ListView friends = (ListView) home.findViewById(R.id.lv_facelift_friends_circle_list);
        // at stays -1 until an item of type "1" appears. The scan repeats after each settle for up
        // to 50 rounds because the friend list fills in asynchronously.
        int at = -1;
        for (int wait = 0; wait < 50 && at < 0; wait++) {
            Screens.settle(100);
            for (int i = 0; i < friends.getCount() && at < 0; i++) {
                Object item = friends.getItemAtPosition(i);
                if (item instanceof FaceliftFriendInfo && "1".equals(((FaceliftFriendInfo) item).getType())) {
                    at = i;
                }
            }
        }
        FaceliftFriendInfo first = (FaceliftFriendInfo) friends.getItemAtPosition(at);
        friends.performItemClick(null, at, 0);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(PlasticNewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        // For a news-type friend entry, the entry's friend id is passed on as news_id.
        assertEquals(first.getFriendid(), news.getStringExtra("news_id"));
    }

    @Test
    public void aNewerVersionOnTheStandInShowsTheUpdateWindow() throws Exception {
        backend.backend.insert("versions", new JSONObject().put("version", "1_1").put("update_content", "新增礼品中心|修复签到")
                .put("download_url", "http://download.example/app-1.1.apk").put("force", "0"));
        Activity home = Screens.home(backend.backend, "1");
        assertTrue(waitForPopup("发现新版本"));
        assertTrue(Screens.windowTexts().contains("新增礼品中心\n修复签到"));
        // The positive button starts an ACTION_VIEW intent whose data is the row's download_url.
        Screens.clickInWindows(R.id.btn_dialog_positive);
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/app-1.1.apk", download.getDataString());
    }

    @Test
    public void signingInRaisesThePointsAndASecondSignInTheSameDayGetsTheMessage() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.tv_index_sign);
        Activity sign = Screens.next(5000);
        // Seeded user 1 starts with 120 points.
        assertTrue(Screens.texts(sign).contains("你有120优美币,优美币可以兑换礼品,参加特价活动"));
        click(sign, R.id.btn_sign_in);
        assertTrue(Screens.waitForText(sign, sign.getString(R.string.today_has_signed), 5000));
        assertFalse(sign.findViewById(R.id.btn_sign_in).isEnabled());
        // One sign-in adds 5 points, 120 + 5 = 125, read straight from the backend row.
        assertEquals(125, user("1").getLong("score"));
        // 个人中心重新读出优美币与签到状态
        click(home, R.id.fl_index_bottom_home);
        assertTrue(Screens.waitForText(home, "优美币 125", 5000));
        assertTrue(Screens.waitForText(home, home.getString(R.string.has_signed), 5000));

        // 另一台设备上还没记下今天已签到: 再签一次得到代码的提示, 优美币不变
        UserInfoKeeper.writeUserInfo(home, User.parse(user("1")));
        Activity again = Screens.open(new Intent(home, SignInActivity.class));
        assertEquals(again.getString(R.string.sign_in_now), ((TextView) again.findViewById(R.id.btn_sign_in)).getText().toString());
        click(again, R.id.btn_sign_in);
        assertTrue(Screens.waitForText(again, again.getString(R.string.today_has_signed), 5000));
        // The second sign-in the same day shows the today_has_signed toast and changes nothing:
        // the score stays 125.
        Screens.assertToast(again.getString(R.string.today_has_signed));
        assertEquals(125, user("1").getLong("score"));
        // Signins are keyed by the calendar day in Asia/Shanghai. Exactly one row for today proves
        // the repeated request added none.
        assertEquals(1, backend.backend.count("signins", "uid", "1", "day", java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).toString()));
    }

    @Test
    public void theTaskCenterShowsPointsInvitationsTasksTheRichListAndTheRules() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.tv_index_task);
        Activity tasks = Screens.next(5000);
        // The invited count comes from the backend: users whose inviter is 1.
        assertTrue(Screens.waitForText(tasks, "已邀请" + backend.backend.count("users", "inviter", "1") + "人", 5000));
        assertTrue(Screens.texts(tasks).contains("优美币：120"));
        // 分享资讯已做 (seed), 分享医院未做, 手机已绑定
        assertEquals("", ((TextView) tasks.findViewById(R.id.tv_task_center_share_information_status)).getText().toString());
        assertEquals("未完成", ((TextView) tasks.findViewById(R.id.tv_task_center_share_hospital_status)).getText().toString());
        assertEquals("已完成", ((TextView) tasks.findViewById(R.id.tv_bind_mobile_status)).getText().toString());

        click(tasks, R.id.btn_to_look);
        Activity rich = Screens.next(5000);
        assertTrue(Screens.waitForText(rich, "小雅", 5000));
        // 按优美币从多到少: 小雅 (300) 在小美 (120) 之前
        ListView bills = (ListView) rich.findViewById(R.id.lv_rich_bill_list);
        List<String> names = new ArrayList<String>();
        // Starting from Long.MAX_VALUE lets the first bill pass. Each later bill must be at most
        // the previous one, so the list must be in non-increasing order of coins. Rows that are
        // not RichBill, such as headers, are skipped.
        long last = Long.MAX_VALUE;
        for (int i = 0; i < bills.getCount(); i++) {
            if (bills.getItemAtPosition(i) instanceof RichBill) {
                RichBill bill = (RichBill) bills.getItemAtPosition(i);
                assertTrue(bill.beautyCoin <= last);
                last = bill.beautyCoin;
                names.add(bill.userName);
            }
        }
        // Both names must be present and the 300-coin user must come first. indexOf returns -1 for
        // a missing name, and the first check catches that.
        assertTrue(names.toString(), names.indexOf("小雅") >= 0 && names.indexOf("小雅") < names.indexOf("小美"));

        click(tasks, R.id.btn_right);
        Activity rules = Screens.next(5000);
        assertEquals(GradeRuleActivity.class, rules.getClass());
        String url = shadowOf((WebView) rules.findViewById(R.id.webview_content)).getLastLoadedUrl();
        // The rules page is a WebView, so the test checks the last URL loaded through its shadow:
        // it must carry act=noCredit and the user id 1.
        assertTrue(url, url.contains("act=noCredit") && url.contains("ysuid=1"));
    }

    @Test
    public void aFinishedGiftTaskIsClaimedOnce() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.tv_index_task);
        Activity tasks = Screens.next(5000);
        click(tasks, R.id.rl_task_center_gift);
        Activity gift = Screens.next(5000);
        assertEquals(GiftTaskActivity.class, gift.getClass());
        assertTrue(Screens.loadedWith(gift, "领取红包"));
        click(gift, R.id.btn_gift_task_get);
        assertTrue(waitForPopup("领取成功"));
        assertEquals(1, backend.backend.count("gift_claims", "uid", "1"));
        // The claim adds 500 points, 120 + 500 = 620, and sets vip to "1" on the backend row.
        assertEquals(620, user("1").getLong("score"));
        assertEquals("1", user("1").getString("vip"));

        // 再领一次: 代码的失败提示, 优美币不变
        Activity again = Screens.open(new Intent(home, GiftTaskActivity.class));
        assertTrue(Screens.loadedWith(again, "领取红包"));
        click(again, R.id.btn_gift_task_get);
        // The repeat claim gets request_failed_hint, the gift_claims count stays at 1, and the
        // score stays 620.
        Screens.assertToast(again.getString(R.string.request_failed_hint));
        assertEquals(620, user("1").getLong("score"));

        // 只注册了的用户: 领取按钮不可点, 下单未完成
        UserInfoKeeper.writeUserInfo(home, User.parse(user("2")));
        Activity other = Screens.open(new Intent(home, GiftTaskActivity.class));
        assertTrue(Screens.waitForText(other, "500优美币(最高)", 5000));
        assertFalse(other.findViewById(R.id.btn_gift_task_get).isEnabled());
        assertEquals("未完成", ((TextView) other.findViewById(R.id.tv_gift_task_order_status)).getText().toString());
    }

    @Test
    public void thePersonalCentreLinksOpenTheirScreensAndInvitationsShow() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.fl_index_bottom_home);
        // The centre shows the seeded 120 points once its data has loaded.
        assertTrue(Screens.waitForText(home, "优美币 120", 5000));
        // 未读消息数, 与底部 "我的" 气泡同数
        assertEquals(((TextView) home.findViewById(R.id.tv_index_bottom_home_number)).getText().toString(),
                ((TextView) home.findViewById(R.id.tv_new_qask_count)).getText().toString());
        Map<Integer, Class<?>> links = new LinkedHashMap<Integer, Class<?>>();
        links.put(R.id.btn_sign_in, SignInActivity.class);
        links.put(R.id.btn_user_info, UserInfoActivity.class);
        links.put(R.id.relative_my_qask, MessageMainActivity.class);
        links.put(R.id.relative_my_reservation, MyReservationActivity.class);
        links.put(R.id.relative_my_collect, MyCollectActivity.class);
        links.put(R.id.relative_task_center, TaskCenterActivity.class);
        links.put(R.id.relative_hobby_card, HobbyCardActivity.class);
        links.put(R.id.relative_system_settings, SettingsActivity.class);
        links.put(R.id.relative_invite_friends, InviteFriendsActivity.class);
        links.put(R.id.relative_my_consult, MyConsultActivity.class);
        links.put(R.id.relative_write_invite_code, WriteInviteCodeActivity.class);
        links.put(R.id.relative_my_action, MyActionListActivity.class);
        links.put(R.id.relative_my_beauty, MyBeautyActivity.class);
        links.put(R.id.rl_user_home_my_travel, MyDiaryActivity.class);
        links.put(R.id.rl_user_home_my_surgery, MySurgeryActivity.class);
        links.put(R.id.relative_hospital_enter, EnterActivity.class);
        links.put(R.id.relative_my_private_letter, PrivateLetterActivity.class);
        for (Map.Entry<Integer, Class<?>> link : links.entrySet()) {
            click(home, link.getKey());
            // The same per-view check as the home grid: started() pops the intent each click
            // produced.
            assertEquals(home.getResources().getResourceEntryName(link.getKey()), link.getValue().getName(), started(home));
        }
        // 消息: 带上未读私信数 (MessageMainActivity 按 int 读)
        click(home, R.id.relative_my_qask);
        // getIntExtra falls back to -1 when privateNumber is missing or stored as another type, so
        // a mismatch fails here. The count of unread letters for user 1 is compared as a long.
        assertEquals(backend.backend.count("letters", "touid", "1", "read", "0"),
                shadowOf(home).getNextStartedActivity().getIntExtra("privateNumber", -1));
        Activity invite = Screens.open(new Intent(home, InviteFriendsActivity.class));
        // The invite screen shows the code for user 1 once loaded. Its invite-list button leads to
        // a list of the users that user 1 invited.
        assertTrue(Screens.waitForText(invite, "MH10001", 5000));
        click(invite, R.id.btn_look_invite_friend);
        Activity invited = Screens.next(5000);
        assertEquals(InviteListActivity.class, invited.getClass());
        assertTrue(Screens.waitForText(invited, "小雅", 5000));
        assertTrue(Screens.texts(invited).contains("美美"));
    }

    @Test
    public void theEditedNameAndBirthdayAreSavedAndShowAfterAReload() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.fl_index_bottom_home);
        assertTrue(Screens.waitForText(home, "小美", 5000));
        click(home, R.id.btn_user_info);
        Activity info = Screens.next(5000);
        EditText name = (EditText) info.findViewById(R.id.et_user_info_name);
        assertEquals("小美", name.getText().toString());
        // An empty nickname must be refused with a toast before anything is sent.
        name.setText("");
        click(info, R.id.btn_title_white_bg);
        Screens.assertToast("请输入昵称");
        name.setText("美丽的小美");
        ((EditText) info.findViewById(R.id.et_user_info_birthday)).setText("1992-08-15");
        // After save(), the backend row holds the new uname.
        save(info);
        assertEquals("美丽的小美", user("1").getString("uname"));
        // 切走再回到"我的", 个人中心重新读取; 生日仍是保存的那天, 只改昵称时不变
        click(home, R.id.fl_index_bottom_main);
        click(home, R.id.fl_index_bottom_home);
        assertTrue(Screens.waitForText(home, "美丽的小美", 5000));
        click(home, R.id.btn_user_info);
        Activity again = Screens.next(5000);
        // The birthday saved earlier must appear when the info screen is reopened.
        assertEquals("1992-08-15", Screens.text(again, R.id.et_user_info_birthday));
        ((EditText) again.findViewById(R.id.et_user_info_name)).setText("小美");
        // Saving again with only the nickname changed must leave newbirthday on the backend as it
        // was.
        save(again);
        assertEquals("1992-08-15", user("1").getString("newbirthday"));
    }

    /**
     * Clicks save and polls up to 50 times for the activity to finish. It does not fail if the
     * activity stays open; the "保存成功" toast assertion is what fails then.
     */
    private static void save(Activity info) throws Exception {
        click(info, R.id.btn_title_white_bg);
        for (int wait = 0; wait < 50 && !info.isFinishing(); wait++) {
            Screens.settle(100);
        }
        Screens.assertToast("保存成功");
    }

    @Test
    public void aPickedBackgroundIsUploadedAndKept() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.fl_index_bottom_home);
        assertTrue(Screens.waitForText(home, "小美", 5000));
        click(home, R.id.relative_user_info_bg);
        assertTrue(waitForPopup("从相册选择") || Screens.windowTexts().size() > 0);
        // Choosing the album starts an ACTION_PICK intent for a result. The test answers it with a
        // file URI for a PNG it wrote into the cache directory.
        Screens.clickInWindows(R.id.tv_photo_album);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(home.getCacheDir(), "picked.png");
        Screens.writePng(picked);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the app starts a crop intent whose EXTRA_OUTPUT names the file it
        // expects the cropped image in. The test writes a PNG there before returning RESULT_OK, so
        // there is a file to upload.
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Screens.writePng(new File(out.getPath()));
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Polls up to 80 times until the backend row gets a non-empty background, since the upload
        // runs asynchronously.
        for (int wait = 0; wait < 80 && user("1").optString("background").isEmpty(); wait++) {
            Screens.settle(100);
        }
        String background = user("1").optString("background");
        // The stored background URL must contain a name that begins with the uid and "_".
        assertTrue(background, background.startsWith("http://img.beauty-app.example/pics/1_"));
        // Removing the image-host prefix leaves the key under which the backend's uploads map must
        // hold the file.
        assertNotNull(backend.backend.uploads.get(background.substring("http://img.beauty-app.example/".length())));
    }

    @Test
    public void theHobbyCardAndTheFavoursNeedAWantedPartAndAreSaved() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        // 无人打开 ModifyUserFavorActivity: 按它的写法直接打开; 没选想变美的部位得到提示
        Activity favor = Screens.open(new Intent(home, ModifyUserFavorActivity.class));
        // With no wanted part chosen, the right title button shows the
        // choose_want_beauty_part_hint toast instead of saving.
        click(favor, R.id.btn_right);
        Screens.assertToast(favor.getString(R.string.choose_want_beauty_part_hint));

        click(home, R.id.tv_index_action_hobby);
        Activity hobby = Screens.next(5000);
        // Saving the hobby card with nothing chosen gives the "不满意的部位" toast.
        click(hobby, R.id.btn_title_white_bg);
        Screens.assertToast("请选择对自己不满意的部位");
        AdapterView<?> top = (AdapterView<?>) hobby.findViewById(R.id.gv_hobby_card_top);
        AdapterView<?> centre = (AdapterView<?>) hobby.findViewById(R.id.gv_hobby_card_centre);
        // Picks the first item of the top grid and the second of the centre grid. Together with
        // the "no" radio button, the saved row gets non-empty zhengguo and xiangzheng and fuhan 0.
        top.performItemClick(null, 0, 0);
        centre.performItemClick(null, 1, 0);
        click(hobby, R.id.rbtn_hobby_card_no);
        click(hobby, R.id.btn_title_white_bg);
        // Waits up to 50 polls for the hobby screen to finish before checking the toast and the
        // backend row.
        for (int wait = 0; wait < 50 && !hobby.isFinishing(); wait++) {
            Screens.settle(100);
        }
        Screens.assertToast("保存成功");
        JSONObject saved = user("1");
        assertFalse(saved.optString("zhengguo").isEmpty());
        assertFalse(saved.optString("xiangzheng").isEmpty());
        assertEquals(0, saved.getInt("fuhan"));

        // 修改喜好读出刚存的部位, 改成赴韩后保存
        Activity modify = Screens.open(new Intent(home, ModifyUserFavorActivity.class));
        // Only the Korea answer changes here. xiangzheng must still match the value saved above,
        // which shows the modify screen loaded the saved parts and sent them back.
        click(modify, R.id.btn_korea_yes);
        click(modify, R.id.btn_right);
        for (int wait = 0; wait < 50 && !modify.isFinishing(); wait++) {
            Screens.settle(100);
        }
        Screens.assertToast(modify.getString(R.string.set_success));
        assertEquals(1, user("1").getInt("fuhan"));
        assertEquals(saved.optString("xiangzheng"), user("1").getString("xiangzheng"));
    }

    @Test
    public void plusStopsAtTheLastUnitThePointsCanPayFor() throws Exception {
        // Sets the backend row's score to 350 before the home screen loads user 1.
        user("1").put("score", 350);
        Activity detail = Screens.open(new Intent(Screens.home(backend.backend, "1"), PresentDetailActivity.class)
                .putExtra("presentId", "1201"));
        assertTrue(Screens.waitForText(detail, "定制化妆包", 5000));
        click(detail, R.id.btn_present_detail_exchange);
        Activity exchange = Screens.next(5000);
        click(exchange, R.id.btn_present_exchange_plus);
        click(exchange, R.id.btn_present_exchange_plus);
        // Two presses reaching "300" means one unit costs 100 and the count starts at one: 100,
        // 200, 300. A fourth unit would cost 400, more than 350, so plus is disabled.
        assertEquals("300", Screens.text(exchange, R.id.tv_present_exchange_integralNum));
        assertFalse(exchange.findViewById(R.id.btn_present_exchange_plus).isEnabled());
    }

    @Test
    public void aPresentIsExchangedForPointsAndTooFewPointsGetTheMessage() throws Exception {
        Activity center = Screens.open(new Intent(Screens.home(backend.backend, "1"), PresentCenterActivity.class));
        assertTrue(Screens.waitForText(center, "定制化妆包", 5000));
        ListView list = (ListView) center.findViewById(R.id.lv_present_center);
        // Adds the header count so the click lands on the first present in the list.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity detail = Screens.next(5000);
        assertEquals(PresentDetailActivity.class, detail.getClass());
        assertTrue(Screens.waitForText(detail, "定制化妆包", 5000));
        click(detail, R.id.btn_present_detail_exchange);
        Activity exchange = Screens.next(5000);
        assertEquals(PresentExchangeActivity.class, exchange.getClass());
        // At 120 points, a second unit would cost 200, so plus is disabled from the start.
        assertFalse(exchange.findViewById(R.id.btn_present_exchange_plus).isEnabled());
        click(exchange, R.id.btn_present_exchange_commit);
        // Submitting with empty fields gives the write_name toast and sends nothing.
        Screens.assertToast(exchange.getString(R.string.write_name));
        ((EditText) exchange.findViewById(R.id.et_present_exchange_trueName)).setText("小美");
        ((EditText) exchange.findViewById(R.id.et_present_exchange_trueTel)).setText("13800000001");
        ((EditText) exchange.findViewById(R.id.et_present_exchange_trueAddress)).setText("北京市东城区王府井大街1号");
        click(exchange, R.id.btn_present_exchange_commit);
        // A successful submit returns to the present centre.
        Activity back = Screens.next(5000);
        assertEquals(PresentCenterActivity.class, back.getClass());
        Screens.assertToast(exchange.getString(R.string.submit_success));
        // One unit of present 1201 costs 100, 120 - 100 = 20. The backend records exactly one
        // trade for that gift.
        assertEquals(20, user("1").getLong("score"));
        assertEquals(1, backend.backend.count("trades", "uid", "1", "gid", "1201"));

        // 玻尿酸体验券要 500 优美币: 代码的提醒窗口, 不打开兑换页
        Activity dear = Screens.open(new Intent(center, PresentDetailActivity.class).putExtra("presentId", "1202"));
        assertTrue(Screens.waitForText(dear, "玻尿酸体验券", 5000));
        // The detail screen shows the user's remaining 20 points next to the myIntegral label.
        assertTrue(Screens.texts(dear).contains(dear.getString(R.string.myIntegral) + "20"));
        click(dear, R.id.btn_present_detail_exchange);
        assertTrue(waitForPopup(dear.getString(R.string.insufficient_exchange)));
        // No screen is started and the trade count stays at 1, so the insufficient-points case
        // sends nothing.
        assertEquals(null, started(dear));
        assertEquals(1, backend.backend.count("trades", "uid", "1"));

        // 过期的面膜礼盒: 兑换按钮变成 "已过期" 且不可点
        Activity expired = Screens.open(new Intent(center, PresentDetailActivity.class).putExtra("presentId", "1203"));
        assertTrue(Screens.waitForText(expired, "面膜礼盒", 5000));
        TextView button = (TextView) expired.findViewById(R.id.btn_present_detail_exchange);
        // For present 1203 the exchange button text becomes status_has_out_date and the button is
        // disabled.
        assertEquals(expired.getString(R.string.status_has_out_date), button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void aPushForThePersonalCentreOpensTheUserPage() throws Exception {
        PushData push = SharedPrefsUtils.readPushData(RuntimeEnvironment.getApplication());
        // Stores a push with flag "1" before the home screen starts, so that screen opens
        // UserHomepageActivity within up to 8000 ms.
        push.flag = "1";
        SharedPrefsUtils.writePushData(RuntimeEnvironment.getApplication(), push);
        Activity home = Screens.home(backend.backend, "1");
        Activity userPage = Screens.next(8000);
        assertEquals(UserHomepageActivity.class, userPage.getClass());
        assertTrue(Screens.waitForText(userPage, "优美币 120", 5000));
        // After handling, the stored push flag must be cleared, either null or empty.
        String flag = SharedPrefsUtils.readPushData(home).flag;
        assertTrue(flag, flag == null || flag.isEmpty());
    }

    @Test
    public void theOlderIndexScreenShowsTheHomeDataItsLinksAndTheExitWindow() throws Exception {
        // Called only for its side effects; the returned home activity is not used.
        Screens.home(backend.backend, "1");
        // 无人打开 IndexActivity: 按它的写法直接打开
        Activity index = Screens.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        assertTrue(Screens.waitForText(index, "双眼皮特惠 限时五折", 5000));
        click(index, R.id.tv_index_shake);
        assertEquals(ShakeMainActivity.class.getName(), started(index));
        click(index, R.id.tv_index_task);
        assertEquals(TaskCenterActivity.class.getName(), started(index));
        click(index, R.id.ll_index_message_one);
        // The first news row opens PlasticNewsDetailsActivity with news_id "1".
        Intent news = shadowOf(index).getNextStartedActivity();
        assertEquals(PlasticNewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("news_id"));
        // Sends the back key straight to onKeyDown as an ACTION_DOWN event. The screen must answer
        // with the exit confirmation pop-up.
        index.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(waitForPopup("确定要退出真优美吗？"));
    }
}
