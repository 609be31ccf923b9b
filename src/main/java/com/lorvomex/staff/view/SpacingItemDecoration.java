/*
 * Offsets every RecyclerView item by the constructor's space on its right and by a fixed 50 pixels
 * below it. The other sides keep the zero offsets set by the superclass, and overlay drawing is
 * left to the superclass.
 */
package com.lorvomex.staff.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int space = 0;
    private int position;

    public SpacingItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        position = parent.getChildAdapterPosition(view);

        if (position == 0 && position == 1) {
            int current = position;
        }

        outRect.bottom = 50;
        outRect.right = space;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
