package com.lorvomex.staff.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lorvomex.staff.R;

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
        // With a null context nothing loads, and the ImageView keeps its current content.
        if (context != null) {
            com.a.a.g.e options = new com.a.a.g.e().a(defaultResId);
            com.a.a.c_2.b(context).a(url).a(options).a(imageView);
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
            com.a.a.g.e options = new com.a.a.g.e().a(R.drawable.default_img)
                    .b(true).b(com.a.a.c.b.i.b);
            com.a.a.c_2.b(context).a(url).a(options).a(imageView);
        }
    }
}
