/*
 * Binds the views of MainActivity's layout to the activity's fields and clears them again,
 * following ButterKnife's Unbinder contract. The constructor looks each view up by resource id
 * under source and stores it in the same-named field of target. unbind reverses this by nulling
 * those fields and dropping its own reference to the activity. The layout must already be attached
 * under source when the constructor runs, and each binding can be unbound only once.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.CircleImageView;
import com.lorvomex.staff.view.MyGridView;
import com.lorvomex.staff.view.MyScrollView;

/**
 * The target field marks the binding's state: it is non-null while bound and null once unbind has
 * run.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * findRequiredViewAsType throws if an id has no view under source, or if the view is not of the
   * requested class, and its error message reports the quoted field name; fields assigned before
   * the failing line stay set.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.user_type_tv = Utils.findRequiredViewAsType(source, R.id.user_type_tv, "field 'user_type_tv'", TextView.class);
    target.setting_img = Utils.findRequiredViewAsType(source, R.id.setting_img, "field 'setting_img'", ImageView.class);
    target.user_avatar_img = Utils.findRequiredViewAsType(source, R.id.user_avatar_img, "field 'user_avatar_img'", CircleImageView.class);
    target.main_scroll = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'main_scroll'", MyScrollView.class);
    target.user_level_tv = Utils.findRequiredViewAsType(source, R.id.user_level_tv, "field 'user_level_tv'", TextView.class);
    // user_level_gv and main_gridview are requested as MyGridView and main_scroll as MyScrollView,
    // so the layout must declare those classes there or the type check fails.
    target.user_level_gv = Utils.findRequiredViewAsType(source, R.id.user_level_gv, "field 'user_level_gv'", MyGridView.class);
    target.user_frend_id_tv = Utils.findRequiredViewAsType(source, R.id.user_frend_id_tv, "field 'user_frend_id_tv'", TextView.class);
    target.business_instro_tv = Utils.findRequiredViewAsType(source, R.id.business_instro_tv, "field 'business_instro_tv'", TextView.class);
    target.active_promi_tv = Utils.findRequiredViewAsType(source, R.id.active_promi_tv, "field 'active_promi_tv'", TextView.class);
    target.my_commi_tv = Utils.findRequiredViewAsType(source, R.id.my_commi_tv, "field 'my_commi_tv'", TextView.class);
    target.staff_info_tv = Utils.findRequiredViewAsType(source, R.id.staff_info_tv, "field 'staff_info_tv'", TextView.class);
    target.business_card_tv = Utils.findRequiredViewAsType(source, R.id.business_card_tv, "field 'business_card_tv'", TextView.class);
    target.user_name_tv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'user_name_tv'", TextView.class);
    target.user_describe_tv = Utils.findRequiredViewAsType(source, R.id.user_describe_tv, "field 'user_describe_tv'", TextView.class);
    target.apply_manager_tv = Utils.findRequiredViewAsType(source, R.id.apply_manager_tv, "field 'apply_manager_tv'", TextView.class);
    target.wait_detect_tv = Utils.findRequiredViewAsType(source, R.id.wait_detect_tv, "field 'wait_detect_tv'", TextView.class);
    target.complete_order_tv = Utils.findRequiredViewAsType(source, R.id.complete_order_tv, "field 'complete_order_tv'", TextView.class);
    target.content_bottom_layout = Utils.findRequiredViewAsType(source, R.id.content_bottom_layout, "field 'content_bottom_layout'", LinearLayout.class);
    target.content_top_layout = Utils.findRequiredViewAsType(source, R.id.content_top_layout, "field 'content_top_layout'", LinearLayout.class);
    target.main_gridview = Utils.findRequiredViewAsType(source, R.id.main_gridview, "field 'main_gridview'", MyGridView.class);
    target.main_title_layout = Utils.findRequiredViewAsType(source, R.id.main_title_layout, "field 'main_title_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the field be cleared first while the lines below still reach
    // the activity.
    MainActivity target = this.target;
    // A second unbind finds the field null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity stops holding the views
    // after unbind.
    target.user_type_tv = null;
    target.setting_img = null;
    target.user_avatar_img = null;
    target.main_scroll = null;
    target.user_level_tv = null;
    target.user_level_gv = null;
    target.user_frend_id_tv = null;
    target.business_instro_tv = null;
    target.active_promi_tv = null;
    target.my_commi_tv = null;
    target.staff_info_tv = null;
    target.business_card_tv = null;
    target.user_name_tv = null;
    target.user_describe_tv = null;
    target.apply_manager_tv = null;
    target.wait_detect_tv = null;
    target.complete_order_tv = null;
    target.content_bottom_layout = null;
    target.content_top_layout = null;
    target.main_gridview = null;
    target.main_title_layout = null;
  }
}
