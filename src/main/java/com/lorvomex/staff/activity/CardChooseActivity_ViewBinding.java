/*
 * Binds the seven CardChooseActivity fields to the views with those ids in a source view, checking
 * each view's type, and clears them on unbind. The first unbind clears the target reference, and
 * any unbind after that throws.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.slidview.CardSlideView;

public class CardChooseActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null marks the bindings as cleared.
   */
  private CardChooseActivity target;

  public CardChooseActivity_ViewBinding(CardChooseActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes findRequiredViewAsType fail with an exception
    // naming the quoted field, so layout mismatches surface when the activity binds.
    target.card_back_img = Utils.findRequiredViewAsType(source, R.id.card_back_img, "field 'card_back_img'", ImageView.class);
    target.card_pager = Utils.findRequiredViewAsType(source, R.id.card_pager, "field 'card_pager'", CardSlideView.class);
    target.personal_name_et = Utils.findRequiredViewAsType(source, R.id.personal_name_et, "field 'personal_name_et'", EditText.class);
    target.partner_id_et = Utils.findRequiredViewAsType(source, R.id.partner_id_et, "field 'partner_id_et'", EditText.class);
    target.personal_phone_et = Utils.findRequiredViewAsType(source, R.id.personal_phone_et, "field 'personal_phone_et'", EditText.class);
    target.weixin_number_et = Utils.findRequiredViewAsType(source, R.id.weixin_number_et, "field 'weixin_number_et'", EditText.class);
    target.start_make_tv = Utils.findRequiredViewAsType(source, R.id.start_make_tv, "field 'start_make_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    CardChooseActivity target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw rather than act on
    // the activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card_back_img = null;
    target.card_pager = null;
    target.personal_name_et = null;
    target.partner_id_et = null;
    target.personal_phone_et = null;
    target.weixin_number_et = null;
    target.start_make_tv = null;
  }
}
