/*
 * Lets a guardian view and edit a child's class-time quiet setting: an on/off switch, a morning
 * and an afternoon time window, and a weekday mask. The activity takes the current child's
 * ClassBanTime from GlobalEnv in onCreate and fills the rows from it in onResume. Tapping a time
 * row opens a bottom dialog built by CustomTimePicker, and its done button posts the chosen
 * "HH:MM" to mHandler. mHandler updates the row and the ClassBanTime, then sends the whole
 * schedule to the server as the CLASS_TIMES attribute. Toggling the switch sends OFFCLASS instead,
 * and each successful server write is followed by a push message to the guard group.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import cn.syderia.sdk.L;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yunos.childwatch.R;
import com.yunos.childwatch.ReqSerCallbackErrorMsg;
import com.yunos.childwatch.fence.utils.Utils;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课禁言 Activity
 *
 */

public class ClassNoCallActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    String classtime;
    private LinearLayout mClassDisableView;
    private SettingsCustomSwitchBtnView mClassDisableSwitchBtn;
    private ToggleButton mClassDisableSwitchControlBtn;
    private SettingsCustomBtnView mMorningStartTimeBtn;
    private SettingsCustomBtnView mMorningEndTimeBtn;
    private SettingsCustomBtnView mAfternoonStartTimeBtn;
    private SettingsCustomBtnView mAfternoonEndTimeBtn;
    private SettingsCustomBtnView mRepeatBtn;
    private ImageButton finishBtn;
    /**
     * Bundle key under which the dialog's done button stores the "HH:MM" string and mHandler reads
     * it back.
     */
    public final static String HANDLER_KEY = "HANDLER_KEY";

    public String[] mTime;
    /**
     * Open flag as text; onResume checks the switch only when this equals "1".
     */
    public String mSwitch;
    /**
     * The four window bounds below are "HH:MM" strings copied from bantime. CustomTimePicker
     * splits them on ':' to seed its pickers, and mHandler writes each new value both here and
     * into bantime.
     */
    public String amStart;
    public String amEnd;
    public String pmStart;
    public String pmEnd;
    /**
     * Weekday bitmask copied from bantime, one bit per day as in the WEEK_ constants of
     * ClassBanTime.
     */
    int weeks;
    /**
     * Loaded once in onCreate. Every edit made on this screen is applied to this object and then
     * serialized from it for the server.
     */
    private ClassBanTime bantime;
    public int mOnCallBackResult;
    public int onCallBackResult;

    private String[] mRepeatData;

    /**
     * Ids of the four time rows. Each one is used as the CustomTimePicker id, as the Message.what
     * the dialog posts, and as the case label in mHandler, so all three uses must stay in step.
     */
    public static final int MORNING_START_TIME = 0;
    public static final int MORNING_EDN_TIME = 1;
    public static final int AFTERNOON_START_TIME = 2;
    public static final int AFTERNOON_END_TIME = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("ClassNoCallActivity onCreate");
        setContentView(R.layout.activity_class_no_call);

        // Read only here; onResume refills the rows from this object each time the screen comes
        // back to the front.
        bantime = GlobalEnv.getCurrentbaby().getClasstime();

        // Area holding the time and repeat rows, made visible while the switch is on and gone when
        // it is turned off.
        mClassDisableView = (LinearLayout) findViewById(R.id.class_disable_view);
        mClassDisableSwitchBtn = (SettingsCustomSwitchBtnView) findViewById(R.id.class_no_call_switch_btn);
        mMorningStartTimeBtn = (SettingsCustomBtnView) findViewById(R.id.class_no_call_morning_start_time_btn);
        mMorningStartTimeBtn.setOnClickListener(this);
        mMorningEndTimeBtn = (SettingsCustomBtnView) findViewById(R.id.class_no_call_morning_end_time_btn);
        mMorningEndTimeBtn.setOnClickListener(this);
        mAfternoonStartTimeBtn = (SettingsCustomBtnView) findViewById(R.id.class_no_call_afternoon_start_time_btn);
        mAfternoonStartTimeBtn.setOnClickListener(this);
        mAfternoonEndTimeBtn = (SettingsCustomBtnView) findViewById(R.id.class_no_call_afternoon_end_time_btn);
        mAfternoonEndTimeBtn.setOnClickListener(this);
        mRepeatBtn = (SettingsCustomBtnView) findViewById(R.id.class_no_call_repeat_time_btn);
        mRepeatBtn.setOnClickListener(this);
        finishBtn = (ImageButton) findViewById(R.id.activity_class_no_call_finish);
        finishBtn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no schedule the rows keep their layout defaults, and the switch listener is never
        // attached, so toggling the switch has no effect.
        if (bantime != null) {
            mSwitch = bantime.isOpen + "";
            amStart = bantime.getAm_start();
            amEnd = bantime.getAm_end();
            pmStart = bantime.getPm_start();
            pmEnd = bantime.getPm_end();
            weeks = bantime.getWeek();

            mClassDisableSwitchBtn.setSwitchBtnName(getResources().getString(
                    R.string.class_no_call_button_states));
            mClassDisableSwitchBtn.setSwitchBtnIcon(false);
            mClassDisableSwitchBtn.setSwitchBtnBottomLineVisibility(false);
            mClassDisableSwitchControlBtn = mClassDisableSwitchBtn.getSwitchBtn();
            // A flag of 1 checks the switch; any other value leaves it off.
            mClassDisableSwitchControlBtn.setChecked(mSwitch.equals("1"));
            // Only the on case is handled here; when off, the area keeps the visibility the layout
            // gives it.
            if (mClassDisableSwitchControlBtn.isChecked()) {
                mClassDisableView.setVisibility(View.VISIBLE);
            }
            // Set after setChecked, so restoring the stored state on first display does not fire
            // onCheckedChanged and resend OFFCLASS. On later resumes the listener is already
            // attached, but setChecked fires only when the state actually changes.
            mClassDisableSwitchControlBtn.setOnCheckedChangeListener(this);

            mMorningStartTimeBtn.setButtonName(getResources().getString(
                    R.string.class_no_call_button_start_time));
            mMorningStartTimeBtn.setButtonStates(amStart);
            mMorningStartTimeBtn.SetButtonIconIsVisible(false);

            mMorningEndTimeBtn.setButtonName(getResources().getString(
                    R.string.class_no_call_button_end_time));
            mMorningEndTimeBtn.setButtonStates(amEnd);
            mMorningEndTimeBtn.setButtonBottomLineVisibility(false);
            mMorningEndTimeBtn.SetButtonIconIsVisible(false);

            mAfternoonStartTimeBtn.setButtonName(getResources().getString(
                    R.string.class_no_call_button_start_time));
            mAfternoonStartTimeBtn.setButtonStates(pmStart);
            mAfternoonStartTimeBtn.SetButtonIconIsVisible(false);

            mAfternoonEndTimeBtn.setButtonName(getResources().getString(
                    R.string.class_no_call_button_end_time));
            mAfternoonEndTimeBtn.setButtonStates(pmEnd);
            mAfternoonEndTimeBtn.setButtonBottomLineVisibility(false);
            mAfternoonEndTimeBtn.SetButtonIconIsVisible(false);

            mRepeatBtn.setButtonName(getResources().getString(R.string.class_no_call_button_repeat));

            // The weekday mask is passed to Utils.formatFenceRepeat, and its result is shown as
            // the repeat row's state text.
            String weekString = Utils.formatFenceRepeat(weeks, this);
            mRepeatBtn.setButtonStates(weekString);
            mRepeatBtn.SetButtonIconIsVisible(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Each time row builds a fresh CustomTimePicker and passes the same constant to its
        // constructor and to onCreateTimePicker. The id chooses which stored time seeds the dialog
        // and which layout it uses. The argument becomes the Message.what that is sent back.
        switch (v.getId()) {
            case R.id.activity_class_no_call_finish:
                this.finish();
                break;
            case R.id.class_no_call_morning_start_time_btn:
                CustomTimePicker morningStartCTP = new CustomTimePicker(MORNING_START_TIME);
                morningStartCTP.onCreateTimePicker(MORNING_START_TIME);
                break;
            case R.id.class_no_call_morning_end_time_btn:
                CustomTimePicker morningEndCTP = new CustomTimePicker(MORNING_EDN_TIME);
                morningEndCTP.onCreateTimePicker(MORNING_EDN_TIME);
                break;
            case R.id.class_no_call_afternoon_start_time_btn:
                CustomTimePicker afternoonStartCTP = new CustomTimePicker(AFTERNOON_START_TIME);
                afternoonStartCTP.onCreateTimePicker(AFTERNOON_START_TIME);
                break;
            case R.id.class_no_call_afternoon_end_time_btn:
                CustomTimePicker afternoonEndCTP = new CustomTimePicker(AFTERNOON_END_TIME);
                afternoonEndCTP.onCreateTimePicker(AFTERNOON_END_TIME);
                break;
            case R.id.class_no_call_repeat_time_btn:

                // Started with no extras and without asking for a result; when this screen
                // returns, onResume rereads bantime.
                Intent mDataSelectionActivity = new Intent(this, DateSelectionActivity.class);
                startActivity(mDataSelectionActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Stores 1 or 0 in bantime and shows or hides the time rows at once, before the server
     * answers, then sends the flag as the current child's OFFCLASS attribute. On a server failure
     * only a toast is shown; the local flag and the view keep the new state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            bantime.setIsOpen(1);
            mClassDisableView.setVisibility(View.VISIBLE);
        } else {
            bantime.setIsOpen(0);
            mClassDisableView.setVisibility(View.GONE);
        }
        // The flag is read straight from the field, so the value sent is "1" or "0".
        DeviceManager.getInstance().setDeviceAttr(GlobalEnv.getCurrentbaby().getBaby_id(), "OFFCLASS", bantime.isOpen + "",
                new HttpCallback<Object>() {

                    @Override
                    public void onSuccess(Object data) {
                        bantime.setIsOpen(bantime.isOpen());
                        // Once the server accepts the change, the guard group is told the new flag
                        // through a push; both push outcomes are ignored.
                        MessageUtil.pushOffClassMessage(ClassNoCallActivity.this,
                                GlobalEnv.getCurrentbaby().getGuard_group().getId(), "again", bantime.isOpen(),
                                new PushManager.messagePushCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFail(String error, int code) {

                                    }
                                });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The server's error code is turned into user text by
                        // ReqSerCallbackErrorMsg and shown as a short toast.
                        ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(code));
                    }
                });
    }

    /**
     * One dialog per tap. It holds the dialog, its two NumberPickers and the zero-padded hour h
     * and minute m strings that the done button joins into the result.
     */
    class CustomTimePicker {
        public SettingsCustomTimePicker mClassDisableTimePicker;
        public SettingsCustomTimePicker2 mClassDisableTimePicker2;
        public AlertDialog mTimePickerDialog;
        public Button cancelBtn;
        public Button doneBtn;
        public NumberPicker mHourPicker;
        public NumberPicker mMinutePicker;
        public String timeString;
        /**
         * Two-digit text kept in step with the pickers: 7 is stored as "07" and 15 as "15".
         */
        public String h;
        public String m;
        public int id;
        public int hour;
        public int minutes;

        /**
         * id picks which stored time seeds the pickers and which of the two dialog layouts is
         * shown.
         */
        public CustomTimePicker(int id) {
            this.id = id;
        }

        /**
         * messageID is captured by the done buttons and sent as Message.what, which tells mHandler
         * which row and which bantime field to update.
         */
        public void onCreateTimePicker(final int messageID) {

            // Recopies the activity's string fields from bantime, so the dialog starts from the
            // times the object holds now.
            if (GlobalEnv.getCurrentbaby() != null) {
                mSwitch = bantime.isOpen() + "";
                amStart = bantime.getAm_start();
                amEnd = bantime.getAm_end();
                pmStart = bantime.getPm_start();
                pmEnd = bantime.getPm_end();
                weeks = bantime.getWeek();
            }
            // Splits the stored "HH:MM" on ':' and parses both parts; for example "08:30" gives
            // hour 8 and minutes 30. A string without ':' or with non-digit parts throws here,
            // before any dialog is shown.
            if (id == MORNING_START_TIME) {
                hour = Integer.parseInt(amStart.split(":")[0]);
                minutes = Integer.parseInt(amStart.split(":")[1]);
                Log.d("elink_dev_classnoc", "hour = " + hour);
                Log.d("elink_dev_classnoc", "minutes = " + minutes);
            }
            if (MORNING_EDN_TIME == id) {
                hour = Integer.parseInt(amEnd.split(":")[0]);
                minutes = Integer.parseInt(amEnd.split(":")[1]);
                Log.d("elink_dev_classnoc", "hour = " + hour);
                Log.d("elink_dev_classnoc", "minutes = " + minutes);
            }
            if (AFTERNOON_START_TIME == id) {
                hour = Integer.parseInt(pmStart.split(":")[0]);
                minutes = Integer.parseInt(pmStart.split(":")[1]);
                Log.d("elink_dev_classnoc", "hour = " + hour);
                Log.d("elink_dev_classnoc", "minutes = " + minutes);
            }
            if (AFTERNOON_END_TIME == id) {
                hour = Integer.parseInt(pmEnd.split(":")[0]);
                minutes = Integer.parseInt(pmEnd.split(":")[1]);
                Log.d("elink_dev_classnoc", "hour = " + hour);
                Log.d("elink_dev_classnoc", "minutes = " + minutes);
            }
            // show() comes first so the dialog's Window is set up, and its content view, width and
            // gravity can then be replaced below.
            mTimePickerDialog = new AlertDialog.Builder(ClassNoCallActivity.this).create();
            mTimePickerDialog.show();
            Window mWindow = mTimePickerDialog.getWindow();

            // Morning rows use the first layout with an hour range of 0 to 12; afternoon rows use
            // the second layout with 12 to 24.
            if (id == MORNING_START_TIME || MORNING_EDN_TIME == id) {
                mWindow.setContentView(R.layout.activity_class_no_call_dialog);
                // Removing the decor padding and using full width with bottom gravity makes the
                // dialog span the screen along its lower edge.
                mWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWindow.setAttributes(lp);
                mWindow.setGravity(Gravity.BOTTOM);

                mClassDisableTimePicker = (SettingsCustomTimePicker) mWindow
                        .findViewById(R.id.class_no_call_dialog_time_picker);
                mHourPicker = mClassDisableTimePicker.getHourNumberPicker();
                // The range is set before the value, so the stored hour is placed against the 0 to
                // 12 range.
                mHourPicker.setMinValue(0);
                mHourPicker.setMaxValue(12);
                mHourPicker.setValue(hour);
                // h is seeded from the picker rather than from hour, so pressing done without
                // scrolling returns exactly the value shown.
                if (mHourPicker.getValue() < 10) {
                    h = "0" + mHourPicker.getValue();
                } else {
                    h = "" + mHourPicker.getValue();
                }

                // Re-pads the hour on every scroll, so h always reflects the picker's current
                // value.
                mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (mHourPicker.getValue() < 10) {
                            h = "0" + picker.getValue();
                        } else {
                            h = "" + picker.getValue();
                        }
                    }

                });

                mMinutePicker = mClassDisableTimePicker.getMinuteNumberPicker();
                // No range is set here, so the minute range is whatever the picker view itself
                // provides.
                mMinutePicker.setValue(minutes);
                if (mMinutePicker.getValue() < 10) {
                    m = "0" + mMinutePicker.getValue();
                } else {
                    m = "" + mMinutePicker.getValue();
                }
                mMinutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (mMinutePicker.getValue() < 10) {
                            m = "0" + mMinutePicker.getValue();
                        } else {
                            m = "" + mMinutePicker.getValue();
                        }
                    }

                });
                cancelBtn = (Button) mWindow.findViewById(R.id.class_no_call_dialog_cancel_btn);
                // Cancel only dismisses the dialog; nothing is posted, so bantime and the server
                // stay unchanged.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerDialog.dismiss();
                    }
                });
                doneBtn = (Button) mWindow.findViewById(R.id.class_no_call_dialog_done_btn);
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hour 8 and minute 5 give "08:05". The string travels in a Bundle under
                        // HANDLER_KEY with what set to messageID, and mHandler does the saving.
                        timeString = h + ":" + m;
                        Message msg = mHandler.obtainMessage();
                        Bundle b = new Bundle();// 存放数据
                        b.putString(HANDLER_KEY, timeString);
                        msg.setData(b);
                        msg.what = messageID;
                        mHandler.sendMessage(msg);
                        mTimePickerDialog.dismiss();

                    }
                });
            } else {
                // Afternoon dialog, built the same way with the second layout and
                // SettingsCustomTimePicker2; the hour range is the only difference.
                mWindow.setContentView(R.layout.activity_class_no_call_dialog2);
                mWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWindow.setAttributes(lp);
                mWindow.setGravity(Gravity.BOTTOM);

                mClassDisableTimePicker2 = (SettingsCustomTimePicker2) mWindow
                        .findViewById(R.id.class_no_call_dialog_time_picker);
                mHourPicker = mClassDisableTimePicker2.getHourNumberPicker();
                mHourPicker.setValue(hour);
                mHourPicker.setMinValue(12);
                mHourPicker.setMaxValue(24);
                if (mHourPicker.getValue() < 10) {
                    h = "0" + mHourPicker.getValue();
                } else {
                    h = "" + mHourPicker.getValue();
                }

                mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (mHourPicker.getValue() < 10) {
                            h = "0" + picker.getValue();
                        } else {
                            h = "" + picker.getValue();
                        }
                    }

                });

                mMinutePicker = mClassDisableTimePicker2.getMinuteNumberPicker();
                // As in the morning dialog, m is padded from the picker's own value so an
                // unchanged minute is returned as shown.
                mMinutePicker.setValue(minutes);
                if (mMinutePicker.getValue() < 10) {
                    m = "0" + mMinutePicker.getValue();
                } else {
                    m = "" + mMinutePicker.getValue();
                }
                mMinutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (mMinutePicker.getValue() < 10) {
                            m = "0" + mMinutePicker.getValue();
                        } else {
                            m = "" + mMinutePicker.getValue();
                        }
                    }

                });
                // Cancel posts nothing; the stored afternoon time stays as it was.
                cancelBtn = (Button) mWindow.findViewById(R.id.class_no_call_dialog_cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerDialog.dismiss();
                    }
                });
                doneBtn = (Button) mWindow.findViewById(R.id.class_no_call_dialog_done_btn);
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same result path as the morning dialog: "HH:MM" under HANDLER_KEY, with
                        // what set to messageID.
                        timeString = h + ":" + m;
                        Message msg = mHandler.obtainMessage();
                        Bundle b = new Bundle();// 存放数据
                        b.putString(HANDLER_KEY, timeString);
                        msg.setData(b);
                        msg.what = messageID;
                        mHandler.sendMessage(msg);
                        mTimePickerDialog.dismiss();

                    }
                });
            }

        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it uses the main looper and handleMessage runs where the row views may be updated.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle mBundle = msg.getData();

            // msg.what picks which row text, activity field and bantime setter take the new time.
            // An unknown what changes nothing locally but still falls through to the upload below.
            switch (msg.what) {
                case MORNING_START_TIME:
                    String morningStartTimeString = mBundle.getString(HANDLER_KEY, null);
                    mMorningStartTimeBtn.setButtonStates(morningStartTimeString);
                    amStart = morningStartTimeString;
                    bantime.setAm_start(amStart);
                    break;
                case MORNING_EDN_TIME:
                    String morningEndTimeString = mBundle.getString(HANDLER_KEY, null);
                    mMorningEndTimeBtn.setButtonStates(morningEndTimeString);
                    amEnd = morningEndTimeString;
                    bantime.setAm_end(amEnd);
                    break;
                case AFTERNOON_START_TIME:
                    String afternoonStartTimeString = mBundle.getString(HANDLER_KEY, null);
                    mAfternoonStartTimeBtn.setButtonStates(afternoonStartTimeString);
                    pmStart = afternoonStartTimeString;
                    bantime.setPm_start(pmStart);
                    break;
                case AFTERNOON_END_TIME:
                    String afternoonEndTimeString = mBundle.getString(HANDLER_KEY, null);
                    mAfternoonEndTimeBtn.setButtonStates(afternoonEndTimeString);
                    pmEnd = afternoonEndTimeString;
                    bantime.setPm_end(pmEnd);
                    break;
                default:
                    break;
            }

            // The whole schedule, both windows plus the weekday mask, is sent as one JSON array
            // under CLASS_TIMES, not just the field that changed.
            String data = bantime.toServerString();
            DeviceManager.getInstance().setDeviceAttr(GlobalEnv.getCurrentbaby().getBaby_id(), "CLASS_TIMES", data,
                    new HttpCallback<Object>() {

                        @Override
                        public void onSuccess(Object data) {
                            // The current baby's class time is replaced and the guard group is
                            // notified only after the server accepts the change. A server
                            // failure is shown to the user; push failures are ignored.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GlobalEnv.getCurrentbaby().setClasstime(bantime);
                                    // The push carries the list form from toMsgString rather than
                                    // the JSON text that was sent to the server.
                                    MessageUtil.pushClassTimeSettingsMessage(ClassNoCallActivity.this,
                                            GlobalEnv.getCurrentbaby().getGuard_group().getId(), "again", bantime.toMsgString(),
                                            new PushManager.messagePushCallback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onFail(String error, int code) {

                                                }
                                            });

                                }
                            });

                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // By this point the row text and bantime already hold the new time,
                            // even though the upload failed.
                            ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(code));
                        }
                    });


        }
    };

    /**
     * Plain data holder for one child's schedule, converted to and from the server's two-element
     * JSON array, with the morning window at index 0 and the afternoon window at index 1.
     */
    public static class ClassBanTime {
        /**
         * Each weekday is one bit, Monday the lowest. Monday and Wednesday together give 0b101,
         * that is 5, and a mask of 0 selects no day.
         */
        public static int WEEK_MONDAY = 0b1;
        public static int WEEK_TUESDAY = 0b10;
        public static int WEEK_WEDNESDAY = 0b100;
        public static int WEEK_THURSDAY = 0b1000;
        public static int WEEK_FRIDAY = 0b10000;
        public static int WEEK_SATURDAY = 0b100000;
        public static int WEEK_SUNDAY = 0b1000000;
        /**
         * Defaults, which fromServerString keeps when parsing fails: switch on, all four times
         * "00:00", no days.
         */
        private int isOpen = 1;
        private String am_start = "00:00";
        private String am_end = "00:00";
        private String pm_start = "00:00";
        private String pm_end = "00:00";
        private int week = 0b0;

        /**
         * Returns the int flag rather than a boolean: 1 for on and 0 for off, as onCheckedChanged
         * sets it.
         */
        public int isOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public String getAm_start() {
            return am_start;
        }

        public void setAm_start(String am_start) {
            this.am_start = am_start;
        }

        public String getAm_end() {
            return am_end;
        }

        public void setAm_end(String am_end) {
            this.am_end = am_end;
        }

        public String getPm_start() {
            return pm_start;
        }

        public void setPm_start(String pm_start) {
            this.pm_start = pm_start;
        }

        public String getPm_end() {
            return pm_end;
        }

        public void setPm_end(String pm_end) {
            this.pm_end = pm_end;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }


        /**
         * One window in the shape Gson maps: start and end "HH:MM" strings and the weekday mask.
         * The field names start, end and weeks are the JSON keys.
         */
        public static class StartEndTime {
            private String start;
            private String end;
            private int weeks;

            public String getStart() {
                return start;
            }

            public void setStart(String start) {
                this.start = start;
            }

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public int getWeeks() {
                return weeks;
            }

            public void setWeeks(int weeks) {
                this.weeks = weeks;
            }
        }

        /**
         * Gson form of toMsgString's list. Morning 08:00–11:30 and afternoon 14:00–17:00 on Monday
         * to Friday (mask 0b11111, 31) give two objects, each carrying its start, end and
         * "weeks":31.
         */
        public String toServerString() {
            List<StartEndTime> list = toMsgString();
            return new Gson().toJson(list);
        }

        /**
         * Both entries get the same week mask, since the object keeps one mask for the whole day.
         */
        public List<StartEndTime> toMsgString() {
            List<StartEndTime> list = new ArrayList<>();
            StartEndTime morning = new StartEndTime();
            morning.setStart(am_start);
            morning.setEnd(am_end);
            morning.setWeeks(week);
            list.add(morning);
            StartEndTime afternoon = new StartEndTime();
            afternoon.setStart(pm_start);
            afternoon.setEnd(pm_end);
            afternoon.setWeeks(week);
            list.add(afternoon);
            return list;

        }


        /**
         * Parses the array back. Null input, malformed JSON, or any count other than exactly two
         * entries all return the defaults. A key missing from an entry leaves that field null.
         * isOpen is not part of the array, so it stays 1.
         */
        public static ClassBanTime fromServerString(String infos) {
            ClassBanTime classtime = new ClassBanTime();
            List<StartEndTime> lists = null;
            try {
                lists = new Gson().fromJson(infos, new TypeToken<List<StartEndTime>>() {
                }.getType());
            } catch (JsonSyntaxException j) {
                // malformed data leaves the defaults in place
            }
            if (lists != null && lists.size() == 2) {
                StartEndTime morning = lists.get(0);
                classtime.setAm_start(morning.getStart());
                classtime.setAm_end(morning.getEnd());
                // Only the morning entry's mask is read; toMsgString writes the same mask to both
                // entries.
                classtime.setWeek(morning.getWeeks());
                StartEndTime afternoon = lists.get(1);
                classtime.setPm_start(afternoon.getStart());
                classtime.setPm_end(afternoon.getEnd());
            }
            return classtime;
        }
    }

}
