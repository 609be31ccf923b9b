/*
 * Tests the four-photo step of an inspection report: taking photos with the camera only, the save
 * checks for missing photos, uploading them one after another, and showing stored photos again in
 * edit and read-only modes. SLOTS, TYPES and photos share the same slot order, so index i means
 * the same photo in each, and seq turns stored names into upload order. Each test books an
 * inspection and opens the photo editor from the detection centre. upload posts straight to the
 * API to store photos without going through the screen.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorvomex.staff.activity.CarPhotoActivity;
import com.lorvomex.staff.activity.DetectionCenterActivity;
import com.lorvomex.staff.bean.DetectCenterDataBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.lorvomex.staff.Backend.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarPhotoTest {
    @Rule
    public Backend backend = new Backend();

    /** Per slot: take button, delete button, image, and the upload type it is sent as. */
    private static final int[][] SLOTS = {
            {R.id.carphoto_one_bt, R.id.carphoto_one_delete_bt, R.id.carphoto_one_img},
            {R.id.carphoto_two_bt, R.id.carphoto_two_delete_bt, R.id.carphoto_two_img},
            {R.id.carphoto_three_bt, R.id.carphoto_three_delete_bt, R.id.carphoto_three_img},
            {R.id.carphoto_four_bt, R.id.carphoto_four_delete_bt, R.id.carphoto_four_img}};
    private static final String[] TYPES = {"reportcar", "reportwork", "reportvin", "reportdashboard"};

    private String userId;
    private String orderId;
    private String reportId;

    @Before
    public void bookInspection() {
        // Every test takes photos through Backend.takePhoto, so camera and storage are granted
        // before booking.
        Backend.grantCameraAndStorage();
        String[] ids = backend.staffReport();
        orderId = ids[0];
        reportId = ids[1];
        // The third id is the user that the direct API uploads are sent as.
        userId = ids[2];
    }

    private static CarPhotoActivity open(DetectionCenterActivity centre) {
        return Backend.openEditor(centre, R.id.car_photo_layout, CarPhotoActivity.class, 0x100);
    }

    private static void take(Activity a, int slot) {
        Dialog choose = Backend.takePhoto(a, SLOTS[slot][0]);
        // The chooser must hide the album option, so photos here come only from the camera.
        assertEquals(View.GONE, choose.findViewById(R.id.choose_album_tv).getVisibility());
    }

    private static void assertTaken(Activity a, int slot, boolean taken) {
        // A taken slot hides its take button and shows its delete button; an empty slot shows the
        // reverse.
        assertEquals(taken ? View.GONE : View.VISIBLE, a.findViewById(SLOTS[slot][0]).getVisibility());
        assertEquals(taken ? View.VISIBLE : View.GONE, a.findViewById(SLOTS[slot][1]).getVisibility());
    }

    /**
     * Returns what Glide was asked to load into the slot's image: a local file path after taking,
     * or a server URL for a stored photo.
     */
    private static Object shownImage(Activity a, int slot) throws Exception {
        return Backend.glideModel(a.findViewById(SLOTS[slot][2]));
    }

    private static String[] photos(DetectCenterDataBean.DataBean r) {
        return new String[]{r.imageofcar, r.imageinwork, r.imagevin, r.imagedashboard};
    }

    /** The upload's sequence number, from the name the server gives it: type_user_time_seq.jpg. */
    private static int seq(String name) {
        // Drops the extension, splits on underscores and parses the last piece, so
        // reportcar_a_b_12.jpg gives 12. A last piece that is not a number makes parseInt throw
        // NumberFormatException.
        String[] parts = name.substring(0, name.lastIndexOf('.')).split("_");
        return Integer.parseInt(parts[parts.length - 1]);
    }

    @Test
    public void fourPhotosAreTakenCheckedUploadedInOrderAndShownAgain() throws Exception {
        DetectionCenterActivity centre = Backend.openCentre(reportId, orderId, 1);
        CarPhotoActivity a = open(centre);
        assertEquals(View.VISIBLE, a.findViewById(R.id.carphoto_save_tv).getVisibility());
        take(a, 0);
        assertTaken(a, 0, true);
        String onePath = (String) shownImage(a, 0);
        assertTrue(onePath, onePath.endsWith("/car_photo_one.jpg"));
        // With only slot 0 taken, save names slot 1 first, so missing photos are reported in slot
        // order.
        tap(a, R.id.carphoto_save_tv);
        assertEquals(a.getString(R.string.please_take_car_detection_str), ShadowToast.getTextOfLatestToast());
        take(a, 1);
        take(a, 2);
        tap(a, R.id.carphoto_save_tv);
        assertEquals(a.getString(R.string.please_take_car_dashboard_str), ShadowToast.getTextOfLatestToast());
        take(a, 3);
        // Deleting slot 1 after all four were taken makes save complain about it again.
        tap(a, SLOTS[1][1]);
        assertTaken(a, 1, false);
        tap(a, R.id.carphoto_save_tv);
        assertEquals(a.getString(R.string.please_take_car_detection_str), ShadowToast.getTextOfLatestToast());
        take(a, 1);
        // The dashboard bytes are kept to compare with what the server later serves, which shows
        // the file arrived unchanged.
        byte[] dashboard = Files.readAllBytes(new File((String) shownImage(a, 3)).toPath());

        a.findViewById(R.id.carphoto_save_tv).performClick();
        // The progress dialog is already showing when the click returns, before the uploads
        // finish.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.upload_progressbar));
        assertTrue(progress.isShowing());
        Backend.waitFor(a::isFinishing);
        assertFalse(progress.isShowing());
        assertEquals(a.getString(R.string.upload_car_photo_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String[] stored = photos(backend.report(reportId));
        // Each name starts with its slot's type and the sequence numbers rise in slot order, so
        // the uploads ran one after another starting at slot 0.
        for (int i = 0; i < 4; i++) {
            assertTrue(stored[i], stored[i].startsWith(TYPES[i] + "_"));
            if (i > 0) {
                assertTrue(seq(stored[i - 1]) < seq(stored[i]));
            }
        }
        assertArrayEquals(dashboard, backend.served("/reportimage/" + stored[3]));

        shadowOf(centre).receiveResult(a.getIntent(), Activity.RESULT_OK, null);
        // The centre reloads asynchronously. Each poll opens and finishes an editor to read the
        // report the centre hands it, until that report carries the car photo.
        Backend.waitFor(() -> {
            CarPhotoActivity reopened = open(centre);
            reopened.finish();
            return !((DetectCenterDataBean.DataBean) reopened.getIntent().getSerializableExtra("dataBean")).imageofcar.isEmpty();
        });
        CarPhotoActivity again = open(centre);
        for (int i = 0; i < 4; i++) {
            assertTaken(again, i, true);
            // Reopened, each slot shows the server URL for its stored name and counts as taken;
            // with all four stored, save is hidden.
            assertEquals(backend.url("/reportimage/") + stored[i], shownImage(again, i));
            Backend.waitForPicture(again.findViewById(SLOTS[i][2]), R.drawable.default_img);
        }
        assertEquals(View.GONE, again.findViewById(R.id.carphoto_save_tv).getVisibility());
    }

    private void upload(String type) {
        // Text fields and a four-byte file body go straight to the upload API, and the test
        // expects status 0 back.
        MediaType jpeg = MediaType.parse("image/jpeg");
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("action", RequestBody.create(jpeg, "do_uploadimage_V2"));
        parts.put("userid", RequestBody.create(jpeg, userId));
        parts.put("type", RequestBody.create(jpeg, type));
        parts.put("reportid", RequestBody.create(jpeg, reportId));
        MultipartBody.Part file = MultipartBody.Part.createFormData("upload", type + ".jpg",
                RequestBody.create(jpeg, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        assertEquals(0, backend.api().uploadFile(parts, file).blockingFirst().status);
    }

    @Test
    public void storedPhotosShowReadOnlyAndOnlyANewOneIsSent() throws Exception {
        upload("reportcar");
        upload("reportwork");
        upload("reportvin");
        String[] stored = photos(backend.report(reportId));

        // Read-only mode hides save and every take and delete button but still shows the three
        // stored photos. Slot 3's image has no tag, so nothing was loaded into it.
        CarPhotoActivity view = open(Backend.openCentre(reportId, null, 2));
        assertEquals(View.GONE, view.findViewById(R.id.carphoto_save_tv).getVisibility());
        for (int i = 0; i < 4; i++) {
            assertEquals(View.GONE, view.findViewById(SLOTS[i][0]).getVisibility());
            assertEquals(View.GONE, view.findViewById(SLOTS[i][1]).getVisibility());
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(backend.url("/reportimage/") + stored[i], shownImage(view, i));
        }
        assertEquals(null, view.findViewById(SLOTS[3][2]).getTag());

        // In edit mode stored photos count as taken, so only the empty slot 3 blocks saving.
        CarPhotoActivity edit = open(Backend.openCentre(reportId, orderId, 1));
        for (int i = 0; i < 3; i++) {
            assertTaken(edit, i, true);
            assertEquals(backend.url("/reportimage/") + stored[i], shownImage(edit, i));
        }
        assertTaken(edit, 3, false);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.carphoto_save_tv).getVisibility());
        tap(edit, R.id.carphoto_save_tv);
        assertEquals(edit.getString(R.string.please_take_car_dashboard_str), ShadowToast.getTextOfLatestToast());
        take(edit, 3);
        edit.findViewById(R.id.carphoto_save_tv).performClick();
        Backend.waitFor(edit::isFinishing);
        String[] now = photos(backend.report(reportId));
        // The three stored names are unchanged after saving, so only the new dashboard photo was
        // uploaded.
        assertArrayEquals(new String[]{stored[0], stored[1], stored[2]}, new String[]{now[0], now[1], now[2]});
        assertTrue(now[3], now[3].startsWith("reportdashboard_"));
    }

    @Test
    public void aRefusedUploadIsToldAndTheNextSaveStartsAgainAtTheFirstPhoto() throws Exception {
        CarPhotoActivity a = open(Backend.openCentre(reportId, orderId, 1));
        for (int i = 0; i < 4; i++) {
            take(a, i);
        }
        // Truncates slot 2's file to zero bytes so that its upload is refused.
        new FileOutputStream((String) shownImage(a, 2)).close();
        ShadowToast.reset();
        a.findViewById(R.id.carphoto_save_tv).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The toast carries the refusal text; the progress dialog closes and the editor stays
        // open.
        Backend.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("请选择要上传的文件", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertFalse(a.isFinishing());
        String[] first = photos(backend.report(reportId));
        // Slot 2's name stays empty while slot 1's was stored, so uploading stopped at the refused
        // photo.
        assertEquals("", first[2]);

        tap(a, SLOTS[2][1]);
        take(a, 2);
        a.findViewById(R.id.carphoto_save_tv).performClick();
        Backend.waitFor(a::isFinishing);
        String[] now = photos(backend.report(reportId));
        // After slot 2 is retaken, slot 0's new sequence number is above the earlier slot 1
        // upload, so the second save started again from the first photo instead of resuming.
        assertTrue(seq(now[0]) > seq(first[1]));
        assertTrue(seq(now[1]) > seq(now[0]));
        assertTrue(now[2], now[2].startsWith("reportvin_"));
    }

    @Test
    public void withoutTheReportSaveSendsNothing() {
        // With no report attached, saving after taking all four photos must still send nothing.
        CarPhotoActivity a = Backend.openWithoutReport(CarPhotoActivity.class);
        for (int i = 0; i < 4; i++) {
            take(a, i);
        }
        Backend.assertSaveDoesNothing(a, R.id.carphoto_save_tv);
    }
}
