/*
 * Tests the home screen and what it leads to: profile, performance and star grids, the big-client
 * layout, the update dialog, avatar capture and upload, the storage-permission route through
 * system settings, tile navigation, the H5 pages and their back history, settings with logout, and
 * double-back exit. The Backend rule runs the server and logs in, and serveVersion swaps in a
 * server built from an edited seed kept in a TemporaryFolder. Dialogs are found by the views they
 * contain rather than by their order.
 */
package com.lorvomex.staff;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvomex.staff.activity.ActivePromotionActivity;
import com.lorvomex.staff.activity.CardChooseActivity;
import com.lorvomex.staff.activity.CompleteDetectActivity;
import com.lorvomex.staff.activity.H5Activity;
import com.lorvomex.staff.activity.MainActivity;
import com.lorvomex.staff.activity.MyAccountActivity;
import com.lorvomex.staff.activity.ReserveDetectActivity;
import com.lorvomex.staff.activity.SettingActivity;
import com.lorvomex.staff.activity.WaitDetectActivity;
import com.lorvomex.staff.bean.UserPerforBean;
import com.lorvomex.staff.http.AppStorage;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.concurrent.TimeUnit;

import backend.StaffServer;

import static com.lorvomex.staff.Backend.prefs;
import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public Backend backend = new Backend();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A single key-down event is sent, and the looper is idled so that back handling and any toast
     * run before the caller checks.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first recorded dialog that contains the view, or null. Recorded dialogs can
     * include ones no longer showing, which the avatar test relies on.
     */
    private static Dialog shownDialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** Restarts the server from the seed with another android version block. */
    private void serveVersion(String code, String force) throws IOException {
        // The seed is read fresh on every call, and only version.android is changed. The old
        // server is stopped and the new one starts on port 0, which picks any free port, so
        // staff.server is pointed at its URL. Only activities built afterwards see the new server.
        JsonObject seed;
        try (Reader in = new FileReader(StaffServer.DEFAULT_SEED)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        JsonObject android = seed.getAsJsonObject("version").getAsJsonObject("android");
        android.addProperty("versioncode", code);
        android.addProperty("versionname", "1.0.1");
        android.addProperty("is_forceupdate", force);
        File file = folder.newFile();
        try (Writer out = new FileWriter(file)) {
            out.write(seed.toString());
        }
        backend.server.stop();
        backend.server = StaffServer.start(0, file.getPath());
        System.setProperty("staff.server", backend.url("/"));
    }

    @Test
    public void homeShowsProfilePerformanceAndStars() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        MainActivity activity = home();
        assertEquals("检测员", text(activity, R.id.user_type_tv));
        assertEquals("张检测", text(activity, R.id.user_name_tv));
        assertEquals("持证二手车鉴定评估师", text(activity, R.id.user_describe_tv));
        assertEquals(activity.getString(R.string.partner_str) + "P1001", text(activity, R.id.user_frend_id_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.active_promi_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_commi_tv).getVisibility());

        GridView grid = activity.findViewById(R.id.main_gridview);
        GridView stars = activity.findViewById(R.id.user_level_gv);
        // Both grids are filled asynchronously from the server.
        Backend.waitFor(() -> grid.getAdapter() != null && stars.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        UserPerforBean.PerformanceBean first = (UserPerforBean.PerformanceBean) grid.getAdapter().getItem(0);
        assertEquals("本月预约", first.name);
        // The star grid is expected to hold exactly three entries: "0", "0" and "1".
        assertEquals("0", stars.getAdapter().getItem(0));
        assertEquals("0", stars.getAdapter().getItem(1));
        assertEquals("1", stars.getAdapter().getItem(2));
        assertEquals(3, stars.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_level_tv).getVisibility());
    }

    @Test
    public void bigClientHomeHidesTwoTilesAndPadsTheGrid() {
        backend.loginAs(Backend.BIG_CLIENT_PHONE, Backend.BIG_CLIENT_COMPANY);
        MainActivity activity = home();
        assertEquals(View.GONE, activity.findViewById(R.id.active_promi_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.my_commi_tv).getVisibility());
        // With the promotion and commission tiles gone, each tile row is expected to have a weight
        // sum of 3.
        assertEquals(3f, ((LinearLayout) activity.findViewById(R.id.content_top_layout)).getWeightSum(), 0f);
        assertEquals(3f, ((LinearLayout) activity.findViewById(R.id.content_bottom_layout)).getWeightSum(), 0f);

        GridView grid = activity.findViewById(R.id.main_gridview);
        Backend.waitFor(() -> grid.getAdapter() != null);
        // five figures for a big client (is_bigcom=1), padded to six
        assertEquals(6, grid.getAdapter().getCount());
        UserPerforBean.PerformanceBean last = (UserPerforBean.PerformanceBean) grid.getAdapter().getItem(5);
        assertEquals("", last.name);
        assertEquals("", last.count);
        // The level label is INVISIBLE rather than GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.user_level_tv).getVisibility());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws IOException {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        GridView grid = home().findViewById(R.id.main_gridview);
        Backend.waitFor(() -> grid.getAdapter() != null);
        // The absence of a dialog cannot be waited for, so the looper is pumped for half a second
        // of wall-clock time to give the version check with the default seed a chance to answer.
        // No dialog may appear.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(shownDialogWith(R.id.new_version_tv));

        // Version code "2" with is_forceupdate "0" shows the dialog with the version name appended
        // on a new line, and back dismisses it.
        serveVersion("2", "0");
        MainActivity activity = home();
        Backend.waitFor(() -> shownDialogWith(R.id.new_version_tv) != null);
        Dialog dialog = shownDialogWith(R.id.new_version_tv);
        assertEquals(activity.getString(R.string.find_new_version_str) + "\nV1.0.1",
                ((TextView) dialog.findViewById(R.id.new_version_tv)).getText().toString());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        // Clearing the recorded dialogs makes the next lookup find the forced dialog instead of
        // the one just dismissed.
        ShadowDialog.reset();
        serveVersion("2", "1");
        home();
        Backend.waitFor(() -> shownDialogWith(R.id.new_version_tv) != null);
        Dialog forced = shownDialogWith(R.id.new_version_tv);
        // When the update is forced, back leaves the dialog showing.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void newAvatarIsCroppedCompressedUploadedAndShown() throws Exception {
        Backend.grantCameraAndStorage();
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        MainActivity activity = home();
        tap(activity, R.id.user_avatar_img);
        Dialog chooser = shownDialogWith(R.id.take_photo_tv);
        assertTrue(chooser.isShowing());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.choose_album_tv).getVisibility());
        tap(chooser.findViewById(R.id.take_photo_tv));

        Backend.answerCamera(activity);
        // The upload is complete once the stored image name has the userimage_101_ prefix. By then
        // the progress dialog has been shown and closed, and the chooser has closed as well.
        Backend.waitFor(() -> prefs().getString("sp_login_user_image", "").startsWith("userimage_101_"));
        Dialog progress = shownDialogWith(R.id.upload_progressbar);
        assertNotNull(progress);
        assertFalse(progress.isShowing());
        assertFalse(chooser.isShowing());

        File compressed = new File(AppStorage.ROOT_DIR, "avatar_replace_photo.jpg");
        // The compressed file must be non-empty and at most 51 × 1024 = 52,224 bytes. The server
        // must hold exactly that many bytes under the stored name.
        assertTrue(compressed.length() > 0 && compressed.length() <= 51 * 1024);
        String image = prefs().getString("sp_login_user_image", "");
        assertEquals(compressed.length(), backend.served("/userimage/" + image).length);
        View avatar = activity.findViewById(R.id.user_avatar_img);
        // The avatar's Glide model must become the server URL for the uploaded image.
        Backend.waitFor(() -> Backend.glideModel(avatar).equals(backend.url("/userimage/" + image)));
        Backend.waitForPicture(avatar, R.drawable.avatar_img);
    }

    @Test
    public void refusedStoragePermissionLeadsToTheSettingsPageAndAsksAgain() {
        Application app = RuntimeEnvironment.getApplication();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        MainActivity activity = home();
        tap(activity, R.id.user_avatar_img);
        View takePhoto = shownDialogWith(R.id.take_photo_tv).findViewById(R.id.take_photo_tv);

        // first refusal: the system would explain next time, so no settings dialog yet
        tap(takePhoto);
        // The rationale flag is set after the tap and before the answer, so it is what holds when
        // the denial is handled. With it set to true, no AlertDialog may have been recorded.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof AlertDialog);
        }

        // asking again goes through the rationale; refused for good this time
        tap(takePhoto);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        // With the rationale off, the second denial shows a settings prompt as the latest dialog,
        // and its positive button leads to the permission host.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        tap(settings.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), start.getComponent().getClassName());
        // The permission host opens this app's details page in system settings for a result.
        PermissionActivity settingHost = Robolectric.buildActivity(PermissionActivity.class, start).setup().get();
        ShadowActivity.IntentForResult page = shadowOf(settingHost).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        assertEquals(Uri.parse("package:com.lorvomex.staff"), page.intent.getData());

        // the user allows storage and the camera on the settings page and comes back
        shadowOf(app).grantPermissions(storage, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The settings page returns RESULT_CANCELED, and the flow still goes on to the camera. The
        // flow therefore depends on the permissions now granted, not on the result code.
        shadowOf(settingHost).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }

    /** Runs AndPermission's request screen and answers its request for every permission. */
    private static void answerPermissionRequest(Activity from, int answer) {
        Intent request = shadowOf(from).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        PermissionActivity host = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Every requested permission gets the same answer. The callback is invoked directly
        // because no system prompt exists here, and 200 ms of looper time let the answer reach the
        // activity.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    @Test
    public void eachTileOpensItsScreen() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        MainActivity activity = home();
        // Tiles and screens are paired by index, so the two arrays must keep the same length and
        // order. Each screen is built from the started intent and must not finish itself at once.
        int[] tiles = {R.id.apply_manager_tv, R.id.wait_detect_tv, R.id.complete_order_tv, R.id.active_promi_tv,
                R.id.business_card_tv, R.id.my_commi_tv, R.id.setting_img};
        Class<?>[] screens = {ReserveDetectActivity.class, WaitDetectActivity.class, CompleteDetectActivity.class,
                ActivePromotionActivity.class, CardChooseActivity.class, MyAccountActivity.class,
                SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(activity, tiles[i]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], started).setup().get();
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }

        // With the login info cleared, the settings tile starts nothing.
        prefs().clearLoginInfo();
        tap(activity, R.id.setting_img);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void introductionAndStaffPagesOpenAndBackStepsThroughHistory() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        MainActivity home = home();
        tap(home, R.id.business_instro_tv);
        H5Activity intro = Robolectric.buildActivity(H5Activity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        assertEquals(home.getString(R.string.business_instro_str), text(intro, R.id.h5_title_tv));
        // The title text is set even though the title bar is hidden.
        assertEquals(View.GONE, intro.findViewById(R.id.h5_title_layout).getVisibility());
        android.webkit.WebView web = intro.findViewById(R.id.h5_webview);
        String introUrl = "http://www.staffapp.example/h5/business-introduction/index.html";
        assertEquals(introUrl, shadowOf(web).getLastLoadedUrl());

        tap(home, R.id.staff_info_tv);
        H5Activity staff = Robolectric.buildActivity(H5Activity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        assertEquals(home.getString(R.string.staff_info_str), text(staff, R.id.h5_title_tv));
        assertEquals("http://www.staffapp.example/h5/Employee-counseling/index.html",
                shadowOf((android.webkit.WebView) staff.findViewById(R.id.h5_webview)).getLastLoadedUrl());

        String next = "http://www.staffapp.example/h5/business-introduction/detail.html";
        // A link followed inside the page is loaded in the same WebView. The first back steps back
        // through the WebView history to the intro URL and keeps the activity open. The second
        // back, with no history left, finishes it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        pressBack(intro);
        assertEquals(introUrl, shadowOf(web).getLastLoadedUrl());
        assertFalse(intro.isFinishing());
        pressBack(intro);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void settingsShowProfileBankRowAndLogOut() {
        backend.loginAs(Backend.BIG_CLIENT_PHONE, Backend.BIG_CLIENT_COMPANY);
        // The big-client settings page is built without an intent, and it hides the bank row.
        SettingActivity big = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, big.findViewById(R.id.bank_setting_layout).getVisibility());

        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        MainActivity home = home();
        tap(home, R.id.setting_img);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("张检测", text(settings, R.id.user_nick_name_tv));
        assertEquals("检测员", text(settings, R.id.user_identity_tv));
        assertEquals(Backend.STAFF_PHONE, text(settings, R.id.setting_phone_number_tv));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.bank_setting_layout).getVisibility());
        tap(settings, R.id.bank_setting_layout);
        Intent bank = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.lorvomex.staff.activity.AccountInfoActivity", bank.getComponent().getClassName());
        // The bank row opens AccountInfoActivity with classType 2.
        assertEquals(2, bank.getIntExtra("classType", 0));

        tap(settings, R.id.setting_quit_login_tv);
        // Logout finishes the page and clears the login status and user id.
        assertTrue(settings.isFinishing());
        assertFalse(prefs().getBoolean("sp_login_status", false));
        assertEquals("", prefs().getString("sp_login_user_id", ""));
        Intent quit = shadowOf(settings).getNextStartedActivity();
        // The login screen must start in a new, cleared task. The mask checks these two flags
        // while allowing any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                quit.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Activity login = Robolectric.buildActivity(
                com.lorvomex.staff.activity.LoginActivity.class, quit).setup().get();
        assertFalse(login.isFinishing());
        // The login phone field is empty after logout.
        assertEquals("", text(login, R.id.phone_et));
    }

    @Test
    public void doubleBackLeavesHome() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        MainActivity activity = home();
        pressBack(activity);
        // The first back only shows the exit toast. A second back straight after it finishes home.
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }
}
