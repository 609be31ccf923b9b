/*
 * Binds the back image and the report ListView of a CompleteDetectActivity from the source view.
 * Either lookup throws if its id is missing or has another type. unbind clears both fields, and
 * calling it twice throws because the first call nulls the stored target.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class CompleteDetectActivity_ViewBinding implements Unbinder {
  private CompleteDetectActivity target;

  public CompleteDetectActivity_ViewBinding(CompleteDetectActivity target, View source) {
    this.target = target;

    target.complete_detect_back_img = Utils.findRequiredViewAsType(source, R.id.complete_detect_back_img, "field 'complete_detect_back_img'", ImageView.class);
    target.complete_detect_list = Utils.findRequiredViewAsType(source, R.id.complete_detect_list, "field 'complete_detect_list'", ListView.class);
  }

  @Override
  public void unbind() {
    CompleteDetectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.complete_detect_back_img = null;
    target.complete_detect_list = null;
  }
}
