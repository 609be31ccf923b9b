package com.lorvomex.staff;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvomex.staff.activity.CommonQuestionActivity;
import com.lorvomex.staff.activity.FeedBackActivity;
import com.lorvomex.staff.activity.MainActivity;
import com.lorvomex.staff.activity.MyAccountActivity;
import com.lorvomex.staff.activity.SeeVoiceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private MyAccountActivity openMyAccount() {
        MainActivity main = open(MainActivity.class, new Intent());
        MyAccountActivity account = open(MyAccountActivity.class, tap(main, R.id.my_commi_tv));
        GridView grid = account.findViewById(R.id.account_gridview);
        Backend.waitFor(() -> grid.getAdapter() != null);
        return account;
    }

    private CommonQuestionActivity openQuestions() {
        CommonQuestionActivity questions = open(CommonQuestionActivity.class,
                tap(openMyAccount(), R.id.common_question_tv));
        ListView list = questions.findViewById(R.id.question_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return questions;
    }

    @Test
    public void invoiceInstructionsDialTheServiceNumber() {
        SeeVoiceActivity page = open(SeeVoiceActivity.class, tap(openMyAccount(), R.id.invoice_look_tv));
        assertTrue(text(page.getWindow().getDecorView(), R.id.see_voice_tv).contains("4000000000"));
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

        row.findViewById(R.id.question_title_layout).performClick();
        ShadowLooper.idleMainLooper();
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.question_content_layout).getVisibility());
        assertTrue(text(row, R.id.question_content_tv).startsWith("在“我的账户”中点击可提现金额"));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.question_content_layout).getVisibility());

        row.findViewById(R.id.question_title_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.question_content_layout).getVisibility());
    }

    @Test
    public void feedbackCountsDownRefusesEmptyTextAndIsSent() {
        FeedBackActivity feedback = open(FeedBackActivity.class, tap(openQuestions(), R.id.now_feedback_tv));
        View root = feedback.getWindow().getDecorView();
        tap(feedback, R.id.feedback_commit_tv);
        assertEquals("请输入问题和意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_question_et)).setText("提现多久到账？");
        assertEquals("128个字", text(root, R.id.feedback_question_tv));
        ((EditText) feedback.findViewById(R.id.feedback_contact_et)).setText("13800000001");
        feedback.findViewById(R.id.feedback_commit_tv).performClick();
        Backend.waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
