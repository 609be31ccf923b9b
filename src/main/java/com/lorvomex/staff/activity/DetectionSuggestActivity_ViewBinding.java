/*
 * Binds DetectionSuggestActivity's eight annotated view fields to views found under a given root
 * and clears them again on unbind. The constructor assigns every field at once, while unbind nulls
 * them all and drops the target so a later call fails fast.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class DetectionSuggestActivity_ViewBinding implements Unbinder {
  private DetectionSuggestActivity target;

  /**
   * findRequiredViewAsType throws if an id is absent from source or its view is not of the given
   * class; the quoted field name goes into that error message.
   */
  public DetectionSuggestActivity_ViewBinding(DetectionSuggestActivity target, View source) {
    this.target = target;

    target.suggest_back_img = Utils.findRequiredViewAsType(source, R.id.suggest_back_img, "field 'suggest_back_img'", ImageView.class);
    target.suggest_et = Utils.findRequiredViewAsType(source, R.id.suggest_et, "field 'suggest_et'", EditText.class);
    target.suggest_save_tv = Utils.findRequiredViewAsType(source, R.id.suggest_save_tv, "field 'suggest_save_tv'", TextView.class);
    target.accident_car_rb = Utils.findRequiredViewAsType(source, R.id.accident_car_rb, "field 'accident_car_rb'", CheckBox.class);
    target.water_taker_rb = Utils.findRequiredViewAsType(source, R.id.water_taker_rb, "field 'water_taker_rb'", CheckBox.class);
    target.fire_car_rb = Utils.findRequiredViewAsType(source, R.id.fire_car_rb, "field 'fire_car_rb'", CheckBox.class);
    target.detect_suggest_tv = Utils.findRequiredViewAsType(source, R.id.detect_suggest_tv, "field 'detect_suggest_tv'", TextView.class);
    target.detect_suggest_layout = Utils.findRequiredViewAsType(source, R.id.detect_suggest_layout, "field 'detect_suggest_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DetectionSuggestActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggest_back_img = null;
    target.suggest_et = null;
    target.suggest_save_tv = null;
    target.accident_car_rb = null;
    target.water_taker_rb = null;
    target.fire_car_rb = null;
    target.detect_suggest_tv = null;
    target.detect_suggest_layout = null;
  }
}
