package com.lorvomex.staff.attrs;

import com.lorvomex.staff.R;

/**
 * Attribute arrays of the app's own views, read with obtainStyledAttributes.
 */
public final class Styleable {

    private Styleable() {
    }

    /**
     * AlignTextView: index 0 alignOnlyOneLine (boolean), index 1 alignTextColor (color).
     */
    public static final int[] AlignTextView = R.styleable.AlignTextView;
}
