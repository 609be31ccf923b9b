/*
 * Stores the logged-in user's profile in a single SharedPreferences file shared through a
 * process-wide singleton. saveLoginInfo writes every profile field from a LoginBean and sets the
 * login flag, clearLoginInfo resets the same keys, and the getters read them back. Every write
 * goes through putString or putBoolean, which commit synchronously.
 */
package com.lorvomex.staff.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvomex.staff.bean.LoginBean;

/**
 * 获取preferences中内容
 */
public class PreferencesHelper {

    /**
     * Created lazily with double-checked locking; the field is not volatile.
     */
    private static PreferencesHelper instance;
    /**
     * The constructor takes its file name from its parameter, so this field only matters when
     * callers pass it to getInstance.
     */
    public static String fileName = "userinfo";
    private SharedPreferences prefs;
    public Context context;

    @SuppressLint("WrongConstant")
    private PreferencesHelper(Context ctx, String fileName) {
        this.context = ctx;

        prefs = context.getSharedPreferences(fileName, Context.MODE_APPEND);
    }

    /**
     * Only the first call's context and fileName take effect; later calls return the existing
     * instance and ignore both arguments.
     */
    public static PreferencesHelper getInstance(Context context, String fileName) {
        if (instance == null) {
            synchronized (PreferencesHelper.class) {
                if (instance == null) {
                    instance = new PreferencesHelper(context, fileName);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        if (null == prefs) {
            // Returns null here rather than defValue, unlike the normal path.
            return null;
        }

        return prefs.getString(key, defValue);
    }


    /**
     * Writes empty strings instead of removing keys, so after logout getString returns "" rather
     * than the caller's default. The key set must stay identical to saveLoginInfo's or stale
     * fields survive logout.
     */
    public void clearLoginInfo(){
        putBoolean("sp_login_status", false);
        putString("sp_login_user_id", "");
        putString("sp_login_username", "");
        putString("sp_login_user_phone", "");

        putString("sp_login_user_type", "");
        putString("sp_login_user_detectorid", "");
        putString("sp_login_user_salesid", "");
        putString("sp_login_user_partnerid", "");

        putString("sp_login_user_contract", "");
        putString("sp_login_user_mycarnum", "");
        putString("sp_login_user_myreportnum", "");

        putString("sp_login_user_image", "");
        putString("sp_login_user_note", "");
        putString("sp_login_user_usermark", "");
        putString("sp_login_user_wechat", "");
        putString("sp_login_user_bankname", "");
        putString("sp_login_user_cardno", "");
    }

    /**
     * Each field is committed separately, giving one disk write per key.
     */
    public void saveLoginInfo(LoginBean bean){
        putBoolean("sp_login_status", true);
		putString("sp_login_user_id", bean.data.userid);
        putString("sp_login_username", bean.data.username);
        putString("sp_login_user_phone", bean.data.phone);

        putString("sp_login_user_type", bean.data.usertype);
        putString("sp_login_user_detectorid", bean.data.detectorid);
        putString("sp_login_user_salesid", bean.data.salesid);
        putString("sp_login_user_partnerid", bean.data.partnerid);

        putString("sp_login_user_contract", bean.data.contract);
        putString("sp_login_user_mycarnum", bean.data.mycarnum);
        putString("sp_login_user_myreportnum", bean.data.myreportnum);

        putString("sp_login_user_image", bean.data.image);
        putString("sp_login_user_note", bean.data.note);
        putString("sp_login_user_usermark", bean.data.usermark);
        putString("sp_login_user_wechat", bean.data.wechat);
        putString("sp_login_user_bankname", bean.data.bankname);
        putString("sp_login_user_cardno", bean.data.cardno);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (null == prefs) {
            // Returns false regardless of defValue when no preferences exist.
            return false;
        }

        return prefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        if (null == prefs) {
            return;
        }

        // commit() blocks until the value is written, so calling this on the main thread does file
        // I/O there.
        prefs.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        if (null == prefs) {
            return;
        }

        prefs.edit().putBoolean(key, value).commit();
    }

}
