/*
 * Collects a guardian's name and phone number and adds that person to the current baby's guard
 * group on the cloud. checkInput enables Save whenever both fields are non-empty. The contact icon
 * opens the system contact picker, and the picked contact's mobile numbers fill the phone field
 * directly or through a choice dialog. On save, the input is checked against the baby's existing
 * parents and then the phone format before the cloud calls start. Only the last call's success
 * posts message 0, after which handleMsg shows a success toast and closes the screen; any failed
 * step just shows a toast.
 */
package com.yunos.childwatch.account.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.GroupManger;
import cn.syderia.sdk.manager.UserManger;

import com.yunos.childwatch.R;
import com.yunos.childwatch.ReqSerCallbackErrorMsg;
import com.yunos.childwatch.account.myui.ToastCommon;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.beans.WatcherInfo;
import com.yunos.childwatch.model.utils.CommonUtils;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.StringUtils;
import com.yunos.childwatch.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddWatcherActivity extends BaseActivity {

    private EditText mEtName;
    private EditText mEtPhoneNumber;
    public static int myID = -1;
    public static boolean isMyownManger = false;
    /**
     * Request code for the contact picker; onActivityResult only handles results that carry it.
     */
    private static final int CODE = 100;
    private ImageView mIvBack;
    String uuid;
    List<UserInfoModel> list;


    @Override
    public void performViewClick(View v) {
        // Both views reach here because initViews registers this activity as their click listener.
        switch (v.getId()) {
            case R.id.iv_contact:
                getPhoneNumber();
                break;
            case R.id.btn_save:

                String name = mEtName.getText().toString();
                // Spaces are stripped from the phone but the name is kept as typed, so "123 456"
                // is compared and validated as "123456".
                String phoneNum = mEtPhoneNumber.getText().toString().replace(" ", "");
                LogUtils.d("elink_baogang_addwatch","name="+name+" phoneNum="+phoneNum);
                // Scans every parent of the current baby. Within each entry the name is checked
                // before the phone, and the first exact, case-sensitive match shows a toast and
                // aborts the save.
                list = GlobalEnv.getCurrentbaby().getParents();
                for (UserInfoModel userInfoModel : list) {
                        String user_id = userInfoModel.getUser_id();
                        String userName = userInfoModel.getUser_name();
                        if (name.equals(userName)){
                            ToastCommon toastCommon = ToastCommon.createToastConfig();
                            toastCommon.ToastShow(this, (ViewGroup) findViewById(R.id.mytoast_root), getString(R.string
                                    .update_name_fail));
                            return;

                        }
                        String phoneNumber = userInfoModel.getPhone_number();
                        if(phoneNum.equals(phoneNumber)){
                            ToastCommon toastCommon = ToastCommon.createToastConfig();
                            toastCommon.ToastShow(this, (ViewGroup) findViewById(R.id.mytoast_root), getString(R.string
                                    .update_phone_fail));
                            return;
                        }
                }
                // The format check runs only after the duplicate check, so a malformed number
                // equal to an existing parent's number gets the duplicate message. A bad format
                // shows both a short toast and the custom toast.
                if (!CommonUtils.isMobileNumber(phoneNum)) {
                    ToastUtils.showShort(getString(R.string.elink_phone_error));
                    ToastCommon toastCommon = ToastCommon.createToastConfig();
                    toastCommon.ToastShow(this, (ViewGroup) findViewById(R.id.mytoast_root), getString(R.string
                            .elink_phone_error));
                    return;
                }
                // The cloud finds the phone's user (adding it as a friend answers its id, or that no
                // account has the phone); it joins the watch's guard group and gets a guardian's card.
                final String groupId = GlobalEnv.getCurrentbaby().getGuard_group().getId();
                final String card = WatcherInfo.getRequestJson(name, phoneNum).toString();
                // Each step starts only inside the previous step's onSuccess. When a step fails,
                // its onFail only shows the mapped error, the later steps never run, and the form
                // stays open.
                UserManger.getInstance().addFriend(phoneNum, false, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(final String userId) {
                        GroupManger.getInstance().addGroupClient(userId, groupId, new HttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                GroupManger.getInstance().updateGroupClientProperty(groupId, userId, card, new HttpCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // Message 0 is the success signal; handleMsg does not read
                                        // its contents.
                                        handler.sendEmptyMessage(0);
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(code));
                                    }
                                });
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(code));
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showShort(ReqSerCallbackErrorMsg.getErrorString(code));
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_add_watcher);

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(StringUtils.getResourceString(R.string.elink_add_watcher_title));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Save goes through performViewClick, the same as the contact icon.
        findViewById(R.id.btn_save).setOnClickListener(this);

        Intent intent = getIntent();
        uuid = intent.getStringExtra(Contant.BABY_ID);
        mEtName = (EditText) findViewById(R.id.et_watch_name);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_watch_phone);
        findViewById(R.id.iv_contact).setOnClickListener(this);
        // Both watchers call checkInput after every edit, so Save follows the current field
        // contents.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });

        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInput();
            }
        });

    }

    private void checkInput() {
        // TextUtils.isEmpty only tests for null or zero length. A phone field holding only spaces
        // therefore enables Save, yet becomes empty once the spaces are stripped on save.
        if (TextUtils.isEmpty(mEtName.getText().toString()) || TextUtils.isEmpty(mEtPhoneNumber.getText().toString())) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(true);
        }
    }

    @Override
    protected void initListeners() {

    }

    /** The guardian was added on the cloud. */
    @Override
    protected void handleMsg(Message msg) {
        // Ignores the message fields, since success is the only message this screen sends.
        ToastUtils.showShort(getString(R.string.add_watcher_success));
        finish();
    }

    private void getPhoneNumber() {
        // ACTION_PICK on the contacts URI returns the chosen contact's URI in the result intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CODE:
                // A cancelled pick returns another result code and is ignored.
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    // managedQuery lets the activity manage this cursor; moveToFirst positions it
                    // on the picked contact's row before its columns are read.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    c.moveToFirst();
                    List<String> nums = getContactPhone(c);
                    // No mobile number shows a tip, one number fills the field directly, and more
                    // than one opens a choice dialog.
                    if (nums.size() < 1) {
                        ToastUtils.showShort(getString(R.string.elink_no_contact_tip));
                    } else if (nums.size() == 1) {
                        mEtPhoneNumber.setText(nums.get(0));
                    } else {
                        selectPhoneNumber(nums);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the picked contact's mobile numbers in the order the phone query yields them. It
     * reads HAS_PHONE_NUMBER first and, when that is positive, queries the phone table by contact
     * id. Only rows of TYPE_MOBILE are kept, so a contact with only home or work numbers gives an
     * empty list.
     */
    private List<String> getContactPhone(Cursor cursor) {

        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        List<String> phoneResult = new ArrayList<String>();
        if (phoneNum > 0) {
            // 获得联系人ID
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // The contact id is passed as a selection argument to fill the ? placeholder.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

            if (phones.moveToFirst()) {
                // 遍历所有电话号码
                while (!phones.isAfterLast()) {
                    final int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    switch (phone_type) {
                        // 手机
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phoneResult.add(phoneNumber);
                            break;
                    }
                    phones.moveToNext();
                }
            }
            // Only the phone cursor is closed here; the contact cursor came from managedQuery.
            phones.close();
        }
        return phoneResult;
    }

    private void selectPhoneNumber(final List<String> listnums) {
        int size = listnums.size();
        // The builder's setItems takes an array, so the list is copied; the clicked index maps
        // straight back to the same list entry.
        String[] nums = new String[size];
        for (int i = 0; i < size; i++) {
            nums[i] = listnums.get(i);
        }
        new AlertDialog.Builder(this).setItems(nums, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEtPhoneNumber.setText(listnums.get(which));
            }
        }).show();
    }


}
