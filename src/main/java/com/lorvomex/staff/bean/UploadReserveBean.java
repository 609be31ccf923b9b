/*
 * Reservation response carrying only the order_id inside data.
 */
package com.lorvomex.staff.bean;

/**
 * 预定认证
 */
public class UploadReserveBean {

    public DataBean data;

    public static class DataBean {
        public String order_id;
    }
}
