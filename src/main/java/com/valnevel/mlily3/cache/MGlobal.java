/*
 * Holds session data in a shared instance reached through get(): the user bean and id, sleep
 * tourism status, new app version and its url, a score-list refresh flag, a job id and the last
 * location. clearGlobalCache resets location, the refresh flag, the bean and the tourism status,
 * but keeps userId, version info and job id. setSleep_tourism_status also writes the value into
 * the cached bean. getUserUnique builds a display string from the bean or, without one, from
 * userId.
 */
package com.valnevel.mlily3.cache;

import android.content.Context;

import com.valnevel.mlily3.service.entity.UserBean;
import com.valnevel.mlily3.util.MUtil;

public class MGlobal {
    private static MGlobal instance = null;
    private  UserBean mUserBean;
    //用户ID
    private int userId = -1;
    // 睡眠旅游状态
    private int sleep_tourism_status;
    //新版本号
    private String newVersion = "";
    //新版本号对应的url
    private String newVersionUrl = "";
    //是否刷新积分用户列表
    private boolean isRefreshScoreUserList = false;
    //任务ID
    private int mJobId;

    /**
     * -1 stands for no known location here and after clearGlobalCache.
     */
    private double longitude = -1;
    private double latitude = -1;

    public MGlobal() {

    }

    public static MGlobal get() {
        if (instance == null) {
            synchronized (MGlobal.class) {
                if (instance == null) {
                    instance = new MGlobal();
                }
            }
        }
        return instance;
    }

    public void clearGlobalCache() {
        longitude = -1;
        latitude = -1;
        isRefreshScoreUserList = false;
        mUserBean = null;
        // Before the first set or clear this field is 0; after clear it is -1.
        sleep_tourism_status = -1;
    }

    public int getJobId() {
        return mJobId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public int getSleep_tourism_status() {
        return sleep_tourism_status;
    }

    public UserBean getUserBean() {
        return mUserBean;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * 用户标识, 测试版额外显示服务器地址
     */
    public String getUserUnique(Context context) {
        // A version name containing a hyphen counts as a test build.
        boolean isTest = MUtil.getVersionName(context).contains("-");
        // The else branch alone is concatenated, giving the id as text; e.g. a test build with a
        // bean whose symbol is "abc" yields the server line, a newline, then "ID abc", while a
        // release build with no bean and userId 42 yields "ID 42".
        return String.format("%sID %s", isTest ? "SERVER http://server.example/3.0/\n" : "",
                get().getUserBean() != null ? get().getUserBean().getUnique_symbol() : "" + get().getUserId());
    }

    public boolean isRefreshScoreUserList() {
        return isRefreshScoreUserList;
    }

    public void setJobId(int jobId) {
        this.mJobId = jobId;
    }

    public void setLongitudeAndLatitude(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setNewVersionUrl(String url) {
        this.newVersionUrl = url;
    }

    public void setRefreshScoreUserList(boolean isRefreshScoreUserList) {
        this.isRefreshScoreUserList = isRefreshScoreUserList;
    }

    public void setSleep_tourism_status(int sleep_tourism_status) {
        this.sleep_tourism_status = sleep_tourism_status;
        // Keeps the cached bean in step; with no bean only the field changes.
        if (mUserBean != null) {
            mUserBean.setSleep_tourism_status(sleep_tourism_status);
        }
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
