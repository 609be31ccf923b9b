/*
 * Lists the logged-in user's income records in an expandable list, filtered by the text in a
 * search box, with every group kept open. onCreate sets up the views and then calls
 * loadIncomeDetails, and each later edit of the search text calls it again with the current text.
 * Each request's subscription is held in loading, so only the newest one can deliver. A successful
 * reply replaces incomeList, and refreshList redraws from it. Leaving the screen disposes the
 * pending request.
 */
package com.lorvomex.staff.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.IncomeDetailAdapter;
import com.lorvomex.staff.bean.IncomeDetailBean;
import com.lorvomex.staff.http.HttpResult;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DateUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 收益明细
 *
 */
public class IncomeDetailActivity extends BaseActivity {
    @BindView(R.id.income_detail_back_img)
    ImageView income_detail_back_img;
    @BindView(R.id.income_detail_searche_et)
    EditText income_detail_searche_et;
    @BindView(R.id.income_detail_search_delete)
    ImageView income_detail_search_delete;
    @BindView(R.id.income_detail_list)
    ExpandableListView income_detail_list;
    @BindView(R.id.income_detail_no_data_tv)
    TextView income_detail_no_data_tv;
    private IncomeDetailAdapter adapter;
    private ArrayList<IncomeDetailBean> incomeList;
    // The latest search request; a new search or leaving the screen disposes it.
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_detail_activity);
        // initView has to run first because it creates incomeList, which the reply handler and
        // refreshList both read.
        initView();
        loadIncomeDetails();
    }

    private void initView() {
        income_detail_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CommonUtil.exitActivity(IncomeDetailActivity.this);
            }
        });

        income_detail_searche_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Every change sends a new request with the current text, and the request before it
                // is dropped, so the list always answers the latest text. Erased text reloads the
                // whole list and hides the delete icon.
                if (s.length() > 0) {
                    income_detail_search_delete.setVisibility(View.VISIBLE);
                    loadIncomeDetails();
                } else {
                    income_detail_search_delete.setVisibility(View.INVISIBLE);
                    loadIncomeDetails();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        income_detail_searche_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The search key only closes the keyboard and consumes the action, because typing
                // has already sent a query for the current text. Other actions return false, so
                // their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtil.closeSoftKeyboard(IncomeDetailActivity.this);
                    return true;
                } else {
                    return false;
                }
            }
        });

        income_detail_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText fires onTextChanged with empty text, which hides this icon and asks for
                // the unfiltered list.
                income_detail_searche_et.setText("");
            }
        });


        // The arrow is hidden and group clicks are consumed by returning true, so a group cannot
        // be collapsed and the groups refreshList expands stay open.
        income_detail_list.setGroupIndicator(null);
        income_detail_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });

        incomeList = new ArrayList<>();

    }


    /**
     * 刷新列表
     */
    private void refreshList() {
        // An empty result hides the list and shows the no-data text without building an adapter,
        // so the previous adapter stays attached behind the hidden list.
        if (incomeList.size() == 0) {
            income_detail_list.setVisibility(View.GONE);
            income_detail_no_data_tv.setVisibility(View.VISIBLE);
            return;
        }
        income_detail_list.setVisibility(View.VISIBLE);
        income_detail_no_data_tv.setVisibility(View.GONE);
        //对月份进行处理，如果年份相同，则不显示年份
        try {
            // year holds the previous row's year, and the first row always keeps its full label. A
            // later row in the same year as the row before it gets just its month number plus 月.
            // For rows in years A, A, B, B, the second and fourth become short. Integer.valueOf
            // drops leading zeros, so a month string "03" gives "3月". A parse failure ends the
            // pass in the catch, later rows keep their labels, and the list is still shown.
            int year = 0;
            for (int i = 0; i < incomeList.size(); i++) {
                Date date = DateUtil.ConverMonthToDate(incomeList.get(i).month);

                if (i == 0) {
                    year = Integer.valueOf(DateUtil.getYear(date));
                } else {
                    int tempYear = Integer.valueOf(DateUtil.getYear(date));
                    int tempMonth = Integer.valueOf(DateUtil.getMonth(date));
                    if (year == tempYear) {
                        IncomeDetailBean bean = incomeList.get(i);
                        bean.month = tempMonth + "月";
                        incomeList.set(i, bean);
                    } else {
                        year = tempYear;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is built on every refresh. Groups are expanded only after setAdapter,
        // since expandGroup works against the attached adapter.
        adapter = new IncomeDetailAdapter(this, incomeList);
        income_detail_list.setAdapter(adapter);
        for (int i = 0; i < incomeList.size(); i++) {
            income_detail_list.expandGroup(i);
        }

        adapter.notifyDataSetChanged();

    }

    public void loadIncomeDetails() {
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(this, PreferencesHelper.fileName);
        // Sends the stored login user id, or an empty string if none is saved, with the current
        // search text, so an empty box asks for the unfiltered list.
        RetrofitClient.getInstanceWithBaseUrl("https://www.staffapp.example/").getApiService()
                .getIncomeDetails(preferencesHelper.getString("sp_login_user_id", ""), income_detail_searche_et.getText().toString())
                .compose(SchedulerTransformer.<HttpResult<ArrayList<IncomeDetailBean>>>create())
                .subscribe(new Observer<HttpResult<ArrayList<IncomeDetailBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the older subscription stops a slower, earlier reply from
                        // overwriting the list built for newer text.
                        if (loading != null) {
                            loading.dispose();
                        }
                        loading = d;
                    }

                    @Override
                    public void onNext(HttpResult<ArrayList<IncomeDetailBean>> arrayListHttpResult) {
                        // Status 0 is treated as success. Any other status shows the server's info
                        // message and leaves the current list and views unchanged.
                        if (arrayListHttpResult.status == 0) {
                            if (incomeList.size() > 0) {
                                incomeList.clear();
                            }
                            // incomeList now points at the server's list, in which refreshList
                            // shortens month labels before handing it to a new adapter.
                            incomeList = arrayListHttpResult.result;
                            refreshList();
                        } else {
                            ToastUtil.show(IncomeDetailActivity.this, arrayListHttpResult.info);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failed request shows the generic network error and keeps the list as
                        // it was.
                        ToastUtil.show(IncomeDetailActivity.this, getResources().getString(R.string.network_error_please_check_string));
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here keeps a late reply from updating the views of a destroyed activity.
        if (loading != null) {
            loading.dispose();
        }
    }

}
