/*
 * Attaches the recording screen's views, including its PlayView video player, to the matching
 * fields of a ShootingVideoActivity and detaches them again. The constructor finds each view by id
 * under the given source view, checks its type and assigns it to the field of the same name;
 * unbind clears those fields and drops the target, so it may succeed only once.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.PlayView;

public class ShootingVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks a binding already released.
   */
  private ShootingVideoActivity target;

  /**
   * Any of the twelve ids missing from the layout, or bound to a view of another type, makes
   * findRequiredViewAsType throw with the given field description, so the activity fails here
   * rather than at first use.
   */
  public ShootingVideoActivity_ViewBinding(ShootingVideoActivity target, View source) {
    this.target = target;

    target.video_back_img = Utils.findRequiredViewAsType(source, R.id.video_back_img, "field 'video_back_img'", ImageView.class);
    target.video_img = Utils.findRequiredViewAsType(source, R.id.video_img, "field 'video_img'", ImageView.class);
    target.video_bt = Utils.findRequiredViewAsType(source, R.id.video_bt, "field 'video_bt'", ImageView.class);
    target.record_video_tv = Utils.findRequiredViewAsType(source, R.id.record_video_tv, "field 'record_video_tv'", TextView.class);
    target.video_layout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'video_layout'", RelativeLayout.class);
    // The player must be a PlayView, the type the activity calls for playback.
    target.play_video = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'play_video'", PlayView.class);
    target.video_delete_img = Utils.findRequiredViewAsType(source, R.id.video_delete_img, "field 'video_delete_img'", ImageView.class);
    target.termper_img_layout = Utils.findRequiredViewAsType(source, R.id.termper_img_layout, "field 'termper_img_layout'", RelativeLayout.class);
    target.termper_img = Utils.findRequiredViewAsType(source, R.id.termper_img, "field 'termper_img'", ImageView.class);
    target.termper_img_bt = Utils.findRequiredViewAsType(source, R.id.termper_img_bt, "field 'termper_img_bt'", ImageView.class);
    target.termper_img_delete_bt = Utils.findRequiredViewAsType(source, R.id.termper_img_delete_bt, "field 'termper_img_delete_bt'", ImageView.class);
    target.temper_hint_tv = Utils.findRequiredViewAsType(source, R.id.temper_hint_tv, "field 'temper_hint_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared; a second unbind sees null and
    // throws IllegalStateException.
    ShootingVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field, including the video player, leaves the activity holding no view
    // references afterwards.
    target.video_back_img = null;
    target.video_img = null;
    target.video_bt = null;
    target.record_video_tv = null;
    target.video_layout = null;
    target.play_video = null;
    target.video_delete_img = null;
    target.termper_img_layout = null;
    target.termper_img = null;
    target.termper_img_bt = null;
    target.termper_img_delete_bt = null;
    target.temper_hint_tv = null;
  }
}
