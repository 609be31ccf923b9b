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
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.utils.CheckBoxNames;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdviceTest {
    @Rule
    public Backend backend = new Backend();

    private static final String VIN = "LSVAB2180F2654321";

    private String userId;
    private String orderId;
    private String reportId;
    private ShadowActivity.IntentForResult opened;

    @Before
    public void bookInspection() {
        userId = backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY).userid;
        String[] ids = backend.bookReport();
        orderId = ids[0];
        reportId = ids[1];
    }

    private DetectionSuggestActivity open(DetectionCenterActivity centre) {
        centre.findViewById(R.id.detect_opinion_layout).performClick();
        ShadowLooper.idleMainLooper();
        opened = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(DetectionSuggestActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(0x110, opened.requestCode);
        return Robolectric.buildActivity(DetectionSuggestActivity.class, opened.intent).setup().get();
    }

    private static Dialog shownDialog(int viewId) {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private DetectCenterDataBean.DataBean report() {
        return backend.api().getOfflineReport(reportId).blockingFirst().result.data;
    }

    private boolean listed(String state) {
        List<DetectListDataBean.DataBean> rows = backend.api().getOfflineApplications(userId, state)
                .blockingFirst().result.data;
        for (DetectListDataBean.DataBean row : rows) {
            if (orderId.equals(row.orderid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adviceFlagsAndFinishMoveTheOrderToTheFinishedList() {
        DetectionSuggestActivity suggest = open(Backend.openCentre(reportId, orderId, 1));
        EditText advice = suggest.findViewById(R.id.suggest_et);
        advice.setText("车况一般");
        suggest.findViewById(R.id.suggest_save_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(suggest.getString(R.string.detection_suggest_atleast_ten_str), ShadowToast.getTextOfLatestToast());

        suggest.findViewById(R.id.detect_suggest_tv).performClick();
        ListView presets = shownDialog(R.id.detect_dialog_list).findViewById(R.id.detect_dialog_list);
        ShadowLooper.idleMainLooper();
        presets.getChildAt(2).findViewById(R.id.detect_suggest_item_cb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CheckBoxNames.suggestList.get(2), advice.getText().toString());
        assertEquals(suggest.getString(R.string.already_select_str),
                ((TextView) suggest.findViewById(R.id.detect_suggest_tv)).getText().toString());
        ((CheckBox) suggest.findViewById(R.id.accident_car_rb)).setChecked(true);
        ((CheckBox) suggest.findViewById(R.id.fire_car_rb)).setChecked(true);

        // no VIN yet: the order check fails, and the dialog offers no confirm
        suggest.findViewById(R.id.suggest_save_tv).performClick();
        Dialog check = shownDialog(R.id.check_title_tv);
        Backend.waitFor(() -> "请先完善基本信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(suggest.getString(R.string.car_detect_null_please_check_str),
                ((TextView) check.findViewById(R.id.check_title_tv)).getText().toString());
        assertEquals(View.GONE, check.findViewById(R.id.check_ensure_layout).getVisibility());
        DetectCenterDataBean.DataBean data = report();
        assertEquals(CheckBoxNames.suggestList.get(2), data.comment);
        assertEquals("1", data.accidentcar);
        assertEquals("0", data.watercar);
        assertEquals("1", data.firecar);
        check.findViewById(R.id.back_check_tv).performClick();
        assertFalse(check.isShowing());
        assertTrue(listed("0"));

        // with the VIN saved, the reopened screen shows the saved advice and flags and finishes
        Map<String, String> base = new HashMap<>();
        base.put("action", "do_updateofflinereportbase");
        base.put("reportid", reportId);
        base.put("vin", VIN);
        assertEquals(0, backend.api().queryStaffRecord(base).blockingFirst().status);
        DetectionCenterActivity centre = Backend.openCentre(reportId, orderId, 1);
        suggest = open(centre);
        assertEquals(CheckBoxNames.suggestList.get(2), ((EditText) suggest.findViewById(R.id.suggest_et)).getText().toString());
        assertTrue(((CheckBox) suggest.findViewById(R.id.accident_car_rb)).isChecked());
        assertFalse(((CheckBox) suggest.findViewById(R.id.water_taker_rb)).isChecked());
        assertTrue(((CheckBox) suggest.findViewById(R.id.fire_car_rb)).isChecked());
        suggest.findViewById(R.id.suggest_save_tv).performClick();
        check = shownDialog(R.id.check_ensure_tv);
        assertEquals(suggest.getString(R.string.check_suggest_no_change_str),
                ((TextView) check.findViewById(R.id.check_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, check.findViewById(R.id.check_ensure_layout).getVisibility());
        check.findViewById(R.id.check_ensure_tv).performClick();
        Backend.waitFor(suggest::isFinishing);
        assertFalse(check.isShowing());
        assertEquals(suggest.getString(R.string.save_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(suggest).getResultCode());
        shadowOf(centre).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(centre.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
        assertTrue(listed("1"));
        assertFalse(listed("0"));

        // read-only from the finished list
        suggest = open(Backend.openCentre(reportId, null, 2));
        assertEquals(View.GONE, suggest.findViewById(R.id.suggest_save_tv).getVisibility());
        assertEquals(View.GONE, suggest.findViewById(R.id.detect_suggest_layout).getVisibility());
        assertFalse(suggest.findViewById(R.id.suggest_et).isFocusable());
        assertFalse(suggest.findViewById(R.id.accident_car_rb).isEnabled());
    }
}
