/*
 * Binds FeedBackActivity's six annotated view fields from a root view and releases them on unbind.
 * The custom MyScrollView is looked up and cast in the same way as the standard widgets.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.MyScrollView;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * Each lookup throws if the id is missing or the view has another class, so a layout change that
   * drops one of these ids fails at binding rather than at first use.
   */
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    target.feedback_back_img = Utils.findRequiredViewAsType(source, R.id.feedback_back_img, "field 'feedback_back_img'", ImageView.class);
    target.feedback_scroll = Utils.findRequiredViewAsType(source, R.id.feedback_scroll, "field 'feedback_scroll'", MyScrollView.class);
    target.feedback_question_et = Utils.findRequiredViewAsType(source, R.id.feedback_question_et, "field 'feedback_question_et'", EditText.class);
    target.feedback_question_tv = Utils.findRequiredViewAsType(source, R.id.feedback_question_tv, "field 'feedback_question_tv'", TextView.class);
    target.feedback_contact_et = Utils.findRequiredViewAsType(source, R.id.feedback_contact_et, "field 'feedback_contact_et'", EditText.class);
    target.feedback_commit_tv = Utils.findRequiredViewAsType(source, R.id.feedback_commit_tv, "field 'feedback_commit_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedback_back_img = null;
    target.feedback_scroll = null;
    target.feedback_question_et = null;
    target.feedback_question_tv = null;
    target.feedback_contact_et = null;
    target.feedback_commit_tv = null;
  }
}
