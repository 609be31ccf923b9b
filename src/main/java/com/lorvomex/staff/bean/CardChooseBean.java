/*
 * Serializable record of partid, name, phone, weixin and an int position.
 */
package com.lorvomex.staff.bean;

import java.io.Serializable;

public class CardChooseBean implements Serializable {
    public String partid;
    public String name;
    public String phone;
    public String weixin;
    public int position;
}
