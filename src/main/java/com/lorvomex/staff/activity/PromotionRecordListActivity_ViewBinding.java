/*
 * Finds the back button and expandable list of PromotionRecordListActivity by id in the given root
 * view and stores them in its fields. findRequiredViewAsType throws when a view is missing or has
 * another type.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class PromotionRecordListActivity_ViewBinding implements Unbinder {
  private PromotionRecordListActivity target;

  public PromotionRecordListActivity_ViewBinding(PromotionRecordListActivity target,
      View source) {
    this.target = target;

    target.record_back_img = Utils.findRequiredViewAsType(source, R.id.record_back_img, "field 'record_back_img'", ImageView.class);
    target.record_list = Utils.findRequiredViewAsType(source, R.id.record_list, "field 'record_list'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    PromotionRecordListActivity target = this.target;
    // A second unbind throws; otherwise the activity's two view fields are set back to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.record_back_img = null;
    target.record_list = null;
  }
}
