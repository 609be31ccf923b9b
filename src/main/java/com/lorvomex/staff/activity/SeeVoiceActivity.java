/*
 * Screen with a back button and a text that places a phone call to a fixed number. The back button
 * and the hardware back key both set RESULT_OK before finishing, so the caller receives that
 * result whichever way the user leaves.
 */
package com.lorvomex.staff.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.utils.CommonUtil;

public class SeeVoiceActivity extends BaseActivity {
    @BindView(R.id.see_voice_back_img)
    ImageView see_voice_back_img;
    @BindView(R.id.see_voice_tv)
    TextView see_voice_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_voice_activity);

        see_voice_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
                CommonUtil.exitActivity(SeeVoiceActivity.this);
            }
        });

      see_voice_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Hands a fixed number to CommonUtil.callPhone.
              CommonUtil.callPhone(SeeVoiceActivity.this,"4000000000");
          }
      });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){ //拦截后finish()
            setResult(RESULT_OK);
            finish();
            CommonUtil.exitActivity(this);
        }
        // The key event still reaches the base class after the screen has been finished.
        return super.onKeyDown(keyCode, event);
    }
}
