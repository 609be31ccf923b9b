/*
 * Hub screen for one offline detection report. It fetches per-module counts for the report id
 * passed in the launching intent and shows each as done over a fixed total. Tapping a module opens
 * its detail screen with the loaded data, the order id and classType; taps are ignored until the
 * first load succeeds, because detectData gates them. When a module screen returns RESULT_OK the
 * counts are fetched again. When the suggestion screen returns RESULT_OK, this screen passes
 * RESULT_OK to its own caller and closes.
 */
package com.lorvomex.staff.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.MyScrollView;

/**
 * 检测中心
 */

public class DetectionCenterActivity extends BaseActivity implements View.OnClickListener
{
    @BindView(R.id.detection_center_back_img)
    ImageView detection_center_back_img;

    @BindView(R.id.detection_center_scroll)
    MyScrollView detection_center_scroll;

    @BindView(R.id.basic_info_layout)
    RelativeLayout basic_info_layout;

    @BindView(R.id.basic_info_number_tv)
    TextView basic_info_number_tv;


    @BindView(R.id.outward_damage_layout)
    RelativeLayout outward_damage_layout;

    @BindView(R.id.outward_damage_number_tv)
    TextView outward_damage_number_tv;


    @BindView(R.id.interior_damage_layout)
    RelativeLayout interior_damage_layout;

    @BindView(R.id.interior_damage_number_tv)
    TextView interior_damage_number_tv;


    @BindView(R.id.skeleton_damage_layout)
    RelativeLayout skeleton_damage_layout;

    @BindView(R.id.skeleton_damage_number_tv)
    TextView skeleton_damage_number_tv;


    @BindView(R.id.car_photo_layout)
    RelativeLayout car_photo_layout;

    @BindView(R.id.engine_video_layout)
    RelativeLayout engine_video_layout;

    @BindView(R.id.detect_opinion_layout)
    RelativeLayout detect_opinion_layout;

    /**
     * Read from the launching intent; CompleteDetectActivity, for example, sends offlinereportid
     * and classType 2 but no orderid, so orderId can be null.
     */
    private String reportId;
    private String orderId;
    /**
     * Defaults to 0 when the caller sets no classType; forwarded unchanged to every module screen.
     */
    private int classType;

    /**
     * Null until a load returns data; both the suggestion case in onClick and openDetailActivity
     * return early while it is null.
     */
    private DetectCenterDataBean.DataBean detectData;

    private void initListeners()
    {
        //返回关闭当前页
        detection_center_back_img.setOnClickListener(this);
        detection_center_scroll.setIsCanZoom(false);
        //基本信息
        basic_info_layout.setOnClickListener(this);
        //外部伤
        outward_damage_layout.setOnClickListener(this);
        //内部件
        interior_damage_layout.setOnClickListener(this);
        //四柱
        skeleton_damage_layout.setOnClickListener(this);
        //车辆实图
        car_photo_layout.setOnClickListener(this);
        //发动机
        engine_video_layout.setOnClickListener(this);
        //检测建议
        detect_opinion_layout.setOnClickListener(this);
    }

    /**
     * 显示各个模块数量
     *
     * @param data 检测中心模块数据
     */
    private void showDetectCounts(final DetectCenterDataBean.DataBean data)
    {
        //防止过早点击
        detectData = data;
        //基本信息数量
        basic_info_number_tv.setText("(" + data.basecount + "/20)");
        //外部伤数量
        outward_damage_number_tv.setText("(" + data.outcount + "/17)");
        //内部伤数量
        interior_damage_number_tv.setText("(" + data.incount + "/16)");
        //车架四柱数量
        skeleton_damage_number_tv.setText("(" + data.garagecount + "/15)");
        //判断是否是新车，true需要隐藏外部，内部，四柱
        if (data.is_newcar.equals("1"))
        {
            //隐藏外部伤
            outward_damage_layout.setVisibility(View.GONE);
            //隐藏内部伤
            interior_damage_layout.setVisibility(View.GONE);
            //隐藏四柱
            skeleton_damage_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Set only by the module cases that break out of the switch; every other case returns
        // before it would be read.
        Class target;
        switch (view.getId())
        {
            case R.id.detection_center_back_img:
                finish();
                CommonUtil.exitActivity(this);
                // Returns so the back tap does not fall through to openDetailActivity.
                return;

            case R.id.basic_info_layout:
                target = BasicInfoActivity.class;
                break;

            case R.id.outward_damage_layout:
                target = OutwardDamageActivity.class;
                break;

            case R.id.interior_damage_layout:
                target = InteriorDamageActivity.class;
                break;

            case R.id.skeleton_damage_layout:
                target = SkeletonDamageActivity.class;
                break;

            case R.id.car_photo_layout:
                target = CarPhotoActivity.class;
                break;

            case R.id.engine_video_layout:
                target = ShootingVideoActivity.class;
                break;

            case R.id.detect_opinion_layout:
                // The suggestion screen also needs the loaded data, so taps before the first load
                // do nothing.
                if (detectData == null)
                {
                    return;
                }
                target = DetectionSuggestActivity.class;
                // Launched with request code 0x110 rather than 0x100, so onActivityResult closes
                // this screen after a submitted suggestion instead of just reloading.
                Intent intent = new Intent(DetectionCenterActivity.this, target);
                intent.putExtra("dataBean", detectData);
                intent.putExtra("orderid", orderId);
                intent.putExtra("classType", classType);
                //加载检测建议页面
                startActivityForResult(intent, 0x110);
                CommonUtil.skipActivity(DetectionCenterActivity.this);
                return;

            default:
                // Taps on any other view are ignored.
                return;
        }

        //不是检测建议就调用
        openDetailActivity(target);
    }

    /**
     * 不是检测建议就调用
     *
     * @param target 点击列表跳转页
     */
    private void openDetailActivity(Class target)
    {
        // Guards against taps before the first load, since each module screen receives detectData
        // as its dataBean extra.
        if (detectData == null)
        {
            //检测数据尚未加载
            return;
        }
        Intent intent = new Intent(DetectionCenterActivity.this, target);
        intent.putExtra("dataBean", detectData);
        intent.putExtra("orderid", orderId);
        intent.putExtra("classType", classType);
        // Request code 0x100 makes a RESULT_OK from any module screen reload the counts.
        startActivityForResult(intent, 0x100);
        CommonUtil.skipActivity(DetectionCenterActivity.this);
    }

    /**
     * 请求，获取检测中心模块数据
     */
    private void loadDetectData()
    {
        // Uses the default RetrofitClient instance and asks for the offline report with reportId.
        RetrofitClient.getInstance().getApiService()
                .getOfflineReport(reportId)
                .compose(SchedulerTransformer.<DetectCenterDataBean>create())
                .subscribe(new ResultObserver<DetectCenterDataBean>()
                {
                    @Override
                    public void onSuccess(DetectCenterDataBean respond)
                    {
                        // Responses without data change nothing, so the counts and detectData keep
                        // their previous values.
                        if (respond.data != null)
                        {
                            // Each count is shown against a fixed total, so a basecount of 12
                            // becomes "(12/20)". If is_newcar is "1", the outward, interior and
                            // skeleton modules are hidden.
                            showDetectCounts(respond.data);
                        }
                    }

                    @Override
                    public void onFailure(String msg, Throwable e)
                    {
                        // Failures with an empty message show nothing.
                        if (!CommonUtil.isTextNull(msg))
                        {
                            ToastUtil.showToast(DetectionCenterActivity.this, msg);
                        }
                    }

                    @Override
                    public void onFinish() { }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Module screens other than the suggestion screen return here; a RESULT_OK means their
        // data changed, so the counts are refetched.
        if (requestCode == 0x100 && resultCode == Activity.RESULT_OK)
        {
            //除了检测建议模块，有数据发生改变就刷新一次
            if (!CommonUtil.isTextNull(reportId))
            {
                loadDetectData();
            }
        }
        else if (requestCode == 0x110 && resultCode == Activity.RESULT_OK)
        {
            //检测建议确认提交，关闭所有页面模块
            setResult(Activity.RESULT_OK);
            finish();
            CommonUtil.exitActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detection_center_activity);

        Intent intent = getIntent();
        // Missing string extras read as null, and a missing classType as 0.
        reportId = intent.getStringExtra("offlinereportid");
        orderId = intent.getStringExtra("orderid");
        classType = intent.getIntExtra("classType", 0);
        initListeners();
        // Without a report id nothing is fetched, so detectData stays null and all module taps
        // stay inert.
        if (!CommonUtil.isTextNull(reportId))
        {
            loadDetectData();
        }
    }
}
