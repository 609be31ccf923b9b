/*
 * Books an offline vehicle inspection: the user picks a time, a check point and a detector,
 * photographs the car front, and submits. onCreate creates the TakePhoto instance, wires the views
 * in initViews and starts loadDetectData, whose response fills the address and detector name
 * arrays that the two pickers offer. A valid time pick, a detector pick and a photo set
 * timeSelected, detectorSelected and carPositivePath, which checkInput tests before submitReserve
 * creates the order. Only after the server returns an order id does uploadOrder send the photo
 * against it and close the screen. Camera, crop and permission callbacks are routed through the
 * TakePhoto instance.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.DetectDataBean;
import com.lorvomex.staff.bean.UploadReserveBean;
import com.lorvomex.staff.callback.IntListener;
import com.lorvomex.staff.http.FileRequestBody;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DateUtil;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.ImageUtil;
import com.lorvomex.staff.utils.PickerDialog;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ProgressViewHelper;
import com.lorvomex.staff.utils.TakePhotoUtil;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.MyScrollView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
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

public class ReserveDetectActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.reserve_detect_back_img)
    ImageView reserve_detect_back_img;
    @BindView(R.id.reserve_time_tv)
    TextView reserve_time_tv;
    @BindView(R.id.check_point_tv)
    TextView check_point_tv;
    @BindView(R.id.check_point_et)
    EditText check_point_et;
    @BindView(R.id.check_detector_tv)
    TextView check_detector_tv;
    @BindView(R.id.choose_check_detector_tv)
    TextView choose_check_detector_tv;
    @BindView(R.id.car_positive_layout)
    RelativeLayout car_positive_layout;
    @BindView(R.id.car_positive_img)
    ImageView car_positive_img;
    @BindView(R.id.car_positive_bt)
    ImageView car_positive_bt;
    @BindView(R.id.car_positive_delete_bt)
    ImageView car_positive_delete_bt;
    @BindView(R.id.immide_reserve_tv)
    TextView immide_reserve_tv;
    @BindView(R.id.choose_car_type_rg) //选择车型 二手车/新车
            RadioGroup choose_car_type_rg;
    @BindView(R.id.reserve_detect_scroll)
    MyScrollView reserve_detect_scroll;

    /**
     * Created once in initViews; its listener validates each pick before marking a time as chosen.
     */
    private PickerDialog timePicker; //时间选择器
    /**
     * Set only when a pick lies in the future, starts between 9:00 and 16:59, and is more than 30
     * minutes ahead; checkInput refuses submission while it is false.
     */
    private boolean timeSelected = false; //是否选择了时间
    /**
     * Set on the first detector pick and never reset, since the picker can only replace one name
     * with another.
     */
    private boolean detectorSelected = false; //是否选择了检测员

    /**
     * Both arrays are filled from the detect-config response and stay null until it arrives;
     * onClick opens the matching picker only when its array is non-null and non-empty.
     */
    private String[] addressNames;
    private String[] detectorNames;

    /**
     * Empty means no photo; cropResult sets it, the delete button clears it, and uploadOrder
     * builds the upload file from it.
     */
    private String carPositivePath = ""; //车辆正前方照片

    /**
     * Kept whole so getTesterId can map the shown detector name back to its id at submit time.
     */
    private DetectDataBean detectData;

    private TakePhotoUtil takePhotoUtil;
    private TakePhoto takePhoto;
    /**
     * Held between invoke returning WAIT and onRequestPermissionsResult, which hands it back to
     * the library to resume the pending operation.
     */
    private InvokeParam invokeParam;

    /**
     * 展示选择器
     *
     * @param selectType 1-选择地址；2-选择检测员
     * @param titleStr
     * @param selectNames 选择名称
     */
    private void showPicker(final int selectType, String titleStr, String[] selectNames) {
        // A new dialog is built per call, so its listener sees this call's selectType.
        PickerDialog pickerDialog = new PickerDialog(ReserveDetectActivity.this);
        //设置监听接口
        pickerDialog.setOnPickListener(new PickerDialog.PickListener() {
            @Override
            public void onPicked(String name) {
                //成功回调
                if (selectType == 1) {
                    // Only the text is filled; the field stays editable, so an address outside the
                    // list can also be typed.
                    check_point_et.setText(name);
                } else if (selectType == 2) {
                    detectorSelected = true; //标记
                    choose_check_detector_tv.setTextColor(ContextCompat.getColor(ReserveDetectActivity.this, R.color.user_type_color));
                    choose_check_detector_tv.setText(name);
                }
            }
        });
        pickerDialog.showList(titleStr, selectNames);
    }

    /**
     * 通过姓名获取检测员id
     *
     * @param testerName
     * @return
     */
    private String getTesterId(String testerName) {
        // Returns the testerid of the first staff entry whose name equals testerName exactly, or
        // an empty string when the data has not loaded or no name matches; duplicate names resolve
        // to the earliest entry.
        String testerId = "";
        if (detectData != null && detectData.data.stafflist != null) {
            for (int i = 0; i < detectData.data.stafflist.size(); i++) {
                if (detectData.data.stafflist.get(i).name.equals(testerName)) {
                    testerId = detectData.data.stafflist.get(i).testerid;
                    return testerId;
                }
            }
        }
        return testerId;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Removes a photo cached by an earlier visit so the slot starts empty, in step with
        // carPositivePath being empty.
        CommonUtil.deleteCachedFile("car_positive_photo"); //删除已经保存过的缓存图片

        CommonUtil.setImageViewSize(this, car_positive_img); //设置imageview的大小
        CommonUtil.setLayoutSize(this, car_positive_layout);

        // takePhoto must already be set here; onCreate calls getTakePhoto before this method for
        // that reason.
        takePhotoUtil = new TakePhotoUtil(this, takePhoto);

        reserve_detect_back_img.setOnClickListener(this);
        reserve_time_tv.setOnClickListener(this);
        check_point_tv.setOnClickListener(this);
        check_detector_tv.setOnClickListener(this);
        car_positive_bt.setOnClickListener(this);
        car_positive_delete_bt.setOnClickListener(this);
        immide_reserve_tv.setOnClickListener(this);

        timePicker = new PickerDialog(this);
        timePicker.setOnPickListener(new PickerDialog.PickListener() {
            @Override
            public void onPicked(String dateTime) {
                //得到用户选的时间来和当前时间比较
                try {
                    // A parse failure throws into the catch below, leaving the shown time and
                    // timeSelected unchanged.
                    Date selectDate = DateUtil.ConverToDate1(dateTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(selectDate);
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar months count from zero, so one is added for display: March gives 2
                    // + 1 = 3.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DATE);
                    int selectHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int selectMinute = calendar.get(Calendar.MINUTE);

                    // Only starts from 9:00 up to 16:59 pass; a pick at 17:00 falls to the toast
                    // in the outer else.
                    if (selectHour >= 9 && selectHour < 17) {
                        // The current time is read as a string and parsed by the same converter as
                        // the pick, so both sides are Dates from one parser.
                        Date nowDate = DateUtil.ConverToDate1(DateUtil.getTime());
                        // nd is one day in ms (86,400,000) and nh is one hour (3,600,000). For
                        // example, 1 day 2 h 40 min ahead gives diffDays=1, diffHours=2, diffMinutes=40.
                        long nd = 1000 * 24 * 60 * 60;
                        long nh = 1000 * 60 * 60;
                        //计算时间差
                        long diff = selectDate.getTime() - nowDate.getTime();
                        long diffDays = diff / nd;//天
                        long diffHours = diff % nd / nh;//小时
                        long diffMinutes = diff % nd % nh / (1000 * 60);//分钟
                        if (diff > 0) {//事项日期晚于现在
                            // At least one whole hour ahead: 1 h 5 min gives diffHours 1, so the
                            // pick is accepted as is.
                            if (diffDays > 0 || diffHours > 0) {
                                timeSelected = true; //标记
                                reserve_time_tv.setTextColor(ContextCompat.getColor(ReserveDetectActivity.this, R.color.user_type_color)); //设置字体颜色
                                reserve_time_tv.setText(DateUtil.transMinute(dateTime));
                            } else {
                                // Less than an hour ahead. If it is at most 30 minutes away, the
                                // shown time is pushed 30 minutes later as a hint and the user is
                                // asked to choose again; no time counts as chosen until then. For
                                // example, 10:45 becomes 11:15. The parts are joined without zero
                                // padding, so 10:35 shows as "11:5".
                                if (diffMinutes <= 30) {
                                    if (selectMinute < 30) {
                                        selectMinute += 30;
                                    } else {
                                        selectMinute -= 30;
                                        selectHour++;
                                    }
                                    reserve_time_tv.setText(year + "-" + month + "-" + day + " " + selectHour + ":" + selectMinute);
                                    ToastUtil.show(ReserveDetectActivity.this, getResources().getString(R.string.please_again_select_time));
                                    timeSelected = false;
                                    reserve_time_tv.setTextColor(ContextCompat.getColor(ReserveDetectActivity.this, R.color.et_hint_color));
                                    return;
                                } else {
                                    reserve_time_tv.setText(DateUtil.transMinute(dateTime));
                                }
                                // More than 30 minutes ahead, the time is marked as chosen.
                                timeSelected = true; //标记
                                reserve_time_tv.setTextColor(ContextCompat.getColor(ReserveDetectActivity.this, R.color.user_type_color)); //设置字体颜色
                            }
                        } else {
                            // A past or current pick shows a toast but leaves timeSelected at
                            // whatever value it already had.
                            ToastUtil.show(ReserveDetectActivity.this, getResources().getString(R.string.please_again_select_time));
                        }
                    } else {
                        // Picks outside the 9:00 to 16:59 window are refused the same way, with
                        // their own message.
                        ToastUtil.show(ReserveDetectActivity.this, getResources().getString(R.string.please_choose_reserve_time_str));
                    }
                } catch (Exception e) {
                    // Exceptions are only printed; the view and flags stay as they were.
                    e.printStackTrace();
                }
            }
        });

        // Because the field starts with this text, the empty-address check in checkInput passes
        // unless the user clears it.
        check_point_et.setText(getResources().getString(R.string.detect_default_str)); //设置默认文字

    }

    /**
     * 提交预约信息
     */
    private void submitReserve() {
        // Every value is sent as a string; stored login values that are missing become empty
        // strings.
        Map<String, String> params = new HashMap<>();
        params.put("userid", PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString("sp_login_user_id", "")); // 用户id
        // The time sent is the formatted text the picker wrote into the view, not the parsed Date.
        params.put("time", reserve_time_tv.getText().toString());
        params.put("phonenumber", PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString("sp_login_user_phone", ""));
        params.put("address", check_point_et.getText().toString());
        // Maps the displayed name back to an id; an unmatched name yields an empty string.
        params.put("detectorid", getTesterId(choose_check_detector_tv.getText().toString()));
        // Any checked button other than second_car_rb, or none at all, sends "1".
        params.put("is_newcar", choose_car_type_rg.getCheckedRadioButtonId() == R.id.second_car_rb ? "0" : "1"); //0-二手车；1-新车
        // A stored user mark ending in "4", such as "4" or "14", sends "1"; SettingActivity hides
        // the bank layout only when the mark equals "4".
        params.put("is_bigcom", PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString("sp_login_user_usermark", "").endsWith("4") ? "1" : "0");//1-大客户；0-不是大客户

        RetrofitClient.getInstance().getApiService().addOfflineApplication(params)
                .compose(SchedulerTransformer.<UploadReserveBean>create())
                .subscribe(new ResultObserver<UploadReserveBean>() {
                    @Override
                    public void onFinish() {
                    }

                    // The photo upload starts only here, because it is sent against the order_id
                    // this response returns.
                    @Override
                    public void onSuccess(UploadReserveBean response) {
                        //开始上传图片
                        uploadOrder(response.data.order_id);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        // Empty messages are not shown; the form keeps its values, so the user can
                        // tap submit again.
                        if (!CommonUtil.isTextNull(msg)) {
                            ToastUtil.show(ReserveDetectActivity.this, msg);
                        }
                    }
                });

    }

    /**
     * 加载检测数据  地址，检测员
     */
    private void loadDetectData() {
        RetrofitClient.getInstance().getApiService().getDetectConfig()
                .compose(SchedulerTransformer.<DetectDataBean>create())
                .subscribe(new ResultObserver<DetectDataBean>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(DetectDataBean response) {
                        // Stored before the null check, so getTesterId always reads the latest
                        // response, even a null one.
                        detectData = response;
                        if (response != null) {
                            // Each list is converted on its own; a missing list leaves its name
                            // array null, so its picker will not open.
                            if (response.data.addresslist != null) {
                                addressNames = new String[response.data.addresslist.size()];
                                for (int i = 0; i < response.data.addresslist.size(); i++) {
                                    addressNames[i] = response.data.addresslist.get(i).address;
                                }
                            }
                            if (response.data.stafflist != null) {
                                detectorNames = new String[response.data.stafflist.size()];
                                for (int i = 0; i < response.data.stafflist.size(); i++) {
                                    detectorNames[i] = response.data.stafflist.get(i).name;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        if (!CommonUtil.isTextNull(msg)) {
                            ToastUtil.show(ReserveDetectActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * 上传图片相关信息
     *
     * @param requestOrderId
     */
    public void uploadOrder(String requestOrderId) {
        // A progress view is shown in a dialog for the upload; both result callbacks below dismiss
        // it.
        final ProgressViewHelper progressViewHelper = new ProgressViewHelper(ReserveDetectActivity.this);
        DialogUtil.showUpdateDialog(ReserveDetectActivity.this, progressViewHelper.createView(), false);

        MediaType mediaType = MediaType.parse("image/jpeg");
        // The text fields go as parts that all carry the image/jpeg media type, the same as the
        // photo.
        RequestBody action = RequestBody.create(mediaType, "do_uploadimage_V2");
        RequestBody userid = RequestBody.create(mediaType, PreferencesHelper.getInstance(ReserveDetectActivity.this, PreferencesHelper.fileName).getString("sp_login_user_id", ""));
        RequestBody type = RequestBody.create(mediaType, "applictioncar");
        // checkInput guarantees the path is non-empty.
        File photoFile = new File(carPositivePath);
        // Wraps the file so upload progress reaches the listener as an int value.
        FileRequestBody file = new FileRequestBody(photoFile, "image/jpeg", new IntListener() {
            int lastIndex = 0;

            @Override
            public void onIndexChanged(int i) {
                // Forwards a value only when it differs from the last one, so repeated reports of
                // the same step do not redraw the progress view.
                if (lastIndex != i) {
                    lastIndex = i;
                    progressViewHelper.setProgress(i);
                }
            }
        });
        RequestBody orderid = RequestBody.create(mediaType, requestOrderId);

        Map<String, RequestBody> params = new HashMap<>();
        params.put("action", action);
        params.put("userid", userid);
        params.put("type", type);
        params.put("orderid", orderid);

        // The photo travels as the multipart field "upload" under its own file name, alongside the
        // text parts in params.
        MultipartBody.Part mPart = MultipartBody.Part.createFormData("upload", photoFile.getName(), file);

        RetrofitClient.getInstance().getApiService().uploadFile(params, mPart)
                .compose(SchedulerTransformer.<DataNullBean>create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(DataNullBean response) {
                        // Success closes the dialog, confirms the booking and leaves the screen.
                        DialogUtil.dismissDialog();
                        ToastUtil.show(ReserveDetectActivity.this, getResources().getString(R.string.reserve_success_str));

                        finish();
                        CommonUtil.exitActivity(ReserveDetectActivity.this);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        // On failure the dialog is closed and the screen stays open; the order
                        // created by submitReserve is not touched here.
                        DialogUtil.dismissDialog();
                        if (!CommonUtil.isTextNull(msg)) {
                            ToastUtil.show(ReserveDetectActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * 检测用户是否完成未完成内容
     *
     * @return
     */
    public boolean checkInput() {
        // Checks run in form order and stop at the first gap, so one tap shows at most one toast.
        if (!timeSelected) {
            ToastUtil.show(this, getResources().getString(R.string.choose_fit_time_str));
            return false;
        } else if (CommonUtil.isTextNull(check_point_et.getText().toString())) {
            ToastUtil.show(this, getResources().getString(R.string.please_input_address_str));
            return false;
        } else if (!detectorSelected) {
            ToastUtil.show(this, getResources().getString(R.string.please_choose_detector_str));
            return false;
        } else if (CommonUtil.isTextNull(carPositivePath)) {
            ToastUtil.show(this, getResources().getString(R.string.please_take_car_positive_str));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Lazily builds the TakePhoto instance wrapped by the library's invocation handler, which
     * routes permission checks through invoke; later calls return the same instance.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * These three listener callbacks do nothing; the displayed photo is set only in cropResult.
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

    @Override //获取路径回调
    public void cropResult(String outPath) {
        // The dialog is dismissed whatever the path, before the name check.
        DialogUtil.dismissDialog();
        // Only a file whose base name is car_positive_photo, the name passed to
        // takePhotoUtil.init, fills the slot; any other path is ignored.
        if (CommonUtil.getFileNameWithoutExtension(outPath).equals("car_positive_photo")) {
            ImageUtil.loadImageWithoutCache(this, outPath, car_positive_img); //显示图片
            car_positive_bt.setVisibility(View.GONE); //拍摄图片的按钮隐藏
            car_positive_delete_bt.setVisibility(View.VISIBLE); //显示删除按钮
            carPositivePath = outPath; //路径
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Asks the library whether the permissions needed by this method are granted.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is pending, so the param is kept for
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and crop results reach TakePhoto before the base class sees them.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every branch first hides the soft keyboard.
        switch (v.getId()) {
            case R.id.reserve_detect_back_img:
                CommonUtil.closeSoftKeyboard(ReserveDetectActivity.this);
                finish();
                CommonUtil.exitActivity(this);
                break;
            case R.id.reserve_time_tv:
                CommonUtil.closeSoftKeyboard(ReserveDetectActivity.this);
                timePicker.showDateTime(this.getResources().getString(R.string.choose_time_str), true);
                break;
            case R.id.check_point_tv:
                CommonUtil.closeSoftKeyboard(ReserveDetectActivity.this);
                // Taps before the config loads, or with an empty list, do nothing.
                if (addressNames != null && addressNames.length > 0) {
                    showPicker(1, this.getResources().getString(R.string.choose_check_point_str), addressNames);
                }
                break;
            case R.id.check_detector_tv:
                CommonUtil.closeSoftKeyboard(ReserveDetectActivity.this);
                if (detectorNames != null && detectorNames.length > 0) {
                    showPicker(2, this.getResources().getString(R.string.choose_check_detector_str), detectorNames);
                }
                break;
            case R.id.car_positive_bt: //车辆正面
                CommonUtil.closeSoftKeyboard(ReserveDetectActivity.this);
                // This name is the base name cropResult matches and the cache file that initViews
                // and the delete button remove.
                takePhotoUtil.init("car_positive_photo", false);
                break;
            case R.id.car_positive_delete_bt: //删除
                CommonUtil.closeSoftKeyboard(ReserveDetectActivity.this);
                // Restores the placeholder; emptying carPositivePath below makes checkInput refuse
                // submission until a new photo is taken.
                car_positive_img.setImageResource(R.drawable.take_photo_car_img); //设置默认图片
                car_positive_bt.setVisibility(View.VISIBLE); //显示拍摄图片的按钮
                car_positive_delete_bt.setVisibility(View.GONE); //隐藏删除按钮
                carPositivePath = "";
                CommonUtil.deleteCachedFile("car_positive_photo"); //删除已经保存过的缓存图片
                break;
            case R.id.immide_reserve_tv: //立即预约
                CommonUtil.closeSoftKeyboard(ReserveDetectActivity.this);
                if (checkInput()) {
                    //检测是否符合要求
                    submitReserve();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and restored from saved state before super.onCreate and before
        // initViews, which passes the instance to TakePhotoUtil.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve_detect_activity);

        initViews(); //初始化控件

        // Runs asynchronously; until its response arrives, the address and detector pickers stay
        // closed.
        loadDetectData();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant result into a permission type and lets the library resume or drop the
        // invocation saved in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state into the same bundle it reads back in onCreate.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
