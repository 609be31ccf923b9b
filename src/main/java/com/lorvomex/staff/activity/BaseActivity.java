/*
 * Base activity for the app's screens. On creation it applies ActivityConfigUtil settings.
 * Whenever a layout id is set it binds the ButterKnife views, and it releases that binding on
 * destroy. A touch outside the focused EditText closes the soft keyboard, and the back and home
 * keys get their own handling. Subclasses must use setContentView(int) for the binding to happen;
 * other setContentView overloads are not overridden here, so they leave unbinder null, and
 * onDestroy tolerates that.
 */
package com.lorvomex.staff.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvomex.staff.utils.ActivityConfigUtil;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.LogUtil;

/**
 * activity基类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set only by setContentView(int); stays null when a screen never calls that overload.
     */
    public Unbinder unbinder;

    /**
     * 点击EditText之外收起键盘
     */
    private boolean isOutsideEditText(View focusView, MotionEvent event) {
        // Gives true only when focus is an EditText and the touch falls outside its window
        // rectangle, edges included. For example, with left 100 and width 200, x must be strictly
        // between 100 and 300 to count as inside, so x of 100 is outside. A null or non-EditText
        // focus gives false and leaves the keyboard alone.
        if (focusView != null && focusView instanceof EditText) {
            int[] location = {0, 0};
            focusView.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + focusView.getHeight(), right = left + focusView.getWidth();
            boolean isInner = event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
            return !isInner;
        } else {
            return false;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so moves and lifts don't try to close the keyboard again.
        // The event always reaches super, so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();        // 获取当前获得焦点的View
            if (this.isOutsideEditText(v, ev)) { // 判断触屏位置是否位于当前获得焦点的View外部
                CommonUtil.closeSoftKeyboard(this); // 调用方法来关闭软键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigUtil.configure(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, runs the exit transition and still falls through to
        // super.onKeyDown. Home moves the task to the background and consumes the key. An
        // exception is logged and super is still called.
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                CommonUtil.exitActivity(this);
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                moveTaskToBack(true);
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(getClass(), "onKeyDown(int keyCode, KeyEvent event)" , e);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after inflation makes @BindView fields usable as soon as this returns.
        unbinder = ButterKnife.bind(this);
    }
}
