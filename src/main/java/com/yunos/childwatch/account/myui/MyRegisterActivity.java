/*
 * Runs the account sign-up screen, which switches between a phone form and an email form and walks
 * the phone flow from typing a number, through requesting an SMS code, to registering. Typing a
 * number enables the get-code button, which starts a 60-second lockout and asks the cloud to send
 * a code; a successful send enables the code, password and finish controls. Finishing needs equal
 * passwords and a ticked checkbox, then the code is verified and only after that is the user
 * registered and sent to the login screen. onCreate ends with allEditEnable, so every field and
 * the finish button start enabled even though initPhoneRegisterView disables them first.
 */
package com.yunos.childwatch.account.myui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syderia.sdk.bean.BaseModel;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.CallCloudCallback;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.model.utils.CommonUtils;
import com.yunos.childwatch.model.utils.TimeCountUtil;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.ToastUtils;
import com.yunos.childwatch.view.widget.ClearEditText;

/**
 * Widget fields are bound once in onCreate and shared by the click handlers, the text watcher, the
 * countdown and the network callbacks.
 */
public class MyRegisterActivity extends BaseActivity {
    private static final String TAG = "MyRegisterActivity";

    private ImageView phoneImageView;
    private ImageView emailImageView;
    private Button phoneRegbtn;
    private Button emailRegbtn;
    private View phoneRegView;
    private View emailRegView;
    private Context mContext;
    private TextView registerBack;
    private CheckBox checkBox;
    private TextView ProvisionTextView;
    private Button get_sms_code_btn;
    private Button regFinishbtn;
    private ClearEditText input_phone_edt;
    private ClearEditText input_sms_edt;
    private ClearEditText input_pwd_edt;
    private ClearEditText input_pwd_again_edit;
    private LinearLayout linearLayout;

    // 60 second countdown before another verification code may be requested
    private TimeCountUtil timeCountUtil = new TimeCountUtil(60 * 1000, 1000, new TimeCountUtil.ITimeCountListener() {

        // Integer division turns the remaining time into whole seconds, e.g. 42500 ms shows 42 in
        // the tip; the tip is made visible on every tick.
        @Override
        public void onTick(long millisUntilFinished) {
            tvTip.setText(millisUntilFinished / 1000 + "秒后重新获取");
            tvTip.setVisibility(View.VISIBLE);
        }

        // When the countdown ends the tip is hidden and the phone field and get-code button come
        // back, so another code can be requested.
        @Override
        public void onFinish() {
            tvTip.setVisibility(View.GONE);
            input_phone_edt.setEnabled(true);
            get_sms_code_btn.setEnabled(true);

        }
    });
    /**
     * Assigned in initPhoneRegisterView; the countdown only touches it after start() in
     * getCodeView, by which time it is set.
     */
    private TextView tvTip;

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Order matters: allEditEnable uses the fields bound in initPhoneRegisterView, so calling it
     * earlier would hit null references.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_register);
        initView();
        initPhoneRegisterView();
        initEmailRegisterView();
        allEditEnable();
    }
    
    @Override
    protected void initViews() {
    	
    }
    
    @Override
    protected void initListeners() {
    	
    }
    
    @Override
    public void performViewClick(View v) {
    	
    }
    
    /**
     * Binds the two tab buttons, the back link and the terms link; the forms themselves are bound
     * in the two init*RegisterView methods.
     */
    private void initView() {
        phoneImageView = (ImageView) findViewById(R.id.reg_phone_select);
        emailImageView = (ImageView) findViewById(R.id.reg_email_select);
        phoneRegbtn = (Button) findViewById(R.id.phone_btn);
        emailRegbtn = (Button) findViewById(R.id.email_btn);
        // One listener serves both tabs and picks the branch by view id; any other id falls
        // through and does nothing.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.phone_btn:
                    // Clicks already arrive on the UI thread, so runOnUiThread runs the block at
                    // once.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.i(TAG, "111");
                            // The chosen tab gets the title bar color and the other goes gray;
                            // INVISIBLE rather than GONE keeps the hidden form's layout space.
                            phoneRegbtn.setTextColor(mContext.getResources().getColor(
                                    R.color.title_bar_bg_color));
                            emailRegbtn.setTextColor((mContext.getResources()
                                    .getColor(R.color.gray)));
                            phoneRegView.setVisibility(View.VISIBLE);
                            phoneImageView.setVisibility(View.VISIBLE);
                            emailRegView.setVisibility(View.INVISIBLE);
                            emailImageView.setVisibility(View.INVISIBLE);
                        }
                    });

                    break;
                case R.id.email_btn:
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.i(TAG, "2222");
                            phoneRegbtn.setTextColor(mContext.getResources().getColor(
                                    R.color.gray));
                            emailRegbtn.setTextColor((mContext.getResources()
                                    .getColor(R.color.title_bar_bg_color)));
                            phoneRegView.setVisibility(View.INVISIBLE);
                            phoneImageView.setVisibility(View.INVISIBLE);
                            emailRegView.setVisibility(View.VISIBLE);
                            emailImageView.setVisibility(View.VISIBLE);
                        }
                    });

                    break;
                }
            }
        };
        phoneRegbtn.setOnClickListener(listener);
        emailRegbtn.setOnClickListener(listener);

        registerBack = (TextView) findViewById(R.id.register_back_text);
        registerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the activity returns to whatever screen opened it.
                finish();

            }
        });
        checkBox = (CheckBox) findViewById(R.id.check_box);
        ProvisionTextView = (TextView) findViewById(R.id.Provision);
        ProvisionTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the terms screen the checkbox refers to; ticking the box is required by
                // RegisterFunction.
                Intent intent = new Intent(mContext, MyProvisionActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * The email form starts hidden because the phone tab is the default selection.
     */
    private void initEmailRegisterView() {
        emailRegView = findViewById(R.id.register_by_email_ly);
        emailRegView.setVisibility(View.INVISIBLE);

    }

    /**
     * The phone form starts visible; the code and password fields are disabled here until a code
     * has been requested.
     */
    private void initPhoneRegisterView() {
        phoneRegView = findViewById(R.id.register_by_phone_ly);
        phoneRegView.setVisibility(View.VISIBLE);
        input_phone_edt = (ClearEditText) findViewById(R.id.et_phone_number);
        input_phone_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text enables the get-code button; clearing the field does not
                // disable it again.
                if (!TextUtils.isEmpty(s.toString())) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            get_sms_code_btn.setEnabled(true);

                        }
                    });

                }
            }

        });
        input_sms_edt = (ClearEditText) findViewById(R.id.et_code);
        input_sms_edt.setEnabled(false);
        input_pwd_edt = (ClearEditText) findViewById(R.id.password_edit);
        input_pwd_edt.setEnabled(false);
        input_pwd_again_edit = (ClearEditText) findViewById(R.id.password_again_edit);
        input_pwd_again_edit.setEnabled(false);

        tvTip = (TextView) findViewById(R.id.tv_tip);
        get_sms_code_btn = (Button) findViewById(R.id.get_code_btn);

        // Shared by the get-code and finish buttons, dispatched by view id.
        View.OnClickListener btnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "onclick");
                switch (v.getId()) {
                case R.id.get_code_btn:
                    // getCodeView runs before getCode, so the button lockout and 60-second
                    // countdown start even when getCode then rejects the number.
                    getCodeView();
                    getCode();
                    break;
                case R.id.register_finish_btn:
                    Log.i(TAG, "register_finish_btn");
                    RegisterFunction();
                    break;
                }
            }
        };

        get_sms_code_btn.setOnClickListener(btnListener);
        // Disabled until the phone field receives text.
        get_sms_code_btn.setEnabled(false);
        regFinishbtn = (Button) findViewById(R.id.register_finish_btn);
        regFinishbtn.setOnClickListener(btnListener);
        regFinishbtn.setEnabled(false);

    }

    /**
     * Reads all four phone-form fields at click time; if the passwords differ or the checkbox is
     * unticked the method returns without any message. Two empty passwords compare equal and pass
     * this test.
     */
    private void RegisterFunction() {

        String input_user_name = input_phone_edt.getText().toString();
        String input_sms_code = input_sms_edt.getText().toString();
        String input_pwd_0 = input_pwd_edt.getText().toString();
        String input_pwd_1 = input_pwd_again_edit.getText().toString();
        if (input_pwd_0.equals(input_pwd_1) && checkBox.isChecked()) {

            // The phone number is the account identity; username and email are sent as empty
            // strings.
            final UserInfo userInfo = new UserInfo();
            userInfo.setUsername("");
            userInfo.setPassword(input_pwd_0);
            userInfo.setEmail("");
            userInfo.setPhone(input_user_name);

            Log.i(TAG, " RegisterFunction if in");

            // The cloud checks the typed code against the one it sent to this phone; only then is the account registered.
            DeviceManager.getInstance().checkVerify(null, input_user_name, input_sms_code, new CallCloudCallback() {
                // BaseModel.isOk decides from the raw JSON whether the code matched; on failure
                // the user sees the generic registration failure toast and nothing is registered.
                @Override
                public void onData(String json) {
                    if (!BaseModel.isOk(json)) {
                        ToastUtils.showShort(getString(R.string.register_fail));
                        return;
                    }
                    // Registration runs only inside the verification callback, so it can never
                    // precede a successful code check.
                    UserManger.getInstance().userRegister(userInfo, new HttpCallback<UserInfo>() {

                        @Override
                        public void onSuccess(UserInfo data) {
                            // Results are posted with runOnUiThread before showing toasts or
                            // starting activities.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Log.i(TAG, " RegisterFunction onSuccess");
                                    ToastUtils.showShort(getString(R.string.register_succesful));
                                    // Opens the login screen without calling finish, so this
                                    // screen stays on the back stack.
                                    Intent intent = new Intent(mContext, MyloginActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // A registration failure shows the same toast as a failed code check,
                            // so the user cannot tell the two apart.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Log.i(TAG, " RegisterFunction onFail");
                                    ToastUtils.showShort(getString(R.string.register_fail));
                                }
                            });

                        }
                    });
                }
            });

        }
    }

    /**
     * Locks the get-code and finish buttons and starts the countdown; only the countdown's
     * onFinish re-enables get-code, and only a successful send re-enables finish.
     */
    private void getCodeView() {
        LogUtils.d(TAG, "getCodeView");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input_phone_edt.setEnabled(true);
                input_sms_edt.setEnabled(true);
                get_sms_code_btn.setEnabled(false);
                regFinishbtn.setEnabled(false);

            }
        });

        timeCountUtil.start();

    }

    /**
     * Enables every phone-form field and the finish button, overriding the disabled state set in
     * initPhoneRegisterView.
     */
    private void allEditEnable() {
        input_phone_edt.setEnabled(true);
        input_sms_edt.setEnabled(true);
        input_pwd_edt.setEnabled(true);
        input_pwd_again_edit.setEnabled(true);
        regFinishbtn.setEnabled(true);
    }

    /**
     * Checks the typed number with CommonUtils.isMobileNumber; an invalid number only shows an
     * error toast and makes no request.
     */
    private void getCode() {
        final String phoneNumber = input_phone_edt.getText().toString();

        Log.i(TAG, "getCode phoneNumber = " + phoneNumber);

        if (!CommonUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showShort(getString(R.string.elink_phone_error));
        } else {
            UserManger.getInstance().sendVerifyCode(null, phoneNumber, new HttpCallback<String>() {

                @Override
                public void onSuccess(String data) {
                    // A successful send unlocks the code, both password fields and the finish
                    // button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            input_sms_edt.setEnabled(true);
                            input_pwd_edt.setEnabled(true);
                            input_pwd_again_edit.setEnabled(true);
                            regFinishbtn.setEnabled(true);

                        }
                    });
                }

                // A failed send changes nothing, so the finish button stays disabled and the user
                // must wait for the countdown to request again.
                @Override
                public void onFail(int code, String msg) {
                }
            });
        }
    }
}
