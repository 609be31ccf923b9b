/*
 * Detection list response. Each DataBean is one row in WaitDetectActivity, which uses reportid to
 * choose between creating a report from offlineapplicationid and opening detection, passing
 * orderid either way.
 */
package com.lorvomex.staff.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待检测数据返回
 */
public class DetectListDataBean implements Serializable{

    public List<DataBean> data;

    public static class DataBean implements Serializable{

        public String offlineapplicationid;
        public String orderid;
        public String vin;
        public String carmodel;
        public String address;
        public String time;
        public String phone;
        public String updatedt;
        public String reportid;
        public String certpage;
        public String uploadimage;
    }
}
