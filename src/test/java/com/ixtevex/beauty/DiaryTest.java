/*
 * Drives the diary, record, surgery-record and picture screens as logged-in user 1 against the
 * seeded Backend. Each test checks both what the screens show and the rows the app wrote. The
 * helpers poll instead of sleeping for a fixed time: waitUntil reruns a condition every 100 ms,
 * waitForCall watches the Backend's request log, and waitForRow renders every adapter row again on
 * each round. Child screens come from Screens.next or nextController. Keeping a controller lets a
 * test pause and resume the parent, so the parent picks up what a finished child changed. Pop-up
 * windows and dialogs are reached through WindowManagerGlobal, with the topmost window last.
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
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.DemoActivity;
import com.ixtevex.beauty.activity.DiaryCreateActivity;
import com.ixtevex.beauty.activity.DiaryMainActivity;
import com.ixtevex.beauty.activity.DiaryRecordActivity;
import com.ixtevex.beauty.activity.DiaryRecordDetailActivity;
import com.ixtevex.beauty.activity.DiarySelectHospitalActivity;
import com.ixtevex.beauty.activity.DiarySelectPartActivity;
import com.ixtevex.beauty.activity.DiarySelectProjectActivity;
import com.ixtevex.beauty.activity.DiarySurgeryDetailActivity;
import com.ixtevex.beauty.activity.DiarySurgeryInfoActivity;
import com.ixtevex.beauty.activity.MySurgeryActivity;
import com.ixtevex.beauty.activity.PicturePreviewActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.SurgeryDetailsActivity;
import com.ixtevex.beauty.activity.SurgeryWriteActivity;
import com.ixtevex.beauty.models.DiaryMainInfo;
import com.ixtevex.beauty.models.DiarySelectPartInfo;
import com.ixtevex.beauty.models.DiarySurgeryDetailInfo;
import com.ixtevex.beauty.models.PlasticProjectInfo;
import com.ixtevex.beauty.models.SendPictureInfo;
import com.ixtevex.beauty.view.date.WheelView;
import com.ixtevex.beauty.view.lib.PLA_AdapterView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diaries and their records, surgery records, pictures. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * This prefix begins every upload URL the app stores; stripping it gives the key under which
     * backend.uploads holds the received file.
     */
    private static final String IMAGES = "http://images.example/";

    /**
     * A click runs its listener at once; anything the listener posts or sends needs a settle or a
     * waitUntil before its effect can be checked.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The id must name an EditText or the cast fails; setText fires the field's TextWatchers just
     * as typing would.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Lets the app run until the condition holds (up to 5 s), then checks it. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // This allows at most 50 rounds of 100 ms, about 5 s; the loop stops at the first round
        // where the condition is true.
        for (int wait = 0; wait < 50 && !condition.call(); wait++) {
            Screens.settle(100);
        }
        // Calling the condition once more after the loop turns a timeout into a failed assertion,
        // so the condition must be safe to call repeatedly.
        assertTrue(condition.call());
    }

    /** Lets the app run until the stand-in has had that call, and its reply has been handled. */
    private void waitForCall(final String key) throws Exception {
        // The log is searched for the key followed by a space, so a key such as
        // "OptNewblogs/getBlog" does not match a longer call name that merely starts with it.
        waitUntil(() -> backend.backend.log.toString().contains(key + " "));
        // The request shows in the log before its reply is handled, hence the extra 300 ms.
        Screens.settle(300);
    }

    /** Types the keyword into the hospital search (again, until the hospitals have been read from daye.db). */
    private static void search(final Activity hospital, final String keyword, final String expected) throws Exception {
        // Clearing the field first makes the second setText a real change, so the search runs
        // again on every round even though the keyword stays the same.
        waitUntil(() -> {
            type(hospital, R.id.et_diary_select_hospital_content, "");
            type(hospital, R.id.et_diary_select_hospital_content, keyword);
            Screens.settle(100);
            return Screens.texts(hospital).contains(expected);
        });
    }

    /** The views of every window shown (screens, pop-up windows), the topmost last. */
    private static List<View> windows() {
        // The window list is copied, so windows opening later do not change the list a caller is
        // walking.
        return new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The texts under a view: those shown, or (for rows drawn off screen) those not hidden. */
    private static void texts(View v, List<String> out, boolean shown) {
        // In shown mode a view is skipped unless it and all its ancestors are visible and
        // attached. Rows built by getView are detached and would always fail isShown, so row mode
        // checks only the view's own visibility. In both modes a hidden view prunes its whole
        // subtree.
        if (shown ? !v.isShown() : v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are trimmed and blank ones are dropped, so assertions must compare against trimmed
        // text.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out, shown);
            }
        }
    }

    /** The texts of every row of a list as its adapter draws them (rows below the screen's end included). */
    private static List<String> rowTexts(Adapter adapter, ViewGroup parent) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Negative view types mark headers and footers in a HeaderViewListAdapter, or ignored
            // rows, so these are skipped.
            if (adapter.getItemViewType(i) >= 0) {
                // A null convertView makes the adapter build a fresh row for each position,
                // including positions the list has not laid out.
                texts(adapter.getView(i, null, parent), out, false);
            }
        }
        return out;
    }

    /** Lets the app run until a row of the list shows the text; the rows' texts. */
    private static List<String> waitForRow(final ListView list, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A null adapter means the list has not been filled yet.
                return list.getAdapter() != null && rowTexts(list.getAdapter(), list).contains(text);
            }
        });
        // The rows are rendered once more, so the caller gets every row's texts and not just proof
        // that the one text exists.
        return rowTexts(list.getAdapter(), list);
    }

    /** The position of the row for that diary (DiaryMainInfo id) or record (DiarySurgeryDetailInfo rid). */
    private static int row(Adapter adapter, String id) {
        // This walks the adapter's own items, so when headers are present the position it returns
        // already counts them and can be passed straight to getView or performItemClick.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if ((item instanceof DiaryMainInfo && id.equals(((DiaryMainInfo) item).getId()))
                    || (item instanceof DiarySurgeryDetailInfo && id.equals(((DiarySurgeryDetailInfo) item).getRid()))) {
                return i;
            }
        }
        // The first matching row wins, and a miss fails the test instead of returning a position.
        throw new AssertionError("no row " + id);
    }

    /** Taps the row of the topmost pop-up list (ListViewWindow) that shows the text. */
    private static void pickInPopup(String text) {
        // Only the last window is searched, so the pop-up must be the window added most recently.
        List<View> roots = windows();
        ListView list = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<String>();
            texts(list.getAdapter().getView(i, null, list), texts, false);
            if (texts.contains(text)) {
                // A null view is passed, so the item-click listener has to work from the position
                // alone.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The search is depth-first and the first ListView found wins; a leaf view ends the loop
        // at once because it is not a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many pictures the shown PicturePreviewWindow pages through, or -1 when none is shown. */
    private static int previewPages() {
        int pages = -1;
        for (View root : windows()) {
            View pager = root.findViewById(R.id.vp_view_picture_previe_pager);
            // isShown leaves out pagers in windows that still exist but are hidden; when several
            // are shown, the one in the later window counts.
            if (pager != null && pager.isShown()) {
                pages = ((ViewPager) pager).getAdapter().getCount();
            }
        }
        return pages;
    }

    /** Turns the year, month and day wheels of the open date window to those items. */
    private static void setWheels(int year, int month, int day) {
        List<View> roots = windows();
        // The topmost window must be the date window, and each argument is a zero-based item index
        // on its wheel, not a date value.
        View root = roots.get(roots.size() - 1);
        ((WheelView) root.findViewById(R.id.wv_select_date_year)).setCurrentItem(year);
        ((WheelView) root.findViewById(R.id.wv_select_date_month)).setCurrentItem(month);
        ((WheelView) root.findViewById(R.id.wv_select_date_day)).setCurrentItem(day);
    }

    /** Opens the next screen the app starts and keeps its controller, so that it can be resumed after a child screen. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> nextController() throws Exception {
        // The intent the app started names the class to build, and the same intent is handed to
        // the new activity.
        Intent intent = Screens.waitForNextScreen(5000);
        assertNotNull("no screen was started", intent);
        // setup() runs create, start, postCreate, resume and visible, so the caller gets a resumed
        // activity and the controller that can pause and resume it later.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Logs user 1 in and opens 我的术后日记 from the personal centre. */
    private ActivityController<? extends Activity> myDiaries() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.fl_index_bottom_home);
        // Waiting for the user's nickname makes sure the personal-centre tab has loaded before its
        // rows are tapped.
        assertTrue(Screens.waitForText(home, "小美", 5000));
        click(home, R.id.rl_user_home_my_travel);
        return nextController();
    }

    /** Chooses "拍照" in the open AddPictureWindow and hands back the photo the camera wrote. */
    private static void takePhoto(Activity a) throws Exception {
        // The camera choice is clicked in whichever window shows it.
        Screens.clickInWindows(R.id.tv_take_photo);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent is also read through Screens.waitForNextScreen, the same source that
        // later waits read from.
        assertEquals(camera, Screens.waitForNextScreen(0));
        // The PNG is written at the path the app passed in EXTRA_OUTPUT, as a camera would; the
        // result data is then null, so the app has to read the photo from that file.
        Screens.writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aDiaryIsCreatedWithARecordAndItsPictureAndShowsInMyDiaries() throws Exception {
        // The controller is kept so that the list can be paused and resumed later to reload it
        // after the new diary is saved.
        ActivityController<? extends Activity> mineController = myDiaries();
        Activity mine = mineController.get();
        // The user's seeded diaries must already be listed before a new one is made.
        assertTrue(Screens.waitForText(mine, "全切双眼皮", 5000));
        assertTrue(Screens.texts(mine).contains("光子嫩肤"));
        click(mine, R.id.btn_title_white_bg);
        ActivityController<? extends Activity> createController = nextController();
        Activity create = createController.get();
        assertEquals(DiaryCreateActivity.class, create.getClass());

        // 所做项目: 眼部 > 双眼皮 > 埋线双眼皮
        click(create, R.id.tv_diary_create_project);
        Activity part = Screens.next(5000);
        assertEquals(DiarySelectPartActivity.class, part.getClass());
        final ExpandableListView right = (ExpandableListView) part.findViewById(R.id.lv_plastic_project_select_right);
        waitUntil(() -> right.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("双眼皮", ((DiarySelectPartInfo) right.getExpandableListAdapter().getGroup(0)).getTitle());
        right.expandGroup(0);
        // getFlatListPosition turns the packed child position into the list position that the
        // click needs, and it only works after expandGroup; here group 0, child 1 is picked.
        right.performItemClick(null, right.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        click(part, R.id.btn_title_white_bg);
        assertTrue(part.isFinishing());
        // Robolectric does not resume the earlier activity when a child finishes, so the create
        // screen is paused and resumed by hand to take up the choice.
        createController.pause().resume();
        assertEquals("埋线双眼皮", Screens.text(create, R.id.tv_diary_create_project));
        // 手术日期: 日期窗口确定为今天
        click(create, R.id.tv_diary_create_date);
        // Confirming without turning any wheel keeps the wheels' starting position, which the next
        // assertion requires to be today.
        Screens.clickInWindows(R.id.btn_select_date_confirm);
        // This is the same yyyy-MM-dd form the screen shows and the Backend stores as opttime.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, Screens.text(create, R.id.tv_diary_create_date));
        // 服务机构: 输入后从 daye.db 的医院中选出
        click(create, R.id.tv_diary_create_hospital);
        Activity hospital = Screens.next(5000);
        assertEquals(DiarySelectHospitalActivity.class, hospital.getClass());
        search(hospital, "美华", "北京美华整形医院");
        ListView hospitals = (ListView) hospital.findViewById(R.id.lv_diary_select_hospital_list);
        // The first data row comes after any header views, hence the header count as its position.
        hospitals.performItemClick(null, hospitals.getHeaderViewsCount(), 0);
        click(hospital, R.id.btn_title_white_bg);
        assertTrue(hospital.isFinishing());
        createController.pause().resume();
        assertEquals("北京美华整形医院", Screens.text(create, R.id.tv_diary_create_hospital));

        // Saving the diary goes straight on to the record screen; the stored diary is then looked
        // up by its project name.
        click(create, R.id.btn_right);
        Activity record = Screens.next(5000);
        assertEquals(DiaryRecordActivity.class, record.getClass());
        JSONObject diary = backend.backend.find("diaries", "subname", "埋线双眼皮");
        assertEquals("1", diary.getString("uid"));
        // The hospital and the project are stored by id, not by the names shown on screen.
        assertEquals("1", diary.getString("opthid"));
        assertEquals(today, diary.getString("opttime"));
        assertEquals("10102", diary.getString("subcategory"));

        // 第一条记录: 文字与一张相册里的照片, 照片经七牛替身上传
        type(record, R.id.et_diary_record_content, "手术当天，眼睛有点肿，医生说三天后会消。");
        GridView grid = (GridView) record.findViewById(R.id.gv_diary_record_picture);
        // The add tile always sits after the pictures, so its position equals the picture count.
        // After one pick the grid holds the picture plus the tile, which gives 2.
        grid.performItemClick(null, 0, 0);
        Screens.pickFromAlbum(record, "day0.png");
        assertEquals(2, grid.getAdapter().getCount());
        click(record, R.id.btn_title_white_bg);
        // The 10 s limit leaves room for the picture upload that comes before the record is saved.
        Activity info = Screens.next(10000);
        assertEquals(DiarySurgeryInfoActivity.class, info.getClass());
        JSONArray records = backend.backend.select("diary_records", "blogid", diary.getString("id"));
        assertEquals(1, records.length());
        // A record dated on the surgery day counts as day 0.
        assertEquals("0", records.getJSONObject(0).getString("optday"));
        String url = records.getJSONObject(0).getJSONArray("img").getString(0);
        assertTrue(url, url.startsWith(IMAGES));
        // The stored URL must begin with IMAGES, and its remainder must be a key the Backend
        // received, which proves the file went through the upload path.
        assertNotNull(backend.backend.uploads.get(url.substring(IMAGES.length())));

        // 手术信息: 可奖励的优美币从替身读出; 填医生、价格
        final TextView score = (TextView) info.findViewById(R.id.tv_diary_surgery_info_score);
        // The reward text arrives after a Backend reply, so it is polled.
        waitUntil(() -> score.getText().toString().contains("可奖励20优美币"));
        type(info, R.id.et_diary_surgery_info_doctor, "张医生");
        type(info, R.id.et_diary_surgery_info_price, "4800");
        click(info, R.id.btn_title_white_bg);
        Activity detail = Screens.next(5000);
        assertEquals(DiarySurgeryDetailActivity.class, detail.getClass());
        assertEquals("张医生", diary.getString("optdoctor"));
        // The 20 term is the reward the info screen showed, so a reward paid twice or not at all
        // breaks the total.
        assertEquals(120 + 5 + 20, backend.backend.find("users", "uid", "1").getInt("score"));
        waitForRow((ListView) detail.findViewById(R.id.lv_diary_surgery_details), "手术当天，眼睛有点肿，医生说三天后会消。");
        assertTrue(Screens.texts(detail).contains("埋线双眼皮日记"));

        // 我的日记重新读出新日记; 私密的 1603 可设为公开
        mineController.pause().resume();
        assertTrue(Screens.waitForText(mine, "埋线双眼皮", 5000));
        ListView mineList = (ListView) mine.findViewById(R.id.lv_my_diary);
        // The row is rendered detached, with a null convertView, and its button's listener is
        // still reached through the adapter.
        View privateRow = mineList.getAdapter().getView(row(mineList.getAdapter(), "1603"), null, mineList);
        privateRow.findViewById(R.id.btn_list_item_my_diary_isshow).performClick();
        // A confirm dialog guards the change, and its positive button is found through the window
        // list.
        Screens.clickInWindows(R.id.btn_dialog_positive);
        Screens.assertToast("您的术后日记已公开");
        assertEquals("1", backend.backend.find("diaries", "id", "1603").getString("isshow"));
    }

    @Test
    public void theDiaryListShowsPublicDiariesWhoseRecordsTakeFollowsReportsLikesAndComments() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.tv_index_travel);
        Activity list = Screens.next(5000);
        final PLA_AdapterView<?> columns = (PLA_AdapterView<?>) list.findViewById(R.id.lv_diary_main);
        // The staggered PLA_AdapterView fills after a Backend reply, so the wait lasts until it
        // has any item.
        waitUntil(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 0);
        // 公开且有记录的两本日记, 私密的 1603 不在其中
        Adapter diaries = (Adapter) columns.getAdapter();
        assertEquals(2, diaries.getCount());
        List<String> rows = rowTexts(diaries, columns);
        // The row texts come from rendering every row, so a diary drawn below the screen's end is
        // still checked.
        assertTrue(rows.toString(), rows.contains("手术当天") && rows.contains("第7天") && rows.contains("35"));
        columns.performItemClick(null, row(diaries, "1602"), 0);
        Activity detail = Screens.next(5000);
        assertEquals(DiarySurgeryDetailActivity.class, detail.getClass());
        assertTrue(Screens.waitForText(detail, "上海玻尿酸隆鼻记", 5000));
        // This is the view count shown for someone else's diary, compared with the own diary at
        // 517.
        assertEquals("13", Screens.text(detail, R.id.tv_diary_surgery_detail_look));
        // 别人的日记: 举报一次, 关注作者
        click(detail, R.id.iv_title_bar_report);
        Screens.clickInWindows(R.id.btn_dialog_positive);
        Screens.assertToast("您已经成功举报,真优美会尽快处理您的举报信息,谢谢您的参与.");
        // count takes field and value pairs after the table name; the report must be stored
        // exactly once for this user and diary.
        assertEquals(1, backend.backend.count("diary_reports", "uid", "1", "aboutid", "1602", "type", "2"));
        // A second report is refused with a toast, so the row count checked above does not grow.
        click(detail, R.id.iv_title_bar_report);
        Screens.assertToast("您已经举报过了");
        assertEquals("关注", Screens.text(detail, R.id.tv_diary_surgery_detail_attention));
        click(detail, R.id.tv_diary_surgery_detail_attention);
        Screens.assertToast("关注成功");
        assertEquals("已关注", Screens.text(detail, R.id.tv_diary_surgery_detail_attention));
        // The follow is stored once against the author's id.
        assertEquals(1, backend.backend.count("diary_attentions", "uid", "1", "aid", "2"));

        ListView records = (ListView) detail.findViewById(R.id.lv_diary_surgery_details);
        waitForRow(records, "打完玻尿酸当天，鼻梁一下就挺了。");
        // The first row after the headers is the record that is opened.
        records.performItemClick(null, records.getHeaderViewsCount(), 0);
        Activity record = Screens.next(5000);
        assertEquals(DiaryRecordDetailActivity.class, record.getClass());
        assertTrue(Screens.waitForText(record, "打完玻尿酸当天，鼻梁一下就挺了。", 5000));
        assertTrue(Screens.texts(record).contains("手术当天"));
        // 点赞, 再点取消
        click(record, R.id.iv_diary_record_detail_favour);
        // The like must reach the Backend before the second tap, so that the second tap acts as an
        // unlike and does not race the first request.
        waitUntil(() -> backend.backend.count("diary_record_likes", "uid", "1", "rid", "1603") == 1);
        // The pause lets the reply update the screen before the icon is tapped again.
        Screens.settle(300);
        click(record, R.id.iv_diary_record_detail_favour);
        waitUntil(() -> backend.backend.count("diary_record_likes", "uid", "1", "rid", "1603") == 0);
        // 评论: 空的得到代码的提示, 写了的保存并在列表中显示
        click(record, R.id.tv_diary_record_details_content);
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_diary_record_detail_comment).getVisibility());
        // Sending with an empty field gives a toast and stores no comment.
        click(record, R.id.tv_diary_record_detail_comment);
        Screens.assertToast("回复内容不能为空");
        type(record, R.id.et_diary_record_details_content, "效果好自然，请问疼吗？");
        click(record, R.id.tv_diary_record_detail_comment);
        Screens.assertToast("评论成功");
        JSONObject comment = backend.backend.find("diary_comments", "content", "效果好自然，请问疼吗？");
        assertEquals("1", comment.getString("uid"));
        assertEquals("1603", comment.getString("rid"));
        // The comment's receiver is the record's author, not the commenter.
        assertEquals("2", comment.getString("receiver"));
        waitForRow((ListView) record.findViewById(R.id.lv_diary_record_details_list), "效果好自然，请问疼吗？");
    }

    @Test
    public void anOwnRecordIsChangedWithItsPicturesUploadedAgainAndItsCommentsAnsweredAndDeleted() throws Exception {
        Activity mine = myDiaries().get();
        ListView mineList = (ListView) mine.findViewById(R.id.lv_my_diary);
        waitForRow(mineList, "全切双眼皮");
        mineList.performItemClick(null, row(mineList.getAdapter(), "1601"), 0);
        Activity detail = Screens.next(5000);
        assertEquals(DiarySurgeryDetailActivity.class, detail.getClass());
        // 自己的日记: 浏览数不变, 没有关注
        assertTrue(Screens.waitForText(detail, "我的双眼皮日记", 5000));
        // Opening one's own diary leaves the view count as seeded and hides the follow button.
        assertEquals("35", Screens.text(detail, R.id.tv_diary_surgery_detail_look));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_diary_surgery_detail_attention).getVisibility());
        ListView records = (ListView) detail.findViewById(R.id.lv_diary_surgery_details);
        waitForRow(records, "术后第七天拆线，消肿了不少。");
        // The change link lives inside the row view, which is found by the record's rid.
        records.getAdapter().getView(row(records.getAdapter(), "1602"), null, records)
                .findViewById(R.id.tv_list_item_diaru_surgery_detail_change).performClick();
        Activity record = Screens.next(5000);
        assertEquals(DiaryRecordActivity.class, record.getClass());
        final EditText content = (EditText) record.findViewById(R.id.et_diary_record_content);
        // The record's text is filled after a Backend reply, so the wait lasts until the field is
        // no longer empty.
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("术后第七天拆线，消肿了不少。", content.getText().toString());
        assertEquals("2026-11-27  (术后7天)", Screens.text(record, R.id.tv_diary_record_date));
        // 已有的两张照片下载到本地, 发布时重新上传
        final Adapter grid = ((GridView) record.findViewById(R.id.gv_diary_record_picture)).getAdapter();
        // The grid holds two stored pictures plus the add tile.
        assertEquals(3, grid.getCount());
        // Both pictures must have a local path before saving, because the changed record uploads
        // them again from those paths.
        waitUntil(() -> ((SendPictureInfo) grid.getItem(0)).getPicturePath() != null
                && ((SendPictureInfo) grid.getItem(1)).getPicturePath() != null);
        content.setText("术后第七天拆线，消肿了不少，可以化淡妆了。");
        click(record, R.id.btn_title_white_bg);
        Screens.assertToast("修改成功");
        JSONObject changed = backend.backend.find("diary_records", "id", "1602");
        assertEquals("术后第七天拆线，消肿了不少，可以化淡妆了。", changed.getString("description"));
        JSONArray img = changed.getJSONArray("img");
        assertEquals(2, img.length());
        // The second image's key must be among the received uploads, so a URL kept unchanged from
        // before fails here.
        assertNotNull(backend.backend.uploads.get(img.getString(1).substring(IMAGES.length())));
        // Changing a record leaves the diary's record count unchanged instead of adding a record.
        assertEquals(2, backend.backend.count("diary_records", "blogid", "1601"));

        // 第一条记录的详情: 回复阿丽的评论, 再删去自己先前的回复
        records.performItemClick(null, row(records.getAdapter(), "1601"), 0);
        Activity own = Screens.next(5000);
        assertEquals(DiaryRecordDetailActivity.class, own.getClass());
        ListView comments = (ListView) own.findViewById(R.id.lv_diary_record_details_list);
        // waitForRow returns every row's texts, so the earlier reply shown inside the same comment
        // row can be checked as well.
        assertTrue(waitForRow(comments, "恢复得不错，加油！").contains("谢谢，会坚持记录的。"));
        // On one's own record the report link is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.tv_diary_record_detail_report).getVisibility());
        // This taps the reply button in the first comment row after the headers.
        comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments)
                .findViewById(R.id.tv_list_item_diary_record_detail_reply).performClick();
        // The hint must name whom the reply goes to, which shows that the tap targeted that
        // comment.
        assertEquals("回复阿丽", ((EditText) own.findViewById(R.id.et_diary_record_details_content)).getHint().toString());
        type(own, R.id.et_diary_record_details_content, "拆线后就不疼了");
        click(own, R.id.tv_diary_record_detail_comment);
        Screens.assertToast("评论成功");
        JSONObject reply = backend.backend.find("diary_comments", "content", "拆线后就不疼了");
        // fid links the reply to the comment it answers, and receiver is that comment's author.
        assertEquals("1601", reply.getString("fid"));
        assertEquals("2", reply.getString("receiver"));
        waitForRow(comments, "拆线后就不疼了");
        // The replies container sits in the same first comment row; the first child of its first
        // reply is tapped to start the delete.
        ViewGroup replies = (ViewGroup) comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments)
                .findViewById(R.id.ll_list_item_diary_record_detail_reply_view);
        ((ViewGroup) replies.getChildAt(0)).getChildAt(0).performClick();
        Screens.clickInWindows(R.id.btn_dialog_positive);
        Screens.assertToast("删除成功");
        // find returns null once the row is gone, and the new reply remains, leaving two comments
        // on the record.
        assertNull(backend.backend.find("diary_comments", "id", "1602"));
        assertEquals(2, backend.backend.count("diary_comments", "rid", "1601"));
    }

    @Test
    public void creatingADiaryAndARecordChecksEachFieldWithTheCodesMessages() throws Exception {
        Activity mine = myDiaries().get();
        click(mine, R.id.btn_title_white_bg);
        Activity create = Screens.next(5000);
        // Saving an empty diary names the first missing field.
        click(create, R.id.btn_right);
        Screens.assertToast("请选择所做项目");
        // 选项目: 不选就保存得到提示; 最多三个
        click(create, R.id.tv_diary_create_project);
        Activity part = Screens.next(5000);
        click(part, R.id.btn_title_white_bg);
        Screens.assertToast("请至少选择一个手术项目");
        final ExpandableListView right = (ExpandableListView) part.findViewById(R.id.lv_plastic_project_select_right);
        waitUntil(() -> right.getExpandableListAdapter().getGroupCount() > 0);
        right.expandGroup(0);
        right.expandGroup(1);
        // Three picks across the first two groups reach the limit.
        int[][] picks = {{0, 0}, {0, 1}, {1, 0}};
        for (int[] p : picks) {
            right.performItemClick(null, right.getFlatListPosition(ExpandableListView.getPackedPositionForChild(p[0], p[1])), 0);
        }
        ((ListView) part.findViewById(R.id.lv_plastic_project_select_zero)).performItemClick(null, 1, 1);
        // Group 0 is expanded again after the part changes, so that its child gets a flat
        // position.
        right.expandGroup(0);
        right.performItemClick(null, right.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Screens.assertToast("最多只能选3个手术项目哦");

        // DiarySelectProjectActivity: 无人打开, 按其写法直接打开; 选一个部位打开项目选择
        Activity project = Screens.open(new Intent(create, DiarySelectProjectActivity.class));
        GridView projects = (GridView) project.findViewById(R.id.gv_diary_select_project);
        projects.performItemClick(null, 0, 0);
        Intent partIntent = Screens.waitForNextScreen(0);
        assertEquals(DiarySelectPartActivity.class.getName(), partIntent.getComponent().getClassName());
        // The picked project's title is passed to the part screen as the "title" extra.
        assertEquals(((PlasticProjectInfo) projects.getAdapter().getItem(0)).getTitle(), partIntent.getStringExtra("title"));

        // 选机构: 空的、没选中的都得到提示
        click(create, R.id.tv_diary_create_hospital);
        Activity hospital = Screens.next(5000);
        click(hospital, R.id.btn_title_white_bg);
        // Saving with no keyword gives one toast; with results shown but none picked, it gives
        // another, and the screen stays open.
        Screens.assertToast("请输入机构名称");
        search(hospital, "丽人", "上海丽人医疗美容");
        // Only hospitals that match the keyword remain listed.
        assertFalse(Screens.texts(hospital).contains("北京美华整形医院"));
        click(hospital, R.id.btn_title_white_bg);
        Screens.assertToast("请选择机构");
        assertFalse(hospital.isFinishing());

        // 记录页 (我的日记 1601 的 "添加记录"): 文字、字数、照片、日期重复
        ListView mineList = (ListView) mine.findViewById(R.id.lv_my_diary);
        waitForRow(mineList, "全切双眼皮");
        // The list screen stays open underneath, so its row for the diary can still be tapped to
        // add a record.
        mineList.getAdapter().getView(row(mineList.getAdapter(), "1601"), null, mineList)
                .findViewById(R.id.tv_list_item_my_diary_record).performClick();
        Activity record = Screens.next(5000);
        assertEquals(DiaryRecordActivity.class, record.getClass());
        // Waiting for the dates call before saving means the duplicate-date check below works
        // against the loaded dates.
        waitForCall("OptNewblogs/getRecordtime");
        click(record, R.id.btn_title_white_bg);
        Screens.assertToast("请描述下今天的恢复情况吧");
        type(record, R.id.et_diary_record_content, "有点肿");
        click(record, R.id.btn_title_white_bg);
        // Three characters fall short of the minimum length that the toast names.
        Screens.assertToast("记录内容不少于10个字哦~！");
        type(record, R.id.et_diary_record_content, "今天复诊，医生说恢复得很好。");
        click(record, R.id.btn_title_white_bg);
        Screens.assertToast("请上传至少一张记录照片");
        ((GridView) record.findViewById(R.id.gv_diary_record_picture)).performItemClick(null, 0, 0);
        Screens.pickFromAlbum(record, "again.png");
        // 日期选成已有记录的 2026-11-21 (年轮从 2000 起)
        click(record, R.id.tv_diary_record_date);
        // The year index counts from the wheel's first year, and the month and day indexes count
        // from 0, so each subtraction turns a date part into an item index.
        setWheels(2026 - 2000, 11 - 1, 21 - 1);
        Screens.clickInWindows(R.id.btn_select_date_confirm);
        assertEquals("2026-11-21  (术后1天)", Screens.text(record, R.id.tv_diary_record_date));
        click(record, R.id.btn_title_white_bg);
        // The duplicate date is refused, and the diary keeps its two seeded records.
        Screens.assertToast("您选择的日期已发过记录");
        assertEquals(2, backend.backend.count("diary_records", "blogid", "1601"));
        // 换成较早的 2026-11-24: 记录补上, 日记列表仍显示日期最新的一条 (第7天)
        click(record, R.id.tv_diary_record_date);
        setWheels(2026 - 2000, 11 - 1, 24 - 1);
        Screens.clickInWindows(R.id.btn_select_date_confirm);
        click(record, R.id.btn_title_white_bg);
        // Saving a new record opens the diary detail, and the 10 s limit covers the picture
        // upload.
        assertEquals(DiarySurgeryDetailActivity.class, Screens.next(10000).getClass());
        assertEquals(3, backend.backend.count("diary_records", "blogid", "1601"));
        // The diary list is opened afresh, so its rows reflect the newly added record.
        Activity list = Screens.open(new Intent(mine, DiaryMainActivity.class));
        final PLA_AdapterView<?> columns = (PLA_AdapterView<?>) list.findViewById(R.id.lv_diary_main);
        waitUntil(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 0);
        List<String> rows = rowTexts((Adapter) columns.getAdapter(), columns);
        assertTrue(rows.toString(), rows.contains("第7天") && !rows.contains("第4天"));

        // 手术信息 (我的日记 1603 的 "填写手术信息"): 什么都没填, 价格超出范围
        mineList.getAdapter().getView(row(mineList.getAdapter(), "1603"), null, mineList)
                .findViewById(R.id.tv_list_item_my_diary_info).performClick();
        Activity info = Screens.next(5000);
        assertEquals(DiarySurgeryInfoActivity.class, info.getClass());
        // Waiting for the diary data makes the checks below run against the loaded form.
        waitForCall("OptNewblogs/getBlog");
        click(info, R.id.btn_title_white_bg);
        Screens.assertToast("请至少填写一项~");
        type(info, R.id.et_diary_surgery_info_price, "2000000");
        click(info, R.id.btn_title_white_bg);
        Screens.assertToast("请输入真实的手术价格~");
        // The out-of-range price is refused and nothing is written, so the stored price stays
        // empty.
        assertEquals("", backend.backend.find("diaries", "id", "1603").getString("optprice"));
    }

    @Test
    public void mySurgeryRecordsShowTheirDetailsTakeARemindAndAFailedOneIsCorrected() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.fl_index_bottom_home);
        assertTrue(Screens.waitForText(home, "小美", 5000));
        click(home, R.id.rl_user_home_my_surgery);
        ActivityController<? extends Activity> listController = nextController();
        // The list screen's controller is kept so that it can be resumed later to reload the rows
        // after the correction.
        ListView surgeries = (ListView) listController.get().findViewById(R.id.lv_surgery_record_list);
        List<String> rows = waitForRow(surgeries, "上海丽人医疗美容");
        assertTrue(rows.toString(), rows.contains("待审核") && rows.contains("未通过") && rows.contains("广州华美整形外科"));
        // One seeded record must not be listed for this user.
        assertFalse(rows.contains("首尔清潭整形外科"));
        // 待审核的一条: 提醒审核一次
        surgeries.performItemClick(null, surgeries.getHeaderViewsCount() + 1, 0);
        Activity pending = Screens.next(5000);
        assertEquals(SurgeryDetailsActivity.class, pending.getClass());
        assertTrue(Screens.waitForText(pending, "提醒审核", 5000));
        assertTrue(Screens.texts(pending).contains("注射美容"));
        assertTrue(Screens.texts(pending).contains("￥1980"));
        click(pending, R.id.btn_title_white_bg);
        Screens.assertToast("已发送提醒,请耐心等待");
        // The reminder leaves the record's flag as it was and puts exactly one message in the
        // Backend's outbox.
        assertEquals("0", backend.backend.find("surgeries", "id", "1601").getString("flag"));
        assertEquals(1, backend.backend.outbox.size());

        // 未通过的一条: 看机构回执, 修改价格后重新待审核
        surgeries.performItemClick(null, surgeries.getHeaderViewsCount(), 0);
        Activity failed = Screens.next(5000);
        assertTrue(Screens.waitForText(failed, "收据照片不清楚，请重新上传", 5000));
        assertTrue(Screens.texts(failed).contains("修改记录"));
        click(failed, R.id.btn_title_white_bg);
        Activity write = Screens.next(5000);
        assertEquals(SurgeryWriteActivity.class, write.getClass());
        // The form is prefilled from the failed record: its part, and the booking with its
        // hospital.
        assertEquals("鼻部", Screens.text(write, R.id.tv_surgery_write_type));
        assertEquals("预约  广州华美整形外科", Screens.text(write, R.id.tv_surgery_write_hospital));
        type(write, R.id.et_surgery_write_price, "11800");
        click(write, R.id.btn_right);
        // The success text appears in a dialog window, not in a toast, so the window texts are
        // polled.
        waitUntil(() -> Screens.windowTexts().contains("手术记录修改成功,机构会在24小时内审核收据真实性,请您耐心等待."));
        JSONObject corrected = backend.backend.find("surgeries", "id", "1602");
        assertEquals("11800", corrected.getString("optprice"));
        // Only the price was edited; the category stays as prefilled, and the status is checked
        // after the save.
        assertEquals("3", corrected.getString("optcat"));
        assertEquals("1", corrected.getString("status"));
        Screens.clickInWindows(R.id.btn_dialog_positive);
        // Confirming the dialog closes the form.
        assertTrue(write.isFinishing());
        listController.pause().resume();
        // Resuming the list makes it reload until no row is shown as failed.
        waitUntil(() -> !rowTexts(surgeries.getAdapter(), surgeries).contains("未通过"));
    }

    @Test
    public void aNewSurgeryRecordNeedsEachFieldAndItsReceiptPhoto() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        click(home, R.id.tv_index_task);
        Activity tasks = Screens.next(5000);
        click(tasks, R.id.rl_task_center_gift);
        Activity gift = Screens.next(5000);
        // The gift task's data must have come back before its button is tapped.
        waitForCall("Task/giftTask");
        click(gift, R.id.fl_gift_task_surgeryr_btn);
        Activity write = Screens.next(5000);
        assertEquals(SurgeryWriteActivity.class, write.getClass());
        // The hospital choices come from this call, so it must have returned before the pop-up is
        // opened.
        waitForCall("Task/getYdList");
        click(write, R.id.btn_right);
        Screens.assertToast("请选择手术医院");
        // 医院列表 (ListViewWindow): 小美的预约与活动报名
        click(write, R.id.tv_surgery_write_hospital);
        List<View> roots = windows();
        // The pop-up must list one row for each booking and one for each activity sign-up of user
        // 1.
        assertEquals(backend.backend.count("reservations", "uid", "1") + backend.backend.count("action_applies", "uid", "1"),
                findList(roots.get(roots.size() - 1)).getAdapter().getCount());
        pickInPopup("活动  上海丽人医疗美容");
        assertEquals("活动  上海丽人医疗美容", Screens.text(write, R.id.tv_surgery_write_hospital));
        click(write, R.id.btn_right);
        Screens.assertToast("请选择手术时间");
        // 今天按 23:59 算在此刻之后, 不能选; 选 2025-06-10 (年轮从 1960 起)
        click(write, R.id.tv_surgery_write_time);
        // Confirming the date window as it opens picks today, which the next save refuses.
        Screens.clickInWindows(R.id.btn_select_date_confirm);
        click(write, R.id.btn_right);
        Screens.assertToast("您选择的手术时间有误，请重新选择");
        click(write, R.id.tv_surgery_write_time);
        // This uses the same index scheme as the diary date window, but the year wheel starts at a
        // different year.
        setWheels(2025 - 1960, 6 - 1, 10 - 1);
        Screens.clickInWindows(R.id.btn_select_date_confirm);
        assertEquals("2025-06-10", Screens.text(write, R.id.tv_surgery_write_time));
        click(write, R.id.btn_right);
        Screens.assertToast("请填写手术医生");
        type(write, R.id.et_surgery_write_dcotor, "赵医生");
        click(write, R.id.btn_right);
        Screens.assertToast("请选择手术类型");
        click(write, R.id.tv_surgery_write_type);
        pickInPopup("眼部");
        type(write, R.id.et_surgery_write_name, "开眼角");
        type(write, R.id.et_surgery_write_price, "5200");
        click(write, R.id.btn_right);
        Screens.assertToast("请上传付款收据");
        // 收据: 相机拍一张
        click(write, R.id.tv_surgery_write_invoice);
        takePhoto(write);
        // The receipt photo becomes the field's background once the camera result is handled.
        assertNotNull(write.findViewById(R.id.tv_surgery_write_invoice).getBackground());
        // 上海丽人已写过 (seed 1601)
        click(write, R.id.btn_right);
        Screens.assertToast("您已经添加过该医院的手术了，请耐心等待审核");
        click(write, R.id.tv_surgery_write_hospital);
        pickInPopup("活动  北京美华整形医院");
        click(write, R.id.btn_right);
        waitUntil(() -> Screens.windowTexts().contains("手术记录保存成功,机构会在24小时内审核收据真实性,请您耐心等待."));
        // select returns the matching rows as an array; the first row for user 1 at the newly
        // picked hospital is the one just saved.
        JSONObject kept = backend.backend.select("surgeries", "uid", "1", "hid", "1").getJSONObject(0);
        assertEquals("1", kept.getString("optcat"));
        assertEquals("开眼角", kept.getString("opttitle"));
        assertEquals("2025-06-10", kept.getString("opttime"));
        // yid holds the id of the activity sign-up picked in the pop-up.
        assertEquals("1702", kept.getString("yid"));
        // The receipt's URL key must be among the received uploads.
        assertNotNull(backend.backend.uploads.get(kept.getString("optimg").substring(IMAGES.length())));
        Screens.clickInWindows(R.id.btn_dialog_positive);
        // Confirming the success dialog opens the user's surgery-record list.
        Activity mine = Screens.next(5000);
        assertEquals(MySurgeryActivity.class, mine.getClass());
        waitForRow((ListView) mine.findViewById(R.id.lv_surgery_record_list), "北京美华整形医院");
    }

    @Test
    public void picturesArePreviewedFromTheGridTheDiaryAndByUrlAndThePickersHandThemBack() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        // DemoActivity: 无人打开, 按其写法直接打开; 相机拍的照片显示出来, 取消的相册不改变什么
        Activity demo = Screens.open(new Intent(home, DemoActivity.class));
        click(demo, R.id.button1);
        takePhoto(demo);
        // The captured photo shows in the image view once the result is handled.
        assertNotNull(((ImageView) demo.findViewById(R.id.imageView1)).getDrawable());
        click(demo, R.id.button1);
        Screens.clickInWindows(R.id.tv_photo_album);
        Intent pick = shadowOf(demo).getNextStartedActivityForResult().intent;
        Screens.waitForNextScreen(0);
        // A cancelled album pick delivers no data, and handling it must not throw.
        shadowOf(demo).receiveResult(pick, Activity.RESULT_CANCELED, null);

        // 日记详情头部的术前照片 (如我的日记所开): 点开预览窗口
        Activity detail = Screens.open(new Intent(home, DiarySurgeryDetailActivity.class).putExtra("diaryId", "1601").putExtra("isEdit", "1"));
        assertTrue(Screens.waitForText(detail, "我的双眼皮日记", 5000));
        LinearLayout pictures = (LinearLayout) detail.findViewById(R.id.ll_diary_surgery_detail_picture);
        // The header holds a single picture taken before surgery.
        assertEquals(1, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        // The preview opened from a header picture pages through just that one picture.
        assertEquals(1, previewPages());

        // 记录页的图格 (如日记详情的 "添加记录" 所开): 选了两张, 点开第二张预览两张
        Activity record = Screens.open(new Intent(home, DiaryRecordActivity.class).putExtra("diaryId", "1601")
                .putExtra("surgeryDate", "2026-11-20"));
        GridView grid = (GridView) record.findViewById(R.id.gv_diary_record_picture);
        grid.performItemClick(null, 0, 0);
        Screens.pickFromAlbum(record, "one.png");
        // The add tile has moved to position 1 after the first pick.
        grid.performItemClick(null, 1, 1);
        Screens.pickFromAlbum(record, "two.png");
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 now holds the second picture, and the preview pages through both chosen
        // pictures but not the add tile.
        grid.performItemClick(null, 1, 1);
        assertEquals(2, previewPages());

        // PicturePreviewActivity: 按网址预览 (如 TopicDetailsActivity 所开), 从替身取图
        Activity preview = Screens.open(new Intent(home, PicturePreviewActivity.class).putExtra("preview_flag", 2)
                .putExtra("picture_url", "http://img.example/diary/1601/day1.png"));
        // A URL preview hides the delete button, since there is no local file to remove.
        assertEquals(View.GONE, preview.findViewById(R.id.btn_delete).getVisibility());
        final View loading = preview.findViewById(R.id.view_loading);
        // The loading view hides once the download has finished and the picture has been set.
        waitUntil(() -> loading.getVisibility() == View.GONE);
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_picture)).getDrawable());
        // 本地照片 (preview_flag 1): 删除后交回路径
        File local = new File(home.getCacheDir(), "local.png");
        Screens.writePng(local);
        Activity own = Screens.open(new Intent(home, PicturePreviewActivity.class).putExtra("preview_flag", 1)
                .putExtra("picture_path", local.getAbsolutePath()));
        click(own, R.id.btn_delete);
        // btn_ok is the confirm button of the delete prompt.
        Screens.clickInWindows(R.id.btn_ok);
        assertFalse(local.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
        // The result intent carries the deleted path under picture_path.
        assertEquals(local.getAbsolutePath(), shadowOf(own).getResultIntent().getStringExtra("picture_path"));
    }
}
