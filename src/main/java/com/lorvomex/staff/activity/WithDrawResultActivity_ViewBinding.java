/*
 * Connects the six views WithDrawResultActivity declares with @BindView. Each is looked up by id
 * in the source view and cast to its declared type, and unbind sets every one back to null. The
 * ids here must match the activity's annotations. A view missing from the layout makes the
 * constructor throw instead of leaving a null field.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.AlignTextView;

public class WithDrawResultActivity_ViewBinding implements Unbinder {
  private WithDrawResultActivity target;

  public WithDrawResultActivity_ViewBinding(WithDrawResultActivity target, View source) {
    this.target = target;

    target.withdraw_back_img = Utils.findRequiredViewAsType(source, R.id.withdraw_back_img, "field 'withdraw_back_img'", ImageView.class);
    target.customer_service_tv = Utils.findRequiredViewAsType(source, R.id.customer_service_tv, "field 'customer_service_tv'", TextView.class);
    target.myaccount_back_tv = Utils.findRequiredViewAsType(source, R.id.myaccount_back_tv, "field 'myaccount_back_tv'", TextView.class);
    target.tax_number_tv = Utils.findRequiredViewAsType(source, R.id.tax_number_tv, "field 'tax_number_tv'", AlignTextView.class);
    target.result_recipient_tv = Utils.findRequiredViewAsType(source, R.id.result_recipient_tv, "field 'result_recipient_tv'", AlignTextView.class);
    target.invoice_head_tv = Utils.findRequiredViewAsType(source, R.id.invoice_head_tv, "field 'invoice_head_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    WithDrawResultActivity target = this.target;
    // Calling unbind twice throws IllegalStateException. BaseActivity calls it once, from
    // onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdraw_back_img = null;
    target.customer_service_tv = null;
    target.myaccount_back_tv = null;
    target.tax_number_tv = null;
    target.result_recipient_tv = null;
    target.invoice_head_tv = null;
  }
}
