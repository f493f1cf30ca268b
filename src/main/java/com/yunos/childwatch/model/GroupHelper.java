package com.yunos.childwatch.model;

import android.content.Context;
import android.content.Intent;

import com.yunos.childwatch.devicedata.UserInfoDao;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.view.dialog.GroupAddRequestDialog;

public class GroupHelper {

    private static final String TAG = GroupHelper.class.getSimpleName(); 
    
    /**
     * Shows the join request as a dialog activity, passing the extras named data and cuuid.
     */
    public static void receiveGroupAddRequest(Context context, String resultJson, String cuuid) {
        LogUtils.d(TAG, "receiveGroupAddRequest");
        Intent alert = new Intent(context, GroupAddRequestDialog.class);
        alert.putExtra("data", resultJson);
        alert.putExtra("cuuid", cuuid);
        // NEW_TASK is required to start an activity from a context that is not an activity, such
        // as a service or a receiver.
        alert.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alert);
    }

    public static void receiveGroupAddResponse(Context context, String resultJson, String cuuid) {
    }

    public static void deleteLocalData(Context context, int userId,String cuuid) {
        // A new DAO is created on each call.
        UserInfoDao dao = new UserInfoDao(context);
        dao.deleteUserInfo(userId,cuuid);
    }
}
