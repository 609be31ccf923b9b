/*
 * Robolectric tests of the login screen, each run against the Backend rule's test server and
 * preferences. They cover the launcher entry, a full phone, code and company-code login, a request
 * timeout, skipping the form when a login is already stored, input validation and the double-back
 * exit. Screens are built with setup(), and network replies are awaited with Backend.waitFor
 * rather than assumed to be synchronous.
 */
package com.lorvomex.staff;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.lorvomex.staff.activity.LoginActivity;
import com.lorvomex.staff.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static com.lorvomex.staff.Backend.prefs;
import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A fresh Backend rule per test; loginAs, prefs and server below all go through it.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void launcherShowsTheLoginForm() {
        // The launcher intent must resolve to LoginActivity, and with no stored login the form
        // stays open and starts nothing.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvomex.staff");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.phone_et));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneCodeAndCompanyCodeLogIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phone_et, Backend.STAFF_PHONE);
        TextView getCode = activity.findViewById(R.id.get_vertification_code_tv);
        // The button is disabled right on click and stays disabled once the countdown becomes
        // visible.
        getCode.performClick();
        assertFalse(getCode.isClickable());
        TextView countdown = activity.findViewById(R.id.login_countdown_code_tv);
        Backend.waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        assertFalse(getCode.isClickable());

        // The code comes from the test server's record for this phone, and the company code is
        // lowercased, so login must accept it in either case.
        type(activity, R.id.verifi_code_et, backend.server.lastCode(Backend.STAFF_PHONE));
        type(activity, R.id.chanel_id_et, Backend.STAFF_COMPANY.toLowerCase());
        activity.findViewById(R.id.phone_login_tv).performClick();
        // Login finishes asynchronously, so the asserts wait until the activity is finishing
        // before checking that MainActivity was started and the login was stored.
        Backend.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("sp_login_status", false));
        assertEquals(Backend.STAFF_PHONE, prefs().getString("sp_login_user_phone", ""));
    }

    @Test
    public void aServerThatNeverAnswersTimesOutAndTheCodeCanBeAskedAgain() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.get_vertification_code_tv);
        // The socket binds a loopback port with a backlog of 1 and never accepts, so a request is
        // never answered; the property sends the app's requests there, and the longer wait limit
        // gives the client time to give up.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("staff.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            type(activity, R.id.phone_et, Backend.STAFF_PHONE);
            tap(getCode);
            Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30);
        }
        // The socket is closed by now; the timeout toast must have appeared and the code button
        // must be clickable again.
        assertEquals("连接超时,请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void storedLoginGoesStraightToHome() {
        // With a login already stored, setup() alone finishes the form and forwards to
        // MainActivity.
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badPhoneEmptyCodeAndWrongCodeEachToastAndDoNotLogIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone_et);
        EditText code = activity.findViewById(R.id.verifi_code_et);
        TextView getCode = activity.findViewById(R.id.get_vertification_code_tv);
        View login = activity.findViewById(R.id.phone_login_tv);
        String badPhone = activity.getString(R.string.please_input_correct_phone_str);

        // Ten digits, so the phone is rejected; the phone check runs before the code check,
        // because login with a code present still shows the phone toast.
        phone.setText("1380000000");
        code.setText("123456");
        tap(getCode);
        assertEquals(badPhone, ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isClickable());
        ShadowToast.reset();
        tap(login);
        assertEquals(badPhone, ShadowToast.getTextOfLatestToast());

        phone.setText(Backend.STAFF_PHONE);
        code.setText("");
        tap(login);
        assertEquals(activity.getString(R.string.please_input_vertifi_code_str), ShadowToast.getTextOfLatestToast());

        getCode.performClick();
        Backend.waitFor(() -> backend.server.lastCode(Backend.STAFF_PHONE) != null);
        // Picks a code guaranteed to differ from the server's: "111111" if the real one is
        // "000000", otherwise "000000".
        code.setText(backend.server.lastCode(Backend.STAFF_PHONE).equals("000000") ? "111111" : "000000");
        type(activity, R.id.chanel_id_et, Backend.STAFF_COMPANY);
        login.performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(prefs().getBoolean("sp_login_status", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void doubleBackWithinTwoSecondsLeaves() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Sleeps just past the two-second window, so the next press counts as a first press again
        // and only toasts; the press after it falls inside the window and finishes.
        Thread.sleep(2100);
        ShadowToast.reset();
        activity.dispatchKeyEvent(back);
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }
}
