// Stands in for the parts of the image-select library (com.darsh.multipleimageselect) that are not in the tree.
package com.darsh.multipleimageselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the album and image grids. size is the edge of a square cell in px.
 */
public abstract class SelectableBaseAdapter<T> extends BaseAdapter {
    protected ArrayList<T> albums;
    protected Context context;
    protected LayoutInflater inflater;
    protected int size;

    public SelectableBaseAdapter(Context context, ArrayList<T> albums) {
        this.albums = albums;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Sets the edge of each square cell, in px. */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public T getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
