/*
 * Loads images into an ImageView with Glide. The address is first passed through
 * RetrofitClient.serverUrl, and a placeholder drawable shows while the request is pending.
 */
package com.lorvomex.staff.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvomex.staff.R;
import com.lorvomex.staff.http.RetrofitClient;

public class ImageUtil {
    /**
     * 加载图片
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, R.drawable.default_img);
    }

    /**
     * 加载图片
     * @param context
     * @param url
     * @param imageView
     * @param defaultResId  默认图id
     */
    public static void loadImage(Context context, String url, ImageView imageView, int defaultResId) {
        // A null context skips the load and leaves the view as it is.
        if (context != null) {
            RequestOptions options = new RequestOptions().placeholder(defaultResId);
            // Glide.with(context) ties the request to that context's lifecycle, so it is cleared
            // when an activity context is destroyed.
            Glide.with(context).load(RetrofitClient.serverUrl(url)).apply(options).into(imageView);
        }
    }

    /**
     * 加载图片，不缓存
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageWithoutCache(Context context, String url, ImageView imageView) {
        if (context != null) {
            // Both memory and disk caches are bypassed, so each call fetches the image again from
            // its address.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_img)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context).load(RetrofitClient.serverUrl(url)).apply(options).into(imageView);
        }
    }
}
