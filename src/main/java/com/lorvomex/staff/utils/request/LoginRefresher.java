/*
 * Reloads the logged-in staff member's details from the server, using the user id and phone saved
 * in preferences, then replaces the stored login info with the response. setRefreshCallback has to
 * be called before a successful response arrives, because onSuccess reports through that callback.
 * Failures only show the server's message.
 */
package com.lorvomex.staff.utils.request;

import android.content.Context;

import com.lorvomex.staff.bean.LoginBean;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;

public class LoginRefresher {

    private Context                 context;
    private RefreshCallback         callback;

    public LoginRefresher(Context context) {
        this.context = context;
    }

    public void refreshLoginInfo(){

        // Both values are read at call time and default to empty strings when nothing is saved.
        RetrofitClient.getInstance().getApiService().getStaffInfo(PreferencesHelper.getInstance(context,PreferencesHelper.fileName).getString("sp_login_user_id",""),
                PreferencesHelper.getInstance(context,PreferencesHelper.fileName).getString("sp_login_user_phone",""))
                .compose(SchedulerTransformer.<LoginBean>create())
                .subscribe(new ResultObserver<LoginBean>() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(LoginBean bean) {
                        PreferencesHelper helper = PreferencesHelper.getInstance(context,PreferencesHelper.fileName);
                        // The stored login is cleared and then rewritten from the response; only
                        // after that does the callback get true.
                        helper.clearLoginInfo();
                        helper.saveLoginInfo(bean);
                        callback.onRefreshed(true);
                    }

                    @Override
                    public void onFailure(String errorMsg, Throwable error) {
                        //将远程接口返回的错误信息提示出来
                        if (!CommonUtil.isTextNull(errorMsg)) {
                            ToastUtil.showToast(context, errorMsg);
                        }
                    }
                });

    }

    public void setRefreshCallback(RefreshCallback callback){
        this.callback = callback;
    }

    /**
     * Implemented by the caller to learn when refreshed login data has been saved; this class only
     * ever passes true.
     */
    public interface RefreshCallback{
        void onRefreshed(boolean isSuccess);
    }

}
