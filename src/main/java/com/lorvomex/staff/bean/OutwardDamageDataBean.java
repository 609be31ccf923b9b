/*
 * A titled group of CheckBoxClickBean items, with checkResult starting as an empty string.
 */
package com.lorvomex.staff.bean;

import java.util.List;

public class OutwardDamageDataBean {
    public String titleName;
    public List<CheckBoxClickBean> mDatas;
    public String checkResult = "";
}
