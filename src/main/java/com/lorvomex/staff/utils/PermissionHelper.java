/*
 * Wraps AndPermission's runtime permission request so that a grant reports true through
 * PermissionCallback, and a permanent denial leads the user to the app's system settings page.
 * Control loops: requestPermissions may call showSettingDialog, its positive button calls
 * openSetting, and returning from settings calls requestPermissions again with the same
 * permissions. The stored context is used for every request, while showSettingDialog builds its
 * dialog from the context passed to it.
 */
package com.lorvomex.staff.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lorvomex.staff.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class PermissionHelper {

    private Context context;
    /**
     * Invoked without a null check, so setCallback must run before a grant can arrive.
     */
    private PermissionCallback callback;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public interface PermissionCallback {
        void onResult(boolean result);
    }

    public void requestPermissions(final String[] permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Only a grant reaches the callback; a denial never calls onResult, so
                        // callers that wait for false get nothing.
                        callback.onResult(true);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // A denial the user can still be asked about again produces no dialog and
                        // no callback; only permissions the system will no longer prompt for lead
                        // to the settings dialog.
                        if (AndPermission.hasAlwaysDeniedPermission(context, data)) {
                            showSettingDialog(context, data);
                        }
                    }
                })
                .start();
    }

    public void openSetting(final String[] permissions) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // Re-requesting after the user returns is how a change made in settings is
                        // detected and passed on to the callback.
                        requestPermissions(permissions);
                    }
                })
                .start();
    }

    /**
     * The positive button runs openSetting, whose listener calls requestPermissions again. The
     * request, deny and dialog cycle repeats for as long as the user keeps choosing it.
     */
    public void showSettingDialog(Context context, final List<String> deniedList) {
        final List<String> deniedPermissionName = Permission.transformText(context, deniedList);
        // Readable permission names are joined one per line after the prompt text.
        String message = context.getResources().getString(R.string.please_open_permission_on_setting_str) + TextUtils.join("\n", deniedPermissionName);
        new AlertDialog.Builder(context, R.style.permissition_setting_dialog)
                .setCancelable(true)
                .setTitle(R.string.permission_setting_str)
                .setMessage(message)
                .setPositiveButton(R.string.setting_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is converted back to an array so openSetting can re-request
                        // exactly the permissions that were permanently denied.
                        openSetting(deniedList.toArray(new String[0]));
                    }
                })
                .setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
