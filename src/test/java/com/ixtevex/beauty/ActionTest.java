/*
 * Robolectric tests that drive the event, sign-up, gift and collection screens through their views
 * against the backend held by BackendRule, and then check both what the screens show and the rows
 * kept in the backend's tables. Each test starts from Screens.home for user "1", or opens a screen
 * directly by intent, then clicks views and follows the started activities with open and pick.
 * Replies are awaited with eventually and waitForRow, which recheck every 100 ms through
 * Screens.settle for up to 5 s. List rows are built through the adapter, so rows off screen count
 * too. Popups and dialogs are read through Robolectric's latest popup window and latest dialog, so
 * each check sees the most recently opened one.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.ActionApplyActivity;
import com.ixtevex.beauty.activity.ActionCheckApplyActivity;
import com.ixtevex.beauty.activity.ActionDetailsActivity;
import com.ixtevex.beauty.activity.ActionMainActivity;
import com.ixtevex.beauty.activity.ActionRemarkDetailsActivity;
import com.ixtevex.beauty.activity.ActionSignActivity;
import com.ixtevex.beauty.activity.ActionSignDetailsActivity;
import com.ixtevex.beauty.activity.BeautyActivity;
import com.ixtevex.beauty.activity.BeautyApplyActivity;
import com.ixtevex.beauty.activity.BeautyLookSwopInfoActivity;
import com.ixtevex.beauty.activity.BeautyMainActivity;
import com.ixtevex.beauty.activity.BeautyMerchantDetailsActivity;
import com.ixtevex.beauty.activity.BeautyPrivilegeDetailsActivity;
import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.MyActionListActivity;
import com.ixtevex.beauty.activity.MyBeautyActivity;
import com.ixtevex.beauty.activity.MyCollectActivity;
import com.ixtevex.beauty.activity.MySignInfoActivity;
import com.ixtevex.beauty.activity.MySignInfoUpdateActivity;
import com.ixtevex.beauty.activity.QaskActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.view.CountDownTextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, sign-ups, beauty privileges (gifts) and collections, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {
    /**
     * JUnit builds a new test instance, and with it a new rule, for each test; backend.backend is
     * both what the screens are started against and what the assertions query.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theEventListNarrowsByAreaProjectAndPrice() throws Exception {
        // The home screen is opened for user "1", and its privilege entry must start the event
        // list.
        Activity list = open(Screens.home(backend.backend, "1"), R.id.tv_index_privilege, ActionMainActivity.class);
        assertTrue(waitForRow(list, R.id.lv_action_main_list, "韩式双眼皮 会员专享"));
        assertTrue(rows(list, R.id.lv_action_main_list).contains("首尔清潭隆鼻季"));
        // Each filter is opened by clicking its header and set by tapping a popup row; the area
        // filter has a left list of regions and a right list of cities.
        list.findViewById(R.id.ll_action_main_area).performClick();
        pick(popupList(R.id.lv_select_action_area_left), "国内");
        pick(popupList(R.id.lv_select_action_area_right), "上海");
        assertTrue(waitForRow(list, R.id.lv_action_main_list, "水光针补水体验"));
        // Narrowing to 上海 must drop the Korean eye event, and the header must show the chosen
        // city.
        assertFalse(rows(list, R.id.lv_action_main_list).contains("韩式双眼皮 会员专享"));
        assertEquals("上海", Screens.text(list, R.id.tv_action_main_area));
        list.findViewById(R.id.ll_action_main_area).performClick();
        pick(popupList(R.id.lv_select_action_area_left), "韩国");
        assertTrue(waitForRow(list, R.id.lv_action_main_list, "首尔清潭隆鼻季"));
        assertFalse(rows(list, R.id.lv_action_main_list).contains("水光针补水体验"));
        list.findViewById(R.id.ll_action_main_area).performClick();
        // The area is reset to 全部 first, so that only the project filter narrows the next result.
        pick(popupList(R.id.lv_select_action_area_left), "全部");
        list.findViewById(R.id.ll_action_main_project).performClick();
        pick(popupList(R.id.lv_list_view_new), "眼部");
        assertTrue(waitForRow(list, R.id.lv_action_main_list, "韩式双眼皮 会员专享"));
        assertFalse(rows(list, R.id.lv_action_main_list).contains("首尔清潭隆鼻季"));
        list.findViewById(R.id.ll_action_main_price).performClick();
        // No 眼部 event matches the 1000元以下 price range, so the empty state replaces the list.
        pick(popupList(R.id.lv_list_view_new), "1000元以下");
        assertTrue(eventually(() -> list.findViewById(R.id.iv_no_data).isShown()));
        assertFalse(list.findViewById(R.id.lv_action_main_list).isShown());
    }

    @Test
    public void anApplicationIsCheckedKeptAndShowsInTheUsersEvents() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        Activity list = open(home, R.id.tv_index_privilege, ActionMainActivity.class);
        assertTrue(waitForRow(list, R.id.lv_action_main_list, "韩式双眼皮 会员专享"));
        Activity details = pick(list, R.id.lv_action_main_list, "韩式双眼皮 会员专享", ActionDetailsActivity.class);
        assertTrue(Screens.waitForText(details, "适合人群：单眼皮、内双人群", 10000));
        Activity apply = open(details, R.id.btn_action_details_apply, ActionApplyActivity.class);
        // The phone field comes prefilled with user 1's number before anything is typed.
        assertEquals("13800000001", Screens.text(apply, R.id.et_action_apply_tel));
        // The checks run one at a time: the first submit fails on the missing time, and the next
        // one on the missing name.
        apply.findViewById(R.id.btn_action_apply_submit).performClick();
        Screens.assertToast("请选择参加活动的时间");
        apply.findViewById(R.id.tv_action_apply_time).performClick();
        // The year after the current one is chosen, and the time field must then start with that
        // year and a dash.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickDate(year);
        String date = Screens.text(apply, R.id.tv_action_apply_time);
        assertTrue(date.startsWith(year + "-"));
        apply.findViewById(R.id.btn_action_apply_submit).performClick();
        Screens.assertToast("请输入您的真实姓名");
        ((EditText) apply.findViewById(R.id.et_action_apply_name)).setText("王小美");
        apply.findViewById(R.id.btn_action_apply_submit).performClick();
        assertTrue(eventually(() -> popupTexts().contains("报名成功")));
        // select returns the matching rows as an array; the first row for user 1 and event 1701
        // holds the name typed above.
        JSONObject kept = backend.backend.select("action_applies", "uid", "1", "hdid", "1701").getJSONObject(0);
        assertEquals("王小美", kept.getString("name"));
        // The backend's last outbox entry must contain the applicant's phone number.
        assertTrue(backend.backend.outbox.get(backend.backend.outbox.size() - 1).contains("13800000001"));

        // Going back to the home tab and waiting for the user's name keeps the my-events entry
        // from being clicked before the home data has loaded.
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        assertTrue(Screens.waitForText(home, "小美", 5000));
        Activity mine = open(home, R.id.relative_my_action, MyActionListActivity.class);
        assertTrue(waitForRow(mine, R.id.lv_my_action_list, "韩式双眼皮 会员专享"));
        assertTrue(rows(mine, R.id.lv_my_action_list).contains("水光针补水体验"));
        Activity check = pick(mine, R.id.lv_my_action_list, "韩式双眼皮 会员专享", ActionCheckApplyActivity.class);
        assertTrue(Screens.waitForText(check, "王小美", 5000));
        assertEquals("13800000001", Screens.text(check, R.id.tv_action_apply_details_moblie));
        // The stored time must start with the date shown on the apply screen, so the chosen value
        // is what was kept.
        assertTrue(Screens.text(check, R.id.tv_action_apply_details_dtime).startsWith(date));
    }

    @Test
    public void theDetailsButtonFollowsTheEventsStateAndTheUsersStanding() throws Exception {
        // Event 1702 is one user 1 has already applied to, so the details button reads 已报名 and is
        // disabled.
        Activity applied = details("1702");
        assertTrue(Screens.waitForText(applied, "已报名", 5000));
        assertFalse(applied.findViewById(R.id.btn_action_details_apply).isEnabled());
        Activity over = details("3");
        assertTrue(Screens.waitForText(over, "已结束", 5000));
        Activity korea = details("1703");
        assertTrue(Screens.loadedWith(korea, "我要报名"));
        korea.findViewById(R.id.btn_action_details_apply).performClick();
        // For 1703 the refusal lists both unmet conditions in one popup, and no screen is started.
        assertTrue(popupTexts().contains("1、您的优美币不足\n2、您的邀请人数不够"));
        assertEquals(null, shadowOf(korea).getNextStartedActivity());
        // 非 VIP 医院不能在线咨询: HospitalWindow 给出匿名提问
        applied.findViewById(R.id.btn_action_details_online_consult).performClick();
        // The popup's negative button is the anonymous question choice, which must start
        // QaskActivity.
        popup().getContentView().findViewById(R.id.btn_dialog_negative).performClick();
        assertEquals(QaskActivity.class.getName(), shadowOf(applied).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterACallTheCommentWindowRatesTheHospital() throws Exception {
        // FreePhoneActivity records a call this way; the details screen asks for a rating when it comes back
        SharedPrefsUtils.getElseSharedPreferences(RuntimeEnvironment.getApplication()).saveCallPhoneState("1");
        // The call state saved above makes the rating popup appear once the details have loaded.
        Activity details = details("1701");
        assertTrue(Screens.loadedWith(details, "我要报名"));
        popup().getContentView().findViewById(R.id.btn_action_comment_jttdc).performClick();
        // Exactly one evaluation row with type "2" must exist for 1701 after the one click.
        assertTrue(eventually(() -> backend.backend.count("action_evaluations", "hdid", "1701", "type", "2") == 1));
    }

    @Test
    public void collectedEventsAndHospitalsShowInTheCollectionAndRemovingTakesThemOut() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        Activity list = open(home, R.id.tv_index_privilege, ActionMainActivity.class);
        assertTrue(waitForRow(list, R.id.lv_action_main_list, "首尔清潭隆鼻季"));
        Activity details = pick(list, R.id.lv_action_main_list, "首尔清潭隆鼻季", ActionDetailsActivity.class);
        assertTrue(Screens.loadedWith(details, "我要报名"));
        // The collect icon toggles; this first click adds a row for user 1 and event 1703.
        details.findViewById(R.id.iv_title_bar_collect).performClick();
        assertTrue(eventually(() -> backend.backend.count("action_collects", "uid", "1", "hdid", "1703") == 1));
        Screens.settle(500);

        home.findViewById(R.id.fl_index_bottom_home).performClick();
        assertTrue(Screens.waitForText(home, "小美", 5000));
        Activity collect = open(home, R.id.relative_my_collect, MyCollectActivity.class);
        assertTrue(waitForRow(collect, R.id.lv_hospital_list, "北京美华整形医院"));
        assertTrue(rows(collect, R.id.lv_hospital_list).contains("上海丽人医疗美容"));
        Activity hospital = pick(collect, R.id.lv_hospital_list, "上海丽人医疗美容", HospitalDetailsActivity.class);
        // The collection row hands the hospital id over as the string extra "hospital_id".
        assertEquals("2", hospital.getIntent().getStringExtra("hospital_id"));
        assertTrue(Screens.waitForText(hospital, "上海丽人医疗美容", 5000));
        // On the hospital screen the same collect control removes the collection, leaving no row
        // for hospital 2.
        hospital.findViewById(R.id.tv_hospital_details_collect).performClick();
        assertTrue(eventually(() -> backend.backend.count("hospital_collects", "uid", "1", "hid", "2") == 0));
        // Switching to the event tab shows a second list; list() picks the one that is visible.
        collect.findViewById(R.id.relative_tab_action).performClick();
        assertTrue(waitForRow(collect, R.id.lv_fragment_action_list, "首尔清潭隆鼻季"));
        assertTrue(rows(collect, R.id.lv_fragment_action_list).contains("水光针补水体验"));
        Activity again = pick(collect, R.id.lv_fragment_action_list, "首尔清潭隆鼻季", ActionDetailsActivity.class);
        assertTrue(Screens.loadedWith(again, "我要报名"));
        again.findViewById(R.id.iv_title_bar_collect).performClick();
        assertTrue(eventually(() -> backend.backend.count("action_collects", "uid", "1", "hdid", "1703") == 0));
        // A newly opened collection screen must reflect both removals: hospital 2 and event 1703
        // are gone from their tabs.
        Activity after = open(home, R.id.relative_my_collect, MyCollectActivity.class);
        assertTrue(waitForRow(after, R.id.lv_hospital_list, "北京美华整形医院"));
        assertFalse(rows(after, R.id.lv_hospital_list).contains("上海丽人医疗美容"));
        after.findViewById(R.id.relative_tab_action).performClick();
        assertTrue(waitForRow(after, R.id.lv_fragment_action_list, "水光针补水体验"));
        assertFalse(rows(after, R.id.lv_fragment_action_list).contains("首尔清潭隆鼻季"));
    }

    /** No screen starts the sign-up; it is opened, after user 1 logs in, with the event as the details reply gives it. */
    private Activity signUpForTheFirstEvent() throws Exception {
        Screens.home(backend.backend, "1");
        JSONObject event = backend.backend.find("privileges", "id", "1701");
        // The event row is copied through toString before "hospital" is added, so the stored row
        // itself is left unchanged.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), ActionSignActivity.class)
                .putExtra("favor_action", FavorAction.parse(new JSONObject(event.toString())
                        .put("hospital", new JSONObject().put("id", "1").put("title", "北京美华整形医院")))));
    }

    @Test
    public void aSignUpIsKeptShowsInItsDetailsAndTheSignInfoCanBeUpdated() throws Exception {
        Activity sign = signUpForTheFirstEvent();
        // With user 1's own location, both the location and province fields show Beijing.
        assertEquals("北京 北京", Screens.text(sign, R.id.tv_location));
        assertEquals("【北京】", Screens.text(sign, R.id.tv_province));
        sign.findViewById(R.id.btn_submit).performClick();
        Screens.assertToast("请选择您的到院时间");
        sign.findViewById(R.id.edit_arrive_hospital_time).performClick();
        // The arrival date dialog is confirmed with whatever it shows at first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        ((EditText) sign.findViewById(R.id.edit_age)).setText("130");
        sign.findViewById(R.id.btn_submit).performClick();
        Screens.assertToast("您输入的年龄不符合规范");
        ((EditText) sign.findViewById(R.id.edit_age)).setText("27");
        sign.findViewById(R.id.btn_submit).performClick();
        assertTrue(eventually(() -> dialogTexts().contains("报名成功")));
        JSONObject kept = backend.backend.select("action_applies", "uid", "1", "hdid", "1701").getJSONObject(0);
        assertEquals("27", kept.getString("age"));
        assertEquals("110100", kept.getString("city"));

        Activity signed = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ActionSignDetailsActivity.class)
                .putExtra("action_id", "1701"));
        assertTrue(Screens.waitForText(signed, "27岁", 5000));
        assertEquals("北京 北京", Screens.text(signed, R.id.tv_location));
        assertEquals("【北京】", Screens.text(signed, R.id.tv_province));
        assertTrue(Screens.text(signed, R.id.tv_action_time).toString().startsWith("2026-12-01至"));

        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MySignInfoActivity.class));
        assertEquals("27岁", Screens.text(info, R.id.tv_age));
        // The right title button of the info screen opens the update screen.
        Activity update = open(info, R.id.btn_right, MySignInfoUpdateActivity.class);
        ((EditText) update.findViewById(R.id.edit_name)).setText("");
        update.findViewById(R.id.btn_right).performClick();
        Screens.assertToast("请输入您的称呼");
        ((EditText) update.findViewById(R.id.edit_name)).setText("美美");
        update.findViewById(R.id.btn_right).performClick();
        // Reopening the info screen shows the updated name, so the update was kept.
        Activity shown = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MySignInfoActivity.class));
        assertEquals("美美", Screens.text(shown, R.id.tv_name));
    }

    @Test
    public void aSignUpSendsTheUsersOwnProvinceWithItsCity() throws Exception {
        // User 1's stored province and city are changed before the sign-up screen opens, so the
        // screen shows 上海 上海 and the kept row must carry those same two values.
        backend.backend.find("users", "uid", "1").put("province", "310000").put("city", "310100");
        Activity sign = signUpForTheFirstEvent();
        assertEquals("上海 上海", Screens.text(sign, R.id.tv_location));
        sign.findViewById(R.id.edit_arrive_hospital_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        ((EditText) sign.findViewById(R.id.edit_age)).setText("27");
        sign.findViewById(R.id.btn_submit).performClick();
        assertTrue(eventually(() -> dialogTexts().contains("报名成功")));
        JSONObject kept = backend.backend.select("action_applies", "uid", "1", "hdid", "1701").getJSONObject(0);
        assertEquals("310000", kept.getString("province"));
        assertEquals("310100", kept.getString("city"));
    }

    @Test
    public void aGiftExchangeIsCheckedKeptAndShowsInTheUsersGifts() throws Exception {
        Activity gifts = open(Screens.home(backend.backend, "1"), R.id.tv_index_gift, BeautyMainActivity.class);
        assertTrue(waitForRow(gifts, R.id.lv_beauty_list, "玫瑰精油礼盒"));
        Activity details = pick(gifts, R.id.lv_beauty_list, "玫瑰精油礼盒", BeautyPrivilegeDetailsActivity.class);
        assertTrue(Screens.waitForText(details, "我要兑换", 5000));
        // The gift details must show the text 2家 once they have loaded.
        assertTrue(Screens.texts(details).contains("2家"));
        Activity apply = open(details, R.id.btn_beauty_details_apply, BeautyApplyActivity.class);
        assertEquals("13800000001", Screens.text(apply, R.id.tv_beauty_apply_phone));
        // A submit with no name is refused in a dialog, which is dismissed before the form is
        // filled in.
        apply.findViewById(R.id.btn_right).performClick();
        assertTrue(dialogTexts().contains("请填写姓名"));
        ShadowDialog.getLatestDialog().dismiss();
        apply.findViewById(R.id.tv_beauty_apply_province).performClick();
        // The province popup leads to a city popup, and the field then shows both names.
        pick(popupList(R.id.lv_province_list), "上海");
        pick(popupList(R.id.lv_city_list), "上海");
        assertEquals("上海 上海", Screens.text(apply, R.id.tv_beauty_apply_province));
        ((EditText) apply.findViewById(R.id.et_beauty_apply_name)).setText("王小美");
        ((EditText) apply.findViewById(R.id.et_beauty_apply_address)).setText("浦东新区世纪大道1号");
        apply.findViewById(R.id.btn_right).performClick();
        assertTrue(eventually(() -> dialogTexts().contains("兑换成功")));
        JSONObject kept = backend.backend.select("gift_applies", "uid", "1", "lid", "1703").getJSONObject(0);
        // The kept address is the location text followed directly by the typed address: "上海 上海" +
        // "浦东新区世纪大道1号".
        assertEquals("上海 上海浦东新区世纪大道1号", kept.getString("address"));
        // After the exchange, user 1's score in the backend must read 20.
        assertEquals(20, backend.backend.find("users", "uid", "1").getInt("score"));

        // The right title button of the gift list opens the user's own gifts.
        Activity mine = open(gifts, R.id.btn_right, MyBeautyActivity.class);
        assertTrue(waitForRow(mine, R.id.lv_my_beauty_list, "悦颜美容会所 精油礼盒"));
        assertTrue(rows(mine, R.id.lv_my_beauty_list).contains("花漾美甲 单色美甲"));
        ListView lv = (ListView) mine.findViewById(R.id.lv_my_beauty_list);
        // The second row (index 1) is built from the adapter, and its 查看兑换信息 text is clicked to
        // open the exchange info, which must show the name from the apply screen.
        View row = lv.getAdapter().getView(1, null, lv);
        find(row, "查看兑换信息").performClick();
        Activity look = Screens.next(5000);
        assertEquals(BeautyLookSwopInfoActivity.class, look.getClass());
        assertEquals("王小美", Screens.text(look, R.id.et_beauty_apply_name));
    }

    @Test
    public void giftDetailsFollowTheUsersStandingAndLeadToTheMerchant() throws Exception {
        Activity gifts = open(Screens.home(backend.backend, "1"), R.id.tv_index_gift, BeautyMainActivity.class);
        assertTrue(waitForRow(gifts, R.id.lv_beauty_list, "全年皮肤管理卡"));
        View vipTab = gifts.findViewById(R.id.tv_title_bar_tab_right);
        // The VIP tab receives a down and an up touch event at (0,0) rather than performClick.
        vipTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        vipTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(Screens.waitForText(gifts, "VIP专享香薰护理", 5000));
        Activity vip = pick(gifts, R.id.lv_beauty_list, "VIP专享香薰护理", BeautyPrivilegeDetailsActivity.class);
        assertTrue(Screens.waitForText(vip, "我要兑换", 5000));
        vip.findViewById(R.id.btn_beauty_details_apply).performClick();
        // User 1 is not VIP, so the VIP gift is refused in a dialog.
        assertTrue(dialogTexts().contains("您还不是VIP用户,不能兑换VIP专区的礼品哦~"));
        Activity card = details(BeautyPrivilegeDetailsActivity.class, "activitiesId", "1704");
        assertTrue(Screens.waitForText(card, "我要兑换", 5000));
        card.findViewById(R.id.btn_beauty_details_apply).performClick();
        // Gift 1704 is refused for two reasons, listed together in one dialog.
        assertTrue(dialogTexts().contains("1、您的优美币不足\n2、您的等级不够"));
        Activity done = details(BeautyPrivilegeDetailsActivity.class, "activitiesId", "1701");
        // Gift 1701 has already been exchanged, so its button reads 已经兑换 and is disabled.
        assertTrue(Screens.waitForText(done, "已经兑换", 5000));
        assertFalse(done.findViewById(R.id.btn_beauty_details_apply).isEnabled());
        Activity merchant = open(done, R.id.ll_beauty_details_merchant_single, BeautyMerchantDetailsActivity.class);
        assertTrue(Screens.waitForText(merchant, "悦颜美容会所", 5000));
        assertEquals("北京市朝阳区建国路88号", Screens.text(merchant, R.id.tv_beauty_merchant_detail_address));
        Activity full = open(merchant, R.id.ll_beauty_merchant_details_check_full, ActionRemarkDetailsActivity.class);
        assertEquals("商家介绍", Screens.text(full, R.id.tv_title_name));
        // BeautyActivity's only caller, IndexActivity, is started by no screen: it is opened as that caller does
        Activity center = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BeautyActivity.class));
        assertTrue(waitForRow(center, R.id.lv_beauty_list, "面部深层补水护理"));
        assertTrue(Screens.texts(center).contains("礼品中心"));
        // When BeautyActivity is opened on its own, it shows 礼品中心 and a visible left title-bar
        // button.
        assertTrue(center.findViewById(R.id.title_bar_left).isShown());
    }

    @Test
    public void anEventsLastDayCountsDownUntilItsScreenCloses() throws Exception {
        // gtime is set in epoch seconds to one hour from now, for example now 1,000,000,000 s
        // gives 1,000,003,600, which puts the event in its last day so the countdown runs.
        backend.backend.find("privileges", "id", "1701").put("gtime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        Screens.home(backend.backend, "1");
        // The screen is built with an ActivityController so that the test can destroy it later.
        ActivityController<ActionDetailsActivity> screen = Robolectric.buildActivity(ActionDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActionDetailsActivity.class).putExtra("action_id", "1701")).setup();
        // The loop polls every 100 ms, for up to 5 s, until the countdown text starts with 仅剩.
        for (long end = System.currentTimeMillis() + 5000; !Screens.text(screen.get(), R.id.tv_action_details_count_down)
                .startsWith("仅剩 ") && System.currentTimeMillis() < end; ) {
            Screens.settle(100);
        }
        assertTrue(countingDown());
        // After destroy and 1.5 s of running, no thread may still be inside CountDownTextView
        // code.
        screen.destroy();
        Screens.settle(1500);
        assertFalse(countingDown());
    }

    /** Whether a countdown's thread is still running. */
    private static boolean countingDown() {
        // Every live thread's stack is scanned; the prefix match also catches nested classes such
        // as CountDownTextView$1.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(CountDownTextView.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Activity details(String id) throws Exception {
        // User 1 is logged in first, so the details load for that user.
        Screens.home(backend.backend, "1");
        return details(ActionDetailsActivity.class, "action_id", id);
    }

    /**
     * Opens any screen directly, with one string extra naming the item.
     */
    private static Activity details(Class<? extends Activity> screen, String extra, String id) throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, id));
    }

    /** Clicks a view and opens the screen it starts, which must be the one given. */
    private static Activity open(Activity from, int id, Class<? extends Activity> expected) throws Exception {
        // Screens.next waits up to 5000 ms for the started activity, and its class must match
        // expected.
        from.findViewById(id).performClick();
        Activity next = Screens.next(5000);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Taps the row of a list that shows the text and opens the screen it starts. */
    private static Activity pick(Activity a, int list, String text, Class<? extends Activity> expected) throws Exception {
        pick(list(a, list), text);
        Activity next = Screens.next(5000);
        assertEquals(expected, next.getClass());
        return next;
    }

    /** Taps the row of a list that shows the text (its own click listener, or the list's). */
    private static void pick(ListView lv, String text) throws Exception {
        // Each row is built fresh with getView(i, null, lv), so no recycled view hides a row that
        // is off screen.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView t = find(row, text);
            if (t != null) {
                // performClick returns false when the text has no listener of its own; the list's
                // item click is then fired with the adapter's id for that row.
                if (!t.performClick()) {
                    lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
                }
                // The app runs for 300 ms after the tap, and only the first matching row is
                // tapped.
                Screens.settle(300);
                return;
            }
        }
        // A text that no row shows fails the test instead of passing silently.
        throw new AssertionError("no row shows " + text);
    }

    /** Lets the app run until a row of the list shows the text, up to 5 s; whether it does. */
    private static boolean waitForRow(Activity a, int list, String text) throws Exception {
        return eventually(() -> rows(a, list).contains(text));
    }

    /** The texts of every row of a list (not only those on screen). */
    private static List<String> rows(Activity a, int list) {
        ListView lv = list(a, list);
        List<String> out = new ArrayList<String>();
        // The loop condition also covers a missing list or adapter, giving an empty result, so
        // waitForRow keeps polling instead of throwing.
        for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.addAll(Screens.texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    /** The list of that id on screen (two tabs of a screen may each hold one), else the first. */
    private static ListView list(Activity a, int id) {
        // The search is depth first from the decor view for a view with this id that isShown; if
        // none is found, findViewById returns the first one in the tree.
        ListView shown = shown(a.getWindow().getDecorView(), id);
        return shown != null ? shown : (ListView) a.findViewById(id);
    }

    private static ListView shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            // The id is assumed to belong to a ListView; the cast fails for any other view.
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = shown(((ViewGroup) v).getChildAt(i), id);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private interface Check {
        /**
         * Unlike a plain supplier, a check may throw, so backend queries can run inside the
         * lambda.
         */
        boolean ok() throws Exception;
    }

    /** Lets the app run until the check holds, up to 5 s; whether it does. */
    private static boolean eventually(Check check) throws Exception {
        // The check runs first, so a check that already holds returns at once; after each failed
        // check the deadline is tested and then the app runs 100 ms, which gives about 5 s in all.
        for (long end = System.currentTimeMillis() + 5000; !check.ok(); Screens.settle(100)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns no texts when no dialog has been shown yet.
        return d == null ? new ArrayList<String>() : Screens.texts(d.getWindow().getDecorView());
    }

    /** Turns the year wheel of the open SelectDateWindow and confirms. */
    private static void pickDate(int year) {
        View window = popup().getContentView();
        ((com.ixtevex.beauty.view.date.WheelView) window.findViewById(R.id.wv_select_date_year)).setCurrentItem(year - 1960);
        window.findViewById(R.id.btn_select_date_confirm).performClick();
    }

    private static PopupWindow popup() {
        // This is the application's most recent popup window; popupTexts guards against null
        // before reading it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView popupList(int id) {
        return (ListView) popup().getContentView().findViewById(id);
    }

    private static List<String> popupTexts() {
        PopupWindow p = popup();
        return p == null ? new ArrayList<String>() : Screens.texts(p.getContentView());
    }

    private static TextView find(View v, String text) {
        // The match is on the exact trimmed text, depth first, and the first TextView that matches
        // is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

}
