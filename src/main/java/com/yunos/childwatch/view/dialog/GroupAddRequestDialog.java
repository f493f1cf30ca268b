package com.yunos.childwatch.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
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
    private long requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_add_request_dialog);

        findViewById(R.id.snooze).setOnClickListener(this);
        findViewById(R.id.dismiss).setOnClickListener(this);

        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.watcher_request_title));

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        // Expected shape: {"data":{"attr":{"cardName":...,"phoneNumber":...},"requestId":<long>}}.
        String json = getIntent().getStringExtra("data");
        String cuuid = getIntent().getStringExtra("cuuid");
        LogUtils.d(TAG, "data=" + json);
        LogUtils.d(TAG, "cuuid=" + cuuid);
        try {
            JSONObject contentobj = new JSONObject(json);
            // optString gives "" for a missing name or number. A missing "data", "attr" or
            // "requestId" throws JSONException, which closes the screen.
            String cardName = contentobj.getJSONObject("data").getJSONObject("attr").optString("cardName");
            LogUtils.d(TAG, "cardName=" + cardName);
            String phoneNumber = (contentobj.getJSONObject("data").getJSONObject("attr").optString("phoneNumber"));
            LogUtils.d(TAG, "phoneNumber=" + phoneNumber);
            requestId = contentobj.getJSONObject("data").getLong("requestId");
            LogUtils.d(TAG, "requestId=" + requestId);

            TextView tv = (TextView) findViewById(R.id.id_pray_des);
            String sInfoFormat=getResources().getString(R.string.watcher_request_tip);
            // The first format argument is the card name wrapped in brackets, the second is the
            // number; e.g. "Mom" and "123" pass "(Mom)" and "123".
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
                // The toast is attached to the R.id.rl view of this screen before it finishes.
                BindSuccessToast bindSuccessToast = BindSuccessToast.createToastConfig();
                bindSuccessToast.ToastShow(this, (ViewGroup) findViewById(R.id.rl), "绑定成功");
                finish();
                break;
            case R.id.dismiss:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
