/*
 * Screen where a staff user records a car video and takes a temperature photo for one detection
 * report, then uploads both. onCreate reads a classType and a report bean from the intent;
 * initViews wires the buttons and shows any stored temperature image, and refreshViews shows and
 * plays any stored video. Recording happens in RecordActivity, whose file path returns through
 * onActivityResult; the photo comes back through TakePhoto into cropResult. Saving runs in order:
 * the video uploads if it changed, Handler message 0x107 uploads the photo if it changed, and
 * 0x108 returns RESULT_OK and closes.
 */
package com.lorvomex.staff.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.callback.BooleanListener;
import com.lorvomex.staff.callback.IntListener;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.http.FileRequestBody;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.ImageUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ProgressViewHelper;
import com.lorvomex.staff.utils.TakePhotoUtil;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.utils.request.ImageUploader;
import com.lorvomex.staff.view.PlayView;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import retrofit2.HttpException;

public class ShootingVideoActivity extends BaseActivity implements
        BooleanListener, TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.video_back_img)
    ImageView video_back_img;
    @BindView(R.id.video_img)
    ImageView video_img;
    @BindView(R.id.video_bt)
    ImageView video_bt;
    @BindView(R.id.record_video_tv)
    TextView record_video_tv;
    @BindView(R.id.video_layout)
    RelativeLayout video_layout;
    @BindView(R.id.play_video)
    PlayView play_video;
    @BindView(R.id.video_delete_img)
    ImageView video_delete_img;
    @BindView(R.id.termper_img_layout)
    RelativeLayout termper_img_layout;
    @BindView(R.id.termper_img)
    ImageView termper_img;
    @BindView(R.id.termper_img_bt)
    ImageView termper_img_bt;
    @BindView(R.id.termper_img_delete_bt)
    ImageView termper_img_delete_bt;
    @BindView(R.id.temper_hint_tv)
    TextView temper_hint_tv;
    /**
     * 1 enables editing (delete icons, save after capture); 2 makes the record, photo and save
     * controls inert; it defaults to 0 when the intent has no extra.
     */
    private int classType;
    private long lastPosition = -1;// 上一次暂停播放的位置
    private long videoDuration = -1;// 视频时长
    /**
     * Report from the intent; it may be null, so refreshViews, initViews and the save click return
     * early without it.
     */
    private DetectCenterDataBean.DataBean dataBean;
    /**
     * Either the stored server video name from dataBean.carvideo or a local file path from
     * RecordActivity. Saving compares it with carvideo to decide whether an upload is needed.
     */
    private String videoPath;
    /**
     * Holds the stored server name or a local cropped-file path; empty means no photo, which
     * blocks saving.
     */
    private String temperImagePath = "";// 温度照片路径
    private TakePhotoUtil takePhotoUtil;
    private TakePhoto takePhoto;
    /**
     * Permission request parked by invoke while the user answers the system dialog, then replayed
     * in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private ImageUploader imageUploader;
    /**
     * Drives the save sequence on the thread that created the activity, so the steps after the
     * network callbacks stay on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0x107:
                    // An unchanged photo skips its upload. If temperatureimage is null, equals is
                    // false and the photo uploads.
                    if (temperImagePath.equals(dataBean.temperatureimage)) {
                        handler.sendEmptyMessage(0x108);

                    } else {
                        // This handler does not wait for the result; onToggle sends 0x108 when it
                        // receives success.
                        imageUploader.uploadImage(temperImagePath, "temperature", dataBean.reportid, "", "");
                    }
                    break;
                case 0x108:
                    // The result code tells the caller the report was saved before the screen
                    // closes.
                    setResult(RESULT_OK);
                    ToastUtil.show(ShootingVideoActivity.this, getResources().getString(R.string.save_success_str));
                    finish();
                    CommonUtil.exitActivity(ShootingVideoActivity.this);
                    break;

            }
        }
    };

    /**
     * Used only for a freshly recorded local file; remote videos go through playRemoteVideo.
     */
    private void playVideo(String path) {
        play_video.setVideoURI(Uri.parse(path));
        play_video
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Seeking to 1 ms and starting again makes the local preview loop.
                        play_video.seekTo(1);
                        startPlayback();
                    }
                });
        play_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                play_video.requestLayout();
                // Duration in milliseconds, known only once the player is prepared.
                videoDuration = mp.getDuration();
                // The player is not yet playing at this point, so the toggle starts it.
                togglePlayback();
            }
        });

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // When the screen is off as playback is set up, the video is paused instead.
        if (!pm.isScreenOn()) {
            pausePlayback();
        }
    }

    /**
     * 初始化
     */
    private void refreshViews() {
        // The lock is applied before the null check, so it holds even without report data.
        if (classType == 2) {
            record_video_tv.setVisibility(View.GONE);
            video_bt.setClickable(false);
            termper_img_bt.setClickable(false);
        }
        if (dataBean == null) {
            return;
        }
        // A non-empty carvideo means the server already has a video. Copying the name into
        // videoPath lets a later save see it as unchanged and skip the upload.
        if (!CommonUtil.isTextNull(dataBean.carvideo)) {
            videoPath = dataBean.carvideo;
            video_bt.setVisibility(View.GONE);
            video_img.setVisibility(View.GONE);
            play_video.setVisibility(View.VISIBLE);
            // Only in edit mode may an existing video be deleted, which reopens the recorder.
            if (classType == 1) {
                video_delete_img.setVisibility(View.VISIBLE);
            } else {
                video_delete_img.setVisibility(View.GONE);
            }
            // With no stored video, the record button and placeholder are shown instead.
            playRemoteVideo();
        } else {
            video_bt.setVisibility(View.VISIBLE);
            video_img.setVisibility(View.VISIBLE);
            play_video.setVisibility(View.GONE);
            video_delete_img.setVisibility(View.GONE);

        }

    }

    /**
     * 初始化
     */
    private void initViews() {
        // Clears any earlier cropped file named temper_img, so the photo slot starts empty.
        CommonUtil.deleteCachedFile("temper_img");
        CommonUtil.setImageViewSize(this, video_img);
        CommonUtil.setLayoutSize(this, video_layout);
        CommonUtil.setImageViewSize(this, termper_img);
        CommonUtil.setLayoutSize(this, termper_img_layout);
        // takePhoto is already set because onCreate calls getTakePhoto before initViews.
        takePhotoUtil = new TakePhotoUtil(this, takePhoto);
        imageUploader = new ImageUploader(this);
        video_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving discards the video path and deletes the cached recording. This runs even
                // when videoPath only holds the server name.
                if(!CommonUtil.isTextNull(videoPath)){
                    videoPath = "";
                    CommonUtil.deleteCachedFile("car_record_vedio");
                }
                finish();
                CommonUtil.exitActivity(ShootingVideoActivity.this);
            }
        });
        video_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecorder();
            }
        });
        video_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecorder();
            }
        });
        record_video_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save only works in edit mode and needs both captures. Example: videoPath equals
                // carvideo (not re-recorded), so the video upload is skipped and 0x107 runs
                // directly.
                if (classType == 1) {
                    if (checkVideoRecorded()) {
                        // Without report data there is no report to upload to.
                        if (dataBean == null) return;
                        if (videoPath.equals(dataBean.carvideo)) {
                            handler.sendEmptyMessage(0x107);
                        } else {
                            uploadVideo();
                        }
                    }

                }


            }
        });
        termper_img_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name temper_img must match the name cropResult checks, or the taken
                // photo is ignored.
                takePhotoUtil.init("temper_img", false);

            }
        });
        termper_img_delete_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the placeholder and empties the path, so saving is refused until a new
                // photo is taken.
                termper_img.setImageResource(R.drawable.temper_img);
                termper_img_bt.setVisibility(View.VISIBLE);
                termper_img_delete_bt.setVisibility(View.GONE);
                temperImagePath = "";
                CommonUtil.deleteCachedFile("temper_img");

            }
        });
        //温度照片
        if (dataBean == null) {
            return;
        }
        // Storing the server name lets a save without a new photo skip the image upload.
        if (!CommonUtil.isTextNull(dataBean.temperatureimage)) {
            temperImagePath = dataBean.temperatureimage;
            ImageUtil.loadImage(ShootingVideoActivity.this,
                    "http://img.carreport.example/reportimage/" + dataBean.temperatureimage, termper_img);
            termper_img_bt.setVisibility(View.GONE);
            if (classType == 1) {
                termper_img_delete_bt.setVisibility(View.VISIBLE);
            } else {
                termper_img_delete_bt.setVisibility(View.GONE);
            }
        } else {
            termper_img_bt.setVisibility(View.VISIBLE);
            termper_img_delete_bt.setVisibility(View.GONE);
        }

    }

    /**
     * Checks the video first, then the photo, and toasts only the first missing item. Example:
     * video recorded but photo empty gives the temperature toast and false.
     */
    private boolean checkVideoRecorded() {
        if (CommonUtil.isTextNull(videoPath)) {
            ToastUtil.show(this, getResources().getString(R.string.please_record_vedio_str));
            return false;
        } else {
            if (CommonUtil.isTextNull(temperImagePath)) {
                ToastUtil.show(this, getResources().getString(R.string.please_record_temper_str));
                return false;
            }
        }
        return true;
    }

    /**
     * 打开录制器
     */
    private void openRecorder() {
        // Playback stops before recording; the result returns in onActivityResult under request
        // code 0x104.
        if (play_video.isPlaying()) {
            play_video.stopPlayback();
        }
        Intent intent = new Intent(this, RecordActivity.class);
        startActivityForResult(intent, 0x104);
    }

    // Call this to pause the media stream
    private void pausePlayback() {
        play_video.pause();
    }

    // Call this to start playing the media stream
    private void startPlayback() {
        play_video.start();
    }

    // Change between playing and pausing the video
    private void togglePlayback() {
        if (play_video.isPlaying()) {
            pausePlayback();
        } else {
            // A video sitting at its end is rewound to 0 so start plays it again instead of doing
            // nothing.
            if (play_video.getCurrentPosition() == play_video.getDuration()) {
                play_video.seekTo(0);
            }
            startPlayback();
        }
    }

    /**
     * 播放网络视频的方法
     */
    public void playRemoteVideo() {
        // Plays the server copy by name. The completion listener replaces any earlier one and
        // loops from 0.
        play_video.setVideoPath(RetrofitClient.serverUrl("http://img.carreport.example/reportvideo/" + dataBean.carvideo));
        play_video.requestFocus();
        play_video
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_video.seekTo(0);
                        startPlayback();
                    }
                });
        play_video.start();
    }

    @Override
    public void onToggle(boolean success) {
        if (success) {
            handler.sendEmptyMessage(0x108);
        }
    }

    /**
     * Sends the video as a multipart request; dataBean is non-null because the save click checks
     * it first.
     */
    public void uploadVideo() {
        final ProgressViewHelper progressHelper = new ProgressViewHelper(ShootingVideoActivity.this);
        // 显示上传进度对话框
        DialogUtil.showUpdateDialog(ShootingVideoActivity.this, progressHelper.createView(), false);
        // Every text part is sent with the image/jpeg media type, including the action, user id,
        // type and report id.
        MediaType normaltype = MediaType.parse("image/jpeg");
        RequestBody actionBody = RequestBody.create(normaltype, "do_uploadimage_V2");
        // The user id comes from preferences; an empty string is sent if none is stored.
        RequestBody useridBody = RequestBody.create(normaltype, PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString("sp_login_user_id", ""));
        RequestBody imageTypeBody = RequestBody.create(normaltype, "video");
        File videoFile = new File(videoPath);
        // FileRequestBody reports upload progress to this listener. lastProgress drops repeated
        // values, so the dialog updates only when the percentage changes.
        FileRequestBody videoRequestBody = new FileRequestBody(videoFile, "video", new IntListener() {
            int lastProgress = 0;

            @Override
            public void onIndexChanged(int progress) {
                if (lastProgress != progress) {
                    lastProgress = progress;
                    progressHelper.setProgress(progress);
                }

            }
        });
        RequestBody reportIdBody = RequestBody.create(normaltype, dataBean.reportid);
        Map<String, RequestBody> bodyMap = new HashMap<>();
        bodyMap.put("action", actionBody);
        bodyMap.put("userid", useridBody);
        bodyMap.put("type", imageTypeBody);
        bodyMap.put("reportid", reportIdBody);
        // The file goes under the form field upload, keeping its local file name.
        MultipartBody.Part resourceFile = MultipartBody.Part.createFormData("upload", videoFile.getName(), videoRequestBody);

        RetrofitClient.getInstance().getApiService().uploadFile(bodyMap, resourceFile)
                .compose(SchedulerTransformer.<DataNullBean>create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean response) {
                        // After the video is stored, message 0x107 moves on to the photo step.
                        DialogUtil.dismissDialog();
                        handler.sendEmptyMessage(0x107);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        DialogUtil.dismissDialog();
                        // Connection, DNS and HTTP status failures show the network toast; any
                        // other error shows the generic retry toast.
                        if (e instanceof ConnectException
                                || e instanceof UnknownHostException
                                || e instanceof HttpException) {
                            ToastUtil.show(ShootingVideoActivity.this, getResources().getString(R.string.network_error_please_check_string));
                        } else {
                            ToastUtil.show(ShootingVideoActivity.this, getResources().getString(R.string.upload_error_please_again_string));
                        }
                    }
                });
    }

    /**
     * Created lazily and wrapped by TakePhotoInvocationHandler, so TakePhoto calls pass through
     * invoke for permission checks first.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Left empty; the photo for this screen arrives through cropResult instead.
     */
    @Override
    public void takeSuccess(TResult result) {

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * Accepts only the temper_img file. Example: a path ending in temper_img.jpg gives the name
     * temper_img and is shown. The image loads without cache because the same file name is reused
     * for every new photo.
     */
    @Override
    public void cropResult(String resultPath) {
        DialogUtil.dismissDialog();
        String imageName = CommonUtil.getFileNameWithoutExtension(resultPath);
        if (imageName.equals("temper_img")) {
            ImageUtil.loadImageWithoutCache(ShootingVideoActivity.this, resultPath, termper_img);
            termper_img_bt.setVisibility(View.GONE);
            termper_img_delete_bt.setVisibility(View.VISIBLE);
            temperImagePath = resultPath;
            // In edit mode a new photo also reveals the save button.
            if (classType == 1) {
                record_video_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission dialog is pending, so the request is kept for replay.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored invokeParam is resumed or dropped according to the user's answer.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recorder result is handled here. Every other request code, including a
        // cancelled recording, goes to TakePhoto.
        if (requestCode == 0x104 && resultCode == RESULT_OK) {
            if (data != null) {
                videoPath = data.getStringExtra("VIDEO_FILE");
                if (!CommonUtil.isTextNull(videoPath)) {
                    if (classType == 1) {
                        record_video_tv.setVisibility(View.VISIBLE);
                    }
                    video_bt.setVisibility(View.GONE);
                    video_img.setVisibility(View.GONE);
                    // The delete icon is shown here whatever the classType.
                    video_delete_img.setVisibility(View.VISIBLE);
                    play_video.setVisibility(View.VISIBLE);
                    playVideo(videoPath);
                } else {
                    // With no usable file, the views are restored from the report data.
                    refreshViews();
                }
            } else {
                refreshViews();
            }
        } else {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Same discard-and-close as the back icon.
        if(!CommonUtil.isTextNull(videoPath)){
            videoPath = "";
            CommonUtil.deleteCachedFile("car_record_vedio");
        }
        finish();
        CommonUtil.exitActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto receives the saved state before super.onCreate. This call also sets takePhoto
        // before initViews passes it to TakePhotoUtil.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shooting_video_activity);
        Intent intent = getIntent();
        // Any value other than 1 or 2 leaves the buttons active, but save does nothing and delete
        // icons stay hidden.
        classType = intent.getIntExtra("classType", 0);
        dataBean = (DetectCenterDataBean.DataBean) intent.getSerializableExtra("dataBean");
        initViews();
        refreshViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep its pending capture state across recreation.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    // Call Video.stopPlayback() to release media so that other apps can use it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked in case the views were never bound.
        if (play_video != null && play_video.isPlaying()) {
            play_video.stopPlayback();
        }
    }

    // Call Video.pause() so that it does not keep playing in the background.
    @Override
    protected void onPause() {
        super.onPause();
        if (play_video != null) {
            play_video.pause();
            // The position is read after pausing, so it is where playback stopped.
            lastPosition = play_video.getCurrentPosition();
            pausePlayback();
        }
    }


}
