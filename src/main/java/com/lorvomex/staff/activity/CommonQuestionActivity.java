/*
 * Shows a list of common questions fetched from the server and lets the user expand or collapse
 * each one. onCreate wires the back and feedback buttons, then starts the request. On a success
 * status the returned list replaces questions and a new adapter is attached; a tap on a row then
 * flips that question's isClick flag and redraws the list. The subscription is kept in loading so
 * onDestroy can dispose it if the screen closes first.
 */
package com.lorvomex.staff.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.CommonQuestionAdapter;
import com.lorvomex.staff.bean.CommonQuestionBean;
import com.lorvomex.staff.http.HttpResult;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 常见问题
 */

public class CommonQuestionActivity extends BaseActivity
{
    @BindView(R.id.question_back_img)
    ImageView question_back_img;

    @BindView(R.id.question_list)
    ListView question_list;

    @BindView(R.id.now_feedback_tv)
    TextView now_feedback_tv;

    /**
     * Null until the first successful response; the adapter and its click handler share this same
     * list.
     */
    private ArrayList<CommonQuestionBean> questions;

    CommonQuestionAdapter adapter;

    // The pending load, disposed when the screen goes away.
    private Disposable loading;

    /**
     * Reads the bound view fields, so it must run only after they have been filled.
     */
    private void setListeners()
    {
        //返回关闭当前页
        question_back_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                CommonUtil.exitActivity(CommonQuestionActivity.this);
            }
        });

        //立即反馈
        now_feedback_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens FeedBackActivity on top without finishing this screen, so it stays on the
                // back stack.
                Intent intent = new Intent(CommonQuestionActivity.this, FeedBackActivity.class);
                startActivity(intent);
                CommonUtil.skipActivity(CommonQuestionActivity.this);
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void setupAdapter()
    {
        adapter = new CommonQuestionAdapter(this, questions);
        adapter.setListener(new CommonQuestionAdapter.OnQuestionClickListener()
        {
            @Override
            public void onQuestionClick(int position)
            {
                // Toggles the row in place: a question with isClick false becomes true and the
                // reverse; notifyDataSetChanged then makes the adapter redraw it in its new state.
                CommonQuestionBean bean = questions.get(position);
                bean.isClick = !bean.isClick;

                questions.set(position, bean);
                adapter.notifyDataSetChanged();
            }
        });
        question_list.setAdapter(adapter);
    }

    /**
     * 请求服务器获取常见问题数据
     */
    public void loadQuestions()
    {
        // Uses a fixed base URL rather than RetrofitClient's default instance.
        RetrofitClient.getInstanceWithBaseUrl("http://www.staff-app.example/")
                .getApiService().getCommonQuestions()
                .compose(SchedulerTransformer.<HttpResult<ArrayList<CommonQuestionBean>>>create())
                .subscribe(new Observer<HttpResult<ArrayList<CommonQuestionBean>>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Kept so onDestroy can cancel the request if the activity closes before
                        // the response arrives.
                        loading = d;
                    }

                    @Override
                    public void onNext(HttpResult<ArrayList<CommonQuestionBean>> value)
                    {
                        // Status 0 is treated as success; any other status shows the server's info
                        // text and leaves the current list unchanged.
                        if (value.status == 0)
                        {
                            questions = value.result;
                            // The adapter is rebuilt on each success, so a repeated load replaces
                            // the old adapter rather than updating it.
                            setupAdapter();
                        }
                        else
                        {
                            ToastUtil.showToast(CommonQuestionActivity.this, value.info);
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Transport or parsing failures end up here and show a generic network
                        // error rather than any server text.
                        ToastUtil.showToast(CommonQuestionActivity.this, getResources().getString(R.string.network_error_please_check_string));
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_question_activity);

        setListeners();
        loadQuestions();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Null when the request never reached onSubscribe.
        if (loading != null)
        {
            loading.dispose();
        }
    }
}
