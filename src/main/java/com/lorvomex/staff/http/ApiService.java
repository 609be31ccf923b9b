package com.lorvomex.staff.http;

import io.reactivex.Observable;

import com.lorvomex.staff.bean.CommonQuestionBean;
import com.lorvomex.staff.bean.CreatReportBean;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.bean.DetectDataBean;
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.bean.IncomeDetailBean;
import com.lorvomex.staff.bean.LoginBean;
import com.lorvomex.staff.bean.MyAccountBean;
import com.lorvomex.staff.bean.PromotionBean;
import com.lorvomex.staff.bean.UploadReserveBean;
import com.lorvomex.staff.bean.UserPerforBean;
import com.lorvomex.staff.bean.VersionUpdateBean;
import com.lorvomex.staff.bean.VinAnalyzeBean;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @文件名：ApiService
 * @描    述：接口列表
 */
public interface ApiService {

    // 发送验证码
    @GET("ClientAPI.php?action=get_code")
    Observable<HttpResult<DataNullBean>> getVerifyCode(
            @Query("phonenumber") String phone);

    // 登录
    @GET("ClientAPI.php?action=do_login_staff")
    Observable<HttpResult<LoginBean>> login(
            @Query("phonenumber") String phone,
            @Query("code") String code,
            @Query("comcode") String comCode);

    // 刷新个人信息
    @GET("ClientAPI.php?action=get_staffinfo_V2")
    Observable<HttpResult<LoginBean>> getStaffInfo(
            @Query("userid") String userId,
            @Query("phonenumber") String phoneNumber);

    // 更新员工信息
    @GET("ClientAPI.php?action=do_staffinfo")
    Observable<HttpResult<DataNullBean>> updateStaffInfo(
            @Query("userid") String userid,
            @Query("phonenumber") String phonenumber,
            @Query("username") String username,
            @Query("bankname") String bankname,
            @Query("cardno") String cardno);

    // 意见反馈功能
    @FormUrlEncoded
    @POST("index.php/api/dealer/advice")
    Observable<HttpResult<ArrayList<DataNullBean>>> submitAdvice(
            @Field("user_id") String userId,
            @Field("describe") String describe,
            @Field("connection") String connection);

    // 常见问题
    @GET("index.php/api/dealer/compro")
    Observable<HttpResult<ArrayList<CommonQuestionBean>>> getCommonQuestions();

    // 获取推广数据
    @GET("ClientAPI.php?action=get_staffpromote")
    Observable<HttpResult<PromotionBean>> getPromotion(@Query("userid") String userId);

    // 查询员工绩效考核数据
    @FormUrlEncoded
    @POST("performance.php")
    Observable<HttpResult<UserPerforBean>> getPerformance(
            @Field("user_id") String userId,
            @Field("is_bigcom") String is_bigcom);

    // 查询人员收入
    @FormUrlEncoded
    @POST("index.php/api/dealer/lists")
    Observable<HttpResult<ArrayList<IncomeDetailBean>>> getIncomeDetails(
            @Field("user_id") String userId,
            @Field("keyword") String keyword);

    // 提现
    @FormUrlEncoded
    @POST("index.php/api/dealer/extract")
    Observable<HttpResult<ArrayList<DataNullBean>>> withdraw(
            @Field("user_id") String userId,
            @Field("price") String price);

    // 查询我的账户
    @FormUrlEncoded
    @POST("index.php/api/dealer/accountotal")
    Observable<HttpResult<MyAccountBean>> getMyAccount(
            @Field("user_id") String userId);

    // 获取离线预约单列表
    @GET("ClientAPI.php?action=get_staff_offlineapplication&type=export")
    Observable<HttpResult<DetectListDataBean>> getOfflineApplications(
            @Query("userid") String userId,
            @Query("state") String state);

    // 创建离线报告
    @GET("ClientAPI.php?action=do_createofflinereport")
    Observable<HttpResult<CreatReportBean>> createOfflineReport(@Query("applicationid") String applicationid);

    // 上传离线预约单
    @GET("ClientAPI.php?action=do_addofflineapplication")
    Observable<HttpResult<UploadReserveBean>> addOfflineApplication(@QueryMap Map<String, String> params);

    // 获取检测配置
    @GET("ClientAPI.php?action=get_staff_testerandserveraddress")
    Observable<HttpResult<DetectDataBean>> getDetectConfig();

    // 查询离线报告
    @GET("ClientAPI.php?action=get_offlinereport")
    Observable<HttpResult<DetectCenterDataBean>> getOfflineReport(@Query("offlinereportid") String offlineReportId);

    // 通用查询，参数由调用方传入
    @GET("ClientAPI.php")
    Observable<HttpResult<DataNullBean>> queryStaffData(@QueryMap Map<String, String> params);

    // 保险检查
    @FormUrlEncoded
    @POST("API_DDJ/carhistory_carinsurance.php")
    Observable<HttpResult<DataNullBean>> getCarInsuranceHistory(@Field("vin") String vin);

    // 通用查询，参数由调用方传入
    @GET("ClientAPI.php")
    Observable<HttpResult<DataNullBean>> queryStaffRecord(@QueryMap Map<String, String> params);

    // 上传文件
    @Multipart
    @POST("ClientAPI.php")
    Observable<HttpResult<DataNullBean>> uploadFile(
            @PartMap() Map<String, RequestBody> params,
            @Part MultipartBody.Part file);

    // 车架号解析
    @GET("ClientAPI.php?action=do_cheshiforfree")
    Observable<HttpResult<VinAnalyzeBean>> analyzeVin(
            @Query("reportid") String reportId,
            @Query("vin") String vin);

    // 订单检查
    @GET("API_DDJ/judgecheck.php")
    Observable<HttpResult<DataNullBean>> judgeCheck(@Query("orderid") String orderId);

    // 获取版本更新信息
    @GET("API_DDJ/Appstaffversion.php")
    Observable<HttpResult<VersionUpdateBean>> getVersionUpdate();
}
