/*
 * Robolectric tests for the engine-video editor. It takes a temperature photo, starts
 * `RecordActivity` to shoot a clip, and uploads both to an inspection report. `@Before` creates a
 * report through the backend and registers two fake cameras. `record()` then drives the recorder
 * through its torch, camera switch, start and stop, and hands the result back to the editor. The
 * main test checks the upload, reopening and read-only viewing. The other tests cover permission
 * denial and saving without a report.
 */
package com.lorvomex.staff;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lorvomex.staff.activity.DetectionCenterActivity;
import com.lorvomex.staff.activity.RecordActivity;
import com.lorvomex.staff.activity.ShootingVideoActivity;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.http.AppStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.lorvomex.staff.Backend.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Granted to the application before opening the editor so that photo and recording run without
     * permission prompts.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * These bytes stand in for the recorded file, and the served upload is compared to them byte
     * for byte to show the file reached the server unchanged.
     */
    private static final byte[] CLIP = "ftypmp42 engine running".getBytes();

    private String orderId;
    private String reportId;

    @Before
    public void bookInspection() {
        // `staffReport` returns the order id first and the report id second.
        String[] ids = backend.staffReport();
        orderId = ids[0];
        reportId = ids[1];
        // Camera id 0 is back-facing with orientation 90 and id 1 is front-facing with orientation
        // 270. `record()` expects both cameras to give a display orientation of 90.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    private static ShootingVideoActivity open(DetectionCenterActivity centre) {
        // The editor opens by tapping the engine-video layout in the detection centre, with 0x100
        // passed to `openEditor` as it stands.
        return Backend.openEditor(centre, R.id.engine_video_layout, ShootingVideoActivity.class, 0x100);
    }

    private static void takeTemperaturePhoto(Activity video) {
        tap(video, R.id.termper_img_bt);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_tv).performClick();
        // `peekNextStartedActivity` leaves the intent queued for `answerCamera`, and the null
        // check covers polls made before the camera intent has been started.
        Backend.waitFor(() -> MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(video).peekNextStartedActivity() == null
                ? null : shadowOf(video).peekNextStartedActivity().getAction()));
        Backend.answerCamera(video);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, video.findViewById(R.id.termper_img_bt).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.termper_img_delete_bt).getVisibility());
    }

    /** Runs the recorder screen the video editor starts, as the user does; returns its result. */
    private static Intent record(Activity video) throws Exception {
        // This consumes the recorder intent the editor started, and its request code must be
        // 0x104.
        ShadowActivity.IntentForResult started = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(RecordActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0x104, started.requestCode);
        // the first camera can light its torch
        Camera probe = Camera.open(0);
        Camera.Parameters backParameters = probe.getParameters();
        shadowOf(backParameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_TORCH);
        // Released so the recorder can open camera 0 itself.
        probe.release();

        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, started.intent).setup().get();
        Camera back = ReflectionHelpers.getField(recorder, "camera");
        assertSame(backParameters, back.getParameters());
        assertFalse(shadowOf(back).isPreviewing());
        SurfaceHolder holder = ((SurfaceView) recorder.findViewById(R.id.camera_show_view)).getHolder();
        // The fake holder does not call its callbacks by itself, so the test calls
        // `surfaceCreated` for each one; preview starts only after this.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(back).isPreviewing());
        assertEquals(90, shadowOf(back).getDisplayOrientation());

        View torch = recorder.findViewById(R.id.video_flash_light);
        // The background's current item is kept so that toggling the torch can be shown to switch
        // the drawable and then restore the very same one.
        Drawable.ConstantState torchOff = look(torch);
        tap(torch);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, backParameters.getFlashMode());
        assertTrue(torch.isSelected());
        assertNotSame(torchOff, look(torch));
        tap(torch);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, backParameters.getFlashMode());
        assertFalse(torch.isSelected());
        assertSame(torchOff, look(torch));

        // Switching releases the back camera and opens id 1; a second switch reopens id 0, and
        // that camera is the one recording must use.
        tap(recorder, R.id.swicth_camera);
        Camera front = ReflectionHelpers.getField(recorder, "camera");
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isPreviewing());
        assertEquals(90, shadowOf(front).getDisplayOrientation());
        tap(recorder, R.id.swicth_camera);
        Camera camera = ReflectionHelpers.getField(recorder, "camera");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // Runs main-looper work due within five seconds and moves the clock forward. `startedAt`
        // is read just before the tap, and it equals the timer base because nothing moves the
        // clock in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long startedAt = SystemClock.elapsedRealtime();
        ImageView button = recorder.findViewById(R.id.record_button);
        Drawable.ConstantState idle = look(button);
        // Both the background and the image drawable must change state when recording starts.
        Drawable.ConstantState idleIcon = button.getDrawable().getCurrent().getConstantState();
        tap(button);
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "recorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        assertEquals(camera, shadowRecorder.getCamera());
        assertEquals(MediaRecorder.VideoSource.CAMERA, shadowRecorder.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadowRecorder.getAudioSource());
        assertEquals(new File(AppStorage.ROOT_DIR, "car_record_vedio.mp4").getAbsolutePath(),
                shadowRecorder.getOutputPath());
        assertTrue(button.isSelected());
        assertNotSame(idle, look(button));
        assertNotSame(idleIcon, button.getDrawable().getCurrent().getConstantState());
        Chronometer timer = recorder.findViewById(R.id.video_time);
        assertEquals(startedAt, timer.getBase());
        assertEquals("00:00", timer.getText().toString());
        // The shadow recorder writes no file, so the clip bytes are written to its output path
        // here.
        try (FileOutputStream out = new FileOutputStream(shadowRecorder.getOutputPath())) {
            out.write(CLIP);
        }

        // The second tap stops recording, finishes with `RESULT_OK` and puts the output path under
        // "VIDEO_FILE". That result is handed back to the editor through the original intent.
        tap(recorder, R.id.record_button);
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(shadowRecorder.getOutputPath(), result.getStringExtra("VIDEO_FILE"));
        shadowOf(video).receiveResult(started.intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        return result;
    }

    /** What the view's background draws now: its selector's item for the view's state. */
    private static Drawable.ConstantState look(View view) {
        // Returns the background's current item for the view's state, compared by identity to see
        // whether the selected state changed the look.
        return view.getBackground().getCurrent().getConstantState();
    }

    @Test
    public void engineVideoAndTemperaturePhotoAreRecordedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ShootingVideoActivity video = open(Backend.openCentre(reportId, orderId, 1));
        VideoView player = video.findViewById(R.id.play_video);
        assertEquals(View.GONE, player.getVisibility());

        takeTemperaturePhoto(video);
        assertEquals(View.VISIBLE, video.findViewById(R.id.record_video_tv).getVisibility());
        tap(video, R.id.record_video_tv);
        // With a photo but no clip, saving only shows the please-record-video toast.
        assertEquals(video.getString(R.string.please_record_vedio_str), ShadowToast.getTextOfLatestToast());

        tap(video, R.id.video_bt);
        Intent recorded = record(video);
        String clip = recorded.getStringExtra("VIDEO_FILE");
        ShadowVideoView playing = shadowOf(player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_delete_img).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.video_bt).getVisibility());
        assertEquals(clip, playing.getVideoURIString());
        // Registering a 3000 ms clip lets the shadow `MediaPlayer` prepare it. The editor's
        // listeners then start playback on prepare and start it again on completion after a pause.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(clip);
        media.prepare();
        playing.getOnPreparedListener().onPrepared(media);
        assertEquals(ShadowVideoView.START, playing.getCurrentVideoState());
        player.pause();
        playing.getOnCompletionListener().onCompletion(media);
        assertEquals(ShadowVideoView.START, playing.getCurrentVideoState());

        // After the photo is deleted, saving shows the temperature-photo toast, and the photo is
        // taken again.
        tap(video, R.id.termper_img_delete_bt);
        assertEquals(View.VISIBLE, video.findViewById(R.id.termper_img_bt).getVisibility());
        tap(video, R.id.record_video_tv);
        assertEquals(video.getString(R.string.please_record_temper_str), ShadowToast.getTextOfLatestToast());
        takeTemperaturePhoto(video);

        tap(video, R.id.record_video_tv);
        Backend.waitFor(video::isFinishing);
        assertEquals(video.getString(R.string.save_success_str), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        DetectCenterDataBean.DataBean data = backend.report(reportId);
        // The server renames the files with "video_" and "temperature_" prefixes; the clip keeps
        // ".mp4".
        assertTrue(data.carvideo, data.carvideo.startsWith("video_") && data.carvideo.endsWith(".mp4"));
        assertArrayEquals(CLIP, backend.served("/reportvideo/" + data.carvideo));
        assertTrue(data.temperatureimage, data.temperatureimage.startsWith("temperature_"));
        assertEquals(-1, (int) backend.served("/reportimage/" + data.temperatureimage)[0]); // JPEG starts FF D8

        // reopened: the uploaded video plays from the server; saving unchanged uploads nothing again
        ShootingVideoActivity again = open(Backend.openCentre(reportId, orderId, 1));
        ShadowVideoView remote = shadowOf((VideoView) again.findViewById(R.id.play_video));
        // Reopened, the player streams from the server's `reportvideo` path instead of a local
        // file and starts at once.
        assertEquals(backend.url("/reportvideo/") + data.carvideo, remote.getVideoPath());
        assertEquals(ShadowVideoView.START, remote.getCurrentVideoState());
        assertEquals(View.VISIBLE, again.findViewById(R.id.video_delete_img).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.termper_img_delete_bt).getVisibility());
        tap(again, R.id.record_video_tv);
        Backend.waitFor(again::isFinishing);
        // The names on the server are unchanged after saving again, so nothing was uploaded anew.
        assertEquals(data.carvideo, backend.report(reportId).carvideo);
        assertEquals(data.temperatureimage, backend.report(reportId).temperatureimage);

        // read-only from the finished list
        ShootingVideoActivity view = open(Backend.openCentre(reportId, null, 2));
        // Opened with mode 2 and no order id, the editor plays the server video but hides save and
        // both delete controls, and the photo button cannot be clicked.
        assertEquals(backend.url("/reportvideo/") + data.carvideo,
                shadowOf((VideoView) view.findViewById(R.id.play_video)).getVideoPath());
        assertEquals(View.GONE, view.findViewById(R.id.record_video_tv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.video_delete_img).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.termper_img_delete_bt).getVisibility());
        assertFalse(view.findViewById(R.id.termper_img_bt).isClickable());
    }

    @Test
    public void recorderWithoutPermissionsAsksAndClosesOnDenial() {
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Without granted permissions no camera is opened, and only three permissions are
        // requested; `READ_EXTERNAL_STORAGE` is not among them.
        assertNull(ReflectionHelpers.getField(recorder, "camera"));
        String[] asked = shadowOf(recorder).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // Denying any one of them finishes the recorder without `RESULT_OK`.
        recorder.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(recorder.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
    }

    @Test
    public void withoutTheReportSaveSendsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The editor opens with no report, and a clip is handed back by hand without going through
        // the recorder.
        ShootingVideoActivity video = Backend.openWithoutReport(ShootingVideoActivity.class);
        takeTemperaturePhoto(video);
        tap(video, R.id.video_bt);
        File clip = new File(AppStorage.ROOT_DIR, "car_record_vedio.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(CLIP);
        }
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("VIDEO_FILE", clip.getPath()));
        // With both a photo and a clip ready, saving must still send nothing.
        Backend.assertSaveDoesNothing(video, R.id.record_video_tv);
    }
}
