/*
 * Carries a single int field, drawableitem, and nothing else.
 */
package com.lorvomex.staff.bean;

public class CardBean {
    public int drawableitem;
}
