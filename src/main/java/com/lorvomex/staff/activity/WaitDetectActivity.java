/*
 * Shows the pending detections that DetectListPresenter fetches, and opens the detection screen
 * for a tapped row. A row whose reportid CommonUtil.isTextNull accepts first has an offline report
 * created on the server, and the returned id is used. Otherwise the row's own reportid goes
 * straight through. Coming back from the detection screen with RESULT_OK fetches the list again.
 * onDetectListLoaded replaces detectList and the adapter together, so a tapped position indexes
 * the same row in detectList.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.WaitDetectAdapter;
import com.lorvomex.staff.bean.CreatReportBean;
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.callback.DetectListListener;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DetectListPresenter;
import com.lorvomex.staff.utils.ToastUtil;

import java.util.List;

/**
 * 待检测列表页
 */

public class WaitDetectActivity extends BaseActivity implements DetectListListener {

    @BindView(R.id.wait_detect_back_img)
    ImageView wait_detect_back_img;
    @BindView(R.id.wait_detect_list)
    ListView wait_detect_list;

    /**
     * Rows behind the current adapter. It is null until the first load with non-null data, and
     * taps are ignored until then.
     */
    private List<DetectListDataBean.DataBean> detectList;
    /**
     * Kept so onActivityResult can reload through the same presenter.
     */
    private DetectListPresenter loader;

    private void initViews() {
        wait_detect_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CommonUtil.exitActivity(WaitDetectActivity.this);
            }
        });

        // Built with this activity as its DetectListListener and the argument "0". The first fetch
        // starts here, and the rows arrive later through onDetectListLoaded.
        loader = new DetectListPresenter(this, "0");
        loader.fetchDetectList();

        wait_detect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int selectedIndex, long l) {
                if(detectList != null) {
                    // For example, a row with an empty reportid goes to createReport with its
                    // offlineapplicationid and orderid. A row that already has a reportid opens
                    // detection with it directly.
                    if(CommonUtil.isTextNull(detectList.get(selectedIndex).reportid)) {
                        createReport(detectList.get(selectedIndex).offlineapplicationid, detectList.get(selectedIndex).orderid);
                    } else {
                        openDetection(detectList.get(selectedIndex).reportid, detectList.get(selectedIndex).orderid);
                    }


                }
            }
        });
    }

    /**
     * Asks the server to create an offline report for the application. On success, the returned
     * reportid and the row's orderId open the detection screen. On failure, only a non-empty
     * message is shown, and nothing is retried.
     */
    private void createReport(String offlineapplicationid, final String orderId) {
        RetrofitClient.getInstance().getApiService()
                .createOfflineReport(offlineapplicationid)
                .compose(SchedulerTransformer.<CreatReportBean>create())
                .subscribe(new ResultObserver<CreatReportBean>() {
                    @Override
                    public void onSuccess(CreatReportBean creatReportBean) {
                        openDetection(creatReportBean.data.reportid, orderId);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        if(!CommonUtil.isTextNull(msg)) {
                            ToastUtil.showToast(WaitDetectActivity.this, msg);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Sends the report id as "offlinereportid", the order id as "orderid" and classType 1. It
     * waits under request code 0x111, the code onActivityResult checks before reloading.
     */
    private void openDetection(String offlineReportId, String orderId) {
        Intent intent = new Intent(this, DetectionCenterActivity.class);
        intent.putExtra("offlinereportid", offlineReportId);
        intent.putExtra("orderid", orderId);
        intent.putExtra("classType", 1);
        startActivityForResult(intent, 0x111);
        CommonUtil.skipActivity(this);
    }

    @Override
    public void onDetectListLoaded(DetectListDataBean data) {
        // A null list keeps the previous rows and adapter. Each non-null load builds a fresh
        // adapter.
        if (data.data != null) {
            detectList = data.data;
            WaitDetectAdapter adapter = new WaitDetectAdapter(this, data.data);
            wait_detect_list.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, so a cancelled detection does not trigger a reload.
        if(requestCode == 0x111 && resultCode == RESULT_OK) {
            loader.fetchDetectList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity binds the views inside setContentView, so initViews must come after it.
        setContentView(R.layout.wait_detect_activity);
        initViews();
    }
}
