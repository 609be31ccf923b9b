/*
 * Covers the help pages reached from My Account: the invoice page's dial link, the
 * common-questions list whose answers expand and collapse per row, the error shown when the
 * questions cannot load, and the feedback form with its validation, character counter and
 * submission. Every test logs in first, and the local tap helper returns the intent each tap
 * started.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorvomex.staff.activity.CommonQuestionActivity;
import com.lorvomex.staff.activity.FeedBackActivity;
import com.lorvomex.staff.activity.SeeVoiceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lorvomex.staff.Backend.open;
import static com.lorvomex.staff.Backend.openMyAccount;
import static com.lorvomex.staff.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void logIn() {
        backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call returns only what
     * this tap started, or null if it started nothing.
     */
    private static Intent tap(Activity activity, int id) {
        Backend.tap(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    private CommonQuestionActivity openQuestions() {
        CommonQuestionActivity questions = open(CommonQuestionActivity.class,
                tap(openMyAccount(), R.id.common_question_tv));
        ListView list = questions.findViewById(R.id.question_list);
        // The helper waits until the adapter is set and every row has a child view, so getChildAt
        // can reach each question by its position.
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return questions;
    }

    @Test
    public void invoiceInstructionsDialTheServiceNumber() {
        SeeVoiceActivity page = open(SeeVoiceActivity.class, tap(openMyAccount(), R.id.invoice_look_tv));
        assertTrue(text(page, R.id.see_voice_tv).contains("4000000000"));
        Intent dial = tap(page, R.id.see_voice_tv);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void commonQuestionsShowAndHideTheirAnswers() {
        CommonQuestionActivity questions = openQuestions();
        ListView list = questions.findViewById(R.id.question_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("如何提现？", text(row, R.id.question_title_tv));
        assertEquals("预约后多久检测？", text(list.getChildAt(1), R.id.question_title_tv));
        assertEquals(View.GONE, row.findViewById(R.id.question_content_layout).getVisibility());

        // The row is read again after the tap in case the list rebinds its views. Only the tapped
        // row expands, and a second tap collapses it again.
        Backend.tap(row.findViewById(R.id.question_title_layout));
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.question_content_layout).getVisibility());
        assertTrue(text(row, R.id.question_content_tv).startsWith("在“我的账户”中点击可提现金额"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.question_content_layout).getVisibility());

        Backend.tap(row.findViewById(R.id.question_title_layout));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.question_content_layout).getVisibility());
    }

    @Test
    public void questionsThatCannotLoadSayTheNetworkFailed() {
        Intent intent = tap(openMyAccount(), R.id.common_question_tv);
        // The server property changes after the account page has produced its intent but before
        // the questions page opens. Only the questions request therefore goes to loopback port 1,
        // where nothing listens.
        System.setProperty("staff.server", "http://127.0.0.1:1/");
        CommonQuestionActivity questions = open(CommonQuestionActivity.class, intent);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(questions.getString(R.string.network_error_please_check_string), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackCountsDownRefusesEmptyTextAndIsSent() {
        FeedBackActivity feedback = open(FeedBackActivity.class, tap(openQuestions(), R.id.now_feedback_tv));
        // An empty form is refused with a toast, and the page stays open.
        tap(feedback, R.id.feedback_commit_tv);
        assertEquals("请输入问题和意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        Backend.type(feedback, R.id.feedback_question_et, "提现多久到账？");
        // After the seven-character question is typed, the counter reads 128个字.
        assertEquals("128个字", text(feedback, R.id.feedback_question_tv));
        Backend.type(feedback, R.id.feedback_contact_et, "13800000001");
        feedback.findViewById(R.id.feedback_commit_tv).performClick();
        Backend.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
