/*
 * Binds the five views of AccountInfoActivity to its fields by id and clears them again on unbind.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class AccountInfoActivity_ViewBinding implements Unbinder {
  private AccountInfoActivity target;

  public AccountInfoActivity_ViewBinding(AccountInfoActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type under that id in source; otherwise
    // ButterKnife fails with an error that names the field in the quoted description.
    target.accountinfo_back_img = Utils.findRequiredViewAsType(source, R.id.accountinfo_back_img, "field 'accountinfo_back_img'", ImageView.class);
    target.really_name_et = Utils.findRequiredViewAsType(source, R.id.really_name_et, "field 'really_name_et'", EditText.class);
    target.company_account_et = Utils.findRequiredViewAsType(source, R.id.company_account_et, "field 'company_account_et'", EditText.class);
    target.bank_account_address_et = Utils.findRequiredViewAsType(source, R.id.bank_account_address_et, "field 'bank_account_address_et'", EditText.class);
    target.accountinfo_commit_tv = Utils.findRequiredViewAsType(source, R.id.accountinfo_commit_tv, "field 'accountinfo_commit_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountInfoActivity target = this.target;
    // A second call throws because target is cleared on the first. Nulling the fields stops the
    // activity from holding its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountinfo_back_img = null;
    target.really_name_et = null;
    target.company_account_et = null;
    target.bank_account_address_et = null;
    target.accountinfo_commit_tv = null;
  }
}
