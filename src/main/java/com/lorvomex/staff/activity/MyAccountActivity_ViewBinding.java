/*
 * Binds the nine views named by MyAccountActivity's @BindView fields and clears them again through
 * ButterKnife's Unbinder contract. The constructor finds each view by id under source; unbind
 * nulls the same fields and may run only once.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.MyGridView;

public class MyAccountActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; unbind clears it, which marks the binding as spent.
   */
  private MyAccountActivity target;

  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent under source or its view has another
    // class, and its message names the quoted field.
    target.account_back_img = Utils.findRequiredViewAsType(source, R.id.account_back_img, "field 'account_back_img'", ImageView.class);
    target.account_detail_tv = Utils.findRequiredViewAsType(source, R.id.account_detail_tv, "field 'account_detail_tv'", TextView.class);
    target.invoice_look_tv = Utils.findRequiredViewAsType(source, R.id.invoice_look_tv, "field 'invoice_look_tv'", TextView.class);
    target.can_commision_money_tv = Utils.findRequiredViewAsType(source, R.id.can_commision_money_tv, "field 'can_commision_money_tv'", TextView.class);
    target.new_commision_tv = Utils.findRequiredViewAsType(source, R.id.new_commision_tv, "field 'new_commision_tv'", TextView.class);
    target.congest_commision_tv = Utils.findRequiredViewAsType(source, R.id.congest_commision_tv, "field 'congest_commision_tv'", TextView.class);
    // account_gridview must be a MyGridView, since MyAccountActivity sets a MyAccountAdapter on
    // it.
    target.account_gridview = Utils.findRequiredViewAsType(source, R.id.account_gridview, "field 'account_gridview'", MyGridView.class);
    target.common_question_tv = Utils.findRequiredViewAsType(source, R.id.common_question_tv, "field 'common_question_tv'", TextView.class);
    target.immidite_contract_img = Utils.findRequiredViewAsType(source, R.id.immidite_contract_img, "field 'immidite_contract_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyAccountActivity target = this.target;
    // Throws on a repeated unbind rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account_back_img = null;
    target.account_detail_tv = null;
    target.invoice_look_tv = null;
    target.can_commision_money_tv = null;
    target.new_commision_tv = null;
    target.congest_commision_tv = null;
    target.account_gridview = null;
    target.common_question_tv = null;
    target.immidite_contract_img = null;
  }
}
