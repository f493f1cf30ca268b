/*
 * Holds the app's process-wide state in static fields: the SDK init status, the login check, the
 * device list with one BabyInfoModel per device, the current watch chosen through
 * MainActivity.babyIndex, and strings kept across the bind flow. setDevices has to run before
 * getCurrentbaby or setCurrentbaby, since both use allbabys.
 */
package com.yunos.childwatch.model;

import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.welcome.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GlobalEnv {

    public static final int INIT_SUCCEED = 2;
    public static final int INIT_FAILED = -1;

    private final static String TAG = GlobalEnv.class.getSimpleName();
    public static List<BabyInfoModel> allbabys;

    public static UserInfoModel userInfomodel;
    private static List<Device> dlist;
    private static List<Device> isWatcherList;

    private static boolean isAdmin = false;
    private static boolean isWatcher = false;
    public static String BindPhoneNumber = "";
    public static String BindRelation = "";
    public static String BindQrcodeCode = "";

    // 记录InitChildWatch sdk的状态
    private static int InitStatus = 0;

    /**
     * Only these three methods share the class lock; InitStatus starts at 0, so until
     * setInitStatus runs both isInitSucceed and isInitFailed return false.
     */
    public static synchronized boolean isInitSucceed() {
        return InitStatus == INIT_SUCCEED;
    }

    public static synchronized void setInitStatus(int status) {
        InitStatus = status;
    }

    public static synchronized boolean isInitFailed() {
        return InitStatus == INIT_FAILED;
    }

    /**
     * Null only before the first setDevices; with an empty list or an out-of-range index, get
     * throws IndexOutOfBoundsException.
     */
    public static BabyInfoModel getCurrentbaby() {
        return allbabys != null ? allbabys.get(MainActivity.babyIndex) : null;
    }

    public static void setCurrentbaby(BabyInfoModel b) {
        MainActivity.babyIndex = allbabys.indexOf(b);
    }

    public static boolean isLogin() {
        boolean isLogin = UserManger.getInstance().isLogin();
        LogUtils.d(TAG, "islogin:" + isLogin);
        return isLogin;
    }

    public static boolean hasDevices() {
        return dlist != null && dlist.size() >= 1;
    }

    /**
     * allbabys keeps its instance and is refilled in device order, so index i matches
     * devices.get(i); a null list fails in the loop after dlist is already set.
     */
    public static void setDevices(List<Device> devices) {
        dlist = devices;
        if (allbabys == null) {
            allbabys = new ArrayList<BabyInfoModel>();
        }
        allbabys.clear();
        for (Device device : devices) {
            allbabys.add(new BabyInfoModel(device));
        }
    }

}
