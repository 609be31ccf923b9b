/*
 * Finds the back image, question list and feedback text views by id in the source view and assigns
 * them to a CommonQuestionActivity's fields. Each lookup throws if its id is missing or of another
 * type. unbind clears the three fields and the stored target, and a second unbind throws.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class CommonQuestionActivity_ViewBinding implements Unbinder {
  private CommonQuestionActivity target;

  public CommonQuestionActivity_ViewBinding(CommonQuestionActivity target, View source) {
    this.target = target;

    target.question_back_img = Utils.findRequiredViewAsType(source, R.id.question_back_img, "field 'question_back_img'", ImageView.class);
    target.question_list = Utils.findRequiredViewAsType(source, R.id.question_list, "field 'question_list'", ListView.class);
    target.now_feedback_tv = Utils.findRequiredViewAsType(source, R.id.now_feedback_tv, "field 'now_feedback_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonQuestionActivity target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.question_back_img = null;
    target.question_list = null;
    target.now_feedback_tv = null;
  }
}
