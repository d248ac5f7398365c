/*
 * Drives the account screens end to end under Robolectric through StandIn and the account and
 * alarm endpoints: log in, registration and password reset with SMS codes, password change, the
 * profile, the push switch, log out, forced log out and the update check. Tests type into fields
 * by id and tap through the main looper. They wait with StandIn.waitUntil wherever the result
 * comes later than the tap. Many tests log in first so the "userinfo" preferences hold a token for
 * the screens that follow, and each test that changes a password uses its own phone number.
 */
package com.solvivo.qianliyan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.solvivo.qianliyan.activity.user.ForgotPasswordActivity;
import com.solvivo.qianliyan.activity.user.MyProfileActivity;
import com.solvivo.qianliyan.activity.user.SettingActivity;
import com.solvivo.qianliyan.activity.user.UpdatePasswordActivity;
import com.solvivo.qianliyan.activity.user.UserRegisterActivity;
import com.solvivo.qianliyan.activity.user.VerificationCodeActivity;
import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.AlertSoapObject;
import com.solvivo.qianliyan.utils.VersionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs (J3-J8, J14) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Base address for requests sent straight to the account endpoints, used to check the server's
     * side after a session changes.
     */
    private static final String API = "https://api.example:8016";

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class, so state left by one test can remain for the
        // next.
        StandIn.start();
    }

    private static SharedPreferences prefs() {
        // The same "userinfo" store that the login screen writes and TokenProvide reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the main looper run (ButterKnife takes the next tap, a dialog button acts, only then). */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Taps the view and returns the text of the toast it leads to. */
    private static String tapForToast(Activity a, int id) throws InterruptedException {
        // Waiting for the toast count to rise tells a new toast from an earlier one with the same
        // text.
        int before = ShadowToast.shownToastCount();
        tap(a, id);
        StandIn.waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on the login screen; it is finishing when the log in worked. */
    private static LoginActivity logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        // The toast is awaited but not checked; callers judge the result by isFinishing or by the
        // latest toast.
        tapForToast(login, R.id.btnlogin);
        return login;
    }

    /** The next activity the screen started with this class name or action, skipping others. */
    private static Intent started(Activity from, String what) {
        // Each getNextStartedActivity call consumes one intent, so an intent skipped here cannot
        // be found by a later call.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Matches an action for implicit intents such as ACTION_VIEW, or a component class
            // name; && binds tighter than ||, so a null component is never dereferenced.
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Sends a request to the stand-in straight, as another client would, and returns the reply text. */
    private static String reply(Request.Builder request) {
        // A new default OkHttpClient with no app session, so the reply shows the server's own
        // view; try-with-resources closes the response.
        try (okhttp3.Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return r.body().string();
        } catch (IOException e) {
            // A network error becomes the reply text, so a polling check gets a string that fails
            // its match instead of an exception.
            return e.toString();
        }
    }

    @Test
    public void logInWithGoodAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("Wrong9999");
        login.findViewById(R.id.btnlogin).performClick();
        // The latest toast is null until the first toast of this test, so waiting for any toast is
        // enough here.
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login opens no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        tap(login, R.id.passwordShow);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.password)).getInputType());
        ((EditText) login.findViewById(R.id.password)).setText("Demo1234");
        login.findViewById(R.id.btnlogin).performClick();
        // Success shows as the login screen finishing; then the main-screen intent, the stored
        // token and the phone from the reply are checked.
        StandIn.waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(QianLiYanActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals("13800000001", prefs.getString("phone", ""));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.editText1, "13900000001");
        // The send-code toast is checked first, and the code is read from StandIn once it has one
        // for this number.
        assertEquals("验证码已发送", tapForToast(register, R.id.codebutton));
        StandIn.waitUntil(() -> StandIn.smsCode("13900000001") != null);
        type(register, R.id.editText2, StandIn.smsCode("13900000001"));
        type(register, R.id.editText3, "Reg12345");
        ((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
        assertEquals("注册成功", tapForToast(register, R.id.okbutton));
        assertTrue(register.isFinishing());
        // The new account must then log in with the password it registered.
        assertTrue(logIn("13900000001", "Reg12345").isFinishing());
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();
        type(verify, R.id.editText1, "13800000003");
        assertEquals("验证码已发送", tapForToast(verify, R.id.codebutton));
        StandIn.waitUntil(() -> StandIn.smsCode("13800000003") != null);
        type(verify, R.id.editText2, StandIn.smsCode("13800000003"));
        // The toast is not checked. The test follows the intent the screen started and builds the
        // reset screen from it, so that screen gets whatever the verify screen put in it.
        tapForToast(verify, R.id.okbutton);
        Intent next = started(verify, ForgotPasswordActivity.class.getName());
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        type(reset, R.id.editText1, "Forgot123");
        type(reset, R.id.editText2, "Forgot123");
        assertEquals("密码设置成功，请重新登录", tapForToast(reset, R.id.okbutton));
        StandIn.waitUntil(reset::isFinishing); // the screen posts its toast before it opens the login screen
        assertNotNull(started(reset, LoginActivity.class.getName()));
        logIn("13800000003", "Account33");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast()); // the server refuses the old one
        assertTrue(logIn("13800000003", "Forgot123").isFinishing());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        // Logging in first leaves a stored token for the screen that follows; this login's result
        // is not asserted.
        logIn("13800000004", "Account44");
        UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(change, R.id.editText1, "Account44");
        type(change, R.id.editText2, "Changed456");
        type(change, R.id.editText3, "Changed456");
        assertEquals("密码修改成功", tapForToast(change, R.id.okbutton));
        assertTrue(change.isFinishing());
        assertTrue(logIn("13800000004", "Changed456").isFinishing());
    }

    @Test
    public void profileFromTheMeTabShowsTheUserAndOpensChangePassword() throws Exception {
        logIn("13800000002", "Viewer123");
        QianLiYanActivity main = Robolectric.buildActivity(QianLiYanActivity.class).setup().get();
        // Opens the Me tab, whose edit button starts the profile screen.
        tap(main, R.id.ll_mine);
        tap(main, R.id.edit);
        Intent open = started(main, MyProfileActivity.class.getName());
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, open).setup().get();
        // The profile shows the number that logged in.
        assertEquals("13800000002", ((TextView) profile.findViewById(R.id.account)).getText().toString());
        profile.findViewById(R.id.profile_password).performClick();
        assertNotNull(started(profile, UpdatePasswordActivity.class.getName()));
    }

    @Test
    public void settingsPushSwitchUsesTheStoredClientIdAndLogOutEndsTheSession() throws Exception {
        logIn("13800000001", "Demo1234");
        // The push client id stored at login must be present, since the alarm service is asked
        // about it below.
        String clientId = prefs().getString("ClientId", "");
        String token = prefs().getString("token", "");
        assertFalse(clientId.isEmpty());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch push = settings.findViewById(R.id.push_switch_button);
        // The switch turns on some time after the screen opens, so the test waits for that before
        // tapping it off.
        StandIn.waitUntil(push::isChecked);
        assertTrue(push.isChecked());
        tap(settings, R.id.push_switch_button);
        // Asks the alarm service directly with AlertSoapObject operation 17 and the client id,
        // polling until the result reads {"data":"0"}, the value expected once the switch is off.
        String get = new AlertSoapObject(17, "{\"PushUserId\":\"" + clientId + "\"}").toQueryString();
        Request.Builder read = new Request.Builder().url("https://alarm.example:8013/AlarmService.asmx")
                .post(RequestBody.create(AlertSoapObject.SOAP_XML, get));
        StandIn.waitUntil(() -> new AlertBaseModel(reply(read)).resultStr.equals("{\"data\":\"0\"}"));
        assertEquals("{\"data\":\"0\"}", new AlertBaseModel(reply(read)).resultStr);

        tap(settings, R.id.logoutbutton);
        // Confirms log out in the dialog; the positive button goes through tap so its action runs.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(settings.isFinishing());
        assertNotNull(started(settings, LoginActivity.class.getName()));
        assertEquals("", prefs().getString("token", null));
        // The old token, sent as the sessionId header, must now be refused; the test polls until
        // the reply holds code 999.
        Request.Builder tree = new Request.Builder().url(API + "/app/assign/agent/tree").header("sessionId", token);
        StandIn.waitUntil(() -> reply(tree).contains("\"code\":999"));
        assertTrue(reply(tree).contains("\"code\":999"));
    }

    @Test
    public void mainScreenShowsTheUpdateDialogForTheServersNewerVersion() throws Exception {
        logIn("13800000001", "Demo1234");
        QianLiYanActivity main = Robolectric.buildActivity(QianLiYanActivity.class).setup().get();
        // The update dialog appears only after the version check answers, so the test waits for an
        // AlertDialog.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title names the server's version, 1.0.1.
        assertEquals("发现新版本(1.0.1)", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button opens the download address with an ACTION_VIEW intent.
        assertEquals("http://www.help.example/app.apk", started(main, Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void updateIsNeededOnlyWhenTheServersVersionIsNewer() {
        // True only when the first version is newer than the second. Parts compare as numbers, so
        // 1.0.10 beats 1.0.9 though it sorts lower as text; equal or older gives false.
        assertTrue(VersionUtil.isNeedUpdate("1.0.10", "1.0.9"));
        assertFalse(VersionUtil.isNeedUpdate("1.0.0", "1.0.0"));
        assertFalse(VersionUtil.isNeedUpdate("1.0.0", "1.0.1"));
    }

    @Test
    public void mainScreenLogsOutWhenTheAccountLoggedInElsewhere() throws Exception {
        logIn("13800000002", "Viewer123");
        // Logging in again straight to the server with the same account makes the app's stored
        // token out of date.
        reply(new Request.Builder().url(API + "/app/user/login")
                .post(new FormBody.Builder().add("username", "13800000002").add("password", "Viewer123").build()));
        QianLiYanActivity main = Robolectric.buildActivity(QianLiYanActivity.class).setup().get();
        // On opening, the main screen must notice the replaced session: this toast, a cleared
        // token and a started login screen show the forced log out.
        StandIn.waitUntil(() -> "帐号已在别处登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("帐号已在别处登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("token", null));
        assertNotNull(started(main, LoginActivity.class.getName()));
    }

    /** Fills editText1..3, taps OK and returns the toast: the first input check that fails. */
    private static String okWith(Activity a, String first, String second, String third) {
        type(a, R.id.editText1, first);
        type(a, R.id.editText2, second);
        type(a, R.id.editText3, third);
        // There is no wait, because each case fails a local check before any request, so its toast
        // is already shown once the looper is idle.
        tap(a, R.id.okbutton);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerAndChangePasswordCheckLengthsAndPattern() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // The agreement box is checked before anything else, so left unchecked it fails even with
        // valid input.
        assertEquals("请同意云南星河用户协议", okWith(register, "13900000002", "123456", "Abcd1234"));
        ((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
        // Each later case breaks one field: a 10-digit number, a 5-digit code, a 7-character
        // password, then 8 characters with no upper case.
        assertEquals("请输入正确手机号", okWith(register, "1390000000", "123456", "Abcd1234"));
        assertEquals("请输入正确验证码", okWith(register, "13900000002", "12345", "Abcd1234"));
        assertEquals("密码不能少于8位", okWith(register, "13900000002", "123456", "Abcd123"));
        assertEquals("密码须包含大小写字母和数字", okWith(register, "13900000002", "123456", "abcd1234"));

        UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // The change screen checks the old password's length, then the new one's, then the confirm
        // length, the pattern and last that both new entries match.
        assertEquals("请输入原来密码", okWith(change, "Demo1", "Abcd1234", "Abcd1234"));
        assertEquals("请输入新密码", okWith(change, "Demo1234", "Abc12", "Abcd1234"));
        assertEquals("密码不能少于8位", okWith(change, "Demo1234", "Abcd1234", "Abcd123"));
        assertEquals("密码须包含大小写字母和数字", okWith(change, "Demo1234", "ABCD1234", "ABCD1234"));
        assertEquals("两次输入新密码不一致", okWith(change, "Demo1234", "Abcd1234", "Abcd12345"));
    }
}
