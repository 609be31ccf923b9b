/*
 * Rejects clicks that arrive sooner than intervalMillis after the last accepted one, using a
 * single synchronized static check that every caller shares.
 */
package com.lorvomex.staff.utils;

/**
 * 按钮防抖动
 */
public class ClickThrottle {

    /**
     * Starts at 0, so the first check passes. Only accepted clicks move it, so taps every 300 ms
     * under the 500 ms default pass one in two.
     */
    private static long lastClickTime;

    /** 最小间隔时间(默认:500ms) */
    private static int intervalMillis = 500;

    /**
     * 设置两次点击之间的间隔时间
     *
     * @param intervalMillis 时间间隔(毫秒)
     */
    public static void setIntervalMillis(int intervalMillis) {
        ClickThrottle.intervalMillis = intervalMillis;
    }

    /**
     * 是否是连续点击
     *
     * @return true无效点击
     */
    public static synchronized boolean isRepeatClick() {
        boolean isRepeatClick = false;
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastClickTime;
        if (interval < intervalMillis) {
            isRepeatClick = true;
        } else {
            lastClickTime = currentTime;
        }
        return isRepeatClick;
    }
}
