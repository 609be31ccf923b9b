/*
 * Wraps a card view so SlideAdapter can look up the card's child views by id.
 */
package com.lorvomex.staff.view.slidview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideViewHolder extends RecyclerView.ViewHolder {

    public SlideViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
