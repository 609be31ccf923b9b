/*
 * Binds a list of Album objects to grid cells that each show a square cover thumbnail and the
 * album name. The inflater, size, albums and context fields are inherited from
 * SelectableBaseAdapter, and getView reads them on every bind.
 */
package com.darsh.multipleimageselect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.model.Album;

import java.util.ArrayList;

public class AlbumAdapter extends SelectableBaseAdapter<Album>  {

  public AlbumAdapter(Context context, ArrayList<Album> albums) {
    super(context, albums);
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    ViewHolder viewHolder;

    // A new cell is inflated only when the grid offers no recycled view, and its child views are
    // cached in the tag so later binds skip findViewById.
    if (view == null) {
      view = inflater.inflate(R.layout.grid_view_item_album_select, null);

      viewHolder = new ViewHolder();
      viewHolder.thumbnail = (ImageView) view.findViewById(R.id.image_view_album_image);
      viewHolder.name = (TextView) view.findViewById(R.id.text_view_album_name);

      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // Width and height are reapplied on every bind, so a recycled cell always takes the current
    // size value.
    viewHolder.thumbnail.getLayoutParams().width = size;
    viewHolder.thumbnail.getLayoutParams().height = size;

    viewHolder.name.setText(albums.get(position).name);

    // centerCrop fills the square without distortion, and the placeholder shows until Glide has
    // loaded coverPath into the thumbnail.
    RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder);
    Glide.with(context).load(albums.get(position).coverPath).apply(requestOptions)
        .into(viewHolder.thumbnail);

    return view;
  }

  private static class ViewHolder {
    public ImageView thumbnail;
    public TextView name;
  }
}
