package com.lorvomex.staff.http;

import android.os.Environment;

/**
 * @类名：AppStorage
 * @描述：文件存储管理,默认存储根目录
 */
public class AppStorage {

    // 存储根目录
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/com.example/staff";
}
