/*
 * Binds the five annotated view fields of SkeletonDamageActivity to views found by id in the given
 * source view, and clears them again on unbind. ButterKnife's findRequiredViewAsType throws when a
 * view is missing or has a different class, so the layout must contain all five ids with matching
 * types.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.MyListView;
import com.lorvomex.staff.view.MyScrollView;

public class SkeletonDamageActivity_ViewBinding implements Unbinder {
  private SkeletonDamageActivity target;

  public SkeletonDamageActivity_ViewBinding(SkeletonDamageActivity target, View source) {
    this.target = target;

    target.skeleton_back_img = Utils.findRequiredViewAsType(source, R.id.skeleton_back_img, "field 'skeleton_back_img'", ImageView.class);
    target.skeleton_listview = Utils.findRequiredViewAsType(source, R.id.skeleton_listview, "field 'skeleton_listview'", MyListView.class);
    target.skeleton_save_tv = Utils.findRequiredViewAsType(source, R.id.skeleton_save_tv, "field 'skeleton_save_tv'", TextView.class);
    target.skeleton_other_et = Utils.findRequiredViewAsType(source, R.id.skeleton_other_et, "field 'skeleton_other_et'", EditText.class);
    target.skeleton_scroll = Utils.findRequiredViewAsType(source, R.id.skeleton_scroll, "field 'skeleton_scroll'", MyScrollView.class);
  }

  @Override
  public void unbind() {
    SkeletonDamageActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws rather than
    // running twice; afterwards the activity holds no references to these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skeleton_back_img = null;
    target.skeleton_listview = null;
    target.skeleton_save_tv = null;
    target.skeleton_other_et = null;
    target.skeleton_scroll = null;
  }
}
