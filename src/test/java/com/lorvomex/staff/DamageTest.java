/*
 * Exercises the three damage editors (outward, interior, skeleton) that open from rows of the
 * detection centre for a freshly booked inspection. A table of Editor entries gives each editor's
 * centre row, counter view, list, save button and the report keys its rows save to, in row order.
 * For each editor, the test ticks options, saves, checks the stored report fields, and checks the
 * centre's count after the result is delivered. It then reopens the editor to see the ticks
 * restored and changes them, and finally opens it read-only from a finished-list centre.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvomex.staff.activity.DetectionCenterActivity;
import com.lorvomex.staff.activity.InteriorDamageActivity;
import com.lorvomex.staff.activity.OutwardDamageActivity;
import com.lorvomex.staff.activity.SkeletonDamageActivity;
import com.lorvomex.staff.bean.DetectCenterDataBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DamageTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * These are set before each test from backend.staffReport, which returns the order id first
     * and the report id second.
     */
    private String orderId;
    private String reportId;

    /** One damage editor: the centre row that opens it, its views, and the keys its save sends in row order. */
    private static final class Editor {
        final int row, count, list, save;
        final String total;
        final Class<? extends Activity> type;
        final String[] keys;

        Editor(int row, int count, String total, Class<? extends Activity> type, int list, int save, String... keys) {
            this.row = row;
            this.count = count;
            this.total = total;
            this.type = type;
            this.list = list;
            this.save = save;
            this.keys = keys;
        }
    }

    /**
     * Each key list has one entry per editor row, in row order, and its length matches the total
     * suffix: 17 outward, 16 interior and 15 skeleton keys. The keys are read back by reflection,
     * so each one must be a public field name of DetectCenterDataBean.DataBean.
     */
    private static final Editor[] EDITORS = {
            new Editor(R.id.outward_damage_layout, R.id.outward_damage_number_tv, "/17)", OutwardDamageActivity.class,
                    R.id.outward_listview, R.id.outward_save_tv, "qbxg", "yqg", "qdfbl", "zqyzb", "zqm", "zcqb",
                    "zhm", "zhyzb", "cd", "hdfbl", "wxg", "hbxg", "yhyzb", "yhm", "ycqb", "yqm", "yqyzb"),
            new Editor(R.id.interior_damage_layout, R.id.interior_damage_number_tv, "/16)", InteriorDamageActivity.class,
                    R.id.interior_listview, R.id.interior_save_tv, "zjszy", "fjszy", "zhpzy", "yhpzy", "dp", "ybt",
                    "zkt", "fxp", "hdgt", "dt", "zqmns", "zhmns", "yqmns", "yhmns", "zazns", "yazns"),
            new Editor(R.id.skeleton_damage_layout, R.id.skeleton_damage_number_tv, "/15)", SkeletonDamageActivity.class,
                    R.id.skeleton_listview, R.id.skeleton_save_tv, "fdj1", "fdj2", "fdj3", "qd2", "qd3", "xg2", "xg3",
                    "zx2", "zx3", "zd1", "zd2", "zd3", "dqsb1", "dqsb2", "dqsb3"),
    };

    @Before
    public void bookInspection() {
        String[] ids = backend.staffReport();
        orderId = ids[0];
        reportId = ids[1];
    }

    private static Activity open(DetectionCenterActivity centre, int row, Class<? extends Activity> type) {
        return Backend.openEditor(centre, row, type, 0x100);
    }

    /**
     * ListView creates children only for visible rows, so the row is first scrolled into view and
     * laid out by idling the looper. The child index is the adapter position minus the first
     * visible position; for example, row 16 with first visible row 12 is child 4. Every editor's
     * row keeps its options in a GridView with the same id.
     */
    private static CheckBox option(Activity editor, int list, int row, int option) {
        ListView rows = editor.findViewById(list);
        rows.setSelection(row);
        ShadowLooper.idleMainLooper();
        View item = rows.getChildAt(row - rows.getFirstVisiblePosition());
        GridView grid = item.findViewById(R.id.outward_item_recycle);
        return grid.getChildAt(option).findViewById(R.id.item_checkbox);
    }

    private static void save(Activity editor, int save) {
        editor.findViewById(save).performClick();
        // The editor saves asynchronously, and it must finish, show the success toast and set
        // RESULT_OK.
        Backend.waitFor(editor::isFinishing);
        assertEquals(editor.getString(R.string.save_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    private static String field(DetectCenterDataBean.DataBean data, String key) throws Exception {
        // The key is looked up as a public field, so an unknown key throws NoSuchFieldException
        // rather than returning null.
        return (String) DetectCenterDataBean.DataBean.class.getField(key).get(data);
    }

    @Test
    public void damageEditorsSaveTicksAndRestoreThem() throws Exception {
        for (Editor e : EDITORS) {
            int last = e.keys.length - 1;
            // Each editor starts from a fresh centre opened with the order id and mode 1, the
            // editable entry.
            DetectionCenterActivity centre = Backend.openCentre(reportId, orderId, 1);
            Activity editor = open(centre, e.row, e.type);
            assertEquals(View.VISIBLE, editor.findViewById(e.save).getVisibility());
            option(editor, e.list, 0, 0).performClick();
            option(editor, e.list, 0, 2).performClick();
            option(editor, e.list, last, 1).performClick();
            save(editor, e.save);

            DetectCenterDataBean.DataBean data = backend.report(reportId);
            // A row's ticks are saved as option indexes joined by "|". Options 0 and 2 of the
            // first row give "0|2", option 1 of the last row gives "1", and every untouched row
            // gives "".
            for (int i = 0; i < e.keys.length; i++) {
                assertEquals(e.type.getSimpleName() + " " + e.keys[i], i == 0 ? "0|2" : i == last ? "1" : "",
                        field(data, e.keys[i]));
            }
            // The editor's result is handed to the centre by hand. The centre then refreshes its
            // count, which becomes, for example, "(2/17)" for the outward editor with two ticked
            // rows.
            shadowOf(centre).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
            TextView count = centre.findViewById(e.count);
            Backend.waitFor(() -> count.getText().toString().equals("(2" + e.total));

            // reopened: the ticks are back; unticking a restored one and ticking another rebuilds the row
            editor = open(centre, e.row, e.type);
            assertTrue(option(editor, e.list, 0, 0).isChecked());
            assertFalse(option(editor, e.list, 0, 1).isChecked());
            assertTrue(option(editor, e.list, 0, 2).isChecked());
            assertTrue(option(editor, e.list, last, 1).isChecked());
            // Unticking option 0 and ticking option 1 leaves 2 and then 1. The saved string keeps
            // the tick order, "2|1" rather than "1|2". Unticking the only tick in the last row
            // saves "".
            option(editor, e.list, 0, 0).performClick();
            option(editor, e.list, 0, 1).performClick();
            option(editor, e.list, last, 1).performClick();
            save(editor, e.save);
            data = backend.report(reportId);
            assertEquals("2|1", field(data, e.keys[0]));
            assertEquals("", field(data, e.keys[last]));

            // read-only from the finished list: ticks shown, locked, no save
            editor = open(Backend.openCentre(reportId, null, 2), e.row, e.type);
            assertEquals(View.GONE, editor.findViewById(e.save).getVisibility());
            CheckBox ticked = option(editor, e.list, 0, 2);
            assertTrue(ticked.isChecked());
            assertFalse(ticked.isEnabled());
        }
    }

    @Test
    public void skeletonKeepsTheOtherDamageText() {
        Activity editor = open(Backend.openCentre(reportId, orderId, 1), R.id.skeleton_damage_layout,
                SkeletonDamageActivity.class);
        Backend.type(editor, R.id.skeleton_other_et, "左前减震器更换过");
        save(editor, R.id.skeleton_save_tv);
        // The free text is stored in ggss, and garagecount is expected to be "0" after this save.
        assertEquals("左前减震器更换过", backend.report(reportId).ggss);
        assertEquals("0", backend.report(reportId).garagecount);

        editor = open(Backend.openCentre(reportId, null, 2), R.id.skeleton_damage_layout, SkeletonDamageActivity.class);
        EditText other = editor.findViewById(R.id.skeleton_other_et);
        assertEquals("左前减震器更换过", other.getText().toString());
        // In read-only mode the text is restored but cannot take focus.
        assertFalse(other.isFocusable());
    }

    @Test
    public void editorsWithoutTheReportSaveNothing() {
        Class<?>[] editors = {OutwardDamageActivity.class, InteriorDamageActivity.class, SkeletonDamageActivity.class};
        int[] saves = {R.id.outward_save_tv, R.id.interior_save_tv, R.id.skeleton_save_tv};
        for (int i = 0; i < editors.length; i++) {
            // The array holds Class<?>, so an unchecked cast is needed to pass each entry as an
            // activity class.
            Backend.assertSaveDoesNothing(Backend.openWithoutReport((Class<? extends Activity>) editors[i]), saves[i]);
        }
    }
}
