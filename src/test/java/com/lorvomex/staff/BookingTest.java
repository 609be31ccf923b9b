/*
 * Exercises the inspection booking screen reached from home: picking a time, an address and an
 * inspector from dialogs, taking the front photo and submitting. setUp shifts the default time
 * zone so the device clock reads 12:30 and logs in as staff, and tearDown restores the zone. day
 * builds local times against that clock, while pickTime and pickFromList drive the dialogs through
 * their views. The staff member's waiting list is counted before and after each test, so a booking
 * shows as exactly one new row and a refusal as an unchanged count.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lorvomex.staff.activity.ReserveDetectActivity;
import com.lorvomex.staff.bean.DetectListDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.lorvomex.staff.Backend.glideModel;
import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.text;
import static com.lorvomex.staff.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    @Rule
    public Backend backend = new Backend();

    private TimeZone zone;
    private String userId;

    /** The device's zone is set so that its clock reads 12:30 now: "today 10:00" is past on every day. */
    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // minuteOfDay is the UTC minute of the day, and the offset is 12:30 minus that, so local
        // time lands on 12:30. At 03:00 UTC (180) the offset is +570 minutes; at 20:00 UTC (1200)
        // it is -450. The offset always lies between -689 and +750 minutes.
        long minuteOfDay = System.currentTimeMillis() / 60000 % 1440;
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 + 30 - minuteOfDay) * 60000), "device"));
        // userId is the staff member whose waiting list is counted. The booking test logs in as a
        // client afterwards, but the lists are still fetched for this id.
        userId = backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY).userid;
        Backend.grantCameraAndStorage();
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault changes the zone for the whole JVM, so the zone saved in setUp must
        // be put back for later tests.
        TimeZone.setDefault(zone);
    }

    private ReserveDetectActivity openFromHome() {
        ReserveDetectActivity screen = Backend.fromHome(R.id.apply_manager_tv, ReserveDetectActivity.class);
        // the pickers open once the addresses and inspectors have arrived
        Backend.waitFor(() -> {
            // The picker is tapped again on every poll, because a tap made before the lists arrive
            // opens no dialog, so a single tap could never end the wait.
            screen.findViewById(R.id.check_detector_tv).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().dismiss();
        return screen;
    }

    private static Calendar day(int daysFromToday, int hour, int minute) {
        // Uses the default zone set in setUp, so hours are device-local. Seconds keep their
        // current value, which pickTime never sets.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /**
     * Walks the views depth-first in child order, so pickers come out in layout order. pickTime
     * relies on that order being year, month, day, hour, minute.
     */
    private static void collect(View v, List<NumberPicker> into) {
        if (v instanceof NumberPicker) {
            into.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static void pickTime(Activity screen, Calendar c) {
        tap(screen, R.id.reserve_time_tv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(c.get(Calendar.YEAR));
        // Calendar counts months from 0, while the picker counts from 1.
        pickers.get(1).setValue(c.get(Calendar.MONTH) + 1);
        pickers.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        pickers.get(3).setValue(c.get(Calendar.HOUR_OF_DAY));
        pickers.get(4).setValue(c.get(Calendar.MINUTE));
        // Confirming the dialog triggers the screen's time check, whose toast the tests read
        // straight after.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens the list picker behind the view and taps the row with that text. */
    private static void pickFromList(Activity screen, int viewId, String text) {
        tap(screen, viewId);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                // Idles the main looper so anything the click posted runs before the caller
                // asserts.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when the option is missing, rather than silently tapping nothing.
        throw new AssertionError(text + " not offered");
    }

    /** The waiting list of the inspector 张检测 (staff 101). */
    private List<DetectListDataBean.DataBean> waiting() {
        // Always queried for the staff id from setUp, even after another login.
        return backend.applications(userId, "0");
    }

    @Test
    public void bookingWithFrontPhotoIsStoredAndUploaded() throws Exception {
        // The count is taken before switching to the client login, so the booking must add exactly
        // one row.
        int before = waiting().size();
        backend.loginAs(Backend.BIG_CLIENT_PHONE, Backend.BIG_CLIENT_COMPANY);
        ReserveDetectActivity screen = openFromHome();
        Calendar when = day(1, 10, 30);
        pickTime(screen, when);
        // %tF formats the date as year-month-day, so the label is that date followed by the picked
        // time.
        assertEquals(String.format(Locale.ROOT, "%tF 10:30", when), text(screen, R.id.reserve_time_tv));
        pickFromList(screen, R.id.check_point_tv, "城西检测中心（工业大道12号）");
        assertEquals("城西检测中心（工业大道12号）", text(screen, R.id.check_point_et));
        pickFromList(screen, R.id.check_detector_tv, "张检测");
        assertEquals("张检测", text(screen, R.id.choose_check_detector_tv));
        screen.findViewById(R.id.new_car_rb).performClick();
        Backend.takePhoto(screen, R.id.car_positive_bt);
        // The image's Glide model is the local file the photo was written to. Once the photo is
        // taken, the take button gives way to the delete button.
        assertTrue(glideModel(screen.findViewById(R.id.car_positive_img)).toString().endsWith("/car_positive_photo.jpg"));
        assertEquals(View.GONE, screen.findViewById(R.id.car_positive_bt).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.car_positive_delete_bt).getVisibility());

        screen.findViewById(R.id.immide_reserve_tv).performClick();
        // Waits for the progress dialog to appear, then for the screen to finish; by then the
        // dialog must be dismissed.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.upload_progressbar) != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        Backend.waitFor(screen::isFinishing);
        assertFalse(progress.isShowing());
        assertEquals(screen.getString(R.string.reserve_success_str), ShadowToast.getTextOfLatestToast());

        List<DetectListDataBean.DataBean> rows = waiting();
        assertEquals(before + 1, rows.size());
        // The new booking is expected at the head of the list.
        DetectListDataBean.DataBean booked = rows.get(0);
        assertEquals(String.format(Locale.ROOT, "%tF 10:30", when), booked.time);
        assertEquals("城西检测中心（工业大道12号）", booked.address);
        assertEquals(Backend.BIG_CLIENT_PHONE, booked.phone);
        // The photo is stored under a server-made name with this prefix; the value itself serves
        // as the failure message.
        assertTrue(booked.uploadimage, booked.uploadimage.startsWith("carimage/applictioncar_"));
        // Creates a report for the booking in order to read is_newcar, which must be "1" because
        // the new-car button was clicked.
        String reportId = backend.api().createOfflineReport(booked.offlineapplicationid).blockingFirst().result.data.reportid;
        assertEquals("1", backend.report(reportId).is_newcar);
    }

    @Test
    public void timeIsTakenOnlyFromNineToBeforeFiveAndInTheFuture() {
        ReserveDetectActivity screen = openFromHome();
        String unset = text(screen, R.id.reserve_time_tv);
        // Before 9:00 and from 17:00 share one message. A time today that is earlier than the
        // 12:30 clock gets another message and leaves the label unchanged.
        pickTime(screen, day(1, 8, 59));
        assertEquals(screen.getString(R.string.please_choose_reserve_time_str), ShadowToast.getTextOfLatestToast());
        pickTime(screen, day(1, 17, 0));
        assertEquals(screen.getString(R.string.please_choose_reserve_time_str), ShadowToast.getTextOfLatestToast());
        pickTime(screen, day(0, 10, 0));
        assertEquals(screen.getString(R.string.please_again_select_time), ShadowToast.getTextOfLatestToast());
        assertEquals(unset, text(screen, R.id.reserve_time_tv));

        // 9:00 and 16:59 are the first and last minutes accepted.
        Calendar first = day(1, 9, 0);
        pickTime(screen, first);
        assertEquals(String.format(Locale.ROOT, "%tF 09:00", first), text(screen, R.id.reserve_time_tv));
        Calendar last = day(1, 16, 59);
        pickTime(screen, last);
        assertEquals(String.format(Locale.ROOT, "%tF 16:59", last), text(screen, R.id.reserve_time_tv));

        // A quarter of an hour from now is too soon: a time must be chosen again before booking.
        pickTime(screen, day(0, 12, 45));
        assertEquals(screen.getString(R.string.please_again_select_time), ShadowToast.getTextOfLatestToast());
        // The accepted 16:59 no longer counts after the refused pick, so submitting asks for a fit
        // time.
        tap(screen, R.id.immide_reserve_tv);
        assertEquals(screen.getString(R.string.choose_fit_time_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingTimeAddressInspectorOrPhotoSendsNothing() {
        // Each submit stops at the first missing item, in the order time, address, inspector,
        // photo; each step supplies one item and expects the next message.
        int before = waiting().size();
        ReserveDetectActivity screen = openFromHome();
        View submit = screen.findViewById(R.id.immide_reserve_tv);
        submit.performClick();
        assertEquals(screen.getString(R.string.choose_fit_time_str), ShadowToast.getTextOfLatestToast());

        pickTime(screen, day(1, 11, 0));
        // Clearing the address field is enough to trigger the address message, even though no
        // address was picked from the list.
        type(screen, R.id.check_point_et, "");
        submit.performClick();
        assertEquals(screen.getString(R.string.please_input_address_str), ShadowToast.getTextOfLatestToast());

        pickFromList(screen, R.id.check_point_tv, "城东检测中心（建设路88号）");
        submit.performClick();
        assertEquals(screen.getString(R.string.please_choose_detector_str), ShadowToast.getTextOfLatestToast());

        pickFromList(screen, R.id.check_detector_tv, "张检测");
        submit.performClick();
        assertEquals(screen.getString(R.string.please_take_car_positive_str), ShadowToast.getTextOfLatestToast());

        Backend.takePhoto(screen, R.id.car_positive_bt);
        // Deleting the photo brings back the take button, and the photo counts as missing again.
        screen.findViewById(R.id.car_positive_delete_bt).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.car_positive_bt).getVisibility());
        submit.performClick();
        assertEquals(screen.getString(R.string.please_take_car_positive_str), ShadowToast.getTextOfLatestToast());

        // Lets anything the clicks posted run before checking that the screen stayed open and that
        // no booking was stored.
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertEquals(before, waiting().size());
    }

    @Test
    public void bookingTheServerRefusesShowsItsReasonAndUploadsNothing() {
        int before = waiting().size();
        ReserveDetectActivity screen = openFromHome();
        pickTime(screen, day(1, 14, 0));
        // Only spaces in the address. The wait below is for a toast carrying the exact refusal
        // text.
        type(screen, R.id.check_point_et, "   ");
        pickFromList(screen, R.id.check_detector_tv, "王工");
        Backend.takePhoto(screen, R.id.car_positive_bt);
        screen.findViewById(R.id.immide_reserve_tv).performClick();
        Backend.waitFor(() -> "请填写检测地点".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        // The latest dialog is not the upload progress dialog, so no photo upload was started.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.upload_progressbar));
        assertEquals(before, waiting().size());
    }
}
