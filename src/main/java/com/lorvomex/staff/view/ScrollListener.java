/*
 * Callbacks for when scrolling starts, for each MyScrollView position change, and for when
 * scrolling stops.
 */
package com.lorvomex.staff.view;

public interface ScrollListener {

    void onScrollStopped();

    void onScrollChanged(MyScrollView scrollView, int left, int top, int oldLeft, int oldTop);

    void onScrollStarted();
}
