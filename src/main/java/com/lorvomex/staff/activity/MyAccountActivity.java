/*
 * Shows the user's commission account and links to the detail, invoice, question and withdrawal
 * screens. onCreate wires the click handlers and calls loadAccountInfo, which fetches the account
 * for the saved user id and, on status 0, hands the result to showAccountInfo to fill the amounts
 * and the grid. The withdraw icon reads the balance back from the can_commision_money_tv text. It
 * opens MoneyWithdrawActivity, or AccountInfoActivity when the saved bank name or card number
 * fails isTextNull, both under request code 274. A RESULT_OK return for 274 reloads the account.
 */
package com.lorvomex.staff.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.MyAccountAdapter;
import com.lorvomex.staff.bean.MyAccountBean;
import com.lorvomex.staff.http.HttpResult;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.MyGridView;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.account_back_img)
    ImageView account_back_img;
    @BindView(R.id.account_detail_tv)
    TextView account_detail_tv;
    @BindView(R.id.invoice_look_tv)
    TextView invoice_look_tv;
    /**
     * Also stores the withdrawable balance: onClick parses its text and forwards it as the
     * commissionMoney extra.
     */
    @BindView(R.id.can_commision_money_tv)
    TextView can_commision_money_tv;
    @BindView(R.id.new_commision_tv)
    TextView new_commision_tv;
    @BindView(R.id.congest_commision_tv)
    TextView congest_commision_tv;
    @BindView(R.id.account_gridview)
    MyGridView account_gridview;
    @BindView(R.id.common_question_tv)
    TextView common_question_tv;
    @BindView(R.id.immidite_contract_img)
    ImageView immidite_contract_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_activity);
        setClickListeners();
        // The request is asynchronous; the views fill only when a status 0 response reaches
        // showAccountInfo.
        loadAccountInfo();
    }

    private void setClickListeners(){
        account_back_img.setOnClickListener(this);
        account_detail_tv.setOnClickListener(this);
        invoice_look_tv.setOnClickListener(this);
        common_question_tv.setOnClickListener(this);
        immidite_contract_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.account_back_img:
                finish();
                CommonUtil.exitActivity(this);
                break;
            case R.id.account_detail_tv:
                Intent detailIntent = new Intent(this,IncomeDetailActivity.class);
                startActivity(detailIntent);
                CommonUtil.skipActivity(this);
                break;
            case R.id.invoice_look_tv:
                Intent invoiceIntent = new Intent(this,SeeVoiceActivity.class);
                startActivity(invoiceIntent);
                CommonUtil.skipActivity(this);
                break;
            case R.id.common_question_tv:
                Intent questionIntent = new Intent(this,CommonQuestionActivity.class);
                startActivity(questionIntent);
                CommonUtil.skipActivity(this);
                break;
            case R.id.immidite_contract_img:
                // The text must parse as a number here; a zero balance such as "0.00" ends the
                // click without leaving the screen.
                if(Double.valueOf(can_commision_money_tv.getText().toString()) == 0.00){
                    return;
                }
                Intent withdrawIntent = null;
                // Direct withdrawal needs both the saved bank name and the card number to pass
                // isTextNull; otherwise the user is sent to fill in account details first.
                if(!CommonUtil.isTextNull(PreferencesHelper.getInstance(this,PreferencesHelper.fileName).
                        getString("sp_login_user_bankname","")) && !CommonUtil.isTextNull(PreferencesHelper.getInstance(this,PreferencesHelper.fileName).
                        getString("sp_login_user_cardno","")))
                {
                    withdrawIntent = new Intent(this,MoneyWithdrawActivity.class);
                }else{
                    withdrawIntent = new Intent(this,AccountInfoActivity.class);
                    withdrawIntent.putExtra("classType",1);//代表从我的账户入口进去的
                }

                withdrawIntent.putExtra("commissionMoney",can_commision_money_tv.getText().toString());
                // Both targets share request code 274, so a RESULT_OK from either one reloads the
                // account.
                startActivityForResult(withdrawIntent,274);
                CommonUtil.skipActivity(this);
                break;
        }
    }

    private void showAccountInfo(MyAccountBean bean){
        if(bean == null){
            return;
        }

        new_commision_tv.setText(bean.price_dr);
        congest_commision_tv.setText(bean.price_sr);

        // The icon shows only when price_kt is non-blank and not zero: "12.5" shows it, while "0"
        // or a blank value hides it. A blank value also leaves the balance text from an earlier
        // load in place.
        if(!CommonUtil.isTextNull(bean.price_kt)){
            can_commision_money_tv.setText(bean.price_kt);
            if(Double.valueOf(bean.price_kt) != 0.00){
                immidite_contract_img.setVisibility(View.VISIBLE);
            }else{
                immidite_contract_img.setVisibility(View.GONE);
            }
        }else{
            immidite_contract_img.setVisibility(View.GONE);
        }

        // A null list keeps whatever adapter an earlier load set.
        if(bean.lists != null){
            MyAccountAdapter adapter = new MyAccountAdapter(this,bean.lists);
            account_gridview.setAdapter(adapter);
        }
    }

    /**
     * 获取我的账户信息
     */
    public void loadAccountInfo(){
        // Runs from onCreate and again after a successful withdrawal, and each call overwrites the
        // values shown.
        RetrofitClient.getInstanceWithBaseUrl( "http://www.service.example/" ).getApiService()
                .getMyAccount(PreferencesHelper.getInstance(this,PreferencesHelper.fileName).getString("sp_login_user_id",""))
                .compose(SchedulerTransformer.<HttpResult<MyAccountBean>>create())
                .subscribe(new Observer<HttpResult<MyAccountBean>>() {
            @Override
                public void onSubscribe( Disposable d) {
                }

                @Override
                public void onNext(HttpResult<MyAccountBean> model) {
                    if(model.status == 0){
                        showAccountInfo(model.result);
                    }else{
                        ToastUtil.showToast(MyAccountActivity.this,model.info);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the previous values stay on screen.
                    ToastUtil.showToast(MyAccountActivity.this, getResources().getString(R.string.network_error_please_check_string));
                }

                @Override
                public void onComplete() {
                }
            });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, keeps the values already shown.
        if(requestCode == 274 && resultCode == RESULT_OK){
            loadAccountInfo();
        }
    }
}
