/*
 * Binds H5Activity's four annotated views, the WebView among them, from a root view and nulls them
 * on unbind.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class H5Activity_ViewBinding implements Unbinder {
  private H5Activity target;

  /**
   * A missing id or a view of the wrong class makes the lookup throw when binding.
   */
  public H5Activity_ViewBinding(H5Activity target, View source) {
    this.target = target;

    target.h5_back_img = Utils.findRequiredViewAsType(source, R.id.h5_back_img, "field 'h5_back_img'", ImageView.class);
    target.h5_title_tv = Utils.findRequiredViewAsType(source, R.id.h5_title_tv, "field 'h5_title_tv'", TextView.class);
    target.h5_title_layout = Utils.findRequiredViewAsType(source, R.id.h5_title_layout, "field 'h5_title_layout'", RelativeLayout.class);
    target.h5_webview = Utils.findRequiredViewAsType(source, R.id.h5_webview, "field 'h5_webview'", WebView.class);
  }

  @Override
  public void unbind() {
    H5Activity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.h5_back_img = null;
    target.h5_title_tv = null;
    target.h5_title_layout = null;
    target.h5_webview = null;
  }
}
