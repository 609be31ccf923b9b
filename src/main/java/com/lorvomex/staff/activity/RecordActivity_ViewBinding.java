/*
 * Binds RecordActivity's views from a source view tree and routes clicks on three image views to
 * the activity's onClick, then undoes all of it on unbind. The constructor looks up each required
 * view by id, casts it, stores it on the target, and keeps each clickable view so unbind can clear
 * its listener. A second unbind call throws.
 */
package com.lorvomex.staff.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View viewVideoFlashLight;

  private View viewSwitchCamera;

  private View viewRecordButton;

  /**
   * Each findRequired call throws when its id is absent from source, so construction fails rather
   * than leaving a null field on the target.
   */
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    target.cameraShowView = Utils.findRequiredViewAsType(source, R.id.camera_show_view, "field 'cameraShowView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.video_flash_light, "field 'videoFlashLight' and method 'onClick'");
    target.videoFlashLight = Utils.castView(view, R.id.video_flash_light, "field 'videoFlashLight'", ImageView.class);
    viewVideoFlashLight = view;
    // All three listeners forward to the same target.onClick, which must tell them apart by the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'videoTime'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.swicth_camera, "field 'swicthCamera' and method 'onClick'");
    target.swicthCamera = Utils.castView(view, R.id.swicth_camera, "field 'swicthCamera'", ImageView.class);
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_button, "field 'recordButton' and method 'onClick'");
    target.recordButton = Utils.castView(view, R.id.record_button, "field 'recordButton'", ImageView.class);
    viewRecordButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields makes any later unbind hit the check above and throw.
    this.target = null;

    target.cameraShowView = null;
    target.videoFlashLight = null;
    target.videoTime = null;
    target.swicthCamera = null;
    target.recordButton = null;

    // Listeners are removed through the saved view references, because the target's fields were
    // already nulled above.
    viewVideoFlashLight.setOnClickListener(null);
    viewVideoFlashLight = null;
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewRecordButton.setOnClickListener(null);
    viewRecordButton = null;
  }
}
