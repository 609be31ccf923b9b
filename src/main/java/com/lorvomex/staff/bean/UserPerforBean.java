/*
 * Two int point values plus performance entries, each a name with a count held as a String.
 */
package com.lorvomex.staff.bean;

import java.util.List;

public class UserPerforBean {

    public int qualipointbig;
    public int qualipointsmall;
    public List<PerformanceBean> performance;

    public static class PerformanceBean {
        /**
         * count : 2041
         * name : fdjzy
         */
        public String count;
        public String name;
    }
}
