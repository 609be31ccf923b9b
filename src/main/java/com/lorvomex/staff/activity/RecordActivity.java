/*
 * Runs the camera preview and records one MP4 video, handing its path back to the caller. onCreate
 * asks for the missing permissions, and onResume opens the camera once all are granted. The
 * preview starts only when both the camera is open and the surface exists, so openCamera and
 * surfaceCreated each try it and whichever runs last succeeds. The record button toggles between
 * startRecord and stopRecord depending on whether recorder is null. onPause stops any recording
 * and gives the camera back, so onResume must reopen it.
 */
package com.lorvomex.staff.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.http.AppStorage;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Records the car video. Returns RESULT_OK with the file path in "VIDEO_FILE" when a recording
 * is stopped; back returns RESULT_CANCELED.
 */
public class RecordActivity extends BaseActivity implements SurfaceHolder.Callback {

    @BindView(R.id.camera_show_view)
    SurfaceView cameraShowView;
    @BindView(R.id.video_flash_light)
    ImageView videoFlashLight;
    @BindView(R.id.video_time)
    Chronometer videoTime;
    @BindView(R.id.swicth_camera)
    ImageView swicthCamera;
    @BindView(R.id.record_button)
    ImageView recordButton;

    /**
     * All three must be granted before the camera opens; hasPermissions fails on the first one
     * missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Camera camera;
    /**
     * Index into the device's camera ids, cycled by the switch button and read by openCamera.
     */
    private int cameraId = 0;
    /**
     * The sensor's raw mounting angle, written into the video as its rotation so players show it
     * upright.
     */
    private int orientationHint;
    /**
     * Non-null from the start of startRecord until releaseRecorder, so onClick and onPause treat
     * non-null as recording.
     */
    private MediaRecorder recorder;
    private boolean surfaceReady;
    private boolean torchOn;
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);
        cameraShowView.getHolder().addCallback(this);
        // The answer arrives in onRequestPermissionsResult; request code 1 is never checked there.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermissions()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recorder holds the unlocked camera, so it must be stopped and released, which
        // relocks the camera, before releaseCamera. A stop that throws is only logged, so the
        // release still happens, and no result is set here.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtil.e(getClass(), "onPause()", e);
            }
            releaseRecorder();
        }
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onResume follows and opens the camera once everything is granted.
        if (!hasPermissions()) {
            // No result is set, so the caller gets RESULT_CANCELED.
            finish();
            CommonUtil.exitActivity(this);
        }
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_flash_light:
                switchTorch();
                break;
            case R.id.swicth_camera:
                // Switching is refused while recording because the recorder owns the camera. With
                // two cameras the id goes 0 to 1 and back to 0.
                if (recorder == null && Camera.getNumberOfCameras() > 1) {
                    releaseCamera();
                    cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                    openCamera();
                }
                break;
            case R.id.record_button:
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
                break;
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void openCamera() {
        // Makes a second call, such as onResume after a permission grant, a no-op while a camera
        // is held.
        if (camera != null) return;
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            LogUtil.e(getClass(), "openCamera()", e);
            return;
        }
        // Portrait screen: the preview and the recording turn by the sensor's mounting angle.
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (cameraId < Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(cameraId, info);
        }
        orientationHint = info.orientation;
        // A front camera mirrors the preview, so its angle is reversed: a front sensor at 270
        // gives 90, and a back sensor at 90 stays 90. The recorder still gets the raw angle.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
        // A newly opened camera starts with the flash off, so the stored state and the icon are
        // reset to match.
        torchOn = false;
        videoFlashLight.setSelected(false);
        startPreview();
    }

    private void startPreview() {
        // Whichever of openCamera and surfaceCreated runs first returns here; the second one
        // starts the preview.
        if (camera == null || !surfaceReady) return;
        try {
            camera.setPreviewDisplay(cameraShowView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.e(getClass(), "startPreview()", e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void switchTorch() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Asks for the opposite of the current mode. The state and the icon flip only if the
        // device lists that mode, so a camera without a torch changes nothing.
        String mode = torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            torchOn = !torchOn;
            videoFlashLight.setSelected(torchOn);
        }
    }

    private void startRecord() {
        if (camera == null) return;
        File dir = new File(AppStorage.ROOT_DIR);
        dir.mkdirs();
        // Every recording goes to this one name and overwrites the previous file.
        videoFile = new File(dir, "car_record_vedio.mp4");

        // The camera must be unlocked before setCamera so MediaRecorder can use it;
        // releaseRecorder locks it again.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder requires this order: sources, then output format, then encoders, size, bit
        // rate and output. Moving a call across that order makes it throw IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(640, 480);
        // 1024 * 1024 gives a video bit rate of 1,048,576 bits per second at a fixed 640x480.
        recorder.setVideoEncodingBitRate(1024 * 1024);
        recorder.setOrientationHint(orientationHint);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setPreviewDisplay(cameraShowView.getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e(getClass(), "startRecord()", e);
            // Puts back the idle state (recorder null, camera locked, button unselected), so the
            // next tap tries to record again.
            releaseRecorder();
            return;
        }
        // The timer counts from zero and starts only after the recorder is running.
        videoTime.setBase(SystemClock.elapsedRealtime());
        videoTime.start();
        recordButton.setSelected(true);
    }

    /**
     * A stop right after the start has no data and throws; the screen then stays for a new try.
     */
    private void stopRecord() {
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e(getClass(), "stopRecord()", e);
            saved = false;
        }
        releaseRecorder();
        // Only a recording that stopped cleanly is returned. The caller reads the absolute path
        // under "VIDEO_FILE".
        if (saved) {
            Intent data = new Intent();
            data.putExtra("VIDEO_FILE", videoFile.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
            CommonUtil.exitActivity(this);
        }
    }

    private void releaseRecorder() {
        // Shared by onPause, a failed start and stopRecord. Nulling recorder switches onClick back
        // to "start", and lock returns the camera so switching, preview and releaseCamera work
        // again.
        recorder.reset();
        recorder.release();
        recorder = null;
        camera.lock();
        videoTime.stop();
        recordButton.setSelected(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before startPreview because that method checks it.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops later startPreview calls from binding to a surface that is gone.
        surfaceReady = false;
    }
}
