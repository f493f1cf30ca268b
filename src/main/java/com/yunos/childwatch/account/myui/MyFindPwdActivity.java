/*
 * Password reset screen with a phone tab and an email tab; the email tab is only shown or hidden.
 * In the phone flow, typing a number enables the get-code button. Tapping that button locks it,
 * starts a 60-second countdown and asks the account service for an SMS code. When the code request
 * succeeds, the code field, both password fields and the finish button are enabled. The finish
 * button sends the number, code and new password to resetPasswordByVerify, but only if both
 * password entries match and the checkbox is ticked. The countdown object is created with the
 * activity but does nothing until getCodeView starts it.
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

import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.model.utils.CommonUtils;
import com.yunos.childwatch.model.utils.TimeCountUtil;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.ToastUtils;
import com.yunos.childwatch.view.widget.ClearEditText;

public class MyFindPwdActivity extends BaseActivity {
    private static final String TAG = "MyRegisterActivity";
    /**
     * Same object as this; the anonymous listeners and callbacks use it for resources and Intent
     * construction.
     */
    private Context mContext;

    private TextView registerBack;
    private ImageView phoneFindimg;
    private ImageView emailFindimg;
    private Button phoneFindbtn;
    private Button emailFindbtn;

    private View phoneRegView;
    private View emailRegView;

    private ClearEditText input_phone_edt;
    private ClearEditText input_sms_edt;
    private ClearEditText input_pwd_edt;
    private ClearEditText input_pwd_again_edit;
    private Button get_sms_code_btn;

    private TextView tvTip;


    private Button regFinishbtn;
    private CheckBox checkBox;
    private TextView ProvisionTextView;
    private LinearLayout linearLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_find_pwd);
        // The tab listener set up here reads phoneRegView and emailRegView, which are only
        // assigned by the next two calls; this works because those views are read only when a tab
        // is clicked.
        initView();
        initPhoneRegisterView();
        initEmailRegisterView();
        // Runs last, so it overrides the disabled state set in initPhoneRegisterView: all four
        // fields and the finish button start enabled, while the get-code button stays disabled
        // until text is typed.
        allEditEnable();

    }

    private void initView() {
        phoneFindbtn = (Button) findViewById(R.id.phone_btn);
        emailFindbtn = (Button) findViewById(R.id.email_btn);

        phoneFindimg = (ImageView) findViewById(R.id.find_pwd_phone_img);
        emailFindimg = (ImageView)findViewById(R.id.find_pwd_email_img);
        // One listener serves both tab buttons and switches on the view id. The chosen tab gets
        // the title-bar colour, its indicator image and its content view; the other tab goes gray
        // and invisible. INVISIBLE keeps layout space, so both content views still occupy the
        // screen.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.phone_btn:
                        // Click callbacks already run on the main thread, so runOnUiThread
                        // executes this runnable immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "111");
                                phoneFindbtn.setTextColor(mContext.getResources().getColor(R.color.title_bar_bg_color));
                                emailFindbtn.setTextColor(mContext.getResources().getColor(R.color.gray));
                                phoneFindimg.setVisibility(View.VISIBLE);
                                emailFindimg.setVisibility(View.INVISIBLE);
                                phoneRegView.setVisibility(View.VISIBLE);
                                emailRegView.setVisibility(View.INVISIBLE);
                            }
                        });

                        break;
                    case R.id.email_btn:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i(TAG, "2222");
                                phoneFindbtn.setTextColor(mContext.getResources().getColor(R.color.gray));
                                emailFindbtn.setTextColor(mContext.getResources().getColor(R.color.title_bar_bg_color));
                                phoneFindimg.setVisibility(View.INVISIBLE);
                                emailFindimg.setVisibility(View.VISIBLE);
                                phoneRegView.setVisibility(View.INVISIBLE);
                                emailRegView.setVisibility(View.VISIBLE);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
        phoneFindbtn.setOnClickListener(listener);
        emailFindbtn.setOnClickListener(listener);

        registerBack = (TextView)findViewById(R.id.findpwd_back_text);
        registerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkBox = (CheckBox)findViewById(R.id.check_box);
        ProvisionTextView = (TextView)findViewById(R.id.Provision);
        // Opens the provision text; the checkbox beside it must be ticked before RegisterFunction
        // sends anything.
        ProvisionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyProvisionActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initEmailRegisterView() {
        emailRegView = findViewById(R.id.findpwd_by_email_ly);
        // Starts hidden so the phone tab is the default view, matching the VISIBLE set in
        // initPhoneRegisterView.
        emailRegView.setVisibility(View.INVISIBLE);
    }
    private void initPhoneRegisterView() {
        phoneRegView = findViewById(R.id.pwdfind_by_phone_ly);
        phoneRegView.setVisibility(View.VISIBLE);

        input_phone_edt = (ClearEditText)findViewById(R.id.et_phone_number);
        input_phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, and clearing the field does not disable
                // it again; the number format is checked only later, in getCode.
                if(!TextUtils.isEmpty(s.toString())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            get_sms_code_btn.setEnabled(true);
                        }
                    });
                }
            }
        });
        input_sms_edt = (ClearEditText)findViewById(R.id.et_code);
        // These three disables are undone by allEditEnable at the end of onCreate.
        input_sms_edt.setEnabled(false);
        input_pwd_edt = (ClearEditText)findViewById(R.id.password_edit);
        input_pwd_edt.setEnabled(false);
        input_pwd_again_edit = (ClearEditText)findViewById(R.id.password_again_edit);
        input_pwd_again_edit.setEnabled(false);
        tvTip  = (TextView) findViewById(R.id.tv_tip);
        get_sms_code_btn = (Button)findViewById(R.id.get_code_btn);
        // Shared by the get-code and finish buttons. For get-code, getCodeView runs before
        // getCode, so the button locks and the countdown starts whatever getCode then decides
        // about the number.
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onclick");
                switch (v.getId()) {
                    case R.id.get_code_btn:
                        getCodeView();
                        getCode();
                        break;
                    case R.id.register_finish_btn:
                        Log.i(TAG, "register_finish_btn");
                        RegisterFunction();
                        break;
                    default:
                        break;
                }
            }
        };
        get_sms_code_btn.setOnClickListener(btnListener);
        get_sms_code_btn.setEnabled(false);

        regFinishbtn = (Button)findViewById(R.id.register_finish_btn);
        regFinishbtn.setOnClickListener(btnListener);
        regFinishbtn.setEnabled(false);
    }
    /**
     * Reads all four fields at call time. If the passwords differ or the box is unticked, it
     * returns without a message; for example "abc1"/"abc1" with the box ticked sends a request,
     * while "abc1"/"abc2" does nothing.
     */
    private void RegisterFunction() {
        String phoneNumber = input_phone_edt.getText().toString();
        String smsCode = input_sms_edt.getText().toString();
        String passwordFirst = input_pwd_edt.getText().toString();
        String passwordSecond = input_pwd_again_edit.getText().toString();

        // The cloud checks the code against the one it sent to this phone and refuses the reset otherwise.
        if (passwordFirst.equals(passwordSecond) && checkBox.isChecked()){
            UserInfo info = new UserInfo();
            info.setUsername("");
            info.setPassword(passwordFirst);
            info.setEmail("");
            info.setPhone(phoneNumber);
            // Sends the phone number, the SMS code and the first password entry. Both callbacks do
            // their UI work through runOnUiThread, which runs at once on the main thread and
            // queues the work otherwise.
            UserManger.getInstance().resetPasswordByVerify(null, phoneNumber, smsCode, passwordFirst, new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, " RegisterFunction onSuccess");
                            // On success it shows a toast and opens the login screen; this
                            // activity is not finished, so it stays below the login screen.
                            ToastUtils.showShort(getString(R.string.register_succesful));
                            Intent intent = new Intent(mContext, MyloginActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                @Override
                public void onFail(int code, String msg) {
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
    }
    /**
     * Enables the phone and code fields and disables the get-code and finish buttons. It then
     * starts the shared countdown, whose onFinish re-enables get-code.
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
     * The BaseActivity hooks are left empty; this screen wires its views directly from onCreate.
     */
    @Override
    public void performViewClick(View v) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Counts down 1 * 60 * 1000 = 60000 ms in 1000 ms steps. It is built as a field initializer,
     * before onCreate runs, but its callbacks touch tvTip and the inputs only after start() is
     * called in getCodeView, by which point they are assigned.
     */
    private TimeCountUtil timeCountUtil = new TimeCountUtil(1 * 60 * 1000, 1000, new TimeCountUtil.ITimeCountListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example 42500 ms left shows 42.
            tvTip.setText((millisUntilFinished / 1000) + "秒后重新获取");
            tvTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the tip is hidden and the number and get-code button are
            // editable again, allowing a new request.
            tvTip.setVisibility(View.GONE);
            input_phone_edt.setEnabled(true);
            get_sms_code_btn.setEnabled(true);
        }
    });

    private void getCode() {
        String phoneNumber = input_phone_edt.getText().toString();
        Log.i(TAG, "getCode phoneNumber = "+phoneNumber);
        // An invalid number only shows a toast and sends no request, while the countdown started
        // by getCodeView keeps running.
        if(!CommonUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showShort(getString(R.string.elink_phone_error));
        }else {
            UserManger.getInstance().sendVerifyCode(null, phoneNumber, new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A delivered code unlocks the code field, both password fields and
                            // the finish button; a failed request leaves every control as it was.
                            input_sms_edt.setEnabled(true);
                            input_pwd_edt.setEnabled(true);
                            input_pwd_again_edit.setEnabled(true);
                            regFinishbtn.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }

    /**
     * Makes the four inputs and the finish button usable regardless of what the init methods set.
     */
    private void allEditEnable() {
        input_phone_edt.setEnabled(true);
        input_sms_edt.setEnabled(true);
        input_pwd_edt.setEnabled(true);
        input_pwd_again_edit.setEnabled(true);
        regFinishbtn.setEnabled(true);
    }
}
