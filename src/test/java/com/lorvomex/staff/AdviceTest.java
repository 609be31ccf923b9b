/*
 * Exercises the inspection advice editor that the detection centre opens: its minimum length, the
 * preset advice dialog, the car flags and the final check that either refuses an order without a
 * VIN or, once confirmed, finishes it. Each test gets a freshly booked report through the Backend
 * rule, opens the centre with the extras the waiting or finished list would pass, and opens the
 * editor from the centre's row. The server's report and order lists are read back, so the move
 * from waiting to finished is checked on the server side.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvomex.staff.activity.DetectionCenterActivity;
import com.lorvomex.staff.activity.DetectionSuggestActivity;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.utils.CheckBoxNames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdviceTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Saved as the report's VIN halfway through the first test, which is what lets the final check
     * pass.
     */
    private static final String VIN = "LSVAB2180F2654321";

    private String userId;
    private String orderId;
    private String reportId;

    @Before
    public void bookInspection() {
        // staffReport logs in as the seeded staff and returns order id, report id and user id, in
        // that order.
        String[] ids = backend.staffReport();
        orderId = ids[0];
        reportId = ids[1];
        userId = ids[2];
    }

    private static DetectionSuggestActivity open(DetectionCenterActivity centre) {
        // Taps the centre's advice row, checks that the editor was started with request code
        // 0x110, and opens it with that intent.
        return Backend.openEditor(centre, R.id.detect_opinion_layout, DetectionSuggestActivity.class, 0x110);
    }

    private static Dialog shownDialog(int viewId) {
        // Dialogs appear in turn (the preset list, then the check dialog), so the wait is for the
        // latest one to be showing and to contain the given view, which tells them apart;
        // Backend.waitFor fails after 10 s.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private boolean listed(String state) {
        // True when the order is in the server's list for that state: "0" waiting, "1" finished.
        return backend.application(userId, state, orderId) != null;
    }

    @Test
    public void adviceFlagsAndFinishMoveTheOrderToTheFinishedList() {
        // classType 1 opens the centre as the waiting list does, in edit mode.
        DetectionSuggestActivity suggest = open(Backend.openCentre(reportId, orderId, 1));
        EditText advice = suggest.findViewById(R.id.suggest_et);
        advice.setText("车况一般");
        tap(suggest, R.id.suggest_save_tv);
        // Advice this short is refused on save with the at-least-ten string as a toast.
        assertEquals(suggest.getString(R.string.detection_suggest_atleast_ten_str), ShadowToast.getTextOfLatestToast());

        suggest.findViewById(R.id.detect_suggest_tv).performClick();
        ListView presets = shownDialog(R.id.detect_dialog_list).findViewById(R.id.detect_dialog_list);
        // Idling lets the dialog's list lay out its rows, so getChildAt(2) exists.
        ShadowLooper.idleMainLooper();
        tap(presets.getChildAt(2).findViewById(R.id.detect_suggest_item_cb));
        // Ticking the third preset replaces the typed text with the preset's, and the picker
        // button's label changes.
        assertEquals(CheckBoxNames.suggestList.get(2), advice.getText().toString());
        assertEquals(suggest.getString(R.string.already_select_str),
                text(suggest, R.id.detect_suggest_tv));
        ((CheckBox) suggest.findViewById(R.id.accident_car_rb)).setChecked(true);
        ((CheckBox) suggest.findViewById(R.id.fire_car_rb)).setChecked(true);

        // no VIN yet: the order check fails, and the dialog offers no confirm
        suggest.findViewById(R.id.suggest_save_tv).performClick();
        // The check fails for want of a VIN, so the dialog shows the not-detected title and no
        // confirm row.
        Dialog check = shownDialog(R.id.check_title_tv);
        Backend.waitFor(() -> "请先完善基本信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(suggest.getString(R.string.car_detect_null_please_check_str),
                ((TextView) check.findViewById(R.id.check_title_tv)).getText().toString());
        assertEquals(View.GONE, check.findViewById(R.id.check_ensure_layout).getVisibility());
        // The save still reached the server: the advice and both ticked flags are stored, with the
        // water flag left at "0".
        DetectCenterDataBean.DataBean data = backend.report(reportId);
        assertEquals(CheckBoxNames.suggestList.get(2), data.comment);
        assertEquals("1", data.accidentcar);
        assertEquals("0", data.watercar);
        assertEquals("1", data.firecar);
        check.findViewById(R.id.back_check_tv).performClick();
        assertFalse(check.isShowing());
        // Closing the dialog leaves the order in the waiting list.
        assertTrue(listed("0"));

        // with the VIN saved, the reopened screen shows the saved advice and flags and finishes
        backend.saveReport("do_updateofflinereportbase", reportId, "vin", VIN);
        // A fresh centre and editor read the saved advice and flags back from the report.
        DetectionCenterActivity centre = Backend.openCentre(reportId, orderId, 1);
        suggest = open(centre);
        assertEquals(CheckBoxNames.suggestList.get(2), ((EditText) suggest.findViewById(R.id.suggest_et)).getText().toString());
        assertTrue(((CheckBox) suggest.findViewById(R.id.accident_car_rb)).isChecked());
        assertFalse(((CheckBox) suggest.findViewById(R.id.water_taker_rb)).isChecked());
        assertTrue(((CheckBox) suggest.findViewById(R.id.fire_car_rb)).isChecked());
        suggest.findViewById(R.id.suggest_save_tv).performClick();
        // With the VIN present the check passes, and the dialog offers the confirm row.
        check = shownDialog(R.id.check_ensure_tv);
        assertEquals(suggest.getString(R.string.check_suggest_no_change_str),
                ((TextView) check.findViewById(R.id.check_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, check.findViewById(R.id.check_ensure_layout).getVisibility());
        // backing out of the confirm dialog leaves the order waiting; confirming finishes it
        check.findViewById(R.id.back_check_tv).performClick();
        assertFalse(check.isShowing());
        assertTrue(listed("0"));
        // Saving again opens a new check dialog, and this time it is confirmed.
        suggest.findViewById(R.id.suggest_save_tv).performClick();
        check = shownDialog(R.id.check_ensure_tv);
        check.findViewById(R.id.check_ensure_tv).performClick();
        // The editor closes only after the server answers, hence the wait.
        Backend.waitFor(suggest::isFinishing);
        assertFalse(check.isShowing());
        assertEquals(suggest.getString(R.string.save_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(suggest).getResultCode());
        // The centre takes the editor's RESULT_OK and finishes with RESULT_OK for its own caller.
        shadowOf(centre).receiveResult(suggest.getIntent(), Activity.RESULT_OK, null);
        assertTrue(centre.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
        // On the server the order has moved from the waiting list to the finished one.
        assertTrue(listed("1"));
        assertFalse(listed("0"));

        // read-only from the finished list
        suggest = open(Backend.openCentre(reportId, null, 2));
        // classType 2 with no order id, as the finished list opens it: saving and the preset
        // picker are hidden, and the text and flags can't be changed.
        assertEquals(View.GONE, suggest.findViewById(R.id.suggest_save_tv).getVisibility());
        assertEquals(View.GONE, suggest.findViewById(R.id.detect_suggest_layout).getVisibility());
        assertFalse(suggest.findViewById(R.id.suggest_et).isFocusable());
        assertFalse(suggest.findViewById(R.id.accident_car_rb).isEnabled());
    }

    @Test
    public void withoutTheReportSaveSendsNothing() {
        // Edit mode, but with no report id in the intent.
        DetectionSuggestActivity a = Backend.openWithoutReport(DetectionSuggestActivity.class);
        // The advice is longer than ten characters, so the length rule is not what keeps the save
        // silent.
        Backend.type(a, R.id.suggest_et, "发动机工况良好，底盘无渗漏");
        Backend.assertSaveDoesNothing(a, R.id.suggest_save_tv);
    }
}
