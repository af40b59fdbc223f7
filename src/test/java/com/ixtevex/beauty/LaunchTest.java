/*
 * Drives the app from its launcher entry under Robolectric and checks which screen the splash
 * starts next for each start-up case. The cases are a first start, a stored logged-in user,
 * devices marked as returning with a given IMEI, and a backend that is offline. Each routing test
 * goes through launch(), which opens the splash and waits for the next started intent, and
 * compares class names through screen(). The last test opens the login screen directly and walks
 * the SMS-code flow, reading the texted code from the backend's outbox.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.ixtevex.beauty.activity.GuideActivity;
import com.ixtevex.beauty.activity.IndexTabActivity;
import com.ixtevex.beauty.activity.LoginMainActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.RegisterInformationActivity;
import com.ixtevex.beauty.activity.RegisterTagActivity;
import com.ixtevex.beauty.activity.SplashActivity;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the splash routes as its code says, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit makes a new test-class instance per test, so each test gets its own rule and backend
     * object (backend.backend), whose tables it may seed and read.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Opens SplashActivity as the launcher does (ACTION_MAIN) and returns the intent it starts
     * next, waiting up to 8000 ms because the splash may ask the backend before it routes.
     */
    private Intent launch() throws Exception {
        Screens.open(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return Screens.waitForNextScreen(8000);
    }

    /**
     * Turns a missing intent into "none", so a splash that starts nothing fails as a readable
     * assertEquals mismatch instead of a NullPointerException.
     */
    private static String screen(Intent intent) {
        return intent == null ? "none" : intent.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuideWhosePagesEndInLogin() throws Exception {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), screen(next));
        Activity guide = Screens.open(next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide_page);
        // Moves the pager one page at a time from 1 to 4; the check after settling expects it on
        // index 4, where the enter button is tapped and must start LoginMainActivity.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
        }
        Screens.settle(100);
        assertEquals(4, pager.getCurrentItem());
        guide.findViewById(R.id.iv_guide_into).performClick();
        assertEquals(LoginMainActivity.class.getName(), screen(shadowOf(guide).getNextStartedActivity()));
    }

    @Test
    public void aLoggedInUserGoesHomeWhoseTabsShowTheBackendsData() throws Exception {
        // Saves user uid 1 from the backend's users table as the logged-in user before launch,
        // which the test expects to route straight to IndexTabActivity.
        UserInfoKeeper.writeUserInfo(RuntimeEnvironment.getApplication(),
                User.parse(backend.backend.find("users", "uid", "1")));
        Intent next = launch();
        assertEquals(IndexTabActivity.class.getName(), screen(next));
        Activity home = Screens.open(next);
        // Each tab's text comes from backend data that arrives after the tap, so every check polls
        // for up to 5 s instead of reading the screen at once.
        assertTrue(Screens.waitForText(home, "双眼皮特惠 限时五折", 5000));
        home.findViewById(R.id.fl_index_bottom_consult).performClick();
        assertTrue(Screens.waitForText(home, "双眼皮手术后多久可以化妆？", 5000));
        assertFalse(Screens.texts(home).contains("激光祛斑需要做几次？"));
        home.findViewById(R.id.fl_index_bottom_facelift).performClick();
        assertTrue(Screens.waitForText(home, "第一次来, 前台接待很热情", 5000));
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        assertTrue(Screens.waitForText(home, "小美", 5000));
    }

    @Test
    public void aKnownDeviceGoesToTheStepItsUserReached() throws Exception {
        // No user is saved here, so routing rests on the device being returning and on its IMEI;
        // this IMEI is expected to land on the information step.
        Screens.returningDevice();
        Screens.imei("860000000000002");
        assertEquals(RegisterInformationActivity.class.getName(), screen(launch()));
    }

    @Test
    public void aKnownDeviceHalfwayThroughRegistrationPicksTags() throws Exception {
        Screens.returningDevice();
        Screens.imei("860000000000003");
        assertEquals(RegisterTagActivity.class.getName(), screen(launch()));
    }

    @Test
    public void anUnknownReturningDeviceGoesToLogin() throws Exception {
        Screens.returningDevice();
        Screens.imei("860000000000999");
        assertEquals(LoginMainActivity.class.getName(), screen(launch()));
    }

    @Test
    public void aReturningDeviceWhoseStatusCallFailsGoesToLogin() throws Exception {
        Screens.returningDevice();
        Screens.imei("860000000000002");
        // Same IMEI as the information-step case, but with the backend offline, so the failed
        // status call must fall back to login.
        backend.offline();
        assertEquals(LoginMainActivity.class.getName(), screen(launch()));
    }

    @Test
    public void loginWithThePhoneAndTheTextedCodeRegistersANewUser() throws Exception {
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginMainActivity.class));
        // With the phone field empty, finish must only toast the phone prompt.
        login.findViewById(R.id.btn_login_mian_finish).performClick();
        Screens.settle(200);
        assertEquals("请输入手机号码!", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_login_main_phone)).setText("13912345678");
        login.findViewById(R.id.btn_login_main_send).performClick();
        // Polls the outbox for at most 50 × 100 ms (about 5 s) until the send-code request has
        // queued a message.
        for (int wait = 0; wait < 50 && backend.backend.outbox.isEmpty(); wait++) {
            Screens.settle(100);
        }
        String sms = backend.backend.outbox.get(0);
        assertTrue(sms, sms.startsWith("SMS to 13912345678"));
        // The code is typed once the reply that carries it has reached the screen, as a person
        // reads the SMS after it
        Screens.settle(1000);
        ((EditText) login.findViewById(R.id.et_login_main_code)).setText(sms.substring(sms.length() - 4));
        login.findViewById(R.id.btn_login_mian_finish).performClick();
        assertEquals(IndexTabActivity.class.getName(), screen(Screens.waitForNextScreen(3000)));
        // Besides reaching home, the saved user must carry the phone and the users table must hold
        // exactly one row for it, so exactly one user was registered.
        assertEquals("13912345678", UserInfoKeeper.readUserInfo(login).mobile);
        assertEquals(1, backend.backend.count("users", "mobile", "13912345678"));
    }
}
