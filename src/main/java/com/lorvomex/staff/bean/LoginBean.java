/*
 * Login response whose data holds the user's profile strings, from user type and ids to bank,
 * contract and contact fields. DataNullBean reuses this DataBean for its own data field.
 */
package com.lorvomex.staff.bean;

public class LoginBean {

    public DataBean data;

    public static class DataBean {
        public String usertype;
        public String username;
        public String mycarnum;
        public String myreportnum;
        public String image;
        public String userid;
        public String note;
        public String partnerid;
        public String bankname;
        public String cardno;
        public String contract;
        public String phone;
        public String usermark;
        public String detectorid;
        public String salesid;
        public String wechat;
    }
}
