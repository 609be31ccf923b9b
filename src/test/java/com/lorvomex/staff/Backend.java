/*
 * Test rule and shared helpers for the Robolectric tests. before() resets static caches the app
 * keeps across tests (FileProvider roots, the storage folder's contents, the PreferencesHelper
 * instance), then starts a StaffServer and sets staff.server to its base URL; after() undoes the
 * server side. The instance methods talk to the server through the app's own ApiService to log in,
 * book, create and save reports and read lists, while the static helpers open activities, tap,
 * type, read texts and wait by running the main looper. Login must come first, since bookReport
 * reads the user id that loginAs stores.
 */
package com.lorvomex.staff;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvomex.staff.activity.DetectionCenterActivity;
import com.lorvomex.staff.activity.MainActivity;
import com.lorvomex.staff.activity.MyAccountActivity;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.bean.LoginBean;
import com.lorvomex.staff.http.AppStorage;
import com.lorvomex.staff.http.ApiService;
import com.lorvomex.staff.http.HttpResult;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.utils.PreferencesHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StaffServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test rule: starts the backend stand-in on a free loopback port for each test, points the app at it
 * through the staff.server setting, and stops it afterwards.
 */
public class Backend extends ExternalResource {
    /** Seeded staff: usermark "1", bank details set. */
    public static final String STAFF_PHONE = "13800000001";
    /**
     * Company code paired with STAFF_PHONE, and also with NEW_STAFF_PHONE, when logging in.
     */
    public static final String STAFF_COMPANY = "QD01";
    /** A staff member without stored bank details. */
    public static final String NEW_STAFF_PHONE = "13600000003";
    /** Seeded staff: usermark "4", no bank details. */
    public static final String BIG_CLIENT_PHONE = "13900000002";
    /**
     * Company code paired with BIG_CLIENT_PHONE.
     */
    public static final String BIG_CLIENT_COMPANY = "DK02";

    /**
     * Replaced in every before(); public so tests can reach it, as loginAs does for the last code
     * sent.
     */
    public StaffServer server;

    @Override
    protected void before() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, but every test has a new
        // external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // AppStorage.ROOT_DIR is fixed by the first test that reads it: keep external storage there, emptied.
        File root = new File(AppStorage.ROOT_DIR);
        // The storage root becomes the grandparent of ROOT_DIR, so ROOT_DIR stays inside it: for a
        // ROOT_DIR of a/b/c the root is a.
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().getParentFile().toPath());
        // listFiles gives null when the folder doesn't exist yet, and the loop then does nothing.
        File[] left = root.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        // PreferencesHelper keeps the first test's SharedPreferences in a static instance.
        Field prefs = PreferencesHelper.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        // Nulled so the next getInstance builds a new helper on this test's application.
        prefs.set(null, null);
        server = StaffServer.start(0);
        // Set only once the server runs, because url needs its port.
        System.setProperty("staff.server", url("/"));
    }

    @Override
    protected void after() {
        // Clearing the property keeps a later test from reaching this stopped server's port.
        server.stop();
        System.clearProperty("staff.server");
    }

    public ApiService api() {
        // Goes through the app's singleton client each time, so calls see the same setup the app
        // does.
        return RetrofitClient.getInstance().getApiService();
    }

    /** Logs in through the app's own ApiService and stores the login as LoginActivity does. */
    public LoginBean.DataBean loginAs(String phone, String companyCode) {
        // The server keeps the code it sends; lastCode reads it back so the login can use it.
        api().getVerifyCode(phone).blockingFirst();
        HttpResult<LoginBean> login = api().login(phone, server.lastCode(phone), companyCode).blockingFirst();
        // Cleared before saving so no field of an earlier login survives.
        prefs().clearLoginInfo();
        prefs().saveLoginInfo(login.result);
        return login.result.data;
    }

    /** Books through the server as the booking screen does; returns the order id. */
    public String book(String userId, String phone, String detectorId, String isNewCar) {
        // Fixed time, address and is_bigcom "0"; only the caller's ids, phone and new-car flag
        // vary.
        Map<String, String> booking = new HashMap<>();
        booking.put("userid", userId);
        booking.put("time", "2030-01-02 10:00");
        booking.put("phonenumber", phone);
        booking.put("address", "城东检测中心（建设路88号）");
        booking.put("detectorid", detectorId);
        booking.put("is_newcar", isNewCar);
        booking.put("is_bigcom", "0");
        return api().addOfflineApplication(booking).blockingFirst().result.data.order_id;
    }

    /** The staff's bookings in the list of that state (0 waiting, 1 finished). */
    public List<DetectListDataBean.DataBean> applications(String userId, String state) {
        return api().getOfflineApplications(userId, state).blockingFirst().result.data;
    }

    /** The staff's row for the order in the list of that state, or null. */
    public DetectListDataBean.DataBean application(String userId, String state, String orderId) {
        // Linear scan of the list; orderId is the receiver of equals, so it must not be null.
        for (DetectListDataBean.DataBean row : applications(userId, state)) {
            if (orderId.equals(row.orderid)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Books a used-car inspection for the logged-in staff and creates its report through the server,
     * as the booking screen and the waiting list do. Returns {orderid, reportid}.
     */
    public String[] bookReport() {
        // Empty when nobody has logged in; books with STAFF_PHONE whatever the stored user is, as
        // a used car ("0").
        String userId = prefs().getString("sp_login_user_id", "");
        String orderId = book(userId, STAFF_PHONE, "7", "0");
        // The waiting-list row supplies offlineapplicationid, which creating the report needs.
        DetectListDataBean.DataBean row = application(userId, "0", orderId);
        if (row == null) {
            throw new AssertionError("booking " + orderId + " not in the waiting list");
        }
        return new String[]{orderId, api().createOfflineReport(row.offlineapplicationid).blockingFirst().result.data.reportid};
    }

    /** Logs in as the seeded staff and books a report: {orderid, reportid, userid}. */
    public String[] staffReport() {
        String userId = loginAs(STAFF_PHONE, STAFF_COMPANY).userid;
        String[] ids = bookReport();
        return new String[]{ids[0], ids[1], userId};
    }

    public DetectCenterDataBean.DataBean report(String reportId) {
        return api().getOfflineReport(reportId).blockingFirst().result.data;
    }

    /** A report section saved as its editor saves it. */
    public void saveReport(String action, String reportId, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("reportid", reportId);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        assertEquals(0, api().queryStaffData(params).blockingFirst().status);
    }

    public String url(String path) {
        // For a path of "/" this gives the base URL the app is pointed at.
        return "http://127.0.0.1:" + server.port() + path;
    }

    /** The bytes the server serves at the path. */
    public byte[] served(String path) throws IOException {
        // Reads 4096 bytes at a time until the stream ends; the stream is closed even on failure.
        try (InputStream in = new URL(url(path)).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    public static PreferencesHelper prefs() {
        // Because before() nulled the instance, the first call in a test binds it to this test's
        // application.
        return PreferencesHelper.getInstance(RuntimeEnvironment.getApplication(), PreferencesHelper.fileName);
    }

    public static void grantCameraAndStorage() {
        // Granted on the application, so activities opened later find the camera and storage
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a report editor for editing, as the centre does but without the report itself. */
    public static <T extends Activity> T openWithoutReport(Class<T> editor) {
        // classType 1 is the editing mode the waiting list uses; no offlinereportid extra is
        // added.
        return open(editor, new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("classType", 1));
    }

    /** Taps the editor's save and checks that nothing follows: no message, and the editor stays open. */
    public static void assertSaveDoesNothing(Activity editor, int save) {
        // Reset first so an earlier toast can't fail the assertNull.
        ShadowToast.reset();
        tap(editor, save);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    /** Opens home, taps the tile and opens the screen it started (taken off both started lists). */
    public static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        // Opened with a null intent; the tile is expected to start its screen for a result, and
        // the name check fails on any other screen.
        MainActivity home = open(MainActivity.class, null);
        tap(home, tile);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    public static MyAccountActivity openMyAccount() {
        // The grid adapter appears only after the account has loaded from the server.
        MyAccountActivity account = fromHome(R.id.my_commi_tv, MyAccountActivity.class);
        GridView grid = account.findViewById(R.id.account_gridview);
        waitFor(() -> grid.getAdapter() != null);
        return account;
    }

    /** Opens the detection centre with the extras the waiting (classType 1) or finished (2) list gives, loaded. */
    public static DetectionCenterActivity openCentre(String reportId, String orderId, int classType) {
        // The finished list passes no order id, so it is added only when given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectionCenterActivity.class)
                .putExtra("offlinereportid", reportId).putExtra("classType", classType);
        if (orderId != null) {
            intent.putExtra("orderid", orderId);
        }
        DetectionCenterActivity centre = open(DetectionCenterActivity.class, intent);
        TextView count = centre.findViewById(R.id.basic_info_number_tv);
        // The basic-info count label ending in "/20)" is the sign the report has loaded.
        waitFor(() -> count.getText().toString().endsWith("/20)"));
        return centre;
    }

    /** Taps the centre's row and checks that it started that editor with that request code. */
    public static ShadowActivity.IntentForResult startEditor(Activity centre, int row, Class<?> editor, int requestCode) {
        tap(centre, row);
        // Pops only the for-result list; the plain started list keeps its entry.
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** As startEditor, and opens the editor; its getIntent() is the started intent. */
    public static <T extends Activity> T openEditor(Activity centre, int row, Class<T> editor, int requestCode) {
        return open(editor, startEditor(centre, row, editor, requestCode).intent);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // Ten seconds is the default limit.
        waitFor(condition, 10);
    }

    /** As waitFor, for conditions that take longer than 10 s to come. */
    public static void waitFor(Callable<Boolean> condition, int seconds) {
        // Each round idles the main looper so answers posted from network threads run, then checks
        // and sleeps 20 ms. An exception from the condition ends the wait at once as an
        // AssertionError, with no retry; with a limit of 0 the loop never runs and the wait fails
        // straight away.
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in " + seconds + " s");
    }

    /**
     * Answers the camera intent that the activity started, as the device would: writes a JPEG of a
     * plain picture to the EXTRA_OUTPUT Uri and returns RESULT_OK.
     */
    public static void answerCamera(Activity activity) {
        // Pops the screen started for a result and requires it to be the image capture.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            fail("expected the camera, got " + camera);
        }
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64 by 48 plain blue picture, written as JPEG at quality 90 through the content
        // resolver, which reaches FileProvider Uris with the roots rebuilt in before().
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The result carries no data intent, only RESULT_OK; the picture is in the file behind
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the button, then "take photo" in the chooser it shows, and answers the camera; returns the chooser. */
    public static Dialog takePhoto(Activity activity, int button) {
        tap(activity, button);
        // The chooser is the latest dialog, the one the button's tap just showed.
        Dialog chooser = ShadowDialog.getLatestDialog();
        tap(chooser.findViewById(R.id.take_photo_tv));
        answerCamera(activity);
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    /** Clicks, then runs the main looper (ButterKnife takes no further click until it has run). */
    public static void tap(View view) {
        // performClick runs the listener synchronously; idling then runs whatever it posted.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's TextWatchers synchronously, which is how typing into a search
     * field starts the search.
     */
    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Waits until Glide shows a loaded picture in this view in place of its placeholder. */
    public static void waitForPicture(View image, int placeholder) {
        // Drawables loaded from one resource share a ConstantState, so a different one means the
        // placeholder was replaced.
        Object shown = image.getContext().getDrawable(placeholder).getConstantState();
        waitFor(() -> ((ImageView) image).getDrawable() != null
                && ((ImageView) image).getDrawable().getConstantState() != shown);
    }

    /** The URL or path the app handed Glide for this view. */
    public static Object glideModel(View image) throws Exception {
        // Reads the private field model declared by the class of the object in the view's tag;
        // getDeclaredField doesn't look at superclasses, so it throws NoSuchFieldException if that
        // class doesn't declare model itself.
        Object request = image.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
