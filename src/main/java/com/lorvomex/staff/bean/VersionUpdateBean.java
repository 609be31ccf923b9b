/*
 * Version info with separate Android and iOS blocks of identical String fields. versioncode and
 * is_forceupdate are text, so numeric or flag checks must parse them first.
 */
package com.lorvomex.staff.bean;

public class VersionUpdateBean {

    public AndroidBean android;
    public IosBean ios;

    public static class AndroidBean {
        public String versionname;
        public String versioncode;
        public String remark;
        public String system;
        public String is_forceupdate;
    }

    public static class IosBean {
        public String versionname;
        public String versioncode;
        public String remark;
        public String system;
        public String is_forceupdate;
    }
}
