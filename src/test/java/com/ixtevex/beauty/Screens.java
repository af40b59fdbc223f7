/*
 * Starts the app as a launcher would, walks the activities it starts and reads what is on screen,
 * for tests under Robolectric. Time passes by polling: settle runs the main looper in 50 ms slices
 * and sleeps between them so worker threads can post their replies, and every waiting helper loops
 * on settle until a deadline. App clicks only record a started intent; next and open turn that
 * intent into a built activity. The reading helpers walk the view tree and keep only the trimmed,
 * non-blank texts of visible views.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.SplashActivity;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the launcher does and follows the screens it opens: for tests and the start command. */
public class Screens {

    /** Marks the device as one that has started the app (and seen the guide) before. */
    public static void returningDevice() {
        // commit writes synchronously, so the flag is stored before any screen is started after
        // this call.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_start", Context.MODE_PRIVATE)
                .edit().putBoolean("is_first_start", false).commit();
    }

    /** Gives the device an IMEI. */
    public static void imei(String imei) {
        // Sets the device id the shadow TelephonyManager reports to the app.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /** Lets the main looper and the app's worker threads run until a screen is started, up to the timeout. */
    public static Intent waitForNextScreen(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next;
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // returned once; on timeout the result is null.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            settle(50);
        }
        return next;
    }

    /** Lets the main looper and worker threads run for a while (replies arrive, lists fill). */
    public static void settle(long millis) throws InterruptedException {
        // Runs in 50 ms slices: idle the main looper, then sleep so background threads can post to
        // it.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the screen shows the text, up to the timeout; whether it does. */
    public static boolean waitForText(Activity a, String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The text is checked before the deadline, so a screen already showing it returns at once;
        // a miss can overrun the timeout by one 100 ms settle.
        while (!texts(a).contains(text)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(100);
        }
        return true;
    }

    /**
     * Starts the app as the launcher does for a device whose user (a record of the stand-in's "users") has logged
     * in before, and opens the screen the splash routes to: the home screen.
     */
    public static Activity home(Backend backend, String uid) throws Exception {
        // The user is written before the splash starts, so the app finds a logged-in user.
        UserInfoKeeper.writeUserInfo(RuntimeEnvironment.getApplication(), User.parse(backend.find("users", "uid", uid)));
        open(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Waits up to 8 s for the splash to start its next screen.
        return next(8000);
    }

    /** Opens the next screen the app starts, waiting up to the timeout for it. */
    public static Activity next(long timeoutMillis) throws Exception {
        Intent intent = waitForNextScreen(timeoutMillis);
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        return open(intent);
    }

    /** Opens the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so only an intent naming its class can be
        // opened here.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as the system would before
        // showing it.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<String>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts a person would see in a view (a list row, a window's content), shown or not. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed, and blank ones are left out.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts shown in every window: the screens and the pop-up windows over them. */
    public static List<String> windowTexts() {
        List<String> out = new ArrayList<String>();
        // Collects from every window root, so popups and dialogs count as well as the activity.
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            collect(root, out);
        }
        return out;
    }

    /**
     * Waits for the screen's reply (its loading view hidden, up to 10 s), then tells whether it shows the text:
     * for a text the layout already holds before the reply.
     */
    public static boolean loadedWith(Activity a, String text) throws InterruptedException {
        // Polls up to 100 times at 100 ms while the screen's iv_loading view is visible.
        for (int wait = 0; wait < 100 && a.findViewById(R.id.iv_loading).getVisibility() == View.VISIBLE; wait++) {
            settle(100);
        }
        return texts(a).contains(text);
    }

    /** Taps the shown view of that id in the topmost window that has one. */
    public static void clickInWindows(int id) {
        List<View> roots = new ArrayList<View>(android.view.WindowManagerGlobal.getInstance().getWindowViews());
        // Walks the roots from the last to the first, so the topmost window that shows the view
        // gets the click.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no shown view " + id);
    }

    /** Chooses "从相册选择" in the open AddPictureWindow and hands a picture back as the gallery would. */
    public static void pickFromAlbum(Activity a, String name) throws Exception {
        clickInWindows(R.id.tv_photo_album);
        // The album choice starts a pick request for a result, which must be an ACTION_PICK.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The same intent also sits in the application's queue; taking it here keeps later waits
        // for a screen from seeing it.
        org.junit.Assert.assertEquals(pick, waitForNextScreen(0));
        File picked = new File(a.getCacheDir(), name);
        writePng(picked);
        // Hands back RESULT_OK with the file's URI, as a gallery would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
    }

    /** Writes a small picture file, as a camera or the gallery would. */
    public static void writePng(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 40×20 ARGB picture, written as PNG at quality 100.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The text of a TextView on the screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the app run until the latest toast says the text (up to 10 s), and checks that it does. */
    public static void assertToast(String expected) throws InterruptedException {
        // Polls up to 10 s for the latest toast to match before asserting.
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; ) {
            settle(100);
        }
        org.junit.Assert.assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Draws the screen into a PNG (with @GraphicsMode(NATIVE) the pixels are real). */
    public static File screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // Measures the whole view tree at exactly 720×1280 and lays it out at that size, so the
        // drawing does not depend on any earlier layout.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
