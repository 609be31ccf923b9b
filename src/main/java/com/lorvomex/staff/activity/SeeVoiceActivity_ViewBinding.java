/*
 * Binds the back image and the call text of SeeVoiceActivity to their layout views by id; unbind
 * clears both fields and the target reference, and throws IllegalStateException when called a
 * second time.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class SeeVoiceActivity_ViewBinding implements Unbinder {
  private SeeVoiceActivity target;

  public SeeVoiceActivity_ViewBinding(SeeVoiceActivity target, View source) {
    this.target = target;

    target.see_voice_back_img = Utils.findRequiredViewAsType(source, R.id.see_voice_back_img, "field 'see_voice_back_img'", ImageView.class);
    target.see_voice_tv = Utils.findRequiredViewAsType(source, R.id.see_voice_tv, "field 'see_voice_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    SeeVoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.see_voice_back_img = null;
    target.see_voice_tv = null;
  }
}
