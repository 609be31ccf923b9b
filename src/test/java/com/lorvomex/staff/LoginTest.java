package com.lorvomex.staff;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.lorvomex.staff.activity.LoginActivity;
import com.lorvomex.staff.activity.MainActivity;
import com.lorvomex.staff.utils.PreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public Backend backend = new Backend();

    private PreferencesHelper prefs() {
        return PreferencesHelper.getInstance(RuntimeEnvironment.getApplication(), PreferencesHelper.fileName);
    }

    @Test
    public void launcherShowsTheLoginForm() {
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
        ((EditText) activity.findViewById(R.id.phone_et)).setText(Backend.STAFF_PHONE);
        TextView getCode = activity.findViewById(R.id.get_vertification_code_tv);
        getCode.performClick();
        Backend.waitFor(() -> backend.server.lastCode(Backend.STAFF_PHONE) != null && !getCode.isClickable());
        TextView countdown = activity.findViewById(R.id.login_countdown_code_tv);
        assertEquals(View.VISIBLE, countdown.getVisibility());

        ((EditText) activity.findViewById(R.id.verifi_code_et)).setText(backend.server.lastCode(Backend.STAFF_PHONE));
        ((EditText) activity.findViewById(R.id.chanel_id_et)).setText(Backend.STAFF_COMPANY.toLowerCase());
        activity.findViewById(R.id.phone_login_tv).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("sp_login_status", false));
        assertEquals(Backend.STAFF_PHONE, prefs().getString("sp_login_user_phone", ""));
    }

    @Test
    public void storedLoginGoesStraightToHome() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
