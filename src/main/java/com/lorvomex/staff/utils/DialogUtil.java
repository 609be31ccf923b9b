/*
 * Shows a full-width dialog built from a caller's view, anchored at the bottom or centred as an
 * update prompt. The latest dialog is kept in a static field so dismissDialog can close it. Each
 * show call replaces that reference, so dismissDialog reaches only the most recently shown dialog,
 * and the field holds its Context until the next show.
 */
package com.lorvomex.staff.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.lorvomex.staff.R;

public class DialogUtil {
    private static Dialog dialog;

    public static void dismissDialog(){
        // Does nothing before the first show or when the current dialog is already hidden.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public static void showDialog(Context context, View view) {
        dialog = new Dialog(context, R.style.set_dialog_style);

        try {
            dialog.setCancelable(true);
            dialog.setContentView(view);

            dialog.setCanceledOnTouchOutside(true);
            // Window attributes are read after setContentView, changed and reapplied, so the
            // dialog spans the screen width and sizes its height to the content.
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setWindowAnimations(R.style.set_dialog_style);
            lp.gravity = Gravity.BOTTOM;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            LogUtil.e(DialogUtil.class, "nameOrHeadDialog(Context context, int who)", e);
        }
    }

    public static void showUpdateDialog(Context context, View view, boolean isCancelAble) {
        dialog = new Dialog(context, R.style.update_dialog_style);

        try {
            dialog.setContentView(view);

            // isCancelAble controls both the back key and touches outside. With false the dialog
            // stays up until code dismisses it.
            if(isCancelAble) {
                dialog.setCancelable(true);
            }else {
                dialog.setCancelable(false);
            }

            dialog.setCanceledOnTouchOutside(isCancelAble);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setWindowAnimations(R.style.update_dialog_style);
            lp.gravity = Gravity.CENTER;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            LogUtil.e(DialogUtil.class, "nameOrHeadDialog(Context context, int who)", e);
        }
    }
}
