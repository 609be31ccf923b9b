/*
 * Connects InteriorDamageActivity's back image, list and save text fields to the views in its
 * inflated layout by id, failing at once if a view is missing or of another type. unbind clears
 * target first and then nulls the three fields, so calling it twice throws instead of running
 * again.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class InteriorDamageActivity_ViewBinding implements Unbinder {
  private InteriorDamageActivity target;

  public InteriorDamageActivity_ViewBinding(InteriorDamageActivity target, View source) {
    this.target = target;

    target.interior_back_img = Utils.findRequiredViewAsType(source, R.id.interior_back_img, "field 'interior_back_img'", ImageView.class);
    target.interior_listview = Utils.findRequiredViewAsType(source, R.id.interior_listview, "field 'interior_listview'", ListView.class);
    target.interior_save_tv = Utils.findRequiredViewAsType(source, R.id.interior_save_tv, "field 'interior_save_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    InteriorDamageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.interior_back_img = null;
    target.interior_listview = null;
    target.interior_save_tv = null;
  }
}
