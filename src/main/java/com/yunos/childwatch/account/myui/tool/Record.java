package com.yunos.childwatch.account.myui.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one edit flow (photo picking, deleting a guardian, unbinding), kept so that the
 * flow's last step can close them all.
 */
public class Record {

	private static List<Activity> activityList;

	public static void addActivity(Activity activity) {
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		activityList.add(activity);
	}

	public static List<Activity> getActivityList() {
		return activityList;
	}
}
