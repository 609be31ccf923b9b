package com.lorvomex.staff.view.slidview;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Settles the card nearest the centre in the middle of the CardSlideView.
 */
public class CardSnapHelper extends LinearSnapHelper {
}
