/*
 * Checks the com.lidroid.xutils.ext helpers as a caller would use them, with assertions where
 * ExtExample only prints. One test covers each area: the update check and its three outcomes,
 * threaded requests with their success and failure replies, HttpConnection with XMLParser, the
 * exception DAO, and the static utilities. The update and request tests read BackendRule's backend
 * tables and log to confirm what reached the server. They reuse ExtExample's constants, its
 * dialogText helper, and its Replies and PrintedLoading classes.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;

import com.lidroid.xutils.ext.db.DaoFactory;
import com.lidroid.xutils.ext.framework.BaseApplication;
import com.lidroid.xutils.ext.framework.update.AppUpdateManager;
import com.lidroid.xutils.ext.framework.update.bean.impl.VersionBean;
import com.lidroid.xutils.ext.globalexception.bean.TbExceptionInfo;
import com.lidroid.xutils.ext.globalexception.dao.GlobalExceptionDao;
import com.lidroid.xutils.ext.network.NetRequestUtil;
import com.lidroid.xutils.ext.network.url.HttpConnection;
import com.lidroid.xutils.ext.network.url.param.impl.GetParam;
import com.lidroid.xutils.ext.network.url.param.impl.PostParam;
import com.lidroid.xutils.ext.util.DateUtils;
import com.lidroid.xutils.ext.util.DevUtil;
import com.lidroid.xutils.ext.util.ValueUtil;
import com.lidroid.xutils.ext.util.XMLParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper library com.lidroid.xutils.ext as a caller uses it (see ExtExample), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExtTest {
    /**
     * A fresh rule is created for each test, so tables edited in one test start from their seeded
     * rows in the next.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Parses an in-memory string as UTF-8, so the XMLParser edge cases need no network.
     */
    private static VersionBean parse(String xml) throws Exception {
        return XMLParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), VersionBean.class);
    }

    /**
     * The packages table starts with two entries; removing the one at index 1 and then the one at
     * index 0 takes the check through its three dialogs: a newer version, already the latest, and
     * no update information.
     */
    @Test
    public void theUpdateCheckOffersANewerVersionAndDownloadsItButInstallsOnlyThisAppsArchive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUpdateManager.init(activity, ExtExample.VERSION_XML, "beauty/", "beauty");
        AppUpdateManager.getInstance().checkAppUpdate(true);
        Screens.settle(1500);
        assertEquals("新增摇一摇抽奖；日记可上传多张图片", ExtExample.dialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1500);
        // The archive's download shows in the log, yet no file stays at beauty/beauty.apk and no
        // activity is started, which is the install-only-this-app's-archive part of the test name.
        assertTrue(backend.backend.log.toString().contains("/update/beauty-2.apk"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "beauty/beauty.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Leaves only the entry at index 0, so the next check finds nothing newer than the running
        // app.
        backend.backend.table("packages").remove(1);
        AppUpdateManager.getInstance().checkAppUpdate(true);
        Screens.settle(1500);
        assertEquals("您当前已经是最新版本", ExtExample.dialogText());

        // With the table empty, the check has no version information at all and shows the third
        // dialog.
        backend.backend.table("packages").remove(0);
        AppUpdateManager.getInstance().checkAppUpdate(true);
        Screens.settle(1500);
        assertEquals("无法获取版本更新信息", ExtExample.dialogText());
    }

    @Test
    public void requestsOnThreadsHandTheReplyToTheCallersHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtExample.Replies failures = new ExtExample.Replies(null);
        // While netState is false, sendRequest returns null and the handler receives NET_ERROR;
        // this is why that reply is at index 0 of failures.
        BaseApplication.netState = false;
        assertNull(NetRequestUtil.sendRequest(activity, new GetParam(ExtExample.SERVER, "zymVersion.php"), failures, 1, null));
        BaseApplication.netState = true;
        // Nothing listens on loopback port 1, so this request fails with either REQUEST_FAIL or
        // LOAD_DATA_TIMEOUT, depending on how the connect attempt ends.
        NetRequestUtil.sendRequest(activity, new GetParam("http://127.0.0.1:1/", "down"), failures, 1, null);
        ExtExample.PrintedLoading loading = new ExtExample.PrintedLoading();
        ExtExample.Replies replies = new ExtExample.Replies(loading);
        PostParam post = new PostParam(ExtExample.SERVER, "index.php?app=gmuappaca&mod=IndexApp&act=saveMobileEx&sjbb=1");
        post.addParam("ex_log", "kept by the caller");
        NetRequestUtil.sendRequest(activity, post, replies, 2, loading);
        // A single settle waits out all the request threads before any reply list is read.
        Screens.settle(2500);
        assertEquals(2, replies.messages.get(0).what);
        // The reply object is the raw response body, a JSON string whose status is 1 on success.
        assertEquals(1, new JSONObject((String) replies.messages.get(0).obj).getInt("status"));
        // The backend stored the ex_log parameter under the key log.
        assertEquals("kept by the caller", backend.backend.table("exceptions").getJSONObject(0).getString("log"));
        // One request gives exactly one start and one stop, the stop coming from
        // Replies.handleMessage.
        assertEquals(Arrays.asList("start", "stop"), loading.events);
        assertEquals(HttpConnection.NET_ERROR, failures.messages.get(0).what);
        assertTrue(Arrays.asList(HttpConnection.REQUEST_FAIL, HttpConnection.LOAD_DATA_TIMEOUT).contains(failures.messages.get(1).what));
    }

    @Test
    public void httpConnectionReadsTheVersionXmlAndTheFileSize() throws Exception {
        VersionBean bean = XMLParser.parse(HttpConnection.httpGet(ExtExample.VERSION_XML), VersionBean.class);
        assertEquals(2, bean.getVersionCode());
        assertEquals("/update/beauty-2.apk", bean.getDownloadUrl());
        // The download path from the parsed XML is joined to the update host; the backend reports
        // a size of 40960 bytes.
        assertEquals(40960, HttpConnection.getFileSize("http://update.beauty.example" + bean.getDownloadUrl()));

        // When the root element does not match the bean class name, parse returns null instead of
        // a partial bean.
        assertNull(parse("<other><versionCode>3</versionCode></other>"));
        // An unparsable int field leaves the default 0 rather than throwing.
        assertEquals(0, parse("<VersionBean><versionCode>three</versionCode></VersionBean>").getVersionCode());
        try {
            // A closing tag that does not match its opening tag throws XmlPullParserException; the
            // AssertionError catches the case where it parsed anyway.
            parse("<VersionBean><versionCode>3</updateLog></VersionBean>");
            throw new AssertionError("a malformed XML parsed");
        } catch (org.xmlpull.v1.XmlPullParserException expected) {
        }
    }

    @Test
    public void theDaoKeepsQueriesAndDeletesExceptions() throws Exception {
        GlobalExceptionDao dao = DaoFactory.getInstance().getDaoInstance(GlobalExceptionDao.class);
        // deleteAllData runs first, so index 0 after the insert is this test's row whatever
        // earlier runs left behind.
        dao.init(RuntimeEnvironment.getApplication(), false);
        dao.deleteAllData();
        TbExceptionInfo info = new TbExceptionInfo();
        info.setErrorMessage("kept");
        assertTrue(dao.insertData(info));
        assertEquals("kept", dao.queryAll().get(0).getErrorMessage());
        assertTrue(dao.deleteAllData());
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void theUtilitiesConvertAndFallBack() {
        // A date read with the slash pattern comes back from parseDate2String in dash-separated
        // year-month-day form.
        assertEquals("2026-12-14", DateUtils.parseDate2String(DateUtils.parseString2Date("yyyy/MM/dd", "2026/12/14")));
        // Text that does not fit the pattern gives null, and an empty string given to
        // parseDateToLong gives -1.
        assertNull(DateUtils.parseString2Date("yyyy/MM/dd", "14 Dec"));
        assertEquals(-1L, DateUtils.parseDateToLong(""));
        assertEquals(42, ValueUtil.toInt("42", 0));
        assertEquals(-1, ValueUtil.toInt("4x", -1));
        assertEquals("", ValueUtil.judgeValue("null"));
        assertTrue(ValueUtil.isNull(""));
        assertEquals(TbExceptionInfo.class, DevUtil.getSuperClassGenricType(GlobalExceptionDao.class, 0));
        // GlobalExceptionDao's superclass has no type argument at index 1, so the lookup falls
        // back to Object.class.
        assertEquals(Object.class, DevUtil.getSuperClassGenricType(GlobalExceptionDao.class, 1));
    }
}
