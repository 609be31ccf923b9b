/*
 * Wraps the reportid that WaitDetectActivity reads after creating a report.
 */
package com.lorvomex.staff.bean;

/**
 * 创建离线认证报告
 */
public class CreatReportBean {

    public DataBean data;

    public static class DataBean {
        public String reportid;
    }
}
