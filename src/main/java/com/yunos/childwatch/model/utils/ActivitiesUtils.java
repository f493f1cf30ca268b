package com.yunos.childwatch.model.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.account.ui.activity.BabyInfoActivity;
import com.yunos.childwatch.account.ui.activity.BindRequestWaitingActivity;
import com.yunos.childwatch.account.ui.activity.BindResultActivity;
import com.yunos.childwatch.account.ui.activity.ShowScanActivity;
import com.yunos.childwatch.fence.ui.activity.FenceAddMapActivity;
import com.yunos.childwatch.welcome.MainActivity;
import com.yunos.childwatch.welcome.WelcomeActivity;

/**
 * Opens the app's screens. The "Only" forms open a screen and leave the caller as it is.
 */
public class ActivitiesUtils {

    public static void showWelcomActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WelcomeActivity.class));
    }

    public static void showLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyloginActivity.class));
    }

    /** Home: it starts a new task, so the login and bind pages behind it are gone. */
    public static void showMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** The bind page (scan the watch's code); finishCaller closes the page that opened it. */
    public static void showBindActivity(Activity activity, boolean finishCaller) {
        activity.startActivity(new Intent(activity, ShowScanActivity.class));
        if (finishCaller) {
            activity.finish();
        }
    }

    public static void showNetWorkSettingActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void showSetBabyInfoActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BabyInfoActivity.class));
    }

    public static void showBindRequestWaitingActivityOnly(Activity activity) {
        activity.startActivity(new Intent(activity, BindRequestWaitingActivity.class));
    }

    public static void showBindResultActivityOnly(Activity activity) {
        activity.startActivity(new Intent(activity, BindResultActivity.class));
    }

    public static void showAddFenceActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FenceAddMapActivity.class));
    }
}
