/*
 * Shows another user's request to bind a watch, built from the "data" JSON and "cuuid" extras of
 * the starting intent. Agreeing adds the asker to the watch's default group and, only once that
 * succeeds, pushes the request back as the answer; refusing pushes a null answer at once. Both
 * buttons close the screen immediately, so the network callbacks run after finish and rely only on
 * the fields parsed in onCreate.
 */
package com.yunos.childwatch.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.GroupManger;
import cn.syderia.sdk.manager.PushManager;

import com.google.gson.Gson;
import com.yunos.childwatch.R;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ul>
 * <li>文件说明: 群组加入请求通知 </li>
 * <li>具体功能: GroupAddRequestDialog</li>
 * </ul>
 */
public class GroupAddRequestDialog extends Activity implements View.OnClickListener {

    final String TAG = "GroupAddRequestDialog";

    private TextView mTvTitleBar;
    private ImageView mIvBack;
    /**
     * Set from the JSON in onCreate and read only by agree; it stays null if parsing stopped
     * earlier.
     */
    private String deviceId;
    /**
     * Identifies the asker: it is both the client added to the group and the target of the pushed
     * answer.
     */
    private String cuuid;
    /**
     * Sent back unchanged when agreeing, and replaced by null when refusing.
     */
    private MessageUtil.AskBindBean askBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_add_request_dialog);

        findViewById(R.id.snooze).setOnClickListener(this);
        findViewById(R.id.dismiss).setOnClickListener(this);

        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.watcher_request_title));

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        // Expected shape: the ASK_BIND message, {"device_id":...,"key":...,"value":{"uuid":...,
        // "relation":...,"phone":...}}, from the asker cuuid.
        String json = getIntent().getStringExtra("data");
        cuuid = getIntent().getStringExtra("cuuid");
        LogUtils.d(TAG, "data=" + json);
        LogUtils.d(TAG, "cuuid=" + cuuid);
        try {
            JSONObject contentobj = new JSONObject(json);
            // optString gives "" for a missing relation or number. A missing "value" or
            // "device_id" throws JSONException, which closes the screen.
            String cardName = contentobj.getJSONObject("value").optString("relation");
            LogUtils.d(TAG, "cardName=" + cardName);
            String phoneNumber = contentobj.getJSONObject("value").optString("phone");
            LogUtils.d(TAG, "phoneNumber=" + phoneNumber);
            deviceId = contentobj.getString("device_id");
            LogUtils.d(TAG, "deviceId=" + deviceId);
            // Gson fills the bean from the same "value" object read above, matching fields by
            // name.
            askBind = new Gson().fromJson(contentobj.getJSONObject("value").toString(), MessageUtil.AskBindBean.class);

            TextView tv = (TextView) findViewById(R.id.id_pray_des);
            String sInfoFormat=getResources().getString(R.string.watcher_request_tip);
            // The relation is wrapped in parentheses before formatting: a relation of "Dad"
            // becomes "(Dad)", and an empty one becomes "()", with the number as the second
            // argument.
            String sFinalInfo=String.format(sInfoFormat,"("+cardName+")",phoneNumber);
            tv.setText(sFinalInfo);
        } catch (JSONException e) {
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snooze:
                // agree only starts its network calls; the toast and finish run right away, before
                // any reply arrives.
                agree();
                BindSuccessToast bindSuccessToast = BindSuccessToast.createToastConfig();
                bindSuccessToast.ToastShow(this, (ViewGroup) findViewById(R.id.rl), "绑定成功");
                finish();
                break;
            case R.id.dismiss:
                // Refusing changes no group and sends null in place of the request.
                answer(null);
                finish();
                break;
            case R.id.iv_back:
                // Closing this way sends nothing to the asker.
                finish();
                break;
        }
    }

    /**
     * Agreeing puts the asker in the watch's guard group, where the watch's guardians are, then
     * answers with the request.
     */
    private void agree() {
        DeviceManager.getInstance().getDefaultDeviceGroup(deviceId, new HttpCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo group) {
                // The asker joins the group whose id the server returned for the watch.
                GroupManger.getInstance().addGroupClient(cuuid, group.getId(), new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The answer goes out only after both calls succeed; a failure at either
                        // step sends nothing.
                        answer(askBind);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Tells the asker the answer: the request when agreed, null when refused.
     */
    private void answer(MessageUtil.AskBindBean bean) {
        // The application context is used because this runs from agree's callbacks, after the
        // activity has finished.
        MessageUtil.pushBindStateMessage(getApplicationContext(), cuuid, "again", bean,
                new PushManager.messagePushCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String msg, int code) {
                    }
                });
    }
}
