/*
 * Drives the app's reservation, consultation and doctor screens under Robolectric the way a user
 * taps through them, then checks both what the screens show and which records the backend kept or
 * which requests it logged. Each step clicks a view, and Screens.next waits for the activity that
 * click started and builds it, so a screen only exists after the click that leads to it has fired.
 * Lists are read through their adapter items, so headers and footers drop out, and every wait
 * polls Screens.settle so background replies can land before an assertion. The home field is set
 * by whichever flow starts the app and is reused by mine.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.ConsultChatActivity;
import com.ixtevex.beauty.activity.DoctorDetailActivity;
import com.ixtevex.beauty.activity.DoctorListSearchActivity;
import com.ixtevex.beauty.activity.FreePhoneActivity;
import com.ixtevex.beauty.activity.HospitalConsultActivity;
import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.HospitalDoctorActivity;
import com.ixtevex.beauty.activity.HospitalExpertActivity;
import com.ixtevex.beauty.activity.HospitalKoreaDetailsActivity;
import com.ixtevex.beauty.activity.HospitalMainActivity;
import com.ixtevex.beauty.activity.HospitalReservationActivity;
import com.ixtevex.beauty.activity.MyConsultActivity;
import com.ixtevex.beauty.activity.MyReservationActivity;
import com.ixtevex.beauty.activity.QaskActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.ReservationDetailsActivity;
import com.ixtevex.beauty.activity.ReservationReceiptActivity;
import com.ixtevex.beauty.models.Consult;
import com.ixtevex.beauty.models.DoctorListInfo;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.Reservation;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.SelectDialog;
import com.ixtevex.beauty.view.date.WheelView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reservations, consultations, doctors. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    /**
     * Each test reaches the backend through this rule and reads backend.backend for its records
     * and its request log.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Home screen of the running test; mine taps its bottom tab, so hospital, doctors or a direct
     * Screens.home call must set it before mine is used.
     */
    private Activity home;

    /**
     * Clicks the view with the id, then waits up to 5 s for the activity that click started and
     * opens it; Screens.next throws an AssertionError when nothing was started.
     */
    private static Activity next(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return Screens.next(5000);
    }

    /**
     * Polls up to 50 times at 100 ms each until the latest toast matches, so a toast that follows
     * a backend reply has time to appear; the final assert shows the last toast actually seen.
     */
    private static void toast(String text) throws Exception {
        for (int wait = 0; wait < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); wait++) {
            Screens.settle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the most recent popup of the whole application and insists it is still showing, so a
     * popup that was already dismissed fails here instead of being used.
     */
    private static PopupWindow window() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window;
    }

    /** Home → 医院机构 → a hospital of the user's province → its details. */
    private Activity hospital(String name) throws Exception {
        // Starts the app for user "1" and keeps the home screen so mine can reach the 我的 tab
        // later.
        home = Screens.home(backend.backend, "1");
        Activity main = next(home, R.id.tv_index_organization);
        assertEquals(HospitalMainActivity.class, main.getClass());
        // The list fills only after the backend replies, so the hospital's name must appear on
        // screen before the list is scanned.
        assertTrue(Screens.waitForText(main, name, 5000));
        ListView list = (ListView) main.findViewById(R.id.lv_hospital_inland_list);
        // Items are checked by type and name, so header rows, which are not HospitalCollect, never
        // match.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof HospitalCollect && name.equals(((HospitalCollect) item).name)) {
                // A row view built by the adapter stands in for the tapped row; the position is
                // passed as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Activity details = Screens.next(5000);
                assertEquals(HospitalDetailsActivity.class, details.getClass());
                assertTrue(Screens.waitForText(details, name, 5000));
                return details;
            }
        }
        // Reached only when no item in the list carries the name.
        throw new AssertionError(name + " is not in the list");
    }

    /** Home → 我的 → one of its rows. */
    private Activity mine(int row) throws Exception {
        // Switches home to its 我的 tab; the 300 ms settle lets the tab's rows lay out before next
        // clicks one of them.
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        Screens.settle(300);
        return next(home, row);
    }

    /** The items of a list (headers and footers left out), with the text a getter gives. */
    private static List<String> items(Activity a, int listId) {
        // Only Reservation, Consult and DoctorListInfo items add a string; headers, footers and
        // other items are skipped, so an index into the result is an item index, not a list
        // position.
        ListView list = (ListView) a.findViewById(listId);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Reservation) {
                out.add(((Reservation) item).hospital.name);
            } else if (item instanceof Consult) {
                out.add(((Consult) item).content);
            } else if (item instanceof DoctorListInfo) {
                out.add(((DoctorListInfo) item).getName());
            }
        }
        return out;
    }

    private static void waitForItems(Activity a, int listId, String... expected) throws Exception {
        // Compares the whole list in order and polls for about 5 s, since pages and filters arrive
        // from the backend asynchronously.
        for (int wait = 0; wait < 50 && !Arrays.asList(expected).equals(items(a, listId)); wait++) {
            Screens.settle(100);
        }
        assertEquals(Arrays.asList(expected), items(a, listId));
    }

    /** Taps the list row at the item index (after the list's header) and opens the screen it starts. */
    private static Activity tapItem(Activity a, int listId, int index) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        // Shifts the item index past the headers: with one header, item 0 is at list position 1.
        // Footers come after the items and need no shift.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Screens.next(5000);
    }

    /** Opens the date window of a field, turns its year wheel to the year and confirms. */
    private static String pickDate(Activity a, int fieldId, int yearsFromNow) throws Exception {
        // Clicking the field opens the date popup that window() then picks up.
        a.findViewById(fieldId).performClick();
        View window = window().getContentView();
        WheelView year = (WheelView) window.findViewById(R.id.wv_select_date_year);
        // Moves the year wheel by the given number of items from where it starts; -30 goes thirty
        // items back and 0 leaves it where it opened.
        year.setCurrentItem(year.getCurrentItem() + yearsFromNow);
        window.findViewById(R.id.btn_select_date_confirm).performClick();
        // Returns whatever the field shows after confirming, so tests compare against the form's
        // own date format instead of building one.
        return ((TextView) a.findViewById(fieldId)).getText().toString();
    }

    /** Taps the row with the text in a list of the area window. */
    private static void pickArea(int listId, String name) {
        // The list lives inside the area popup, not in the activity's layout.
        ListView list = (ListView) window().getContentView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter, and its name TextView is the view that gets
            // clicked.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_text_name);
            if (name.equals(row.getText().toString())) {
                // Clicks the inner text view instead of calling performItemClick, so the selection
                // goes through whatever listener the adapter put on that view.
                row.performClick();
                return;
            }
        }
        // Reached only when no row of the popup's list shows the name.
        throw new AssertionError(name + " is not in the area window");
    }

    private static SelectDialog dialogShown() throws Exception {
        // Polls up to 100 times, about 10 s, because the dialog appears only after the submit
        // request has been answered.
        for (int wait = 0; wait < 100 && !(ShadowDialog.getLatestDialog() instanceof SelectDialog); wait++) {
            Screens.settle(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message carries the dialog's string form, so a different dialog or none at all shows
        // up in the failure.
        assertTrue(String.valueOf(dialog), dialog instanceof SelectDialog && dialog.isShowing());
        return (SelectDialog) dialog;
    }

    @Test
    public void aReservationSubmittedOverHttpsShowsInMyReservationsAndItsDetails() throws Exception {
        // Opens the reservation form through the hospital details' 我要预约 button.
        Activity form = next(hospital("北京美华整形医院"), R.id.tv_hospital_details_want_appoint);
        assertEquals(HospitalReservationActivity.class, form.getClass());
        // Name and phone come prefilled from the logged-in user written by Screens.home.
        assertEquals("小美", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.et_phone_number)).getText().toString());
        // Turns the birthday wheel thirty items back and keeps the text the field then shows for
        // the later details check.
        String birthday = pickDate(form, R.id.tv_hospital_reservation_birthday, -30);
        form.findViewById(R.id.tv_location).performClick();
        // The province is tapped before the city, matching the order the field shows them, "浙江
        // 宁波".
        pickArea(R.id.lv_province_list, "浙江");
        pickArea(R.id.lv_city_list, "宁波");
        assertEquals("浙江 宁波", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
        String visit = pickDate(form, R.id.edit_visit_time, 1);
        ((EditText) form.findViewById(R.id.et_reservation_remark)).setText("想做双眼皮");
        form.findViewById(R.id.btn_right).performClick();
        // The negative button of the SelectDialog shown after submitting is what finishes the
        // form.
        dialogShown().findViewById(R.id.btn_dialog_negative).performClick();
        assertTrue(form.isFinishing());
        assertTrue(backend.backend.log.toString(), backend.backend.log.toString().contains("HospitalApp/addYuyue"));
        // Looks up the new row by user, hospital and the province and city values the area picks
        // should have stored; getJSONObject(0) fails if there is none.
        JSONObject kept = backend.backend.select("reservations", "uid", "1", "hid", "1", "province", "330000", "city", "330200")
                .getJSONObject(0);
        assertEquals("想做双眼皮", kept.getString("note"));

        Activity list = mine(R.id.relative_my_reservation);
        assertEquals(MyReservationActivity.class, list.getClass());
        // The new reservation comes first, ahead of the two the backend already held for this
        // user.
        waitForItems(list, R.id.lv_my_reservation_list, "北京美华整形医院", "上海丽人医疗美容", "北京美华整形医院");
        Activity details = tapItem(list, R.id.lv_my_reservation_list, 0);
        assertEquals(ReservationDetailsActivity.class, details.getClass());
        assertTrue(Screens.waitForText(details, "浙江 宁波", 5000));
        List<String> texts = Screens.texts(details);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已预约", "北京美华整形医院", "小美", "13800000001",
                birthday, "备注信息：想做双眼皮")));
        // Only a prefix check, since the details screen may add more after the date it shows for
        // the visit.
        assertTrue(texts.toString(), ((TextView) details.findViewById(R.id.tv_visit_time)).getText().toString().startsWith(visit));
    }

    @Test
    public void theReservationFormChecksItsFields() throws Exception {
        // a user who signed in without a phone number (through QQ, say) types one into the form
        backend.backend.find("users", "uid", "1").put("mobile", "");
        // Logs the user in; the home screen it returns is not needed, since the form is opened
        // directly.
        Screens.home(backend.backend, "1");
        // opened as HospitalDetailsActivity's 就诊预约 opens it
        Activity form = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HospitalReservationActivity.class)
                .putExtra("hospital_id", "2").putExtra("hospitalName", "上海丽人医疗美容"));
        // Each submit shows a toast for the first failing check only, so the steps below fix one
        // field at a time in the form's order: name, its length, birthday, phone, phone format,
        // visit time, visit time validity.
        EditText name = (EditText) form.findViewById(R.id.et_name);
        name.setText("");
        form.findViewById(R.id.btn_right).performClick();
        toast("请输入您的称呼");
        // Eleven characters are enough to get the length toast.
        name.setText("小美小美小美小美小美小");
        form.findViewById(R.id.btn_right).performClick();
        toast("称呼长度不能超过20个字符");
        name.setText("小美");
        form.findViewById(R.id.btn_right).performClick();
        toast("请选择您的出生日期");
        pickDate(form, R.id.tv_hospital_reservation_birthday, -20);
        EditText phone = (EditText) form.findViewById(R.id.et_phone_number);
        assertTrue(phone.isEnabled());
        form.findViewById(R.id.btn_right).performClick();
        toast("请输入您的联系号码");
        // Ten digits fail the phone format check; the eleven-digit number below passes it.
        phone.setText("1380000000");
        form.findViewById(R.id.btn_right).performClick();
        toast("您输入的手机号格式不正确");
        phone.setText("13800000009");
        form.findViewById(R.id.btn_right).performClick();
        toast("请选择您的预约时间");
        // Leaving the year wheel where it opens gives a visit time the form rejects.
        pickDate(form, R.id.edit_visit_time, 0);
        form.findViewById(R.id.btn_right).performClick();
        toast("您选择的预约时间有误，请重新选择");
        assertFalse(form.isFinishing());
        // The one reservation the backend already had for hospital 2 is still the only one, and no
        // add request was sent.
        assertEquals(1, backend.backend.count("reservations", "uid", "1", "hid", "2"));
        assertFalse(backend.backend.log.toString().contains("HospitalApp/addYuyue"));
    }

    @Test
    public void aReservationsReceiptShowsAndTheHospitalIsReminded() throws Exception {
        home = Screens.home(backend.backend, "1");
        Activity list = mine(R.id.relative_my_reservation);
        // The two reservations the backend holds for user "1", in the order the list shows them.
        waitForItems(list, R.id.lv_my_reservation_list, "上海丽人医疗美容", "北京美华整形医院");
        Activity details = tapItem(list, R.id.lv_my_reservation_list, 1);
        assertTrue(Screens.waitForText(details, "预约成功", 5000));
        // Opening the details marks reservation 1401 as read on the backend.
        assertEquals("1", backend.backend.find("reservations", "id", "1401").getString("read"));
        Activity receipt = next(details, R.id.ll_my_reservation_hospital_receipt);
        assertEquals(ReservationReceiptActivity.class, receipt.getClass());
        assertTrue(Screens.texts(receipt).toString(), Screens.texts(receipt).containsAll(Arrays.asList("北京美华整形医院",
                "4001112222,101", "北京市朝阳区建国路88号", "请带上身份证，到前台报预约号")));
        // The white title button on the details screen sends a reminder to the hospital.
        details.findViewById(R.id.btn_title_white_bg).performClick();
        toast("已发送提醒,请耐心等待");
        // Exactly one reminder row is stored for this user and reservation, with type "1".
        assertEquals(1, backend.backend.count("reminds", "uid", "1", "oid", "1401", "type", "1"));
    }

    @Test
    public void aConsultationSentToAHospitalShowsInMyConsultationsAndARepliedMessageInItsChat() throws Exception {
        // Opens the consultation form through the hospital details' 在线咨询 button.
        Activity consult = next(hospital("北京美华整形医院"), R.id.tv_hospital_details_online_consult);
        assertEquals(HospitalConsultActivity.class, consult.getClass());
        ((EditText) consult.findViewById(R.id.et_hospital_consult_content)).setText("开眼角会留疤吗？");
        consult.findViewById(R.id.btn_title_white_bg).performClick();
        toast("咨询已发送");
        assertTrue(consult.isFinishing());
        // The question is stored against user "1" and hospital "1" with the typed text as its
        // note.
        assertEquals(1, backend.backend.count("consults", "uid", "1", "hid", "1", "note", "开眼角会留疤吗？"));

        Activity list = mine(R.id.relative_my_consult);
        assertEquals(MyConsultActivity.class, list.getClass());
        // The new consultation heads the list, ahead of the two the backend held.
        waitForItems(list, R.id.lv_my_consult_list, "开眼角会留疤吗？", "去韩国隆鼻需要待几天？", "双眼皮术后多久能消肿？");
        Activity chat = tapItem(list, R.id.lv_my_consult_list, 0);
        assertEquals(ConsultChatActivity.class, chat.getClass());
        assertTrue(Screens.waitForText(chat, "开眼角会留疤吗？", 5000));
        assertTrue(Screens.texts(chat).contains("北京美华整形医院"));
        ((EditText) chat.findViewById(R.id.et_consult_chat_content)).setText("术后多久能洗脸？");
        chat.findViewById(R.id.btn_consult_chat_send).performClick();
        // Polls for about 5 s until the sent reply is listed in the chat.
        for (int wait = 0; wait < 50 && !chat(chat).contains("术后多久能洗脸？"); wait++) {
            Screens.settle(100);
        }
        // The chat holds just the question and the reply, in that order.
        assertEquals(Arrays.asList("开眼角会留疤吗？", "术后多久能洗脸？"), chat(chat));
        // Sending clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_consult_chat_content)).getText().toString());
    }

    /** The messages a consultation's chat shows. */
    private static List<String> chat(Activity a) {
        // Reads every position through the adapter, with no header offset, and takes each row's
        // tv_chat_content text.
        ListView list = (ListView) a.findViewById(R.id.lv_consult_chat_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chat_content)).getText().toString());
        }
        return out;
    }

    @Test
    public void emptyConsultationsAreRefusedAndAReadReplyIsNoLongerNew() throws Exception {
        home = Screens.home(backend.backend, "1");
        // opened as DoctorDetailActivity's 咨询 opens it for a VIP hospital
        Activity consult = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HospitalConsultActivity.class)
                .putExtra("hospital_id", "1"));
        consult.findViewById(R.id.btn_title_white_bg).performClick();
        toast("请输入咨询内容");
        // The empty question stores nothing: the one consultation the backend already had for
        // hospital 1 is still the only one.
        assertEquals(1, backend.backend.count("consults", "uid", "1", "hid", "1"));

        Activity list = mine(R.id.relative_my_consult);
        waitForItems(list, R.id.lv_my_consult_list, "去韩国隆鼻需要待几天？", "双眼皮术后多久能消肿？");
        // Only the second consultation shows the new-reply mark.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), newMarks(list));
        Activity chat = tapItem(list, R.id.lv_my_consult_list, 1);
        assertTrue(Screens.waitForText(chat, "一般一到两周基本消肿，一个月后较自然。", 5000));
        chat.findViewById(R.id.btn_consult_chat_send).performClick();
        toast("请输入回复内容");
        // The empty reply adds no chat row; the consultation keeps its two messages.
        assertEquals(2, backend.backend.count("consult_chats", "cid", "1401"));
        // Opening the list again shows that viewing the chat cleared the new-reply mark.
        Activity again = mine(R.id.relative_my_consult);
        waitForItems(again, R.id.lv_my_consult_list, "去韩国隆鼻需要待几天？", "双眼皮术后多久能消肿？");
        assertEquals(Arrays.asList(View.GONE, View.GONE), newMarks(again));
    }

    /** The visibility of each consultation row's new-reply mark. */
    private static List<Integer> newMarks(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.lv_my_consult_list);
        List<Integer> out = new ArrayList<Integer>();
        // Starts after the headers and stops before the footers, so the result has one entry per
        // consultation.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list).findViewById(R.id.tv_new_reply).getVisibility());
        }
        return out;
    }

    /** Home → 医生: the doctor list with its area menu. */
    private Activity doctors() throws Exception {
        // Starts the app for user "1" and opens the doctor list from home's 医生 entry.
        home = Screens.home(backend.backend, "1");
        Activity doctors = next(home, R.id.tv_index_doctor);
        assertEquals(DoctorListSearchActivity.class, doctors.getClass());
        return doctors;
    }

    @Test
    public void theDoctorListPagesAndItsAreaMenuAndSearchNarrowIt() throws Exception {
        Activity doctors = doctors();
        // The first page holds five doctors.
        waitForItems(doctors, R.id.fragment_doctor_list_listview, "王美华", "李丽", "张华", "陈静", "刘强");
        ((MyListView) doctors.findViewById(R.id.fragment_doctor_list_listview)).mFooterView.performClick();
        waitForItems(doctors, R.id.fragment_doctor_list_listview, "王美华", "李丽", "张华", "陈静", "刘强", "金敏浩");

        // The title bar's screen icon opens the area menu that pickProvince taps in.
        doctors.findViewById(R.id.iv_title_bar_screen).performClick();
        pickProvince(doctors, "上海");
        waitForItems(doctors, R.id.fragment_doctor_list_listview, "张华", "陈静");
        EditText search = (EditText) doctors.findViewById(R.id.fragment_doctor_list_top_et);
        // Focus is set on the field and also recorded on the activity's shadow before the search
        // action is sent.
        search.requestFocus();
        shadowOf(doctors).setCurrentFocus(search);
        search.setText("陈");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForItems(doctors, R.id.fragment_doctor_list_listview, "陈静");
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No item is expected, so a fixed one-second settle stands in for waitForItems.
        Screens.settle(1000);
        // A search with no match hides the list instead of showing it empty.
        assertFalse(doctors.findViewById(R.id.fragment_doctor_list_listview).isShown());
        // Choosing 全部 brings back the first page of all doctors.
        pickProvince(doctors, "全部");
        waitForItems(doctors, R.id.fragment_doctor_list_listview, "王美华", "李丽", "张华", "陈静", "刘强");

        Activity doctor = tapItem(doctors, R.id.fragment_doctor_list_listview, 0);
        assertEquals(DoctorDetailActivity.class, doctor.getClass());
        assertTrue(Screens.waitForText(doctor, "职业医生编号：110100001", 5000));
        assertTrue(Screens.texts(doctor).containsAll(Arrays.asList("王美华", "主任医师", "北京美华整形医院",
                "北京市朝阳区建国路88号", "从事整形外科二十年，完成眼部手术上万例。")));
        Activity hospital = next(doctor, R.id.ll_doctor_detail_hospital);
        assertEquals(HospitalDetailsActivity.class, hospital.getClass());
        // The hospital row passes the doctor's hospital id on to the details screen.
        assertEquals("1", hospital.getIntent().getStringExtra("hospital_id"));
    }

    /** Taps the province in the area menu. */
    private static void pickProvince(Activity doctors, String name) throws Exception {
        ListView areas = (ListView) doctors.findViewById(R.id.fragment_doctor_list_area_listview);
        // Waits for about 5 s for the area menu to fill, since its entries come from the backend.
        for (int wait = 0; wait < 50 && areas.getCount() == 0; wait++) {
            Screens.settle(100);
        }
        for (int i = 0; i < areas.getCount(); i++) {
            View row = areas.getAdapter().getView(i, null, areas);
            if (name.equals(((TextView) row.findViewById(R.id.tv_select_area_window_text)).getText().toString())) {
                // The 300 ms settle lets the filtered request go out before the caller starts
                // waiting for items.
                areas.performItemClick(row, i, i);
                Screens.settle(300);
                return;
            }
        }
        // Reached only when the menu holds no entry with the name.
        throw new AssertionError(name + " is not in the area menu");
    }

    @Test
    public void aDoctorOfAHospitalWithoutConsultingOffersTheAnonymousCallAndQuestion() throws Exception {
        Activity doctors = doctors();
        waitForItems(doctors, R.id.fragment_doctor_list_listview, "王美华", "李丽", "张华", "陈静", "刘强");
        // The third doctor belongs to hospital "2", for which the details screen hides the doctor
        // number.
        Activity doctor = tapItem(doctors, R.id.fragment_doctor_list_listview, 2);
        assertTrue(Screens.waitForText(doctor, "上海丽人医疗美容", 5000));
        assertFalse(Screens.texts(doctor).toString(), doctor.findViewById(R.id.tv_doctor_detail_number).isShown());
        doctor.findViewById(R.id.rl_doctor_detail_consult).performClick();
        View window = window().getContentView();
        // The consult button opens a popup message instead of the consultation form.
        assertTrue(((TextView) window.findViewById(R.id.tv_dialog_message)).getText().toString().startsWith("亲爱的，很抱歉"));
        window.findViewById(R.id.btn_dialog_positive).performClick();
        Activity phone = Screens.next(5000);
        assertEquals(FreePhoneActivity.class, phone.getClass());
        phone.findViewById(R.id.btn_free_phone_call).performClick();
        // Only the intent is taken, not opened: the dial intent names no activity class that open
        // could build.
        Intent call = Screens.waitForNextScreen(5000);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:4000000000,102", call.getDataString());
        // The call is logged for user "1", hospital "2" and the number dialled.
        assertEquals(1, backend.backend.count("calls", "uid", "1", "hid", "2", "tel", "4000000000,102"));

        doctor.findViewById(R.id.rl_doctor_detail_consult).performClick();
        window().getContentView().findViewById(R.id.btn_dialog_negative).performClick();
        // The popup's negative button leads to QaskActivity, which is checked by class name only.
        assertEquals(QaskActivity.class.getName(), Screens.waitForNextScreen(3000).getComponent().getClassName());
    }

    @Test
    public void aHospitalsExpertTeamListsItsDoctors() throws Exception {
        Activity team = next(hospital("北京美华整形医院"), R.id.ll_hospital_details_expert_team);
        assertEquals(HospitalDoctorActivity.class, team.getClass());
        waitForItems(team, R.id.lv_hospital_doctor_list, "王美华", "李丽");
        Activity doctor = tapItem(team, R.id.lv_hospital_doctor_list, 1);
        assertTrue(Screens.waitForText(doctor, "副主任医师", 5000));
        // from a hospital's own team the hospital row leads nowhere
        assertFalse(doctor.findViewById(R.id.ll_doctor_detail_hospital).isEnabled());
        assertEquals(View.GONE, doctor.findViewById(R.id.iv_doctor_detail_hospital_arrow).getVisibility());

        // the Korea details (which no list opens here) show their expert team as a page
        Activity korea = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HospitalKoreaDetailsActivity.class)
                .putExtra("type", "2").putExtra("hospital_id", "4"));
        assertTrue(Screens.waitForText(korea, "首尔清潭整形外科", 5000));
        Activity experts = next(korea, R.id.ll_hospital_details_expert_team);
        assertEquals(HospitalExpertActivity.class, experts.getClass());
        String url = shadowOf((WebView) experts.findViewById(R.id.web_view_page)).getLastLoadedUrl();
        // The expert team loads as a web page whose URL carries the hospital id and the user id.
        assertTrue(url, url.startsWith("http://page.example/hospital/4/experts.html?hid=4&"));
        assertTrue(url, url.contains("uid=1"));
    }
}
