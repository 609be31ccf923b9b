/*
 * CardSlideView calls createItemView once per view holder, then calls bindItemView again for each
 * position the holder is reused for.
 */
package com.lorvomex.staff.view.slidview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes and fills the card views of a CardSlideView. position is the index into the data.
 */
public interface SlideAdapter<T> {

    View createItemView(LayoutInflater inflater, ViewGroup parent);

    void bindItemView(SlideViewHolder holder, T bean, int position);
}
