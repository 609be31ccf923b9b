/*
 * Maps a list of level codes to star images, one image per row: "0" becomes a small star and "1" a
 * big star. Codes are compared as strings.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvomex.staff.R;

import java.util.ArrayList;

public class LevelAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> levels;

    public LevelAdapter(Context context, ArrayList<String> levels) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int i) {
        return levels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = null;
        ViewHolder holder = null;

        // A new row is inflated only when the list passes no recycled view; otherwise the cached
        // holder is read from the tag.
        if (view == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.level_item_layout, null);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.level_img);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        }

        // Any code other than "0" or "1", such as "2", returns the row without setting an image.
        // The row then shows the layout's default or the image from an earlier bind.
        if (levels.get(i).equals("0")) {
            holder.levelImage.setImageResource(R.drawable.small_star_img);
        } else if (levels.get(i).equals("1")) {
            holder.levelImage.setImageResource(R.drawable.big_star_img);
        } else {
            return convertView;
        }
        return convertView;
    }

    class ViewHolder{
        ImageView levelImage;
    }
}
