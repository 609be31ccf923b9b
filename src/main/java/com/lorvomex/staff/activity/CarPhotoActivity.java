/*
 * Shows and edits the four car photos of one report, then uploads the changed ones to a server one
 * at a time. classType from the intent picks the mode: 1 allows taking and deleting photos and
 * shows the save button when a slot is empty or changed, 2 hides every control so photos are
 * view-only. The slot paths onePath to fourPath hold either the server image name from dataBean or
 * a local cropped file delivered to cropResult. Save runs checkPhotos, then uploadNext, which uses
 * uploadStep to pick a slot; each upload or skip posts message 258 to the handler, which advances
 * the step and calls uploadNext again until all four are done. Message 259 ends the chain on
 * failure.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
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
import com.lorvomex.staff.view.MyScrollView;

import java.io.File;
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

public class CarPhotoActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.carphoto_back_img)
    ImageView carphoto_back_img;
    @BindView(R.id.carphoto_save_tv)
    TextView carphoto_save_tv;
    @BindView(R.id.carphoto_scroll)
    MyScrollView carphoto_scroll;
    @BindView(R.id.carphoto_one_layout)
    RelativeLayout carphoto_one_layout;
    @BindView(R.id.carphoto_one_img)
    ImageView carphoto_one_img;
    @BindView(R.id.carphoto_one_bt)
    ImageView carphoto_one_bt;
    @BindView(R.id.carphoto_one_delete_bt)
    ImageView carphoto_one_delete_bt;
    @BindView(R.id.carphoto_two_layout)
    RelativeLayout carphoto_two_layout;
    @BindView(R.id.carphoto_two_img)
    ImageView carphoto_two_img;
    @BindView(R.id.carphoto_two_bt)
    ImageView carphoto_two_bt;
    @BindView(R.id.carphoto_two_delete_bt)
    ImageView carphoto_two_delete_bt;
    @BindView(R.id.carphoto_three_layout)
    RelativeLayout carphoto_three_layout;
    @BindView(R.id.carphoto_three_img)
    ImageView carphoto_three_img;
    @BindView(R.id.carphoto_three_bt)
    ImageView carphoto_three_bt;
    @BindView(R.id.carphoto_three_delete_bt)
    ImageView carphoto_three_delete_bt;
    @BindView(R.id.carphoto_four_layout)
    RelativeLayout carphoto_four_layout;
    @BindView(R.id.carphoto_four_img)
    ImageView carphoto_four_img;
    @BindView(R.id.carphoto_four_bt)
    ImageView carphoto_four_bt;
    @BindView(R.id.carphoto_four_delete_bt)
    ImageView carphoto_four_delete_bt;
    /**
     * Read from the intent and defaulting to 0, which is neither the editing mode (1) nor the
     * view-only mode (2), so the layout's own visibilities are kept.
     */
    private int classType;
    private TakePhotoUtil takePhotoUtil;
    /**
     * Created lazily by getTakePhoto(). It is wrapped by TakePhotoInvocationHandler so that
     * permission checks are routed through invoke() on this activity.
     */
    private TakePhoto takePhoto;
    /**
     * Stored only when a permission check answers WAIT, so onRequestPermissionsResult can resume
     * the pending TakePhoto call once the user has answered.
     */
    private InvokeParam invokeParam;
    private DetectCenterDataBean.DataBean dataBean;
    /**
     * An empty string means the slot has no photo, and checkPhotos rejects it. A value equal to
     * the matching dataBean image name means the server copy is unchanged, and uploadNext skips
     * that slot.
     */
    private String onePath = "";
    private String twoPath = "";
    private String threePath = "";
    private String fourPath = "";
    /**
     * Number of the slot now being uploaded, from 1 to 4. It is set back to 1 when the chain
     * completes or fails, so the next save starts from slot one.
     */
    private int uploadStep = 1;
    /**
     * Built with the no-argument Handler, which binds to the thread creating the activity. Each
     * step is posted here instead of being called directly, so the upload chain advances one
     * message at a time on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // one photo uploaded (or unchanged); continue with the next one
                case 258:
                    // Trace: after slot 1 succeeds, uploadStep becomes 2 and uploadNext handles
                    // slot 2. After slot 4 it becomes 5, which is past 4, so the else branch ends
                    // the screen.
                    uploadStep++;
                    if (uploadStep <= 4) {
                        uploadNext();
                    } else {
                        uploadStep = 1;
                        // Tells the calling screen that all four photos are now on the server.
                        setResult(RESULT_OK);
                        ToastUtil.show(CarPhotoActivity.this, getResources().getString(R.string.upload_car_photo_success_str));
                        finish();
                        CommonUtil.exitActivity(CarPhotoActivity.this);
                    }
                    break;
                // upload failed
                case 259:
                    // Only the step is reset. dataBean is never updated after an upload, so a
                    // later save sends again every locally taken photo, including those already
                    // sent in this attempt.
                    uploadStep = 1;
                    if (!CommonUtil.isTextNull((String) msg.obj)) {
                        ToastUtil.show(CarPhotoActivity.this, (String) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carphoto_activity);
        Intent intent = getIntent();
        // The mode is read before initViews() and showPhotos(), which both branch on it.
        classType = intent.getIntExtra("classType", 0);
        // May be null. Then showPhotos() shows nothing and uploadNext() sends nothing, because
        // uploads read reportid and image names from it.
        dataBean = (DetectCenterDataBean.DataBean) intent.getSerializableExtra("dataBean");
        initViews();
        // Runs after initViews(), so the view-only hiding done there is already in place;
        // showPhotos changes button visibility only in mode 1.
        showPhotos();
    }

    /**
     * For each slot that has a server image name, this loads the image from the report image host
     * into the slot's view. In mode 1 it also swaps the take button for the delete button and
     * copies the name into the slot path, so an untouched slot passes checkPhotos and is skipped
     * at upload. Any empty slot in mode 1 makes the save button visible.
     */
    private void showPhotos() {
        if (dataBean == null) {
            return;
        }
        if (!CommonUtil.isTextNull(dataBean.imageofcar)) {
            ImageUtil.loadImage(this, "http://img.carreport.example/reportimage/" + dataBean.imageofcar, carphoto_one_img);
            if (classType == 1) {
                carphoto_one_bt.setVisibility(View.GONE);
                carphoto_one_delete_bt.setVisibility(View.VISIBLE);
                onePath = dataBean.imageofcar;
            }
        } else {
            if (classType == 1) {
                carphoto_save_tv.setVisibility(View.VISIBLE);
            }
        }
        if (!CommonUtil.isTextNull(dataBean.imageinwork)) {
            ImageUtil.loadImage(this, "http://img.carreport.example/reportimage/" + dataBean.imageinwork, carphoto_two_img);
            if (classType == 1) {
                carphoto_two_bt.setVisibility(View.GONE);
                carphoto_two_delete_bt.setVisibility(View.VISIBLE);
                twoPath = dataBean.imageinwork;
            }
        } else {
            if (classType == 1) {
                carphoto_save_tv.setVisibility(View.VISIBLE);
            }
        }
        if (!CommonUtil.isTextNull(dataBean.imagevin)) {
            ImageUtil.loadImage(this, "http://img.carreport.example/reportimage/" + dataBean.imagevin, carphoto_three_img);
            if (classType == 1) {
                carphoto_three_bt.setVisibility(View.GONE);
                carphoto_three_delete_bt.setVisibility(View.VISIBLE);
                threePath = dataBean.imagevin;
            }
        } else {
            if (classType == 1) {
                carphoto_save_tv.setVisibility(View.VISIBLE);
            }
        }
        if (!CommonUtil.isTextNull(dataBean.imagedashboard)) {
            ImageUtil.loadImage(this, "http://img.carreport.example/reportimage/" + dataBean.imagedashboard, carphoto_four_img);
            if (classType == 1) {
                carphoto_four_bt.setVisibility(View.GONE);
                carphoto_four_delete_bt.setVisibility(View.VISIBLE);
                fourPath = dataBean.imagedashboard;
            }
        } else {
            if (classType == 1) {
                carphoto_save_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        // Removes leftover files under the four names that takePhotoUtil.init and cropResult use,
        // so a file from an earlier visit cannot stand in for a new photo.
        CommonUtil.deleteCachedFile("car_photo_one");
        CommonUtil.deleteCachedFile("car_photo_two");
        CommonUtil.deleteCachedFile("car_photo_three");
        CommonUtil.deleteCachedFile("car_photo_four");
        CommonUtil.setImageViewSize(this, carphoto_one_img);
        CommonUtil.setLayoutSize(this, carphoto_one_layout);
        CommonUtil.setImageViewSize(this, carphoto_two_img);
        CommonUtil.setLayoutSize(this, carphoto_two_layout);
        CommonUtil.setImageViewSize(this, carphoto_three_img);
        CommonUtil.setLayoutSize(this, carphoto_three_layout);
        CommonUtil.setImageViewSize(this, carphoto_four_img);
        CommonUtil.setLayoutSize(this, carphoto_four_layout);
        carphoto_scroll.setIsCanZoom(false);
        // Only mode 2 hides controls here. Mode 1 keeps the layout's buttons and adjusts them per
        // slot in showPhotos.
        if (classType != 1) {
            if (classType == 2) {
                carphoto_save_tv.setVisibility(View.GONE);
                carphoto_one_bt.setVisibility(View.GONE);
                carphoto_one_delete_bt.setVisibility(View.GONE);
                carphoto_two_bt.setVisibility(View.GONE);
                carphoto_two_delete_bt.setVisibility(View.GONE);
                carphoto_three_bt.setVisibility(View.GONE);
                carphoto_three_delete_bt.setVisibility(View.GONE);
                carphoto_four_bt.setVisibility(View.GONE);
                carphoto_four_delete_bt.setVisibility(View.GONE);
            }
        }
        takePhotoUtil = new TakePhotoUtil(this, takePhoto);
        carphoto_back_img.setOnClickListener(this);
        carphoto_save_tv.setOnClickListener(this);
        carphoto_one_bt.setOnClickListener(this);
        carphoto_one_delete_bt.setOnClickListener(this);
        carphoto_two_bt.setOnClickListener(this);
        carphoto_two_delete_bt.setOnClickListener(this);
        carphoto_three_bt.setOnClickListener(this);
        carphoto_three_delete_bt.setOnClickListener(this);
        carphoto_four_bt.setOnClickListener(this);
        carphoto_four_delete_bt.setOnClickListener(this);
    }

    /**
     * Checks the slots in order and stops at the first empty one, so only one toast is shown. For
     * example, with slots two and four empty, only the slot-two message appears.
     */
    private boolean checkPhotos() {
        if (CommonUtil.isTextNull(onePath)) {
            ToastUtil.show(this, getResources().getString(R.string.please_take_car_positive_str));
            return false;
        }
        if (CommonUtil.isTextNull(twoPath)) {
            ToastUtil.show(this, getResources().getString(R.string.please_take_car_detection_str));
            return false;
        }
        if (CommonUtil.isTextNull(threePath)) {
            ToastUtil.show(this, getResources().getString(R.string.please_take_car_nameplate_str));
            return false;
        }
        if (CommonUtil.isTextNull(fourPath)) {
            ToastUtil.show(this, getResources().getString(R.string.please_take_car_dashboard_str));
            return false;
        }
        return true;
    }

    /**
     * A slot whose path still equals the dataBean name is skipped by posting 258 without any
     * network call. Otherwise the local file is uploaded with that slot's type string. An
     * uploadStep outside 1 to 4 matches no case and does nothing.
     */
    private void uploadNext() {
        if (dataBean == null) return;
        switch (uploadStep) {
            case 1:
                if (onePath.equals(dataBean.imageofcar)) {
                    // Posting the message, instead of calling the handler directly, advances the
                    // chain on the next message rather than recursing inside this call.
                    handler.sendEmptyMessage(258);
                } else {
                    uploadPhoto(onePath, "reportcar");
                }
                break;
            case 2:
                if (twoPath.equals(dataBean.imageinwork)) {
                    handler.sendEmptyMessage(258);
                } else {
                    uploadPhoto(twoPath, "reportwork");
                }
                break;
            case 3:
                if (threePath.equals(dataBean.imagevin)) {
                    handler.sendEmptyMessage(258);
                } else {
                    uploadPhoto(threePath, "reportvin");
                }
                break;
            case 4:
                if (fourPath.equals(dataBean.imagedashboard)) {
                    handler.sendEmptyMessage(258);
                } else {
                    uploadPhoto(fourPath, "reportdashboard");
                }
                break;
        }
    }

    /**
     * Returns the same proxied instance every time, so onCreate, onActivityResult and
     * onSaveInstanceState all reach one TakePhoto object.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Left empty: the slots are updated only in cropResult, which matches the returned file name
     * to a slot.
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
     * Sends one photo as a multipart request with text parts action, userid, type and reportid,
     * and the file under the form name upload. A progress dialog tracks the bytes sent. The
     * outcome reaches the handler as 258 on success or 259 with a message on failure, which
     * continues or ends the upload chain.
     */
    public void uploadPhoto(String path, String type) {
        final ProgressViewHelper progressViewHelper = new ProgressViewHelper(this);
        DialogUtil.showUpdateDialog(this, progressViewHelper.createView(), false);
        okhttp3.MediaType mediaType = MediaType.parse("image/jpeg");
        RequestBody action = RequestBody.create(mediaType, "do_uploadimage_V2");
        // The user id saved in preferences; if none is stored, an empty string is sent.
        RequestBody userid = RequestBody.create(mediaType, PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString("sp_login_user_id", ""));
        RequestBody typeRequest = RequestBody.create(mediaType, type);
        final File file = new File(path);
        FileRequestBody fileRequestBody = new FileRequestBody(file, "image/jpeg", new IntListener() {
            // Forwards progress only when the value changes. For example, callbacks 10, 10, 11
            // cause setProgress(10) and then setProgress(11).
            int lastValue = 0;

            @Override
            public void onIndexChanged(int index) {
                if (lastValue != index) {
                    lastValue = index;
                    progressViewHelper.setProgress(index);
                }
            }
        });
        // dataBean is non-null here, since uploadNext, the only caller in this class, returns
        // early when it is null.
        RequestBody reportId = RequestBody.create(mediaType, dataBean.reportid);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("action", action);
        params.put("userid", userid);
        params.put("type", typeRequest);
        params.put("reportid", reportId);
        // Only local files reach this point, because unchanged server names are skipped, so the
        // part's file name is the cropped file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("upload", file.getName(), fileRequestBody);
        RetrofitClient.getInstance().getApiService().uploadFile(params, body).compose(SchedulerTransformer.<DataNullBean>create()).subscribe(new ResultObserver<DataNullBean>() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(DataNullBean dataNullBean) {
                DialogUtil.dismissDialog();
                handler.sendEmptyMessage(258);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                DialogUtil.dismissDialog();
                Message msg = handler.obtainMessage();
                msg.what = 259;
                // Falls back to the app's generic upload-error text when the server message is
                // empty, so the handler always has something to show.
                msg.obj = CommonUtil.isTextNull(message) ? getResources().getString(R.string.upload_car_photo_error_str) : message;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void cropResult(String path) {
        DialogUtil.dismissDialog();
        if (CommonUtil.getFileNameWithoutExtension(path).equals("car_photo_one")) {
            // The same file name is reused for every capture of a slot, so a cached load could
            // show the previous picture.
            ImageUtil.loadImageWithoutCache(this, path, carphoto_one_img);
            carphoto_one_bt.setVisibility(View.GONE);
            carphoto_one_delete_bt.setVisibility(View.VISIBLE);
            onePath = path;
            // In modes other than 1 the slot is updated but the save button is left as it is.
            if (classType != 1) return;
        } else if (CommonUtil.getFileNameWithoutExtension(path).equals("car_photo_two")) {
            ImageUtil.loadImageWithoutCache(this, path, carphoto_two_img);
            carphoto_two_bt.setVisibility(View.GONE);
            carphoto_two_delete_bt.setVisibility(View.VISIBLE);
            twoPath = path;
            if (classType != 1) return;
        } else if (CommonUtil.getFileNameWithoutExtension(path).equals("car_photo_three")) {
            ImageUtil.loadImageWithoutCache(this, path, carphoto_three_img);
            carphoto_three_bt.setVisibility(View.GONE);
            carphoto_three_delete_bt.setVisibility(View.VISIBLE);
            threePath = path;
            if (classType != 1) return;
        } else if (CommonUtil.getFileNameWithoutExtension(path).equals("car_photo_four")) {
            ImageUtil.loadImageWithoutCache(this, path, carphoto_four_img);
            carphoto_four_bt.setVisibility(View.GONE);
            carphoto_four_delete_bt.setVisibility(View.VISIBLE);
            fourPath = path;
            if (classType != 1) return;
        } else {
            return;
        }
        // Reached only in mode 1 after a slot was filled, so the new photo can be saved.
        carphoto_save_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Returns the permission state to TakePhoto; WAIT means the system request is still
        // pending.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands camera and gallery results to TakePhoto, which goes on to produce the cropped
        // file.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carphoto_back_img:
                finish();
                CommonUtil.exitActivity(this);
                break;
            case R.id.carphoto_save_tv:
                if (checkPhotos()) {
                    // The step is reset before starting, so a chain that ended elsewhere still
                    // begins at slot one.
                    uploadStep = 1;
                    uploadNext();
                }
                break;
            case R.id.carphoto_one_bt:
                takePhotoUtil.init("car_photo_one", false);
                break;
            case R.id.carphoto_one_delete_bt:
                // Restores the placeholder image and empties the path, so checkPhotos blocks
                // saving until a new photo is taken; the cached file for that slot is also
                // deleted.
                carphoto_one_img.setImageResource(R.drawable.take_car_positive_img);
                carphoto_one_bt.setVisibility(View.VISIBLE);
                carphoto_one_delete_bt.setVisibility(View.GONE);
                onePath = "";
                CommonUtil.deleteCachedFile("car_photo_one");
                break;
            case R.id.carphoto_two_bt:
                takePhotoUtil.init("car_photo_two", false);
                break;
            case R.id.carphoto_two_delete_bt:
                carphoto_two_img.setImageResource(R.drawable.detection_img);
                carphoto_two_bt.setVisibility(View.VISIBLE);
                carphoto_two_delete_bt.setVisibility(View.GONE);
                twoPath = "";
                CommonUtil.deleteCachedFile("car_photo_two");
                break;
            case R.id.carphoto_three_bt:
                takePhotoUtil.init("car_photo_three", false);
                break;
            case R.id.carphoto_three_delete_bt:
                carphoto_three_img.setImageResource(R.drawable.nameplate_img);
                carphoto_three_bt.setVisibility(View.VISIBLE);
                carphoto_three_delete_bt.setVisibility(View.GONE);
                threePath = "";
                CommonUtil.deleteCachedFile("car_photo_three");
                break;
            case R.id.carphoto_four_bt:
                takePhotoUtil.init("car_photo_four", false);
                break;
            case R.id.carphoto_four_delete_bt:
                carphoto_four_img.setImageResource(R.drawable.dashboard_img);
                carphoto_four_bt.setVisibility(View.VISIBLE);
                carphoto_four_delete_bt.setVisibility(View.GONE);
                fourPath = "";
                CommonUtil.deleteCachedFile("car_photo_four");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam stored by invoke() to resume the TakePhoto call that was waiting
        // for permission.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps TakePhoto's pending state so a capture survives the activity being recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
