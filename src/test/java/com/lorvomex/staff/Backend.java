package com.lorvomex.staff;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.lorvomex.staff.activity.DetectionCenterActivity;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StaffServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A test rule: starts the backend stand-in on a free loopback port for each test, points the app at it
 * through the staff.server setting, and stops it afterwards.
 */
public class Backend extends ExternalResource {
    /** Seeded staff: usermark "1", bank details set. */
    public static final String STAFF_PHONE = "13800000001";
    public static final String STAFF_COMPANY = "QD01";
    /** Seeded staff: usermark "4", no bank details. */
    public static final String BIG_CLIENT_PHONE = "13900000002";
    public static final String BIG_CLIENT_COMPANY = "DK02";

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
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().getParentFile().toPath());
        File[] left = root.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
        // PreferencesHelper keeps the first test's SharedPreferences in a static instance.
        Field prefs = PreferencesHelper.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        server = StaffServer.start(0);
        System.setProperty("staff.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("staff.server");
    }

    public ApiService api() {
        return RetrofitClient.getInstance().getApiService();
    }

    /** Logs in through the app's own ApiService and stores the login as LoginActivity does. */
    public LoginBean.DataBean loginAs(String phone, String companyCode) {
        api().getVerifyCode(phone).blockingFirst();
        HttpResult<LoginBean> login = api().login(phone, server.lastCode(phone), companyCode).blockingFirst();
        PreferencesHelper prefs = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication(), PreferencesHelper.fileName);
        prefs.clearLoginInfo();
        prefs.saveLoginInfo(login.result);
        return login.result.data;
    }

    /**
     * Books a used-car inspection for the logged-in staff and creates its report through the server,
     * as the booking screen and the waiting list do. Returns {orderid, reportid}.
     */
    public String[] bookReport() {
        String userId = PreferencesHelper.getInstance(RuntimeEnvironment.getApplication(), PreferencesHelper.fileName)
                .getString("sp_login_user_id", "");
        Map<String, String> booking = new HashMap<>();
        booking.put("userid", userId);
        booking.put("time", "2030-01-02 10:00");
        booking.put("phonenumber", STAFF_PHONE);
        booking.put("address", "城东检测中心（建设路88号）");
        booking.put("detectorid", "7");
        booking.put("is_newcar", "0");
        booking.put("is_bigcom", "0");
        String orderId = api().addOfflineApplication(booking).blockingFirst().result.data.order_id;
        for (DetectListDataBean.DataBean row : api().getOfflineApplications(userId, "0").blockingFirst().result.data) {
            if (orderId.equals(row.orderid)) {
                return new String[]{orderId,
                        api().createOfflineReport(row.offlineapplicationid).blockingFirst().result.data.reportid};
            }
        }
        throw new AssertionError("booking " + orderId + " not in the waiting list");
    }

    /** Opens the detection centre with the extras the waiting (classType 1) or finished (2) list gives, loaded. */
    public static DetectionCenterActivity openCentre(String reportId, String orderId, int classType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectionCenterActivity.class)
                .putExtra("offlinereportid", reportId).putExtra("classType", classType);
        if (orderId != null) {
            intent.putExtra("orderid", orderId);
        }
        DetectionCenterActivity centre = Robolectric.buildActivity(DetectionCenterActivity.class, intent).setup().get();
        TextView count = centre.findViewById(R.id.basic_info_number_tv);
        waitFor(() -> count.getText().toString().endsWith("/20)"));
        return centre;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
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
        fail("condition not met in 10 s");
    }

    /**
     * Answers the camera intent that the activity started, as the device would: writes a JPEG of a
     * plain picture to the EXTRA_OUTPUT Uri and returns RESULT_OK.
     */
    public static void answerCamera(Activity activity) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            fail("expected the camera, got " + camera);
        }
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
