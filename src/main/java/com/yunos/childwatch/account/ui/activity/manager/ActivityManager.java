package com.yunos.childwatch.account.ui.activity.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open account and bind pages, so that they can be finished together.
 */
public class ActivityManager {

    private static ActivityManager sInstance;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized ActivityManager instance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
