/*
 * Collects a child's name, gender and birth date, then binds the scanned watch and registers it on
 * the server. The confirm button is enabled only while the name field has text. For an admin user,
 * confirm starts bindDevice, which runs a chain of server callbacks. The chain binds by IMEI,
 * uploads the current user's info, fetches the device, creates its default group and sends it an
 * init push. It then saves the form as the device's extra property JSON, reloads the user's
 * devices into GlobalEnv and opens the bind result screen. The birth field opens a date popup
 * whose choice popupOnClick checks against today, and the gender comes from a selection dialog.
 */
package com.yunos.childwatch.account.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.syderia.sdk.bean.BindDeviceReturn;
import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.GroupInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;

import com.google.gson.Gson;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.popupwindow.SelectDatePopupWindow;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.application.BaseApplication;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.beans.BabyInfoExtraProperty;
import com.yunos.childwatch.model.beans.UserInfoExtraProperty;
import com.yunos.childwatch.model.utils.ActivitiesUtils;
import com.yunos.childwatch.model.utils.GenderUtils;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.StringUtils;
import com.yunos.childwatch.utils.ToastUtils;
import com.yunos.childwatch.view.dialog.WaitDlg;
import com.yunos.childwatch.view.widget.GenderSelectDlg;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;


/**
 * elink 宝宝信息界面
 */
public class BabyInfoActivity extends BaseActivity {
    private final String TAG = BabyInfoActivity.class.getSimpleName();

    private Context context;
    private EditText mTETname;
    private EditText mTETgender;
    private EditText mTETbirth;

    private Button mBtnConfirm;

    private TextView mTvTitleBar;
    private ImageView mIvBack;

    private WaitDlg mWaitDlg;
    /**
     * Gender code that saveBabyInfo writes as sexy. It starts at 1 and is replaced only by a
     * non-negative index picked in GenderSelectDlg, so a user who never opens the dialog saves 1.
     */
    private int gender = 1;
    /**
     * Static, so every instance of this activity shares it. Only getDeviceList writes it, storing
     * the server's list as received.
     */
    private static List<Device> mtDevice = null;

    @Override
    protected void handleMsg(Message msg) {
    }

    @Override
    public void performViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // 添加宝贝
                if (BaseApplication.getIsAdmin()) {
                    // Only the admin bind type is started from this screen. When getIsAdmin is
                    // false, a confirm tap does nothing.
                    bindDevice("admin");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        context = this;
        setContentView(R.layout.activity_baby_info);

        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.elink_baby_info));

        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Confirm starts disabled because the name is still empty. The name TextWatcher and the
        // birth click handler turn it on once the name has text.
        mBtnConfirm.setEnabled(false);

        // 名字输入框
        mTETname = (EditText) findViewById(R.id.tet_name);
        SpannableString ss = new SpannableString(getResources().getString(
                R.string.baby_relation));
        // The size span is 12 with dip set to true, and it covers the whole hint string, so only
        // the hint is drawn at that size and typed text keeps the field's own size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTETname.setHint(new SpannedString(ss));
        mTETname.setTag(StringUtils.getResourceString(R.string.name));

        // 性别输入框
        mTETgender = (EditText) findViewById(R.id.tet_gender);
        mTETgender.setTag(StringUtils.getResourceString(R.string.gender));

        // 生日
        mTETbirth = (EditText) findViewById(R.id.tet_birth);
        mTETbirth.setTag(StringUtils.getResourceString(R.string.birth));
        mTETbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mTETbirth click");
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                // The popup starts from the field's current text, or today while it is empty.
                // popupOnClick reads selectDate later, so this field must be assigned before the
                // popup can be clicked.
                selectDate = new SelectDatePopupWindow(BabyInfoActivity.this,
                        popupOnClick,
                        birthOrToday());
                // The popup is anchored at the bottom centre of the window, passing the birth
                // field only for its window token.
                selectDate.showAtLocation((View) findViewById(R.id.tet_birth),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        0);
                // Same rule as the name TextWatcher: confirm is enabled exactly when the name
                // field is non-empty. This applies again each time the birth field is tapped.
                if (TextUtils.isEmpty(mTETname.getText().toString())) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
                }
            }
        });

        // 性别选择框
        mTETgender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "mTETgender click");
                showGenderPickDlg();
            }
        });

        mTETname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty tests only for null or zero length, so a name of spaces alone
                // still enables confirm.
                if (TextUtils.isEmpty(s.toString())) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
                }
            }
        });

    }

    @Override
    protected void initListeners() {
        mBtnConfirm.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initParams() {
    }

    /**
     * Callers include network callbacks, so the hide is posted to the UI thread. The null check
     * covers a call made before bindDevice has created any dialog.
     */
    private void cancelWaitDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mWaitDlg) {
                    mWaitDlg.hide();
                }
            }
        });
    }

    /**
     * Sets the stored user model's user name to GlobalEnv.BindRelation, converts the model with
     * UserInfoExtraProperty.from, and sends it as Gson JSON. Both callbacks are empty, so neither
     * outcome affects the bind chain that calls this.
     */
    private void uploadUserInfo() {
        GlobalEnv.userInfomodel.setUser_name(GlobalEnv.BindRelation);
        UserInfoExtraProperty userInfoExtraProperty = UserInfoExtraProperty
                .from(GlobalEnv.userInfomodel);
        UserManger.getInstance().updateUserExtraProperty(
                new Gson().toJson(userInfoExtraProperty), new HttpCallback<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onFail(int i, String s) {
                    }
                }
        );
    }

    /**
     * 绑定设备
     *
     * @param type 绑定类型
     *             admin:做管理员
     */
    private void bindDevice(final String type) {
        // Chain: bind, then upload the user info and fetch the device, then for "admin" create the
        // group and save the baby info; other types save directly. The wait dialog is hidden on
        // a failure of any step, with a toast, or after the device list reload at the end of
        // saveBabyInfo.
        mWaitDlg = new WaitDlg(this);
        // Each bind attempt puts a new WaitDlg in the field, and every later hide in the chain
        // acts on this newest one.
        mWaitDlg.show(getString(R.string.elink_binding_tip));
        // 绑定设备
        DeviceManager.getInstance().bindDevice(
                ShowScanActivity.device_imei,
                type,
                GlobalEnv.BindRelation,
                new HttpCallback<BindDeviceReturn>() {
                    @Override
                    public void onSuccess(final BindDeviceReturn deviceReturn) {
                        // Success is announced once the bind itself succeeds. The device lookup,
                        // group and save steps can still fail afterwards and show their own
                        // failure toast.
                        ToastUtils.showShort(getResources().getString(R.string.bind_succesful));

                        // Runs without waiting for its own result, and the device lookup below
                        // starts at once.
                        uploadUserInfo();

                        // 获取单个设备信息
                        DeviceManager.getInstance().getDeviceInfo(deviceReturn.getDevice_id(),
                                new HttpCallback<Device>() {
                                    @Override
                                    public void onSuccess(final Device device) {
                                        Log.i(TAG, "getDeviceInfo onSuccess");

                                        // type is final so this nested callback can read it. The
                                        // admin branch goes through creatGroup, which calls
                                        // saveBabyInfo itself when the group is created.
                                        if (type.equals("admin")) {
                                            creatGroup(device.getId(), device.getPhone());
                                        } else {
                                            saveBabyInfo(device.getId(), device.getPhone());
                                        }
                                    }

                                    @Override
                                    public void onFail(final int code, final String msg) {
                                        cancelWaitDlg();
                                        ToastUtils.showShort(getResources().getString(R.string.updatefail));
                                    }
                                }
                        );

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Same hide as cancelWaitDlg, with a log line before it. The failure toast
                        // follows from this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mWaitDlg) {
                                    Log.i(TAG, "onFail bindDevice");
                                    mWaitDlg.hide();
                                }
                            }
                        });
                        ToastUtils.showShort(getResources().getString(R.string.bind_fail));
                    }
                }
        );
    }

    /**
     * Creates the device's default guardian group with a fixed Chinese name and an empty second
     * text. On failure it hides the wait dialog and shows the bind failure. On success it starts
     * saveBabyInfo, then sends the init push for the new group's id.
     */
    private void creatGroup(final String device_id, final String phonenumber) {
        LogUtils.d("creategroup", "call createGroup device_id:" + device_id);
        DeviceManager.getInstance().createDefaultDeviceGroup(device_id, "小孩绑定默认监护群", "", new HttpCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                LogUtils.d("createDefaultDeviceGroup", "2 call createGroup onSuccess");

                // The save and the init push run as independent requests. The push does not wait
                // for the save, and the push result is not checked.
                saveBabyInfo(device_id, phonenumber);
                //send init message to device
                sendDeviceInitMessage(device_id, groupInfo.getId());
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.d("createDefaultDeviceGroup", " 2 call createGroup onFail");
                cancelWaitDlg();
                ToastUtils.showShort(getResources().getString(R.string.bind_fail));
            }
        });
    }

    /**
     * Fills the bind init message with the device and group ids, timezone "8" and value 1, then
     * pushes it to the device with the mode "again". Both push callbacks are empty, so the user
     * never sees the push outcome.
     */
    private void sendDeviceInitMessage(final String device_id, final String group_id) {
        MessageUtil.BindInitMessage bindInitMessage = new MessageUtil.BindInitMessage();
        bindInitMessage.setDevice_id(device_id);
        bindInitMessage.setGroupid(group_id);
        bindInitMessage.setTimezone("8");
        bindInitMessage.setValue(1);
        MessageUtil.pushBindInitMessage(
                getApplicationContext(),
                device_id,
                "again", bindInitMessage,
                new PushManager.messagePushCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String s, int i) {
                    }
                });
    }


    /**
     * Builds the device's extra property from the form. It holds the name, the gender code, the
     * birth text as shown (for example 2015-3-7 from the popup), an empty avatar and background,
     * the device phone, and the code in GlobalEnv.BindQrcodeCode. The name is read again below as
     * a separate argument of the property update.
     */
    private void saveBabyInfo(String cuuid, String phoneNum) {
        LogUtils.d(TAG, "saveBabyInfo");

        BabyInfoExtraProperty babyInfo = new BabyInfoExtraProperty();

        // 名字
        babyInfo.setName(mTETname.getText().toString());
        // 性别
        babyInfo.setSexy(gender);
        // 生日
        babyInfo.setBirth(mTETbirth.getText().toString());
        //头像
        babyInfo.setAvatar("");
        //背景颜色
        babyInfo.setMain_bg("");
        // 宝宝手表绑定的号码
        babyInfo.setPhonenumber(phoneNum);
        // 记录宝宝手表设备对应的二维码信息
        babyInfo.setQrcode(GlobalEnv.BindQrcodeCode);

        // 修改单个设备额外信息
        DeviceManager.getInstance().deviceUpdateMultipleProperty(
                cuuid,
                new Gson().toJson(babyInfo),
                phoneNum, mTETname.getText().toString(),
                new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        Log.i(TAG, "deviceUpdateProperty onSuccess");

                        //call getUserDevices from device list and find baby info model
                        DeviceManager.getInstance().getUserDevices(new HttpCallback<List<Device>>() {
                            @Override
                            public void onSuccess(List<Device> data) {
                                List<Device> dl = data;
                                // A null or empty list leaves the stored devices untouched, so the
                                // loop below then runs over whatever GlobalEnv.allbabys already
                                // holds.
                                if ((dl != null) && (dl.size() >= 1)) {
                                    LogUtils.d(TAG, "hasDevices:" + "getAllDevices");
                                    GlobalEnv.setDevices(dl);
                                } else {
                                    LogUtils.d(TAG, "hasDevices:" + "getAllDevices is null");
                                }

                                // There is no break, so if several entries share the id, the last
                                // one becomes the current baby. If none match, the current baby is
                                // left as it was.
                                for (BabyInfoModel b : GlobalEnv.allbabys) {
                                    if (b.getBaby_id().equals(cuuid)) {
                                        GlobalEnv.setCurrentbaby(b);
                                    }
                                }
                                // This runnable already runs on the UI thread, where
                                // cancelWaitDlg's own runOnUiThread runs the hide at once. The
                                // dialog is therefore gone before the result screen starts.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelWaitDlg();
                                        // initViews set context to this activity, so the cast
                                        // holds.
                                        ActivitiesUtils.showBindResultActivityOnly((BabyInfoActivity) context);
                                    }
                                });
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                cancelWaitDlg();
                                ToastUtils.showShort(getResources().getString(R.string.updatefail));
                            }
                        });

                    }

                    @Override
                    public void onFail(int code, String s) {
                        Log.i(TAG, "deviceUpdateProperty onFail");
                        cancelWaitDlg();
                        ToastUtils.showShort(getResources().getString(R.string.bind_fail));
                    }
                }
        );
    }

    private void showDatePickDlg() {
        // Opens the platform date dialog at today's date, read from a China-locale calendar. The
        // choice is written as year-month-day without zero padding, so 7 March 2015 becomes
        // 2015-3-7.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int iyear = calendar.get(Calendar.YEAR);
        int imonth = calendar.get(Calendar.MONTH);
        int iday = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dlg = new DatePickerDialog(BabyInfoActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int month, int day) {
                        //注意:month范围是0-11
                        mTETbirth.setText(Integer.toString(year) + "-"
                                + Integer.toString(month + 1) + "-"
                                + Integer.toString(day));

                    }
                }, iyear, imonth, iday);

        final DatePicker picker = dlg.getDatePicker();
        // 初始化时,显示当前时间
        picker.init(iyear, imonth, iday, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Both dates are packed as yyyymmdd integers so that one comparison orders them: 7
                // March 2015 gives 2015*10000 + 3*100 + 7 = 20150307. Any date after today is
                // reset to today with a toast.
                int selectDate = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
                int nowDate = iyear * 10000 + (imonth + 1) * 100 + iday;
                if (selectDate > nowDate) {
                    picker.updateDate(iyear, imonth, iday);
                    ToastUtils.showShort(getString(R.string.elink_day_error));
                }
            }
        });
        dlg.show();
    }

    /**
     * A negative index from the dialog is ignored, keeping the previous code and text. Otherwise
     * the index becomes the gender code and GenderUtils supplies the text shown in the gender
     * field.
     */
    private void showGenderPickDlg() {
        GenderSelectDlg dlg = new GenderSelectDlg(this);
        dlg.setGenderSelectListener(new GenderSelectDlg.onGenderSelectListener() {
            @Override
            public void select(int index) {
                if (index >= 0) {
                    gender = index;
                    mTETgender.setText(GenderUtils.getGenderName(index));
                }
            }
        });
        dlg.show();
    }

    private void saveBabyInfoToDataBase(String cuuid, int babyindex, String talkclassName) {
    }

    private void downLoadBabyPhotoFromServer(String cuuid, String BabyPhotoPid) {
    }

    private void getParentInfoFromServer(final String babycuuid, final int babyindex) {
        // Fetches the device's bound users and its groups as two independent requests. When
        // babyindex is 0, each success callback first clears its table, so index 0 starts from
        // empty tables and other indexes add to them. Each bound user is saved with the baby id,
        // user id, phone and username, then passed on for a photo download. Failures are ignored.
        DeviceManager.getInstance().getDeviceBindUsers(babycuuid, new HttpCallback<List<BindUserInfo>>() {
            @Override
            public void onSuccess(List<BindUserInfo> data) {
                if (babyindex == 0) {
                    Contant.userInfodao.clearMission();
                }
                for (BindUserInfo m : data) {
                    UserInfoModel mmodel = new UserInfoModel(babycuuid, m.getId(), "", m.getPhone(),
                            m.getUsername(),
                            m.getPhone());
                    Contant.userInfodao.saveInfo(mmodel);
                    downLoadUserPhotoFromServer(m.getId(), m.getPhone(), babycuuid);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

        DeviceManager.getInstance().getDeviceGroups(babycuuid, new HttpCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> data) {
                if (babyindex == 0) {
                    Contant.groupInfoDao.clearMission();
                }
                for (GroupInfo m : data) {
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void downLoadUserPhotoFromServer(String user_id, String UserPhotoPid, String babycuuid) {
    }


    /**
     * 获取绑定设备列表
     */
    private void getDeviceList() {
        // Stores the server's list in the static mtDevice even when it is null or empty. A failure
        // leaves the previous value in place.
        DeviceManager.getInstance().getUserDevices(new HttpCallback<List<Device>>() {
            @Override
            public void onSuccess(List<Device> data) {
                mtDevice = data;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private String birthOrToday() {
        // Gives the popup its starting date: the birth text as shown, or today as yyyy-M-d without
        // padding (e.g. 2015-3-7) while the field is empty.
        String birth = mTETbirth.getText().toString();
        return birth.isEmpty() ? DateFormat.format("yyyy-M-d", System.currentTimeMillis()).toString() : birth;
    }

    /**
     * Popup currently on screen. popupOnClick dismisses and reads this field, and replaces it when
     * a chosen date is rejected.
     */
    SelectDatePopupWindow selectDate;
    private View.OnClickListener popupOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Every click dismisses the popup, but only the view with the album id commits a date.
            selectDate.dismiss();
            switch (v.getId()) {
                case R.id.textview_dialog_album:
                    Calendar now = Calendar.getInstance();
                    // birthOld starts as a clone of now, so it keeps now's time of day. Only year,
                    // day and month are replaced, so compareTo rejects a date only when it falls
                    // after today.
                    Calendar birthOld = (Calendar) now.clone();
                    Log.i(TAG, "now..." + now);
                    Log.i(TAG, "birthOld..." + birthOld);
                    // The popup text is split on "-", so "2015-3-7" gives year 2015, month index
                    // 3-1 = 2 and day 7. A string with fewer than three parts throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                    // NumberFormatException.
                    String[] aa = selectDate.getTime().split("-");
                    Log.e("brave", "birth:" + aa[0] + aa[1] + aa[2]);
                    birthOld.set(Calendar.YEAR, Integer.valueOf(aa[0]));
                    birthOld.set(Calendar.DATE, Integer.valueOf(aa[2]));
                    //所以month的值在0~11之间
                    birthOld.set(Calendar.MONTH, Integer.valueOf(aa[1]) - 1);

                    Log.e(TAG, "now..." + now);
                    Log.e(TAG, "birthOld..." + birthOld);
                    // A future date shows a toast and opens a new popup, seeded by birthOrToday
                    // with the birth last accepted or with today. The rejected date is never
                    // written to the field.
                    if (birthOld.compareTo(now) > 0) {
                        String text = getResources().getString(R.string.input_birth);
                        Toast.makeText(BabyInfoActivity.this,text, Toast.LENGTH_LONG).show();
                        selectDate = new SelectDatePopupWindow(
                                BabyInfoActivity.this,
                                popupOnClick,
                                birthOrToday());
                        selectDate.showAtLocation((View) findViewById(R.id.baby_info_birth),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                                0);
                    } else {
                        // The accepted date goes into the field exactly as the popup formats it,
                        // and saveBabyInfo later sends that text as the birth.
                        mTETbirth.setText(selectDate.getTime());
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
