/*
 * Binds the nine views of ActivePromotionActivity to its fields by id and clears them again on
 * unbind.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class ActivePromotionActivity_ViewBinding implements Unbinder {
  private ActivePromotionActivity target;

  public ActivePromotionActivity_ViewBinding(ActivePromotionActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the quoted field if source has no view of
    // that type under the id.
    target.active_back_img = Utils.findRequiredViewAsType(source, R.id.active_back_img, "field 'active_back_img'", ImageView.class);
    target.active_record_tv = Utils.findRequiredViewAsType(source, R.id.active_record_tv, "field 'active_record_tv'", TextView.class);
    target.active_screen_layout = Utils.findRequiredViewAsType(source, R.id.active_screen_layout, "field 'active_screen_layout'", RelativeLayout.class);
    target.active_screen_img = Utils.findRequiredViewAsType(source, R.id.active_screen_img, "field 'active_screen_img'", ImageView.class);
    // The select and delete buttons are both bound as ImageView. The activity switches their
    // visibility rather than replacing them, so both must exist in the layout.
    target.active_screen_bt = Utils.findRequiredViewAsType(source, R.id.active_screen_bt, "field 'active_screen_bt'", ImageView.class);
    target.active_screen_delete_bt = Utils.findRequiredViewAsType(source, R.id.active_screen_delete_bt, "field 'active_screen_delete_bt'", ImageView.class);
    target.check_in_time_tv = Utils.findRequiredViewAsType(source, R.id.check_in_time_tv, "field 'check_in_time_tv'", TextView.class);
    target.promotion_time_tv = Utils.findRequiredViewAsType(source, R.id.promotion_time_tv, "field 'promotion_time_tv'", TextView.class);
    target.active_upload_tv = Utils.findRequiredViewAsType(source, R.id.active_upload_tv, "field 'active_upload_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivePromotionActivity target = this.target;
    // A second unbind throws because target is nulled on the first call. Nulling every field
    // afterwards stops the activity from holding its views once unbinding is done.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.active_back_img = null;
    target.active_record_tv = null;
    target.active_screen_layout = null;
    target.active_screen_img = null;
    target.active_screen_bt = null;
    target.active_screen_delete_bt = null;
    target.check_in_time_tv = null;
    target.promotion_time_tv = null;
    target.active_upload_tv = null;
  }
}
