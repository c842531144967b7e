/*
 * Wraps each ServiceGenerator endpoint in a one-line static call that feeds the server's Model
 * through toSubscribe, so every caller gets the same threading and the same token and session
 * handling. toSubscribe turns the call into a Flowable, lets ErrorEventConsumer turn each Model
 * into an item or an error, and lets RetryEventFunction decide whether to resubscribe.
 * refreshToken and forceLogout return Flowables shaped for such a retry handler: one item means
 * repeat the call, an error ends it. Parameters pass through unchanged, so request field names are
 * the caller's job. downloadImage is the one call that skips this chain.
 */
package com.valnevel.mlily3.service.api;

import android.content.Intent;
import android.text.TextUtils;

import com.valnevel.mlily3.app.AppContext;
import com.valnevel.mlily3.cache.DeviceCacheManager;
import com.valnevel.mlily3.cache.MGlobal;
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
import com.valnevel.mlily3.service.entity.ImageAddressBean;
import com.valnevel.mlily3.service.entity.LoginRegisterBean;
import com.valnevel.mlily3.service.entity.Model;
import com.valnevel.mlily3.service.entity.MonthBreathBean;
import com.valnevel.mlily3.service.entity.MonthHeartBean;
import com.valnevel.mlily3.service.entity.MonthSummaryBean;
import com.valnevel.mlily3.service.entity.MoveRevolveChartBean;
import com.valnevel.mlily3.service.entity.QiniuTokenBean;
import com.valnevel.mlily3.service.entity.RadarBean;
import com.valnevel.mlily3.service.entity.SleepCycleBean;
import com.valnevel.mlily3.service.entity.SleepTimeBean;
import com.valnevel.mlily3.service.entity.SleepTourismSummaryBean;
import com.valnevel.mlily3.service.entity.SnoreResultBean;
import com.valnevel.mlily3.service.entity.TokenBean;
import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.service.entity.VersionBean;
import com.valnevel.mlily3.service.entity.WeekBreathBean;
import com.valnevel.mlily3.service.entity.WeekHeartBean;
import com.valnevel.mlily3.service.entity.WeekSummaryBean;
import com.valnevel.mlily3.ui.activity.LoginActivity;
import com.valnevel.mlily3.util.SpUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One static call per endpoint of ServiceGenerator. Each runs on the io scheduler, answers on the
 * main thread, and goes through ErrorEventConsumer and RetryEventFunction: "token_expired" fetches
 * a new token and repeats the call, "has_login" logs the user out.
 */
public class BaseApi {

    /**
     * The app's key pair for app-key/get-token.
     */
    private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    /**
     * Sent only by refreshToken and getToken, alongside ACCESS_KEY.
     */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Fetched again on every call rather than kept in a field, so each request uses whatever
     * RetrofitHelper.get(false) hands out at that moment.
     */
    private static ServiceGenerator service() {
        return RetrofitHelper.get(false).createService();
    }

    private static <T> void toSubscribe(Observable<Model<T>> observable, Observer<Model<T>> observer) {
        // BUFFER keeps every emission while flatMap works. retryWhen sits after flatMap so that
        // errors built from a Model's error field can trigger a resubscribe, and because
        // Retrofit's Observable is cold, resubscribing sends the request again. subscribeOn covers
        // the whole chain, retries included, while observeOn moves only the results, so the
        // observer's onNext, onError and onComplete all run on the main thread.
        observable.toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(new ErrorEventConsumer<T>())
                .retryWhen(new RetryEventFunction())
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Fetches a new token and stores it with the time it was stored. Its one item makes retryWhen
     * repeat the failed call; a failed fetch ends the call with that error.
     */
    public static Flowable<Model<TokenBean>> refreshToken() {
        // Calls the token endpoint directly rather than through toSubscribe, so it has no
        // scheduler or retry of its own and runs on whichever thread subscribes to it.
        return service().getToken(ACCESS_KEY, SECRET_KEY)
                .toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(model -> {
                    // An error text or a missing data object both fail the refresh. With an empty
                    // error field and null data, the exception carries that empty or null text as
                    // its message.
                    if (!TextUtils.isEmpty(model.getError()) || model.getData() == null) {
                        return Flowable.error(new RuntimeException(model.getError()));
                    }
                    // Stored before the item is emitted, so the token is already in SpUtil when
                    // retryWhen resubscribes the failed call.
                    SpUtil.put("token", model.getData().getToken());
                    // Milliseconds since the epoch, kept under token_exist_time next to the token.
                    SpUtil.put("token_exist_time", System.currentTimeMillis());
                    return Flowable.just(model);
                });
    }

    /**
     * The account was logged in elsewhere: clears the local user, opens the login screen with
     * entrance 1 on a new task, and ends the call with "has_login".
     */
    public static Flowable<Object> forceLogout() {
        // Local account state is cleared first (preferences, the device cache, then the global
        // cache), before the screen changes.
        SpUtil.clearLocalSpCache();
        DeviceCacheManager.getInstance().clear();
        MGlobal.get().clearGlobalCache();
        // Posted to the main thread because this can run on the io thread of the failed call.
        // Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK, and
        // CLEAR_TASK drops the screens already open.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            Intent intent = new Intent(AppContext.get(), LoginActivity.class);
            intent.putExtra("entrance", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppContext.get().startActivity(intent);
        });
        // Reaches the caller's observer as onError with the message has_login, so callers can tell
        // a forced logout from other failures.
        return Flowable.error(new RuntimeException("has_login"));
    }

    // user region ------------------------------------------------------------
    public static void login(Map<String, String> params, Observer<Model<LoginRegisterBean>> observer) {
        toSubscribe(service().login(params), observer);
    }

    public static void registerByPhone(Map<String, String> params, Observer<Model<LoginRegisterBean>> observer) {
        // Same LoginRegisterBean result type as login and fastLogin.
        toSubscribe(service().registerByPhone(params), observer);
    }

    public static void fastLogin(Map<String, String> params, Observer<Model<LoginRegisterBean>> observer) {
        toSubscribe(service().fastLogin(params), observer);
    }

    public static void bindMobile(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().bindMobile(params), observer);
    }

    public static void bindThirdPart(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().bindThirdPart(params), observer);
    }

    public static void sendMobileCode(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().sendMobileCode(params), observer);
    }

    public static void logout(Observer<Model<String>> observer) {
        // Only the server call: unlike forceLogout, it clears neither SpUtil nor the device and
        // global caches.
        toSubscribe(service().logout(), observer);
    }

    public static void checkMobileCode(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().checkMobileCode(params), observer);
    }

    public static void checkMobileExist(String mobile, Observer<Model<AccountExistBean>> observer) {
        // Takes the bare number rather than a params map.
        toSubscribe(service().checkMobileExist(mobile), observer);
    }

    public static void getUserInfo(Observer<Model<UserBean>> observer) {
        toSubscribe(service().getUserInfo(), observer);
    }

    public static void getBindMap(Observer<Model<BindMapBean>> observer) {
        toSubscribe(service().getBindMap(), observer);
    }

    /**
     * The upload token for the head image (user/get-upload-token); an UploadTokenBean is a QiniuTokenBean.
     */
    public static void getQiniuToken(Observer<Model<QiniuTokenBean>> observer) {
        // The raw cast only silences the generic type check. Nothing is converted at runtime, so
        // the observer receives exactly the object the upload-token call produced.
        toSubscribe((Observable) service().getUploadToken(), observer);
    }

    public static void editSelf(Map<String, String> editMap, Observer<Model<String>> observer) {
        toSubscribe(service().editSelf(editMap), observer);
    }

    /**
     * Stores the address of the uploaded head image as the user's icon (user/edit).
     */
    public static void updateIcon(String iconUrl, Observer<Model<String>> observer) {
        Map<String, String> editMap = new HashMap<>();
        // The edit map holds just this one key.
        editMap.put("icon", iconUrl);
        // Goes through editSelf, so it gets the same threading and retry handling.
        editSelf(editMap, observer);
    }

    public static void unbindAccount(String type, Observer<Model<String>> observer) {
        // type is sent as given, with no check here.
        toSubscribe(service().unbindAccount(type), observer);
    }

    public static void getADAddress(Observer<Model<ImageAddressBean>> observer) {
        toSubscribe(service().getAdAddress(), observer);
    }

    public static void registerByEmail(Map<String, String> params, Observer<Model<LoginRegisterBean>> observer) {
        // Email counterpart of registerByPhone, with the same result type.
        toSubscribe(service().registerByEmail(params), observer);
    }

    public static void bindEmail(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().bindEmail(params), observer);
    }

    public static void checkEmailCode(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().checkEmailCode(params), observer);
    }

    public static void sendEmailCode(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().sendEmailCode(params), observer);
    }

    public static void checkEmailExist(String email, Observer<Model<AccountExistBean>> observer) {
        // Like checkMobileExist, takes the bare address rather than a map.
        toSubscribe(service().checkEmailExist(email), observer);
    }

    public static void resetPasswordByEmail(Map<String, String> params, Observer<Model<String>> observer) {
        toSubscribe(service().resetPasswordByEmail(params), observer);
    }

    public static void updateUserExtraColumn(Map<String, String> map, Observer<Model<String>> observer) {
        toSubscribe(service().updateUserExtraColumn(map), observer);
    }

    public static void addFeedback(Map<String, String> map, Observer<Model<String>> observer) {
        toSubscribe(service().addFeedback(map), observer);
    }

    public static void resetPasswordByPhone(Map<String, String> map, Observer<Model<String>> observer) {
        toSubscribe(service().resetPasswordByPhone(map), observer);
    }

    // device region ----------------------------------------------------------
    public static void bindDevice(Map<String, String> map, Observer<Model<String>> observer) {
        // Device calls pass the caller's map through unchanged, as the user calls above do.
        toSubscribe(service().bindDevice(map), observer);
    }

    public static void unbindDevice(Map<String, String> map, Observer<Model<String>> observer) {
        toSubscribe(service().unbindDevice(map), observer);
    }

    public static void updateDeviceShock(Map<String, String> map, Observer<Model<String>> observer) {
        toSubscribe(service().updateDeviceShock(map), observer);
    }

    public static void getUserDevice(Observer<Model<Map<String, DeviceUserBean>>> observer) {
        toSubscribe(service().getUserDevice(), observer);
    }

    public static void getAntiSnoreVersion(String deviceId, Observer<Model<VersionBean>> observer) {
        toSubscribe(service().getAntiSnoreVersion(deviceId), observer);
    }

    public static void updateDeviceVersion(Map<String, String> map, Observer<Model<String>> observer) {
        toSubscribe(service().updateDeviceVersion(map), observer);
    }

    public static void uploadFile(String key, RequestBody body, Observer<Model<String>> observer) {
        // key and body go straight to the upload endpoint; the caller builds the body.
        toSubscribe(service().uploadFile(key, body), observer);
    }

    public static void dealReportFile(int jobId, Observer<Model<String>> observer) {
        // checkDealFileResult, further down, takes a jobId of the same int type.
        toSubscribe(service().dealReportFile(jobId), observer);
    }

    public static void getVersionInfo(String key, Observer<Model<VersionBean>> observer) {
        toSubscribe(service().getVersionInfo(key), observer);
    }

    // data region ---------------------------------------------------
    public static void daySummary(Map<String, String> map, Observer<Model<DaySummaryBean>> observer) {
        // Data calls pass the map through, so the caller sets every query field.
        toSubscribe(service().daySummary(map), observer);
    }

    public static void weekSummary(Map<String, String> map, Observer<Model<WeekSummaryBean>> observer) {
        toSubscribe(service().weekSummary(map), observer);
    }

    public static void monthSummary(Map<String, String> map, Observer<Model<MonthSummaryBean>> observer) {
        toSubscribe(service().monthSummary(map), observer);
    }

    public static void daySleepCycle(Map<String, String> map, Observer<Model<DaySleepCycleBean>> observer) {
        toSubscribe(service().daySleepCycle(map), observer);
    }

    public static void weekSleepCycle(Map<String, String> map, Observer<Model<SleepCycleBean>> observer) {
        toSubscribe(service().weekSleepCycle(map), observer);
    }

    public static void monthSleepCycle(Map<String, String> map, Observer<Model<SleepCycleBean>> observer) {
        toSubscribe(service().monthSleepCycle(map), observer);
    }

    public static void weekSleepDuration(Map<String, String> map, Observer<Model<SleepTimeBean>> observer) {
        toSubscribe(service().weekSleepDuration(map), observer);
    }

    public static void monthSleepDuration(Map<String, String> map, Observer<Model<SleepTimeBean>> observer) {
        toSubscribe(service().monthSleepDuration(map), observer);
    }

    public static void bodySignBreath(Map<String, String> map, Observer<Model<BodySignBreathBean>> observer) {
        toSubscribe(service().bodySignBreath(map), observer);
    }

    public static void weekBreath(Map<String, String> map, Observer<Model<WeekBreathBean>> observer) {
        toSubscribe(service().weekBreath(map), observer);
    }

    public static void monthBreath(Map<String, String> map, Observer<Model<MonthBreathBean>> observer) {
        toSubscribe(service().monthBreath(map), observer);
    }

    public static void getSubUserScore(Map<String, String> map, Observer<Model<List<UserBean>>> observer) {
        toSubscribe(service().getSubUserScore(map), observer);
    }

    public static void bodySignHeart(Map<String, String> map, Observer<Model<BodySignHeartBean>> observer) {
        toSubscribe(service().bodySignHeart(map), observer);
    }

    public static void weekHeart(Map<String, String> map, Observer<Model<WeekHeartBean>> observer) {
        toSubscribe(service().weekHeart(map), observer);
    }

    public static void monthHeart(Map<String, String> map, Observer<Model<MonthHeartBean>> observer) {
        toSubscribe(service().monthHeart(map), observer);
    }

    public static void bodySignMove(Map<String, String> map, Observer<Model<BodySignMoveBean>> observer) {
        toSubscribe(service().bodySignMove(map), observer);
    }

    public static void weekMove(Map<String, String> map, Observer<Model<MoveRevolveChartBean>> observer) {
        toSubscribe(service().weekMove(map), observer);
    }

    public static void monthMove(Map<String, String> map, Observer<Model<MoveRevolveChartBean>> observer) {
        toSubscribe(service().monthMove(map), observer);
    }

    public static void getSnoreCycle(Map<String, String> map, Observer<Model<DaySnoreCycleResult>> observer) {
        toSubscribe(service().getSnoreCycle(map), observer);
    }

    public static void weekSnore(Map<String, String> map, Observer<Model<SnoreResultBean>> observer) {
        toSubscribe(service().weekSnore(map), observer);
    }

    public static void monthSnore(Map<String, String> map, Observer<Model<SnoreResultBean>> observer) {
        toSubscribe(service().monthSnore(map), observer);
    }

    public static void getChunyuAdvice(Map<String, String> map, Observer<Model<ChunyuAdviceBean>> observer) {
        toSubscribe(service().getChunyuAdvice(map), observer);
    }

    public static void getRadarMap(Map<String, String> map, Observer<Model<RadarBean>> observer) {
        toSubscribe(service().getRadarMap(map), observer);
    }

    public static void addSleepTourism(int type, Observer<Model<String>> observer) {
        // type and status are sent as bare ints, with no range check here.
        toSubscribe(service().addSleepTourism(type), observer);
    }

    public static void updateSleepTourismStatus(int status, Observer<Model<String>> observer) {
        toSubscribe(service().updateSleepTourismStatus(status), observer);
    }

    public static void getSleepTourismSummary(int type, Observer<Model<SleepTourismSummaryBean>> observer) {
        toSubscribe(service().getSleepTourismSummary(type), observer);
    }

    public static void checkDealFileResult(int jobId, Observer<Model<DealFileResultBean>> observer) {
        // Takes the same int jobId type that dealReportFile sends.
        toSubscribe(service().checkDealFileResult(jobId), observer);
    }

    public static void addReportFeedBack(int content, Observer<Model<String>> observer) {
        toSubscribe(service().addReportFeedBack(content), observer);
    }

    public static void checkUserSyncData(Observer<Model<CheckUserSyncBean>> observer) {
        toSubscribe(service().checkUserSyncData(), observer);
    }

    public static void updateSyncTime(String userId, Observer<Model<String>> observer) {
        // userId is a String here, sent as given.
        toSubscribe(service().updateSyncTime(userId), observer);
    }

    /**
     * app-key/get-token with the app's key pair.
     */
    public static void getToken(Observer<Model<TokenBean>> observer) {
        // Unlike refreshToken, this only hands the token to the observer and stores nothing in
        // SpUtil.
        toSubscribe(service().getToken(ACCESS_KEY, SECRET_KEY), observer);
    }

    // follow region ---------------------------------------------------
    public static void getUserFollowList(Observer<Model<List<FollowUser>>> observer) {
        toSubscribe(service().getUserFollowList(), observer);
    }

    public static void addUserFollow(String followUserId, Observer<Model<String>> observer) {
        toSubscribe(service().addUserFollow(followUserId), observer);
    }

    public static void cancelUserFollow(String cancelUserId, Observer<Model<String>> observer) {
        toSubscribe(service().cancelUserFollow(cancelUserId), observer);
    }

    /**
     * Downloads url on the io scheduler and hands the body to fn there (fn writes the file).
     * Errors are dropped.
     */
    public static void downloadImage(String url, Function<ResponseBody, ObservableSource<File>> fn) {
        // There is no ErrorEventConsumer, RetryEventFunction or observeOn here. An expired token
        // isn't refreshed, and nothing reaches the main thread. The File that fn emits is ignored
        // by the empty onNext, so fn has to do all the work.
        service().download(url)
                .subscribeOn(Schedulers.io())
                .flatMap(fn)
                .subscribe(file -> {
                }, Throwable::printStackTrace);
    }
}
