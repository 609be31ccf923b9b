/*
 * Binds Image objects to square grid cells and marks each selected image with a dimming overlay
 * and a check drawable. Selection is read from each item's isSelected flag on every bind, so a
 * change to that flag appears once the grid redraws.
 */
package com.darsh.multipleimageselect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.model.Image;

import java.util.ArrayList;

public class ImageAdapter extends SelectableBaseAdapter<Image>  {

  public ImageAdapter(Context context, ArrayList<Image> images) {
    super(context, images);
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder;

    if (view == null) {
      view = inflater.inflate(R.layout.grid_view_item_image_select, null);

      viewHolder = new ViewHolder();
      viewHolder.thumbnail = (ImageView) view.findViewById(R.id.image_view_image_select);
      viewHolder.overlay = view.findViewById(R.id.view_alpha);

      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // The overlay gets the same size as the thumbnail so that it covers the image exactly.
    viewHolder.thumbnail.getLayoutParams().width = size;
    viewHolder.thumbnail.getLayoutParams().height = size;
    viewHolder.overlay.getLayoutParams().width = size;
    viewHolder.overlay.getLayoutParams().height = size;

    // Both branches set alpha and foreground because a recycled cell would otherwise keep the
    // selection marks of the item it showed before.
    if (albums.get(position).isSelected) {
      viewHolder.overlay.setAlpha(0.5f);
      ((FrameLayout) view)
          .setForeground(context.getResources().getDrawable(R.drawable.ic_done_white));
    } else {
      viewHolder.overlay.setAlpha(0f);
      ((FrameLayout) view).setForeground(null);
    }

    // Unlike the album grid, no centerCrop is applied, so Glide uses the ImageView's own scaling.
    RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.image_placeholder);
    Glide.with(context).load(albums.get(position).path).apply(requestOptions)
        .into(viewHolder.thumbnail);

    return view;
  }

  private static class ViewHolder {
    public ImageView thumbnail;
    public View overlay;
  }
}
