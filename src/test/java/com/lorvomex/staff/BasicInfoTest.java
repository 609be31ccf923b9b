/*
 * Drives the vehicle basic-information editor under Robolectric against the backend rule. It
 * checks three things: a stored report fills the form and, in read-only mode, locks it; VIN
 * decoding checks the length before asking the server and fills only the fields the answer
 * contains; and saving reports missing required fields in a fixed order before storing the
 * choices. Each test books an inspection in bookInspection, opens the detection centre for that
 * report and reaches the editor through its basic-information row. FIELDS, KEYS and VALUES are
 * indexed together, so reordering one of them breaks the other two.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvomex.staff.activity.BasicInfoActivity;
import com.lorvomex.staff.activity.DetectionCenterActivity;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.view.RelativeRadioGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.text;
import static com.lorvomex.staff.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoTest {
    @Rule
    public Backend backend = new Backend();

    /** The 15 text fields, in the order of the report keys below. */
    private static final int[] FIELDS = {R.id.vin_et, R.id.car_number_et, R.id.guide_price_et, R.id.register_date_et,
            R.id.annual_time_et, R.id.make_vendor_et, R.id.car_name_et, R.id.car_model_et, R.id.level_config_et,
            R.id.driving_distance_et, R.id.displacement_et, R.id.car_type_et, R.id.approve_passenge_et,
            R.id.car_body_color_et, R.id.interior_color_et};
    /**
     * KEYS[i] is the report field that FIELDS[i] is stored under. The first test uses the keys
     * both to build the saved report and to label failing assertions.
     */
    private static final String[] KEYS = {"vin", "licenseplate", "guideprice", "registerdt", "limiteddt",
            "manufacturer", "vehiclename", "vehiclemodel", "level", "mileage", "displacement", "vehicletype",
            "passenger", "bodycolor", "interiorcolor"};
    /**
     * VALUES[i] is written under KEYS[i] and expected back in FIELDS[i]. The VIN here has 17
     * characters, the length the decode test treats as acceptable.
     */
    private static final String[] VALUES = {"LSVAB2180E2123456", "苏A12345", "12.99", "2016-03-18", "2025-03",
            "上汽大众汽车有限公司", "大众", "朗逸 1.6L 自动舒适版", "舒适版", "56000", "1.6L", "小型轿车", "5",
            "白色", "米色"};

    private String orderId;
    private String reportId;

    /**
     * The tests open the centre with this order id and mode 1 for editing, and with a null order
     * id and mode 2 for read-only viewing.
     */
    @Before
    public void bookInspection() {
        String[] ids = backend.staffReport();
        orderId = ids[0];
        reportId = ids[1];
    }

    private static BasicInfoActivity open(DetectionCenterActivity centre) {
        return Backend.openEditor(centre, R.id.basic_info_layout, BasicInfoActivity.class, 0x100);
    }

    /**
     * findViewByPosition only returns rows that are laid out, so an index past the laid-out rows
     * would give null and fail here. The tests use indices 0 to 8.
     */
    private static CheckBox other(Activity a, int index) {
        RecyclerView grid = a.findViewById(R.id.other_recycle);
        return grid.getLayoutManager().findViewByPosition(index).findViewById(R.id.item_checkbox);
    }

    @Test
    public void savedReportFillsTheEditorAndReadOnlyLocksIt() {
        // The choice fields are stored as codes: transmission 1, driving 0, use 1, air 1 and fuel
        // 3 must select the radio buttons asserted below. The value for other, "0|3", lists the
        // ticked option indices separated by a bar.
        List<String> base = new ArrayList<>(Arrays.asList("transmissionmode", "1", "drivingmode", "0",
                "useproperty", "1", "airsystem", "1", "fueltype", "3", "other", "0|3"));
        for (int i = 0; i < KEYS.length; i++) {
            base.add(KEYS[i]);
            base.add(VALUES[i]);
        }
        // Stores all 21 values through the server action directly rather than through the editor,
        // so this test checks only how the editor reads a report back.
        backend.saveReport("do_updateofflinereportbase", reportId, base.toArray(new String[0]));

        DetectionCenterActivity centre = Backend.openCentre(reportId, orderId, 1);
        // The counter shows filled items out of 20. This matches 15 text fields plus five choice
        // groups; the save test fills 9 texts and 5 choices and expects (14/20).
        assertEquals("(20/20)", text(centre, R.id.basic_info_number_tv));
        BasicInfoActivity edit = open(centre);
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(KEYS[i], VALUES[i], text(edit, FIELDS[i]));
        }
        assertEquals(R.id.speed_model_mt_rb, ((RadioGroup) edit.findViewById(R.id.speed_model_rg)).getCheckedRadioButtonId());
        assertEquals(R.id.drive_model_two_rb, ((RadioGroup) edit.findViewById(R.id.drive_model_rg)).getCheckedRadioButtonId());
        assertEquals(R.id.use_nature_no_operation_rb, ((RadioGroup) edit.findViewById(R.id.use_nature_rg)).getCheckedRadioButtonId());
        assertEquals(R.id.air_system_contrant_rb, ((RadioGroup) edit.findViewById(R.id.air_system_rg)).getCheckedRadioButtonId());
        assertEquals(R.id.mixing_rb, ((RelativeRadioGroup) edit.findViewById(R.id.fuel_type_rg)).getCheckedRadioButtonId());
        assertTrue(((RadioButton) edit.findViewById(R.id.mixing_rb)).isChecked());
        // Only the indices listed in "0|3" are ticked; the other seven of the nine options stay
        // clear.
        for (int i = 0; i < 9; i++) {
            assertEquals("other " + i, i == 0 || i == 3, other(edit, i).isChecked());
        }
        // In edit mode the save and VIN-analyze actions are visible, and the fields stay focusable
        // and enabled.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.basic_info_save_tv).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.vin_analyze_tv).getVisibility());
        assertTrue(edit.findViewById(R.id.vin_et).isFocusable());
        assertTrue(other(edit, 1).isEnabled());
        // A box rebound to another option, as on scrolling, leaves the first option's tick alone.
        RecyclerView grid = edit.findViewById(R.id.other_recycle);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        // Row 1 is unticked, so this bind clears the box. Binding row 0 again must restore the
        // tick from the adapter's data, not keep the box's last state.
        grid.getAdapter().onBindViewHolder(holder, 1);
        grid.getAdapter().onBindViewHolder(holder, 0);
        assertTrue(((CheckBox) holder.itemView.findViewById(R.id.item_checkbox)).isChecked());

        // A null order id with mode 2 opens the same report read-only, and the values must still
        // load.
        BasicInfoActivity view = open(Backend.openCentre(reportId, null, 2));
        assertEquals(View.GONE, view.findViewById(R.id.basic_info_save_tv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.vin_analyze_tv).getVisibility());
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(VALUES[i], text(view, FIELDS[i]));
            // Read-only is checked through focusability for the text fields, and through isEnabled
            // for the radio buttons and checkboxes.
            assertFalse(KEYS[i], view.findViewById(FIELDS[i]).isFocusable());
        }
        // Every button of all five choice groups must be disabled, not only the checked ones.
        for (int id : new int[]{R.id.speed_model_at_rb, R.id.speed_model_mt_rb, R.id.drive_model_two_rb,
                R.id.drive_model_four_rb, R.id.use_nature_operation_rb, R.id.use_nature_no_operation_rb,
                R.id.air_system_manual_rb, R.id.air_system_contrant_rb, R.id.petrol_rb, R.id.diesel_rb,
                R.id.electric_rb, R.id.mixing_rb, R.id.other_rb}) {
            assertFalse(view.findViewById(id).isEnabled());
        }
        assertEquals(R.id.mixing_rb, ((RelativeRadioGroup) view.findViewById(R.id.fuel_type_rg)).getCheckedRadioButtonId());
        for (int i = 0; i < 9; i++) {
            assertFalse(other(view, i).isEnabled());
            assertEquals(i == 0 || i == 3, other(view, i).isChecked());
        }
    }

    /** Types the VIN, taps decode and waits for the toast that tells the outcome. */
    private static void decode(BasicInfoActivity a, String vin) {
        // Clears the toast record first, so the wait ends on the toast from this decode rather
        // than an earlier one.
        ShadowToast.reset();
        type(a, R.id.vin_et, vin);
        tap(a, R.id.vin_analyze_tv);
        Backend.waitFor(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void vinDecodeChecksTheVinThenFillsOnlyWhatTheServerKnows() {
        BasicInfoActivity a = open(Backend.openCentre(reportId, orderId, 1));
        // A model typed by hand before decoding, used to show that a partial answer does not blank
        // it.
        type(a, R.id.car_model_et, "自填车型");
        // With the VIN empty, the toast is already there when the tap returns, so no wait is
        // needed here.
        tap(a, R.id.vin_analyze_tv);
        assertEquals(a.getString(R.string.please_input_vin_str), ShadowToast.getTextOfLatestToast());
        // One character short of 17 and one character over: both get the app's own format message.
        for (String bad : new String[]{"LSVAB2180E212345", "LSVAB2180E21234567"}) {
            decode(a, bad);
            assertEquals(a.getString(R.string.please_input_correct_vin_code_str), ShadowToast.getTextOfLatestToast());
        }

        // A maker the server knows without the model: the typed model and empty fields stay.
        decode(a, "wba8e9c50gk123456");
        assertEquals(a.getString(R.string.analyze_success_str), ShadowToast.getTextOfLatestToast());
        // Lower-case input is shown upper-cased after a successful decode.
        assertEquals("WBA8E9C50GK123456", text(a, R.id.vin_et));
        assertEquals("BMW AG", text(a, R.id.make_vendor_et));
        assertEquals("宝马", text(a, R.id.car_name_et));
        assertEquals("自填车型", text(a, R.id.car_model_et));
        assertEquals("", text(a, R.id.displacement_et));
        assertEquals("", text(a, R.id.guide_price_et));

        // A full answer overwrites make, name, model, displacement and guide price, including the
        // model typed by hand.
        decode(a, "lsvab2180e2123456");
        assertEquals(a.getString(R.string.analyze_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals("LSVAB2180E2123456", text(a, R.id.vin_et));
        assertEquals("上汽大众汽车有限公司", text(a, R.id.make_vendor_et));
        assertEquals("大众", text(a, R.id.car_name_et));
        assertEquals("朗逸 1.6L 自动舒适版", text(a, R.id.car_model_et));
        assertEquals("1.6L", text(a, R.id.displacement_et));
        assertEquals("12.99", text(a, R.id.guide_price_et));

        // 17 characters the server refuses: its message, nothing overwritten.
        decode(a, "LSVAB2180E212345O");
        assertEquals("VIN码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("LSVAB2180E212345O", text(a, R.id.vin_et));
        assertEquals("上汽大众汽车有限公司", text(a, R.id.make_vendor_et));
        // Decoding only fills the form; the report's stored VIN stays empty because nothing has
        // been saved.
        assertEquals("", backend.report(reportId).vin);
    }

    @Test
    public void saveChecksTheRequiredFieldsInOrderThenStoresTheChoices() {
        DetectionCenterActivity centre = Backend.openCentre(reportId, orderId, 1);
        // A freshly booked report has none of the 20 items filled.
        assertEquals("(0/20)", text(centre, R.id.basic_info_number_tv));
        BasicInfoActivity a = open(centre);
        // Each pair is a field and the toast expected while it is empty, in the order save checks
        // them. Each round taps save, expects the next missing field's message, then fills that
        // field.
        int[][] required = {{R.id.vin_et, R.string.please_input_vin_str},
                {R.id.guide_price_et, R.string.please_input_guide_price_str},
                {R.id.register_date_et, R.string.please_input_register_date_str},
                {R.id.make_vendor_et, R.string.please_input_make_vendor_str},
                {R.id.car_name_et, R.string.please_input_car_name_str},
                {R.id.car_model_et, R.string.please_input_car_model_str},
                {R.id.driving_distance_et, R.string.please_input_driving_distance_str},
                {R.id.displacement_et, R.string.please_input_displacement_str}};
        // values[0] has only eight characters. Save accepts it locally, which lets the server's
        // refusal be tested below.
        String[] values = {"LSVAB218", "12.99", "2016-03-18", "上汽大众汽车有限公司", "大众", "朗逸", "56000", "1.6L"};
        for (int i = 0; i < required.length; i++) {
            tap(a, R.id.basic_info_save_tv);
            assertEquals(a.getString(required[i][1]), ShadowToast.getTextOfLatestToast());
            type(a, required[i][0], values[i]);
        }
        type(a, R.id.car_number_et, "苏A12345");
        tap(a, R.id.speed_model_mt_rb);
        tap(a, R.id.drive_model_four_rb);
        tap(a, R.id.use_nature_operation_rb);
        tap(a, R.id.air_system_manual_rb);
        tap(a, R.id.petrol_rb);
        tap(a, R.id.diesel_rb);
        // Tapping diesel after petrol must uncheck petrol, so the fuel buttons inside the
        // RelativeRadioGroup act as one exclusive group.
        assertFalse(((RadioButton) a.findViewById(R.id.petrol_rb)).isChecked());
        // Option 5 is tapped twice and ends unticked, so only options 2 and 7 should be saved.
        for (int index : new int[]{5, 2, 5, 7}) {
            tap(other(a, index));
        }

        // The app sends a short VIN; the server's refusal is shown and the editor stays.
        ShadowToast.reset();
        tap(a, R.id.basic_info_save_tv);
        Backend.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("VIN码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The VIN is typed in lower case again; the stored value checked below is upper case.
        type(a, R.id.vin_et, "lsvab2180e2123456");
        tap(a, R.id.basic_info_save_tv);
        // Saving is asynchronous. The editor finishing with RESULT_OK marks success.
        Backend.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.save_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        DetectCenterDataBean.DataBean saved = backend.report(reportId);
        assertEquals("LSVAB2180E2123456", saved.vin);
        assertEquals("苏A12345", saved.licenseplate);
        assertEquals("56000", saved.mileage);
        // Codes expected from the taps: mt button 1, four-wheel drive 1, operating use 0, manual
        // air 0, and diesel (the last fuel tapped) 1.
        assertEquals("1", saved.transmissionmode);
        assertEquals("1", saved.drivingmode);
        assertEquals("0", saved.useproperty);
        assertEquals("0", saved.airsystem);
        assertEquals("1", saved.fueltype);
        assertEquals("2|7", saved.other);

        // Delivering the editor's result makes the centre reload. The counter then updates
        // asynchronously to 9 filled texts plus 5 choices.
        shadowOf(centre).receiveResult(a.getIntent(), Activity.RESULT_OK, null);
        Backend.waitFor(() -> text(centre, R.id.basic_info_number_tv).equals("(14/20)"));
    }

    @Test
    public void withoutTheReportSaveSendsNothing() {
        // The editor is opened with no report attached, so even with every field filled, save must
        // send nothing.
        BasicInfoActivity a = Backend.openWithoutReport(BasicInfoActivity.class);
        for (int i = 0; i < FIELDS.length; i++) {
            type(a, FIELDS[i], VALUES[i]);
        }
        Backend.assertSaveDoesNothing(a, R.id.basic_info_save_tv);
    }
}
