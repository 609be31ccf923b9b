/*
 * Connects each view field of ReserveDetectActivity to its view in the layout and later clears
 * them. The constructor looks up every id under source and casts the view to the field's type.
 * unbind drops the target reference and nulls every field so the views can be released; it may run
 * once, and a second call throws IllegalStateException.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.MyScrollView;

public class ReserveDetectActivity_ViewBinding implements Unbinder {
  private ReserveDetectActivity target;

  /**
   * Each lookup requires the view to exist with the given type; the quoted text names the field in
   * the error raised when it does not.
   */
  public ReserveDetectActivity_ViewBinding(ReserveDetectActivity target, View source) {
    this.target = target;

    target.reserve_detect_back_img = Utils.findRequiredViewAsType(source, R.id.reserve_detect_back_img, "field 'reserve_detect_back_img'", ImageView.class);
    target.reserve_detect_scroll = Utils.findRequiredViewAsType(source, R.id.reserve_detect_scroll, "field 'reserve_detect_scroll'", MyScrollView.class);
    target.reserve_time_tv = Utils.findRequiredViewAsType(source, R.id.reserve_time_tv, "field 'reserve_time_tv'", TextView.class);
    target.check_point_tv = Utils.findRequiredViewAsType(source, R.id.check_point_tv, "field 'check_point_tv'", TextView.class);
    target.check_point_et = Utils.findRequiredViewAsType(source, R.id.check_point_et, "field 'check_point_et'", EditText.class);
    target.check_detector_tv = Utils.findRequiredViewAsType(source, R.id.check_detector_tv, "field 'check_detector_tv'", TextView.class);
    target.choose_check_detector_tv = Utils.findRequiredViewAsType(source, R.id.choose_check_detector_tv, "field 'choose_check_detector_tv'", TextView.class);
    target.car_positive_layout = Utils.findRequiredViewAsType(source, R.id.car_positive_layout, "field 'car_positive_layout'", RelativeLayout.class);
    target.car_positive_img = Utils.findRequiredViewAsType(source, R.id.car_positive_img, "field 'car_positive_img'", ImageView.class);
    target.car_positive_bt = Utils.findRequiredViewAsType(source, R.id.car_positive_bt, "field 'car_positive_bt'", ImageView.class);
    target.car_positive_delete_bt = Utils.findRequiredViewAsType(source, R.id.car_positive_delete_bt, "field 'car_positive_delete_bt'", ImageView.class);
    target.immide_reserve_tv = Utils.findRequiredViewAsType(source, R.id.immide_reserve_tv, "field 'immide_reserve_tv'", TextView.class);
    target.choose_car_type_rg = Utils.findRequiredViewAsType(source, R.id.choose_car_type_rg, "field 'choose_car_type_rg'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    ReserveDetectActivity target = this.target;
    // target is nulled just below, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null, so code that touches them afterwards fails
    // with a NullPointerException.
    target.reserve_detect_back_img = null;
    target.reserve_detect_scroll = null;
    target.reserve_time_tv = null;
    target.check_point_tv = null;
    target.check_point_et = null;
    target.check_detector_tv = null;
    target.choose_check_detector_tv = null;
    target.car_positive_layout = null;
    target.car_positive_img = null;
    target.car_positive_bt = null;
    target.car_positive_delete_bt = null;
    target.immide_reserve_tv = null;
    target.choose_car_type_rg = null;
  }
}
