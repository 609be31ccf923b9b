/*
 * Applies per-activity window settings; a portrait flag of false leaves the requested orientation
 * untouched.
 */
package com.lorvomex.staff.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Window settings applied to every activity from BaseActivity.onCreate, before setContentView.
 */
public class ActivityConfigUtil {

    /**
     * @param portrait true locks the activity to portrait
     */
    public static void configure(Activity activity, boolean portrait) {
        if (portrait) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
