/*
 * Response with two lists: addresses, each with addressid and address, and staff, each with
 * testerid, name, phone and workpalceid.
 */
package com.lorvomex.staff.bean;

import java.util.List;

/**
 * 地址与测试员信息
 */
public class DetectDataBean {

    public DataBean data;

    public static class DataBean {
        public List<AddresslistBean> addresslist;
        public List<StafflistBean> stafflist;

        public static class AddresslistBean {
            public String addressid;
            public String address;
        }

        public static class StafflistBean {
            public String testerid;
            public String name;
            public String phone;
            public String workpalceid;
        }
    }
}
