/*
 * Attaches the settings screen's views to the matching fields of a SettingActivity and later
 * detaches them. The constructor finds each view by id under the given source view and assigns it
 * to the target field of the same name. unbind clears those same fields and drops the target, so
 * each binding can be undone only once.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a repeated unbind call is
   * detected.
   */
  private SettingActivity target;

  /**
   * Each lookup passes a field description that findRequiredViewAsType uses in its exception when
   * the id is absent or the view has another type, so a layout lacking any of these eleven ids
   * fails here at bind time.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.setting_back_img = Utils.findRequiredViewAsType(source, R.id.setting_back_img, "field 'setting_back_img'", ImageView.class);
    target.user_nick_name_right_img = Utils.findRequiredViewAsType(source, R.id.user_nick_name_right_img, "field 'user_nick_name_right_img'", ImageView.class);
    target.user_nick_name_tv = Utils.findRequiredViewAsType(source, R.id.user_nick_name_tv, "field 'user_nick_name_tv'", TextView.class);
    target.user_identity_right_img = Utils.findRequiredViewAsType(source, R.id.user_identity_right_img, "field 'user_identity_right_img'", ImageView.class);
    target.user_identity_tv = Utils.findRequiredViewAsType(source, R.id.user_identity_tv, "field 'user_identity_tv'", TextView.class);
    target.setting_phone_number_right_img = Utils.findRequiredViewAsType(source, R.id.setting_phone_number_right_img, "field 'setting_phone_number_right_img'", ImageView.class);
    target.setting_phone_number_tv = Utils.findRequiredViewAsType(source, R.id.setting_phone_number_tv, "field 'setting_phone_number_tv'", TextView.class);
    target.setting_weixin_right_img = Utils.findRequiredViewAsType(source, R.id.setting_weixin_right_img, "field 'setting_weixin_right_img'", ImageView.class);
    target.setting_weixin_tv = Utils.findRequiredViewAsType(source, R.id.setting_weixin_tv, "field 'setting_weixin_tv'", TextView.class);
    target.bank_setting_layout = Utils.findRequiredViewAsType(source, R.id.bank_setting_layout, "field 'bank_setting_layout'", RelativeLayout.class);
    target.setting_quit_login_tv = Utils.findRequiredViewAsType(source, R.id.setting_quit_login_tv, "field 'setting_quit_login_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the checks and the nulling
    // below still reach the activity; a second call finds null and throws IllegalStateException.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the activity holding no view references after unbinding.
    target.setting_back_img = null;
    target.user_nick_name_right_img = null;
    target.user_nick_name_tv = null;
    target.user_identity_right_img = null;
    target.user_identity_tv = null;
    target.setting_phone_number_right_img = null;
    target.setting_phone_number_tv = null;
    target.setting_weixin_right_img = null;
    target.setting_weixin_tv = null;
    target.bank_setting_layout = null;
    target.setting_quit_login_tv = null;
  }
}
