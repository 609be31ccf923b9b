/*
 * Looks up every view the basic-info screen works with inside a root view, by resource id, and
 * stores each one in a field of the given activity; unbind() later sets all those fields back to
 * null. The constructor must run before the activity touches any of these fields. After unbind()
 * the fields are null and this object cannot be used again. Each lookup is required, so a layout
 * that lacks one of the ids, or has a view of a different class under it, fails while the
 * constructor runs rather than later at first use.
 */
package com.lorvomex.staff.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.MyScrollView;
import com.lorvomex.staff.view.RelativeRadioGroup;

public class BasicInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. Null here means unbind() has already run, and unbind()
   * checks exactly that.
   */
  private BasicInfoActivity target;

  /**
   * source is the root view searched for each id, normally the activity's inflated content. Fields
   * are assigned one by one in order, so if a lookup throws, the fields above it are already set
   * and the ones below it are not.
   */
  public BasicInfoActivity_ViewBinding(BasicInfoActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the error message that ButterKnife raises when the
    // id is absent or the view has the wrong class.
    target.basic_info_back_img = Utils.findRequiredViewAsType(source, R.id.basic_info_back_img, "field 'basic_info_back_img'", ImageView.class);
    target.basic_info_save_tv = Utils.findRequiredViewAsType(source, R.id.basic_info_save_tv, "field 'basic_info_save_tv'", TextView.class);
    target.basic_info_scroll = Utils.findRequiredViewAsType(source, R.id.basic_info_scroll, "field 'basic_info_scroll'", MyScrollView.class);
    target.vin_analyze_tv = Utils.findRequiredViewAsType(source, R.id.vin_analyze_tv, "field 'vin_analyze_tv'", TextView.class);
    target.vin_et = Utils.findRequiredViewAsType(source, R.id.vin_et, "field 'vin_et'", EditText.class);
    target.car_number_et = Utils.findRequiredViewAsType(source, R.id.car_number_et, "field 'car_number_et'", EditText.class);
    target.guide_price_et = Utils.findRequiredViewAsType(source, R.id.guide_price_et, "field 'guide_price_et'", EditText.class);
    target.register_date_et = Utils.findRequiredViewAsType(source, R.id.register_date_et, "field 'register_date_et'", EditText.class);
    target.annual_time_et = Utils.findRequiredViewAsType(source, R.id.annual_time_et, "field 'annual_time_et'", EditText.class);
    target.make_vendor_et = Utils.findRequiredViewAsType(source, R.id.make_vendor_et, "field 'make_vendor_et'", EditText.class);
    target.car_name_et = Utils.findRequiredViewAsType(source, R.id.car_name_et, "field 'car_name_et'", EditText.class);
    target.level_config_et = Utils.findRequiredViewAsType(source, R.id.level_config_et, "field 'level_config_et'", EditText.class);
    target.car_model_et = Utils.findRequiredViewAsType(source, R.id.car_model_et, "field 'car_model_et'", EditText.class);
    target.driving_distance_et = Utils.findRequiredViewAsType(source, R.id.driving_distance_et, "field 'driving_distance_et'", EditText.class);
    target.displacement_et = Utils.findRequiredViewAsType(source, R.id.displacement_et, "field 'displacement_et'", EditText.class);
    target.car_type_et = Utils.findRequiredViewAsType(source, R.id.car_type_et, "field 'car_type_et'", EditText.class);
    target.approve_passenge_et = Utils.findRequiredViewAsType(source, R.id.approve_passenge_et, "field 'approve_passenge_et'", EditText.class);
    target.car_body_color_et = Utils.findRequiredViewAsType(source, R.id.car_body_color_et, "field 'car_body_color_et'", EditText.class);
    target.interior_color_et = Utils.findRequiredViewAsType(source, R.id.interior_color_et, "field 'interior_color_et'", EditText.class);
    // Each radio group and its buttons are bound as separate fields, so the activity can read the
    // group's checked id or set a single button directly.
    target.speed_model_rg = Utils.findRequiredViewAsType(source, R.id.speed_model_rg, "field 'speed_model_rg'", RadioGroup.class);
    target.speed_model_at_rb = Utils.findRequiredViewAsType(source, R.id.speed_model_at_rb, "field 'speed_model_at_rb'", RadioButton.class);
    target.speed_model_mt_rb = Utils.findRequiredViewAsType(source, R.id.speed_model_mt_rb, "field 'speed_model_mt_rb'", RadioButton.class);
    target.drive_model_rg = Utils.findRequiredViewAsType(source, R.id.drive_model_rg, "field 'drive_model_rg'", RadioGroup.class);
    target.drive_model_two_rb = Utils.findRequiredViewAsType(source, R.id.drive_model_two_rb, "field 'drive_model_two_rb'", RadioButton.class);
    target.drive_model_four_rb = Utils.findRequiredViewAsType(source, R.id.drive_model_four_rb, "field 'drive_model_four_rb'", RadioButton.class);
    target.use_nature_rg = Utils.findRequiredViewAsType(source, R.id.use_nature_rg, "field 'use_nature_rg'", RadioGroup.class);
    target.use_nature_operation_rb = Utils.findRequiredViewAsType(source, R.id.use_nature_operation_rb, "field 'use_nature_operation_rb'", RadioButton.class);
    target.use_nature_no_operation_rb = Utils.findRequiredViewAsType(source, R.id.use_nature_no_operation_rb, "field 'use_nature_no_operation_rb'", RadioButton.class);
    target.air_system_rg = Utils.findRequiredViewAsType(source, R.id.air_system_rg, "field 'air_system_rg'", RadioGroup.class);
    target.air_system_manual_rb = Utils.findRequiredViewAsType(source, R.id.air_system_manual_rb, "field 'air_system_manual_rb'", RadioButton.class);
    target.air_system_contrant_rb = Utils.findRequiredViewAsType(source, R.id.air_system_contrant_rb, "field 'air_system_contrant_rb'", RadioButton.class);
    // Unlike the other groups, this one must be a RelativeRadioGroup in the layout; a plain
    // RadioGroup under this id would fail the class check.
    target.fuel_type_rg = Utils.findRequiredViewAsType(source, R.id.fuel_type_rg, "field 'fuel_type_rg'", RelativeRadioGroup.class);
    target.petrol_rb = Utils.findRequiredViewAsType(source, R.id.petrol_rb, "field 'petrol_rb'", RadioButton.class);
    target.diesel_rb = Utils.findRequiredViewAsType(source, R.id.diesel_rb, "field 'diesel_rb'", RadioButton.class);
    target.electric_rb = Utils.findRequiredViewAsType(source, R.id.electric_rb, "field 'electric_rb'", RadioButton.class);
    target.mixing_rb = Utils.findRequiredViewAsType(source, R.id.mixing_rb, "field 'mixing_rb'", RadioButton.class);
    target.other_rb = Utils.findRequiredViewAsType(source, R.id.other_rb, "field 'other_rb'", RadioButton.class);
    target.other_recycle = Utils.findRequiredViewAsType(source, R.id.other_recycle, "field 'other_recycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the field can be cleared before the views are released.
    BasicInfoActivity target = this.target;
    // A second call to unbind() throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so the activity is marked unbound even if something below
    // were to fail.
    this.target = null;

    // Dropping every view reference means the activity no longer holds the old view tree. Any code
    // that still reads these fields afterwards gets null.
    target.basic_info_back_img = null;
    target.basic_info_save_tv = null;
    target.basic_info_scroll = null;
    target.vin_analyze_tv = null;
    target.vin_et = null;
    target.car_number_et = null;
    target.guide_price_et = null;
    target.register_date_et = null;
    target.annual_time_et = null;
    target.make_vendor_et = null;
    target.car_name_et = null;
    target.level_config_et = null;
    target.car_model_et = null;
    target.driving_distance_et = null;
    target.displacement_et = null;
    target.car_type_et = null;
    target.approve_passenge_et = null;
    target.car_body_color_et = null;
    target.interior_color_et = null;
    target.speed_model_rg = null;
    target.speed_model_at_rb = null;
    target.speed_model_mt_rb = null;
    target.drive_model_rg = null;
    target.drive_model_two_rb = null;
    target.drive_model_four_rb = null;
    target.use_nature_rg = null;
    target.use_nature_operation_rb = null;
    target.use_nature_no_operation_rb = null;
    target.air_system_rg = null;
    target.air_system_manual_rb = null;
    target.air_system_contrant_rb = null;
    target.fuel_type_rg = null;
    target.petrol_rb = null;
    target.diesel_rb = null;
    target.electric_rb = null;
    target.mixing_rb = null;
    target.other_rb = null;
    target.other_recycle = null;
  }
}
