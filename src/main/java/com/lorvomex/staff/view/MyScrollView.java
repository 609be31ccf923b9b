/*
 * Acts as a ScrollView whose only addition is a stored zoom flag; nothing in this class reads it.
 */
package com.lorvomex.staff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView with a zoom switch. Zoom is off by default, and every screen keeps it off, so it
 * scrolls as a plain ScrollView.
 */
public class MyScrollView extends ScrollView {

    private boolean isCanZoom = false;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the flag; scrolling and touch handling are inherited unchanged.
     */
    public void setIsCanZoom(boolean isCanZoom) {
        this.isCanZoom = isCanZoom;
    }
}
