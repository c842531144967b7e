/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, with paths mostly under the
 * user, device, report and follow prefixes, and maps each call to an RxJava Observable. Retrofit
 * builds the implementation at runtime, and a call runs only when its Observable is subscribed.
 * Request data goes in one of three ways: as form fields for POST calls marked @FormUrlEncoded, as
 * query parameters for GET calls, or as a raw body for uploadFile. Every result except download
 * comes wrapped in Model, with a bean or String payload.
 */
package com.valnevel.mlily3.service.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import com.valnevel.mlily3.service.entity.AccountExistBean;
import com.valnevel.mlily3.service.entity.BindMapBean;
import com.valnevel.mlily3.service.entity.BodySignBreathBean;
import com.valnevel.mlily3.service.entity.BodySignHeartBean;
import com.valnevel.mlily3.service.entity.BodySignMoveBean;
import com.valnevel.mlily3.service.entity.CheckUserSyncBean;
import com.valnevel.mlily3.service.entity.ChunyuAdviceBean;
import com.valnevel.mlily3.service.entity.DaySleepCycleBean;
import com.valnevel.mlily3.service.entity.DaySnoreCycleResult;
import com.valnevel.mlily3.service.entity.DaySummaryBean;
import com.valnevel.mlily3.service.entity.DealFileResultBean;
import com.valnevel.mlily3.service.entity.DeviceUserBean;
import com.valnevel.mlily3.service.entity.FollowUser;
import com.valnevel.mlily3.service.entity.ForceUnbindNoticeBean;
import com.valnevel.mlily3.service.entity.ImageAddressBean;
import com.valnevel.mlily3.service.entity.LoginRegisterBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.MonthBreathBean;
import com.valnevel.mlily3.service.entity.MonthHeartBean;
import com.valnevel.mlily3.service.entity.MonthSummaryBean;
import com.valnevel.mlily3.service.entity.MoveRevolveChartBean;
import com.valnevel.mlily3.service.entity.RadarBean;
import com.valnevel.mlily3.service.entity.SleepCycleBean;
import com.valnevel.mlily3.service.entity.SleepTimeBean;
import com.valnevel.mlily3.service.entity.SleepTourismSummaryBean;
import com.valnevel.mlily3.service.entity.SnoreResultBean;
import com.valnevel.mlily3.service.entity.TokenBean;
import com.valnevel.mlily3.service.entity.UploadTokenBean;
import com.valnevel.mlily3.service.entity.UploadTokenFileBean;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.service.entity.VersionBean;
import com.valnevel.mlily3.service.entity.WeekBreathBean;
import com.valnevel.mlily3.service.entity.WeekHeartBean;
import com.valnevel.mlily3.service.entity.WeekSummaryBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Relative paths are resolved against the base URL given to the Retrofit builder, and none of them
 * starts with a slash. A leading slash would resolve from the host root and drop any path part of
 * that base URL.
 */
public interface ServiceGenerator {

    // user region ------------------------------------------------------------
    @FormUrlEncoded
    @POST("user/login")
    Observable<Model<LoginRegisterBean>> login(@FieldMap Map<String, String> params);

    /**
     * With encoded = true, the map's keys and values go into the form body as given, so callers
     * must URL-encode them first. login, by contrast, lets Retrofit encode its map.
     */
    @FormUrlEncoded
    @POST("user/regist-mobile")
    Observable<Model<LoginRegisterBean>> registerByPhone(@FieldMap(encoded = true) Map<String, String> params);


    /**
     * This uses the same pre-encoded field handling as registerByPhone, and it shares the
     * LoginRegisterBean result with login and registerByEmail.
     */
    @FormUrlEncoded
    @POST("user/fast-login")
    Observable<Model<LoginRegisterBean>> fastLogin(@FieldMap(encoded = true) Map<String, String> params);

    @FormUrlEncoded
    @POST("user/bind-mobile")
    Observable<Model<String>> bindMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/bind-third-part-account")
    Observable<Model<String>> bindThirdPart(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("user/send-mobile-code")
    Observable<Model<String>> sendMobileCode(@FieldMap Map<String, String> params);


    @POST("user/logout")
    Observable<Model<String>> logout();


    @FormUrlEncoded
    @POST("user/check-mobile-code")
    Observable<Model<String>> checkMobileCode(@FieldMap Map<String, String> params);



    @FormUrlEncoded
    @POST("user/check-mobile-exists")
    Observable<Model<AccountExistBean>> checkMobileExist(@Field("mobile") String mobile);

    @GET("user/get-user")
    Observable<Model<UserBean>> getUserInfo();

    @GET("user/get-binding-map")
    Observable<Model<BindMapBean>> getBindMap();

    @GET("user/get-upload-token")
    Observable<Model<UploadTokenBean>> getUploadToken();

    /**
     * Only the keys put into editMap are sent as fields. Retrofit rejects a null map, or a null
     * key or value in it, with IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("user/edit")
    Observable<Model<String>> editSelf(@FieldMap Map<String,String> editMap);

    /**
     * The type string is sent as the only form field and chooses which linked account is removed
     * from this user.
     */
    @FormUrlEncoded
    @POST("user/unbind-account")
    Observable<Model<String>> unbindAccount(@Field("type") String type);




    /**
     * This is the one call under the user-activity prefix, and it takes no parameters.
     */
    @GET("user-activity/get-app-activity")
    Observable<Model<ImageAddressBean>> getAdAddress();


    @FormUrlEncoded
    @POST("user/regist-email-with-code")
    Observable<Model<LoginRegisterBean>> registerByEmail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/bind-email")
    Observable<Model<String>> bindEmail(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("user/check-email-code")
    Observable<Model<String>> checkEmailCode(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("user/send-email-code")
    Observable<Model<String>> sendEmailCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/check-email-exists")
    Observable<Model<AccountExistBean>> checkEmailExist(@Field("email") String email);

    @FormUrlEncoded
    @POST("user/reset-password-by-email-for-app")
    Observable<Model<String>> resetPasswordByEmail(@FieldMap Map<String, String> params);

    @POST("user/update-user-extra-column")
    @FormUrlEncoded
    Observable<Model<String>> updateUserExtraColumn(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("user/add-feedback")
    Observable<Model<String>> addFeedback(@FieldMap Map<String,String> map);


    @POST("user/change-password-by-mobile-code")
    @FormUrlEncoded
    Observable<Model<String>> resetPasswordByPhone(@FieldMap Map<String,String> map);


    // device region ----------------------------------------------------------
    @FormUrlEncoded
    @POST("device/bind")
    Observable<Model<String>> bindDevice(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("device/unbind")
    Observable<Model<String>> unbindDevice(@FieldMap Map<String, String> map);

    /**
     * The sn argument is sent as the form field device_id, the same name getAntiSnoreVersion uses
     * as a query parameter.
     */
    @FormUrlEncoded
    @POST("device/force-unbind-and-bind")
    Observable<Model<String>> forceBindDevice(@Field("device_id") String sn);

    @FormUrlEncoded
    @POST("device/update-device-shock")
    Observable<Model<String>> updateDeviceShock(@FieldMap Map<String, String>map);

    /**
     * The payload is a map keyed by String, so the response must hold an object whose values each
     * decode to DeviceUserBean rather than an array.
     */
    @GET("device/get-user-device")
    Observable<Model<Map<String,DeviceUserBean>>> getUserDevice();

    @GET("org-config/get-anti-snore-version")
    Observable<Model<VersionBean>> getAntiSnoreVersion(@Query("device_id") String deviceId);

    @FormUrlEncoded
    @POST("device/update-device-version")
    Observable<Model<String>> updateDeviceVersion(@FieldMap Map<String, String> map);

    /**
     * This is the only call that passes a body object of type RequestBody instead of named fields. "key"
     * goes with it as a separate value.
     */
    @POST("device/upload-raw-data")
    Observable<Model<String>> uploadFile(@Query("key") String key, @Body RequestBody body);


    /**
     * job_id is sent as a form field here and as a query parameter in checkDealFileResult. Both
     * take an int, so the value goes out as its decimal text.
     */
    @FormUrlEncoded
    @POST("report/deal-classic-data-file")
    Observable<Model<String>> dealReportFile(@Field("job_id") int job_id);


    @GET("device/get-force-unbind-notice")
    Observable<Model<ForceUnbindNoticeBean>> getForceUnbindNotice();

    /**
     * This shares VersionBean with getAntiSnoreVersion under the same org-config prefix, but
     * selects the value by the key query parameter.
     */
    @GET("org-config/get-value-by-key")
    Observable<Model<VersionBean>> getVersionInfo(@Query("key") String key);

    // data region ---------------------------------------------------
    @GET("report-daily/summary")
    Observable<Model<DaySummaryBean>> daySummary(@QueryMap Map<String,String> map);

    /**
     * The report calls come in daily, weekly and monthly variants whose paths differ mainly in the
     * report-daily, report-weekly or report-monthly prefix. Each takes its filters as a query map,
     * so every entry becomes one name=value pair in the URL.
     */
    @GET("report-weekly/summary")
    Observable<Model<WeekSummaryBean>> weekSummary(@QueryMap Map<String, String> map);

    @GET("report-monthly/summary")
    Observable<Model<MonthSummaryBean>> monthSummary(@QueryMap Map<String, String> map);

    /**
     * The daily sleep cycle decodes into DaySleepCycleBean, while weekly and monthly share
     * SleepCycleBean, so changing that bean affects both longer periods.
     */
    @GET("report-daily/sleep-cycle")
    Observable<Model<DaySleepCycleBean>> daySleepCycle(@QueryMap Map<String,String> map);

    @GET("report-weekly/sleep-cycle")
    Observable<Model<SleepCycleBean>> weekSleepCycle(@QueryMap Map<String,String> map);

    @GET("report-monthly/sleep-cycle")
    Observable<Model<SleepCycleBean>> monthSleepCycle(@QueryMap Map<String,String> map);


    /**
     * Weekly and monthly sleep duration both decode into SleepTimeBean.
     */
    @GET("report-weekly/sleep-duration")
    Observable<Model<SleepTimeBean>> weekSleepDuration(@QueryMap Map<String,String> map);

    @GET("report-monthly/sleep-duration")
    Observable<Model<SleepTimeBean>> monthSleepDuration(@QueryMap Map<String,String> map);



    /**
     * Daily vital-sign paths carry a body-sign- segment that the weekly and monthly paths leave
     * out, and each daily call has a bean type of its own.
     */
    @GET("report-daily/body-sign-breathrate")
    Observable<Model<BodySignBreathBean>> bodySignBreath(@QueryMap Map<String,String> map);
    @GET("report-weekly/breathrate")
    Observable<Model<WeekBreathBean>> weekBreath(@QueryMap Map<String,String> map);
    @GET("report-monthly/breathrate")
    Observable<Model<MonthBreathBean>> monthBreath(@QueryMap Map<String,String> map);


    /**
     * The payload is a list of UserBean rather than a single bean, so an empty result arrives as
     * an empty list.
     */
    @GET("report-daily/get-sub-user-score")
    Observable<Model<List<UserBean>>> getSubUserScore(@QueryMap Map<String,String> map);


    @GET("report-daily/body-sign-heartrate")
    Observable<Model<BodySignHeartBean>> bodySignHeart(@QueryMap Map<String,String> map);
    @GET("report-weekly/heartrate")
    Observable<Model<WeekHeartBean>> weekHeart(@QueryMap Map<String,String> map);
    @GET("report-monthly/heartrate")
    Observable<Model<MonthHeartBean>> monthHeart(@QueryMap Map<String,String> map);

    @GET("report-daily/body-sign-body-move")
    Observable<Model<BodySignMoveBean>> bodySignMove(@QueryMap Map<String,String> map);
    /**
     * Weekly and monthly body movement both decode into MoveRevolveChartBean, unlike the daily
     * BodySignMoveBean.
     */
    @GET("report-weekly/body-move")
    Observable<Model<MoveRevolveChartBean>> weekMove(@QueryMap Map<String,String> map);
    @GET("report-monthly/body-move")
    Observable<Model<MoveRevolveChartBean>> monthMove(@QueryMap Map<String,String> map);



    /**
     * Daily snore data uses DaySnoreCycleResult, while the weekly and monthly snore calls share
     * SnoreResultBean.
     */
    @GET("report-daily/get-snore-cycle")
    Observable<Model<DaySnoreCycleResult>> getSnoreCycle(@QueryMap Map<String,String> map);
    @GET("report-weekly/get-snore-cycle")
    Observable<Model<SnoreResultBean>> weekSnore(@QueryMap Map<String,String> map);

    @GET("report-monthly/get-snore-cycle")
    Observable<Model<SnoreResultBean>> monthSnore(@QueryMap Map<String,String> map);

    @GET("report-daily/get-chunyu-text-by-report")
    Observable<Model<ChunyuAdviceBean>> getChunyuAdvice(@QueryMap Map<String,String> map);

    @GET("report-daily/get-radar-map")
    Observable<Model<RadarBean>> getRadarMap(@QueryMap Map<String,String> map);

    /**
     * The uploadTime argument is sent as the form field type. updateSleepTourismStatus and
     * getSleepTourismSummary also send their int under the name type, the last one as a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("report/add-sleep-tourism")
    Observable<Model<String>> addSleepTourism(@Field("type")int uploadTime);

    @FormUrlEncoded
    @POST("report/update-sleep-tourism-status")
    Observable<Model<String>> updateSleepTourismStatus(@Field("type") int status);

    @GET("report/get-sleep-tourism-summary")
    Observable<Model<SleepTourismSummaryBean>> getSleepTourismSummary(@Query("type")int time);

    @GET("report/check-deal-classic-data-file-status")
    Observable<Model<DealFileResultBean>> checkDealFileResult(@Query("job_id") int jobId);


    /**
     * content is an int, so the form field carries a number rather than free text.
     */
    @FormUrlEncoded
    @POST("report/add-report-feed-back")
    Observable<Model<String>> addReportFeedBack(@Field("content")int content);

    @GET("report/check-user-sync-data")
    Observable<Model<CheckUserSyncBean>> checkUserSyncData();

    /**
     * The caller passes the user_id as a String form field, while checkUserSyncData above takes no
     * arguments.
     */
    @FormUrlEncoded
    @POST("report/update-sync-time")
    Observable<Model<String>> updateSyncTime(@Field("user_id")String user_id);

    /**
     * This takes two query parameters, access_key from the first argument and secret_key from the
     * second, so swapping the arguments swaps the values sent.
     */
    @GET("app-key/get-token")
    Observable<Model<TokenBean>> getToken(@Query("access_key") String access,@Query("secret_key") String secret);

    @GET("follow/get-user-follow-list")
    Observable<Model<List<FollowUser>>> getUserFollowList();


    /**
     * Unlike getUploadToken, which takes no arguments, this sends an int type as a query
     * parameter, and it returns UploadTokenFileBean.
     */
    @GET("user/get-upload-file-token")
    Observable<Model<UploadTokenFileBean>> getFileUploadToken(@Query("type") int type);


    // follow

    @FormUrlEncoded
    @POST("follow/add-user-follow")
    Observable<Model<String>> addUserFollow(@Field("follow_user_id") String follow_user_id);

    /**
     * The cancel_user_id argument is sent as follow_user_id, the same field name addUserFollow
     * uses.
     */
    @FormUrlEncoded
    @POST("follow/cancel-user-follow")
    Observable<Model<String>> cancelUserFollow(@Field("follow_user_id") String cancel_user_id);

    /**
     * This is the only method with no fixed path, because the whole address comes from url. The
     * result is ResponseBody itself, not wrapped in Model.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

}
