/*
 * Lets the user photograph a detection certificate and upload it for the report given in the
 * Intent's "DataBean" extra. onCreate creates the TakePhoto helper first, initView wires the
 * buttons, and showCertPage displays any certificate already stored on the record. certPath is the
 * shared state: it is empty when no photo is chosen, holds the stored certpage name after
 * showCertPage, and holds a local file path after cropResult. The upload button checks it to
 * decide whether there is anything new to send. uploadCertificate posts the file as a multipart
 * request behind a progress dialog, and the permission and activity-result overrides forward to
 * the TakePhoto library.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.callback.IntListener;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.http.FileRequestBody;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.ImageUtil;
import com.lorvomex.staff.utils.CommonUtil;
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

/**
 * 上传检测证明
 */

public class UploadDetectCertifiActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.certifi_back_img)
    ImageView certifi_back_img;
    @BindView(R.id.certifi_scroll)
    MyScrollView certifi_scroll;
    @BindView(R.id.certifi_layout)
    RelativeLayout certifi_layout;
    @BindView(R.id.certifi_img)
    ImageView certifi_img;
    @BindView(R.id.certifi_img_bt)
    ImageView certifi_img_bt;
    @BindView(R.id.certifi_delete_bt)
    ImageView certifi_delete_bt;
    @BindView(R.id.certifi_upload_tv)
    TextView certifi_upload_tv;

    /**
     * Created in initView with the TakePhoto instance that getTakePhoto already built; the add
     * button calls init on it with the name detect_certifi_photo.
     */
    private TakePhotoUtil photoUtil;
    private TakePhoto takePhoto;
    /**
     * Set only when a permission check answers WAIT, so onRequestPermissionsResult can resume that
     * same call.
     */
    private InvokeParam invokeParam;

    private DetectListDataBean.DataBean dataBean;
    /**
     * Starts empty, so without a stored certpage the upload button asks for a photo first.
     */
    private String certPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and initView so that the takePhoto field is set when initView
        // passes it to TakePhotoUtil.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_detect_certifi_activity);

        Intent intent = getIntent();
        // The key is "DataBean". showCertPage and uploadCertificate read its fields without a null
        // check, so this extra is required.
        dataBean = (DetectListDataBean.DataBean) intent.getSerializableExtra("DataBean");

        initView();

        showCertPage();
    }

    private void showCertPage() {
        // A stored certificate sets certPath to its server name, not a file path, and loads the
        // image from the remote reportimage folder; the add button is hidden and the delete button
        // is shown.
        if (!CommonUtil.isTextNull(dataBean.certpage)) {
            certPath = dataBean.certpage;
            ImageUtil.loadImage(this, "http://img.photohost.example/reportimage/" + dataBean.certpage, certifi_img);
            certifi_img_bt.setVisibility(View.GONE);
            certifi_delete_bt.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        photoUtil = new TakePhotoUtil(this, takePhoto);

        // Uses the same name that photoUtil.init and cropResult use for the certificate photo.
        CommonUtil.deleteCachedFile("detect_certifi_photo");
        CommonUtil.setImageViewSize(this, certifi_img);
        CommonUtil.setLayoutSize(this, certifi_layout);
        certifi_scroll.setIsCanZoom(false);

        certifi_back_img.setOnClickListener(this);
        certifi_img_bt.setOnClickListener(this);
        certifi_delete_bt.setOnClickListener(this);
        certifi_upload_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.certifi_upload_tv:
                // Upload goes ahead only when there is no stored certificate or certPath no longer
                // equals it. For example, with certpage "a.jpg" and no new photo, certPath is
                // "a.jpg" and the toast asks for a new photo. After cropResult, certPath is a
                // local path that differs, so uploadCertificate runs.
                if (isPhotoTaken()) {
                    if (CommonUtil.isTextNull(dataBean.certpage) || !certPath.equals(dataBean.certpage)) {
                        uploadCertificate();
                    } else {
                        ToastUtil.show(this, getResources().getString(R.string.please_again_take_photo_detect_str));
                    }
                }
                break;
            case R.id.certifi_back_img:
                finish();
                CommonUtil.exitActivity(this);
                break;
            case R.id.certifi_img_bt:
                photoUtil.init("detect_certifi_photo", false);
                break;
            case R.id.certifi_delete_bt:
                // Deleting only resets the preview and certPath; dataBean.certpage is untouched,
                // so a later photo still counts as new.
                certifi_img.setImageResource(R.drawable.take_detect_img);
                certifi_img_bt.setVisibility(View.VISIBLE);
                certifi_delete_bt.setVisibility(View.GONE);
                certPath = "";
                CommonUtil.deleteCachedFile("detect_certifi_photo");
                break;
        }
    }

    private boolean isPhotoTaken() {
        if (CommonUtil.isTextNull(certPath)) {
            ToastUtil.show(this, getResources().getString(R.string.please_take_photo_detect_certifi_str));
            return false;
        }
        return true;
    }

    public void uploadCertificate() {
        // The dialog holding the progress view is dismissed in both onSuccess and onFailure, not
        // in onFinish.
        final ProgressViewHelper progressHelper = new ProgressViewHelper(UploadDetectCertifiActivity.this);
        DialogUtil.showUpdateDialog(UploadDetectCertifiActivity.this, progressHelper.createView(), false);

        // Falls back to an empty string when no user id is stored in preferences.
        String userId = PreferencesHelper.getInstance(this, PreferencesHelper.fileName)
                .getString("sp_login_user_id", "");
        MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
        // The text fields are sent as separate parts built with the same image/jpeg media type as
        // the file.
        RequestBody action = RequestBody.create(MEDIA_TYPE_JPG, "do_uploadimage_V2");
        RequestBody user = RequestBody.create(MEDIA_TYPE_JPG, userId);
        RequestBody type = RequestBody.create(MEDIA_TYPE_JPG, "cert_page");

        // The onClick guard lets this run only after cropResult has set certPath, so it is a local
        // file path; a stored certpage name alone never gets here.
        File file = new File(certPath);
        FileRequestBody fileBody = new FileRequestBody(file, "image/jpeg", new IntListener() {
            // Remembers the last index passed on, so repeated callbacks with the same value do not
            // update the progress view again.
            int lastProgress = 0;
            @Override
            public void onIndexChanged(int index) {
                if (lastProgress != index) {
                    lastProgress = index;
                    progressHelper.setProgress(index);
                }
            }
        });
        RequestBody reportId = RequestBody.create(MEDIA_TYPE_JPG, dataBean.reportid);

        Map<String, RequestBody> requestBodies = new HashMap<>();
        requestBodies.put("action", action);
        requestBodies.put("userid", user);
        requestBodies.put("type", type);
        requestBodies.put("reportid", reportId);

        // The file part goes under the form field name "upload", with the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("upload",file.getName(),fileBody);

        RetrofitClient.getInstance().getApiService()
                .uploadFile(requestBodies, part)
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {}
                    @Override
                    public void onSuccess(DataNullBean result) {
                        DialogUtil.dismissDialog();
                        ToastUtil.show(UploadDetectCertifiActivity.this, getResources().getString(R.string.upload_success_str));
                        // RESULT_OK is set before finishing, so an activity waiting for a result
                        // sees that the upload succeeded.
                        setResult(RESULT_OK);
                        finish();
                        CommonUtil.exitActivity(UploadDetectCertifiActivity.this);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        DialogUtil.dismissDialog();
                        if (!CommonUtil.isTextNull(msg)) {
                            ToastUtil.show(UploadDetectCertifiActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Builds the TakePhotoImpl once and wraps it with TakePhotoInvocationHandler bound to this
     * activity, so this class's invoke method checks permissions before calls go through.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Photo results are handled in cropResult, so this callback and the two below do nothing.
     */
    @Override
    public void takeSuccess(TResult result) {}

    @Override
    public void takeFail(TResult result, String msg) {}

    @Override
    public void takeCancel() {}

    @Override
    public void cropResult(final String photoPath) {
        // The dialog is dismissed for any path, but only a file named detect_certifi_photo updates
        // the preview and certPath, which then counts as new for upload.
        DialogUtil.dismissDialog();
        if (CommonUtil.getFileNameWithoutExtension(photoPath).equals("detect_certifi_photo")) {
            ImageUtil.loadImageWithoutCache(this, photoPath, certifi_img);
            certifi_img_bt.setVisibility(View.GONE);
            certifi_delete_bt.setVisibility(View.VISIBLE);
            certPath = photoPath;
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // On WAIT the request is stored for onRequestPermissionsResult; any other answer is
        // returned without storing it.
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the TakePhoto instance receives the returned photo data.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the invokeParam stored by invoke, so the held call can continue once the user
        // answers.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's state across recreation, matching the onCreate call that receives the
        // same bundle.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
