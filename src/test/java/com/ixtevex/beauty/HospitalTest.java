/*
 * Robolectric tests that drive the hospital screens against the store held by the JUnit rule. Each
 * test starts at the home screen through Screens, clicks or touches views, and polls with
 * Screens.settle until a list, toast or popup shows the expected state. It then checks the screen
 * and the rows written to the store. hospitals() stores the home activity in a field that
 * collection() reads later, so hospitals() must run first. After each test the location property
 * and the static location info are reset.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.EnterActivity;
import com.ixtevex.beauty.activity.HospitalCorrelationActivity;
import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.HospitalIndexActivity;
import com.ixtevex.beauty.activity.HospitalIntroActivity;
import com.ixtevex.beauty.activity.HospitalKoreaDetailsActivity;
import com.ixtevex.beauty.activity.HospitalMainActivity;
import com.ixtevex.beauty.activity.HospitalMapActivity;
import com.ixtevex.beauty.activity.HospitalReportErrorActivity;
import com.ixtevex.beauty.activity.HospitalRouteDetailsActivity;
import com.ixtevex.beauty.activity.HospitalSearchActivity;
import com.ixtevex.beauty.activity.IndexActivity;
import com.ixtevex.beauty.activity.InstitutionPictureActivity;
import com.ixtevex.beauty.activity.MyCollectActivity;
import com.ixtevex.beauty.activity.QaskActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.RouteNodeWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hospital lists, search, details, collecting, map and route, error reports and applications. */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {
    /**
     * backend.backend is the store the tests seed with insert, read with select and count, and
     * hand to Screens.home so the app's requests are answered from it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Runs after every test, including failed ones, so a location one test sets is not seen by the
     * next.
     */
    @After
    public void noLocation() {
        System.clearProperty("baidu.location");
        // BaseApplication.locationInfo is static, so it keeps its value after the activities are
        // gone unless it is replaced here.
        BaseApplication.locationInfo = new BaseApplication.LocationInfo();
    }

    /**
     * Set only by hospitals(); collection() dereferences it, so calling collection() before
     * hospitals() throws a NullPointerException.
     */
    private Activity home;

    /** Home → 医院机构: the inland list of the user's province (user 1: 北京). */
    private Activity hospitals() throws Exception {
        // Screens.home is given the store and the user id "1", so every request this test makes
        // runs as user 1.
        home = Screens.home(backend.backend, "1");
        home.findViewById(R.id.tv_index_organization).performClick();
        Activity main = Screens.next(5000);
        assertEquals(HospitalMainActivity.class, main.getClass());
        // The list fills only after the reply arrives, so the test waits for its first hospital
        // before returning.
        assertTrue(Screens.waitForText(main, "北京美华整形医院", 5000));
        return main;
    }

    /** Taps the row of the list that shows the hospital, and opens the screen it starts. */
    private static Activity open(Activity a, int listId, String name) throws Exception {
        // Uses only the first row whose name matches exactly; a missing name fails the test with
        // an AssertionError rather than returning null.
        ListView list = (ListView) a.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The instanceof check skips header and footer rows, whose items are not
            // HospitalCollect.
            if (item instanceof HospitalCollect && name.equals(((HospitalCollect) item).name)) {
                // The row view is built fresh from the adapter and is not attached, and the id
                // passed is the position, so the item listener must rely only on the position.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Activity next = Screens.next(5000);
                // Waiting for the name on the next screen confirms its details request has been
                // answered, not just that it started.
                assertTrue(Screens.waitForText(next, name, 5000));
                return next;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    /** The hospitals a list holds, in its order. */
    private static List<String> names(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        List<String> out = new ArrayList<String>();
        // A list id missing from the screen gives an empty result instead of a
        // NullPointerException.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof HospitalCollect) {
                out.add(((HospitalCollect) list.getItemAtPosition(i)).name);
            }
        }
        return out;
    }

    /** Lets the app run until the list holds just these hospitals, in this order. */
    private static void waitForNames(Activity a, int listId, String... expected) throws Exception {
        // Polls up to 50 times at 100 ms of app time, about five seconds. Order and count must
        // both match, so an extra or reordered row keeps it waiting.
        for (int wait = 0; wait < 50 && !Arrays.asList(expected).equals(names(a, listId)); wait++) {
            Screens.settle(100);
        }
        // Asserting again after the loop makes a timeout fail with the actual names in the
        // message.
        assertEquals(Arrays.asList(expected), names(a, listId));
    }

    /**
     * Depth-first search for a TextView whose whole text equals the value; a partial match does
     * not count.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks the item with the title in the list window the last tap opened. */
    private static void pick(String title) throws Exception {
        // Assumes the tap just before opened the window; an older window would fail the isShowing
        // check.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView list = (ListView) window.getContentView().findViewById(R.id.lv_list_view_new);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), title)) {
                // Passes a null view, so the window's item listener must not touch the clicked
                // view.
                list.performItemClick(null, i, i);
                // Gives the filter's request time to start before the caller begins polling the
                // list.
                Screens.settle(300);
                return;
            }
        }
        throw new AssertionError(title + " is not in the window");
    }

    /**
     * Sends a raw down and up at (0, 0) with one timestamp. It is used where the view reacts to
     * touch events, which performClick does not deliver.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps a view and opens the screen it starts. */
    private static Activity next(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return Screens.next(5000);
    }

    /** Home → 我的 → 收藏: the hospitals the user collected. */
    private List<String> collection() throws Exception {
        // Switches the bottom bar to the page that holds relative_my_collect; the settle lets that
        // page show before it is clicked.
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        Screens.settle(300);
        Activity collect = next(home, R.id.relative_my_collect);
        assertEquals(MyCollectActivity.class, collect.getClass());
        // the list fills once its reply arrives (user 1 has collected hospitals in the seed)
        for (int wait = 0; wait < 50 && names(collect, R.id.lv_hospital_list).isEmpty(); wait++) {
            Screens.settle(100);
        }
        // An empty list after about five seconds is returned as empty, which callers read as "not
        // collected".
        return names(collect, R.id.lv_hospital_list);
    }

    private static void toast(String text) throws Exception {
        // Polls ShadowToast until the latest toast matches, then asserts so a timeout reports the
        // toast actually shown.
        for (int wait = 0; wait < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); wait++) {
            Screens.settle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInlandListPagesAndItsFiltersNarrowIt() throws Exception {
        Activity main = hospitals();
        // The first page holds three hospitals; tapping the footer appends the next page, so the
        // fourth follows them.
        assertEquals(Arrays.asList("北京美华整形医院", "北京京美医疗美容医院", "北京薇琳整形门诊部"), names(main, R.id.lv_hospital_inland_list));
        ((MyListView) main.findViewById(R.id.lv_hospital_inland_list)).mFooterView.performClick();
        waitForNames(main, R.id.lv_hospital_inland_list, "北京美华整形医院", "北京京美医疗美容医院", "北京薇琳整形门诊部", "北京丽都整形医院");

        // Each filter opens a list window; pick selects by row text and the list is reloaded with
        // that filter.
        main.findViewById(R.id.ll_hospital_inland_nature).performClick();
        pick("门诊部");
        waitForNames(main, R.id.lv_hospital_inland_list, "北京薇琳整形门诊部");
        assertEquals("门诊部", ((TextView) main.findViewById(R.id.tv_hospital_inland_nature)).getText().toString());

        // The type filter is set back to 全部类型 first, otherwise it would still apply alongside the
        // project filter.
        main.findViewById(R.id.ll_hospital_inland_nature).performClick();
        pick("全部类型");
        main.findViewById(R.id.ll_hospital_inland_project).performClick();
        pick("激光美容");
        waitForNames(main, R.id.lv_hospital_inland_list, "北京京美医疗美容医院", "北京丽都整形医院");

        // Choosing an area replaces the province, so the project filter 激光美容 still applies and
        // only one hospital remains.
        main.findViewById(R.id.ll_hospital_inland_area).performClick();
        pick("上海");
        waitForNames(main, R.id.lv_hospital_inland_list, "上海丽人医疗美容");
        assertTrue(main.findViewById(R.id.lv_hospital_inland_list).isShown());

        // A province and project with no matching hospital hide the list view. There are no names
        // to wait for, so a fixed settle is used.
        main.findViewById(R.id.ll_hospital_inland_area).performClick();
        pick("广东");
        main.findViewById(R.id.ll_hospital_inland_project).performClick();
        pick("鼻部");
        Screens.settle(1000);
        assertFalse(main.findViewById(R.id.lv_hospital_inland_list).isShown());
    }

    @Test
    public void theKoreaTabListsByDistrict() throws Exception {
        Activity main = hospitals();
        // The right title tab is switched by touch, so tap is used instead of performClick.
        tap(main.findViewById(R.id.tv_title_bar_tab_right));
        waitForNames(main, R.id.lv_hospital_korea_list, "首尔清潭整形外科", "首尔狎鸥亭ID整形外科");
        // The district button reloads the Korea list with that district's hospitals only.
        main.findViewById(R.id.ll_hospital_korea_rc).performClick();
        waitForNames(main, R.id.lv_hospital_korea_list, "首尔瑞草美丽皮肤科");
    }

    @Test
    public void theOlderIndexListsByItsFirstFiltersAndSwitchesToKorea() throws Exception {
        // IndexActivity (the older home, which no screen starts) opens it with the location it has
        Screens.home(backend.backend, "1");
        // Screens.home is still needed for its setup, but the older index activity is opened
        // directly by intent.
        Activity index = Screens.open(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
        Activity hospitals = next(index, R.id.tv_index_organization);
        assertEquals(HospitalIndexActivity.class, hospitals.getClass());
        // 北京, 全部类型, 眼部全部
        waitForNames(hospitals, R.id.lv_hospital_list, "北京美华整形医院", "北京薇琳整形门诊部", "北京丽都整形医院");
        ((android.view.ViewGroup) hospitals.findViewById(R.id.view_expand_tab)).getChildAt(0).performClick();
        ListView provinces = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_province_list);
        // Row 2 is built from the adapter, and its tv_choose_item is clicked rather than the list
        // row, because the province is chosen through that text view's own click.
        View guangdong = provinces.getAdapter().getView(2, null, provinces).findViewById(R.id.tv_choose_item);
        assertEquals("广东", ((TextView) guangdong).getText().toString());
        guangdong.performClick();
        waitForNames(hospitals, R.id.lv_hospital_list, "广州华美整形外科");
        hospitals.findViewById(R.id.tv_korea).performClick();
        waitForNames(hospitals, R.id.lv_korea_hospital_list, "首尔清潭整形外科", "首尔狎鸥亭ID整形外科");
        // btn_area_other switches the Korea list to the hospitals outside the default district.
        hospitals.findViewById(R.id.btn_area_other).performClick();
        waitForNames(hospitals, R.id.lv_korea_hospital_list, "首尔新沙洞整形医院");
    }

    @Test
    public void aSearchFindsByNameAndAnEmptyOneIsRefused() throws Exception {
        Activity search = next(hospitals(), R.id.iv_title_bar_right);
        assertEquals(HospitalSearchActivity.class, search.getClass());
        // An empty query is refused with a toast; no result list is expected.
        search.findViewById(R.id.btn_search).performClick();
        toast("请输入要搜索的医院");
        ((EditText) search.findViewById(R.id.et_search_content)).setText("首尔");
        search.findViewById(R.id.btn_search).performClick();
        waitForNames(search, R.id.lv_hospital_list, "首尔清潭整形外科", "首尔狎鸥亭ID整形外科", "首尔瑞草美丽皮肤科", "首尔新沙洞整形医院");
        // The count line reflects the four results of the query.
        assertEquals("整形医院共4家", ((TextView) search.findViewById(R.id.tv_hospital_count)).getText().toString());
        ((EditText) search.findViewById(R.id.et_search_content)).setText("杭州");
        search.findViewById(R.id.btn_search).performClick();
        // A query with no match shows a toast instead of a list.
        toast("没有找到符合条件的医院");
        ((EditText) search.findViewById(R.id.et_search_content)).setText("美华");
        search.findViewById(R.id.btn_search).performClick();
        waitForNames(search, R.id.lv_hospital_list, "北京美华整形医院");
        // A search result opens the same details screen as the main list.
        assertEquals(HospitalDetailsActivity.class, open(search, R.id.lv_hospital_list, "北京美华整形医院").getClass());
    }

    @Test
    public void collectingAHospitalPutsItInTheCollectionAndUncollectingTakesItOut() throws Exception {
        Activity details = open(hospitals(), R.id.lv_hospital_inland_list, "北京京美医疗美容医院");
        assertTrue(Screens.texts(details).contains("地址：北京市海淀区中关村大街27号"));
        assertTrue(Screens.texts(details).contains("0人收藏"));
        // Checked first so the later assertion shows collecting added the hospital.
        assertFalse(collection().contains("北京京美医疗美容医院"));
        // The same button toggles: the first click collects and the second uncollects.
        details.findViewById(R.id.tv_hospital_details_collect).performClick();
        toast("收藏成功");
        // The store must hold exactly one row for user 1 and this hospital's id, 1301; a duplicate
        // would make the count 2.
        assertEquals(1, backend.backend.count("hospital_collects", "uid", "1", "hid", "1301"));
        // The newly collected hospital is expected at the head of the collection list.
        assertEquals("北京京美医疗美容医院", collection().get(0));
        details.findViewById(R.id.tv_hospital_details_collect).performClick();
        toast("已取消收藏");
        assertEquals(0, backend.backend.count("hospital_collects", "uid", "1", "hid", "1301"));
        assertFalse(collection().contains("北京京美医疗美容医院"));
    }

    @Test
    public void aHospitalWithoutConsultingOffersAnAnonymousQuestionInItsWindow() throws Exception {
        Activity details = open(hospitals(), R.id.lv_hospital_inland_list, "北京京美医疗美容医院");
        details.findViewById(R.id.tv_hospital_details_online_consult).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        String message = ((TextView) window.getContentView().findViewById(R.id.tv_dialog_message)).getText().toString();
        assertTrue(message, message.startsWith("亲爱的，很抱歉该医院暂不支持咨询服务"));
        // The negative button of the no-consulting dialog closes the window and starts
        // QaskActivity.
        window.getContentView().findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(window.isShowing());
        // The started screen is checked by its intent's class name, read from the next started
        // intent within three seconds.
        assertEquals(QaskActivity.class.getName(), Screens.waitForNextScreen(3000).getComponent().getClassName());
    }

    @Test
    public void theInstitutionPicturesAndTheIntroOpenFromTheDetails() throws Exception {
        Activity details = open(hospitals(), R.id.lv_hospital_inland_list, "北京美华整形医院");
        Activity pictures = next(details, R.id.ll_hospital_details_institution_more);
        assertEquals(InstitutionPictureActivity.class, pictures.getClass());
        // The third picture's title shows once the picture list has loaded.
        assertTrue(Screens.waitForText(pictures, "北京美华整形医院 3", 5000));
        assertTrue(Screens.texts(pictures).contains("北京美华整形医院 1"));
        // a tap on the second picture (after the list's header row) opens the preview on it
        com.ixtevex.beauty.view.lib.PLA_AdapterView<?> grid =
                (com.ixtevex.beauty.view.lib.PLA_AdapterView<?>) pictures.findViewById(R.id.lv_institution_picture);
        grid.performItemClick(null, 2, 2);
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing());
        // Position 2 minus the one header row gives index 1, the second picture, as the pager's
        // current page.
        assertEquals(1, ((android.support.v4.view.ViewPager) preview.getContentView()
                .findViewById(R.id.vp_view_picture_previe_pager)).getCurrentItem());
        // details is still alive under the pictures screen, so it can start the intro.
        Activity intro = next(details, R.id.ll_hospital_details_hospital_intro);
        assertEquals(HospitalIntroActivity.class, intro.getClass());
        assertTrue(intro.getIntent().getStringExtra("hospital_intro_url")
                .startsWith("http://page.example/hospital/1/intro.html?hid=1&cannel_id="));
    }

    @Test
    public void anErrorReportNeedsATypeAndIsKept() throws Exception {
        Activity details = open(hospitals(), R.id.lv_hospital_inland_list, "北京美华整形医院");
        Activity report = next(details, R.id.btn_hospital_details_error);
        assertEquals(HospitalReportErrorActivity.class, report.getClass());
        ((EditText) report.findViewById(R.id.et_error_remark)).setText("电话打不通");
        // Submitting with a remark but no error type is refused, and nothing reaches the store.
        report.findViewById(R.id.btn_submit).performClick();
        toast("请先选择错误类型");
        assertEquals(0, backend.backend.count("hospital_errors", "hid", "1"));
        ((CheckBox) report.findViewById(R.id.cb_info_incorrect)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.cb_other_error)).setChecked(true);
        report.findViewById(R.id.btn_submit).performClick();
        toast("提交成功，我们会尽快处理");
        // A successful submit finishes the report screen.
        assertTrue(report.isFinishing());
        // With the two boxes checked, the type is stored as "2,4", together with user 1, hospital
        // 1 and the remark.
        assertEquals(1, backend.backend.count("hospital_errors", "uid", "1", "hid", "1", "type", "2,4", "note", "电话打不通"));
    }

    @Test
    public void theRouteAndTheMapGetTheHospitalsPositionAndTheUsersLocation() throws Exception {
        // Sets the location the app's location lookup reports during this test; noLocation clears
        // it afterwards.
        System.setProperty("baidu.location", "39.9,116.4,北京,北京市");
        Activity details = open(hospitals(), R.id.lv_hospital_inland_list, "北京美华整形医院");
        Activity route = next(details, R.id.tv_hospital_details_address);
        assertEquals(HospitalRouteDetailsActivity.class, route.getClass());
        // The route screen loads a web page for hospital 1; the last URL loaded into the WebView
        // is checked.
        String url = shadowOf((android.webkit.WebView) route.findViewById(R.id.web_route_details)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://route.example/hospital/1.html?hid=1&cannel_id="));
        Activity map = next(route, R.id.btn_look_map);
        assertEquals(HospitalMapActivity.class, map.getClass());
        // The map gets the hospital's own coordinates in its intent, not the user's location set
        // above.
        assertEquals(116.4551, map.getIntent().getDoubleExtra("longitude", -1), 1e-6);
        assertEquals(39.9289, map.getIntent().getDoubleExtra("latitude", -1), 1e-6);
        assertTrue(Screens.texts(map).contains("北京美华整形医院"));
        // the location fix starts the transit search, which the Baidu stand-in answers with "not found"
        toast("抱歉，未找到结果");
        // the stand-in finds no route, so the route steps window is built here as the map builds it from a result
        new RouteNodeWindow(map, Arrays.asList("步行至建国门站", "乘地铁1号线至国贸站")).showWindow(map.findViewById(R.id.btn_hospital_map_route));
        PopupWindow steps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) steps.getContentView().findViewById(R.id.lv_route_list);
        // Row 1 of the steps list holds the second step given to the window.
        assertEquals("乘地铁1号线至国贸站", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_route_name)).getText().toString());
        // tv_ok closes the steps window.
        steps.getContentView().findViewById(R.id.tv_ok).performClick();
        assertFalse(steps.isShowing());
    }

    @Test
    public void theKoreaDetailsCollectAndHandTheRouteToTheMap() throws Exception {
        Screens.home(backend.backend, "1");
        // no screen starts it: opened as the Korea list opens a hospital's details
        Activity details = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HospitalKoreaDetailsActivity.class)
                .putExtra("type", "2").putExtra("hospital_id", "4"));
        assertTrue(Screens.waitForText(details, "首尔清潭整形外科", 5000));
        assertTrue(Screens.texts(details).contains("地址：首尔市江南区清潭洞52号"));
        details.findViewById(R.id.iv_title_bar_collect).performClick();
        toast("收藏成功");
        // Collecting a Korea hospital writes the same kind of row, keyed by hid 4.
        assertEquals(1, backend.backend.count("hospital_collects", "uid", "1", "hid", "4"));
        // The address row opens the route screen, whose map button carries the Korea hospital's
        // longitude.
        Activity route = next(details, R.id.ll_hospital__details_address);
        Activity map = next(route, R.id.btn_look_map);
        assertEquals(HospitalMapActivity.class, map.getClass());
        assertEquals(127.0473, map.getIntent().getDoubleExtra("longitude", -1), 1e-6);
        assertTrue(Screens.texts(map).contains("首尔清潭整形外科"));
    }

    @Test
    public void anApplicationToJoinIsCheckedAndKept() throws Exception {
        Activity home = Screens.home(backend.backend, "1");
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        Screens.settle(300);
        Activity enter = next(home, R.id.relative_hospital_enter);
        assertEquals(EnterActivity.class, enter.getClass());
        // Required fields are checked in order (name, hospital, telephone), and each submit toasts
        // only the first empty one.
        enter.findViewById(R.id.btn_enter_submit).performClick();
        toast("请输入您的姓名");
        ((EditText) enter.findViewById(R.id.et_enter_name)).setText("李医生");
        enter.findViewById(R.id.btn_enter_submit).performClick();
        toast("请输入您的所在医院");
        ((EditText) enter.findViewById(R.id.et_enter_hospital)).setText("成都美容医院");
        enter.findViewById(R.id.btn_enter_submit).performClick();
        toast("请输入您的联系电话");
        ((EditText) enter.findViewById(R.id.et_enter_tel)).setText("02888886666");
        enter.findViewById(R.id.btn_enter_submit).performClick();
        // Waits until the application row appears in the store, about five seconds at most.
        for (int wait = 0; wait < 50 && backend.backend.count("enter_applications", "name", "李医生") == 0; wait++) {
            Screens.settle(100);
        }
        // The success dialog shows only after the reply is handled, so the test settles a little
        // longer before reading it.
        Screens.settle(300);
        assertEquals(1, backend.backend.count("enter_applications", "uid", "1", "name", "李医生", "hospital", "成都美容医院",
                "telephone", "02888886666", "email", ""));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertEquals("提交成功", ((TextView) window.getContentView().findViewById(R.id.tv_dialog_title)).getText().toString());
        // The positive button of the success dialog finishes the application screen.
        window.getContentView().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(enter.isFinishing());
    }

    @Test
    public void theDetailsLeadToTheHospitalsPrivilegesCasesAndNews() throws Exception {
        Activity details = open(hospitals(), R.id.lv_hospital_inland_list, "北京美华整形医院");
        assertTrue(Screens.texts(details).contains("双眼皮特惠 限时五折"));
        assertTrue(Screens.texts(details).contains("美华埋线双眼皮一周"));
        Activity related = next(details, R.id.rl_hospital_details_privilege_more);
        assertEquals(HospitalCorrelationActivity.class, related.getClass());
        assertTrue(Screens.waitForText(related, "光子嫩肤三次套餐", 5000));
        // The privilege list must not contain this item.
        assertFalse(Screens.texts(related).contains("玻尿酸隆鼻体验价"));
        // Switching tabs moves the pager, and the cases page loads once it is reached.
        swipeTo(related, R.id.tv_hospital_correlation_case_title);
        assertTrue(Screens.waitForText(related, "美华埋线双眼皮一周", 5000));
        assertTrue(Screens.texts(related).contains("全切双眼皮三个月"));
        assertFalse(Screens.texts(related).contains("膨体隆鼻半年效果"));
        swipeTo(related, R.id.tv_hospital_correlation_information_title);
        assertTrue(Screens.waitForText(related, "北京美华: 双眼皮修复门诊开诊", 5000));
        assertTrue(Screens.texts(related).contains("埋线双眼皮与全切的区别"));
        assertFalse(Screens.texts(related).contains("视频：隆鼻手术全过程"));
    }

    @Test
    public void theHospitalsNewsLoadTheirNextPage() throws Exception {
        // Seeds news rows for hospital 1 until it has 11 in total, starting from however many the
        // seed already holds; if there are 11 or more, nothing is added.
        for (int i = backend.backend.select("news", "hid", "1").length(); i < 11; i++) {
            backend.backend.insert("news", new JSONObject().put("type", "8").put("title", "北京美华资讯 " + i)
                    .put("ctime", "1796000000").put("hid", "1"));
        }
        Activity details = open(hospitals(), R.id.lv_hospital_inland_list, "北京美华整形医院");
        Activity related = next(details, R.id.rl_hospital_details_information_more);
        assertTrue(Screens.waitForText(related, "北京美华: 双眼皮修复门诊开诊", 5000));
        MyListView list = (MyListView) related.findViewById(R.id.lv_hospital_correlation_information);
        // The footer of the news list asks for the next page, which is appended.
        list.mFooterView.performClick();
        for (int wait = 0; wait < 50 && rows(list) < 11; wait++) {
            Screens.settle(100);
        }
        // The extra settle after reaching 11 makes sure no further rows arrive before the exact
        // count is checked.
        Screens.settle(500);
        assertEquals(11, rows(list));
    }

    private static int rows(ListView list) {
        // The adapter's count includes header and footer views, so they are subtracted; for
        // example, a count of 12 with one footer and no header gives 11 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps a tab and lets the pager's page turn run: the display draws the screen while it scrolls. */
    private static void swipeTo(Activity a, int tab) throws Exception {
        // The tab click starts the pager's scroll.
        a.findViewById(tab).performClick();
        Screens.settle(1000);
        View root = a.getWindow().getDecorView();
        // Drawing the whole screen into a bitmap of its own size runs computeScroll on each view,
        // which advances the pager's scroller so the page turn can finish.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
