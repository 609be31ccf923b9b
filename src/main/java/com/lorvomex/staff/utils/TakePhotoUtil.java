/*
 * Builds and shows a take-photo or choose-from-album dialog. After a storage permission grant, it
 * starts a TakePhoto capture or document pick whose target is a freshly created file under
 * AppStorage.ROOT_DIR. init must run first: it computes the crop size from the screen width and
 * scale, prepares the target file and its Uri, applies options and compression, and wires the
 * buttons. getCropOptions reads the width and height that init stored. The dialog is shown and
 * cancelled through DialogUtil's shared static dialog.
 */
package com.lorvomex.staff.utils;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.http.AppStorage;

import java.io.File;
import java.io.IOException;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TakePhotoOptions;

/**
 * 用于对TakePhoto封装
 */

public class TakePhotoUtil {
    private Context context;
    /**
     * Crop output size in pixels, zero until init sets them from the screen width.
     */
    private int width;
    private int height;
    /**
     * Crop height as a fraction of width. init reads it once, so setScale must come before init.
     */
    private double scale = 0.55;
    private TakePhoto takePhoto;
    private File file;
    private Uri imageUri;

    public TakePhotoUtil(Context context, TakePhoto takePhoto){
        this.context = context;
        this.takePhoto = takePhoto;
    }

    public void setScale(double scale){
        this.scale = scale;
    }

    // 配置TakePhoto
    public void configTakePhoto() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true); //纠正拍照的照片旋转角度
        takePhoto.setTakePhotoOptions(builder.create());

        //压缩相关
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(50 * 1024)  //50k
                .enableReserveRaw(true)  //压缩时保留原图
                .create();
        takePhoto.onEnableCompress(config, false);
    }

    public CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setWithOwnCrop(false);
        // Uses the width and height from the last init; if called before init, both are 0.
        builder.setOutputX(width).setOutputY(height);   //裁剪的宽高
        return builder.create();
    }

    public void init(final String fileName, final boolean cropEnabled) {
        // The two-argument form treats the image as an avatar, so the album option is hidden.
        init(fileName, cropEnabled, true);
    }

    /**
     * 弹出拍照/选图对话框
     * @param fileName
     * @param cropEnabled 是否裁剪
     * @param isAvatar 标识是否是头像
     */
    public void init(final String fileName, final boolean cropEnabled, boolean isAvatar) {
        width = CommonUtil.getScreenWidth(context);
        // The cast truncates: a width of 1080 with scale 0.55 gives 594, and 720 gives 396.
        height = (int) (width * scale);

        File rootDir = new File(AppStorage.ROOT_DIR);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // Any earlier file with this name is deleted and an empty one created. The previous image
        // under fileName is gone as soon as the dialog opens, before the user picks anything.
        file = new File(rootDir, fileName + ".jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every capture and pick call below receives this Uri as its output target.
        imageUri = Uri.fromFile(file);

        configTakePhoto();

        View view = LayoutInflater.from(context).inflate(R.layout.choose_img_dialog_layout, null);
        TextView take_photo_tv = (TextView) view.findViewById(R.id.take_photo_tv);
        TextView choose_album_tv = (TextView) view.findViewById(R.id.choose_album_tv);
        TextView choose_album_line = (TextView) view.findViewById(R.id.choose_album_line);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);

        take_photo_tv.setOnClickListener(new View.OnClickListener() {   //拍照
            @Override
            public void onClick(View v) {
                PermissionHelper permissionHelper = new PermissionHelper(context);
                permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if(isGranted){
                            if (cropEnabled) {
                                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions()); //带裁剪的吧
                            } else {
                                takePhoto.onPickFromCapture(imageUri);  //不带裁剪的吧
                            }
                        }
                    }
                });

                // Capture and pick both ask for WRITE_EXTERNAL_STORAGE first. If it is refused,
                // the callback gets false and nothing starts.
                permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });

        //头像不需要相册功能
        int albumVisibility = isAvatar ? View.GONE : View.VISIBLE;
        choose_album_tv.setVisibility(albumVisibility);
        choose_album_line.setVisibility(albumVisibility);

        choose_album_tv.setOnClickListener(new View.OnClickListener() {  //从相册中选择
            @Override
            public void onClick(View v) {
                PermissionHelper permissionHelper = new PermissionHelper(context);
                permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if(isGranted){
                            if (cropEnabled) {
                                takePhoto.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
                            } else {
                                takePhoto.onPickFromDocuments(imageUri);
                            }
                        }
                    }
                });

                permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {  //取消
            @Override
            public void onClick(View v) {
                // Cancel closes whatever dialog DialogUtil holds, which is this one unless another
                // was shown since.
                DialogUtil.dismissDialog();
            }
        });

        // Shown as DialogUtil's bottom-anchored, full-width, cancelable dialog.
        DialogUtil.showDialog(context, view);
    }
}
