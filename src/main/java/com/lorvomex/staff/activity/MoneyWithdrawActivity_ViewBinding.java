/*
 * Binds the nine views named by MoneyWithdrawActivity's @BindView fields and clears them again,
 * following ButterKnife's Unbinder contract. The constructor finds each view by id under source;
 * unbind nulls the same fields and may run only once.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.MyScrollView;

public class MoneyWithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a repeated call is detected.
   */
  private MoneyWithdrawActivity target;

  public MoneyWithdrawActivity_ViewBinding(MoneyWithdrawActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent under source or the view has another
    // class, and its message names the quoted field; views bound before that line stay assigned.
    target.withdraw_back_img = Utils.findRequiredViewAsType(source, R.id.withdraw_back_img, "field 'withdraw_back_img'", ImageView.class);
    // withdraw_scroll must be a MyScrollView in the layout, since the activity calls setIsCanZoom
    // on it.
    target.withdraw_scroll = Utils.findRequiredViewAsType(source, R.id.withdraw_scroll, "field 'withdraw_scroll'", MyScrollView.class);
    target.bank_account_value_et = Utils.findRequiredViewAsType(source, R.id.bank_account_value_et, "field 'bank_account_value_et'", EditText.class);
    target.bank_address_value_et = Utils.findRequiredViewAsType(source, R.id.bank_address_value_et, "field 'bank_address_value_et'", EditText.class);
    target.license_value_et = Utils.findRequiredViewAsType(source, R.id.license_value_et, "field 'license_value_et'", EditText.class);
    target.license_account_money_hint_tv = Utils.findRequiredViewAsType(source, R.id.license_account_money_hint_tv, "field 'license_account_money_hint_tv'", TextView.class);
    target.all_license_tv = Utils.findRequiredViewAsType(source, R.id.all_license_tv, "field 'all_license_tv'", TextView.class);
    target.ensure_license_tv = Utils.findRequiredViewAsType(source, R.id.ensure_license_tv, "field 'ensure_license_tv'", TextView.class);
    target.license_money_sign_tv = Utils.findRequiredViewAsType(source, R.id.license_money_sign_tv, "field 'license_money_sign_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    MoneyWithdrawActivity target = this.target;
    // A second unbind throws instead of repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdraw_back_img = null;
    target.withdraw_scroll = null;
    target.bank_account_value_et = null;
    target.bank_address_value_et = null;
    target.license_value_et = null;
    target.license_account_money_hint_tv = null;
    target.all_license_tv = null;
    target.ensure_license_tv = null;
    target.license_money_sign_tv = null;
  }
}
