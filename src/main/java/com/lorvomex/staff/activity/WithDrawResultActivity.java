/*
 * Shows the withdrawal-under-review screen. The back image and the account link both set
 * RESULT_OK, finish and run the exit transition, so the caller gets the same result from either
 * one. The customer service label starts a phone call through CommonUtil. Finally, the two
 * AlignTextView rows are sized to the width measured from invoice_head_tv.
 */
package com.lorvomex.staff.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.view.AlignTextView;

/**
 * 提现审核中页面
 */

public class WithDrawResultActivity extends BaseActivity{

    @BindView(R.id.withdraw_back_img)
    ImageView withdraw_back_img;
    @BindView(R.id.customer_service_tv)
    TextView customer_service_tv;
    @BindView(R.id.myaccount_back_tv)
    TextView myaccount_back_tv;
    @BindView(R.id.tax_number_tv)
    AlignTextView tax_number_tv;
    @BindView(R.id.result_recipient_tv)
    AlignTextView result_recipient_tv;
    @BindView(R.id.invoice_head_tv)
    TextView invoice_head_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.with_draw_result_activity);

        withdraw_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
                CommonUtil.exitActivity(WithDrawResultActivity.this);
            }
        });
        customer_service_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.callPhone(WithDrawResultActivity.this, "4000000000");
            }
        });
        myaccount_back_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
                CommonUtil.exitActivity(WithDrawResultActivity.this);
            }
        });

        // One LayoutParams object is taken from result_recipient_tv, given the measured width and
        // set on both views. The two views then share that instance, so changing it later affects
        // both.
        ViewGroup.LayoutParams layoutParams = result_recipient_tv.getLayoutParams();
        layoutParams.width = CommonUtil.getViewWidth(invoice_head_tv);

        result_recipient_tv.setLayoutParams(layoutParams);
        tax_number_tv.setLayoutParams(layoutParams);
    }
}
