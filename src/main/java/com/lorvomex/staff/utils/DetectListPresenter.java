/*
 * Loads the offline detection list for the logged-in user and the type given at construction, then
 * hands the result to the hosting screen. The request runs through RetrofitClient's API service
 * with SchedulerTransformer applied. ResultObserver routes success to the listener and failures to
 * a toast.
 */
package com.lorvomex.staff.utils;

import android.content.Context;

import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.callback.DetectListListener;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;

public class DetectListPresenter {

    /**上下文对象*/
    private Context context;

    private DetectListListener view;

    private String type;

    public DetectListPresenter(Context context, String type) {
        // The context must itself implement DetectListListener, or this cast throws
        // ClassCastException at construction.
        this.view = (DetectListListener) context;
        this.context = context;
        this.type = type;
    }

    /**
     * 获取检测列表
     */
    public void fetchDetectList(){
        // An empty user id is sent when no login id is stored.
        String userId = PreferencesHelper.getInstance(context, PreferencesHelper.fileName).getString("sp_login_user_id", "");

        RetrofitClient.getInstance().getApiService()
                .getOfflineApplications(userId, type)
                .compose(SchedulerTransformer.<DetectListDataBean>create())
                .subscribe(new ResultObserver<DetectListDataBean>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(DetectListDataBean data) {
                        view.onDetectListLoaded(data);
                    }

                    @Override
                    public void onFailure(String error, Throwable e) {
                        // Failures whose message CommonUtil.isTextNull flags show no toast.
                        if(!CommonUtil.isTextNull(error)){
                            ToastUtil.showToast(context, error);
                        }
                    }
                });
    }
}
