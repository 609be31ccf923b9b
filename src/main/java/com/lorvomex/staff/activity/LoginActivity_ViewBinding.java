/*
 * Fills the nine @BindView fields of a LoginActivity from a view tree, and clears them again in
 * unbind.
 */
package com.lorvomex.staff.activity;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Looks up each view by its id in source and casts it to the field's type. The quoted field name
   * is used in the error raised when a required view is absent, so a missing id fails here rather
   * than on first use.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.phone_login_title_tv = Utils.findRequiredViewAsType(source, R.id.phone_login_title_tv, "field 'phone_login_title_tv'", TextView.class);
    target.phone_et = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phone_et'", AppCompatEditText.class);
    target.verifi_code_et = Utils.findRequiredViewAsType(source, R.id.verifi_code_et, "field 'verifi_code_et'", AppCompatEditText.class);
    target.phone_login_tv = Utils.findRequiredViewAsType(source, R.id.phone_login_tv, "field 'phone_login_tv'", TextView.class);
    target.phone_login_clean_img = Utils.findRequiredViewAsType(source, R.id.phone_login_clean_img, "field 'phone_login_clean_img'", ImageView.class);
    target.get_vertification_code_tv = Utils.findRequiredViewAsType(source, R.id.get_vertification_code_tv, "field 'get_vertification_code_tv'", TextView.class);
    target.login_countdown_code_tv = Utils.findRequiredViewAsType(source, R.id.login_countdown_code_tv, "field 'login_countdown_code_tv'", TextView.class);
    target.chanel_id_et = Utils.findRequiredViewAsType(source, R.id.chanel_id_et, "field 'chanel_id_et'", AppCompatEditText.class);
    target.chanel_id_clean_img = Utils.findRequiredViewAsType(source, R.id.chanel_id_clean_img, "field 'chanel_id_clean_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is nulled before the fields, so a second unbind throws instead of running twice.
    // After unbinding, every view field of the activity is null, so no code touching them may run
    // later.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone_login_title_tv = null;
    target.phone_et = null;
    target.verifi_code_et = null;
    target.phone_login_tv = null;
    target.phone_login_clean_img = null;
    target.get_vertification_code_tv = null;
    target.login_countdown_code_tv = null;
    target.chanel_id_et = null;
    target.chanel_id_clean_img = null;
  }
}
