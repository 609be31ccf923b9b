/*
 * Receives the data index, not the adapter position, of the settled card.
 */
package com.lorvomex.staff.view.slidview;

/**
 * Told the data index of the card a scroll settles on.
 */
public interface OnPageChangeListener {
    void onPageSelected(int position);
}
