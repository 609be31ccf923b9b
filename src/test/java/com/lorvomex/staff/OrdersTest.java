/*
 * Robolectric tests of the staff inspection orders: the waiting list, the detection centre with
 * its section editors, the finished list and its print, QR signing and certificate upload actions.
 * Each test logs in through the Backend rule, seeds orders and reports through the real API calls,
 * and then drives the screens. Screens start children for result asynchronously, so helpers wait
 * for a started intent, launch it, and pass the child's result back by hand with returnTo. Lists
 * are read through their adapters once they hold the expected number of rows.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvomex.staff.activity.BasicInfoActivity;
import com.lorvomex.staff.activity.CarPhotoActivity;
import com.lorvomex.staff.activity.CompleteDetectActivity;
import com.lorvomex.staff.activity.DetectionCenterActivity;
import com.lorvomex.staff.activity.DetectionSuggestActivity;
import com.lorvomex.staff.activity.InteriorDamageActivity;
import com.lorvomex.staff.activity.OutwardDamageActivity;
import com.lorvomex.staff.activity.ShootingVideoActivity;
import com.lorvomex.staff.activity.SkeletonDamageActivity;
import com.lorvomex.staff.activity.UploadDetectCertifiActivity;
import com.lorvomex.staff.activity.WaitDetectActivity;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.bean.DetectListDataBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.lorvomex.staff.Backend.fromHome;
import static com.lorvomex.staff.Backend.glideModel;
import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.text;
import static com.lorvomex.staff.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private static final String SEEDED_VIN = "LSVAB2180E2123456";
    private static final String ADDRESS = "城东检测中心（建设路88号）";

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by logIn before every test; bookings and lookups are made as this user.
     */
    private String userId;

    @Before
    public void logIn() {
        // The login must come first, since book, createReport and uploadCarPhoto all act as this
        // user.
        userId = backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY).userid;
    }

    /** Books through the server as the booking screen does; returns the order id. */
    private String book(String bookerId, String detectorId, String isNewCar) {
        // Every booking uses the same contact phone, which the waiting-list row asserts.
        return backend.book(bookerId, "13811112222", detectorId, isNewCar);
    }

    private String createReport(String orderId) {
        // Finds the order's offline application via backend.application with state "0", creates
        // its report and returns the new report id.
        return backend.api().createOfflineReport(backend.application(userId, "0", orderId).offlineapplicationid).blockingFirst().result.data.reportid;
    }

    private void uploadCarPhoto(String orderId) {
        // Builds a 16x12 JPEG in memory so the order gets an uploadimage that the waiting-list row
        // shows.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        MediaType type = MediaType.parse("image/jpeg");
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("action", RequestBody.create(type, "do_uploadimage_V2"));
        parts.put("userid", RequestBody.create(type, userId));
        parts.put("type", RequestBody.create(type, "applictioncar"));
        parts.put("orderid", RequestBody.create(type, orderId));
        backend.api().uploadFile(parts, MultipartBody.Part.createFormData("upload", "car_positive_photo.jpg",
                RequestBody.create(type, jpeg.toByteArray()))).blockingFirst();
    }

    /** A finished order whose VIN was cleared afterwards; returns its order id. */
    private String finishedWithoutVin() {
        // bookReport yields {orderId, reportId}. A VIN is set so judgeCheck and the insurance
        // lookup both succeed with status 0, then the VIN is cleared, leaving a finished order
        // whose VIN is empty.
        String[] order = backend.bookReport();
        backend.saveReport("do_updateofflinereportbase", order[1], "vin", "LFV2A21K8G3042117");
        assertEquals(0, backend.api().judgeCheck(order[0]).blockingFirst().status);
        assertEquals(0, backend.api().getCarInsuranceHistory("LFV2A21K8G3042117").blockingFirst().status);
        backend.saveReport("do_updateofflinereportbase", order[1], "vin", "");
        return order[0];
    }

    private static ListView loaded(Activity screen, int listId, int rows) {
        ListView list = screen.findViewById(listId);
        // Waits for exactly the given row count, so a list that is still loading or holds extra
        // rows keeps waiting rather than passing early.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View rowView(ListView list, int position) {
        // Builds a fresh row view with no view to recycle, so the row reflects the current item.
        return list.getAdapter().getView(position, null, list);
    }

    private static DetectListDataBean.DataBean item(ListView list, int position) {
        return (DetectListDataBean.DataBean) list.getAdapter().getItem(position);
    }

    private static ShadowActivity.IntentForResult started(Activity from) {
        // Children are often started after a server reply, so this waits for the start and then
        // consumes it.
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static <T extends Activity> T launch(Class<T> screen, ShadowActivity.IntentForResult started) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Backend.open(screen, started.intent);
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void returnTo(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the parent, then idles the main looper so
        // the parent's handling has run before the next assert.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static Dialog shownDialogWith(int viewId) {
        // Returns the first dialog that is both showing and contains the view, or null when none
        // does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    private static void assertCentreOpened(ShadowActivity.IntentForResult open, String reportId, String orderId) {
        assertEquals(DetectionCenterActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(0x111, open.requestCode);
        assertEquals(reportId, open.intent.getStringExtra("offlinereportid"));
        assertEquals(orderId, open.intent.getStringExtra("orderid"));
        // classType 1 is what a waiting order passes; the finished list passes 2.
        assertEquals(1, open.intent.getIntExtra("classType", 0));
    }

    private static void waitForCount(Activity centre, int id, String count) {
        Backend.waitFor(() -> count.equals(text(centre, id)));
    }

    @Test
    public void waitingListShowsTheStaffsOpenBookingsWithTheirState() throws Exception {
        // Two orders of this user plus one of user "102": only the first two are expected in the
        // list, and the one with an empty detector id still counts.
        String waiting = book(userId, "7", "0");
        uploadCarPhoto(waiting);
        String begun = book(userId, "", "0");
        createReport(begun);
        book("102", "8", "0");

        WaitDetectActivity screen = fromHome(R.id.wait_detect_tv, WaitDetectActivity.class);
        // The later booking is row 0 and the photographed one row 1, an order both list tests rely
        // on.
        ListView list = loaded(screen, R.id.wait_detect_list, 2);
        View row = rowView(list, 1);
        assertEquals(waiting, item(list, 1).orderid);
        assertEquals(screen.getString(R.string.order_number_str) + waiting, text(row, R.id.order_number_tv));
        assertEquals("2030-01-02 10:00", text(row, R.id.order_time_tv));
        assertEquals(screen.getString(R.string.detect_time_front_str) + "2030-01-02 10:00", text(row, R.id.detect_time_tv));
        assertEquals(screen.getString(R.string.contract_infor_front_str) + "13811112222", text(row, R.id.detect_phone_tv));
        assertEquals(ADDRESS, text(row, R.id.detect_address_tv));
        assertEquals(screen.getString(R.string.wait_detect_front_str), text(row, R.id.wait_detect_type_tv));
        // laid out just wide enough for both texts, the status still stands apart from the number
        TextView number = row.findViewById(R.id.order_number_tv);
        TextView status = row.findViewById(R.id.wait_detect_type_tv);
        // The row is made exactly as wide as both texts plus its padding; a positive gap proves
        // some margin keeps the status apart from the number even at that width.
        int tight = (int) Math.ceil(number.getPaint().measureText(number.getText().toString())
                + status.getPaint().measureText(status.getText().toString())) + row.getPaddingLeft() + row.getPaddingRight();
        row.measure(View.MeasureSpec.makeMeasureSpec(tight, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertTrue(status.getLeft() - number.getRight() > 0);
        String photo = item(list, 1).uploadimage;
        // The image model is the server root URL plus the stored upload path.
        assertEquals(backend.url("/") + photo, glideModel(row.findViewById(R.id.wait_detect_img)));
        Backend.waitForPicture(row.findViewById(R.id.wait_detect_img), R.drawable.default_img);

        assertEquals(begun, item(list, 0).orderid);
        // Once its report exists the order shows the in-progress status instead of the waiting
        // one.
        assertEquals(screen.getString(R.string.detect_among_str), text(rowView(list, 0), R.id.wait_detect_type_tv));
    }

    @Test
    public void tappingAWaitingOrderCreatesItsReportOrReopensIt() {
        String fresh = book(userId, "7", "0");
        String begun = book(userId, "7", "0");
        String begunReport = createReport(begun);

        WaitDetectActivity screen = fromHome(R.id.wait_detect_tv, WaitDetectActivity.class);
        ListView list = loaded(screen, R.id.wait_detect_list, 2);
        list.performItemClick(null, 0, 0);
        // The order that already has a report opens the centre at once with that report id.
        assertCentreOpened(shadowOf(screen).getNextStartedActivityForResult(), begunReport, begun);

        list.performItemClick(null, 1, 1);
        // A fresh order opens nothing yet: its report is created on the server first, and the
        // start follows the reply.
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
        ShadowActivity.IntentForResult open = started(screen);
        String freshReport = backend.application(userId, "0", fresh).reportid;
        assertFalse(freshReport.isEmpty());
        assertCentreOpened(open, freshReport, fresh);
        DetectionCenterActivity centre = launch(DetectionCenterActivity.class, open);
        // The newly created report has none of the 20 basic-info fields filled.
        waitForCount(centre, R.id.basic_info_number_tv, "(0/20)");
    }

    @Test
    public void centreShowsSectionCountsAndANewCarHidesTheDamageRows() {
        String[] used = backend.bookReport();
        // Each section count is the number of fields saved: vin and mileage give (2/20), three
        // outward fields give (3/17), dp gives (1/16) and two garage fields give (2/15); yqg set
        // to "2" still counts as one field.
        backend.saveReport("do_updateofflinereportbase", used[1], "vin", SEEDED_VIN, "mileage", "56000");
        backend.saveReport("do_updateofflinereportout", used[1], "qbxg", "1", "yqg", "2", "cd", "1");
        backend.saveReport("do_updateofflinereportin", used[1], "dp", "1");
        backend.saveReport("do_updateofflinereportgarage", used[1], "fdj1", "1", "zd2", "1");
        DetectionCenterActivity centre = Backend.openCentre(used[1], used[0], 1);
        assertEquals("(2/20)", text(centre, R.id.basic_info_number_tv));
        assertEquals("(3/17)", text(centre, R.id.outward_damage_number_tv));
        assertEquals("(1/16)", text(centre, R.id.interior_damage_number_tv));
        assertEquals("(2/15)", text(centre, R.id.skeleton_damage_number_tv));
        for (int id : new int[]{R.id.outward_damage_layout, R.id.interior_damage_layout, R.id.skeleton_damage_layout}) {
            assertEquals(View.VISIBLE, centre.findViewById(id).getVisibility());
        }

        // isNewCar "1" makes the centre hide the three damage rows, while the other four rows stay
        // visible.
        String newCar = book(userId, "7", "1");
        DetectionCenterActivity newCentre = Backend.openCentre(createReport(newCar), newCar, 1);
        for (int id : new int[]{R.id.outward_damage_layout, R.id.interior_damage_layout, R.id.skeleton_damage_layout}) {
            assertEquals(View.GONE, newCentre.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.basic_info_layout, R.id.car_photo_layout, R.id.engine_video_layout, R.id.detect_opinion_layout}) {
            assertEquals(View.VISIBLE, newCentre.findViewById(id).getVisibility());
        }
    }

    @Test
    public void eachRowOpensItsEditorWithTheReportAndASaveReloadsTheCounts() {
        String[] order = backend.bookReport();
        DetectionCenterActivity centre = Backend.openCentre(order[1], order[0], 1);
        int[] rows = {R.id.basic_info_layout, R.id.outward_damage_layout, R.id.interior_damage_layout,
                R.id.skeleton_damage_layout, R.id.car_photo_layout, R.id.engine_video_layout, R.id.detect_opinion_layout};
        Class<?>[] editors = {BasicInfoActivity.class, OutwardDamageActivity.class, InteriorDamageActivity.class,
                SkeletonDamageActivity.class, CarPhotoActivity.class, ShootingVideoActivity.class, DetectionSuggestActivity.class};
        ShadowActivity.IntentForResult outward = null;
        for (int i = 0; i < rows.length; i++) {
            // The first six rows are started with request code 0x100 and the advice row with
            // 0x110; each must carry the report bean, the order id and classType 1.
            ShadowActivity.IntentForResult open = Backend.startEditor(centre, rows[i], editors[i], i < 6 ? 0x100 : 0x110);
            assertEquals(order[1], ((DetectCenterDataBean.DataBean) open.intent.getSerializableExtra("dataBean")).reportid);
            assertEquals(order[0], open.intent.getStringExtra("orderid"));
            assertEquals(1, open.intent.getIntExtra("classType", 0));
            if (i == 1) {
                outward = open;
            }
        }

        backend.saveReport("do_updateofflinereportout", order[1], "qbxg", "1");
        // A RESULT_OK from the outward editor makes the centre reload, so the count rises to
        // (1/17) and the next opening carries the saved qbxg value.
        shadowOf(centre).receiveResult(outward.intent, Activity.RESULT_OK, null);
        waitForCount(centre, R.id.outward_damage_number_tv, "(1/17)");
        tap(centre, R.id.outward_damage_layout);
        DetectCenterDataBean.DataBean reloaded = (DetectCenterDataBean.DataBean)
                shadowOf(centre).getNextStartedActivityForResult().intent.getSerializableExtra("dataBean");
        assertEquals("1", reloaded.qbxg);
        assertFalse(centre.isFinishing());
    }

    @Test
    public void finishingTheAdviceClosesTheCentreAndTheOrderLeavesTheWaitingList() {
        String[] order = backend.bookReport();
        // The saved VIN is why the centre below shows (1/20).
        backend.saveReport("do_updateofflinereportbase", order[1], "vin", SEEDED_VIN);
        String other = book(userId, "7", "0");

        WaitDetectActivity screen = fromHome(R.id.wait_detect_tv, WaitDetectActivity.class);
        ListView list = loaded(screen, R.id.wait_detect_list, 2);
        assertEquals(order[0], item(list, 1).orderid);
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult toCentre = started(screen);
        DetectionCenterActivity centre = launch(DetectionCenterActivity.class, toCentre);
        waitForCount(centre, R.id.basic_info_number_tv, "(1/20)");

        tap(centre, R.id.detect_opinion_layout);
        ShadowActivity.IntentForResult toAdvice = shadowOf(centre).getNextStartedActivityForResult();
        DetectionSuggestActivity advice = launch(DetectionSuggestActivity.class, toAdvice);
        type(advice, R.id.suggest_et, "车况良好，无重大事故，可正常使用。");
        advice.findViewById(R.id.suggest_save_tv).performClick();
        // Saving the advice only shows a confirm dialog; the advice closes once that dialog's
        // confirm view is clicked.
        Backend.waitFor(() -> shownDialogWith(R.id.check_ensure_tv) != null);
        shownDialogWith(R.id.check_ensure_tv).findViewById(R.id.check_ensure_tv).performClick();
        Backend.waitFor(advice::isFinishing);

        // The advice result closes the centre, and the centre's result makes the waiting list
        // reload to just the other order; the finished order is then found with state "1".
        returnTo(centre, toAdvice, advice);
        assertTrue(centre.isFinishing());
        returnTo(screen, toCentre, centre);
        loaded(screen, R.id.wait_detect_list, 1);
        assertEquals(other, item(list, 0).orderid);
        assertNotNull(backend.application(userId, "1", order[0]));
    }

    @Test
    public void finishedListShowsModelVinAddressAndTimeAndOpensTheCentreReadOnly() {
        CompleteDetectActivity screen = fromHome(R.id.complete_order_tv, CompleteDetectActivity.class);
        // One finished order is already seeded; its row fields and counts below come from that
        // data.
        ListView list = loaded(screen, R.id.complete_detect_list, 1);
        DetectListDataBean.DataBean seeded = item(list, 0);
        View row = rowView(list, 0);
        assertEquals(screen.getString(R.string.order_number_str) + seeded.orderid, text(row, R.id.complete_order_number_tv));
        assertEquals("2024-05-06 10:00", text(row, R.id.order_time_tv));
        assertEquals("大众 朗逸 1.6L 自动舒适版", text(row, R.id.complete_item_name_tv));
        assertEquals(SEEDED_VIN, text(row, R.id.complete_item_vin_tv));
        assertEquals(screen.getString(R.string.detect_address_front_str) + ADDRESS, text(row, R.id.complete_item_address_tv));
        assertEquals(screen.getString(R.string.detect_time_front_str) + "2024-05-06 11:40:00", text(row, R.id.complete_item_time_tv));

        list.performItemClick(row, 0, 0);
        // Idles the looper so the item click has started the centre before the intent is read.
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DetectionCenterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(seeded.reportid, open.getStringExtra("offlinereportid"));
        // Opened from the finished list the centre gets classType 2, and it passes 2 on to its
        // editors as well.
        assertEquals(2, open.getIntExtra("classType", 0));
        DetectionCenterActivity centre = Backend.open(DetectionCenterActivity.class, open);
        waitForCount(centre, R.id.basic_info_number_tv, "(7/20)");
        tap(centre, R.id.basic_info_layout);
        assertEquals(2, shadowOf(centre).getNextStartedActivityForResult().intent.getIntExtra("classType", 0));
    }

    @Test
    public void printButtonOpensTheReportPageAndRefusesAnEmptyVin() {
        String blank = finishedWithoutVin();
        CompleteDetectActivity screen = fromHome(R.id.complete_order_tv, CompleteDetectActivity.class);
        ListView list = loaded(screen, R.id.complete_detect_list, 2);
        // The order finished here is newer than the seeded one, so it takes row 0 and the seeded
        // order with a VIN takes row 1.
        assertEquals(blank, item(list, 0).orderid);

        tap(rowView(list, 1).findViewById(R.id.car_item_pdf_tv));
        Intent browser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The print button opens an ACTION_VIEW on the print page for the row's report id.
        assertEquals("http://www.staff-app.example/index.php/admin/yprint/y_print.html?offlinereportid=" + item(list, 1).reportid,
                browser.getDataString());

        tap(rowView(list, 0).findViewById(R.id.car_item_pdf_tv));
        // With an empty VIN the button only toasts and starts nothing.
        assertEquals(screen.getString(R.string.vin_null_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
    }

    @Test
    public void signingButtonShowsTheQrCodeOfTheVinLinkAndRefusesAnEmptyVin() throws Exception {
        finishedWithoutVin();
        CompleteDetectActivity screen = fromHome(R.id.complete_order_tv, CompleteDetectActivity.class);
        ListView list = loaded(screen, R.id.complete_detect_list, 2);

        tap(rowView(list, 1).findViewById(R.id.car_item_signing_tv));
        Dialog dialog = shownDialogWith(R.id.car_qrcode_img);
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.car_qrcode_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Reads the dialog's bitmap pixels and decodes them with ZXing, so the check is on the
        // encoded link itself, not on the image.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("http://h5.carcheck.example/index.html?vin=" + SEEDED_VIN, link);
        dialog.dismiss();

        tap(rowView(list, 0).findViewById(R.id.car_item_signing_tv));
        assertEquals(screen.getString(R.string.vin_null_str), ShadowToast.getTextOfLatestToast());
        // The empty-VIN tap only toasts; the latest dialog is still the dismissed one, so no new
        // QR dialog was made.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void certificatePhotoIsUploadedAndTheListReloads() throws Exception {
        Backend.grantCameraAndStorage();
        CompleteDetectActivity screen = fromHome(R.id.complete_order_tv, CompleteDetectActivity.class);
        ListView list = loaded(screen, R.id.complete_detect_list, 1);
        tap(rowView(list, 0).findViewById(R.id.car_item_upload_tv));
        ShadowActivity.IntentForResult toUpload = shadowOf(screen).getNextStartedActivityForResult();
        // The upload screen is started with request code 0x109.
        assertEquals(0x109, toUpload.requestCode);
        UploadDetectCertifiActivity upload = launch(UploadDetectCertifiActivity.class, toUpload);
        View send = upload.findViewById(R.id.certifi_upload_tv);
        send.performClick();
        // Sending before any photo is taken only toasts and keeps the screen open.
        assertEquals(upload.getString(R.string.please_take_photo_detect_certifi_str), ShadowToast.getTextOfLatestToast());

        Backend.takePhoto(upload, R.id.certifi_img_bt);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.certifi_delete_bt).getVisibility());
        send.performClick();
        // A progress dialog is shown while the photo uploads, and it is gone once the screen
        // finishes with the success toast.
        assertNotNull(shownDialogWith(R.id.upload_progressbar));
        Backend.waitFor(upload::isFinishing);
        assertNull(shownDialogWith(R.id.upload_progressbar));
        assertEquals(upload.getString(R.string.upload_success_str), ShadowToast.getTextOfLatestToast());

        returnTo(screen, toUpload, upload);
        // The returned result makes the list reload; the wait holds until the row's certpage is
        // filled in.
        Backend.waitFor(() -> !item(list, 0).certpage.isEmpty());
        String certpage = item(list, 0).certpage;

        tap(rowView(list, 0).findViewById(R.id.car_item_upload_tv));
        UploadDetectCertifiActivity again = launch(UploadDetectCertifiActivity.class, shadowOf(screen).getNextStartedActivityForResult());
        // Reopened, the screen shows the stored certificate from the reportimage path, and sending
        // with no new photo asks for a retake and stays open.
        assertEquals(backend.url("/reportimage/") + certpage, glideModel(again.findViewById(R.id.certifi_img)));
        Backend.waitForPicture(again.findViewById(R.id.certifi_img), R.drawable.default_img);
        tap(again, R.id.certifi_upload_tv);
        assertEquals(again.getString(R.string.please_again_take_photo_detect_str), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
