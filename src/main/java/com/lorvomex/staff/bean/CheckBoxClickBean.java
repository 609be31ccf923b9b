/*
 * Checkbox label with a checked flag starting false and position starting at -1.
 */
package com.lorvomex.staff.bean;

/**
 * 复选框对应bean
 */
public class CheckBoxClickBean {
    public String checkBoxName;
    public boolean isCheck = false;
    public int position = -1;
}
