/*
 * The screen shown after login, where the user can scan a device QR code or log out. The raw scan
 * text goes to GlobalEnv.BindQrcodeCode, and the JSON field id becomes the static device_imei. The
 * device's bind state, fetched by IMEI, then decides whether the user continues to
 * RelationActivity as admin or as non-admin. Logging out clears the saved credentials, calls the
 * SDK logout and then asks in a dialog whether to open the login screen. Pressing back finishes
 * every activity that ActivityManager tracks.
 */
package com.yunos.childwatch.account.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.app.scanner.CaptureActivity;
import cn.syderia.sdk.bean.BindState;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.MyloginActivity;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.account.ui.activity.manager.ActivityManager;
import com.yunos.childwatch.application.BaseApplication;
import com.yunos.childwatch.message.MessageService;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.ToastUtils;
import com.yunos.childwatch.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowScanActivity extends BaseActivity {

    private static final String TAG = ShowScanActivity.class.getSimpleName();
    private Button Bindbtn;
    private Button Unsubscribebtn;


    private ImageView mIvBack;
    private TextView mTvTitleBar;
    private Button mBtnShowScan;

    private Context mContext;
    /**
     * Request code sent with the scanner intent; onActivityResult matches it to pick out the scan
     * result.
     */
    public static final int CameraRequestCode = 100086;

    private CustomDialog mCallMonitorDialog;
    private CustomDialog.Builder mBuilder;
    public static UserInfo userInfo_global;
    /**
     * Set from the id field of each successfully parsed scan. Because it is static, it outlives
     * this activity instance.
     */
    public static String device_imei;

    private boolean bLogout = false;

    @Override
    public void performViewClick(View v) {
        switch (v.getId()) {
            case R.id.bind_btn:
                showScan();
                break;
            case R.id.unsubscribe_btn:
                LoginOut();
                break;
        }
    }

    @Override
    protected void initViews() {
        mContext = this;
        // A user is logged in here: the push messages (the admin's answer to a bind request) are taken.
        startService(new Intent(this, MessageService.class));
        setContentView(R.layout.activity_my_scanf);
        Bindbtn = (Button) findViewById(R.id.bind_btn);
        Unsubscribebtn = (Button) findViewById(R.id.unsubscribe_btn);
    }

    @Override
    protected void initListeners() {
        Bindbtn.setOnClickListener(this);
        Unsubscribebtn.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    private void showScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, CameraRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled scans and results for other request codes are ignored.
        if (requestCode == CameraRequestCode && resultCode == RESULT_OK)
        {
            // Stored before parsing, so a code that is not JSON or has no id still stays in
            // GlobalEnv.BindQrcodeCode. That case only shows the bind_fail toast and stops.
            GlobalEnv.BindQrcodeCode = result.getExtras().getString("result");

            try {
                device_imei = new JSONObject(GlobalEnv.BindQrcodeCode).getString("id");
            } catch (JSONException e) {
                ToastUtils.showShort(getString(R.string.bind_fail));
                return;
            }

            // The IMEI comes from the scan just parsed, and any request failure shows the same
            // bind_fail toast as a parse failure.
            DeviceManager.getInstance().getDeviceBindStatusByImei(device_imei, new HttpCallback<BindState>() {
                @Override
                public void onSuccess(BindState data) {
                    Log.i(TAG,"data.BIND_NONE =" + BindState.BIND_NONE + "  data.BIND_ME =" + BindState.BIND_ME + " data.BIND_OTHER =" + BindState.BIND_OTHER);
                    // An unbound device makes this user its admin and moves on to the relation
                    // page. A device bound to another user marks this user non-admin and moves on
                    // to it too, to ask the admin. A device already bound to this user changes nothing.
                    if (BindState.BIND_NONE == data.getBind()) {
                        BaseApplication.setIsAdmin(true);
                        Intent intent = new Intent(ShowScanActivity.this, RelationActivity.class);
                        startActivity(intent);
                    } else if (BindState.BIND_ME == data.getBind()) {
                    } else if (BindState.BIND_OTHER == data.getBind()) {
                        BaseApplication.setIsAdmin(false);
                        startActivity(new Intent(ShowScanActivity.this, RelationActivity.class));

                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.showShort(getString(R.string.bind_fail));
                }
            });
        }
    }

    private void LoginOut() {
        Log.i(TAG,"LoginOut");
        // Blanks userid and password and unchecks checkbox in the useridandpwd preferences. commit
        // writes synchronously, so these values are saved before the SDK logout call.
        SharedPreferences sharedPreferences = getSharedPreferences("useridandpwd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userid", "");
        editor.putString("password", "");
        editor.putBoolean("checkbox", false);
        editor.commit();
        UserManger.getInstance().userLoginout();
        // The dialog appears only after logout has already been called, so cancel just dismisses
        // it. The positive button opens MyloginActivity and dismisses the dialog but does not
        // finish this screen.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ShowScanActivity.this.mBuilder = new CustomDialog.Builder(ShowScanActivity.this)
                        .setMessage(getResources().getString(R.string.unsubscribe_toast_title))
                        .setNegativeButton(getResources().getString(R.string.choose_dialog_cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCallMonitorDialog.dismiss();
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.choose_dialog_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ShowScanActivity.this, MyloginActivity.class);
                                ShowScanActivity.this.startActivity(intent);
                                mCallMonitorDialog.dismiss();
                            }
                        });
                ShowScanActivity.this.mCallMonitorDialog = ShowScanActivity.this.mBuilder.create();
                ShowScanActivity.this.mCallMonitorDialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this screen, every activity tracked by
        // ActivityManager is closed too.
        ActivityManager.instance().finishAllActivity();
    }

    void doConnectDevice(Device dev) {

    }
}
