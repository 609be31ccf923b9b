/*
 * VIN parsing result. data repeats the vin and holds the parsed attributes as String fields under
 * short names.
 */
package com.lorvomex.staff.bean;

/**
 * vin码解析
 */
public class VinAnalyzeBean {

    public DataBean data;

    public static class DataBean {
        /**
         * vin is the only field here with a full name; the others keep their short names, and
         * every field is a String, so numeric values such as years arrive as text.
         */
        public String vin;
        public String rybh;
        public String cldm;
        public String cllx;
        public String cx;
        public String dws;
        public String zws;
        public String rylx;
        public String gl;
        public String zdjg;
        public String pp;
        public String cxi;
        public String cms;
        public String csxs;
        public String pl;
        public String nk;
        public String jb;
        public String pfbz;
        public String fdjxh;
        public String fdjgs;
        public String xsmc;
        public String cjmc;
        public String qdfs;
        public String vinnf;
        public String bsqlx;
        public String bsqms;
        public String scnf;
        public String ssyf;
        public String ssnf;
        public String tcnf;
        public String nlevelid;
    }
}
