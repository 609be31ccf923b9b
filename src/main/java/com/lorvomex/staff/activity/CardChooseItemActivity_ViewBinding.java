/*
 * Looks up six views by id in the given source view and stores them, cast to ImageView,
 * RelativeLayout or TextView, in the matching fields of a CardChooseItemActivity. unbind later
 * clears the same six fields. ButterKnife's findRequiredViewAsType throws an exception naming the
 * field when an id is absent or its view has another type, so the layout must contain all six.
 */
package com.lorvomex.staff.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvomex.staff.R;

public class CardChooseItemActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only from construction until unbind; null afterwards marks the binding as
   * cleared.
   */
  private CardChooseItemActivity target;

  public CardChooseItemActivity_ViewBinding(CardChooseItemActivity target, View source) {
    this.target = target;

    target.carditem_back_img = Utils.findRequiredViewAsType(source, R.id.carditem_back_img, "field 'carditem_back_img'", ImageView.class);
    target.carditem_share_img = Utils.findRequiredViewAsType(source, R.id.carditem_share_img, "field 'carditem_share_img'", ImageView.class);
    target.card_layout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'card_layout'", RelativeLayout.class);
    target.card_item_img = Utils.findRequiredViewAsType(source, R.id.card_item_img, "field 'card_item_img'", ImageView.class);
    target.card_info_layout = Utils.findRequiredViewAsType(source, R.id.card_info_layout, "field 'card_info_layout'", RelativeLayout.class);
    target.card_save_tv = Utils.findRequiredViewAsType(source, R.id.card_save_tv, "field 'card_save_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local before the field is nulled, so a second unbind call
    // throws instead of clearing twice.
    CardChooseItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carditem_back_img = null;
    target.carditem_share_img = null;
    target.card_layout = null;
    target.card_item_img = null;
    target.card_info_layout = null;
    target.card_save_tv = null;
  }
}
