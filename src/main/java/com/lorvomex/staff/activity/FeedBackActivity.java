/*
 * Collects a feedback text and an optional contact entry and submits them with the logged-in user
 * id. A text watcher keeps a remaining-character counter and the commit button's look in step with
 * the question field, and the click handler checks that field again before calling submitFeedback.
 * The server's status decides whether the screen closes: 0 closes it, anything else keeps the form
 * for another try, and both cases toast the server's info text.
 */
package com.lorvomex.staff.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.http.HttpResult;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.MyScrollView;

import java.util.ArrayList;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.feedback_back_img)
    ImageView feedback_back_img;
    @BindView(R.id.feedback_scroll)
    MyScrollView feedback_scroll;
    @BindView(R.id.feedback_question_et)
    EditText feedback_question_et;
    @BindView(R.id.feedback_question_tv)
    TextView feedback_question_tv;
    @BindView(R.id.feedback_contact_et)
    EditText feedback_contact_et;
    @BindView(R.id.feedback_commit_tv)
    TextView feedback_commit_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);

        initViews();
    }

    private void initViews() {

        feedback_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.exitActivity(FeedBackActivity.this);
            }
        });

        feedback_scroll.setIsCanZoom(false);
        feedback_question_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is 135 minus the current length, so 20 typed characters show 115. It
                // does not stop input: 140 characters show -5. At length 0 the fixed 135 text
                // returns and the button gets its normal background and white text.
                if (s.length() > 0) {
                    feedback_question_tv.setText(135 - s.length() + "个字");
                    feedback_commit_tv.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.user_type_color));
                    feedback_commit_tv.setBackgroundResource(R.drawable.feedback_input_bg_shape);
                } else {
                    feedback_question_tv.setText("135个字");
                    feedback_commit_tv.setBackgroundResource(R.drawable.feedback_normal_bg_shape);
                    feedback_commit_tv.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        feedback_commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's style is only a hint; this isTextNull check is what blocks an empty
                // submit.
                if (CommonUtil.isTextNull(feedback_question_et.getText().toString())) {
                    ToastUtil.showToast(FeedBackActivity.this, getResources().getString(R.string.please_input_question_and_opinion_str));
                } else {
                    submitFeedback();
                }
            }
        });

    }

    /**
     * Sends the user id, the question and the contact as three arguments. The user id is read from
     * preferences under sp_login_user_id and is an empty string when none was stored; the contact
     * may also be empty.
     */
    public void submitFeedback() {
        RetrofitClient.getInstanceWithBaseUrl("http://www.service.example/")
                .getApiService()
                .submitAdvice(PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString("sp_login_user_id", ""), feedback_question_et.getText().toString(), feedback_contact_et.getText().toString())
                .compose(SchedulerTransformer.create())
                .subscribe(new Observer<HttpResult<ArrayList<DataNullBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<ArrayList<DataNullBean>> result) {

                        // result.info is toasted for both outcomes, so the server supplies the
                        // success text and the error text alike.
                        if (result.status == 0) {
                            ToastUtil.showToast(FeedBackActivity.this, result.info);
                            finish();
                            CommonUtil.exitActivity(FeedBackActivity.this);
                        } else {
                            ToastUtil.showToast(FeedBackActivity.this, result.info);
                        }
                    }

                    // Transport errors show the network toast, and the form stays as it is.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(FeedBackActivity.this, getResources().getString(R.string.network_error_please_check_string));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
