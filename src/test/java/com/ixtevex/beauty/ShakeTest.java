/*
 * Drives the shake lottery, prize claims, travel notes, facelift friends and topic screens under
 * Robolectric. Each test opens a screen by intent, acts on its views, then checks both the text
 * the app shows and the rows the backend rule holds. The rule wraps every test, and the @Before
 * method logs in user 1, so each test starts as the same user. Most waits are polls: the helpers
 * settle the main looper in 100 ms steps until a text, row or dialog appears, or fail the test at
 * a 10 s deadline. Toasts are asserted and then reset, and the shake tests install an
 * accelerometer before the shake screen opens.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixtevex.beauty.activity.FaceliftFriendTelActivity;
import com.ixtevex.beauty.activity.FriendPictureActivity;
import com.ixtevex.beauty.activity.FriendPictureSendImpressionActivity;
import com.ixtevex.beauty.activity.MyTravelActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.ShakeCashDetailsActivity;
import com.ixtevex.beauty.activity.ShakeCashGetActivity;
import com.ixtevex.beauty.activity.ShakeEntityDetailsActivity;
import com.ixtevex.beauty.activity.ShakeEntityGetActivity;
import com.ixtevex.beauty.activity.ShakeMainActivity;
import com.ixtevex.beauty.activity.ShakeRecordActivity;
import com.ixtevex.beauty.activity.TopicDetailsActivity;
import com.ixtevex.beauty.activity.TopicIndexActivity;
import com.ixtevex.beauty.activity.TopicPrimaryTypeActivity;
import com.ixtevex.beauty.activity.TravelAddSingleRecordActivity;
import com.ixtevex.beauty.activity.TravelCreateActivity;
import com.ixtevex.beauty.activity.TravelDetailsActivity;
import com.ixtevex.beauty.activity.TravelLabelActivity;
import com.ixtevex.beauty.activity.TravelMainActivity;
import com.ixtevex.beauty.activity.TravelMapCreateLoactionActivity;
import com.ixtevex.beauty.activity.TravelMapSearchActivity;
import com.ixtevex.beauty.models.ShakeRecordInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.ShakeDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shake lottery, travel notes, facelift friends and topics. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    /**
     * Wraps every test. Its backend field holds the tables the tests seed, mutate, count and read
     * back, the uploads map, and the switch that takes it offline.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The Robolectric application, used as the context for intents, preferences and the sensor
     * service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stores user 1's backend record as the logged-in user before each test. Every screen and
     * request then runs as uid 1, and the count checks that filter on uid 1 rely on it.
     */
    @Before
    public void logIn() throws Exception {
        UserInfoKeeper.writeUserInfo(app, User.parse(backend.backend.find("users", "uid", "1")));
    }

    // ---- shake lottery ----

    @Test
    public void aShakeDrawsAPrizeAndTheDrawsLeftGoDown() throws Exception {
        // Set up before the shake screen opens, as in every shake test, so the accelerometer is
        // already present when the screen starts.
        SensorManager sensors = accelerometer();
        // IndexActivity's shake button starts it, and no screen starts IndexActivity: opened as that button does.
        Activity shake = Screens.open(new Intent(app, ShakeMainActivity.class));
        // Waiting for the balance text means the screen's data has arrived before the prize count
        // is read.
        waitFor(shake, "现有优美币:120");
        assertEquals("5", Screens.text(shake, R.id.iv_shake_main_my_prize_number));

        // One shake costs coins and draws a prize. The balance goes from 120 to 100 here, which
        // makes a draw cost 20 coins.
        Dialog result = shakeAndWait(sensors);
        assertTrue(Screens.texts(result.getWindow().getDecorView()).contains("OMG,竟然摇到了红包大奖!"));
        assertTrue(Screens.texts(result.getWindow().getDecorView()).contains("200元整形红包"));
        assertEquals("现有优美币:100", Screens.text(shake, R.id.tv_shake_main_now_money));
        // The win is also stored, as a shake record of that prize for user 1.
        assertEquals(2, backend.backend.count("shake_records", "uid", "1", "prizename", "200元整形红包"));

        // After the result dialog closes, the remaining-draws count should drop from 5 to 4.
        // waitFor polls for it because the new value can arrive after a request.
        result.findViewById(R.id.btn_shake_dialog_close).performClick();
        waitFor(shake, "4");
        assertEquals("4", Screens.text(shake, R.id.iv_shake_main_my_prize_number));
    }

    /**
     * Covers both a refused draw and a coins prize within one round.
     */
    @Test
    public void aShakeWithoutEnoughCoinsWinsNothingAndCoinsWonAreAdded() throws Exception {
        SensorManager sensors = accelerometer();
        // Sets the balance to 10 through the user record that find returns, before the screen
        // loads it. That is below the 20 a draw cost in the test above.
        backend.backend.find("users", "uid", "1").put("score", 10);
        Activity shake = Screens.open(new Intent(app, ShakeMainActivity.class));
        waitFor(shake, "现有优美币:10");
        // With too few coins the dialog says so, and no draw row is written for user 1.
        Dialog poor = shakeAndWait(sensors);
        assertTrue(Screens.texts(poor.getWindow().getDecorView()).contains("亲爱滴,优美币不足哦!"));
        assertEquals(0, backend.backend.count("shake_draws", "uid", "1"));
        poor.findViewById(R.id.btn_shake_dialog_close).performClick();
        // Half a second lets the closed dialog, and anything it started, finish before the next
        // shake.
        Screens.settle(500);

        // The second draw of the round is the coins prize.
        backend.backend.find("users", "uid", "1").put("score", 20);
        // The inserted draw row stands for one draw already made in this round.
        backend.backend.insert("shake_draws", new JSONObject().put("uid", "1").put("sid", "1801"));
        Dialog coins = shakeAndWait(sensors);
        assertTrue(Screens.texts(coins.getWindow().getDecorView()).contains("不错哦,摇中优美币啦!"));
        assertTrue(Screens.texts(coins.getWindow().getDecorView()).contains("+50"));
        // Worked trace: a balance of 20, minus 20 for the draw, plus the 50-coin prize, gives the
        // 50 on the label.
        assertEquals("现有优美币:50", Screens.text(shake, R.id.tv_shake_main_now_money));
    }

    /**
     * Claims red packet 1801 end to end, then returns to its details screen to see the claimed
     * state.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's mode: the invoice picture is decoded there too
    public void aRedPacketWithEnoughHelpIsClaimedWithItsInvoicePicture() throws Exception {
        // Reaches the prize list through the shake screen's my-prizes button.
        Activity record = myPrizes();
        clickRecord(record, "1801");
        // Kept as a controller so the test can pause and resume this details screen after the
        // claim.
        ActivityController<Activity> details = nextController();
        waitFor(details.get(), "立即领取");
        details.get().findViewById(R.id.btn_shake_cash_details_invite).performClick();
        Activity get = Screens.next(5000);
        assertTrue(get instanceof ShakeCashGetActivity);
        assertTrue(Screens.texts(get).contains("200元整形红包"));
        fill(get, R.id.et_shake_cash_get_name, "王小美");
        fill(get, R.id.et_shake_cash_get_phone, "13800000001");
        fill(get, R.id.et_shake_cash_get_alipay, "xiaomei@example.com");
        get.findViewById(R.id.tv_shake_cash_get_picture).performClick();
        // Picks the image as the album would. The right title button then submits the name, phone,
        // Alipay account and picture together.
        Screens.pickFromAlbum(get, "invoice.png");
        get.findViewById(R.id.btn_right).performClick();
        assertToast("领取成功");
        // A successful claim finishes the claim screen.
        assertTrue(get.isFinishing());
        JSONObject claim = backend.backend.find("shake_claims", "plid", "1801");
        assertEquals("王小美", claim.getString("name"));
        assertEquals("xiaomei@example.com", claim.getString("alipay"));
        // The stored invoice is a URL. The file name after its last slash must be a key in the
        // backend's uploads, which proves the picture reached the server. For ".../a/b.png" the
        // key is "b.png".
        String invoice = claim.getString("invoiceimg");
        assertNotNull(invoice, backend.backend.uploads.get(invoice.substring(invoice.lastIndexOf('/') + 1)));

        // Pausing and resuming runs the details screen's onResume again. After that the button
        // must read as claimed and record 1801 must carry isReceive 1.
        details.pause().resume();
        assertEquals("已领取", Screens.text(details.get(), R.id.btn_shake_cash_details_invite));
        assertEquals("1", backend.backend.find("shake_records", "id", "1801").getString("isReceive"));
    }

    /**
     * Claims gift 1802 with a postal address instead of an invoice.
     */
    @Test
    public void aGiftWithEnoughHelpIsClaimedWithItsAddress() throws Exception {
        Activity record = myPrizes();
        clickRecord(record, "1802");
        Activity details = Screens.next(5000);
        assertTrue(details instanceof ShakeEntityDetailsActivity);
        waitFor(details, "立即领取");
        details.findViewById(R.id.btn_shake_entity_details_invite).performClick();
        Activity get = Screens.next(5000);
        assertTrue(get instanceof ShakeEntityGetActivity);
        fill(get, R.id.et_shake_entity_get_name, "王小美");
        fill(get, R.id.et_shake_entity_get_phone, "13800000001");
        fill(get, R.id.et_shake_entity_get_address, "北京市朝阳区建国路1号");
        get.findViewById(R.id.btn_right).performClick();
        // Success on the gift form comes as a dialog rather than a toast. Its positive button is
        // what closes the claim screen.
        Dialog prompt = waitForDialog(Dialog.class);
        assertTrue(Screens.texts(prompt.getWindow().getDecorView()).contains("领取成功"));
        prompt.findViewById(R.id.tv_positive).performClick();
        assertTrue(get.isFinishing());
        // The address is stored exactly as typed, on the claim for record 1802.
        assertEquals("北京市朝阳区建国路1号", backend.backend.find("shake_claims", "plid", "1802").getString("address"));
    }

    @Test
    public void prizeTabsFilterAndDetailsFollowHelpAndExpiry() throws Exception {
        // The cash tab should list only red packets. It is polled until the shown list holds
        // exactly two records, both of prize type 2.
        Activity record = myPrizes();
        record.findViewById(R.id.tv_shake_record_cash).performClick();
        long end = System.currentTimeMillis() + 10000;
        // The loop stops on a match or after 10 s. The assert below then reports whatever the list
        // last held.
        while (!"[2, 2]".equals(shownTypes(record)) && System.currentTimeMillis() < end) {
            Screens.settle(100);
        }
        assertEquals("[2, 2]", shownTypes(record));

        // Record 1803 is a gift still short of help: 2 friends have helped and 3 more are needed,
        // 5 in all, so the screen offers to ask friends.
        Activity needsHelp = Screens.open(new Intent(app, ShakeEntityDetailsActivity.class).putExtra("recordId", "1803"));
        waitFor(needsHelp, "立刻找人帮忙");
        assertTrue(Screens.texts(needsHelp).contains("已得到2个好友的帮助,还差3人即可兑换"));
        // Record 1805 has expired, so its claim button is shown as expired and disabled.
        Activity expired = Screens.open(new Intent(app, ShakeCashDetailsActivity.class).putExtra("recordId", "1805"));
        waitFor(expired, "已过期");
        assertFalse(expired.findViewById(R.id.btn_shake_cash_details_invite).isEnabled());
    }

    @Test
    public void claimFormsGiveTheCodesMessagesForMissingFields() throws Exception {
        Activity record = myPrizes();
        clickRecord(record, "1801");
        Activity details = Screens.next(5000);
        waitFor(details, "立即领取");
        details.findViewById(R.id.btn_shake_cash_details_invite).performClick();
        Activity cash = Screens.next(5000);
        submit(cash, "请输入姓名");
        fill(cash, R.id.et_shake_cash_get_name, "王小美");
        fill(cash, R.id.et_shake_cash_get_phone, "12345");
        submit(cash, "请输入正确的手机号");
        fill(cash, R.id.et_shake_cash_get_phone, "13800000001");
        submit(cash, "请输入支付宝账号");
        fill(cash, R.id.et_shake_cash_get_alipay, "xiaomei@example.com");
        submit(cash, "请上传发票照片");

        // The cash claim screen stays alive under the screens opened next, and the test returns to
        // it below.
        clickRecord(record, "1802");
        Activity gift = Screens.next(5000);
        waitFor(gift, "立即领取");
        gift.findViewById(R.id.btn_shake_entity_details_invite).performClick();
        Activity entity = Screens.next(5000);
        fill(entity, R.id.et_shake_entity_get_name, "王小美");
        // The gift form checks name, then phone, then address; the name is already filled here.
        submit(entity, "请输入手机号");
        fill(entity, R.id.et_shake_entity_get_phone, "13800000001");
        submit(entity, "请输入收货地址");
        // No refused submit on either form may write a claim.
        assertEquals(0, backend.backend.table("shake_claims").length());

        // an invoice that can't be uploaded (no network) gets the code's message, not a spinning dialog
        cash.findViewById(R.id.tv_shake_cash_get_picture).performClick();
        Screens.pickFromAlbum(cash, "invoice.png");
        // With the picture chosen every field is valid, so taking the backend offline leaves the
        // upload as the only step that can fail.
        backend.offline();
        submit(cash, "提交失败，请稍后重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- travel notes ----

    @Test
    public void aCreatedTravelNoteAndItsRecordShow() throws Exception {
        // No screen starts TravelCreateActivity: opened as a caller with no "travelId" (create) would.
        ActivityController<Activity> create = controller(new Intent(app, TravelCreateActivity.class));
        // Held through its controller so the create screen can be resumed once a label has been
        // picked.
        Activity c = create.get();
        fill(c, R.id.et_travel_create_name, "我的隆鼻日记");
        c.findViewById(R.id.tv_travel_create_label).performClick();
        Activity label = Screens.next(5000);
        assertTrue(label instanceof TravelLabelActivity);
        android.widget.GridView grid = (android.widget.GridView) label.findViewById(R.id.gv_travel_label_bottom);
        String first = ((com.ixtevex.beauty.models.TravelLabelInfo) grid.getItemAtPosition(0)).getName();
        // Selects the first label by clicking its grid cell. Its name is kept to compare with the
        // create screen and the stored note.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        label.findViewById(R.id.btn_right).performClick();
        assertTrue(label.isFinishing());
        // Resuming the create screen is what the next assertion relies on to show the chosen
        // label.
        create.pause().resume();
        assertEquals(first, Screens.text(c, R.id.tv_travel_create_label));

        // Saving the note opens its details screen, which is taken as a controller so it can be
        // resumed after a record is added.
        c.findViewById(R.id.btn_right).performClick();
        ActivityController<Activity> details = nextController();
        assertTrue(details.get() instanceof TravelDetailsActivity);
        waitFor(details.get(), "我的隆鼻日记");
        JSONObject blog = backend.backend.find("blogs", "blogname", "我的隆鼻日记");
        // The backend stores the chosen label's name under tagsname.
        assertEquals(first, blog.getString("tagsname"));

        details.get().findViewById(R.id.btn_travel_details_add_record).performClick();
        // The add-record button shows a popup sheet, fetched as the application's latest
        // PopupWindow.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.tv_add_record_publish).performClick();
        Activity add = Screens.next(5000);
        assertTrue(add instanceof TravelAddSingleRecordActivity);
        fill(add, R.id.et_travel_add_single_record_content, "术前面诊, 定了方案");
        add.findViewById(R.id.btn_title_white_bg).performClick();
        assertToast("保存成功");
        // The new record shows in the details list only after the screen is resumed and reloads.
        details.pause().resume();
        waitForRow((ListView) details.get().findViewById(R.id.lv_travel_details_list), "术前面诊, 定了方案");

        // UserHomeFragment's "my travel" opens MyDiaryActivity, so nothing starts MyTravelActivity.
        Activity mine = Screens.open(new Intent(app, MyTravelActivity.class));
        ListView mineList = (ListView) mine.findViewById(R.id.lv_my_travel);
        waitForRow(mineList, "我的隆鼻日记");
        assertTrue(rowTexts(mineList).contains("我的私密日记"));

        // a record edited from its row keeps its address and coordinates
        clickRow(mineList, "北京双眼皮之旅");
        // Opens the note that already holds record 1801, which was stored with Beijing
        // coordinates.
        ListView records = (ListView) Screens.next(5000).findViewById(R.id.lv_travel_details_list);
        waitForRow(records, "到医院面诊, 医生很耐心");
        // The edit icon sits inside a freshly built row, and clicking it opens the record editor.
        records.getAdapter().getView(at(records, "到医院面诊, 医生很耐心"), null, records)
                .findViewById(R.id.iv_travel_details_item_edit).performClick();
        Activity edit = Screens.next(5000);
        fill(edit, R.id.et_travel_add_single_record_content, "到医院面诊, 定了方案");
        edit.findViewById(R.id.btn_title_white_bg).performClick();
        assertToast("保存成功");
        // Only the content changed, so the address and coordinates must still be the stored ones,
        // checked to within 1e-9.
        JSONObject record = backend.backend.find("blog_records", "id", "1801");
        assertEquals("北京", record.getString("address"));
        assertEquals(39.9087, record.getDouble("latitude"), 1e-9);
        assertEquals(116.3975, record.getDouble("longitude"), 1e-9);
    }

    @Test
    public void theNotesListOpensANoteAndALikeCounts() throws Exception {
        // Started by IndexTabActivity's plus window, which nothing shows: opened as its "travel" button does.
        // Its list call sends the logged-in uid (every call does), so it lists that user's notes.
        Activity main = Screens.open(new Intent(app, TravelMainActivity.class));
        // The list shows both of user 1's notes, the private one included.
        ListView notes = (ListView) main.findViewById(R.id.lv_travel_main);
        waitForRow(notes, "北京双眼皮之旅");
        assertTrue(rowTexts(notes).contains("我的私密日记"));
        assertFalse(rowTexts(notes).contains("上海玻尿酸体验"));
        clickRow(notes, "北京双眼皮之旅");
        Activity details = Screens.next(5000);
        waitForRow((ListView) details.findViewById(R.id.lv_travel_details_list), "术后第三天, 消肿中");
        // Opened from this list, the details screen hides its add-record button.
        assertEquals(View.GONE, details.findViewById(R.id.btn_travel_details_add_record).getVisibility());
        assertEquals("赞 1", Screens.text(details, R.id.tv_travel_details_like));
        // A like toggles: the count goes from 1 to 2 on the first click and back to 1 on the
        // second. Afterwards no like row of user 1 remains for note 1801.
        details.findViewById(R.id.tv_travel_details_like).performClick();
        waitFor(details, "赞 2");
        details.findViewById(R.id.tv_travel_details_like).performClick();
        waitFor(details, "赞 1");
        assertEquals(0, backend.backend.count("blog_likes", "bid", "1801", "uid", "1"));
    }

    @Test
    public void travelFormsGiveTheCodesMessages() throws Exception {
        // Each form refuses an empty submit with its own toast. The create screen checks the name
        // first, then the label.
        Activity c = Screens.open(new Intent(app, TravelCreateActivity.class));
        c.findViewById(R.id.btn_right).performClick();
        assertToast("请填写游记名称");
        fill(c, R.id.et_travel_create_name, "无标签的游记");
        c.findViewById(R.id.btn_right).performClick();
        assertToast("请添加标签");
        // With nothing selected, the label screen refuses to save and stays open.
        Activity label = Screens.open(new Intent(app, TravelLabelActivity.class));
        label.findViewById(R.id.btn_right).performClick();
        assertToast("请添加标签");
        assertFalse(label.isFinishing());
        Activity add = Screens.open(new Intent(app, TravelAddSingleRecordActivity.class).putExtra("travelId", "1801"));
        add.findViewById(R.id.btn_title_white_bg).performClick();
        assertToast("请输入记录内容");
        // The pause lets any request from the refused submits arrive before the tables are
        // checked. The unlabelled note must not exist, and note 1801 must still have its two
        // records.
        Screens.settle(300);
        assertEquals(0, backend.backend.select("blogs", "blogname", "无标签的游记").length());
        assertEquals(2, backend.backend.select("blog_records", "blogid", "1801").length());
    }

    @Test
    public void aPlaceSearchFindsNothingAndAPlaceIsCreatedInstead() throws Exception {
        // Nothing starts TravelMapSearchActivity: opened as a plain caller would.
        Activity search = Screens.open(new Intent(app, TravelMapSearchActivity.class));
        ((EditText) search.findViewById(R.id.et_travel_map_search_content)).setText("美华");
        // Typing starts the search, and 500 ms lets it run and report that nothing was found.
        Screens.settle(500);
        assertToast("未找到结果");
        search.findViewById(R.id.ll_travel_map_search_createLocation).performClick();
        Activity create = Screens.next(5000);
        assertTrue(create instanceof TravelMapCreateLoactionActivity);
        create.findViewById(R.id.btn_right).performClick();
        assertToast("请输入位置名称");
        fill(create, R.id.et_travel_map_create_location_name, "三里屯");
        fill(create, R.id.et_travel_map_create_location_address, "北京市朝阳区");
        create.findViewById(R.id.btn_right).performClick();
        assertToast("创建成功");
        // Creating the place finishes both the create screen and the search screen that opened it.
        // The place is then kept in preferences as the search result.
        assertTrue(create.isFinishing());
        assertTrue(search.isFinishing());
        assertEquals("三里屯", SharedPrefsUtils.getElseSharedPreferences(app).getTravelMapSearchResult().getName());
    }

    // ---- facelift friends ----

    @Test
    public void theFriendsAddressBookRejectsAndAcceptsAFriend() throws Exception {
        // Waits until the facelift tab's circle list has loaded.
        Activity home = friendsTab();
        // Several tabs hold a view with this id, so shown picks the visible one: here, the title
        // bar of the friends tab.
        shown(home, R.id.iv_title_bar_right).performClick();
        Activity tel = Screens.next(5000);
        assertTrue(tel instanceof FaceliftFriendTelActivity);
        ListView list = (ListView) tel.findViewById(R.id.lv_facelift_friend_tel_list);
        waitForRow(list, "北京美华整形医院");
        assertTrue(rowTexts(list).contains("阿丽"));

        // Row 0, counted after any header, is an institution. Its status icon asks first in a
        // popup, and confirming stores status 2 for friend 1801.
        row(list, 0).findViewById(R.id.iv_facelift_friend_tel_status).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.texts(ask.getContentView()).contains("要拒绝该机构的动态消息吗?"));
        ask.getContentView().findViewById(R.id.btn_dialog_positive).performClick();
        assertToast("已拒收");
        assertEquals("2", backend.backend.find("circle_friends", "id", "1801").getString("status"));

        // Row 1's status icon lifts a refusal without asking, and friend 1802 ends at status 1.
        row(list, 1).findViewById(R.id.iv_facelift_friend_tel_status).performClick();
        assertToast("已取消拒收");
        assertEquals("1", backend.backend.find("circle_friends", "id", "1802").getString("status"));
    }

    @Test
    public void aSentImpressionShowsInTheHospitalsSignIns() throws Exception {
        Activity home = friendsTab();
        // Clicking a circle post opens the hospital's sign-in pictures screen.
        clickRow((ListView) shown(home, R.id.lv_facelift_friends_circle_list), "今天来复诊, 恢复得不错");
        Activity pictures = Screens.next(5000);
        assertTrue(pictures instanceof FriendPictureActivity);
        ListView signs = (ListView) pictures.findViewById(R.id.lv_friend_picture_list);
        waitForRow(signs, "环境很干净, 护士很贴心");
        assertTrue(rowTexts(signs).contains("今天来复诊, 恢复得不错"));
        assertTrue(Screens.texts(pictures).contains("北京美华整形医院"));
        // A row the list hands back for a sign-in without pictures shows none of the one before.
        View recycled = signs.getAdapter().getView(at(signs, "环境很干净, 护士很贴心"), null, signs);
        ViewGroup thumbnails = (ViewGroup) recycled.findViewById(R.id.ll_friend_picture_picture);
        assertEquals(1, thumbnails.getChildCount());
        signs.getAdapter().getView(at(signs, "今天来复诊, 恢复得不错"), recycled, signs);
        assertEquals(0, thumbnails.getChildCount());

        pictures.findViewById(R.id.iv_title_bar_camera).performClick();
        Activity send = Screens.next(5000);
        assertTrue(send instanceof FriendPictureSendImpressionActivity);
        // An empty impression is refused before any request.
        send.findViewById(R.id.btn_title_white_bg).performClick();
        assertToast("请输入印象内容");
        fill(send, R.id.et_friend_picture_send_impression_content, "医生讲解得很清楚");
        send.findViewById(R.id.btn_title_white_bg).performClick();
        assertToast("发表成功");
        assertTrue(send.isFinishing());

        // The list's pull-down gesture calls onRefresh.
        ((MyListView.OnListLoadListener) pictures).onRefresh();
        // After the refresh the new impression is listed and stored for hospital 1.
        waitForRow(signs, "医生讲解得很清楚");
        assertEquals("1", backend.backend.find("hospital_signs", "note", "医生讲解得很清楚").getString("hid"));
    }

    // ---- topics ----

    @Test
    public void theTopicFeedShowsAndATopicOpensWithItsReplies() throws Exception {
        // Nothing starts TopicIndexActivity (SecureCallTest opens it the same way).
        Activity topics = Screens.open(new Intent(app, TopicIndexActivity.class));
        // The feed holds the pinned rule post and topics.
        ListView feed = (ListView) topics.findViewById(R.id.lv_data_list);
        waitForRow(feed, "圈子公约：友善交流，分享真实经历。");
        assertTrue(rowTexts(feed).contains("有人做过光子嫩肤吗？效果怎么样？"));
        // Opening a topic shows the topic itself as the first reply-list text, followed by replies
        // such as the one from user 阿丽.
        clickRow(feed, "双眼皮第七天，消肿了不少！");
        Activity details = Screens.next(5000);
        assertTrue(details instanceof TopicDetailsActivity);
        ListView replies = (ListView) details.findViewById(R.id.lv_topic_reply_list);
        // On failure the message lists every text the replies list holds.
        assertTrue(rowTexts(replies).toString(), rowTexts(replies).contains("双眼皮第七天，消肿了不少！"));
        assertTrue(rowTexts(replies).contains("阿丽"));
        assertTrue(rowTexts(replies).contains("沙发"));

        // The right title icon opens the topic type list, which must show the eye category.
        topics.findViewById(R.id.iv_right).performClick();
        Activity types = Screens.next(5000);
        assertTrue(types instanceof TopicPrimaryTypeActivity);
        waitFor(types, "眼部");
    }

    @Test
    public void refreshingTheTopicFeedReplacesItsRows() throws Exception {
        Activity topics = Screens.open(new Intent(app, TopicIndexActivity.class));
        ListView list = (ListView) topics.findViewById(R.id.lv_data_list);
        waitForRow(list, "圈子公约：友善交流，分享真实经历。");
        // The row count before the refresh, which the refresh must keep.
        int rows = list.getAdapter().getCount();
        ((MyListView.OnListLoadListener) topics).onRefresh();
        // Two seconds lets the refresh finish. An unchanged count means the rows were replaced,
        // not appended.
        Screens.settle(2000);
        assertEquals(rows, list.getAdapter().getCount());

        // the diary tab sends nothing: a pull there closes its header at once
        topics.findViewById(R.id.tv_diary).performClick();
        // All three touch events share one timestamp. Dragging from y 100 to y 700, a 600 px pull,
        // is enough to show the release hint.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 700, 0));
        assertEquals("松开刷新数据", Screens.text(topics, R.id.tv_my_list_view_header_hint));
        // On release the hint returns at once to the pull-down text, since this tab sends no
        // request to wait for.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        assertEquals("下拉刷新", Screens.text(topics, R.id.tv_my_list_view_header_hint));
    }

    // ---- helpers ----

    private SensorManager accelerometer() {
        // The shake screen's horse animation restarts itself without end, and Robolectric runs a view
        // animation on its own (setAnimation(null) does not stop it): frames only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, each frame needs the clock to move 50 ms. The endless
        // animation therefore cannot keep the looper busy between settles.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(50));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registering the accelerometer with the shadow manager lets getDefaultSensor return it,
        // both for the screen and for shakeAndWait.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    /** Shakes the phone (one accelerometer reading well above gravity) and waits for the result dialog. */
    private Dialog shakeAndWait(SensorManager sensors) throws Exception {
        // The reading 25, 3, 9.8 has a magnitude of the square root of 730.04, about 27 m/s²,
        // roughly 2.75 times gravity.
        Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{25f, 3f, 9.8f})
                .setTimestamp(System.nanoTime()).build());
        return waitForDialog(ShakeDialog.class);
    }

    /**
     * Polls every 100 ms for up to 10 s until the latest dialog is of the asked type and showing.
     * Progress dialogs never count, so a loading spinner is never taken for the result.
     */
    private Dialog waitForDialog(Class<? extends Dialog> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        Dialog d;
        while (!((d = ShadowDialog.getLatestDialog()) != null && type.isInstance(d) && d.isShowing()
                && !(d instanceof android.app.ProgressDialog))) {
            assertTrue("no dialog", System.currentTimeMillis() < end);
            Screens.settle(100);
        }
        return d;
    }

    /**
     * Opens the shake screen and its prize list, and waits until the 200-yuan red packet row has
     * loaded.
     */
    private Activity myPrizes() throws Exception {
        Activity shake = Screens.open(new Intent(app, ShakeMainActivity.class));
        shake.findViewById(R.id.ll_shake_main_my_prize).performClick();
        Activity record = Screens.next(5000);
        assertTrue(record instanceof ShakeRecordActivity);
        waitForRow((ListView) record.findViewById(R.id.lv_shake_record_list), "整形红包200元");
        return record;
    }

    /** The prize types of the records in the tab that shows. */
    private static String shownTypes(Activity record) {
        // Positions include header and footer items. Only ShakeRecordInfo items are kept, and
        // their prize types are joined as a list string such as "[2, 2]".
        ListView list = (ListView) shown(record, R.id.lv_shake_record_list);
        List<String> types = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ShakeRecordInfo) {
                types.add(((ShakeRecordInfo) list.getItemAtPosition(i)).getPrizeType());
            }
        }
        return types.toString();
    }

    private void clickRecord(Activity record, String id) {
        // Finds the record by id among the visible tab's items and clicks it, passing the position
        // as the item id. An id that is not listed fails the test.
        ListView list = (ListView) shown(record, R.id.lv_shake_record_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ShakeRecordInfo && id.equals(((ShakeRecordInfo) item).getId())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no record " + id);
    }

    private Activity friendsTab() throws Exception {
        // The home screen for user 1. The facelift tab is opened by its bottom button, and the
        // half second lets the tab switch settle.
        Activity home = Screens.home(backend.backend, "1");
        home.findViewById(R.id.fl_index_bottom_facelift).performClick();
        Screens.settle(500);
        waitForRow((ListView) shown(home, R.id.lv_facelift_friends_circle_list), "第一次来, 前台接待很热情");
        return home;
    }

    private static void clickRow(ListView list, String text) {
        int i = at(list, text);
        // Clicks with the adapter's own item id, unlike clickRecord.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    /** The position of the row that shows the text. */
    private static int at(ListView list, String text) {
        // Builds each row fresh with no convertView, so a reused view cannot show stale text. The
        // first row holding the text wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Screens.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Row index of the list's data (after its header), as the adapter builds it. */
    private static View row(ListView list, int index) {
        // The adapter a ListView returns counts header rows, so the header count is added: with
        // one header, data row 0 is adapter position 1.
        int at = index + list.getHeaderViewsCount();
        return list.getAdapter().getView(at, null, list);
    }

    /** The view with the id that a person sees (tabs hold views with the same ids). */
    private static View shown(Activity a, int id) {
        // Gathers every view with the id, depth first, and returns the first whose whole ancestry
        // is visible. If none is shown, the test fails.
        List<View> all = new ArrayList<View>();
        collect(a.getWindow().getDecorView(), id, all);
        for (View v : all) {
            if (v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no shown view " + id);
    }

    private static void collect(View v, int id, List<View> out) {
        // Checks the view itself before its children, so a parent with the id comes before any
        // child with it.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * setText fires the field's text watchers just as typing would.
     */
    private static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Every claim form in this class submits through the right title button.
     */
    private static void submit(Activity a, String toast) throws InterruptedException {
        a.findViewById(R.id.btn_right).performClick();
        assertToast(toast);
    }

    /** Waits for the toast (ToastUtils shows it through a thread and the main looper), then forgets it. */
    private static void assertToast(String expected) throws InterruptedException {
        Screens.assertToast(expected);
        // Reset so the next assertToast cannot match a toast left over from an earlier step.
        ShadowToast.reset();
    }

    /** Lets the app run until a row of the list (as its adapter builds it) shows the text. */
    private static void waitForRow(ListView list, String text) throws InterruptedException {
        // Fails after 10 s, and the message lists every text the rows hold at that moment.
        long end = System.currentTimeMillis() + 10000;
        while (!rowTexts(list).contains(text)) {
            assertTrue(text + " not in " + rowTexts(list), System.currentTimeMillis() < end);
            Screens.settle(100);
        }
    }

    /**
     * Takes the texts of every adapter position, headers and footers included, each row built
     * fresh.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private void waitFor(Activity a, String text) throws InterruptedException {
        // Waits up to 10 s for the text anywhere on the screen, and lists the screen's texts on
        // failure.
        assertTrue(text + " not in " + Screens.texts(a), Screens.waitForText(a, text, 10000));
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controller(Intent intent) throws ClassNotFoundException {
        // Loads the class the intent names and runs create, start, resume and visible on a new
        // instance of it.
        Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    /** The next screen the app starts, kept as a controller so that a test can return to it. */
    private static ActivityController<Activity> nextController() throws Exception {
        // Waits up to 5 s for the app to start a screen, then builds that screen from the started
        // intent as a controller.
        Intent intent = Screens.waitForNextScreen(5000);
        assertTrue("no screen was started", intent != null);
        return controller(intent);
    }
}
