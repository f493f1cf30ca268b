/*
 * Shows an editable form for one electronic fence (name, start time, end time, repeat days) and
 * saves it through the device SDK's DeviceManager. On entry it either edits a FenceData passed in
 * the intent or builds a new one from type, coordinate, radius and address extras, with an 08:00
 * to 18:00 window. Name and repeat come back from child activities through onActivityResult, while
 * times come from a bottom time-picker dialog that checks each new value against the other bound.
 * Every editor writes into the shared mFence, and mCurrentRequest tells the time dialogs which
 * bound to set. On a successful save the current baby's fence list in GlobalEnv is updated, the
 * full list of fence settings is pushed to the guard group, and the fence list screen opens.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.syderia.sdk.bean.AddFenceRetureData;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.bean.Point;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.util.SingleToast;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.fence.utils.FenceDataUtil;
import com.yunos.childwatch.fence.utils.SharedPreferencesUtils;
import com.yunos.childwatch.fence.utils.Utils;
import com.yunos.childwatch.message.MessageUtil;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.settings.SettingsCustomTimePicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The activity is both the click listener for every row and the listener for the stock time
 * dialog, so all user input is routed back into this one instance and its mFence.
 */
public class NewEfActivity extends BaseActivity implements View.OnClickListener,TimePickerDialog.OnTimeSetListener {
    public static final String  TAG  = "NewEfActivity";
    /**
     * Set on the first change to any field, so the save button is enabled and recoloured only
     * once; it is separate from isEditFence, which records whether an existing fence was opened.
     */
    private boolean isEdit = false;
    /**
     * These codes double as values of mCurrentRequest; start and end are never passed to
     * startActivityForResult here and only select which bound the time dialogs write.
     */
    public static final int REQUEST_CODE_NEW_NAME = 0;
    public static final int REQUEST_CODE_START_TIME = 1;
    public static final int REQUEST_CODE_END_TIME = 2;
    public static final int REQUEST_CODE_REPEAT = 3;

    public static final String ACTION_NEW_EF_ACTIVITY = "com.yunos.childwatch.fence.NEW_EF_ACTIVITY";

    /**
     * Stored in the fence through setType and used as the fallback type when the intent gives
     * none.
     */
    public static String FENCE_TYPE_CIRCLE = "CIRCLE";

    public static String FENCE_TYPE_POLY = "POLY";

    /**
     * Used when the intent carries no radius; the value is kept in the fence as a string in its
     * extra field.
     */
    public static final int CIRCLE_RADIUS_DEFAULT = 500;

    /**
     * Extra keys exchanged with the name and repeat editor activities, both when launching them
     * and when reading their results.
     */
    public static final String DATA_NAME = "ef_name";
    public static final String DATA_TIME = "ef_time";
    public static final String DATA_REPEAT = "ef_repeat";
    public static final String DATA_REPEAT_FORMAT = "ef_repeat_format";

    public static final String KEY_REQUEST_CODE = "request_code";

    /**
     * Extra keys read in initData: a whole fence for edit mode, or the type, radius, address and
     * coordinate list for a new fence.
     */
    public static final String INTENT_CODE_FENCE_INFO = "fence_info";
    public static final String INTENT_CODE_FENCE_RADIUS = "fence_radius";
    public static final String INTENT_CODE_FENCE_ADDRESS = "fence_address";
    public static final String SPLIT_FENCE_ADDRESS = "@@sfcaddr@";
    public static final String SPLIT_SUB_FENCE_ADDRESS = "=";
    public static final String FENCE_TYPE = "fence_type";
    public static final String COORDINATE_ARRAY = "latlng_array";

    private RelativeLayout mAreaNameLayout;
    private RelativeLayout mStartTimeLayout;
    private RelativeLayout mEndTimeLayout;
    private RelativeLayout mCycleLayout;

    private Button mSaveBtn;
    private RelativeLayout mBackBtn;
    private TextView mTitleView;

    private TextView mAreaNameView;
    private TextView mStartTimeView;
    private TextView mEndTimeView;
    private TextView mRepeatView;

    private TimePickerDialog mTimePikerDialog;

    /**
     * The single working copy of the fence; every editor writes here and save sends this object as
     * it stands.
     */
    private FenceData mFence;
    /**
     * True when a fence arrived in the intent; it chooses update over create, skips the
     * duplicate-name check and enables save from the start.
     */
    private boolean isEditFence;
    /**
     * Set in onClick just before a time dialog opens, so the done handler and onTimeSet know
     * whether the picked time is a start or an end.
     */
    private int mCurrentRequest = REQUEST_CODE_NEW_NAME;
    /**
     * Becomes the fence description on a new fence and is read back from the description on an
     * edited one.
     */
    private String mFenceAddress;

    private SharedPreferencesUtils mSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes the fence values into the
        // views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ef_new_fixed_electronic_fence_layout);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the title, value text views and clickable rows; all rows and the save button share
     * this activity as listener and are told apart by view id in onClick.
     */
    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title_view);
        mTitleView.setText(R.string.ef_electronic_fence);
        mBackBtn = (RelativeLayout) findViewById(R.id.back_icon);

        mAreaNameView = (TextView) findViewById(R.id.safe_area_name_edit_view);
        mStartTimeView = (TextView) findViewById(R.id.safe_area_start_time);
        mEndTimeView = (TextView) findViewById(R.id.safe_area_end_time);
        mRepeatView = (TextView) findViewById(R.id.safe_area_repeat_value);
        mSaveBtn = (Button) findViewById(R.id.edit_ef_save);

        mAreaNameLayout = (RelativeLayout) findViewById(R.id.safe_area_name_value);
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.safe_area_start_time_value);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.safe_area_end_time_value);
        mCycleLayout = (RelativeLayout) findViewById(R.id.safe_area_cycle_value);

        mBackBtn.setOnClickListener(this);
        mAreaNameLayout.setOnClickListener(this);
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
        mCycleLayout.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    /**
     * Builds mFence for one of two modes and sets the save button's starting state to match.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFence = bundle.getParcelable(INTENT_CODE_FENCE_INFO);
        }
        // No fence in the extras means create mode, even when the bundle itself exists and carries
        // map data.
        if (mFence == null) {
            isEditFence = false;
            {
                String type = FENCE_TYPE_CIRCLE;
                List<Point> latlng = new ArrayList<Point>();
                int radius = CIRCLE_RADIUS_DEFAULT;
                if(bundle!=null)
                {
                type = bundle.getString(NewEfActivity.FENCE_TYPE,FENCE_TYPE_CIRCLE);
                // Map LatLng values are copied in order into SDK Point objects, latitude first, so
                // the fence keeps the shape drawn on the map.
                List<LatLng> coordinateIntent = bundle.getParcelableArrayList(NewEfActivity.COORDINATE_ARRAY);
                for(int i = 0;i < coordinateIntent.size();i++)
                {
                    latlng.add(new Point(coordinateIntent.get(i).latitude,coordinateIntent.get(i).longitude));
                }
                // With no radius extra the default applies, so extra becomes "500"; a radius of
                // 300 would become "300".
                radius = bundle.getInt(NewEfActivity.INTENT_CODE_FENCE_RADIUS,CIRCLE_RADIUS_DEFAULT);
                mFenceAddress = bundle.getString(NewEfActivity.INTENT_CODE_FENCE_ADDRESS);
                }
                mFence = new FenceData();
                // A new fence starts with this window, which is also what the time dialogs open at
                // until the user changes it.
                mFence.setStart_time("08:00");
                mFence.setEnd_time("18:00");
                mFence.setExtra(radius+"");
                mFence.setType(type);
                mFence.setPoints(latlng);
                mFence.setDescription(mFenceAddress);
            }

        } else {
            // Edit mode shows the stored values; the repeat text is built from the fence's week
            // value by the shared formatter.
            isEditFence = true;
            mFenceAddress = mFence.getDescription();
            mAreaNameView.setText(mFence.getName());
            mStartTimeView.setText(mFence.getStart_time());
            mEndTimeView.setText(mFence.getEnd_time());
            mRepeatView.setText(Utils.formatFenceRepeat(mFence.getWeek(),NewEfActivity.this));
        }
        if(mSpUtils == null){
            mSpUtils = SharedPreferencesUtils.getInstance(this);
        }

        // A new fence starts with save disabled and greyed; it becomes active once any field
        // changes, while an existing fence can be saved at once.
        if(isEditFence){
            mSaveBtn.setEnabled(true);
            mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
        } else{
            mSaveBtn.setEnabled(false);
            mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_unpress_color));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.safe_area_name_value:
                mCurrentRequest = REQUEST_CODE_NEW_NAME;
                Intent intent = new Intent(NewEfActivity.this, EditEfNameActivity.class);
                // The current name is passed so the editor can prefill it; for a new fence it is
                // whatever name has been set so far, possibly none.
                intent.putExtra(DATA_NAME, mFence.getName());
                startActivityForResult(intent, REQUEST_CODE_NEW_NAME);
                break;
            case R.id.safe_area_start_time_value:
                mCurrentRequest = REQUEST_CODE_START_TIME;
                // The picker opens at the fence's current start time; its result is applied in its
                // own done handler, not through onActivityResult.
                CustomTimePicker startTimePicker = new CustomTimePicker(0);
                startTimePicker.onCreateTimePicker(mFence.getStart_time());
                break;
            case R.id.safe_area_end_time_value:
                mCurrentRequest = REQUEST_CODE_END_TIME;
                CustomTimePicker endTimePicker = new CustomTimePicker(0);
                endTimePicker.onCreateTimePicker(mFence.getEnd_time());
                break;
            case R.id.safe_area_cycle_value:
                mCurrentRequest = REQUEST_CODE_REPEAT;
                intent = new Intent(NewEfActivity.this, RepeatSettingActivity.class);
                // The current week value is handed to the repeat editor, which returns the new
                // value under the same key.
                intent.putExtra(DATA_REPEAT, mFence.getWeek());
                startActivityForResult(intent, REQUEST_CODE_REPEAT);
                break;
            case R.id.edit_ef_save:
                // A name is required. The duplicate-name check runs only for new fences, against
                // the baby's and the cached fence list.
                if (TextUtils.isEmpty(mFence.getName())) {
                    Toast.makeText(this, R.string.ef_warn_name_empty, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (!isEditFence) {
                        if (checkFenceName(mFence.getName())) {
                            Toast.makeText(this, R.string.ef_warn_name_repeat, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                // The save button stops taking clicks before the request starts, so repeated taps
                // do not send the fence again while a request is in flight; a failed save frees it again.
                mSaveBtn.setClickable(false);
                // Existing fences go through the update call and new ones through the create call;
                // both free the save button again if the request fails.
                if(isEditFence)
                {
                    updateFence();
                }
                else {
                createNewFence();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent, such as when the child activity closes without setting one, leaves
        // the form unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult ---requestCode = " + requestCode);
        if (data == null)
            return;
        switch (requestCode) {
        /**
         * 创建安全区域名称，返回数据进行处理
         */
            case REQUEST_CODE_NEW_NAME:
                String name = data.getStringExtra(DATA_NAME);
                // An empty returned name is ignored, so the previous name and save state stay as
                // they were.
                if (!TextUtils.isEmpty(name)) {
                    mAreaNameView.setText(name);
                    mFence.setName(name);
                    if (!isEdit) {
                        isEdit = true;
                        mSaveBtn.setEnabled(true);
                        mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                    }
                }
                break;
            // These branches take the returned time as given, without the start-before-end check
            // the time dialogs apply.
            case REQUEST_CODE_START_TIME:
                if (!isEdit) {
                    isEdit = true;
                    mSaveBtn.setEnabled(true);
                    mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                }
                String start_time = data.getStringExtra(DATA_TIME);
                mStartTimeView.setText(start_time);
                mFence.setStart_time(start_time);
                break;
            case REQUEST_CODE_END_TIME:
                if (!isEdit) {
                    isEdit = true;
                    mSaveBtn.setEnabled(true);
                    mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                }
                String endTime = data.getStringExtra(DATA_TIME);
                mEndTimeView.setText(endTime);
                mFence.setEnd_time(endTime);
                break;
            case REQUEST_CODE_REPEAT:
                if (!isEdit) {
                    isEdit = true;
                    mSaveBtn.setEnabled(true);
                    mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                }
                // A missing extra reads as 0, which is shown with the fixed never-repeat text
                // instead of the formatter.
                int repeat = data.getIntExtra(DATA_REPEAT, 0);
                mFence.setWeek(repeat);
                if (repeat != 0 ) {
                    mRepeatView.setText(Utils.formatFenceRepeat(repeat,NewEfActivity.this));
                } else {
                    mRepeatView.setText(getResources().getText(R.string.ef_safe_area_never_repeat));
                }
            default:
                break;
        }
    }

    /**
     * True when the name already appears in the baby's fence list or in the list cached at
     * cacheDir/cache_fence_list.
     */
    private boolean checkFenceName(String name) {
        // The in-memory list of the current baby is checked first and returns at the first exact,
        // case-sensitive match; only then is the cached file consulted.
        for (FenceData fence : GlobalEnv.getCurrentbaby().getFenceInfo()) {
            if (name.equals(fence.getName())) {
                return true;
            }
        }
        final String mCachePath = getCacheDir().getPath() + "/cache_fence_list";
        return FenceDataUtil.isExistName(name, mCachePath);
    }

    /**
     * Parses the "HH:mm" text into hour and minute; any other parse result shows no dialog. The
     * dialog opens in 24-hour mode at the parsed time.
     */
    private void initTimePikerDialog(String time){
        int[] times = Utils.formatTimeToIntArray(time);
        if(times != null && times.length == 2){
            mTimePikerDialog = new TimePickerDialog(NewEfActivity.this, this, times[0], times[1], true);
            mTimePikerDialog.show();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String strTimes = Utils.formatTimeToString(hourOfDay, minute);
        String str = null;
        switch (mCurrentRequest){
            case REQUEST_CODE_START_TIME:
                str = mFence.getEnd_time();
                if(Utils.judgeTime(strTimes,str)){
                    mStartTimeView.setText(strTimes);
                    mFence.setStart_time(strTimes);
                    if (!isEdit) {
                        isEdit = true;
                        mSaveBtn.setEnabled(true);
                        mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                    }
                    if (mTimePikerDialog != null && mTimePikerDialog.isShowing()) {
                        mTimePikerDialog.dismiss();
                    }
                }else{
                    SingleToast.show(NewEfActivity.this,getResources().getString(R.string.ef_time_set_error_1));
                }
                break;
            case REQUEST_CODE_END_TIME:
                str = mFence.getStart_time();
                if(Utils.judgeTime(str,strTimes)){
                    mEndTimeView.setText(strTimes);
                    mFence.setEnd_time(strTimes);
                    if (!isEdit) {
                        isEdit = true;
                        mSaveBtn.setEnabled(true);
                        mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                    }
                    if (mTimePikerDialog != null && mTimePikerDialog.isShowing()) {
                        mTimePikerDialog.dismiss();
                    }
                }else{
                    SingleToast.show(NewEfActivity.this,getResources().getString(R.string.ef_time_set_error_2));
                }
                break;
        }
    }
    /**
     * 自定义TimePicker
     */
    class CustomTimePicker {

        public SettingsCustomTimePicker mClassDisableTimePicker;
        public NumberPicker mHourPicker;
        public NumberPicker mMinutePicker;
        public Button cancelBtn;
        public Button doneBtn;
        public AlertDialog mTimePickerDialog;
        public int id;
        public int minutes;
        public int hour;
        public String timeString;
        public String h;
        public String m;

        public CustomTimePicker(int id) {
            this.id = id;
        }

        @SuppressWarnings("deprecation")
        public void onCreateTimePicker(String time) {

            // A time that does not parse into exactly two numbers leaves the dialog unopened and
            // the field unchanged.
            int[] times = Utils.formatTimeToIntArray(time);
            if(times == null || times.length != 2){
                return;
            }
            hour = times[0];
            minutes = times[1];
            Log.d("brave", "hour = " + hour + "minutes = " + minutes);

            mTimePickerDialog = new AlertDialog.Builder(NewEfActivity.this).create();
            // The custom layout is set on the window after show(), so it replaces the dialog's
            // default content.
            mTimePickerDialog.show();
            Window mWindow = mTimePickerDialog.getWindow();
            mWindow.setContentView(R.layout.activity_class_no_call_dialog);
            mWindow.getDecorView().setPadding(0, 0, 0, 0);

            // Full width, content height and bottom gravity together make the dialog sit as a
            // sheet along the bottom edge.
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
            mWindow.setGravity(Gravity.BOTTOM);
            mClassDisableTimePicker = (SettingsCustomTimePicker) mWindow
                    .findViewById(R.id.class_no_call_dialog_time_picker);
            mHourPicker = mClassDisableTimePicker.getHourNumberPicker();
            // Hours run 0 to 23, matching the 24-hour strings stored on the fence.
            mHourPicker.setMinValue(0);
            mHourPicker.setMaxValue(23);
            mHourPicker.setValue(hour);
            // Single-digit values are zero-padded, so 7 becomes "07" while 12 stays "12".
            if (mHourPicker.getValue() < 10) {
                h = "0" + mHourPicker.getValue();
            } else{
                h = mHourPicker.getValue() + "";
            }
            mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (mHourPicker.getValue() < 10) {
                        h = "0" + picker.getValue();
                    } else{
                        h = picker.getValue() + "";
                    }
                }
            });
            mMinutePicker = mClassDisableTimePicker.getMinuteNumberPicker();
            mMinutePicker.setValue(minutes);
            if (mMinutePicker.getValue() < 10) {
                m = "0" + mMinutePicker.getValue();
            } else{
                m = mMinutePicker.getValue() + "";
            }
            mMinutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (mMinutePicker.getValue() < 10) {
                        m = "0" + mMinutePicker.getValue();
                    } else{
                        m = mMinutePicker.getValue() + "";
                    }
                }
            });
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
                    // Joins the padded parts, for example "07" and "05" give "07:05".
                    timeString = h + ":" + m;
                    // The dialog closes before validation, so a rejected time also closes it, with
                    // only a toast and no change to the fence.
                    mTimePickerDialog.dismiss();
                    // The padded strings parse back to plain integers ("07" gives 7) and are
                    // re-formatted the same way onTimeSet formats its values, so both dialog paths
                    // store times in one format.
                    String strTimes = Utils.formatTimeToString(Integer.parseInt(h), Integer.parseInt(m));
                    String str = null;
                    // Same start/end check and write-back as onTimeSet, keyed on the
                    // mCurrentRequest set when the row was tapped.
                    switch (mCurrentRequest){
                        case REQUEST_CODE_START_TIME:
                            str = mFence.getEnd_time();
                            if(Utils.judgeTime(strTimes,str)){
                                mStartTimeView.setText(strTimes);
                                mFence.setStart_time(strTimes);
                                if (!isEdit) {
                                    isEdit = true;
                                    mSaveBtn.setEnabled(true);
                                    mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                                }
                                if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
                                    mTimePickerDialog.dismiss();
                                }
                            }else{
                                SingleToast.show(NewEfActivity.this,getResources().getString(R.string.ef_time_set_error_1));
                            }
                            break;
                        case REQUEST_CODE_END_TIME:
                            str = mFence.getStart_time();
                            if(Utils.judgeTime(str,strTimes)){
                                mEndTimeView.setText(strTimes);
                                mFence.setEnd_time(strTimes);
                                if (!isEdit) {
                                    isEdit = true;
                                    mSaveBtn.setEnabled(true);
                                    mSaveBtn.setBackgroundColor(getResources().getColor(R.color.ef_long_button_background));
                                }
                                if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
                                    mTimePickerDialog.dismiss();
                                }
                            }else{
                                SingleToast.show(NewEfActivity.this,getResources().getString(R.string.ef_time_set_error_2));
                            }
                            break;
                    }
                }
            });
        }
    }

    JSONArray jsonArray = new JSONArray();
    Gson gson = new Gson();

    boolean mOnFinishedNewFence = false;

    /**
     * Resolves the baby id from GlobalEnv, marks the fence switched on and sends it to the
     * add-fence call. On success the server id is stored, the fence is appended to the baby's
     * list, and that list is pushed before the screen moves on. UI updates go through
     * runOnUiThread, so they run on the main thread whichever thread invokes the callback.
     */
    public void createNewFence() {
            String baby_id = null;
            BabyInfoModel babyinfo = GlobalEnv.getCurrentbaby();
            if (babyinfo != null) {
                baby_id = babyinfo.getBaby_id();
            }
        Log.i(TAG, "createNewFence  device_id:" + baby_id + "       GlobalEnv.getDevice_id():" + baby_id);
        if (mFence == null) {
            Log.i(TAG, "mFence is null");
            return;
        } else {
            // Without a baby id nothing is sent; the save button is made clickable again so the
            // user can retry.
            if (TextUtils.isEmpty(baby_id)) {

                Toast.makeText(NewEfActivity.this, "儿童对象操作获取失败", Toast.LENGTH_LONG).show();
                mSaveBtn.setClickable(true);
                return;
            }

            // Every new fence is sent with its switch field set to 1.
            mFence.setFence_switch(1);
            DeviceManager.getInstance().sysAddFence(baby_id, mFence, new HttpCallback<AddFenceRetureData>() {
                @Override
                public void onSuccess(AddFenceRetureData mAddFenceRetureData) {
                    // The server-assigned id is copied onto the fence, so the local list entry and
                    // the pushed settings carry it.
                    mFence.setId(mAddFenceRetureData.getId());
                    GlobalEnv.getCurrentbaby().addFencenList(mFence);
                    // The whole fence list of the baby is pushed, not just the new fence, so the
                    // receiver gets the full set in one message.
                    PushFenceSettingMessage(GlobalEnv.getCurrentbaby().getFenceInfo());

                    NewEfActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NewEfActivity.this, "设置成功", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(NewEfActivity.this, FenceFixedListActivity.class);
                            startActivity(i);
                            NewEfActivity.this.finish();
                        }
                    });
                }

                @Override
                public void onFail(int i, String s) {
                    // On failure a toast is shown, save takes clicks again, and the fence is not added locally.
                    NewEfActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NewEfActivity.this, "设置失败", Toast.LENGTH_LONG).show();
                            mSaveBtn.setClickable(true);
                        }
                    });
                }
            });
        }
            Log.d(TAG,"createNewFence mOnFinishedNewFence=" + mOnFinishedNewFence);


    }

    /**
     * Sends the edited mFence unchanged to the update call; on success the baby's list entry is
     * replaced through updateFenceList and the full list is pushed, as in createNewFence. On
     * failure only a toast is shown and save takes clicks again.
     */
    void updateFence() {
        if (mFence == null) {
            Log.i(TAG, "mFence is null");
            return;
        } else {

            DeviceManager.getInstance().updateFenceData(mFence, new HttpCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    GlobalEnv.getCurrentbaby().updateFenceList(mFence);
                    PushFenceSettingMessage(GlobalEnv.getCurrentbaby().getFenceInfo());
                    NewEfActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NewEfActivity.this, "修改围栏成功", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(NewEfActivity.this, FenceFixedListActivity.class);
                            startActivity(i);
                            NewEfActivity.this.finish();
                        }
                    });
                }

                @Override
                public void onFail(int i, String s) {
                    NewEfActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(NewEfActivity.this, "修改围栏失败", Toast.LENGTH_LONG).show();
                            mSaveBtn.setClickable(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Copies the start, end, week, id and switch of each fence into a settings entry, keeping list
     * order, and pushes the result to the current baby's guard group with the "again" tag. An
     * empty list sends an empty settings list. Both push callbacks are empty, so the outcome of
     * the push is not shown to the user.
     */
    private void PushFenceSettingMessage(List<FenceData> list) {
        List<MessageUtil.FenceSettings> mFenceSettingsList = new ArrayList<MessageUtil.FenceSettings>();
        for (FenceData fenceData : list) {
            MessageUtil.FenceSettings mFenceSettings = new MessageUtil.FenceSettings();
            mFenceSettings.setStart(fenceData.getStart_time());
            mFenceSettings.setEnd(fenceData.getEnd_time());
            mFenceSettings.setWeeks(fenceData.getWeek());
            mFenceSettings.setFence_id(fenceData.getId());
            mFenceSettings.setFence_switch(fenceData.getFence_switch());
            mFenceSettingsList.add(mFenceSettings);
        }

        MessageUtil.pushFenceSettingsMessage(this, GlobalEnv.getCurrentbaby().getGuard_group()
                        .getId(), "again"
                ,mFenceSettingsList, new PushManager.messagePushCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String s, int i) {

                    }
                });
    }
}
