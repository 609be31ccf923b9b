// Stand-in for the app's backend: the in-memory state and what each endpoint answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    /** One answer: status 0 is success; result is serialised as the bean reads it. */
    static final class Reply {
        final int status;
        final String info;
        final Object result;

        Reply(int status, String info, Object result) {
            this.status = status;
            this.info = info;
            this.result = result;
        }
    }

    /** The file part of a multipart request. */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    static final String[] BASE_KEYS = {"vin", "licenseplate", "guideprice", "registerdt", "limiteddt",
            "manufacturer", "vehiclename", "vehiclemodel", "level", "mileage", "displacement", "vehicletype",
            "passenger", "bodycolor", "interiorcolor", "transmissionmode", "drivingmode", "useproperty",
            "airsystem", "fueltype"};
    static final String[] OUT_KEYS = {"qbxg", "yqg", "qdfbl", "zqyzb", "zqm", "zcqb", "zhm", "zhyzb", "cd",
            "hdfbl", "wxg", "hbxg", "yhyzb", "yhm", "ycqb", "yqm", "yqyzb"};
    static final String[] IN_KEYS = {"zjszy", "fjszy", "zhpzy", "yhpzy", "dp", "ybt", "zkt", "fxp", "hdgt",
            "dt", "zqmns", "zhmns", "yqmns", "yhmns", "zazns", "yazns"};
    static final String[] GARAGE_KEYS = {"fdj1", "fdj2", "fdj3", "qd2", "qd3", "xg2", "xg3", "zx2", "zx3",
            "zd1", "zd2", "zd3", "dqsb1", "dqsb2", "dqsb3"};
    static final String[] GIANT_KEYS = {"accidentcar", "watercar", "firecar"};
    /** Every field of DetectCenterDataBean.DataBean. */
    static final String[] REPORT_FIELDS = {"offlineapplicationid", "reportid", "bodycolor", "interiorcolor",
            "vin", "licenseplate", "vehiclemodel", "fueltype", "drivingmode", "transmissionmode", "displacement",
            "useproperty", "mileage", "limiteddt", "registerdt", "guideprice", "airsystem", "is_newcar", "dt", "cd",
            "zx1", "zx2", "zx3", "qd1", "qd2", "qd3", "yqg", "wxg", "xg1", "xg2", "xg3", "zd1", "zd2", "zd3",
            "fdj1", "fdj2", "fdj3", "dqsb1", "dqsb2", "dqsb3", "zkt", "ybt", "yqm", "yqmns", "zqm", "zqmns",
            "yqyzb", "zqyzb", "hdfbl", "qdfbl", "hbxg", "hdgt", "zcqb", "ycqb", "accidentcar", "watercar",
            "firecar", "level", "comment", "updatedt", "manufacturer", "passenger", "vehicletype", "vehiclename",
            "outcount", "incount", "garagecount", "basecount", "yhm", "zhm", "yhmns", "zhmns", "imageofcar",
            "imagedashboard", "imageinwork", "imageobd", "imagevin", "temperatureimage", "certpage", "carvideo",
            "qbxg", "fxp", "dp", "yhyzb", "zhyzb", "yhpzy", "zhpzy", "fjszy", "zjszy", "yazns", "zazns", "ggss",
            "other"};
    /** Upload type -> report field it sets. */
    static final Map<String, String> REPORT_UPLOADS = new HashMap<String, String>();
    static {
        REPORT_UPLOADS.put("reportcar", "imageofcar");
        REPORT_UPLOADS.put("reportwork", "imageinwork");
        REPORT_UPLOADS.put("reportvin", "imagevin");
        REPORT_UPLOADS.put("reportdashboard", "imagedashboard");
        REPORT_UPLOADS.put("video", "carvideo");
        REPORT_UPLOADS.put("temperature", "temperatureimage");
        REPORT_UPLOADS.put("cert_page", "certpage");
    }
    private static final String[] STAFF_OUT = {"userid", "username", "phone", "usertype", "detectorid", "salesid",
            "partnerid", "contract", "image", "note", "usermark", "wechat", "bankname", "cardno"};
    private static final String YEAR_CHARS = "ABCDEFGHJKLMNPRSTVWXY";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private final File uploadDir;
    private final SecureRandom random = new SecureRandom();
    private final BigDecimal commission;
    private final List<Map<String, String>> staff = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> applications = new ArrayList<Map<String, String>>();
    private final Map<String, Map<String, String>> reports = new LinkedHashMap<String, Map<String, String>>();
    private final List<Map<String, String>> promotions = new ArrayList<Map<String, String>>();
    private final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> insuranceQueries = new ArrayList<Map<String, String>>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final JsonArray addresses;
    private final JsonArray inspectors;
    private final JsonArray questions;
    private final JsonObject version;
    private final JsonObject wmi;
    /** First 8 VIN characters (maker + vehicle descriptor) -> [model, displacement, guide price]. */
    private final JsonObject models;
    private int nextApplicationId = 1001;
    private int nextReportId = 5001;
    private int nextBillId = 90001;
    private int uploadSeq = 0;

    Store(JsonObject seed, File uploadDir) {
        this.uploadDir = uploadDir;
        commission = new BigDecimal(seed.get("commission").getAsString());
        for (JsonElement e : seed.getAsJsonArray("staff")) {
            staff.add(strings(e.getAsJsonObject()));
        }
        addresses = seed.getAsJsonArray("addresses");
        inspectors = seed.getAsJsonArray("inspectors");
        questions = seed.getAsJsonArray("questions");
        version = seed.getAsJsonObject("version");
        wmi = seed.getAsJsonObject("wmi");
        models = seed.has("models") ? seed.getAsJsonObject("models") : new JsonObject();
        if (seed.has("applications")) {
            for (JsonElement e : seed.getAsJsonArray("applications")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, String> app = strings(o);
                app.remove("report");
                String[][] defaults = {{"userid", ""}, {"detectorid", ""}, {"phone", ""}, {"address", ""},
                        {"time", ""}, {"is_newcar", "0"}, {"is_bigcom", "0"}, {"state", "0"},
                        {"createdt", now()}, {"updatedt", now()}};
                for (String[] d : defaults) {
                    if (!app.containsKey(d[0])) {
                        app.put(d[0], d[1]);
                    }
                }
                app.put("offlineapplicationid", String.valueOf(nextApplicationId++));
                app.put("orderid", newOrderId(app.get("createdt"), app.get("offlineapplicationid")));
                app.put("reportid", "");
                app.put("uploadimage", "");
                applications.add(app);
                if (o.has("report")) {
                    Map<String, String> report = newReport(app);
                    report.putAll(strings(o.getAsJsonObject("report")));
                    report.put("updatedt", app.get("updatedt"));
                    recount(report);
                }
            }
        }
        if (seed.has("promotions")) {
            for (JsonElement e : seed.getAsJsonArray("promotions")) {
                Map<String, String> p = strings(e.getAsJsonObject());
                Map<String, String> s = staffById(p.get("userid"));
                if (s != null) {
                    promotions.add(promotion(s, p.get("create_dt"), p.get("promote_img"), p.get("audit")));
                }
            }
        }
    }

    // ---- login and staff ------------------------------------------------------------------------

    synchronized Reply getCode(Map<String, String> p) {
        String phone = v(p, "phonenumber");
        if (!phone.matches("1\\d{10}")) {
            return err("请输入正确的手机号", obj());
        }
        if (staffByPhone(phone) == null) {
            return err("该手机号不是员工账号", obj());
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        System.out.println("code for " + phone + ": " + code);
        return ok("验证码已发送", obj());
    }

    synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    synchronized Reply login(Map<String, String> p) {
        String phone = v(p, "phonenumber");
        Map<String, String> s = staffByPhone(phone);
        if (s == null) {
            return err("该手机号不是员工账号", obj());
        }
        String[] c = codes.get(phone);
        if (c == null) {
            return err("请先获取验证码", obj());
        }
        if (Long.parseLong(c[1]) < System.currentTimeMillis()) {
            return err("验证码已过期，请重新获取", obj());
        }
        if (!c[0].equals(v(p, "code"))) {
            return err("验证码错误", obj());
        }
        if (!v(s, "comcode").equalsIgnoreCase(v(p, "comcode"))) {
            return err("公司编码错误", obj());
        }
        codes.remove(phone);
        return ok("登录成功", data(staffOut(s)));
    }

    synchronized Reply staffInfo(Map<String, String> p) {
        Map<String, String> s = staffOf(p, "userid", "phonenumber");
        if (s == null) {
            return err("用户不存在", obj());
        }
        return ok("", data(staffOut(s)));
    }

    synchronized Reply saveStaffInfo(Map<String, String> p) {
        Map<String, String> s = staffOf(p, "userid", "phonenumber");
        if (s == null) {
            return err("用户不存在", obj());
        }
        String name = v(p, "username").trim();
        String bank = v(p, "bankname").trim();
        String card = v(p, "cardno").trim();
        if (name.isEmpty() || bank.isEmpty() || card.isEmpty()) {
            return err("请填写姓名、开户行和卡号", obj());
        }
        s.put("username", name);
        s.put("bankname", bank);
        s.put("cardno", card);
        return ok("保存成功", obj());
    }

    synchronized Reply performance(Map<String, String> p) {
        Map<String, String> s = staffById(v(p, "user_id"));
        if (s == null) {
            return err("用户不存在", obj());
        }
        String month = now().substring(0, 7);
        int booked = 0, done = 0, waiting = 0, total = 0, big = 0;
        for (Map<String, String> a : ordersOf(s)) {
            if (a.get("createdt").startsWith(month)) {
                booked++;
            }
            if ("1".equals(a.get("state"))) {
                total++;
                if (a.get("updatedt").startsWith(month)) {
                    done++;
                }
            } else {
                waiting++;
            }
            if ("1".equals(a.get("is_bigcom"))) {
                big++;
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("qualipointbig", intOf(s.get("qualipointbig")));
        r.put("qualipointsmall", intOf(s.get("qualipointsmall")));
        List<Map<String, String>> figures = new ArrayList<Map<String, String>>();
        figures.add(figure("本月预约", booked));
        figures.add(figure("本月检测", done));
        figures.add(figure("待检测", waiting));
        figures.add(figure("累计检测", total));
        if ("1".equals(v(p, "is_bigcom"))) {
            figures.add(figure("大客户订单", big));
        }
        r.put("performance", figures);
        return ok("", r);
    }

    // ---- bookings and reports -------------------------------------------------------------------

    synchronized Reply detectConfig() {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("addresslist", addresses);
        d.put("stafflist", inspectors);
        return ok("", data(d));
    }

    synchronized Reply addApplication(Map<String, String> p) {
        Map<String, String> s = staffById(v(p, "userid"));
        if (s == null) {
            return err("用户不存在", obj());
        }
        String time = bookingTime(v(p, "time"));
        if (time == null) {
            return err("预约时间格式错误", obj());
        }
        if (v(p, "address").trim().isEmpty()) {
            return err("请填写检测地点", obj());
        }
        String detector = v(p, "detectorid");
        if (!detector.isEmpty() && !hasInspector(detector)) {
            return err("检测员不存在", obj());
        }
        String isNew = v(p, "is_newcar");
        if (!isNew.equals("0") && !isNew.equals("1")) {
            return err("请选择车辆类型", obj());
        }
        String created = now();
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("offlineapplicationid", String.valueOf(nextApplicationId++));
        a.put("orderid", newOrderId(created, a.get("offlineapplicationid")));
        a.put("userid", s.get("userid"));
        a.put("detectorid", detector);
        a.put("phone", v(p, "phonenumber"));
        a.put("address", v(p, "address").trim());
        a.put("time", time);
        a.put("is_newcar", isNew);
        a.put("is_bigcom", "1".equals(v(p, "is_bigcom")) ? "1" : "0");
        a.put("state", "0");
        a.put("reportid", "");
        a.put("uploadimage", "");
        a.put("createdt", created);
        a.put("updatedt", created);
        applications.add(a);
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("order_id", a.get("orderid"));
        return ok("预约成功", data(d));
    }

    synchronized Reply listApplications(Map<String, String> p) {
        Map<String, String> s = staffById(v(p, "userid"));
        if (s == null) {
            return err("用户不存在", obj());
        }
        String state = v(p, "state");
        if (!state.equals("0") && !state.equals("1")) {
            return err("状态参数错误", obj());
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        List<Map<String, String>> mine = ordersOf(s);
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, String> a = mine.get(i);
            if (!state.equals(a.get("state"))) {
                continue;
            }
            Map<String, String> report = reports.get(a.get("reportid"));
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("offlineapplicationid", a.get("offlineapplicationid"));
            row.put("orderid", a.get("orderid"));
            row.put("vin", report == null ? "" : report.get("vin"));
            row.put("carmodel", report == null ? ""
                    : (report.get("vehiclename") + " " + report.get("vehiclemodel")).trim());
            row.put("address", a.get("address"));
            row.put("time", a.get("time"));
            row.put("phone", a.get("phone"));
            row.put("updatedt", a.get("updatedt"));
            row.put("reportid", a.get("reportid"));
            row.put("certpage", report == null ? "" : report.get("certpage"));
            row.put("uploadimage", a.get("uploadimage"));
            rows.add(row);
        }
        return ok("", data(rows));
    }

    synchronized Reply createReport(Map<String, String> p) {
        Map<String, String> a = applicationBy("offlineapplicationid", v(p, "applicationid"));
        if (a == null) {
            return err("预约单不存在", obj());
        }
        if (a.get("reportid").isEmpty()) {
            newReport(a);
        }
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("reportid", a.get("reportid"));
        return ok("", data(d));
    }

    synchronized Reply getReport(Map<String, String> p) {
        Map<String, String> r = reports.get(v(p, "offlinereportid"));
        if (r == null) {
            return err("报告不存在", obj());
        }
        return ok("", data(new LinkedHashMap<String, String>(r)));
    }

    /** The report saves; `action` names the section. */
    synchronized Reply saveReport(String action, Map<String, String> p) {
        Map<String, String> r = reports.get(v(p, "reportid"));
        if (r == null) {
            return err("报告不存在", obj());
        }
        if ("do_updateofflinereportbase".equals(action)) {
            String vin = p.containsKey("vin") ? v(p, "vin").trim().toUpperCase(Locale.ROOT) : null;
            if (vin != null && !vin.isEmpty() && !validVin(vin)) {
                return err("VIN码格式不正确", obj());
            }
            copy(p, r, BASE_KEYS);
            copy(p, r, "other");
            if (vin != null) {
                r.put("vin", vin);
            }
            for (String k : GIANT_KEYS) {
                if (!v(p, k).isEmpty()) {
                    r.put(k, v(p, k));
                }
            }
        } else if ("do_updateofflinereportout".equals(action)) {
            copy(p, r, OUT_KEYS);
        } else if ("do_updateofflinereportin".equals(action)) {
            copy(p, r, IN_KEYS);
        } else if ("do_updateofflinereportgarage".equals(action)) {
            copy(p, r, GARAGE_KEYS);
            copy(p, r, "ggss");
        } else if ("do_updateofflinereportadvice".equals(action)) {
            if (v(p, "adviceinfo").trim().isEmpty()) {
                return err("请填写检测建议", obj());
            }
            r.put("comment", v(p, "adviceinfo"));
        } else if ("do_updateofflinereportgiant".equals(action)) {
            for (String k : GIANT_KEYS) {
                String val = v(p, k);
                if (!val.equals("0") && !val.equals("1")) {
                    return err("参数错误：" + k, obj());
                }
            }
            copy(p, r, GIANT_KEYS);
        }
        r.put("updatedt", now());
        recount(r);
        return ok("保存成功", obj());
    }

    synchronized Reply analyzeVin(Map<String, String> p) {
        if (!reports.containsKey(v(p, "reportid"))) {
            return err("报告不存在", obj());
        }
        String vin = v(p, "vin").trim().toUpperCase(Locale.ROOT);
        if (!validVin(vin)) {
            return err("VIN码格式不正确", obj());
        }
        Map<String, String> d = new LinkedHashMap<String, String>();
        d.put("vin", vin);
        JsonElement maker = wmi.get(vin.substring(0, 3));
        if (maker != null) {
            d.put("cjmc", maker.getAsJsonArray().get(0).getAsString());
            d.put("pp", maker.getAsJsonArray().get(1).getAsString());
        }
        JsonElement model = models.get(vin.substring(0, 8));
        if (model != null) {
            d.put("cx", model.getAsJsonArray().get(0).getAsString());
            d.put("pl", model.getAsJsonArray().get(1).getAsString());
            d.put("zdjg", model.getAsJsonArray().get(2).getAsString());
        }
        String year = modelYear(vin.charAt(9));
        if (year != null) {
            d.put("vinnf", year);
            d.put("nk", year);
        }
        return ok("解析成功", data(d));
    }

    synchronized Reply judgeCheck(Map<String, String> p) {
        Map<String, String> a = applicationBy("orderid", v(p, "orderid"));
        if (a == null) {
            return err("订单不存在", obj());
        }
        Map<String, String> r = reports.get(a.get("reportid"));
        if (r == null) {
            return err("检测报告尚未创建", obj());
        }
        if (r.get("vin").isEmpty()) {
            return err("请先完善基本信息", obj());
        }
        return ok("检测信息完整", obj());
    }

    synchronized Reply carInsurance(Map<String, String> p) {
        String vin = v(p, "vin").trim().toUpperCase(Locale.ROOT);
        Map<String, String> found = null;
        Map<String, String> order = null;
        for (Map<String, String> r : reports.values()) {
            if (vin.isEmpty() || !vin.equals(r.get("vin"))) {
                continue;
            }
            Map<String, String> a = applicationBy("reportid", r.get("reportid"));
            // an unfinished order with this VIN goes before a finished one
            if (order == null || !"1".equals(a.get("state"))) {
                found = r;
                order = a;
            }
        }
        if (found == null) {
            return err("未找到该车架号的检测报告", obj());
        }
        if (!"1".equals(order.get("state"))) {
            String t = now();
            order.put("state", "1");
            order.put("updatedt", t);
            found.put("updatedt", t);
        }
        Map<String, String> q = new LinkedHashMap<String, String>();
        q.put("vin", vin);
        q.put("reportid", found.get("reportid"));
        q.put("create_dt", now());
        insuranceQueries.add(q);
        return ok("已提交出险记录查询", obj());
    }

    // ---- uploads --------------------------------------------------------------------------------

    synchronized Reply upload(Map<String, String> p, Upload file) throws IOException {
        Map<String, String> s = staffById(v(p, "userid"));
        if (s == null) {
            return err("用户不存在", obj());
        }
        if (file == null || file.data.length == 0) {
            return err("请选择要上传的文件", obj());
        }
        String type = v(p, "type");
        Map<String, String> target;
        if ("userimage".equals(type) || "promote_img".equals(type)) {
            target = s;
        } else if ("applictioncar".equals(type)) {
            target = applicationBy("orderid", v(p, "orderid"));
            if (target == null) {
                return err("订单不存在", obj());
            }
        } else if (REPORT_UPLOADS.containsKey(type)) {
            target = reports.get(v(p, "reportid"));
            if (target == null) {
                return err("报告不存在", obj());
            }
        } else {
            return err("不支持的上传类型", obj());
        }
        String name = store(type, s.get("userid"), file);
        if ("userimage".equals(type)) {
            s.put("image", name);
        } else if ("promote_img".equals(type)) {
            promotions.add(promotion(s, now(), name, "0"));
        } else if ("applictioncar".equals(type)) {
            target.put("uploadimage", "carimage/" + name);
        } else {
            target.put(REPORT_UPLOADS.get(type), name);
            target.put("updatedt", now());
        }
        return ok("上传成功", obj());
    }

    /** The stored upload of that name, or null. */
    synchronized File uploaded(String name) {
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".")) {
            return null;
        }
        File f = new File(uploadDir, name);
        return f.isFile() ? f : null;
    }

    synchronized Reply promotionInfo(Map<String, String> p) {
        Map<String, String> s = staffById(v(p, "userid"));
        if (s == null) {
            return err("用户不存在", obj());
        }
        List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
        Set<Integer> weeks = new HashSet<Integer>();
        Date joined = parse("yyyy-MM-dd HH:mm:ss", s.get("join_dt"));
        for (Map<String, String> rec : promotions) {
            if (!rec.get("staff_id").equals(s.get("userid"))) {
                continue;
            }
            lists.add(rec);
            Date d = parse("yyyy-MM-dd HH:mm:ss", rec.get("create_dt"));
            if ("1".equals(rec.get("audit")) && d != null && (joined == null || !d.before(joined))) {
                Calendar c = Calendar.getInstance(Locale.CHINA);
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.setMinimalDaysInFirstWeek(4);
                c.setTime(d);
                weeks.add(c.getWeekYear() * 100 + c.get(Calendar.WEEK_OF_YEAR));
            }
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("count", weeks.size());
        d.put("join_dt", s.get("join_dt"));
        d.put("lists", lists);
        return ok("", data(d));
    }

    // ---- account --------------------------------------------------------------------------------

    synchronized Reply account(Map<String, String> p) {
        Map<String, String> s = staffById(v(p, "user_id"));
        if (s == null) {
            return err("用户不存在", obj());
        }
        String today = now().substring(0, 10);
        BigDecimal income = BigDecimal.ZERO, todayIncome = BigDecimal.ZERO;
        for (Map<String, String> a : earnedBy(s)) {
            income = income.add(commission);
            if (a.get("updatedt").startsWith(today)) {
                todayIncome = todayIncome.add(commission);
            }
        }
        BigDecimal out = withdrawn(s);
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("comm_id", intOf(s.get("userid")));
        r.put("user_id", s.get("userid"));
        r.put("price_sr", money(income));
        r.put("price_dr", money(todayIncome));
        r.put("price_kt", money(income.subtract(out)));
        List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
        lines.add(line("检测佣金", money(income)));
        lines.add(line("已提现", money(out)));
        r.put("lists", lines);
        return ok("", r);
    }

    synchronized Reply withdraw(Map<String, String> p) {
        Map<String, String> s = staffById(v(p, "user_id"));
        if (s == null) {
            return err("用户不存在", new ArrayList<Object>());
        }
        if (v(s, "bankname").isEmpty() || v(s, "cardno").isEmpty()) {
            return err("请先完善银行账户信息", new ArrayList<Object>());
        }
        BigDecimal price;
        try {
            price = new BigDecimal(v(p, "price").trim());
        } catch (NumberFormatException e) {
            return err("提现金额有误", new ArrayList<Object>());
        }
        if (price.signum() <= 0 || price.scale() > 2) {
            return err("提现金额有误", new ArrayList<Object>());
        }
        if (price.compareTo(balance(s)) > 0) {
            return err("可提现余额不足", new ArrayList<Object>());
        }
        String t = now();
        Map<String, Object> bill = new LinkedHashMap<String, Object>();
        bill.put("bill_id", nextBillId++);
        bill.put("user_id", s.get("userid"));
        bill.put("order_name", "提现");
        bill.put("create_dt", t);
        bill.put("update_dt", t);
        bill.put("price", money(price));
        bill.put("account_id", s.get("cardno"));
        bill.put("vin", "");
        bill.put("order_type", 0);
        bill.put("yborderid", "");
        bill.put("audit", 0);
        withdrawals.add(bill);
        return ok("提交成功", new ArrayList<Object>());
    }

    synchronized Reply incomeLists(Map<String, String> p) {
        Map<String, String> s = staffById(v(p, "user_id"));
        if (s == null) {
            return err("用户不存在", new ArrayList<Object>());
        }
        String keyword = v(p, "keyword").trim().toUpperCase(Locale.ROOT);
        List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
        for (Map<String, String> a : earnedBy(s)) {
            Map<String, String> r = reports.get(a.get("reportid"));
            Map<String, Object> bill = new LinkedHashMap<String, Object>();
            bill.put("bill_id", intOf(a.get("offlineapplicationid")));
            bill.put("user_id", s.get("userid"));
            bill.put("order_name", "车辆检测");
            bill.put("create_dt", a.get("updatedt"));
            bill.put("update_dt", a.get("updatedt"));
            bill.put("price", money(commission));
            bill.put("account_id", s.get("cardno"));
            bill.put("vin", r == null ? "" : r.get("vin"));
            bill.put("order_type", 1);
            bill.put("yborderid", a.get("orderid"));
            bill.put("audit", 1);
            bills.add(bill);
        }
        for (Map<String, Object> w : withdrawals) {
            if (w.get("user_id").equals(s.get("userid"))) {
                bills.add(w);
            }
        }
        // newest first; months keep that order
        java.util.Collections.sort(bills, new java.util.Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return ((String) y.get("create_dt")).compareTo((String) x.get("create_dt"));
            }
        });
        Map<String, List<Map<String, Object>>> byMonth = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> b : bills) {
            String text = (b.get("vin") + " " + b.get("order_name") + " " + b.get("yborderid"))
                    .toUpperCase(Locale.ROOT);
            if (!keyword.isEmpty() && !text.contains(keyword)) {
                continue;
            }
            String month = ((String) b.get("create_dt")).substring(0, 7);
            if (!byMonth.containsKey(month)) {
                byMonth.put(month, new ArrayList<Map<String, Object>>());
            }
            byMonth.get(month).add(b);
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byMonth.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("month", e.getKey());
            group.put("list", e.getValue());
            result.add(group);
        }
        return ok("", result);
    }

    synchronized Reply commonQuestions() {
        JsonArray shown = new JsonArray();
        for (JsonElement q : questions) {
            if (q.getAsJsonObject().get("show").getAsInt() == 1) {
                shown.add(q);
            }
        }
        return ok("", shown);
    }

    synchronized Reply advice(Map<String, String> p) {
        if (staffById(v(p, "user_id")) == null) {
            return err("用户不存在", new ArrayList<Object>());
        }
        if (v(p, "describe").trim().isEmpty()) {
            return err("请填写反馈内容", new ArrayList<Object>());
        }
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("user_id", v(p, "user_id"));
        f.put("describe", v(p, "describe"));
        f.put("connection", v(p, "connection"));
        f.put("create_dt", now());
        feedback.add(f);
        return ok("提交成功，感谢您的反馈", new ArrayList<Object>());
    }

    synchronized Reply version() {
        return ok("", version);
    }

    // ---- helpers --------------------------------------------------------------------------------

    private Map<String, String> newReport(Map<String, String> app) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (String f : REPORT_FIELDS) {
            r.put(f, "");
        }
        String id = String.valueOf(nextReportId++);
        r.put("reportid", id);
        r.put("offlineapplicationid", app.get("offlineapplicationid"));
        r.put("is_newcar", app.get("is_newcar"));
        r.put("updatedt", now());
        recount(r);
        reports.put(id, r);
        app.put("reportid", id);
        return r;
    }

    private static void recount(Map<String, String> r) {
        r.put("basecount", String.valueOf(filled(r, BASE_KEYS)));
        r.put("outcount", String.valueOf(filled(r, OUT_KEYS)));
        r.put("incount", String.valueOf(filled(r, IN_KEYS)));
        r.put("garagecount", String.valueOf(filled(r, GARAGE_KEYS)));
    }

    private static int filled(Map<String, String> r, String[] keys) {
        int n = 0;
        for (String k : keys) {
            if (!v(r, k).trim().isEmpty()) {
                n++;
            }
        }
        return n;
    }

    private static void copy(Map<String, String> from, Map<String, String> to, String... keys) {
        for (String k : keys) {
            if (from.containsKey(k)) {
                to.put(k, v(from, k));
            }
        }
    }

    private String store(String type, String userId, Upload file) throws IOException {
        String ext = "video".equals(type) ? ".mp4" : ".jpg";
        int dot = file.fileName.lastIndexOf('.');
        if (dot >= 0 && file.fileName.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
            ext = file.fileName.substring(dot).toLowerCase(Locale.ROOT);
        }
        String name = type + "_" + userId + "_" + System.currentTimeMillis() + "_" + (++uploadSeq) + ext;
        OutputStream out = new FileOutputStream(new File(uploadDir, name));
        try {
            out.write(file.data);
        } finally {
            out.close();
        }
        return name;
    }

    private static Map<String, String> promotion(Map<String, String> s, String created, String img, String audit) {
        Map<String, String> rec = new LinkedHashMap<String, String>();
        rec.put("create_dt", created);
        rec.put("staff_id", s.get("userid"));
        rec.put("user_id", s.get("userid"));
        rec.put("team_id", s.get("team_id"));
        rec.put("promote_img", img == null ? "" : img);
        rec.put("audit", audit);
        return rec;
    }

    private List<Map<String, String>> ordersOf(Map<String, String> s) {
        List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
        String detector = v(s, "detectorid");
        for (Map<String, String> a : applications) {
            if (a.get("userid").equals(s.get("userid"))
                    || (!detector.isEmpty() && detector.equals(a.get("detectorid")))) {
                mine.add(a);
            }
        }
        return mine;
    }

    private BigDecimal withdrawn(Map<String, String> s) {
        BigDecimal out = BigDecimal.ZERO;
        for (Map<String, Object> w : withdrawals) {
            if (w.get("user_id").equals(s.get("userid"))) {
                out = out.add(new BigDecimal((String) w.get("price")));
            }
        }
        return out;
    }

    private BigDecimal balance(Map<String, String> s) {
        return commission.multiply(BigDecimal.valueOf(earnedBy(s).size())).subtract(withdrawn(s));
    }

    /** Finished orders whose commission goes to this staff: the inspector's if staff, else the booker's. */
    private List<Map<String, String>> earnedBy(Map<String, String> s) {
        List<Map<String, String>> earned = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : applications) {
            if (!"1".equals(a.get("state"))) {
                continue;
            }
            Map<String, String> inspector = null;
            for (Map<String, String> o : staff) {
                if (!v(o, "detectorid").isEmpty() && v(o, "detectorid").equals(a.get("detectorid"))) {
                    inspector = o;
                }
            }
            String earner = inspector != null ? v(inspector, "userid") : a.get("userid");
            if (earner.equals(s.get("userid"))) {
                earned.add(a);
            }
        }
        return earned;
    }

    private Map<String, Object> staffOut(Map<String, String> s) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String k : STAFF_OUT) {
            d.put(k, v(s, k));
        }
        int done = 0;
        List<Map<String, String>> mine = ordersOf(s);
        for (Map<String, String> a : mine) {
            if ("1".equals(a.get("state"))) {
                done++;
            }
        }
        d.put("mycarnum", String.valueOf(mine.size()));
        d.put("myreportnum", String.valueOf(done));
        return d;
    }

    private Map<String, String> staffById(String id) {
        for (Map<String, String> s : staff) {
            if (s.get("userid").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Map<String, String> staffByPhone(String phone) {
        for (Map<String, String> s : staff) {
            if (v(s, "phone").equals(phone)) {
                return s;
            }
        }
        return null;
    }

    private Map<String, String> staffOf(Map<String, String> p, String idKey, String phoneKey) {
        Map<String, String> s = staffById(v(p, idKey));
        return s != null && v(s, "phone").equals(v(p, phoneKey)) ? s : null;
    }

    private Map<String, String> applicationBy(String key, String value) {
        for (Map<String, String> a : applications) {
            if (a.get(key).equals(value)) {
                return a;
            }
        }
        return null;
    }

    private boolean hasInspector(String testerId) {
        for (JsonElement e : inspectors) {
            if (e.getAsJsonObject().get("testerid").getAsString().equals(testerId)) {
                return true;
            }
        }
        return false;
    }

    private static String newOrderId(String created, String applicationId) {
        String day = created == null ? now() : created;
        return day.substring(0, 10).replace("-", "") + applicationId;
    }

    private static String bookingTime(String text) {
        Date d = parse("yyyy-M-d H:m", text.trim());
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(d);
    }

    private static boolean validVin(String vin) {
        return vin.matches("[A-HJ-NPR-Z0-9]{17}");
    }

    /** Model year from the 10th VIN character; of the two 30-year cycles, the latest not in the future. */
    private static String modelYear(char c) {
        if (c >= '1' && c <= '9') {
            return String.valueOf(2000 + (c - '0'));
        }
        int i = YEAR_CHARS.indexOf(c);
        if (i < 0) {
            return null;
        }
        int year = 2010 + i;
        if (year > Calendar.getInstance().get(Calendar.YEAR) + 1) {
            year -= 30;
        }
        return String.valueOf(year);
    }

    private static Date parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> figure(String name, int count) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        f.put("count", String.valueOf(count));
        f.put("name", name);
        return f;
    }

    private static Map<String, String> line(String name, String money) {
        Map<String, String> l = new LinkedHashMap<String, String>();
        l.put("name", name);
        l.put("money", money);
        return l;
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return m;
    }

    static String v(Map<String, String> m, String key) {
        String s = m.get(key);
        return s == null ? "" : s;
    }

    private static Map<String, Object> data(Object d) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("data", d);
        return m;
    }

    private static Map<String, Object> obj() {
        return new LinkedHashMap<String, Object>();
    }

    private static Reply ok(String info, Object result) {
        return new Reply(0, info, result);
    }

    private static Reply err(String info, Object result) {
        return new Reply(1, info, result);
    }
}
