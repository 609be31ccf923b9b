/*
 * Holds fixed label lists for the report check boxes. Each titles list pairs by index with an
 * options list, so both lists of a pair must keep the same length and order. The server stores
 * positions, so adding entries anywhere but at the end changes how saved reports are read back.
 */
package com.lorvomex.staff.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Check box labels of the report editors. The index of a title or an option is what the server
 * stores, so the order must not change. Title strings equal the ones the restore switches match.
 */
public class CheckBoxNames {

    /**
     * Basic info, "other" grid.
     */
    public static final List<String> NAMES = Arrays.asList(
            "天窗", "导航", "倒车雷达", "倒车影像", "真皮座椅", "座椅加热",
            "定速巡航", "无钥匙启动", "自动空调");

    /**
     * Outward damage rows, in the order OutwardDamageActivity.submitReport sends its keys.
     */
    public static final List<String> titles = Arrays.asList(
            "前保险杠", "引擎盖", "前挡风玻璃", "左前翼子板", "左前门", "左侧裙边",
            "左后门", "左后翼子板", "车顶", "后挡风玻璃", "尾箱盖", "后保险杠",
            "右后翼子板", "右后门", "右侧裙边", "右前门", "右前翼子板");

    /**
     * PANEL, GLASS and INTERIOR are shared by many rows as one list object each, so changing an
     * entry through one row changes every row that uses it.
     */
    private static final List<String> PANEL = Arrays.asList("划痕", "凹陷", "变形", "锈蚀", "钣金修复", "更换");
    private static final List<String> GLASS = Arrays.asList("划痕", "裂纹", "破损", "更换");

    /**
     * Options of each outward row, same index as titles.
     */
    public static final List<List<String>> items = Arrays.asList(
            PANEL, PANEL, GLASS, PANEL, PANEL, PANEL,
            PANEL, PANEL, PANEL, GLASS, PANEL, PANEL,
            PANEL, PANEL, PANEL, PANEL, PANEL);

    /**
     * Interior rows, in the order InteriorDamageActivity.submitDamage sends its keys.
     */
    public static final List<String> interiorTitles = Arrays.asList(
            "主驾驶座椅", "副驾驶座椅", "左后排座椅", "右后排座椅", "顶棚", "仪表台",
            "中控台", "方向盘", "换挡杆套", "地毯", "左前门内饰", "左后门内饰",
            "右前门内饰", "右后门内饰", "左A柱内饰", "右A柱内饰");

    private static final List<String> INTERIOR = Arrays.asList("脏污", "磨损", "破损", "老化");

    /**
     * Options of each interior row, same index as interiorTitles.
     */
    public static final List<List<String>> interiorOptions = Arrays.asList(
            INTERIOR, INTERIOR, INTERIOR, INTERIOR, INTERIOR, INTERIOR,
            INTERIOR, INTERIOR, INTERIOR, INTERIOR, INTERIOR, INTERIOR,
            INTERIOR, INTERIOR, INTERIOR, INTERIOR);

    /**
     * Skeleton and mechanics rows, in the order SkeletonDamageActivity.saveDamageReport sends its
     * keys.
     */
    public static final List<String> SKELETON_TITLE_LIST = Arrays.asList(
            "发动机1级", "发动机2级", "发动机3级", "驱动2级", "驱动3级", "悬挂2级",
            "悬挂3级", "转向2级", "转向3级", "制动1级", "制动2级", "制动3级",
            "电器设备1级", "电器设备2级", "电器设备3级");

    /**
     * Options of each skeleton row, same index as SKELETON_TITLE_LIST.
     */
    public static final List<List<String>> SKELETON_OPTION_LIST = Arrays.asList(
            Arrays.asList("轻微渗油", "轻微异响", "怠速轻微抖动"),
            Arrays.asList("漏油", "明显异响", "怠速抖动", "故障灯亮"),
            Arrays.asList("严重漏油", "无法启动", "排气冒烟"),
            Arrays.asList("换挡顿挫", "离合器打滑", "传动轴异响"),
            Arrays.asList("无法换挡", "变速箱严重漏油", "差速器损坏"),
            Arrays.asList("减震器渗油", "悬挂异响", "球头松旷"),
            Arrays.asList("减震器失效", "悬挂变形", "副车架变形"),
            Arrays.asList("方向跑偏", "转向沉重", "助力泵异响"),
            Arrays.asList("转向失灵", "转向机严重漏油", "转向拉杆变形"),
            Arrays.asList("刹车片磨损", "刹车异响"),
            Arrays.asList("刹车跑偏", "刹车盘严重磨损", "手刹失效"),
            Arrays.asList("刹车失灵", "制动管路漏油", "ABS故障"),
            Arrays.asList("车窗升降异常", "灯光不亮", "喇叭不响"),
            Arrays.asList("空调不制冷", "仪表故障灯亮", "中控锁失灵"),
            Arrays.asList("线路烧蚀", "电瓶无法充电", "安全气囊故障"));

    /**
     * Preset advice texts of the suggestion dialog. Each has at least 10 characters, the minimum
     * the suggestion screen accepts.
     */
    public static final List<String> suggestList = Arrays.asList(
            "车况良好，无重大事故，可正常使用。",
            "外观有轻微划痕，建议做漆面修复。",
            "内饰有磨损和脏污，建议做内饰清洗。",
            "发动机有渗油现象，建议检查密封件。",
            "底盘有异响，建议检查悬挂系统。",
            "刹车片磨损较多，建议尽快更换。",
            "车辆有事故修复痕迹，请谨慎交易。");
}
