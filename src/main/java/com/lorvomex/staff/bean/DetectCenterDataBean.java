/*
 * Holds the detection page's data in a single DataBean. Its fields cover vehicle identity,
 * colours, registration and usage details, a long run of inspection result fields, counts, image
 * and video references and a comment. Every field is a String, including dates, mileage and
 * prices, so any parsing or units are up to the code that reads them. Both classes implement
 * Serializable, so the object can be put in an Intent or Bundle as one extra.
 */
package com.lorvomex.staff.bean;

import java.io.Serializable;

/**
 * 检测页请求数据
 */
public class DetectCenterDataBean implements Serializable{

    public DataBean data;

    public static class DataBean implements Serializable{

        /**
         * Same name as the field on DetectListDataBean rows, which WaitDetectActivity sends when
         * it creates a report.
         */
        public String offlineapplicationid;
        public String reportid;
        public String bodycolor;
        public String interiorcolor;
        public String vin;
        public String licenseplate;
        public String vehiclemodel;
        public String fueltype;
        public String drivingmode;
        public String transmissionmode;
        public String displacement;
        public String useproperty;
        public String mileage;
        public String limiteddt;
        public String registerdt;
        public String guideprice;
        public String airsystem;
        /**
         * Flag-like fields such as this one are text rather than boolean, so check them by
         * comparing strings.
         */
        public String is_newcar;
        public String dt;
        public String cd;
        public String zx1;
        public String zx2;
        public String zx3;
        public String qd1;
        public String qd2;
        public String qd3;
        public String yqg;
        public String wxg;
        public String xg1;
        public String xg2;
        public String xg3;
        public String zd1;
        public String zd2;
        public String zd3;
        public String fdj1;
        public String fdj2;
        public String fdj3;
        public String dqsb1;
        public String dqsb2;
        public String dqsb3;
        public String zkt;
        public String ybt;
        public String yqm;
        public String yqmns;
        public String zqm;
        public String zqmns;
        public String yqyzb;
        public String zqyzb;
        public String hdfbl;
        public String qdfbl;
        public String hbxg;
        public String hdgt;
        public String zcqb;
        public String ycqb;
        public String accidentcar;
        public String watercar;
        public String firecar;
        public String level;
        public String comment;
        public String updatedt;
        public String manufacturer;
        public String passenger;
        public String vehicletype;
        public String vehiclename;
        public String outcount;
        public String incount;
        public String garagecount;
        public String basecount;
        public String yhm;
        public String zhm;
        public String yhmns;
        public String zhmns;
        /**
         * The image fields, certpage and carvideo hold strings, not image or video bytes.
         */
        public String imageofcar;
        public String imagedashboard;
        public String imageinwork;
        public String imageobd;
        public String imagevin;
        public String temperatureimage;
        public String certpage;
        public String carvideo;
        public String qbxg;
        public String fxp;
        public String dp;
        public String yhyzb;
        public String zhyzb;
        public String yhpzy;
        public String zhpzy;
        public String fjszy;
        public String zjszy;
        public String yazns;
        public String zazns;
        public String ggss;
        public String other;
    }
}
