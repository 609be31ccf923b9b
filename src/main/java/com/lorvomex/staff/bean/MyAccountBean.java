/*
 * The three price strings start as "0.00" and keep it unless set; lists pairs a name with a money
 * string.
 */
package com.lorvomex.staff.bean;

import java.util.List;

public class MyAccountBean {
    public int comm_id;
    public String user_id;
    public String price_sr = "0.00";
    public String price_dr = "0.00";
    public String price_kt = "0.00";
    public List<ListsBean> lists;

    public static class ListsBean {
        public String name;
        public String money;
    }
}
