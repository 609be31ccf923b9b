/*
 * Connects WaitDetectActivity's back image and list fields to views found by id in the source
 * view, and clears them again on unbind.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class WaitDetectActivity_ViewBinding implements Unbinder {
  private WaitDetectActivity target;

  public WaitDetectActivity_ViewBinding(WaitDetectActivity target, View source) {
    this.target = target;

    target.wait_detect_back_img = Utils.findRequiredViewAsType(source, R.id.wait_detect_back_img, "field 'wait_detect_back_img'", ImageView.class);
    target.wait_detect_list = Utils.findRequiredViewAsType(source, R.id.wait_detect_list, "field 'wait_detect_list'", ListView.class);
  }

  @Override
  public void unbind() {
    WaitDetectActivity target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wait_detect_back_img = null;
    target.wait_detect_list = null;
  }
}
