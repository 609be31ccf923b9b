/*
 * One month's group of bill entries. Each entry carries ids, order name, dates, price as a String,
 * vin, and int order_type and audit codes.
 */
package com.lorvomex.staff.bean;

import java.util.List;

public class IncomeDetailBean {
    public String month;
    public List<ListBean> list;
    public static class ListBean{
        public int bill_id;
        public String user_id;
        public String order_name;
        public String create_dt;
        public String update_dt;
        public String price;
        public String account_id;
        public String vin;
        public int order_type;
        public String yborderid;
        public int audit;
    }
}
