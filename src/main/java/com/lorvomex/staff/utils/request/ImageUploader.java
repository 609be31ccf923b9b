/*
 * Uploads one image as a multipart request with form fields for action, user id, type, car, report
 * and order ids, showing a progress dialog while the file body is sent. Building the file part
 * through createImageBody opens the dialog and feeds upload progress from the body into
 * ProgressViewHelper. The response observer closes the dialog and reports the outcome to the
 * hosting screen through BooleanListener.onToggle. The context passed in must therefore implement
 * BooleanListener, and the user id is read from saved preferences each time an upload starts.
 */
package com.lorvomex.staff.utils.request;

import android.content.Context;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.callback.BooleanListener;
import com.lorvomex.staff.callback.IntListener;
import com.lorvomex.staff.http.FileRequestBody;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ProgressViewHelper;
import com.lorvomex.staff.utils.ToastUtil;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;

public class ImageUploader {

    private Context                                 context;
    private BooleanListener                         view;
    private ProgressViewHelper                      progress;

    public ImageUploader(Context context) {
        this.context  = context;
        // The cast throws ClassCastException unless the context also implements BooleanListener;
        // that same object receives every upload result.
        this.view     = (BooleanListener) context;
        this.progress = new ProgressViewHelper(context);
    }

    private RequestBody createImageBody(File imageFile){
        // The dialog is shown as a side effect of building the body, so it appears before the
        // request is subscribed and stays open until onSuccess or onFailure dismisses it.
        DialogUtil.showUpdateDialog(context,progress.createView(),false);
        return new FileRequestBody(imageFile, "image/jpeg", new IntListener() {

            // Keeps the last reported value so that repeated callbacks with the same index skip
            // the view update.
            int lastProgress = 0;

            @Override
            public void onIndexChanged(int index) {
                //拿到单次进度进行更新界面
                if (lastProgress != index) {
                    lastProgress = index;
                    progress.setProgress(index);
                }
            }
        });
    }

    public void uploadImage(String imagePath,String type,String reportId,String carId,String orderId){
        MediaType mediaType = MediaType.parse("image/jpeg");
        RequestBody action = RequestBody.create(mediaType, "do_uploadimage_V2");
        // If no user id is stored, an empty string is sent in its place.
        RequestBody userId = RequestBody.create(mediaType, PreferencesHelper.getInstance(context,PreferencesHelper.fileName).getString("sp_login_user_id",""));
        RequestBody typeBody = RequestBody.create(mediaType, type);
        File file = new File(imagePath);
        // The map keys below set the field names the server receives.
        RequestBody carIdBody = RequestBody.create(mediaType, carId);
        RequestBody reportIdBody = RequestBody.create(mediaType, reportId);
        RequestBody orderIdBody = RequestBody.create(mediaType, orderId);
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("action", action);
        requestBodyMap.put("userid", userId);
        requestBodyMap.put("type", typeBody);
        requestBodyMap.put("carid", carIdBody);
        requestBodyMap.put("reportid", reportIdBody);
        requestBodyMap.put("orderid", orderIdBody);

        // The file goes under the form field "upload" with its own file name; this call is what
        // opens the progress dialog.
        MultipartBody.Part part = MultipartBody.Part.createFormData("upload", file.getName(), createImageBody(file));

        RetrofitClient.getInstance().getApiService().uploadFile(requestBodyMap,part)
                .compose(SchedulerTransformer.<DataNullBean>create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(DataNullBean bean) {
                        DialogUtil.dismissDialog();
                        view.onToggle(true);
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable error) {
                        DialogUtil.dismissDialog();
                        // Connection failures, unknown hosts and HTTP error codes show the
                        // network-error text, and any other failure shows the upload-again text.
                        // In both cases the listener gets false after the dialog is closed.
                        if (error instanceof ConnectException || error instanceof UnknownHostException || error instanceof HttpException) {
                            ToastUtil.showToast(context,context.getResources().getString(R.string.network_error_please_check_string));
                        } else {
                            ToastUtil.showToast(context,context.getResources().getString(R.string.upload_error_please_again_string));
                        }
                        view.onToggle(false);
                    }
                });

    }

}
