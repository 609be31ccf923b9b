/*
 * Binds nineteen views of a CarPhotoActivity to its fields and later clears them. The constructor
 * looks up every id in the given source view, checks its type, and stores it on the target at
 * once: a back image, a MyScrollView, a save text and four photo slots. unbind releases the same
 * fields. It works once per binding, because it nulls the stored target before clearing and throws
 * on any later call.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.MyScrollView;

public class CarPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; a null here is how unbind knows the bindings were already
   * cleared.
   */
  private CarPhotoActivity target;

  public CarPhotoActivity_ViewBinding(CarPhotoActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception naming the quoted field if the id is
    // absent from source or the view is not of the given class, so a layout missing any of these
    // views fails at bind time rather than later.
    target.carphoto_back_img = Utils.findRequiredViewAsType(source, R.id.carphoto_back_img, "field 'carphoto_back_img'", ImageView.class);
    target.carphoto_scroll = Utils.findRequiredViewAsType(source, R.id.carphoto_scroll, "field 'carphoto_scroll'", MyScrollView.class);
    target.carphoto_save_tv = Utils.findRequiredViewAsType(source, R.id.carphoto_save_tv, "field 'carphoto_save_tv'", TextView.class);
    // The four photo slots repeat one pattern: a RelativeLayout container, the picture ImageView,
    // an add button and a delete button, for slots one to four in order.
    target.carphoto_one_layout = Utils.findRequiredViewAsType(source, R.id.carphoto_one_layout, "field 'carphoto_one_layout'", RelativeLayout.class);
    target.carphoto_one_img = Utils.findRequiredViewAsType(source, R.id.carphoto_one_img, "field 'carphoto_one_img'", ImageView.class);
    target.carphoto_one_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_one_bt, "field 'carphoto_one_bt'", ImageView.class);
    target.carphoto_one_delete_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_one_delete_bt, "field 'carphoto_one_delete_bt'", ImageView.class);
    target.carphoto_two_layout = Utils.findRequiredViewAsType(source, R.id.carphoto_two_layout, "field 'carphoto_two_layout'", RelativeLayout.class);
    target.carphoto_two_img = Utils.findRequiredViewAsType(source, R.id.carphoto_two_img, "field 'carphoto_two_img'", ImageView.class);
    target.carphoto_two_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_two_bt, "field 'carphoto_two_bt'", ImageView.class);
    target.carphoto_two_delete_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_two_delete_bt, "field 'carphoto_two_delete_bt'", ImageView.class);
    target.carphoto_three_layout = Utils.findRequiredViewAsType(source, R.id.carphoto_three_layout, "field 'carphoto_three_layout'", RelativeLayout.class);
    target.carphoto_three_img = Utils.findRequiredViewAsType(source, R.id.carphoto_three_img, "field 'carphoto_three_img'", ImageView.class);
    target.carphoto_three_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_three_bt, "field 'carphoto_three_bt'", ImageView.class);
    target.carphoto_three_delete_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_three_delete_bt, "field 'carphoto_three_delete_bt'", ImageView.class);
    target.carphoto_four_layout = Utils.findRequiredViewAsType(source, R.id.carphoto_four_layout, "field 'carphoto_four_layout'", RelativeLayout.class);
    target.carphoto_four_img = Utils.findRequiredViewAsType(source, R.id.carphoto_four_img, "field 'carphoto_four_img'", ImageView.class);
    target.carphoto_four_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_four_bt, "field 'carphoto_four_bt'", ImageView.class);
    target.carphoto_four_delete_bt = Utils.findRequiredViewAsType(source, R.id.carphoto_four_delete_bt, "field 'carphoto_four_delete_bt'", ImageView.class);
  }

  @Override
  public void unbind() {
    CarPhotoActivity target = this.target;
    // The target is read into a local and the field nulled before the views are cleared, so a
    // second unbind throws here instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views, so the activity no
    // longer keeps the inflated layout reachable after unbind.
    target.carphoto_back_img = null;
    target.carphoto_scroll = null;
    target.carphoto_save_tv = null;
    target.carphoto_one_layout = null;
    target.carphoto_one_img = null;
    target.carphoto_one_bt = null;
    target.carphoto_one_delete_bt = null;
    target.carphoto_two_layout = null;
    target.carphoto_two_img = null;
    target.carphoto_two_bt = null;
    target.carphoto_two_delete_bt = null;
    target.carphoto_three_layout = null;
    target.carphoto_three_img = null;
    target.carphoto_three_bt = null;
    target.carphoto_three_delete_bt = null;
    target.carphoto_four_layout = null;
    target.carphoto_four_img = null;
    target.carphoto_four_bt = null;
    target.carphoto_four_delete_bt = null;
  }
}
