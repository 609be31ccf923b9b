/*
 * Robolectric tests for the promotion screen reached from the home screen, run against the server
 * that the `Backend` rule provides. They cover the entry date and week counter, picking and
 * cropping a screenshot, uploading it, and upload failures. They also cover the record list, which
 * groups uploads by month, newest first. `openFromHome` keeps one `MainActivity` in `main` for the
 * rest of a test, so a second call taps the same home screen instead of logging in again.
 * `pickScreenshot` and `rows` are shared steps that several tests build on.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvomex.staff.activity.ActivePromotionActivity;
import com.lorvomex.staff.activity.MainActivity;
import com.lorvomex.staff.activity.PromotionRecordListActivity;
import com.lorvomex.staff.bean.PromotionBean;
import com.lorvomex.staff.http.AppStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * A new rule instance wraps each test; the tests reach the server through its `api()` and
     * `url()` and through `Backend`'s static helpers.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * JUnit builds a new test instance per test, so this starts null in every test and is set by
     * the first `openFromHome` call only.
     */
    private MainActivity main;

    private ActivePromotionActivity openFromHome() {
        if (main == null) {
            backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // The visibility check comes before the tap, so a hidden entry fails here and not later as
        // a missing started intent.
        assertEquals(View.VISIBLE, main.findViewById(R.id.active_promi_tv).getVisibility());
        tap(main, R.id.active_promi_tv);
        // `getNextStartedActivity` takes the intent off the shadow's queue, so each call reads
        // only the intent its own tap started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivePromotionActivity.class.getName(), intent.getComponent().getClassName());
        ActivePromotionActivity activity = Robolectric.buildActivity(ActivePromotionActivity.class, intent).setup().get();
        TextView weeks = activity.findViewById(R.id.promotion_time_tv);
        // The week text fills in after the screen's load finishes; waiting for the "/52 周" suffix
        // means callers get a screen whose data has arrived.
        Backend.waitFor(() -> weeks.getText().toString().endsWith("/52 周"));
        return activity;
    }

    /** Picks a tall screenshot in the album, as the document picker would answer, and waits until it shows. */
    private static void pickScreenshot(ActivePromotionActivity activity) throws IOException {
        // Permissions are granted before the tap, so this path never meets a permission request.
        Backend.grantCameraAndStorage();
        tap(activity, R.id.active_screen_bt);
        Dialog chooser = ShadowDialog.getLatestDialog();
        tap(chooser.findViewById(R.id.choose_album_tv));
        // The recorded intent is kept because `receiveResult` needs this same intent to send the
        // answer back to the request that started it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A real JPEG file is written so the screen has to decode and crop an actual image; at
        // 400×800 it is twice as tall as it is wide.
        File shot = new File(activity.getCacheDir(), "moments.jpg");
        Bitmap picture = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // Running the main looper lets the work posted after the result finish before the dialog
        // and image are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(chooser.isShowing());
        ImageView view = activity.findViewById(R.id.active_screen_img);
        // `getCreatedFromResId` gives -1 for a drawable not built from a resource, so this waits
        // until the placeholder resource has been replaced by the picked image.
        Backend.waitFor(() -> shadowOf(view.getDrawable()).getCreatedFromResId() == -1);
    }

    /**
     * The list is built from the intent the tap started, so whatever extras that tap put in reach
     * the list screen.
     */
    private static PromotionRecordListActivity openRecords(ActivePromotionActivity activity) {
        tap(activity, R.id.active_record_tv);
        return Robolectric.buildActivity(PromotionRecordListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Each group as "label: time state, time state". */
    private static List<String> rows(PromotionRecordListActivity records) {
        // `rows` returns strings such as "4月: 2024-04-16 审核未通过, 2024-04-08 审核通过". It also asserts
        // that every group is expanded, so the list must expand its groups by itself.
        ExpandableListView list = records.findViewById(R.id.record_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            assertTrue(list.isGroupExpanded(g));
            // Group and child views come straight from the adapter with no convert view, so their
            // text can be read without laying out the list.
            View group = adapter.getGroupView(g, true, null, list);
            StringBuilder row = new StringBuilder(((TextView) group.findViewById(R.id.record_group_item_tv)).getText() + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View child = adapter.getChildView(g, c, false, null, list);
                // The first child follows a space and each later one follows a comma; a group with
                // no children gives just "label:".
                row.append(c == 0 ? " " : ", ")
                        .append(((TextView) child.findViewById(R.id.record_child_time_tv)).getText()).append(' ')
                        .append(((TextView) child.findViewById(R.id.record_child_type_tv)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void showsJoinDateAndWeekCount() {
        ActivePromotionActivity activity = openFromHome();
        TextView joined = activity.findViewById(R.id.check_in_time_tv);
        TextView weeks = activity.findViewById(R.id.promotion_time_tv);
        // Two spaces separate the label from its value, and the date carries no leading zeros
        // ("2019.3.1").
        assertEquals(activity.getString(R.string.entering_time_str) + "  2019.3.1", joined.getText().toString());
        assertEquals(activity.getString(R.string.promotion_time_str) + "  1/52 周", weeks.getText().toString());
    }

    @Test
    public void unknownStaffGetsTheServersMessage() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        // The stored user id is overwritten after login, so the screen asks the server about an id
        // it does not know.
        Backend.prefs().putString("sp_login_user_id", "999");
        ActivePromotionActivity activity = Robolectric.buildActivity(ActivePromotionActivity.class).setup().get();
        Backend.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the label stays without a value, so nothing from the failed answer is
        // shown.
        assertEquals(activity.getString(R.string.promotion_time_str),
                text(activity, R.id.promotion_time_tv));
    }

    @Test
    public void unreadableJoinDateShowsNoEntryDate() {
        backend.loginAs(Backend.NEW_STAFF_PHONE, Backend.STAFF_COMPANY);
        ActivePromotionActivity activity = Robolectric.buildActivity(ActivePromotionActivity.class).setup().get();
        // The entry text is read before the load finishes and compared after it; the unreadable
        // join date must leave the field as it was.
        String entry = text(activity, R.id.check_in_time_tv);
        Backend.waitFor(() -> text(activity, R.id.promotion_time_tv).endsWith("/52 周"));
        assertEquals(entry, text(activity, R.id.check_in_time_tv));
    }

    @Test
    public void pickedScreenshotUploadsForReview() throws Exception {
        ActivePromotionActivity activity = openFromHome();
        pickScreenshot(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.active_screen_bt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.active_screen_delete_bt).getVisibility());
        // The crop is as wide as the display and 0.55 times that tall, cut down by the int cast.
        // On a 320-pixel display it must be 320×176.
        Bitmap cropped = BitmapFactory.decodeFile(new File(AppStorage.ROOT_DIR, "screenshot_photo.jpg").getPath());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, cropped.getWidth());
        assertEquals((int) (width * 0.55), cropped.getHeight());

        tap(activity, R.id.active_upload_tv);
        // The progress dialog must be on screen right after the tap; success then finishes the
        // screen and dismisses the dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.upload_progressbar));
        Backend.waitFor(activity::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The newest entry in user "101"'s list on the server is taken to be the one this test
        // just uploaded.
        List<PromotionBean.DataBean.ListsBean> stored =
                backend.api().getPromotion("101").blockingFirst().result.data.lists;
        String name = stored.get(stored.size() - 1).promote_img;
        assertTrue(name, name.startsWith("promote_img_"));
        // The server copy has the crop's width, so the cropped file was sent and not the 400-pixel
        // original.
        try (InputStream in = new URL(backend.url("/img_app/userimage/" + name)).openStream()) {
            assertEquals(width, BitmapFactory.decodeStream(in).getWidth());
        }

        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        // The newest group must hold only today's upload, still pending. `openFromHome` reuses
        // `main` to reach the list again.
        assertEquals(month + ": " + today + " 审核中", rows(openRecords(openFromHome())).get(0));
    }

    @Test
    public void noScreenshotIsNotUploaded() throws Exception {
        ActivePromotionActivity activity = openFromHome();
        tap(activity, R.id.active_upload_tv);
        // Tapping upload before any screenshot is picked only shows this toast.
        assertEquals(activity.getString(R.string.please_choose_frend_screenshot_str), ShadowToast.getTextOfLatestToast());

        pickScreenshot(activity);
        tap(activity, R.id.active_screen_delete_bt);
        ImageView shot = activity.findViewById(R.id.active_screen_img);
        assertEquals(R.drawable.active_screen_img, shadowOf(shot.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.active_screen_bt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.active_screen_delete_bt).getVisibility());
        // Deleting the picked screenshot also removes the cropped file, so a later upload has
        // nothing to send.
        assertFalse(new File(AppStorage.ROOT_DIR, "screenshot_photo.jpg").exists());
        // The toast is reset because the second toast has the same text, which otherwise could not
        // be told apart from the first.
        ShadowToast.reset();
        tap(activity, R.id.active_upload_tv);
        assertEquals(activity.getString(R.string.please_choose_frend_screenshot_str), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The server still holds exactly two records for user "101", so neither tap uploaded
        // anything.
        assertEquals(2, backend.api().getPromotion("101").blockingFirst().result.data.lists.size());
    }

    @Test
    public void failedUploadKeepsThePage() throws Exception {
        ActivePromotionActivity activity = openFromHome();
        pickScreenshot(activity);
        String server = System.getProperty("staff.server");
        // Port 1 on loopback refuses the connection. The test relies on the upload reading this
        // property when it is sent.
        System.setProperty("staff.server", "http://127.0.0.1:1/");
        tap(activity, R.id.active_upload_tv);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.network_error_please_check_string), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        System.setProperty("staff.server", server);
        // With the server restored and an unknown user id, the upload reaches the server and is
        // rejected; this gives a different toast from the network failure.
        Backend.prefs().putString("sp_login_user_id", "999");
        ShadowToast.reset();
        tap(activity, R.id.active_upload_tv);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.upload_error_please_again_string), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recordsGroupByMonthNewestFirst() {
        PromotionRecordListActivity records = openRecords(openFromHome());
        // These two records come from the backend's stored data and share one April group, with
        // the later date first.
        assertEquals(Arrays.asList("4月: 2024-04-16 审核未通过, 2024-04-08 审核通过"), rows(records));
        ExpandableListView list = records.findViewById(R.id.record_list);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        // A failed record's state text takes the `back_check_color` colour, and the row shows the
        // `default_img` resource.
        assertEquals(records.getColor(R.color.back_check_color),
                ((TextView) row.findViewById(R.id.record_child_type_tv)).getCurrentTextColor());
        ImageView image = row.findViewById(R.id.record_child_img);
        assertEquals(R.drawable.default_img, shadowOf(image.getDrawable()).getCreatedFromResId());

        assertEquals("2024-04-08 09:15:00", ((PromotionBean.DataBean.ListsBean) list.getExpandableListAdapter().getChild(0, 1)).create_dt);
        // The first child's view is passed back as the convert view, so a reused row must be
        // rebound to the passed record's text and colour.
        View passed = list.getExpandableListAdapter().getChildView(0, 1, true, row, list);
        assertEquals("审核通过", text(passed, R.id.record_child_type_tv));
        assertEquals(records.getColor(R.color.text_main_color),
                ((TextView) passed.findViewById(R.id.record_child_type_tv)).getCurrentTextColor());
    }

    @Test
    public void recordGroupsFollowMonthsAndYears() {
        // The bean is built by hand and passed as the "PromotionBean" extra, so grouping is tested
        // without the server.
        PromotionBean bean = new PromotionBean();
        bean.data = new PromotionBean.DataBean();
        bean.data.lists = new ArrayList<>();
        String[][] records = {{"2024-01-10 08:00:00", "1"}, {"2023-12-20 09:00:00", "0"}, {"2024-03-02 10:00:00", "2"},
                {"2023-11-05 11:00:00", "1"}, {"2023-12-01 12:00:00", "1"}};
        // The records are unsorted and have `audit` values "0", "1" and "2". The expected rows
        // show them sorted newest first across years: 2024-03, 2024-01, 2023-12 (two records),
        // 2023-11. They also show "0", "1" and "2" as 审核中, 审核通过 and 审核未通过. Of these labels, only
        // the January one carries its year.
        for (String[] r : records) {
            PromotionBean.DataBean.ListsBean item = new PromotionBean.DataBean.ListsBean();
            item.create_dt = r[0];
            item.audit = r[1];
            item.promote_img = "p.jpg";
            bean.data.lists.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionRecordListActivity.class)
                .putExtra("PromotionBean", bean);
        PromotionRecordListActivity activity = Robolectric.buildActivity(PromotionRecordListActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("3月: 2024-03-02 审核未通过", "2024年1月: 2024-01-10 审核通过",
                "12月: 2023-12-20 审核中, 2023-12-01 审核通过", "11月: 2023-11-05 审核通过"), rows(activity));
    }
}
