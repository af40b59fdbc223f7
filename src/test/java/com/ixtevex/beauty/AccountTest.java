/*
 * Robolectric tests that drive the account screens as a user would. They open activities, type
 * into fields and click views, then check toasts, dialogs, the next started screen and the rows in
 * the backend rule's tables. Screens opens activities and waits for the next one, and BackendRule
 * exposes the backend's tables and its outbox of sent messages. ShareSDK.setOutcome decides how a
 * third-party login ends. The helpers at the bottom poll in 100 ms steps up to a limit, so
 * asynchronous requests have time to finish.
 */
package com.ixtevex.beauty;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.AboutActivity;
import com.ixtevex.beauty.activity.BindAccountActivity;
import com.ixtevex.beauty.activity.BindMobileActivity;
import com.ixtevex.beauty.activity.IdeaFeedbackActivity;
import com.ixtevex.beauty.activity.ImproveInfoActivity;
import com.ixtevex.beauty.activity.IndexTabActivity;
import com.ixtevex.beauty.activity.LoginActivity;
import com.ixtevex.beauty.activity.LoginMainActivity;
import com.ixtevex.beauty.activity.LoginOrRegisterActivity;
import com.ixtevex.beauty.activity.ModifyMobileActivity;
import com.ixtevex.beauty.activity.ModifyPasswordActivity;
import com.ixtevex.beauty.activity.PushSettingActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.RegisterInformationActivity;
import com.ixtevex.beauty.activity.RegisterTagActivity;
import com.ixtevex.beauty.activity.RegisterUserFavorActivity;
import com.ixtevex.beauty.activity.RegisterUserInfoActivity;
import com.ixtevex.beauty.activity.ResetPasswordActivity;
import com.ixtevex.beauty.activity.RetrievePasswordActivity;
import com.ixtevex.beauty.activity.ServiceTermsActivity;
import com.ixtevex.beauty.activity.SetPasswordActivity;
import com.ixtevex.beauty.activity.SettingsActivity;
import com.ixtevex.beauty.activity.SplashActivity;
import com.ixtevex.beauty.activity.WriteInviteCodeActivity;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.view.date.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, recover the password and the account settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit applies the rule around every test. The tests read and seed its backend tables
     * directly.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetThirdPartyAccounts() {
        // Puts the third-party outcome back to CANCEL and drops the stored QQ account after each
        // test. The login and binding tests that expect a cancel rely on starting from that state.
        ShareSDK.setOutcome(ShareSDK.CANCEL, null, null, null, null);
        ShareSDK.getPlatform(app, QQ.NAME).removeAccount();
    }

    // ---- log in ----

    @Test
    public void anUnknownDeviceLogsInWithTheTextedCodeAndLogsOutFromSettings() throws Exception {
        // With this IMEI the splash opens the code login. Asking for a voice code before any SMS
        // is refused. After the SMS, the button counts down and is disabled, and the voice call
        // reads out the same four-digit code. Prefixing a 0 turns that code into a five-digit
        // wrong one.
        Screens.returningDevice();
        Screens.imei("860000000001199");
        Activity login = launch();
        assertEquals(LoginMainActivity.class, login.getClass());
        type(login, R.id.et_login_main_phone, "13800000001");
        login.findViewById(R.id.tv_login_mian_voice).performClick();
        Screens.assertToast("请先点击获取验证码!");
        TextView send = (TextView) login.findViewById(R.id.btn_login_main_send);
        send.performClick();
        String sms = sms(1);
        assertTrue(sms, sms.startsWith("SMS to 13800000001"));
        Screens.settle(1500);
        assertTrue(send.getText().toString(), send.getText().toString().contains("剩余"));
        assertFalse(send.isEnabled());
        login.findViewById(R.id.tv_login_mian_voice).performClick();
        assertEquals("voice call to 13800000001: 验证码 " + code(sms), sms(2));
        type(login, R.id.et_login_main_code, "0" + code(sms));
        login.findViewById(R.id.btn_login_mian_finish).performClick();
        Screens.assertToast("验证码错误!");
        type(login, R.id.et_login_main_code, code(sms));
        login.findViewById(R.id.btn_login_mian_finish).performClick();
        Activity home = Screens.next(5000);
        assertEquals(IndexTabActivity.class, home.getClass());
        assertEquals("1", UserInfoKeeper.readUserInfo(app).id);

        // Logging out goes through a confirm dialog and clears the stored login.
        Activity settings = settingsFrom(home);
        settings.findViewById(R.id.btn_exit_account).performClick();
        clickDialog(R.id.btn_dialog_positive);
        assertEquals(LoginMainActivity.class, Screens.next(3000).getClass());
        assertFalse(UserInfoKeeper.isLogin(app));
    }

    /**
     * An empty form is refused before any request. A wrong password and an unknown phone both give
     * the same error text, and a null from waitForNextScreen(100) shows no screen was started.
     * Only the right pair starts IndexTabActivity, which is checked through the intent's
     * component, and saves the user locally.
     */
    @Test
    public void thePasswordLoginRefusesAWrongPasswordAndAnUnknownPhone() throws Exception {
        // No screen starts LoginActivity: it is opened as an intent would.
        Activity login = Screens.open(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.btn_login).performClick();
        Screens.assertToast(app.getString(R.string.account_null_hint));
        assertEquals(app.getString(R.string.account_or_password_error_tip), passwordLogin(login, "13800000001", "654321"));
        assertEquals(app.getString(R.string.account_or_password_error_tip), passwordLogin(login, "13911110000", "123456"));
        assertNull(Screens.waitForNextScreen(100));
        assertEquals(app.getString(R.string.login_success), passwordLogin(login, "13800000001", "123456"));
        assertEquals(IndexTabActivity.class.getName(), Screens.waitForNextScreen(3000).getComponent().getClassName());
        assertEquals("小美", UserInfoKeeper.readUserInfo(app).name);
    }

    /**
     * Until the outcome is COMPLETE, the QQ tap starts nothing and the user stays logged out. With
     * COMPLETE, the app logs in as user "1101", with loginType 2.
     */
    @Test
    public void aThirdPartyLoginEndsInCancelUntilTheAccountSignsIn() throws Exception {
        Activity login = Screens.open(new Intent(app, LoginMainActivity.class));
        login.findViewById(R.id.tv_login_index_qq).performClick();
        assertNull(Screens.waitForNextScreen(1500));
        assertFalse(UserInfoKeeper.isLogin(app));

        ShareSDK.setOutcome(ShareSDK.COMPLETE, "qq-openid-1101", "QQ网友", "http://img.example/avatar/1101.png", "f");
        login.findViewById(R.id.tv_login_index_qq).performClick();
        assertEquals(IndexTabActivity.class, Screens.next(5000).getClass());
        assertEquals("1101", UserInfoKeeper.readUserInfo(app).id);
        assertEquals(2, UserInfoKeeper.readUserInfo(app).loginType);
    }

    // ---- register ----

    @Test
    public void aHalfRegisteredDeviceFillsInItsDataPicksTagsAndTheSplashRoutesByTheStepReached() throws Exception {
        // Screens.returningDevice and this IMEI make the splash open the information step. Next
        // with an empty form is refused, and sex, birthday and area are then filled in through
        // popups.
        Screens.returningDevice();
        Screens.imei("860000000000002");
        Activity info = launch();
        assertEquals(RegisterInformationActivity.class, info.getClass());
        info.findViewById(R.id.register_information_next_btn).performClick();
        Screens.assertToast("请完整填写资料再进行下一步");
        info.findViewById(R.id.register_information_woman_btn).performClick();
        info.findViewById(R.id.register_information_birth_layout).performClick();
        View date = popup().getContentView();
        ((WheelView) date.findViewById(R.id.wv_select_date_year)).setCurrentItem(1995 - 1960);
        // The year wheel was set to index 1995 - 1960 = 35 just before this confirm. The assert
        // reads that back as a birthday starting with "1995-".
        date.findViewById(R.id.btn_select_date_confirm).performClick();
        assertTrue(Screens.texts(info).toString(), Screens.text(info, R.id.register_information_birth_tv_content).startsWith("1995-"));
        info.findViewById(R.id.register_information_location_layout).performClick();
        View area = popup().getContentView();
        // Row 1 of the provinces and row 0 of its cities give the label "上海 上海".
        clickRow((ListView) area.findViewById(R.id.lv_province_list), 1);
        clickRow((ListView) area.findViewById(R.id.lv_city_list), 0);
        assertEquals("上海 上海", Screens.text(info, R.id.register_information_location_tv_content));
        info.findViewById(R.id.register_information_next_btn).performClick();
        assertEquals(RegisterTagActivity.class, Screens.next(5000).getClass());
        // The backend row for uid 2 now records step "2", sex 2 from the woman button, the chosen
        // city and the 1995 birthday.
        JSONObject user = backend.backend.find("users", "uid", "2");
        assertEquals("2", user.getString("loginstep"));
        assertEquals(2, user.getInt("sex"));
        assertEquals("310100", user.getString("city"));
        assertTrue(user.getString("newbirthday").startsWith("1995-"));

        // Launched again, the splash routes this user straight to the tag step.
        Activity tags = launch();
        assertEquals(RegisterTagActivity.class, tags.getClass());
        tags.findViewById(R.id.register_tag_next_btn).performClick();
        Screens.assertToast("请至少选择一项关注的分类");
        GridView grid = (GridView) tags.findViewById(R.id.register_tag_gv);
        // Grid positions 0 and 2 are saved as "1,3", and finishing moves the step to "4".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        tags.findViewById(R.id.register_tag_next_btn).performClick();
        assertEquals(IndexTabActivity.class, Screens.next(5000).getClass());
        assertEquals("4", user.getString("loginstep"));
        assertEquals("1,3", user.getString("xiangzheng"));
        assertEquals("2", UserInfoKeeper.readUserInfo(app).id);
    }

    /**
     * Seeds the local login with backend user 3, then walks the form's checks in order. A
     * one-character nickname is too short, and then a birthday and an area are each required
     * before the form submits.
     */
    @Test
    public void theUserInfoStepTakesNicknameBirthdaySexAndAreaThenTheFavoursFinishRegistration() throws Exception {
        // No screen starts RegisterUserInfoActivity: it is opened for a logged-in user as an intent would.
        UserInfoKeeper.writeUserInfo(app, User.parse(backend.backend.find("users", "uid", "3")));
        Activity info = Screens.open(new Intent(app, RegisterUserInfoActivity.class).putExtra("login_type", 0));
        type(info, R.id.edit_nickname, "花");
        info.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.nickname_length_too_short_hint));
        type(info, R.id.edit_nickname, "花花小姐");
        info.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.age_null_hint));
        info.findViewById(R.id.btn_birthday).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) wheels.findViewById(R.id.year);
        // Moves the year wheel 20 entries back from its current item. The expected value is
        // whatever yyyy-MM-dd text the button then shows.
        year.setCurrentItem(year.getCurrentItem() - 20);
        wheels.findViewById(R.id.btn_dialog_positive).performClick();
        String birthday = Screens.text(info, R.id.btn_birthday);
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
        info.findViewById(R.id.btn_sex).performClick();
        popup().getContentView().findViewById(R.id.tv_sex_select_woman).performClick();
        info.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.select_area));
        info.findViewById(R.id.btn_province_city).performClick();
        View area = popup().getContentView();
        clickRow((ListView) area.findViewById(R.id.lv_province_list), 1);
        clickRow((ListView) area.findViewById(R.id.lv_city_list), 0);
        assertEquals("上海 上海", Screens.text(info, R.id.btn_province_city));
        info.findViewById(R.id.btn_right).performClick();
        Activity favor = Screens.next(5000);
        assertEquals(RegisterUserFavorActivity.class, favor.getClass());
        // The backend row must hold exactly what the form showed, including the birthday text read
        // from the button.
        JSONObject user = backend.backend.find("users", "uid", "3");
        assertEquals("花花小姐", user.getString("uname"));
        assertEquals(2, user.getInt("sex"));
        assertEquals("310000", user.getString("province"));
        assertEquals(birthday, user.getString("newbirthday"));

        favor.findViewById(R.id.btn_right).performClick();
        Screens.assertToast("请选择自己不满意的部位");
        GridView want = (GridView) favor.findViewById(R.id.gv_want_beauty_part_list);
        // Clicks the name view inside grid child 2 rather than the grid itself. The 200 ms settle
        // lets the selection update before the next click, and child 2 is saved as "3".
        want.getChildAt(2).findViewById(R.id.tv_beauty_name).performClick();
        Screens.settle(200);
        favor.findViewById(R.id.btn_korea_no).performClick();
        favor.findViewById(R.id.btn_right).performClick();
        assertEquals(IndexTabActivity.class, Screens.next(5000).getClass());
        assertEquals("3", user.getString("xiangzheng"));
        // Choosing btn_korea_no leaves fuhan at 0.
        assertEquals(0, user.getInt("fuhan"));
        assertEquals("4", user.getString("loginstep"));
    }

    /**
     * An unregistered number typed into the password login, followed by btn_right, opens the
     * register screen, which sends a code.
     */
    @Test
    public void registeringFromThePasswordLoginChecksTheTextedCode() throws Exception {
        // The login screen the splash opens learns how codes are sent; LoginActivity is opened as an intent would.
        Screens.open(new Intent(app, LoginMainActivity.class));
        // Polls up to 50 × 100 ms for the saved message-code state to become "2" before going on.
        for (int wait = 0; wait < 50 && !"2".equals(SharedPrefsUtils.getElseSharedPreferences(app).getMessageCodeState()); wait++) {
            Screens.settle(100);
        }
        Activity login = Screens.open(new Intent(app, LoginActivity.class));
        type(login, R.id.edit_user_name, "13912340000");
        login.findViewById(R.id.btn_right).performClick();
        Activity register = Screens.next(3000);
        assertEquals(LoginOrRegisterActivity.class, register.getClass());
        String code = code(sms(1));
        // Types "1000" unless the real code is "1000", so the typed code always differs from the
        // one sent.
        type(register, R.id.et_login_or_register_code, "1000".equals(code) ? "1001" : "1000");
        register.findViewById(R.id.btn_login_or_regishter_finish).performClick();
        Screens.assertToast(app.getString(R.string.validate_code_error_hint));
        type(register, R.id.et_login_or_register_code, code);
        register.findViewById(R.id.btn_login_or_regishter_finish).performClick();
        assertEquals(IndexTabActivity.class, Screens.next(5000).getClass());
        // Exactly one row for the number shows that registering created the user once.
        assertEquals(1, backend.backend.count("users", "mobile", "13912340000"));
    }

    /**
     * Backend user 1103 has no name, so a successful password login leads to ImproveInfoActivity.
     * An empty nickname is refused there, and the saved name and birthday reach the backend.
     */
    @Test
    public void aUserWithoutANameIsAskedToImproveTheInfoAfterThePasswordLogin() throws Exception {
        Activity login = Screens.open(new Intent(app, LoginActivity.class));
        assertEquals(app.getString(R.string.login_success), passwordLogin(login, "13800001103", "abc123"));
        Activity improve = Screens.next(3000);
        assertEquals(ImproveInfoActivity.class, improve.getClass());
        improve.findViewById(R.id.btn_title_white_bg).performClick();
        Screens.assertToast("请输入昵称");
        type(improve, R.id.et_user_info_name, "新朋友");
        type(improve, R.id.et_user_info_birthday, "1990-05-01");
        improve.findViewById(R.id.btn_title_white_bg).performClick();
        assertEquals(IndexTabActivity.class, Screens.next(5000).getClass());
        JSONObject user = backend.backend.find("users", "uid", "1103");
        assertEquals("新朋友", user.getString("uname"));
        assertEquals("1990-05-01", user.getString("newbirthday"));
    }

    // ---- recover the password ----

    @Test
    public void aRecoveredPasswordLogsInAndTheOldOneNoLongerDoes() throws Exception {
        // Recovery first refuses a number with no account. It then checks the code against the
        // number it was sent to: the right code with a different number starts no screen.
        // Mismatched new passwords are refused; afterwards the old password fails and the new one
        // logs in.
        Activity login = Screens.open(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity retrieve = Screens.next(3000);
        assertEquals(RetrievePasswordActivity.class, retrieve.getClass());
        type(retrieve, R.id.edit_mobile, "13911112222");
        retrieve.findViewById(R.id.btn_get_validate_code).performClick();
        Screens.assertToast(app.getString(R.string.mobile_not_register_hint));
        type(retrieve, R.id.edit_mobile, "13800000001");
        retrieve.findViewById(R.id.btn_get_validate_code).performClick();
        String code = code(sms(1));
        type(retrieve, R.id.edit_validate_code, "1000".equals(code) ? "1001" : "1000");
        retrieve.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.validate_code_error_hint));
        type(retrieve, R.id.edit_validate_code, code);
        type(retrieve, R.id.edit_mobile, "13800000002");
        retrieve.findViewById(R.id.btn_right).performClick();
        assertNull(shadowOf(retrieve).getNextStartedActivity());
        type(retrieve, R.id.edit_mobile, "13800000001");
        retrieve.findViewById(R.id.btn_right).performClick();
        Activity reset = Screens.next(3000);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        type(reset, R.id.edit_password, "newpass1");
        type(reset, R.id.edit_confirm_password, "newpass2");
        reset.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.two_password_not_match_hint));
        type(reset, R.id.edit_confirm_password, "newpass1");
        reset.findViewById(R.id.btn_right).performClick();
        assertEquals(LoginMainActivity.class, Screens.next(5000).getClass());

        Activity again = Screens.open(new Intent(app, LoginActivity.class));
        assertEquals(app.getString(R.string.account_or_password_error_tip), passwordLogin(again, "13800000001", "123456"));
        assertEquals(app.getString(R.string.login_success), passwordLogin(again, "13800000001", "newpass1"));
    }

    // ---- account settings ----

    @Test
    public void changingThePasswordNeedsTheOriginalOneAndLogsOut() throws Exception {
        // A wrong original password is refused. The right one saves the new password, logs out and
        // returns to LoginMainActivity.
        Activity settings = settingsFrom(Screens.home(backend.backend, "1"));
        settings.findViewById(R.id.relative_password_manager).performClick();
        Activity modify = Screens.next(3000);
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        type(modify, R.id.edit_original_password, "111111");
        type(modify, R.id.edit_new_password, "abc1234");
        type(modify, R.id.edit_confirm_new_password, "abc1234");
        modify.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.input_original_error_hint));
        type(modify, R.id.edit_original_password, "123456");
        modify.findViewById(R.id.btn_right).performClick();
        assertEquals(LoginMainActivity.class, Screens.next(5000).getClass());
        Screens.assertToast(app.getString(R.string.update_pwd_success_hint));
        assertEquals("abc1234", backend.backend.find("users", "uid", "1").getString("password"));
        assertFalse(UserInfoKeeper.isLogin(app));
    }

    /**
     * User 1101 has no mobile, so password management is refused until one is bound. A number that
     * already has an account gets a dialog, while a fresh number gets a code. After binding,
     * settings reopened from the same home screen show the number, and password management opens
     * SetPasswordActivity, which asks for no old password.
     */
    @Test
    public void aThirdPartyUserBindsAMobileThenSetsAPassword() throws Exception {
        Activity home = Screens.home(backend.backend, "1101");
        Activity settings = settingsFrom(home);
        settings.findViewById(R.id.relative_password_manager).performClick();
        Screens.assertToast(app.getString(R.string.not_bind_mobile_hint));
        settings.findViewById(R.id.relative_mobile_bind).performClick();
        Activity bind = Screens.next(3000);
        assertEquals(BindMobileActivity.class, bind.getClass());
        type(bind, R.id.edit_mobile, "13800000002");
        bind.findViewById(R.id.btn_get_validate_code).performClick();
        assertTrue(waitForDialogText(app.getString(R.string.mobile_has_registered_hint)));
        type(bind, R.id.edit_mobile, "13922223333");
        bind.findViewById(R.id.btn_get_validate_code).performClick();
        type(bind, R.id.edit_validate_code, code(sms(1)));
        bind.findViewById(R.id.btn_submit).performClick();
        assertTrue(waitForDialogText("成功绑定手机号13922223333"));
        assertEquals("13922223333", backend.backend.find("users", "uid", "1101").getString("mobile"));

        settings = settingsFrom(home);
        assertTrue(Screens.texts(settings).contains("13922223333"));
        settings.findViewById(R.id.relative_password_manager).performClick();
        Activity set = Screens.next(3000);
        assertEquals(SetPasswordActivity.class, set.getClass());
        type(set, R.id.edit_password, "abc123");
        type(set, R.id.edit_confirm_password, "abc123");
        set.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.set_pwd_success));
        assertEquals("abc123", backend.backend.find("users", "uid", "1101").getString("password"));
    }

    /**
     * Requesting a code for the current number is refused. After a code goes to the new number,
     * submitting it with yet another number fails, so the code is tied to its number. The right
     * pair logs out and saves the new mobile.
     */
    @Test
    public void changingTheMobileNeedsANewNumberAndItsCode() throws Exception {
        Activity settings = settingsFrom(Screens.home(backend.backend, "1"));
        settings.findViewById(R.id.relative_mobile_bind).performClick();
        Activity modify = Screens.next(3000);
        assertEquals(ModifyMobileActivity.class, modify.getClass());
        type(modify, R.id.edit_mobile, "13800000001");
        modify.findViewById(R.id.btn_get_validate_code).performClick();
        Screens.assertToast("您输入的手机号没有任何变化");
        type(modify, R.id.edit_mobile, "13933334444");
        modify.findViewById(R.id.btn_get_validate_code).performClick();
        type(modify, R.id.edit_validate_code, code(sms(1)));
        type(modify, R.id.edit_mobile, "13955556666");
        modify.findViewById(R.id.btn_change).performClick();
        Screens.assertToast(app.getString(R.string.validate_code_error_hint));
        type(modify, R.id.edit_mobile, "13933334444");
        modify.findViewById(R.id.btn_change).performClick();
        assertEquals(LoginMainActivity.class, Screens.next(5000).getClass());
        Screens.assertToast("手机号更换成功,请重新登录!");
        assertEquals("13933334444", backend.backend.find("users", "uid", "1").getString("mobile"));
    }

    @Test
    public void bindingAnAccountIsCancelledUntilTheThirdPartyCompletes() throws Exception {
        // With the outcome reset to CANCEL, the QQ row reports a cancel. With COMPLETE, the bind
        // screen shows the QQ nickname within 3 s along with a success toast.
        Activity settings = settingsFrom(Screens.home(backend.backend, "1"));
        settings.findViewById(R.id.relative_account_bind).performClick();
        Activity bind = Screens.next(3000);
        assertEquals(BindAccountActivity.class, bind.getClass());
        bind.findViewById(R.id.layout_qq).performClick();
        Screens.assertToast(app.getString(R.string.bind_canceled));
        ShareSDK.setOutcome(ShareSDK.COMPLETE, "qq-openid-1", "小美的QQ", "", "f");
        bind.findViewById(R.id.layout_qq).performClick();
        assertTrue(Screens.waitForText(bind, "小美的QQ", 3000));
        Screens.assertToast(app.getString(R.string.bind_success));
        // The task row may arrive after the success toast, so this polls up to 30 × 100 ms. It
        // then expects exactly one row of type "3" for user 1.
        for (int wait = 0; wait < 30 && backend.backend.count("user_tasks", "uid", "1", "type", "3") == 0; wait++) {
            Screens.settle(100);
        }
        assertEquals(1, backend.backend.count("user_tasks", "uid", "1", "type", "3"));
    }

    @Test
    public void thePushSwitchesAreKept() throws Exception {
        // Turning on the reply switch and saving writes the push_settings row. Opening the screen
        // again from the same settings shows reply on and order off, so the values are read back
        // rather than left on screen.
        Activity home = Screens.home(backend.backend, "1");
        Activity settings = settingsFrom(home);
        settings.findViewById(R.id.rl_setting_system_push).performClick();
        Activity push = Screens.next(3000);
        assertEquals(PushSettingActivity.class, push.getClass());
        CompoundButton reply = (CompoundButton) push.findViewById(R.id.sbtn_push_setting_reply);
        assertFalse(reply.isChecked());
        reply.performClick();
        push.findViewById(R.id.btn_right).performClick();
        Screens.assertToast("保存成功");
        JSONObject kept = backend.backend.find("push_settings", "uid", "1");
        assertEquals("0", kept.getString("hosPrompt"));
        assertEquals("1", kept.getString("hosSubscribe"));

        settings.findViewById(R.id.rl_setting_system_push).performClick();
        Activity again = Screens.next(3000);
        assertTrue(((CompoundButton) again.findViewById(R.id.sbtn_push_setting_reply)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.sbtn_push_setting_order)).isChecked());
    }

    @Test
    public void theVersionCheckSaysCurrentUntilTheStandInHasANewerVersion() throws Exception {
        // With no version row, the check reports the latest version. Once a "1_1" row is added,
        // the dialog shows the update text with each "|" turned into a line break, and its
        // positive button opens the download address through an ACTION_VIEW intent. The settings
        // entry runs the same check, and the terms screen loads a page whose query carries the
        // appwaring action.
        Activity settings = settingsFrom(Screens.home(backend.backend, "1"));
        settings.findViewById(R.id.relative_about_app).performClick();
        Activity about = Screens.next(3000);
        assertEquals(AboutActivity.class, about.getClass());
        about.findViewById(R.id.tv_check_update).performClick();
        Screens.assertToast(app.getString(R.string.the_latest_version_hint));

        backend.backend.table("versions").put(new JSONObject().put("version", "1_1").put("update_content", "修复若干问题|新增预约提醒")
                .put("download_url", "http://download.example/app-1.1.apk").put("force", "0"));
        about.findViewById(R.id.tv_check_update).performClick();
        assertTrue(waitForDialogText("修复若干问题\n新增预约提醒"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.find_new_version)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example/app-1.1.apk", download.getDataString());

        settings.findViewById(R.id.relative_check_update).performClick();
        assertTrue(waitForDialogText("修复若干问题\n新增预约提醒"));
        settings.findViewById(R.id.relative_service_protocal).performClick();
        Activity terms = Screens.next(3000);
        assertEquals(ServiceTermsActivity.class, terms.getClass());
        String url = shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_view_content)).getLastLoadedUrl();
        assertTrue(url, url.contains("mod=Login&act=appwaring"));
    }

    @Test
    public void feedbackNeedsTextAndAContactAndIsKept() throws Exception {
        // The checks run in order: empty text, then a missing contact, then the QQ number "123",
        // which the screen rejects. "12345678" passes, and the feedback row keeps the user id and
        // the contact.
        Activity settings = settingsFrom(Screens.home(backend.backend, "1"));
        settings.findViewById(R.id.relative_idea_feedback).performClick();
        Activity feedback = Screens.next(3000);
        assertEquals(IdeaFeedbackActivity.class, feedback.getClass());
        feedback.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.idea_feedback_null_hint));
        type(feedback, R.id.edit_idea, "希望增加夜间模式");
        feedback.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.idea_feedback_contact_mode_null_hint));
        type(feedback, R.id.edit_qq, "123");
        feedback.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.input_qq_error_hint));
        type(feedback, R.id.edit_qq, "12345678");
        feedback.findViewById(R.id.btn_right).performClick();
        Screens.assertToast(app.getString(R.string.idea_feedback_success));
        JSONObject kept = backend.backend.find("feedbacks", "note", "希望增加夜间模式");
        assertEquals("1", kept.getString("uid"));
        assertEquals("12345678", kept.getString("qq"));
    }

    @Test
    public void anInviteCodeMustBeAnotherUsersAndIsKept() throws Exception {
        // Waiting for the user's name on the me tab makes sure the profile has loaded before the
        // invite entry is clicked. An empty code is refused on screen, the first code gets
        // submit_failed, and the accepted code stores inviter "1201" on user 1.
        Activity home = Screens.home(backend.backend, "1");
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        assertTrue(Screens.waitForText(home, "小美", 5000));
        home.findViewById(R.id.relative_write_invite_code).performClick();
        Activity invite = Screens.next(3000);
        assertEquals(WriteInviteCodeActivity.class, invite.getClass());
        invite.findViewById(R.id.btn_title_white_bg).performClick();
        Screens.assertToast("请输入邀请码");
        type(invite, R.id.et_write_invite_code_content, "MH10001");
        invite.findViewById(R.id.btn_title_white_bg).performClick();
        Screens.assertToast(app.getString(R.string.submit_failed));
        type(invite, R.id.et_write_invite_code_content, "MH11201");
        invite.findViewById(R.id.btn_title_white_bg).performClick();
        Screens.assertToast("邀请码提交成功");
        assertEquals("1201", backend.backend.find("users", "uid", "1").getString("inviter"));
    }

    // ---- helpers ----

    private Activity launch() throws Exception {
        // Starts the splash as the launcher would and returns whatever screen it routes to within
        // 8 s. The route depends on the backend and device state set up beforehand.
        Screens.open(new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class));
        return Screens.next(8000);
    }

    /** The home screen's "me" tab, then its settings entry. */
    private Activity settingsFrom(Activity home) throws Exception {
        // The 300 ms settle lets the me tab show before its settings entry is clicked.
        home.findViewById(R.id.fl_index_bottom_home).performClick();
        Screens.settle(300);
        home.findViewById(R.id.relative_system_settings).performClick();
        Activity settings = Screens.next(3000);
        assertEquals(SettingsActivity.class, settings.getClass());
        return settings;
    }

    /**
     * Replaces the whole field text without key events; the tests use this to correct a field they
     * filled before.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String passwordLogin(Activity login, String mobile, String password) throws Exception {
        type(login, R.id.edit_user_name, mobile);
        type(login, R.id.edit_password, password);
        // Clearing the toast record first means only a toast caused by this click is returned.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // Polls up to 50 × 100 ms, and returns null if no toast appears.
        for (int wait = 0; wait < 50 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Screens.settle(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The n-th message the stand-in sent (an SMS or a voice call), waiting for it. */
    private String sms(int n) throws Exception {
        // n is 1-based. If fewer than n messages arrive within about 5 s, get throws and the test
        // fails.
        for (int wait = 0; wait < 50 && backend.backend.outbox.size() < n; wait++) {
            Screens.settle(100);
        }
        return backend.backend.outbox.get(n - 1);
    }

    private static String code(String sms) {
        // The code is the last four characters, so a message ending "验证码 4821" gives "4821". A
        // message shorter than four characters throws.
        return sms.substring(sms.length() - 4);
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Taps a row of a list in a window, as a person would. */
    private static void clickRow(ListView list, int position) {
        // Builds the row from the adapter with no recycled view instead of finding a laid-out
        // child. It then clicks the name view inside the row, so that view's own click listener
        // handles the tap.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.tv_text_name).performClick();
    }

    private static void clickDialog(int button) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The 100 ms settle lets the dialog's button handler run before the caller checks the
        // result.
        Screens.settle(100);
    }

    private static boolean waitForDialogText(String text) throws Exception {
        for (int wait = 0; wait < 50; wait++) {
            Dialog d = ShadowDialog.getLatestDialog();
            // contains matches a whole trimmed text, not a substring, and only the latest dialog
            // counts while it is showing. The loop tries up to 50 times, 100 ms apart.
            if (d != null && d.isShowing() && texts(d).contains(text)) {
                return true;
            }
            Screens.settle(100);
        }
        return false;
    }

    private static java.util.List<String> texts(Dialog d) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Walks the view tree depth first. Buttons are collected too, because Button extends TextView.
     */
    private static void collect(View v, java.util.List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
