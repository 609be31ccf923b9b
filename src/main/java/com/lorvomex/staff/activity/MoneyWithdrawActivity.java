/*
 * Lets the user withdraw commission into a bank account. onCreate parses the available balance
 * from the string extra commissionMoney, then initViews prefills the bank fields from saved
 * preferences and restyles the confirm button as the amount is typed. A tap on the confirm view
 * runs checkInput and, if it passes, submitWithdraw posts the saved user id and the typed amount.
 * A status of 0 opens WithDrawResultActivity under request code 275. When that screen comes back
 * with RESULT_OK, this activity returns RESULT_OK to its own caller and closes.
 */
package com.lorvomex.staff.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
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
import java.util.Currency;
import java.util.Locale;

/**
 * Callers must supply commissionMoney as text that Double.valueOf accepts; a missing extra or
 * non-numeric text makes onCreate throw.
 */
public class MoneyWithdrawActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.withdraw_back_img)
    ImageView withdraw_back_img;
    @BindView(R.id.withdraw_scroll)
    MyScrollView withdraw_scroll;
    @BindView(R.id.bank_account_value_et)
    EditText bank_account_value_et;
    @BindView(R.id.bank_address_value_et)
    EditText bank_address_value_et;
    @BindView(R.id.license_value_et)
    EditText license_value_et;
    @BindView(R.id.license_account_money_hint_tv)
    TextView license_account_money_hint_tv;
    @BindView(R.id.all_license_tv)
    TextView all_license_tv;
    @BindView(R.id.ensure_license_tv)
    TextView ensure_license_tv;
    @BindView(R.id.license_money_sign_tv)
    TextView license_money_sign_tv;

    /**
     * Parsed once and never updated, it feeds the balance hint, the all-amount shortcut and the
     * upper bound in checkInput.
     */
    private double commissionMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_withdraw_activity);
        Intent it = getIntent();
        commissionMoney = Double.valueOf(it.getStringExtra("commissionMoney"));
        // initViews writes commissionMoney into the hint text, so the parse has to happen first.
        initViews();
    }

    private void initViews(){
        // The bank fields are prefilled from sp_login_user_cardno and sp_login_user_bankname. They
        // only gate checkInput, since submitWithdraw sends just the user id and the amount.
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(this, PreferencesHelper.fileName);

        withdraw_back_img.setOnClickListener(this);

        //禁止缩放
        withdraw_scroll.setIsCanZoom(false);
        //全部提现金额
        all_license_tv.setOnClickListener(this);
        //确定提现
        ensure_license_tv.setOnClickListener(this);

        //银行账号
        bank_account_value_et.setText(preferencesHelper.getString("sp_login_user_cardno",""));
        //银行名称
        bank_address_value_et.setText(preferencesHelper.getString("sp_login_user_bankname",""));

        //金额符号
        Currency cny = Currency.getInstance(Locale.CHINA);  //获得中国的货币
        // getSymbol formats for the device's default locale, so the sign shown can vary by device;
        // it starts in the hint color until an amount is typed.
        license_money_sign_tv.setText(cny.getSymbol());
        license_money_sign_tv.setTextColor(ContextCompat.getColor(this,R.color.et_hint_color));
        //佣金余额
        license_account_money_hint_tv.setText(getResources().getString(R.string.now_license_withdraw_money_str)+commissionMoney+"元");
        // Only onTextChanged acts, and its change is visual: the confirm click still works on an
        // empty field, where checkInput rejects it.
        license_value_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0){
                    ensure_license_tv.setBackgroundResource(R.drawable.vertifi_code_select_shape);
                    ensure_license_tv.setTextColor(ContextCompat.getColor(MoneyWithdrawActivity.this,R.color.user_type_color));

                    license_money_sign_tv.setTextColor(ContextCompat.getColor(MoneyWithdrawActivity.this,R.color.user_type_color));

                    CommonUtil.limitDecimalInput(license_value_et,s);

                }else{
                    // Clearing the field restores the idle button shape, white text and
                    // hint-colored sign.
                    ensure_license_tv.setBackgroundResource(R.drawable.withdraw_normal_tv_shape);
                    ensure_license_tv.setTextColor(ContextCompat.getColor(MoneyWithdrawActivity.this,R.color.white));
                    license_money_sign_tv.setTextColor(ContextCompat.getColor(MoneyWithdrawActivity.this,R.color.et_hint_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.withdraw_back_img:
                finish();
                CommonUtil.exitActivity(this);
                break;
            case R.id.all_license_tv:
                // Concatenating a double uses Double.toString, so a balance of 100 is written as
                // "100.0". Setting the text also fires onTextChanged, which switches the button to
                // the active style.
                license_value_et.setText(commissionMoney+"");
                break;
            case R.id.ensure_license_tv:
                if(checkInput()){
                    submitWithdraw();
                }
                break;
        }
    }

    /**
     * Returns true only when isTextNull accepts both bank fields and the amount is non-zero and
     * not above commissionMoney. Bank field failures show no toast; amount failures do.
     */
    private boolean checkInput(){
        if(CommonUtil.isTextNull(bank_account_value_et.getText().toString())){
            return false;
        }
        if(CommonUtil.isTextNull(bank_address_value_et.getText().toString())){
            return false;
        }
        // The || short-circuit parses the text only after isTextNull accepts it. Any spelling of
        // zero, such as "0", "0.0" or "0.00", is rejected.
        if(CommonUtil.isTextNull(license_value_et.getText().toString()) || (Double.valueOf(license_value_et.getText().toString()) == 0.00)){
            ToastUtil.showToast(this,getResources().getString(R.string.please_input_license_withdraw_money_str));
            return false;
        }

        // The text is parsed again here, and a value equal to commissionMoney passes: with a
        // balance of 50.0, an input of 50 passes and 50.01 fails.
        if(Double.valueOf(license_value_et.getText().toString()) > commissionMoney){
            ToastUtil.showToast(this,getResources().getString(R.string.license_withdraw_money_not_tobig_str));
            return false;
        }

        return true;
    }

    /**
     * 提交提现
     */
    public void submitWithdraw(){
        // The amount goes out as the raw field text, not the parsed double, so "50" and "50.0"
        // reach the server exactly as typed.
        RetrofitClient.getInstanceWithBaseUrl("http://www.service.example/").getApiService()
                .withdraw(PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString(
                        "sp_login_user_id",""),license_value_et.getText().toString())
                .compose(SchedulerTransformer.<HttpResult<ArrayList<DataNullBean>>>create())
                .subscribe(new Observer<HttpResult<ArrayList<DataNullBean>>>() {
            @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(HttpResult<ArrayList<DataNullBean>> model) {
                    // Status 0 counts as success; any other status shows the server's info text
                    // and keeps the screen open for another attempt.
                    if(model.status == 0){
                        Intent it = new Intent(MoneyWithdrawActivity.this,WithDrawResultActivity.class);
                        // Request code 275 is the one onActivityResult waits for.
                        startActivityForResult(it,275);
                        CommonUtil.skipActivity(MoneyWithdrawActivity.this);
                    }else{
                        ToastUtil.showToast(MoneyWithdrawActivity.this,model.info);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A network failure only shows a toast, so the entered values remain for a
                    // retry.
                    ToastUtil.showToast(MoneyWithdrawActivity.this, getResources().getString(R.string.network_error_please_check_string));
                }

                @Override
                public void onComplete() {
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setResult runs before finish so the caller receives RESULT_OK; MyAccountActivity reloads
        // the account on that result for its request 274.
        if(requestCode == 275 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
            CommonUtil.exitActivity(this);
        }
    }
}
