/*
 * Static helpers shared across screens. They cover screen and view measurement, dp conversion, QR
 * bitmap generation, activity transition animations, file sharing, opening the store or dialer,
 * decimal input limiting, JPEG compression to a size cap, text and phone checks, and cached-file
 * deletion. The methods keep no state but lean on each other: the two layout sizers compute from
 * getScreenWidth and dpToPx, shareFile takes its type from getMimeType, callPhone ends with
 * skipActivity, and deleteCachedFile matches names through getFileNameWithoutExtension and
 * isTextNull. Many helpers catch exceptions, log them through LogUtil and return a fallback such
 * as 0, -1 or false instead of throwing.
 */
package com.lorvomex.staff.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvomex.staff.R;
import com.lorvomex.staff.http.AppStorage;
import com.lorvomex.staff.view.MyProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class CommonUtil {

    /**
     * 获取屏幕宽度，调用此方法必须要传入一个Context对象
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // Stays 0 when the window service lookup or display read throws, so callers get 0 instead
        // of an exception.
        int width = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "Util--getScreenWidth(Context context)", e);
        }
        return width;
    }

    /**
     * 根据手机分辨率从DP转成PX
     *
     * @param context 要转换dp的上下午对象
     * @param dpValue 要转换dp的值
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: at
        // density 1.5, 15 dp gives 22.5 + 0.5 = 23.0, so the result is 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取view的宽度
     *
     * @param view
     * @return
     */
    public static int getViewWidth(View view) {
        try {
            // UNSPECIFIED specs let the view report its natural content width, even before layout
            // has run, ignoring any width the parent would impose; on failure the error is logged
            // and 0 is returned.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            return view.getMeasuredWidth();
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "getViewWidth(View view)", e);
        }
        return 0;

    }

    /**
     * 生成二维码
     *
     * @param str            字符串
     * @param width          宽度
     * @param height         高度
     * @param characterSet   编码
     * @param errorLevel     错误级别
     * @param margin         边界
     * @param colorBlack     颜色黑色
     * @param colorWhite     颜色白色
     * @return
     */
    public static Bitmap createQRCode(String str, int width, int height, String characterSet, String errorLevel, String margin, int colorBlack, int colorWhite) {
        // Empty text or a negative size returns null before encoding; a width or height of 0 still
        // passes this check.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            // Each hint is added only when its string is non-empty, so an omitted character set,
            // error level or margin falls back to the QRCodeWriter defaults.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            // 容错率设置
            if (!TextUtils.isEmpty(errorLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // 生成矩阵
            BitMatrix bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row, so column x of row y sits at y * width + x; for width
            // 200, the module at x=5, y=2 goes to index 405.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack;
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 退出当前Activity的动画
     *
     * @param activity
     */
    public static void exitActivity(Activity activity) {
        try {
            // The animation pair applies to the pending transition, so this must run right after
            // finish() or startActivity() to take effect; a failure is only logged.
            activity.overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "ActivityExit", e);
        }
    }

    /**
     * 设置ImageView的宽高
     *
     * @param imageView
     */
    public static void setImageViewSize(Context context, ImageView imageView) {
        // The target must already have layout params. Width is the screen width minus 16 dp on
        // each side, and height is 55% of that width: on a 1080 px screen at density 3, that gives
        // 1080 - 96 = 984 wide and (int)(984 * 0.55) = 541 high.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPx(context, 16) * 2;
        layoutParams.height = (int) ((CommonUtil.getScreenWidth(context) - CommonUtil.dpToPx(context, 16) * 2) * 0.55);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 设置RelativeLayout的宽高
     *
     * @param layout
     */
    public static void setLayoutSize(Context context, RelativeLayout layout) {
        // Uses the same 16 dp inset and 0.55 ratio as setImageViewSize, but the cast requires the
        // layout's params to be LinearLayout params, so any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = CommonUtil.getScreenWidth(context) - CommonUtil.dpToPx(context, 16) * 2;
        layoutParams.height = (int) ((CommonUtil.getScreenWidth(context) - CommonUtil.dpToPx(context, 16) * 2) * 0.55);
        layout.setLayoutParams(layoutParams);
    }

    /**
     * 分享文件
     *
     * @param context
     * @param file
     */
    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = MyProvider.getUriForFile(context, context.getPackageName() + ".view.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(getMimeType(file.getAbsolutePath()));
        // NEW_TASK lets a non-Activity context start the intent; the read grant lets the receiving
        // app open the content Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 打开应用商店中的应用
     *
     * @param context
     * @param appPackageName
     */
    public static void openMarket(Context context, String appPackageName) {
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改View大小
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Views without layout params are left unchanged instead of failing.
        if (lp == null) return;
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * 限制输入框最多保留两位小数，并处理以0或小数点开头的输入
     */
    public static void limitDecimalInput(EditText etChange, CharSequence c) {
        try {
            // A lone "." is turned into "0." with the cursor placed after the dot.
            if (c.toString().contains(".")) {
                if (c.toString().trim().substring(0).equals(".")) {
                    c = "0" + c;
                    etChange.setText(c);
                    etChange.setSelection(2);
                }
                // Digits after the dot are counted as length - 1 - dotIndex. For "3.1415" that is
                // 6 - 1 - 1 = 4 > 2, so the text is cut at dotIndex + 3 to "3.14" and the cursor
                // moves to the end.
                if (c.length() - 1 - c.toString().indexOf(".") > 2) {
                    c = c.toString().subSequence(0, c.toString().indexOf(".") + 3);
                    etChange.setText(c);
                    etChange.setSelection(c.length());
                }
            }
            // A leading 0 followed by anything but a dot is cut back to the single "0", so "05"
            // becomes "0" while "0.5" is kept.
            if (c.toString().startsWith("0") && c.toString().trim().length() > 1) {
                if (!c.toString().substring(1, 2).equals(".")) {
                    etChange.setText(c.subSequence(0, 1));
                    etChange.setSelection(1);
                }
            }
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "etChange()", e);
        }
    }

    /**
     * 降低JPEG质量压缩图片至50KB以内并写入目标文件
     */
    public static void compressImage(String imagePath, File compressFile) {
        // A missing path or target, or an image BitmapFactory cannot decode, returns without
        // writing anything.
        if (isTextNull(imagePath) || compressFile == null) {
            return;
        }
        int compressRate = 100;
        Bitmap bmSrc = BitmapFactory.decodeFile(imagePath);
        if (bmSrc == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmSrc.compress(Bitmap.CompressFormat.JPEG, compressRate, bos);
        // 质量不能低于0，否则compress会抛出异常
        while (bos.toByteArray().length / 1024 > 50 && compressRate >= 0) {
            bos.reset();
            bmSrc.compress(Bitmap.CompressFormat.JPEG, compressRate, bos);
            compressRate -= 10;
        }
        try {
            // The bytes of the last encoding pass are written; a write error is printed, and the
            // bitmap is still recycled afterwards.
            FileOutputStream outStream = new FileOutputStream(compressFile);
            outStream.write(bos.toByteArray());
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bmSrc != null) {
            bmSrc.recycle();
        }
    }

    /**
     * 判断是否为合法的手机号，简单实现功能，未使用正则表达式
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNumber(String mobiles) {
        // Only the length of 11 and the leading "1" are checked, not whether the rest are digits;
        // a null input throws inside the try and yields false.
        boolean flag = true;
        try {
            if (mobiles.length() != 11) {
                flag = false;
            }
            if (!mobiles.startsWith("1")) {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
            LogUtil.e(CommonUtil.class, "isMobileNO", e);
        }
        return flag;
    }

    /**
     * 获取屏幕高度，调用此方法必须要传入一个Context对象
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        // Stays 0 when the window service lookup or display read throws.
        int height = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            height = wm.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "Util--getScreenHeight(Context context)", e);
        }
        return height;
    }

    /**
     * 打电话给号码为phoneNo的电话
     *
     * @param context
     * @param phoneNo
     */
    public static void callPhone(Context context, String phoneNo) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        // skipActivity then applies the transition, which only takes effect when context is an
        // Activity.
        Uri uri = Uri.parse("tel:" + phoneNo);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
        //用动画隐藏自身
        skipActivity(context);
    }

    /**
     * 判断字符串是否为空或者是null的字符串
     *
     * @param text
     * @return true：空或者是null的字符串
     */
    public static boolean isTextNull(String text) {
        try {
            // The literal text "null" also counts as empty, and the catch branch answers true as
            // well.
            if (TextUtils.isEmpty(text) || text.equals("null")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "Util--isTextNull(String text)", e);
        }
        return true;
    }

    /**
     * 获取系统状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimen by name; an id of 0 means it was not
        // found, and 0 is returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取文件名
     *
     * @param filePath
     * @return
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = "";
        // Takes the text between the last slash and the last dot, so
        // "/data/cache/report.final.jpg" gives "report.final". It returns "" when either character
        // is missing or the dot is not at least two places past the slash, as in "/dir/.hidden" or
        // "/a.b/file".
        int lastSlashIndex = filePath.lastIndexOf("/");
        int lastSpotIndex = filePath.lastIndexOf(".");
        if (lastSlashIndex != -1 && lastSpotIndex != -1 && lastSlashIndex + 1 < lastSpotIndex) {
            fileName = filePath.substring(lastSlashIndex + 1, lastSpotIndex);
        }
        return fileName;
    }

    //获取文件的MIME类型
    public static String getMimeType(String path) {
        String mime = "*/*";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (path != null) {
            try {
                mmr.setDataSource(path);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (IllegalStateException e) {
                return mime;
            } catch (IllegalArgumentException e) {
                return mime;
            } catch (RuntimeException e) {
                return mime;
            } finally {
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mime;
    }

    /**
     * 关闭软键盘
     *
     * @param context
     */
    public static void closeSoftKeyboard(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The context must be an Activity, or the cast throws and the error is only logged.
            // Hiding is skipped when nothing has focus, because the window token comes from the
            // focused view.
            if (imm.isActive() && ((Activity) context).getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "closeSoftKey()", e);
        }
    }

    /**
     * 关闭当前Activity切换至下一个Activity的动画
     * 注意：此方法仅支持overridePendingTransition这个方法之后启动的Activity转场动画，一般用在startActivity方法之后
     */
    public static void skipActivity(Context context) {
        // A non-Activity context fails the cast, and the error is only logged.
        try {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "ActivitySkip", e);
        }
    }

    /**
     * 删除文件
     *
     * @param fileName
     */
    public static void deleteCachedFile(String fileName) {
        // Scans only the top level of AppStorage.ROOT_DIR and deletes the first file, in listFiles
        // order, whose name without extension equals fileName. "report" removes "report.pdf", but
        // a second match such as "report.jpg" stays.
        if (isTextNull(fileName)) return;
        File fileDir = new File(AppStorage.ROOT_DIR);
        if (!fileDir.isDirectory()) return;
        File[] files = fileDir.listFiles();
        if (files == null) return;
        if (files.length == 0) return;
        for (int i = 0; i < files.length; i++) {
            File deleteFile = files[i];
            String name = CommonUtil.getFileNameWithoutExtension(Uri.fromFile(deleteFile).getPath());
            // Files with no extension yield "" from getFileNameWithoutExtension and are skipped
            // here.
            if (isTextNull(name)) continue;
            if (name.equals(fileName)) {
                deleteFile.delete();
                break;
            }
        }
    }

    /**
     * 获取版本信息
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // -1 is returned when the package info lookup throws.
        int versionCode = -1;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e(CommonUtil.class, "getVersionCode", e);
        }
        return versionCode;
    }
}
