/*
 * Shows a list of cards in a RecyclerView, optionally endless, and reports which card a scroll
 * settles on. setAdapter builds the layout manager, attaches the snap helper, and wraps a
 * SlideAdapter in a RecyclerView adapter that maps adapter positions to data indexes with a
 * modulo. The snap view drives getCurrentItem, and an idle-scroll listener uses it to call
 * OnPageChangeListener. The settings must be set before setAdapter and have no effect if changed
 * later.
 */
package com.lorvomex.staff.view.slidview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView of cards. setOrientation, setSnapHelper and setLooper take effect in setAdapter.
 * When looping, the list reports Integer.MAX_VALUE rows and starts in the middle, on data item 0.
 */
public class CardSlideView extends RecyclerView {

    private int orientation = LinearLayoutManager.HORIZONTAL;
    private SnapHelper snapHelper;
    private boolean looper;
    private OnPageChangeListener pageChangeListener;
    private int itemCount;
    private int currentItem;

    public CardSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checks only when scrolling stops, and calls the listener only when the settled index
        // differs from the last one, so one swipe gives at most one call.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    int item = getCurrentItem();
                    if (item != currentItem) {
                        currentItem = item;
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(item);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param orientation 0 horizontal, 1 vertical
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSnapHelper(SnapHelper snapHelper) {
        this.snapHelper = snapHelper;
    }

    public void setLooper(boolean looper) {
        this.looper = looper;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public <T> void setAdapter(final List<T> data, final SlideAdapter<T> slideAdapter) {
        // The size is read once, so later changes to data are not seen until setAdapter is called
        // again.
        itemCount = data.size();
        currentItem = 0;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), orientation, false);
        setLayoutManager(layoutManager);
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(this);
        }
        setAdapter(new Adapter<SlideViewHolder>() {
            @Override
            public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SlideViewHolder(slideAdapter.createItemView(LayoutInflater.from(parent.getContext()), parent));
            }

            @Override
            public void onBindViewHolder(SlideViewHolder holder, int position) {
                // Maps the huge looping position back into the data, so position 12 with 5 items
                // binds item 2.
                int index = position % itemCount;
                slideAdapter.bindItemView(holder, data.get(index), index);
            }

            @Override
            public int getItemCount() {
                // An empty list reports 0 rows even when looping, so nothing divides by zero
                // during binding.
                return looper && itemCount > 0 ? Integer.MAX_VALUE : itemCount;
            }
        });
        int start = 0;
        if (looper && itemCount > 0) {
            int middle = Integer.MAX_VALUE / 2;
            // Rounds the middle down to a multiple of itemCount, so the first card is data item 0.
            // With 5 items: 1073741823 minus 3 gives 1073741820.
            start = middle - middle % itemCount;
            layoutManager.scrollToPosition(start);
        }
        // After the first layout, move the start card to the snap position.
        final int startPosition = start;
        // Posted because the start view exists only after the first layout pass; without it
        // findViewByPosition returns null and nothing is aligned.
        post(new Runnable() {
            @Override
            public void run() {
                View startView = layoutManager.findViewByPosition(startPosition);
                if (snapHelper != null && startView != null) {
                    int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, startView);
                    scrollBy(distance[0], distance[1]);
                }
            }
        });
    }

    /**
     * @return the data index (0..n-1) of the card at the snap position
     */
    public int getCurrentItem() {
        LayoutManager layoutManager = getLayoutManager();
        View snapView = snapHelper != null && layoutManager != null ? snapHelper.findSnapView(layoutManager) : null;
        int position = snapView != null ? getChildAdapterPosition(snapView) : NO_POSITION;
        // Falls back to the last reported index when no snap view is found, so it never returns
        // NO_POSITION.
        return position == NO_POSITION ? currentItem : position % itemCount;
    }
}
