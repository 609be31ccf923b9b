/*
 * Connects IncomeDetailActivity's five view fields to the views in its inflated layout and
 * releases them again. The constructor looks each one up by id with findRequiredViewAsType, which
 * fails at once if a view is missing or of another type. unbind nulls the same fields after
 * clearing target, so a second call throws instead of running again.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class IncomeDetailActivity_ViewBinding implements Unbinder {
  private IncomeDetailActivity target;

  public IncomeDetailActivity_ViewBinding(IncomeDetailActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the error message if the lookup fails.
    target.income_detail_back_img = Utils.findRequiredViewAsType(source, R.id.income_detail_back_img, "field 'income_detail_back_img'", ImageView.class);
    target.income_detail_searche_et = Utils.findRequiredViewAsType(source, R.id.income_detail_searche_et, "field 'income_detail_searche_et'", EditText.class);
    target.income_detail_search_delete = Utils.findRequiredViewAsType(source, R.id.income_detail_search_delete, "field 'income_detail_search_delete'", ImageView.class);
    target.income_detail_list = Utils.findRequiredViewAsType(source, R.id.income_detail_list, "field 'income_detail_list'", ExpandableListView.class);
    target.income_detail_no_data_tv = Utils.findRequiredViewAsType(source, R.id.income_detail_no_data_tv, "field 'income_detail_no_data_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    IncomeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.income_detail_back_img = null;
    target.income_detail_searche_et = null;
    target.income_detail_search_delete = null;
    target.income_detail_list = null;
    target.income_detail_no_data_tv = null;
  }
}
