/*
 * Groups PromotionBean record entries under a month string in an ArrayList.
 */
package com.lorvomex.staff.bean;

import java.util.ArrayList;

public class PromotionRecordResultBean {

    public String month;
    public ArrayList<PromotionBean.DataBean.ListsBean> lists;
}
