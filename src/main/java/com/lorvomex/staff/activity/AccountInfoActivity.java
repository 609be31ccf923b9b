/*
 * Collects a staff member's real name, account number and bank address, prefills them from saved
 * preferences, and submits them to the server. The three text watchers change the commit button's
 * background by calling checkInputs without toasts. A commit tap calls it again with toasts and
 * calls submitAccount only if every field passes. A reply with status 0 starts loginRefresher,
 * whose callback either opens the withdrawal screen or closes this one, depending on classType. A
 * RESULT_OK from the withdrawal screen is passed back to this screen's caller.
 */
package com.lorvomex.staff.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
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
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.request.LoginRefresher;

/*
 *请输入相关信息页面
 */
public class AccountInfoActivity extends BaseActivity 
{
	@BindView(R.id.accountinfo_back_img)
	ImageView accountinfo_back_img;
	
	@BindView(R.id.really_name_et)
	EditText really_name_et;
	
	@BindView(R.id.company_account_et)
	EditText company_account_et;
	
	@BindView(R.id.bank_account_address_et)
	EditText bank_account_address_et;
	
	@BindView(R.id.accountinfo_commit_tv)
	TextView accountinfo_commit_tv;
	
	private LoginRefresher loginRefresher;
	
	/**
	 * Set from the launching intent's "classType" extra, default 0. After a successful refresh, 1
	 * opens MoneyWithdrawActivity, 2 closes this screen, and any other value leaves the screen
	 * open.
	 */
	private int classType = 0;
	/**
	 * Read only so it can be forwarded to MoneyWithdrawActivity under the same extra name.
	 */
	private String commissionMoney; //我的佣金

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_activity);
		
		classType = getIntent().getIntExtra("classType", 0);
		commissionMoney = getIntent().getStringExtra("commissionMoney"); //我的佣金

		// Listeners go in first so the setText calls in loadSavedInfo fire the watchers and the
		// commit button shows prefilled input. This also creates loginRefresher, which submitAccount
		// needs.
		initListeners();
		loadSavedInfo();

	}
	
	/**
	 * Checks the fields in screen order and returns at the first one that CommonUtil.isTextNull
	 * flags, so one call shows at most one toast. For example, a blank name and a blank account
	 * return false after the name check and show only the name hint.
	 */
	private boolean checkInputs(boolean showHint)
	{
		if (CommonUtil.isTextNull(really_name_et.getText().toString())) {
			if (showHint) {
				ToastUtil.showToast(AccountInfoActivity.this, getResources().getString(R.string.please_input_really_name_str));
			}

			return false;
		}

		if (CommonUtil.isTextNull(company_account_et.getText().toString())) {
			if (showHint) {
				ToastUtil.showToast(AccountInfoActivity.this, getResources().getString(R.string.please_input_company_account_str));
			}

			return false;
		}

		if (CommonUtil.isTextNull(bank_account_address_et.getText().toString())) {
			if (showHint) {
				ToastUtil.showToast(AccountInfoActivity.this, getResources().getString(R.string.please_input_bank_address_str));
			}

			return false;
		}
		return true;
	}
	
	private void loadSavedInfo()
	{
		// Each field falls back to "" when its preference key is absent.
		really_name_et.setText(PreferencesHelper.getInstance(AccountInfoActivity.this, PreferencesHelper.fileName).getString("sp_login_username", ""));
		company_account_et.setText(PreferencesHelper.getInstance(AccountInfoActivity.this, PreferencesHelper.fileName).getString("sp_login_user_cardno", ""));
		bank_account_address_et.setText(PreferencesHelper.getInstance(AccountInfoActivity.this, PreferencesHelper.fileName).getString("sp_login_user_bankname", ""));
	}
	
	private void initListeners()
	{
		accountinfo_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				CommonUtil.exitActivity(AccountInfoActivity.this);
			}
		});
		
		accountinfo_commit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The background is only a visual hint and this listener is always attached, so
				// validation with toasts happens here on every tap.
				if (checkInputs(true)) {
					submitAccount();
				}
			}
		});
		
		really_name_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// s is only the field being edited, but checkInputs(false) tests all three, so the
				// highlighted background appears only while every field passes.
				if (s.length()>0 && checkInputs(false)) {
					accountinfo_commit_tv.setBackgroundResource(R.drawable.immide_bg_img);
				}else {
					accountinfo_commit_tv.setBackgroundResource(R.drawable.immidite_normal_img);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Same rule as the name watcher; every watcher re-checks all three fields, so editing any
		// one can turn the highlight on or off.
		bank_account_address_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.length()>0 && checkInputs(false)) {
					accountinfo_commit_tv.setBackgroundResource(R.drawable.immide_bg_img);
				}else {
					accountinfo_commit_tv.setBackgroundResource(R.drawable.immidite_normal_img);
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		company_account_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.length()>0 && checkInputs(false)) {
					accountinfo_commit_tv.setBackgroundResource(R.drawable.immide_bg_img);
				}else {
					accountinfo_commit_tv.setBackgroundResource(R.drawable.immidite_normal_img);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		loginRefresher = new LoginRefresher(this);
		loginRefresher.setRefreshCallback(new LoginRefresher.RefreshCallback() {
			@Override
			public void onRefreshed(boolean result) {
				// A false result leaves the user on this screen, and this callback shows no
				// message.
				if (result){
					//请求服务器成功，
					if (classType == 1){
						Intent intent = new Intent(AccountInfoActivity.this, MoneyWithdrawActivity.class);
						intent.putExtra("commissionMoney", commissionMoney);
						// Request code 276 must match the check in onActivityResult, which passes
						// the withdrawal screen's RESULT_OK on to this screen's caller.
						startActivityForResult(intent, 276); //(请求码)
						CommonUtil.skipActivity(AccountInfoActivity.this);
					}else if (classType == 2){
						finish();
						CommonUtil.exitActivity(AccountInfoActivity.this);
					}
				}
			}
		});
	}

	//提交支付账号
	public void submitAccount()
	{
		// staff_id and phone come from the saved login and default to "" if absent. The three
		// typed values are sent as entered, without trimming.
		String staff_id = PreferencesHelper.getInstance(AccountInfoActivity.this, PreferencesHelper.fileName).getString("sp_login_user_id", "");
		String phone = PreferencesHelper.getInstance(AccountInfoActivity.this, PreferencesHelper.fileName).getString("sp_login_user_phone", "");
		// The bank address goes before the account number. Keep this order in step with the
		// parameters of updateStaffInfo.
		RetrofitClient.getInstance().getApiService().updateStaffInfo(staff_id, phone, really_name_et.getText().toString(),
				bank_account_address_et.getText().toString(), company_account_et.getText().toString())
				.compose(SchedulerTransformer.create())
				.subscribe(new Observer() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(Object o) {
				// The raw Observer delivers Object, so this cast depends on updateStaffInfo
				// emitting HttpResult<DataNullBean>. Status 0 is the only value treated as
				// success.
				HttpResult<DataNullBean> result = (HttpResult<DataNullBean>) o;
				if (result.status == 0){
					//请求服务器成功，重新获取用户信息，刷新用户信息
					loginRefresher.refreshLoginInfo();
				}else {
					//请求服务器失败
					ToastUtil.showToast(AccountInfoActivity.this, result.info);
				}

			}

			@Override
			public void onError(Throwable e) {
				// Any error raised in the request chain shows the generic network message. The
				// server's info text appears only for replies with a non-zero status.
				ToastUtil.showToast(AccountInfoActivity.this, getResources().getString(R.string.network_error_please_check_string));
			}

			@Override
			public void onComplete() {

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a success from the withdrawal screen closes this one; any other result keeps it
		// open so the details can be edited again.
		if (requestCode == 276 && resultCode == RESULT_OK) {  //(请求码、返回码)
			this.setResult(RESULT_OK);  
			finish();
			CommonUtil.exitActivity(AccountInfoActivity.this);
		}
	}
}
