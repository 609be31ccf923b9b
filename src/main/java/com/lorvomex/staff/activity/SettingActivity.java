/*
 * Shows the logged-in user's name, type and phone from stored login preferences and offers logout
 * and bank account settings. initViews wires the click listeners and creates spUtil, which onClick
 * later uses to clear the login, so it must run before any click. Logging out starts LoginActivity
 * in a fresh task, removing the other activities, and finishes this one.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.PreferencesHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.setting_back_img)
    ImageView setting_back_img;
    @BindView(R.id.user_nick_name_tv)
    TextView user_nick_name_tv;
    @BindView(R.id.user_nick_name_right_img)
    ImageView user_nick_name_right_img;
    @BindView(R.id.user_identity_tv)
    TextView user_identity_tv;
    @BindView(R.id.user_identity_right_img)
    ImageView user_identity_right_img;
    @BindView(R.id.setting_phone_number_tv)
    TextView setting_phone_number_tv;
    @BindView(R.id.setting_phone_number_right_img)
    ImageView setting_phone_number_right_img;
    @BindView(R.id.setting_weixin_tv)
    TextView setting_weixin_tv;
    @BindView(R.id.setting_weixin_right_img)
    ImageView setting_weixin_right_img;
    @BindView(R.id.setting_quit_login_tv)
    TextView setting_quit_login_tv;
    @BindView(R.id.bank_setting_layout) //绑定银行信息layout
    RelativeLayout bank_setting_layout;

    /**
     * Set in initViews; null before it runs.
     */
    PreferencesHelper spUtil;

    private void initViews(){
        setting_back_img.setOnClickListener(this);
        user_nick_name_right_img.setOnClickListener(this);
        user_identity_right_img.setOnClickListener(this);
        setting_phone_number_right_img.setOnClickListener(this);
        setting_weixin_right_img.setOnClickListener(this);
        setting_quit_login_tv.setOnClickListener(this);
        bank_setting_layout.setOnClickListener(this);
        //数据
        spUtil = PreferencesHelper.getInstance(SettingActivity.this, PreferencesHelper.fileName);
        // Missing stored values show as empty text.
        user_nick_name_tv.setText(spUtil.getString("sp_login_username", ""));
        user_identity_tv.setText(spUtil.getString("sp_login_user_type", ""));
        setting_phone_number_tv.setText(spUtil.getString("sp_login_user_phone", ""));
        // Only an exact mark of "4" hides the layout, while ReserveDetectActivity tests whether
        // the mark ends with "4".
        if(spUtil.getString("sp_login_user_usermark", "").equals("4")){ //隐藏银行卡信息页面
            bank_setting_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_back_img:
                finish();
                CommonUtil.exitActivity(SettingActivity.this);
                break;
            case R.id.setting_quit_login_tv:
                // Login data is cleared before the new task starts.
                spUtil.clearLoginInfo(); //清空登录信息
                Intent quitIntent = new Intent(SettingActivity.this, LoginActivity.class);
                quitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //这个属性可以清除其他栈中的Activity，只保留当前这个。
                startActivity(quitIntent);
                finish();
                CommonUtil.skipActivity(SettingActivity.this);
                break;
            case R.id.bank_setting_layout:
                // This screen is not finished, so going back from the account screen returns here.
                Intent intent = new Intent(SettingActivity.this, AccountInfoActivity.class);
                intent.putExtra("classType", 2); //银行账号信息
                startActivity(intent);
                CommonUtil.skipActivity(SettingActivity.this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);

        initViews();
    }
}
