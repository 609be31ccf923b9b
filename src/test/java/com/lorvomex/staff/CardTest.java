/*
 * Drives the business-card flow against the test server: it logs in, opens the card chooser from
 * the home tile, swipes its looping carousel, and starts the card item activity with the chosen
 * template. The chooser's profile fields feed every template. The item screen then renders the
 * card, saves it as a JPEG into the gallery, and shares it through a FileProvider URI. A static
 * click throttle is shared by all taps in the process, so it is zeroed before each test. The
 * Backend rule supplies the server and the login that every flow here depends on.
 */
package com.lorvomex.staff;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvomex.staff.activity.CardChooseActivity;
import com.lorvomex.staff.activity.CardChooseItemActivity;
import com.lorvomex.staff.http.AppStorage;
import com.lorvomex.staff.utils.ClickThrottle;
import com.lorvomex.staff.utils.MediaUtil;
import com.lorvomex.staff.view.slidview.CardSlideView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static com.lorvomex.staff.Backend.tap;
import static com.lorvomex.staff.Backend.text;
import static com.lorvomex.staff.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * The throttle keeps its last tap time in a static field (setLong is passed null because the
     * field belongs to the class), so the value outlives a single test. Zeroing it before each
     * test stops a first tap from being refused as a repeat of a tap made in an earlier test.
     */
    @Before
    public void forgetEarlierTaps() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Idling the main looper after the tile tap lets the chooser bind the profile fields and lay
     * out the carousel before the caller reads them.
     */
    private CardChooseActivity openFromHome() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
        CardChooseActivity choose = Backend.fromHome(R.id.business_card_tv, CardChooseActivity.class);
        ShadowLooper.idleMainLooper();
        return choose;
    }

    /** Drags the carousel by dx pixels at a finger's pace and lets it settle. */
    private static void swipe(CardSlideView pager, int dx) {
        // The finger goes down at the centre, moves in ten even steps 40 ms apart, and lifts at
        // 420 ms. With dx = 150 the moves land at x+15, x+30, and so on up to x+150, and the lift
        // is at x+150.
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Two seconds of looper time let the carousel's settling scroll finish, so getCurrentItem
        // reports the page it came to rest on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void carouselLoopsAndMakeOpensTheChosenCard() {
        CardChooseActivity choose = openFromHome();
        CardSlideView pager = choose.findViewById(R.id.card_pager);
        // The chooser opens on page 0, with the form already filled from the logged-in profile.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("张检测", text(choose, R.id.personal_name_et));
        assertEquals("P1001", text(choose, R.id.partner_id_et));
        assertEquals(Backend.STAFF_PHONE, text(choose, R.id.personal_phone_et));
        assertEquals("wx_zhang101", text(choose, R.id.weixin_number_et));

        // A rightward drag from page 0 lands on page 2, the last page, so the carousel wraps
        // round. The preview for that page is read from child 1 of the pager.
        swipe(pager, 150);
        assertEquals(2, pager.getCurrentItem());
        ImageView preview = pager.getChildAt(1).findViewById(R.id.card_tv);
        assertEquals(R.drawable.card_small3_img, shadowOf(preview.getDrawable()).getCreatedFromResId());

        // Making from page 2 must open the item activity with the third template's large picture
        // and the profile values with their Chinese labels prefixed. This template colours the
        // name with card_name_tv_color.
        tap(choose, R.id.start_make_tv);
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals(CardChooseItemActivity.class.getName(), intent.getComponent().getClassName());
        CardChooseItemActivity card = Robolectric.buildActivity(CardChooseItemActivity.class, intent).setup().get();
        ImageView picture = card.findViewById(R.id.card_item_img);
        assertEquals(R.drawable.card_big3_img, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("张检测", text(card, R.id.card1_name_tv));
        assertEquals("车主好伙伴ID：P1001", text(card, R.id.card1_partid_tv));
        assertEquals("微信：wx_zhang101", text(card, R.id.card1_weixin_tv));
        assertEquals("电话：" + Backend.STAFF_PHONE, text(card, R.id.card1_phone_tv));
        assertEquals(card.getColor(R.color.card_name_tv_color), ((TextView) card.findViewById(R.id.card1_name_tv)).getCurrentTextColor());
    }

    @Test
    public void eachTemplateGetsItsLayout() {
        CardChooseActivity choose = openFromHome();
        tap(choose, R.id.start_make_tv);
        CardChooseItemActivity first = Robolectric.buildActivity(CardChooseItemActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.card_big1_img,
                shadowOf(((ImageView) first.findViewById(R.id.card_item_img)).getDrawable()).getCreatedFromResId());
        assertEquals("张检测", text(first, R.id.card1_name_tv));
        // The first template, reached without a swipe, must not use card_name_tv_color for the
        // name.
        assertTrue(first.getColor(R.color.card_name_tv_color) != ((TextView) first.findViewById(R.id.card1_name_tv)).getCurrentTextColor());

        // A leftward drag moves from page 0 to page 1, so the second template opens, with its own
        // card2_* view ids and the default avatar picture.
        swipe(choose.findViewById(R.id.card_pager), -150);
        tap(choose, R.id.start_make_tv);
        CardChooseItemActivity second = Robolectric.buildActivity(CardChooseItemActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.card_big2_img,
                shadowOf(((ImageView) second.findViewById(R.id.card_item_img)).getDrawable()).getCreatedFromResId());
        assertEquals("张检测", text(second, R.id.card2_name_tv));
        assertEquals("微信：wx_zhang101", text(second, R.id.card2_weixin_tv));
        ImageView avatar = second.findViewById(R.id.card2_img);
        assertEquals(R.drawable.avatar_img, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyFieldStopsTheMake() {
        CardChooseActivity choose = openFromHome();
        // Both fields are blanked, and the partner id is checked first, so the first tap reports
        // it. After the partner id is refilled, the second tap reports the empty WeChat field.
        // Because neither tap passed validation, no activity was started at all.
        type(choose, R.id.partner_id_et, "");
        type(choose, R.id.weixin_number_et, "");
        tap(choose, R.id.start_make_tv);
        assertEquals(choose.getString(R.string.please_input_partner_id_str), ShadowToast.getTextOfLatestToast());
        type(choose, R.id.partner_id_et, "P1001");
        tap(choose, R.id.start_make_tv);
        assertEquals(choose.getString(R.string.please_input_weixin_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    /**
     * Storage permissions and a mounted external-storage state are set before the item activity is
     * built, so that save and share can write the picture under AppStorage.ROOT_DIR.
     */
    private CardChooseItemActivity openCard() {
        CardChooseActivity choose = openFromHome();
        tap(choose, R.id.start_make_tv);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(CardChooseItemActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
    }

    private static void assertCardPicture(InputStream in, RelativeLayout cardLayout) throws IOException {
        try {
            // With inJustDecodeBounds set, decodeStream reads only the header and fills in the
            // MIME type and size without building a bitmap. The picture must be a JPEG exactly the
            // size of card_layout; for example, a 600×360 layout must give a 600×360 file.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, bounds);
            assertEquals("image/jpeg", bounds.outMimeType);
            assertEquals(cardLayout.getWidth(), bounds.outWidth);
            assertEquals(cardLayout.getHeight(), bounds.outHeight);
        } finally {
            in.close();
        }
    }

    @Test
    public void cardDetailsInflatedOffScreenAreCapturedAtTheirOwnSize() {
        // The view is inflated with no parent and never attached, so it has had no layout pass.
        // captureView has to measure it itself, the measured width must be non-zero, and the
        // bitmap must match the measured size.
        View details = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.card_choose_item_one_layout, null);
        ((TextView) details.findViewById(R.id.card1_name_tv)).setText("张检测");
        Bitmap picture = MediaUtil.captureView(details);
        assertTrue(details.getMeasuredWidth() > 0);
        assertEquals(details.getMeasuredWidth(), picture.getWidth());
        assertEquals(details.getMeasuredHeight(), picture.getHeight());
    }

    @Test
    public void saveWritesTheCardIntoTheGallery() throws Exception {
        CardChooseItemActivity card = openCard();
        tap(card, R.id.card_save_tv);
        String saved = card.getString(R.string.card_save_success_str);
        // Saving completes asynchronously, so the success toast is the signal that the file and
        // the gallery entry exist.
        Backend.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The file is named after the card's person name, with a .jpg extension, directly under
        // AppStorage.ROOT_DIR.
        File image = new File(AppStorage.ROOT_DIR, "张检测.jpg");
        assertCardPicture(new FileInputStream(image), card.findViewById(R.id.card_layout));
        // The gallery entry is a single MediaStore insert whose display name is the person name
        // without the extension. The same file path is also handed to the media scanner.
        ShadowContentResolver.InsertStatement insert = shadowOf(card.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("张检测", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getAbsolutePath()));

        // A second tap straight after the first falls inside the throttle window. It is refused
        // with its own toast, and the gallery still has only one insert.
        tap(card, R.id.card_save_tv);
        assertEquals(card.getString(R.string.card_save_not_continus_click_str), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(card.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void shareSendsTheSavedCard() throws Exception {
        CardChooseItemActivity card = openCard();
        tap(card, R.id.carditem_share_img);
        // Share prepares the picture asynchronously, so the test waits until an activity has been
        // queued, without consuming it.
        Backend.waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent send = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lorvomex.staff.view.fileprovider", stream.getAuthority());
        // The shared URI resolves through the app's FileProvider authority to the same card-sized
        // JPEG, and sharing also leaves the saved file in place.
        assertCardPicture(card.getContentResolver().openInputStream(stream), card.findViewById(R.id.card_layout));
        assertTrue(new File(AppStorage.ROOT_DIR, "张检测.jpg").isFile());

        // A second share tap inside the throttle window shows the refusal toast and starts
        // nothing.
        tap(card, R.id.carditem_share_img);
        assertEquals(card.getString(R.string.card_share_not_continus_click_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
