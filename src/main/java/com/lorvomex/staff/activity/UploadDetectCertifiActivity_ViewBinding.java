/*
 * Binds the seven annotated view fields of UploadDetectCertifiActivity to views looked up by id in
 * the given source, and nulls them on unbind. ButterKnife's findRequiredViewAsType throws when an
 * id is missing or the view has a different class, so the layout must provide all seven with these
 * types.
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

public class UploadDetectCertifiActivity_ViewBinding implements Unbinder {
  private UploadDetectCertifiActivity target;

  public UploadDetectCertifiActivity_ViewBinding(UploadDetectCertifiActivity target,
      View source) {
    // Keeping target lets unbind reach the same activity later to clear its fields.
    this.target = target;

    target.certifi_back_img = Utils.findRequiredViewAsType(source, R.id.certifi_back_img, "field 'certifi_back_img'", ImageView.class);
    target.certifi_scroll = Utils.findRequiredViewAsType(source, R.id.certifi_scroll, "field 'certifi_scroll'", MyScrollView.class);
    target.certifi_layout = Utils.findRequiredViewAsType(source, R.id.certifi_layout, "field 'certifi_layout'", RelativeLayout.class);
    target.certifi_img = Utils.findRequiredViewAsType(source, R.id.certifi_img, "field 'certifi_img'", ImageView.class);
    target.certifi_img_bt = Utils.findRequiredViewAsType(source, R.id.certifi_img_bt, "field 'certifi_img_bt'", ImageView.class);
    target.certifi_delete_bt = Utils.findRequiredViewAsType(source, R.id.certifi_delete_bt, "field 'certifi_delete_bt'", ImageView.class);
    target.certifi_upload_tv = Utils.findRequiredViewAsType(source, R.id.certifi_upload_tv, "field 'certifi_upload_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadDetectCertifiActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of
    // clearing twice; after unbind the activity no longer references these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.certifi_back_img = null;
    target.certifi_scroll = null;
    target.certifi_layout = null;
    target.certifi_img = null;
    target.certifi_img_bt = null;
    target.certifi_delete_bt = null;
    target.certifi_upload_tv = null;
  }
}
