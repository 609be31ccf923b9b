/*
 * Home screen shown after sign-in: it fills the profile header from values stored in preferences,
 * loads performance figures and level points from the server, and opens the feature screens on
 * taps. It also replaces the avatar. Tapping it starts a capture through TakePhotoUtil, and the
 * TakePhoto library then calls takeSuccess. That method finds the new photo in
 * AppStorage.ROOT_DIR, compresses it on a worker thread into a replacement file and posts message
 * 278 to uploadHandler, which uploads it through ImageUploader. The TakePhoto instance must exist
 * before initViews runs, and it is fed the activity's create, save-state, result and permission
 * callbacks. onToggle refreshes the stored login data and reloads the avatar.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.LevelAdapter;
import com.lorvomex.staff.adapter.UserPerformanceAdapter;
import com.lorvomex.staff.callback.BooleanListener;
import com.lorvomex.staff.bean.UserPerforBean;
import com.lorvomex.staff.http.AppStorage;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.ImageUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.TakePhotoUtil;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.utils.request.ImageUploader;
import com.lorvomex.staff.utils.request.LoginRefresher;
import com.lorvomex.staff.view.CircleImageView;
import com.lorvomex.staff.view.MyGridView;
import com.lorvomex.staff.view.MyProvider;
import com.lorvomex.staff.view.MyScrollView;
import com.lorvomex.staff.view.UpdateDialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.devio.takephoto.uitl.StatusBarUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener, BooleanListener, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Created lazily by getTakePhoto and wrapped in TakePhotoInvocationHandler, so its permission
     * checks go through invoke.
     */
    private TakePhoto takePhoto;
    /**
     * Call held back while a permission answer is pending; onRequestPermissionsResult passes it
     * on.
     */
    private InvokeParam invokeParam;
    private TakePhotoUtil takePhotoUtil;
    /**
     * Compressed copy of the avatar that gets uploaded. It is set in takeSuccess and read by
     * uploadHandler.
     */
    private File avatarFile;
    /**
     * Path of the captured photo found by takeSuccess; it stays empty until a photo is found.
     */
    private String avatarPhotoPath = "";
    private PreferencesHelper prefs;
    private ImageUploader imageUploader;
    private UserPerformanceAdapter performanceAdapter;
    private long lastBackPressTime;
    @BindView(R.id.user_type_tv)
    TextView user_type_tv;
    @BindView(R.id.user_name_tv)
    TextView user_name_tv;
    @BindView(R.id.user_describe_tv)
    TextView user_describe_tv;
    @BindView(R.id.user_level_tv)
    TextView user_level_tv;
    @BindView(R.id.user_frend_id_tv)
    TextView user_frend_id_tv;
    @BindView(R.id.wait_detect_tv)
    TextView wait_detect_tv;
    @BindView(R.id.complete_order_tv)
    TextView complete_order_tv;
    @BindView(R.id.active_promi_tv)
    TextView active_promi_tv;
    @BindView(R.id.apply_manager_tv)
    TextView apply_manager_tv;
    @BindView(R.id.user_avatar_img)
    CircleImageView user_avatar_img;
    @BindView(R.id.main_scroll)
    MyScrollView main_scroll;
    @BindView(R.id.setting_img)
    ImageView setting_img;
    @BindView(R.id.user_level_gv)
    MyGridView user_level_gv;
    @BindView(R.id.business_instro_tv)
    TextView business_instro_tv;
    @BindView(R.id.main_gridview)
    MyGridView main_gridview;
    @BindView(R.id.my_commi_tv)
    TextView my_commi_tv;
    @BindView(R.id.staff_info_tv)
    TextView staff_info_tv;
    @BindView(R.id.content_bottom_layout)
    LinearLayout content_bottom_layout;
    @BindView(R.id.content_top_layout)
    LinearLayout content_top_layout;
    @BindView(R.id.business_card_tv)
    TextView business_card_tv;
    @BindView(R.id.main_title_layout)
    RelativeLayout main_title_layout;

    // Uploads the compressed avatar, or the original photo if compression produced an empty file
    Handler uploadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 278 triggers the upload, and only takeSuccess's compression thread
            // posts it, after avatarFile has been set.
            if(msg.what == 278){
                String imgPath = Uri.fromFile(avatarFile).getPath();
                if(avatarFile.length() == 0){
                    imgPath = avatarPhotoPath;
                }
                imageUploader.uploadImage(imgPath, "userimage", "", "", "");
            }
        }
    };


    /**
     * Builds one grid item per level point: "0" for each small point, then "1" for each big one.
     * For example, 2 small and 1 big give ["0","0","1"]. With no points at all, the level label is
     * made invisible but keeps its space.
     */
    private void updateUserLevel(UserPerforBean data) {
        if (data.qualipointsmall == 0 && data.qualipointbig==0) {
            user_level_tv.setVisibility(View.INVISIBLE);
        } else {
            ArrayList<String> pointList = new ArrayList<>();
            for (int i = 0; i < data.qualipointsmall; i++) {
                pointList.add("0");
            }
            for (int i = 0; i < data.qualipointbig; i++) {
                pointList.add("1");
            }
            LevelAdapter adapter = new LevelAdapter(this, pointList);
            user_level_gv.setAdapter(adapter);
            user_level_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面跳转
     */
    private void navigateTo(Class cls){
        // Opens the given screen without finishing this one, then calls CommonUtil.skipActivity,
        // as the other screen changes here do.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        CommonUtil.skipActivity(this);
    }

    private void bindUserInfo(){
        // All header values come from preferences saved at login, and a missing key shows as empty
        // text.
        user_type_tv.setText(prefs.getString("sp_login_user_type",""));
        // The avatar address is the image host path plus the stored image name. ImageUtil is also
        // given R.drawable.avatar_img.
        String imgUrl = "http://img.staffapp.example/userimage/"+ prefs.getString("sp_login_user_image","");
        ImageUtil.loadImage(this,imgUrl,user_avatar_img,R.drawable.avatar_img);
        user_name_tv.setText(prefs.getString("sp_login_username",""));
        user_describe_tv.setText(prefs.getString("sp_login_user_note",""));
        user_frend_id_tv.setText(getResources().getString(R.string.partner_str)+ prefs.getString("sp_login_user_partnerid",""));
        // User mark "4" hides the promotion and commission entries and drops both rows' weight sum
        // from 4 to 3, so the remaining entries share the row width. Any other mark shows them
        // with a weight sum of 4.
        if(prefs.getString("sp_login_user_usermark","").equals("4")){
            content_top_layout.setWeightSum(3);
            content_bottom_layout.setWeightSum(3);
            active_promi_tv.setVisibility(View.GONE);
            my_commi_tv.setVisibility(View.GONE);
        }else{
            content_top_layout.setWeightSum(4);
            content_bottom_layout.setWeightSum(4);
            active_promi_tv.setVisibility(View.VISIBLE);
            my_commi_tv.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(){
        // prefs is set here, so initViews must run before bindUserInfo and loadPerformance, which
        // both read it.
        prefs = PreferencesHelper.getInstance(MainActivity.this, PreferencesHelper.fileName);
        user_type_tv.setOnClickListener(this);
        user_avatar_img.setOnClickListener(this);
        main_scroll.setIsCanZoom(false);
        apply_manager_tv.setOnClickListener(this);
        wait_detect_tv.setOnClickListener(this);
        complete_order_tv.setOnClickListener(this);
        setting_img.setOnClickListener(this);
        business_instro_tv.setOnClickListener(this);
        active_promi_tv.setOnClickListener(this);
        my_commi_tv.setOnClickListener(this);
        staff_info_tv.setOnClickListener(this);
        business_card_tv.setOnClickListener(this);
        // takePhoto is already non-null here because onCreate calls getTakePhoto before initViews.
        takePhotoUtil = new TakePhotoUtil(this, takePhoto);
        imageUploader = new ImageUploader(this);
        // Sets the title bar's top margin to the status bar height so the bar starts below the
        // status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_title_layout.getLayoutParams();
        layoutParams.setMargins(0, CommonUtil.getStatusBarHeight(this), 0, 0);
        main_title_layout.setLayoutParams(layoutParams);
    }

    private void loadPerformance() {
        // roleType is "1" when the user mark ends with "4" (such as "4" or "14"), and "0"
        // otherwise.
        String roleType = "0";
        if(prefs.getString("sp_login_user_usermark","").endsWith("4")){
            roleType = "1";
        }
        RetrofitClient.getInstance().getApiService().getPerformance(prefs.getString("sp_login_user_id",""),roleType)
                .compose(SchedulerTransformer.<UserPerforBean>create())
                .subscribe(new ResultObserver<UserPerforBean>() {
                    @Override
                    public void onFinish() {
                    }
                    @Override
                    public void onSuccess(UserPerforBean data) {
                        if(data != null){
                            if (data.performance != null) {
                                // pad an odd-sized list with an empty item
                                if (data.performance.size() > 0) {
                                    // For example, 5 items become 6 with one blank entry. An empty
                                    // list is left empty.
                                    if (data.performance.size() % 2 == 1) {
                                        UserPerforBean.PerformanceBean performanceBean = new UserPerforBean.PerformanceBean();
                                        performanceBean.count = "";
                                        performanceBean.name = "";
                                        data.performance.add(performanceBean);
                                    }
                                }
                                performanceAdapter = new UserPerformanceAdapter(MainActivity.this,data.performance);
                                main_gridview.setAdapter(performanceAdapter);
                            }
                            // Level points are shown even when the performance list is null.
                            updateUserLevel(data);
                        }
                    }
                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        if(!CommonUtil.isTextNull(message)){
                            ToastUtil.show(MainActivity.this,message);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance is created and restored before super.onCreate, so it exists when
        // initViews hands it to TakePhotoUtil.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBar(this,false,false);
        initViews();
        // The update check starts before the profile is filled; bindUserInfo and loadPerformance
        // both rely on the prefs set by initViews.
        new UpdateDialogHelper(this).checkUpdate();
        bindUserInfo();
        loadPerformance();
    }

    @Override
    public void onToggle(boolean newValue) {
        // Only a true value refreshes. The callback reloads the avatar from the stored image name
        // whether or not the refresh succeeded.
        if (newValue) {
            LoginRefresher loginRefresher = new LoginRefresher(this);
            loginRefresher.setRefreshCallback(new LoginRefresher.RefreshCallback() {
                @Override
                public void onRefreshed(boolean success) {
                    String imgUrl = "http://img.staffapp.example/userimage/"+ prefs.getString("sp_login_user_image","");
                    ImageUtil.loadImage(MainActivity.this,imgUrl,user_avatar_img,R.drawable.avatar_img);
                }
            });
            loginRefresher.refreshLoginInfo();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        DialogUtil.dismissDialog();
        Uri uri;
        // Makes sure the photo directory exists before it is scanned.
        File photoFileDir = new File(AppStorage.ROOT_DIR);
        if (!photoFileDir.exists()) {
            photoFileDir.mkdirs();
        }
        if (photoFileDir.isDirectory()) {
            // Only this take's photo counts, not a path kept from an earlier one.
            avatarPhotoPath = "";
            // Takes the first file whose name without extension is avatar_photo. The match uses
            // the plain file path, not the provider URI built on newer Android versions.
            File[] fileList = photoFileDir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = MyProvider.getUriForFile(this, getPackageName()+".view.fileprovider", fileList[i]);
                } else {
                    uri = Uri.fromFile(fileList[i]);
                }
                String path = uri.getPath();
                String targetPath = Uri.fromFile(fileList[i]).getPath();
                if(CommonUtil.getFileNameWithoutExtension(targetPath).equals("avatar_photo")){
                    avatarPhotoPath = targetPath;
                    break;
                }
            }
            // If no photo was found there is nothing to upload, so the method ends here.
            if(CommonUtil.isTextNull(avatarPhotoPath)){
                return;
            }
            // Any earlier replacement file is removed, and a fresh empty avatar_replace_photo.jpg
            // is created for the compressor to write into. A failed create is only logged.
            CommonUtil.deleteCachedFile("avatar_replace_photo");
            File avatarFileDir = new File(AppStorage.ROOT_DIR);
            if (!avatarFileDir.exists()) {
                avatarFileDir.mkdirs();
            }
            avatarFile = new File(avatarFileDir, "avatar_replace_photo.jpg");
            if (avatarFile != null && avatarFile.exists()) {
                avatarFile.delete();
            }
            try {
                avatarFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Compression runs off the main thread. After it finishes and a one-second pause
            // passes, the worker posts 278 so the upload runs on uploadHandler. An interrupt
            // during the pause is logged, and no upload is sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonUtil.compressImage(avatarPhotoPath,avatarFile);
                        Thread.sleep(1000);
                        uploadHandler.sendEmptyMessage(278);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void cropResult(String finalPhotoPath) {

    }

    /**
     * Builds the instance once and returns that same instance on every later call. The proxy
     * routes its permission checks to invoke on this activity.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result keeps the call, so onRequestPermissionsResult can hand it to
        // handlePermissionsResult once the user answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto is forwarded its saved state and activity results, which is how capture
        // results reach takeSuccess.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.apply_manager_tv:
                navigateTo(ReserveDetectActivity.class);
                break;
            case R.id.wait_detect_tv:
                navigateTo(WaitDetectActivity.class);
                break;
            case R.id.complete_order_tv:
                navigateTo(CompleteDetectActivity.class);
                break;
            case R.id.active_promi_tv:
                navigateTo(ActivePromotionActivity.class);
                break;
            case R.id.business_card_tv:
                navigateTo(CardChooseActivity.class);
                break;
            case R.id.user_avatar_img:
                // The old avatar_photo is deleted before capture, so takeSuccess's scan finds only
                // the new photo under that name.
                CommonUtil.deleteCachedFile("avatar_photo");
                takePhotoUtil.init("avatar_photo", true, false);
                break;
            case R.id.setting_img:
                // Settings open only while the stored login flag is true; otherwise the tap does
                // nothing.
                PreferencesHelper prefs = PreferencesHelper.getInstance(MainActivity.this, PreferencesHelper.fileName);
                if(prefs.getBoolean("sp_login_status",false)){
                    intent = new Intent(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                    CommonUtil.skipActivity(MainActivity.this);
                }
                break;
            case R.id.business_instro_tv:
                // Both web entries open H5Activity with the page address under "imgUrl", a title,
                // and CloseTitleLayout set to true.
                intent = new Intent(this, H5Activity.class);
                intent.putExtra("imgUrl", "http://www.staffapp.example/h5/business-introduction/index.html");
                intent.putExtra("title", getResources().getString(R.string.business_instro_str));
                intent.putExtra("CloseTitleLayout",true);
                startActivity(intent);
                CommonUtil.skipActivity(this);
                break;
            case R.id.my_commi_tv:
                navigateTo(MyAccountActivity.class);
                break;
            case R.id.staff_info_tv:
                intent = new Intent(this, H5Activity.class);
                intent.putExtra("imgUrl", "http://www.staffapp.example/h5/Employee-counseling/index.html");
                intent.putExtra("title", getResources().getString(R.string.staff_info_str));
                intent.putExtra("CloseTitleLayout",true);
                startActivity(intent);
                CommonUtil.skipActivity(MainActivity.this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same double-press exit as the login screen: a second back press within 2000 ms
        // of the hint finishes the screen, and Home moves the task to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.show(this, getString(R.string.exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                CommonUtil.exitActivity(this);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
