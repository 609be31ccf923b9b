/*
 * Shows a detection report's advice text and three vehicle-condition checkboxes, editable or
 * read-only depending on the classType extra. Saving runs a strict chain of requests: the advice
 * text is posted, then the checkbox flags, then the order state is queried, and only that result
 * opens a confirmation dialog whose ensure button makes the final request by the report's VIN.
 * Each step starts from the previous step's success callback, so a failure stops the chain with a
 * toast and leaves the screen open. The dataBean read from the intent is shared by every step and
 * must be non-null for saving to proceed.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.DetectSuggestAdapter;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CheckBoxNames;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class DetectionSuggestActivity extends BaseActivity {
    @BindView(R.id.suggest_back_img)
    ImageView suggest_back_img;
    @BindView(R.id.suggest_et)
    EditText suggest_et;
    @BindView(R.id.suggest_save_tv)
    TextView suggest_save_tv;
    @BindView(R.id.accident_car_rb)
    CheckBox accident_car_rb;
    @BindView(R.id.water_taker_rb)
    CheckBox water_taker_rb;
    @BindView(R.id.fire_car_rb)
    CheckBox fire_car_rb;
    @BindView(R.id.detect_suggest_tv)
    TextView detect_suggest_tv;
    @BindView(R.id.detect_suggest_layout)
    RelativeLayout detect_suggest_layout;

    //1.可编辑并显示保存按钮 2.只读
    private int classType = 0;

    /**
     * Order id from the "orderid" extra; passed unchanged to judgeCheck in checkOrderState, and
     * null if the extra is absent.
     */
    private String orderId = "";

    /**
     * Report data from the launching screen: its reportid keys both upload requests, its vin keys
     * the final submit, and its comment and flags seed the form.
     */
    private DetectCenterDataBean.DataBean dataBean;

    /**
     * Extras are read before initViews and fillFields because initViews branches on classType and
     * fillFields on both classType and dataBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detection_suggest_activity);

        Intent intent = getIntent();
        // With the default 0, neither branch in initViews runs and fillFields keeps the inputs
        // editable, so the save button stays as laid out.
        classType = intent.getIntExtra("classType", 0);
        // May be null, in which case fillFields leaves every field at its layout default and
        // uploadSuggest sends nothing.
        dataBean = (DetectCenterDataBean.DataBean) intent.getSerializableExtra("dataBean");
        orderId = intent.getStringExtra("orderid");
        initViews();
        fillFields();
    }

    /**
     * Copies the bean into the form, then locks every input and hides the suggestion layout for
     * classType 2 only. The lock comes after the values are set, so read-only mode still shows the
     * saved data. Because of the early return, a null bean also skips that lock, and the inputs
     * stay editable even for classType 2.
     */
    private void fillFields() {

        if(dataBean == null){
            return;
        }
        suggest_et.setText(dataBean.comment);

        // Flags arrive as the strings "0" or "1". Any other value, or one that isTextNull flags,
        // leaves the checkbox as laid out.
        if(!CommonUtil.isTextNull(dataBean.accidentcar)){
            if(dataBean.accidentcar.equals("0")){
                accident_car_rb.setChecked(false);
            }else if(dataBean.accidentcar.equals("1")){
                accident_car_rb.setChecked(true);
            }
        }

        if(!CommonUtil.isTextNull(dataBean.watercar)){
            if(dataBean.watercar.equals("0")){
                water_taker_rb.setChecked(false);
            }else if(dataBean.watercar.equals("1")){
                water_taker_rb.setChecked(true);
            }
        }

        if(!CommonUtil.isTextNull(dataBean.firecar)){
            if(dataBean.firecar.equals("0")){
                fire_car_rb.setChecked(false);
            }else if(dataBean.firecar.equals("1")){
                fire_car_rb.setChecked(true);
            }
        }

        if(classType == 2){
            // setFocusable(false) keeps the advice text visible but stops it from taking input.
            suggest_et.setFocusable(false);
            accident_car_rb.setEnabled(false);
            water_taker_rb.setEnabled(false);
            fire_car_rb.setEnabled(false);
            detect_suggest_layout.setVisibility(View.GONE);
        }
    }

    /**
     * With checkPassed true, the order-state call succeeded: the dialog asks for confirmation, and its
     * ensure button submits by VIN. With false, only the message and the back button remain.
     */
    private void showCheckDialog(boolean checkPassed) {

        // Inflated with a null parent because the view is handed to DialogUtil rather than
        // attached here.
        View layout = LayoutInflater.from(this).inflate(R.layout.check_suggest_dialog_layout, null);

        TextView check_title_tv = (TextView) layout.findViewById(R.id.check_title_tv);
        TextView back_check_tv = (TextView) layout.findViewById(R.id.back_check_tv);
        TextView check_ensure_tv = (TextView) layout.findViewById(R.id.check_ensure_tv);

        LinearLayout check_ensure_layout = (LinearLayout) layout.findViewById(R.id.check_ensure_layout);

        back_check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        });

        // The dialog stays up while the last request runs; only a non-null success in
        // submitDetectionResult dismisses it.
        check_ensure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDetectionResult();
            }
        });

        if (checkPassed) {
            check_title_tv.setText(getResources().getString(R.string.check_suggest_no_change_str));
        } else {
            check_title_tv.setText(getResources().getString(R.string.car_detect_null_please_check_str));
            // Hiding the ensure row leaves the failure dialog with no way to submit.
            check_ensure_layout.setVisibility(View.GONE);
        }
        DialogUtil.showUpdateDialog(this, layout, true);

    }

    private void initViews() {

        // classType 1 shows the save button and 2 hides it; any other value leaves it as laid out.
        // The back, save and picker listeners are set in every mode.
        if (classType == 1) {
            suggest_save_tv.setVisibility(View.VISIBLE);
        }
        else if (classType == 2) {
            suggest_save_tv.setVisibility(View.GONE);
        }

        suggest_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.exitActivity(DetectionSuggestActivity.this);
            }
        });

        suggest_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation gates the whole save chain: nothing is sent unless the advice has at
                // least ten characters.
                if (isSuggestValid()) {
                    uploadSuggest();
                }
            }
        });

        detect_suggest_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuggestDialog();
            }
        });
    }

    /**
     * Picking a row overwrites any typed text with the matching suggestList entry and marks the
     * selector label as already chosen.
     */
    private void showSuggestDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.detect_suggest_dialog_layout, null);
        ImageView detect_delete_tv = (ImageView) view.findViewById(R.id.detect_delete_tv);
        detect_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog();
            }
        });

        ListView detect_dialog_list = (ListView) view.findViewById(R.id.detect_dialog_list);

        DetectSuggestAdapter detectSuggestAdapter = new DetectSuggestAdapter(this);
        detectSuggestAdapter.setListener(new DetectSuggestAdapter.OnSuggestClickListener() {
            @Override
            public void onSuggestClick(int position) {
                detect_suggest_tv.setText(getResources().getString(R.string.already_select_str));
                // position indexes suggestList directly, so the adapter's rows must follow the
                // same order as that list.
                suggest_et.setText(CheckBoxNames.suggestList.get(position));
                DialogUtil.dismissDialog();
            }
        });

        detect_dialog_list.setAdapter(detectSuggestAdapter);
        DialogUtil.showDialog(this, view);
    }

    /**
     * Third step of the save chain, reached only after uploadCheckItems succeeds. A success with a
     * non-null body opens the confirm dialog, and a success with a null body shows nothing. A
     * failure opens the dialog in its no-submit form and also toasts a non-empty message.
     */
    private void checkOrderState() {
        RetrofitClient.getInstanceWithBaseUrl("http://www.service.example/")
                .getApiService()
                .judgeCheck(orderId)
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean data) {
                        if (data != null) {
                            showCheckDialog(true);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable e) {
                        showCheckDialog(false);
                        if (!CommonUtil.isTextNull(errorMsg)) {
                            ToastUtil.showToast(DetectionSuggestActivity.this, errorMsg);
                        }
                    }
                });
    }

    /**
     * Final step, started from the confirm dialog. Only a non-null success dismisses the dialog,
     * returns RESULT_OK to the caller and closes this screen. A failure leaves the dialog open, so
     * ensure can be tapped again. dataBean is non-null here whenever the chain began in
     * uploadSuggest.
     */
    private void submitDetectionResult() {
        RetrofitClient.getInstanceWithBaseUrl("http://www.service.example/")
                .getApiService()
                .getCarInsuranceHistory(dataBean.vin)
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean data) {
                        if (data != null) {
                            DialogUtil.dismissDialog();
                            ToastUtil.showToast(DetectionSuggestActivity.this, getResources().getString(R.string.save_success_str));
                            setResult(RESULT_OK);
                            finish();
                            CommonUtil.exitActivity(DetectionSuggestActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable e) {
                        if (!CommonUtil.isTextNull(errorMsg)) {
                            ToastUtil.showToast(DetectionSuggestActivity.this, errorMsg);
                        }
                    }
                });
    }

    /**
     * Counts every character of the raw text, spaces included: "abc def gh" (10 characters)
     * passes, while any 9-character text fails with a toast.
     */
    private boolean isSuggestValid() {

        if (suggest_et.getText().toString().length() < 10) {
            ToastUtil.showToast(this, getResources().getString(R.string.detection_suggest_atleast_ten_str));
            return false;
        }
        return true;
    }


    //这三个接口按顺序执行，失败时不执行下一个请求
    private void uploadSuggest() {
        // Without a bean there is no reportid to send, so the whole chain is skipped silently,
        // with no toast.
        if (dataBean == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("action", "do_updateofflinereportadvice");
        params.put("reportid", dataBean.reportid);
        params.put("adviceinfo", suggest_et.getText().toString());
        // Uses RetrofitClient.getInstance(), as uploadCheckItems does, whereas checkOrderState and
        // submitDetectionResult pass a base address explicitly.
        RetrofitClient.getInstance()
                .getApiService()
                .queryStaffData(params)
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean data) {
                        // Only success moves on, so the flags are never sent when the advice
                        // upload fails.
                        uploadCheckItems();
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable e) {
                        if (!CommonUtil.isTextNull(errorMsg)) {
                            ToastUtil.showToast(DetectionSuggestActivity.this, errorMsg);
                        }
                    }
                });
    }

    /**
     * Second step. Each checkbox is sent as "1" when checked and "0" otherwise, the same strings
     * fillFields reads, so a saved report reloads with the same ticks. It is keyed by the same
     * reportid as the advice request.
     */
    private void uploadCheckItems() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "do_updateofflinereportgiant");
        params.put("reportid", dataBean.reportid);
        params.put("accidentcar", accident_car_rb.isChecked() ? "1" : "0");
        params.put("watercar", water_taker_rb.isChecked() ? "1" : "0");
        params.put("firecar", fire_car_rb.isChecked() ? "1" : "0");
        RetrofitClient.getInstance()
                .getApiService()
                .queryStaffData(params)
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(DataNullBean data) {
                        // The order state is queried only once both uploads have succeeded.
                        checkOrderState();
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable e) {
                        if (!CommonUtil.isTextNull(errorMsg)) {
                            ToastUtil.showToast(DetectionSuggestActivity.this, errorMsg);
                        }
                    }
                });
    }
}
