/*
 * Checks a remote version record and shows an update prompt when that version is newer than the
 * installed app. checkUpdate requests the record through RetrofitClient with a fixed base URL,
 * applies SchedulerTransformer, and passes each result to handleResult; errors and completion are
 * ignored. handleResult compares the parsed version code with CommonUtil.getVersionCode and calls
 * showUpdateDialog only for a strictly higher value. That dialog's button hands the app's package
 * name to CommonUtil.openMarket.
 */
package com.lorvomex.staff.view;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.VersionUpdateBean;
import com.lorvomex.staff.http.HttpResult;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.LogUtil;

public class UpdateDialogHelper {

    private Context context;
    private Dialog dialog;

    public UpdateDialogHelper(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        RetrofitClient.getInstanceWithBaseUrl("http://www.host.example/")
                .getApiService()
                .getVersionUpdate()
                .compose(SchedulerTransformer.create())
                .subscribe(new Observer<HttpResult<VersionUpdateBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResult<VersionUpdateBean> httpResult) {
                        handleResult(httpResult);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void handleResult(HttpResult<VersionUpdateBean> result) {
        if (result == null) {
            return;
        } else {
            // Any status other than 0, or a missing result or android section, ends without a
            // dialog.
            if (result.status == 0) {
                if (result.result == null) {
                    return;
                }
                if (result.result.android == null) {
                    return;
                }

                // versioncode arrives as a string, and one that is not a decimal integer makes
                // Integer.valueOf throw NumberFormatException. Example: "12" against an installed
                // 11 shows the dialog, while 11 or lower does not.
                int versionCode = Integer.valueOf(result.result.android.versioncode);
                int cur = CommonUtil.getVersionCode(context);
                if (versionCode > cur) {
                    showUpdateDialog(result.result);
                }
            }
        }
    }

    public void showUpdateDialog(VersionUpdateBean bean) {
        View updateView = LayoutInflater.from(context).inflate(R.layout.update_layout, null);
        TextView yesTv = (TextView) updateView.findViewById(R.id.experiece_now_tv);
        TextView newVnTv = (TextView) updateView.findViewById(R.id.new_version_tv);
        // With versionname 2.3, the label reads the R.string.find_new_version_str text, a line
        // break, then V2.3.
        newVnTv.setText(context.getResources().getString(R.string.find_new_version_str) + "\nV" + bean.android.versionname);
        yesTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommonUtil.openMarket(context, context.getPackageName());
            }
        });

        // Each call builds a new Dialog and keeps it in the dialog field, replacing any earlier
        // reference.
        dialog = new Dialog(context, R.style.update_dialog_style);
        boolean canCancel = true;
        try {
            dialog.setContentView(updateView);
            // Only the exact string "1" makes the dialog ignore back presses and outside touches.
            // A null value throws here, so the catch logs it and the dialog is not shown.
            if (bean.android.is_forceupdate.equals("1")) {
                canCancel = false;
                dialog.setCancelable(false);
            } else {
                dialog.setCancelable(true);
            }
            dialog.setCanceledOnTouchOutside(canCancel);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setWindowAnimations(R.style.update_dialog_style);
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            LogUtil.e(DialogUtil.class, "nameOrHeadDialog(Context context, int who)", e);
        }
    }
}
