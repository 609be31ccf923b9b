/*
 * Question record: id, title, content, two date strings, an int show, and isClick starting false.
 */
package com.lorvomex.staff.bean;

public class CommonQuestionBean {
    public int id;
    public String title;
    public String content;
    public String create_dt;
    public String update_dt;
    public int show;
    public boolean isClick = false;
}
