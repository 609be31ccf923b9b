/*
 * Shows a staff member's join date and weekly promotion count and lets them pick a screenshot and
 * upload it. onCreate builds the TakePhoto proxy first. initViews then passes that proxy to
 * TakePhotoUtil and requests promotion data from getPromotion. After a pick, takeSuccess finds the
 * chosen file by its base name in AppStorage.ROOT_DIR, shows it and stores its path in
 * screenshotPath, which the upload and delete buttons read or reset. A permission check that
 * TakePhoto has to wait on is kept in invokeParam until onRequestPermissionsResult hands it back.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.callback.BooleanListener;
import com.lorvomex.staff.bean.PromotionBean;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.http.AppStorage;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.utils.DateUtil;
import com.lorvomex.staff.utils.TakePhotoUtil;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.ImageUtil;
import com.lorvomex.staff.utils.request.ImageUploader;
import com.lorvomex.staff.view.MyProvider;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/*
 * 积极推广页面
 */
public class ActivePromotionActivity extends BaseActivity implements View.OnClickListener, BooleanListener, TakePhoto.TakeResultListener, InvokeListener
{
	@BindView(R.id.active_back_img)
	ImageView active_back_img;
	
	@BindView(R.id.active_record_tv)
	TextView active_record_tv;
	
	@BindView(R.id.active_screen_layout)
	RelativeLayout active_screen_layout;
	
	@BindView(R.id.active_screen_img)
	ImageView active_screen_img;
	
	@BindView(R.id.active_screen_bt)
	ImageView active_screen_bt;
	
	@BindView(R.id.active_screen_delete_bt)
	ImageView active_screen_delete_bt;
	
	@BindView(R.id.check_in_time_tv)
	TextView check_in_time_tv;
	
	@BindView(R.id.promotion_time_tv)
	TextView promotion_time_tv;
	
	@BindView(R.id.active_upload_tv)
	TextView active_upload_tv;
	
	/**
	 * Null until getPromotion succeeds, so opening the record list before then passes a null
	 * extra.
	 */
	private PromotionBean promotionBean;
	
	//拍照
	private TakePhotoUtil takePhotoUtil; 
	private TakePhoto takePhoto; 
	/**
	 * Holds the call that TakePhoto paused while waiting on a permission, so
	 * onRequestPermissionsResult can hand it back.
	 */
	private InvokeParam invokeParam;  
	
	private ImageUploader imageUploader;
	
	/**
	 * Empty means no screenshot is chosen. Only takeSuccess sets it and only the delete button
	 * clears it, and the upload button will not send while it is empty.
	 */
	private String screenshotPath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		getTakePhoto().onCreate(savedInstanceState); //(doSomething with "Select/Upload photo", put it before super.onCreate stmt.)
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.active_promotion_layout);

		initViews();
	}
	
	private void initViews()
	{
		//截图临时文件
		CommonUtil.deleteCachedFile("screenshot_photo");
		CommonUtil.setImageViewSize(this, active_screen_img);
		CommonUtil.setLayoutSize(this, active_screen_layout);
		
		// takePhoto was already set by getTakePhoto in onCreate, so initViews must run after that
		// call or TakePhotoUtil would receive null.
		takePhotoUtil = new TakePhotoUtil(this, takePhoto);
		
		active_back_img.setOnClickListener(this);
		active_record_tv.setOnClickListener(this);
		active_screen_bt.setOnClickListener(this);
		active_screen_delete_bt.setOnClickListener(this);
		active_upload_tv.setOnClickListener(this);
		
		imageUploader = new ImageUploader(this);
		
		loadPromotion();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.active_back_img: //返回
				finish();
				CommonUtil.exitActivity(ActivePromotionActivity.this);
				break;

			case R.id.active_record_tv: //积极推广记录
				Intent intent = new Intent(ActivePromotionActivity.this, PromotionRecordListActivity.class);
				intent.putExtra("PromotionBean", promotionBean);
				startActivity(intent);
				CommonUtil.skipActivity(ActivePromotionActivity.this);
				break;

			case R.id.active_screen_bt: // 选择朋友圈截图
				// The base name "screenshot_photo" must match the name takeSuccess looks for and
				// the name deleteCachedFile removes.
				takePhotoUtil.init("screenshot_photo", true, false);
				break;

			case R.id.active_screen_delete_bt: // 删除朋友圈截图
				active_screen_img.setImageResource(R.drawable.active_screen_img);
                active_screen_bt.setVisibility(View.VISIBLE);
                active_screen_delete_bt.setVisibility(View.GONE);

                screenshotPath = "";
				
				CommonUtil.deleteCachedFile("screenshot_photo");
				break;
				
			case R.id.active_upload_tv: //上传截图
				{
						//验证
					if (CommonUtil.isTextNull(screenshotPath)) {
						ToastUtil.showToast(this, getResources().getString(R.string.please_choose_frend_screenshot_str));
						return;
					}
					// Only the local path and the "promote_img" tag carry values; the other three
					// arguments are passed as empty strings.
					imageUploader.uploadImage(screenshotPath, "promote_img", "", "", "");
				}
				break;

			default:
				break;
		}
	}
	
	//获取积极推广信息
	private void loadPromotion()
	{
		String staff_id = PreferencesHelper.getInstance(ActivePromotionActivity.this, PreferencesHelper.fileName).getString("sp_login_user_id", "");
		
		RetrofitClient.getInstance().getApiService().getPromotion(staff_id).compose(SchedulerTransformer.create())
		.subscribe(new ResultObserver<PromotionBean>() {
			@Override
			public void onSuccess(PromotionBean resultData) {
				promotionBean = resultData;
				
				Date startTime = null;
				try {
					// Any parse error is printed and swallowed, which leaves startTime null.
					startTime = DateUtil.ConverToDate2(resultData.data.join_dt);
				} catch (Exception e) {
					e.printStackTrace();
				}  

				// Without a readable join date the entry time keeps its layout text.
				if (startTime != null) {
					Calendar cd = Calendar.getInstance(); 
				    cd.setTime(startTime); 
				    int year = cd.get(Calendar.YEAR);//年 
				    // Calendar.MONTH counts from 0, so a March join date gives 2 and is shown as
				    // 3. Neither month nor day is zero-padded, so day 5 prints as 5, not 05.
				    int month = cd.get(Calendar.MONTH) + 1;//月   注：月份加一 
				    int day = cd.get(Calendar.DAY_OF_MONTH);//日 

					check_in_time_tv.setText(getResources().getString(R.string.entering_time_str) + "  " + year + "." + month + "." + day);
				}
				// The count is shown against a fixed 52, so a count of 7 reads "7/52 周". Unlike
				// the join date, this line is set on every success.
				promotion_time_tv.setText(getResources().getString(R.string.promotion_time_str) + "  " + resultData.data.count + "/52 周");

			}
			@Override
			public void onFailure(String errorMsg, Throwable throwable) {  
				// An empty failure message shows nothing, and the texts from the layout stay in
				// place.
				if (!CommonUtil.isTextNull(errorMsg)) {
					ToastUtil.showToast(ActivePromotionActivity.this, errorMsg);
				}
			}
			@Override
			public void onFinish() {
				
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// TakePhoto writes its own state into outState so that getTakePhoto().onCreate in onCreate
		// can restore it.
		getTakePhoto().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	public TakePhoto getTakePhoto() 
	{
		if (takePhoto == null) {
			// The proxy passes TakePhoto's permission checks to invoke. This activity serves as
			// both the context and the result listener.
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));  //通过TakePhotoInvocationHandler代理TakePhoto
		}

		return takePhoto;
	}

	@Override  //TakeResultListener
	public void takeSuccess(TResult result) 
	{
		DialogUtil.dismissDialog();

		// The result object is not read. The picked image is found by scanning this directory for
		// a file whose base name is screenshot_photo, and the first match is used.
		File storeDirectory = new File(AppStorage.ROOT_DIR);
        if (!storeDirectory.exists()) {
            storeDirectory.mkdirs();
        }

        if (storeDirectory.isDirectory()) {
            File[] files = storeDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0，默认内容提供器形式暴露
                    imageUri = MyProvider.getUriForFile(ActivePromotionActivity.this, getPackageName() + ".view.fileprovider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                String filePath = imageUri.getPath();
                // The path kept is the plain file path, which replaces the one taken from imageUri
                // on either API level.
                filePath = Uri.fromFile(file).getPath();

                if (CommonUtil.getFileNameWithoutExtension(filePath).equals("screenshot_photo")) {
                    ImageUtil.loadImageWithoutCache(ActivePromotionActivity.this, filePath, active_screen_img);

					active_screen_bt.setVisibility(View.GONE);
					active_screen_delete_bt.setVisibility(View.VISIBLE);
					screenshotPath = filePath;

					break;
                }
            }
        }
	}

	@Override
	public void takeFail(TResult result, String msg) 
	{
		//拍照失败
	}

	@Override
	public void takeCancel() 
	{
		//取消拍照
	}

	@Override
	public void cropResult(String cropImagePath) 
	{

	}

	@Override  //InvokeListener
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) 
	{
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod()); //判断权限

		// Only a WAIT answer is stored; any other type is simply returned to TakePhoto.
		if(PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}

		return type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// Forwarded to TakePhoto before the base class, so camera and gallery results reach it.
		getTakePhoto().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes in the invokeParam stored by invoke, so TakePhoto can carry on with or drop the
		// paused call based on the permission outcome.
		PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
	}  

	@Override //BooleanListener
	public void onToggle(boolean value) 
	{
		// Only true closes the screen; false leaves it open.
		if (value) {
			finish();
			CommonUtil.exitActivity(ActivePromotionActivity.this);
		}
	}
}
