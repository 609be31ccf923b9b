/*
 * Finds the back button, list and save text views of OutwardDamageActivity by id in the given root
 * view and stores them in its fields. findRequiredViewAsType throws when a view is missing or has
 * another type.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class OutwardDamageActivity_ViewBinding implements Unbinder {
  private OutwardDamageActivity target;

  public OutwardDamageActivity_ViewBinding(OutwardDamageActivity target, View source) {
    this.target = target;

    target.outward_back_img = Utils.findRequiredViewAsType(source, R.id.outward_back_img, "field 'outward_back_img'", ImageView.class);
    target.outward_listview = Utils.findRequiredViewAsType(source, R.id.outward_listview, "field 'outward_listview'", ListView.class);
    target.outward_save_tv = Utils.findRequiredViewAsType(source, R.id.outward_save_tv, "field 'outward_save_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    OutwardDamageActivity target = this.target;
    // A second unbind throws instead of silently clearing again. Clearing the fields drops the
    // activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.outward_back_img = null;
    target.outward_listview = null;
    target.outward_save_tv = null;
  }
}
