/*
 * Drives each job of the com.lidroid.xutils.ext helpers once from a Robolectric activity and
 * prints the results instead of asserting them. The steps run in a fixed order: an update check
 * and download driven through the library's dialog, two threaded requests, direct HttpConnection
 * and XMLParser reads, a DAO insert and query, then the static utilities. PrintedLoading and
 * Replies are the caller-side pieces: each request starts the loading view, and the reply reaching
 * Replies stops it. Every background step is followed by Screens.settle so queued work has
 * finished before its result is read.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lidroid.xutils.ext.db.DaoFactory;
import com.lidroid.xutils.ext.framework.BaseApplication;
import com.lidroid.xutils.ext.framework.update.AppUpdateManager;
import com.lidroid.xutils.ext.framework.update.bean.impl.VersionBean;
import com.lidroid.xutils.ext.globalexception.bean.TbExceptionInfo;
import com.lidroid.xutils.ext.globalexception.dao.GlobalExceptionDao;
import com.lidroid.xutils.ext.network.NetLoadingView;
import com.lidroid.xutils.ext.network.NetRequestUtil;
import com.lidroid.xutils.ext.network.url.HttpConnection;
import com.lidroid.xutils.ext.network.url.param.impl.GetParam;
import com.lidroid.xutils.ext.network.url.param.impl.PostParam;
import com.lidroid.xutils.ext.util.DateUtils;
import com.lidroid.xutils.ext.util.DevUtil;
import com.lidroid.xutils.ext.util.ValueUtil;
import com.lidroid.xutils.ext.util.XMLParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * README's example of the helper library com.lidroid.xutils.ext (left out of the default test run): a caller that
 * uses each of its jobs once against the backend stand-in and prints what came back. The URLs name hosts that the
 * proxy setting sends to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtExample {
    /**
     * Passed as the first argument of GetParam and PostParam, with the script path as the second;
     * ExtTest reuses this constant and VERSION_XML.
     */
    static final String SERVER = "http://api.beauty.example/";
    /**
     * Given to AppUpdateManager.init as the update file, and also read directly further down to
     * show what the update check parsed.
     */
    static final String VERSION_XML = "http://update.beauty.example/update/version.xml";

    /**
     * A new rule instance is created for each test; its backend field holds the request log that
     * is printed after the download.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** A caller's loading view: says when it shows and hides. */
    static class PrintedLoading implements NetLoadingView {
        /**
         * Events are appended in call order, so one request should leave exactly start then stop;
         * ExtTest asserts that pair.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        public Object startLoading() {
            events.add("start");
            // Returns itself as the handle; nothing in these tests reads the returned object.
            return this;
        }

        @Override
        public void stopLoading() {
            events.add("stop");
        }
    }

    /** A caller's handler: keeps each reply (what, obj) and hides the loading view. */
    static class Replies extends Handler {
        /**
         * Holds copies made with Message.obtain(msg), because the looper recycles the original
         * message once handleMessage returns.
         */
        final List<Message> messages = new ArrayList<Message>();
        final NetLoadingView loading;

        Replies(NetLoadingView loading) {
            // Bound to the main looper, so handleMessage runs on the main thread whichever request
            // thread sends the reply.
            super(Looper.getMainLooper());
            this.loading = loading;
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
            // The loading view is null for a caller without one, such as the failure handler in
            // ExtTest.
            if (loading != null) {
                loading.stopLoading();
            }
        }
    }

    static void print(String job, Object result) {
        System.out.println("[example] " + job + ": " + result);
    }

    /** The message of the latest dialog the library showed. */
    static String dialogText() {
        // Null when no dialog has been shown yet; the two ternaries then return null instead of
        // throwing.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = d == null ? null : (TextView) d.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it can host the
        // library's dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the network as up; ExtTest shows that sendRequest returns null when this flag is
        // false.
        BaseApplication.netState = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // init must run before getInstance; the check works in the background, so its dialog text
        // is read only after the settle.
        AppUpdateManager.init(activity, VERSION_XML, "beauty/", "beauty");
        AppUpdateManager.getInstance().checkAppUpdate(true);
        Screens.settle(2000);
        print("update check", dialogText());
        // The positive button starts the download, whose request then appears in the backend log
        // printed below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);
        print("download", backend.backend.log);

        PrintedLoading loading = new PrintedLoading();
        Replies replies = new Replies(loading);
        GetParam get = new GetParam(SERVER, "zymVersion.php");
        // The two requests are told apart by their what values, 1 and 2; their threads can finish
        // in either order, so the loop prints each reply with its what.
        NetRequestUtil.sendRequest(activity, get, replies, 1, loading);
        PostParam post = new PostParam(SERVER, "index.php?app=gmuappaca&mod=IndexApp&act=saveMobileEx&sjbb=1");
        post.addParam("ex_log", "example: a kept crash log");
        NetRequestUtil.sendRequest(activity, post, replies, 2, loading);
        Screens.settle(2000);
        for (Message m : replies.messages) {
            print("request " + m.what, m.obj);
        }
        print("loading view", loading.events);

        // Each httpGet opens a new connection, so the version file is fetched once for the raw
        // read and once again for the parse.
        print("HttpConnection.httpGet", HttpConnection.readData(HttpConnection.httpGet(VERSION_XML)));
        print("XMLParser", XMLParser.parse(HttpConnection.httpGet(VERSION_XML), VersionBean.class));
        print("HttpConnection.getFileSize", HttpConnection.getFileSize("http://update.beauty.example/update/beauty-2.apk"));

        // The factory hands out the DAO; init must run before insertData or queryAll.
        GlobalExceptionDao dao = DaoFactory.getInstance().getDaoInstance(GlobalExceptionDao.class);
        dao.init(activity, true);
        TbExceptionInfo info = new TbExceptionInfo();
        info.setErrorMessage("example: a crash to keep");
        print("dao insert", dao.insertData(info));
        // queryAll is called twice, once for the size and once to fetch the last row.
        print("dao query", dao.queryAll().get(dao.queryAll().size() - 1).getErrorMessage());

        print("DateUtils", DateUtils.parseDate2String(DateUtils.parseString2Date("yyyy/MM/dd", "2026/12/14")) + ", "
                + DateUtils.parseDateToLong("2026-12-14") + ", " + DateUtils.getCurrentDate("yyyy-MM-dd"));
        // ExtTest expects 42, then the fallback -1 for the non-numeric input, an empty string for
        // the text null, and true for the empty string.
        print("ValueUtil", ValueUtil.toInt("42", 0) + ", " + ValueUtil.toInt("4x", -1) + ", '"
                + ValueUtil.judgeValue("null") + "', " + ValueUtil.isNull("") + ", " + ValueUtil.isBasicDataTypes(1L));
        // Index 0 of GlobalExceptionDao's superclass type arguments, which ExtTest expects to be
        // TbExceptionInfo.
        print("DevUtil", DevUtil.getSuperClassGenricType(GlobalExceptionDao.class, 0).getName() + ", "
                + DevUtil.setDialogCanCancel(new ProgressDialog(activity), false));
    }
}
