/*
 * Lets the user enter a phone number, request a verification code and submit it for checking. The
 * presenter is built with this screen as its view and receives the getCode and checkCode calls.
 * The view-state methods set the enabled flags of the number field, code field, get-code button
 * and confirm button on the UI thread, one method per step of the flow. Text watchers move between
 * these states as the fields fill or empty, and a 60-second countdown blocks repeated code
 * requests. A successful check returns RESULT_OK to the caller and closes the screen.
 */
package com.yunos.childwatch.account.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.utils.CommonUtils;
import com.yunos.childwatch.model.utils.TimeCountUtil;
import com.yunos.childwatch.presenter.IPhoneNumberPresenter;
import com.yunos.childwatch.presenter.impl.PhoneNumberPresenter;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.StringUtils;
import com.yunos.childwatch.utils.ToastUtils;
import com.yunos.childwatch.view.activity.IPhoneNumberView;

/**
 * 输入手机号码页
 */
public class PhoneNumberActivity extends BaseActivity implements
        IPhoneNumberView {

    private String TAG = PhoneNumberActivity.class.getSimpleName();

    private IPhoneNumberPresenter presenter;
    private ImageView mIvBack;
    private TextView mTvTitleBar;
    private ImageView mIvHead;
    private Button mBtnConfirm;
    private EditText mEtPhoneNumber;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private TextView mTvTip;
    /**
     * Counts down 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left, so 59000 ms
     * shows 59 and 4500 ms shows 4. When the count ends, the tip hides and the number field and
     * get-code button are enabled again.
     */
    private TimeCountUtil timeCountUtil = new TimeCountUtil(60000, 1000, new TimeCountUtil.ITimeCountListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvTip.setText((millisUntilFinished / 1000) + "秒后重新获取");
            mTvTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            mTvTip.setVisibility(View.GONE);
            mEtPhoneNumber.setEnabled(true);
            mBtnGetCode.setEnabled(true);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this activity as its view.
        presenter = new PhoneNumberPresenter(this);

        // Starts in the first state, where only the number field is enabled.
        originalView();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_phone_number);
        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.phone_num));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mTvTip = (TextView) findViewById(R.id.tv_tip);

        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clearing the number returns to the first state, and any text enables the get-code
            // button. The number is not validated here; that only happens when get-code is
            // clicked.
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d(TAG, "afterTextChanged " + s.toString());
                if (TextUtils.isEmpty(s.toString())) {
                    originalView();
                } else {
                    canGetCodeView();
                }
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // An empty code only disables confirm and leaves the other controls as they are. Any
            // text goes to canCheckCodeView, which enables confirm.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    canCheckCodeView();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        mIvBack.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void performViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The number is stored in GlobalEnv.BindPhoneNumber before the check, so it is set
                // whether or not the check succeeds. checkCodeView locks the controls while the
                // presenter checks.
                String phoneNumber = mEtPhoneNumber.getText().toString();
                String code = mEtCode.getText().toString();
                GlobalEnv.BindPhoneNumber = phoneNumber;

                checkCodeView();
                presenter.checkCode(phoneNumber, code);
                break;

            case R.id.btn_get_code:
                // getCodeView runs before the number is validated, so the controls change and the
                // countdown starts even when getCode only shows the error toast.
                getCodeView();
                getCode();
                break;
            default:
                break;
        }
    }

    /**
     * Only a number accepted by CommonUtils.isMobileNumber reaches the presenter; any other number
     * just shows the elink_phone_error toast.
     */
    private void getCode() {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        LogUtils.d(TAG, "getCode phoneNumber = " + phoneNumber);
        if (!CommonUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showShort(getString(R.string.elink_phone_error));
        } else {
            presenter.getCode(phoneNumber);
        }
    }

    @Override
    public void originalView() {
        LogUtils.d(TAG, "originalView");
        // 初始状态，手机号码输入框可以编辑，code输入框不可编辑，获取验证码按钮不可编辑，确认按钮不可编辑
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(true);
                mEtCode.setEnabled(false);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(false);
            }
        });

    }

    @Override
    public void canGetCodeView() {
        LogUtils.d(TAG, "canGetCodeView");
        // 输入了手机号码了，手机号码输入框可以编辑，code输入框不可编辑，获取验证码按钮可以编辑，确认按钮不可编辑
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(true);
                mEtCode.setEnabled(false);
                mBtnGetCode.setEnabled(true);
                mBtnConfirm.setEnabled(false);
            }
        });
    }

    @Override
    public void getCodeView() {
        LogUtils.d(TAG, "getCodeView");
        // 已经点击了获取验证码的按钮，就不可以再点击获取验证码的按钮哟，所以手机号码输入框可以编辑，code输入框可编辑，获取验证码按钮不可编辑，确认按钮不可编辑
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(true);
                mEtCode.setEnabled(true);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(false);
            }
        });
        // Starting the timer here means every path into this state begins the 60-second countdown.
        timeCountUtil.start();
    }

    @Override
    public void inputCodeView() {
        LogUtils.d(TAG, "inputCodeView");
        // 已经点击了获取验证码的按钮，就不可以再点击获取验证码的按钮哟，所以手机号码输入框可以编辑，code输入框可编辑，获取验证码按钮不可编辑，确认按钮不可编辑
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(true);
                mEtCode.setEnabled(true);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(false);
            }
        });
    }

    @Override
    public void canCheckCodeView() {
        LogUtils.d(TAG, "canCheckCodeView");
        // 已经输入验证码了，就可以点击验证按钮了哟。code输入框可编辑，确认按钮可以编辑
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEtCode.setEnabled(true);
                mBtnConfirm.setEnabled(true);
            }
        });
    }

    @Override
    public void checkCodeView() {
        LogUtils.d(TAG, "checkCodeView");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(true);
                mEtCode.setEnabled(false);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(false);
            }
        });
    }

    @Override
    public void checkCodeFailedView() {
        LogUtils.d(TAG, "checkCodeFailedView");
        // 验证失败，可重新输入验证码并再次点击验证按钮
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(true);
                mEtCode.setEnabled(true);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(true);
            }
        });
    }

    @Override
    public void checkCodeSuccessView() {
        LogUtils.d(TAG, "checkCodeSuccessView");
        saveUserInfo();
    }

    /**
     * Sets RESULT_OK and finishes on the UI thread. The number has already been put in
     * GlobalEnv.BindPhoneNumber by the confirm click.
     */
    private void saveUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
