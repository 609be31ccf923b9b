/*
 * Shows short toasts; showToast only forwards to show, so both behave the same.
 */
package com.lorvomex.staff.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The application context is used, so a toast shown just before finish() still
 * appears. A null text (a server reply without info) shows an empty toast.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        // The null check swaps in an empty string before makeText.
        Toast.makeText(context.getApplicationContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
