/*
 * Serializable promotion data: a count, a join date and a list of records. Each record has a
 * creation date, staff, user and team ids, a promote_img string and an audit string.
 */
package com.lorvomex.staff.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionBean implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable{

        public int count;
        public String join_dt;
        public List<ListsBean> lists;

        public static class ListsBean implements Serializable{

            public String create_dt;
            public String staff_id;
            public String user_id;
            public String team_id;
            public String promote_img;
            public String audit;
        }
    }
}
