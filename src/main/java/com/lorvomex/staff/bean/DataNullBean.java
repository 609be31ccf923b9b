/*
 * Its data field is typed LoginBean.DataBean; the nested DataBean here has no fields.
 */
package com.lorvomex.staff.bean;

public class DataNullBean {
    public LoginBean.DataBean data;
    public static class DataBean {
    }
}
