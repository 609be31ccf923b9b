// Stands in for the TakePhoto library (org.devio.takephoto), which is not served.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the camera (ACTION_IMAGE_CAPTURE, request REQUEST_CAPTURE) or the document picker
 * (ACTION_GET_CONTENT image/*, request REQUEST_DOCUMENTS) and reads their result in
 * onActivityResult: the capture is in the given file, a picked image is copied into it. Then the
 * file is turned upright, cropped and compressed as set, and the listener gets cropResult(path)
 * without crop or takeSuccess with crop.
 */
public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_CAPTURE = 0x1F01;
    public static final int REQUEST_DOCUMENTS = 0x1F02;
    private static final String KEY_OUTPUT_URI = "takephoto_output_uri";
    private static final String KEY_CROP_OPTIONS = "takephoto_crop_options";
    private static final String KEY_TAKE_PHOTO_OPTIONS = "takephoto_options";
    private static final String KEY_COMPRESS_CONFIG = "takephoto_compress_config";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outputUri;
    private CropOptions cropOptions;
    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        startCapture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        startCapture(outPutUri, options);
    }

    @Override
    public void onPickFromDocuments(Uri outPutUri) {
        startDocuments(outPutUri, null);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        startDocuments(outPutUri, options);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    /** Every caller passes false for showCompressDialog; no dialog is shown. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outputUri = savedInstanceState.getParcelable(KEY_OUTPUT_URI);
        cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP_OPTIONS);
        takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable(KEY_TAKE_PHOTO_OPTIONS);
        compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS_CONFIG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT_URI, outputUri);
        outState.putSerializable(KEY_CROP_OPTIONS, cropOptions);
        outState.putSerializable(KEY_TAKE_PHOTO_OPTIONS, takePhotoOptions);
        outState.putSerializable(KEY_COMPRESS_CONFIG, compressConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_DOCUMENTS) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File file = new File(outputUri.getPath());
        try {
            if (requestCode == REQUEST_DOCUMENTS) {
                if (data == null || data.getData() == null) {
                    fail(file, "no image was picked");
                    return;
                }
                copy(data.getData(), file);
            }
            if (file.length() == 0) {
                fail(file, "no image was written");
                return;
            }
            if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
                correctRotation(file);
            }
            if (cropOptions != null) {
                // Crops with no screen, keeping the centre; the TakePhoto library instead opens a
                // crop screen, the system's or its own as withOwnCrop says.
                crop(file, cropOptions);
            }
            String compressPath = compressConfig == null ? null : compress(file, compressConfig);
            if (cropOptions != null) {
                listener.takeSuccess(TResult.of(new TImage(file.getPath(), compressPath)));
            } else {
                listener.cropResult(file.getPath());
            }
        } catch (IOException e) {
            fail(file, e.getMessage());
        }
    }

    private void startCapture(Uri uri, CropOptions options) {
        outputUri = uri;
        cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    private void startDocuments(Uri uri, CropOptions options) {
        outputUri = uri;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        start(intent, REQUEST_DOCUMENTS);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail(new File(outputUri.getPath()), e.getMessage());
        }
    }

    /** From API 24 a file Uri may not leave the app: it goes out through the app's FileProvider. */
    private Uri shareableUri(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".view.fileprovider",
                    new File(uri.getPath()));
        }
        return uri;
    }

    private void fail(File file, String msg) {
        listener.takeFail(TResult.of(new TImage(file.getPath(), null)), msg);
    }

    private void copy(Uri source, File target) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file.getPath());
        }
        return bitmap;
    }

    private static void write(byte[] bytes, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        write(bytes.toByteArray(), file);
    }

    private static void correctRotation(File file) throws IOException {
        int orientation = new ExifInterface(file.getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            return;
        }
        Bitmap source = decode(file, null);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        writeJpeg(rotated, file);
    }

    /** Scales the image to cover outputX × outputY, cuts the middle out and writes it as JPEG. */
    private static void crop(File file, CropOptions options) throws IOException {
        int outX = options.getOutputX();
        int outY = options.getOutputY();
        if (outX <= 0 || outY <= 0) {
            throw new IOException("no crop size");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options sampled = new BitmapFactory.Options();
        sampled.inSampleSize = 1;
        while (bounds.outWidth / (sampled.inSampleSize * 2) >= outX
                && bounds.outHeight / (sampled.inSampleSize * 2) >= outY) {
            sampled.inSampleSize *= 2;
        }
        Bitmap source = decode(file, sampled);
        float scale = Math.max((float) outX / source.getWidth(), (float) outY / source.getHeight());
        float cropWidth = outX / scale;
        float cropHeight = outY / scale;
        float left = (source.getWidth() - cropWidth) / 2f;
        float top = (source.getHeight() - cropHeight) / 2f;
        Rect from = new Rect(Math.round(left), Math.round(top), Math.round(left + cropWidth), Math.round(top + cropHeight));
        Bitmap cropped = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(source, from, new Rect(0, 0, outX, outY), new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        writeJpeg(cropped, file);
        cropped.recycle();
    }

    /**
     * Re-encodes as JPEG, lowering the quality until it fits maxSize (quality 0 at the lowest).
     * With reserveRaw the result goes to the cache under the same name; otherwise it replaces the file.
     */
    private String compress(File file, CompressConfig config) throws IOException {
        if (file.length() <= config.getMaxSize()) {
            return file.getPath();
        }
        Bitmap bitmap = decode(file, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 5;
        } while (bytes.size() > config.getMaxSize() && quality >= 0);
        bitmap.recycle();
        File target = file;
        if (config.isEnableReserveRaw()) {
            File dir = new File(activity.getCacheDir(), "takephoto");
            dir.mkdirs();
            target = new File(dir, file.getName());
        }
        write(bytes.toByteArray(), target);
        return target.getPath();
    }
}
