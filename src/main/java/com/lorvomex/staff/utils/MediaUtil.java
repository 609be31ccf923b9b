/*
 * Image helpers that capture a view into a Bitmap, derive a file's base name, and register a saved
 * image with the device's media store and scanner. saveImageToGallery uses
 * getFileNameWithoutExtension for the title it gives the inserted image.
 */
package com.lorvomex.staff.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 多媒体-图片的处理工具类
 */
public class MediaUtil {
    /**
     * 截取整个View的内容
     *
     * @param view 待截屏的View
     * @return 返回Bitmap
     */
    public static Bitmap captureView(View view) {
        // UNSPECIFIED specs let the view report its natural size, which the layout call below then
        // uses.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A view that was never laid out (one inflated off screen) has no size to draw until it is.
        if (!view.isLaidOut()) {
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The drawing cache is enabled only for this capture and is turned off and destroyed again
        // before returning.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap captureBitmap = view.getDrawingCache();
        captureBitmap = Bitmap.createBitmap(captureBitmap);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return captureBitmap;
    }

    /**
     * 根据文件的路径获取文件名（不包括后缀名）
     *
     * @param imagePath 图片的存储路径
     * @return 返回对应的文件名
     */
    public static String getFileNameWithoutExtension(String imagePath) {
        String fileName = "";
        int startPosition = imagePath.lastIndexOf("/");
        int endPosition = imagePath.lastIndexOf(".");
        // Needs both a slash and a dot with at least one character between them.
        // /sdcard/pic/photo.jpg gives photo, while photo.jpg with no slash, /sdcard/.jpg and
        // /a.b/c all give an empty string.
        if (startPosition == -1 || endPosition == -1 || startPosition + 1 >= endPosition) {
            fileName = "";
        } else {
            fileName = imagePath.substring(startPosition + 1, endPosition);
        }
        return fileName;
    }

    /**
     * 调用系统的扫描功能，扫描图片，以让外部读取
     *
     * @param context 上下文
     * @param file    图片文件
     */
    public static void saveImageToGallery(final Context context, File file) {
        try {
            // The image is inserted with the file's base name as its title and a null description.
            // A missing file is only printed, and the scan below still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), getFileNameWithoutExtension(file.getPath()), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // From KitKat on, the file itself is scanned and the resulting URI rebroadcast with the
        // scan-file action. Older versions broadcast a mount event for the parent folder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            MediaScannerConnection.scanFile(context,
                    new String[]{file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                        }
                    });
        } else {
            String relationDir = file.getParent();
            File parentDir = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(parentDir.getAbsoluteFile())));
        }
    }
}
