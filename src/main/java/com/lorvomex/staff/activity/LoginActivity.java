/*
 * Phone sign-in screen: the user enters a mobile number, asks the server for a verification code,
 * then logs in with the number, the code and a channel id that is not validated. Tapping the code
 * button checks the number and calls sendVerifyCode. A successful request starts a countdown on
 * countdownHandler, which keeps the button disabled until it ends. Login posts the three fields,
 * stores the returned LoginBean in preferences and replaces this screen with MainActivity. If
 * preferences already hold a true login flag, onCreate skips the layout and goes straight to
 * MainActivity.
 */
package com.lorvomex.staff.activity;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.LoginBean;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.UpperCaseTransformation;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.phone_login_title_tv)
    TextView phone_login_title_tv;
    @BindView(R.id.phone_et)
    AppCompatEditText phone_et;
    @BindView(R.id.verifi_code_et)
    AppCompatEditText verifi_code_et;
    @BindView(R.id.phone_login_tv)
    TextView phone_login_tv;
    @BindView(R.id.phone_login_clean_img)
    ImageView phone_login_clean_img;
    @BindView(R.id.get_vertification_code_tv)
    TextView get_vertification_code_tv;
    @BindView(R.id.login_countdown_code_tv)
    TextView login_countdown_code_tv;
    @BindView(R.id.chanel_id_et)
    AppCompatEditText chanel_id_et;
    @BindView(R.id.chanel_id_clean_img)
    ImageView chanel_id_clean_img;
    /**
     * Seconds left on the code countdown. It is reset to 60 both when a code is sent and when the
     * countdown ends, so each run starts from 60.
     */
    private int countdownSeconds = 60;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime;
    // The code request under way, disposed with the screen so its answer touches no unbound view.
    private Disposable codeRequest;

    /**
     * Wires the four clickable views to onClick and makes the channel field display in upper case.
     * The transformation only changes what is drawn, so login still upper-cases the text itself.
     */
    private void initListeners(){
        phone_login_tv.setOnClickListener(this);
        phone_login_clean_img.setOnClickListener(this);
        get_vertification_code_tv.setOnClickListener(this);
        chanel_id_clean_img.setOnClickListener(this);
        UpperCaseTransformation upperCaseTransformation = new UpperCaseTransformation();
        chanel_id_et.setTransformationMethod(upperCaseTransformation);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phone){
        // No second request while this one is under way; a failure allows the next one.
        get_vertification_code_tv.setClickable(false);
        // Requests a code for a number that onClick has already checked with isMobileNumber. The
        // disposable handed to onSubscribe is kept so onDestroy can cancel the request.
        RetrofitClient.getInstance().getApiService().getVerifyCode(phone)
                .compose(SchedulerTransformer.<DataNullBean>create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        codeRequest = d;
                    }
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onSuccess(DataNullBean data) {
                        // On success the button stays disabled and the countdown restarts from 60
                        // with its label shown. The handler re-enables the button once the count
                        // reaches zero.
                        get_vertification_code_tv.setClickable(false);
                        countdownSeconds = 60;
                        login_countdown_code_tv.setVisibility(View.VISIBLE);
                        startCountdown();
                    }
                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        // A failed request re-enables the button at once so the user can retry.
                        // The server message is shown only when it is not empty.
                        get_vertification_code_tv.setClickable(true);
                        if(!CommonUtil.isTextNull(message)){
                            ToastUtil.show(LoginActivity.this,message);
                        }
                    }
                });
    }

    /*
    登陆输入数据验证
     */
    private boolean validateInputs(){
        // The phone must pass isMobileNumber and the code must be non-empty. The first failing
        // check shows its hint and returns, so at most one toast appears per tap.
        if(!CommonUtil.isMobileNumber(phone_et.getText().toString())){
            ToastUtil.show(this,getResources().getString(R.string.please_input_correct_phone_str));
            return false;
        }
        if (CommonUtil.isTextNull(verifi_code_et.getText().toString())){
            ToastUtil.show(this,this.getResources().getString(R.string.please_input_vertifi_code_str));
            return false;
        }
        return true;
    }

    /**
     * 登录
     */
    private void login(){
        // Sends the phone, the code and the channel id upper-cased, so "ab12" typed in the field
        // is sent as "AB12".
        RetrofitClient.getInstance().getApiService().login(phone_et.getText().toString(),verifi_code_et.getText().toString(),
                chanel_id_et.getText().toString().toUpperCase())
                .compose(SchedulerTransformer.<LoginBean>create())
                .subscribe(new ResultObserver<LoginBean>() {
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onSuccess(LoginBean data) {
                        PreferencesHelper prefs = PreferencesHelper.getInstance(LoginActivity.this, PreferencesHelper.fileName);
                        // Old login data is cleared before the new bean is saved, so no value from
                        // a previous account survives.
                        prefs.clearLoginInfo();
                        prefs.saveLoginInfo(data);
                        // Drops any pending countdown tick so the handler does not update this
                        // screen's views after it finishes.
                        countdownHandler.removeMessages(0);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        CommonUtil.skipActivity(LoginActivity.this);
                    }
                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        if(!CommonUtil.isTextNull(message)){
                            ToastUtil.show(LoginActivity.this,message);
                        }
                    }
                });
    }

    /**
     * Starts the countdown by sending the first message from a new thread. The handler then
     * schedules every later tick itself.
     */
    private void startCountdown(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 倒计时handler
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick takes one second off, shows it and schedules the next tick one second
            // later. Starting from 60, the label reads (59), (58) … (0). The tick after (0) hides
            // the label, resets the counter to 60 and re-enables the code button, about 60 seconds
            // after the first tick.
            if (countdownSeconds > 0) {
                countdownSeconds--;
                login_countdown_code_tv.setText("(" +countdownSeconds+")");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdownSeconds = 60;
                login_countdown_code_tv.setVisibility(View.GONE);
                get_vertification_code_tv.setClickable(true);
            }
        };
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.get_vertification_code_tv:
                // The number is validated here too, so an invalid number never reaches the code
                // request. The login button goes through validateInputs instead.
                if(CommonUtil.isMobileNumber(phone_et.getText().toString())){
                    sendVerifyCode(phone_et.getText().toString());
                }else{
                    ToastUtil.show(this,getResources().getString(R.string.please_input_correct_phone_str));
                }
                break;
            case R.id.phone_login_clean_img:
                phone_et.setText("");
                break;
            case R.id.chanel_id_clean_img:
                chanel_id_et.setText("");
                break;
            case R.id.phone_login_tv:
                if (validateInputs()){
                    login();
                }
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferencesHelper prefs = PreferencesHelper.getInstance(LoginActivity.this, PreferencesHelper.fileName);
        // A stored true login flag sends the user straight to MainActivity. That branch sets no
        // layout and does not call initListeners, so the bound views must not be used there.
        if(prefs.getBoolean("sp_login_status",false)){
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }else{
            setContentView(R.layout.phone_login_activity);
            initListeners();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown and the code request stop with the screen.
        countdownHandler.removeMessages(0);
        if (codeRequest != null) {
            codeRequest.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit, and the first one shows the hint and records
            // its time. For example, a second press 1500 ms later finishes the screen, while one
            // 2500 ms later only shows the hint again. A gap of exactly 2000 ms also exits.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.show(this, getString(R.string.exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                CommonUtil.exitActivity(this);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Home sends the whole task to the background instead of finishing. Both handled keys
            // return true, so the default handling is skipped.
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
