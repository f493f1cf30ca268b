/*
 * Lets the user enter a new phone number, request a verification code for it and confirm, then
 * returns the number to the caller. The screen moves through seven enable states (original,
 * can-get-code, get-code, input-code, can-check-code, check-code, check-failed). Text watchers,
 * clicks and presenter callbacks through IPhoneNumberView select the state, and each state sets
 * the enabled flags of the four input controls on the UI thread. Before the code is checked,
 * confirm rejects a number already held by any of the current baby's guardians. The number travels
 * through GlobalEnv.BindPhoneNumber from confirm to checkCodeSuccessView, which returns it as the
 * result and finishes.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.devicedata.UserInfoDao;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.utils.CommonUtils;
import com.yunos.childwatch.model.utils.TimeCountUtil;
import com.yunos.childwatch.presenter.IPhoneNumberPresenter;
import com.yunos.childwatch.presenter.impl.PhoneNumberPresenter;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.StringUtils;
import com.yunos.childwatch.view.activity.IPhoneNumberView;

import java.util.Iterator;
import java.util.List;

/**
 * <p>文件描述：手机号和绑定用户页面<p>
 */
public class PhoneNumberActivity2 extends BaseActivity implements IPhoneNumberView{
    private String TAG = PhoneNumberActivity2.class.getSimpleName();
    private Activity activity;
    List<UserInfoModel> list;
    private String uuid;
    private ToastCommon toastCommon;
    private IPhoneNumberPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        toastCommon = ToastCommon.createToastConfig();
        // The current baby's id is kept here and passed as the second key to getUserInfobyId in
        // the duplicate check.
        uuid = GlobalEnv.getCurrentbaby().getBaby_id();
        // The presenter is built with this activity as its view, and its calls land on the state
        // methods below.
        presenter = new PhoneNumberPresenter(this);
        // Starts with only the number field enabled.
        originalView();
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
                String phoneNumber = mEtPhoneNumber.getText().toString();
                String code = mEtCode.getText().toString();

                // Each guardian's number is taken from the locally stored record for (user id,
                // uuid) in Contant.userInfodao when one exists, otherwise from the parent list.
                // The first match stops the click before any code check starts.
                List<UserInfoModel> parents = GlobalEnv.getCurrentbaby().getParents();
                Iterator<UserInfoModel> iterator = parents.iterator();
                while (iterator.hasNext()) {
                    UserInfoModel userInfoModel = iterator.next();
                    String userId = userInfoModel.getUser_id();
                    UserInfoDao userInfoDao = Contant.userInfodao;
                    // 如果是同一个手机号码
                    UserInfoModel ui = userInfoDao.getUserInfobyId(userId, uuid);
                    String localPhoneNumber = ui != null ? ui.getPhone_number() : userInfoModel.getPhone_number();
                    // Exact string match, so "138 0000 0000" and "13800000000" count as different
                    // numbers.
                    if (phoneNumber.equals(localPhoneNumber)) {
                        ToastCommon toastCommon = ToastCommon.createToastConfig();
                        toastCommon.ToastShow(this, (ViewGroup) findViewById(R.id.mytoast_root), getString(R.string.update_phone_fail));
                        return;
                    }
                }
                // Stored globally before the check, so that saveUserInfo can return it once the
                // presenter reports success; checkCodeView locks the field in the meantime.
                GlobalEnv.BindPhoneNumber = phoneNumber;
                // Every control is disabled while the check runs; checkCodeFailedView re-enables
                // the code field and confirm so the user can retry.
                checkCodeView();
                presenter.checkCode(phoneNumber, code);
                break;
            case R.id.btn_get_code:
                // getCodeView runs first, so the number field locks and the countdown starts even
                // when getCode then rejects the number; onFinish unlocks the field.
                getCodeView();
                getCode();
                break;
        }
    }

    private Button mBtnConfirm;
    private EditText mEtPhoneNumber;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private TextView mTvTip;
    private TextView mTvTitleBar;
    private ImageView mIvBack;
    private ImageView mIvHead;

    // 获取验证码倒计时
    private TimeCountUtil timeCountUtil = new TimeCountUtil(60000L, 1000L, new TimeCountUtil.ITimeCountListener() {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvTip.setText(millisUntilFinished / 1000L + "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
            mTvTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            // Only the number field and the get-code button are re-enabled; the code field and
            // confirm keep their current state.
            mTvTip.setVisibility(View.GONE);
            mEtPhoneNumber.setEnabled(true);
            mBtnGetCode.setEnabled(true);
        }
    });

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

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d("PhoneNumberActivity", "afterTextChanged " + s.toString());
                // An empty number returns to the original state; any text enables the get-code
                // button, with format checked only later in getCode.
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

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the code disables confirm again; any non-empty code enables it, with no
                // length check.
                if (TextUtils.isEmpty(s.toString())) {
                    inputCodeView();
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

    /**
     * 获取验证码
     */
    private void getCode() {
        String phoneNumber = mEtPhoneNumber.getText().toString();
        LogUtils.d("PhoneNumberActivity", "getCode phoneNumber = " + phoneNumber);
        // Numbers that fail isMobileNumber only raise a toast, and the presenter is not called.
        if (!CommonUtils.isMobileNumber(phoneNumber)) {
            ToastCommon toastCommon = ToastCommon.createToastConfig();
            toastCommon.ToastShow(this, (ViewGroup) findViewById(R.id.mytoast_root), getString(R.string.elink_phone_error));
            return;
        }
        presenter.getCode(phoneNumber);
    }

    /**
     * 各种控件的状态
     */
    @Override
    public void originalView() {
        LogUtils.d(TAG, "originalView");
        // Posted to the UI thread, so the state can be set from presenter callbacks running on
        // other threads.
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(false);
                mEtCode.setEnabled(true);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(false);
            }
        });
        // The countdown is started from the calling thread, outside the posted runnable.
        timeCountUtil.start();
    }

    @Override
    public void inputCodeView() {
        LogUtils.d(TAG, "inputCodeView");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(false);
                mEtCode.setEnabled(true);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(false);
            }
        });
    }

    @Override
    public void canCheckCodeView() {
        LogUtils.d(TAG, "canCheckCodeView");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEtPhoneNumber.setEnabled(false);
                mEtCode.setEnabled(true);
                mBtnGetCode.setEnabled(false);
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
                mEtPhoneNumber.setEnabled(false);
                mEtCode.setEnabled(false);
                mBtnGetCode.setEnabled(false);
                mBtnConfirm.setEnabled(false);
            }
        });
    }

    @Override
    public void checkCodeFailedView() {
        LogUtils.d(TAG, "checkCodeFailedView");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The number stays locked after a failed check; only a new code can be tried.
                mEtPhoneNumber.setEnabled(false);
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

    private void saveUserInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MyInfoActivity's phone result code, with the number in "editContent", the same
                // key the name editor uses.
                setResult(MyInfoActivity.RESULT_CODE_PHONE_NUM,
                        new Intent().putExtra("editContent", GlobalEnv.BindPhoneNumber));
                finish();
            }
        });
    }
}
