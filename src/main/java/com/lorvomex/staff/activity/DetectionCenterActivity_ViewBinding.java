/*
 * Looks up thirteen views by id in the source view and stores them in a DetectionCenterActivity's
 * fields. These are the back image, the custom MyScrollView, and a layout plus its count TextView
 * for each of the basic info, outward, interior and skeleton modules, followed by the car photo,
 * engine video and suggestion layouts. Each lookup throws an exception naming the field when the
 * id is absent or its view has another type, so the layout must contain every one. unbind nulls
 * the same thirteen fields.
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

public class DetectionCenterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect that it already ran.
   */
  private DetectionCenterActivity target;

  public DetectionCenterActivity_ViewBinding(DetectionCenterActivity target, View source) {
    this.target = target;

    target.detection_center_back_img = Utils.findRequiredViewAsType(source, R.id.detection_center_back_img, "field 'detection_center_back_img'", ImageView.class);
    // Cast to the app's MyScrollView, so the view with this id must be a MyScrollView; a plain
    // ScrollView fails the type check.
    target.detection_center_scroll = Utils.findRequiredViewAsType(source, R.id.detection_center_scroll, "field 'detection_center_scroll'", MyScrollView.class);
    target.basic_info_layout = Utils.findRequiredViewAsType(source, R.id.basic_info_layout, "field 'basic_info_layout'", RelativeLayout.class);
    target.basic_info_number_tv = Utils.findRequiredViewAsType(source, R.id.basic_info_number_tv, "field 'basic_info_number_tv'", TextView.class);
    target.outward_damage_layout = Utils.findRequiredViewAsType(source, R.id.outward_damage_layout, "field 'outward_damage_layout'", RelativeLayout.class);
    target.outward_damage_number_tv = Utils.findRequiredViewAsType(source, R.id.outward_damage_number_tv, "field 'outward_damage_number_tv'", TextView.class);
    target.interior_damage_layout = Utils.findRequiredViewAsType(source, R.id.interior_damage_layout, "field 'interior_damage_layout'", RelativeLayout.class);
    target.interior_damage_number_tv = Utils.findRequiredViewAsType(source, R.id.interior_damage_number_tv, "field 'interior_damage_number_tv'", TextView.class);
    target.skeleton_damage_layout = Utils.findRequiredViewAsType(source, R.id.skeleton_damage_layout, "field 'skeleton_damage_layout'", RelativeLayout.class);
    target.skeleton_damage_number_tv = Utils.findRequiredViewAsType(source, R.id.skeleton_damage_number_tv, "field 'skeleton_damage_number_tv'", TextView.class);
    target.car_photo_layout = Utils.findRequiredViewAsType(source, R.id.car_photo_layout, "field 'car_photo_layout'", RelativeLayout.class);
    target.engine_video_layout = Utils.findRequiredViewAsType(source, R.id.engine_video_layout, "field 'engine_video_layout'", RelativeLayout.class);
    target.detect_opinion_layout = Utils.findRequiredViewAsType(source, R.id.detect_opinion_layout, "field 'detect_opinion_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DetectionCenterActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to these views, so they are not held
    // after unbinding.
    target.detection_center_back_img = null;
    target.detection_center_scroll = null;
    target.basic_info_layout = null;
    target.basic_info_number_tv = null;
    target.outward_damage_layout = null;
    target.outward_damage_number_tv = null;
    target.interior_damage_layout = null;
    target.interior_damage_number_tv = null;
    target.skeleton_damage_layout = null;
    target.skeleton_damage_number_tv = null;
    target.car_photo_layout = null;
    target.engine_video_layout = null;
    target.detect_opinion_layout = null;
  }
}
