/*
 * Signs a user in on a login screen, either with a phone number and password or through a social
 * platform's OAuth flow run by UMShareAPI. Password login sends the fields to
 * UserManger.userLogin. Social login runs in three steps: doOauthVerify gets a uid,
 * getPlatformInfo builds a profile JSON, and ThirdUserLogin sends both to the server. After either
 * login succeeds, the code registers message listeners, sets GlobalEnv.userInfomodel and fetches
 * the user's devices, and that fetch picks the main screen or the bind screen. A remember checkbox
 * saves the credentials through Storage and locks both input fields while it is checked.
 */
package com.yunos.childwatch.account.myui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.syderia.sdk.L;
import cn.syderia.sdk.bean.Device;
import cn.syderia.sdk.bean.ThirdUserInfo;
import cn.syderia.sdk.bean.UserInfo;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.UserManger;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yunos.childwatch.R;
import com.yunos.childwatch.ReqSerCallbackErrorMsg;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.account.ui.activity.manager.ActivityManager;
import com.yunos.childwatch.common.Storage;
import com.yunos.childwatch.devicedata.BabyInfoDao;
import com.yunos.childwatch.devicedata.GroupInfoDao;
import com.yunos.childwatch.devicedata.UserInfoDao;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.message.MessageCenter;
import com.yunos.childwatch.message.MessageType;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.beans.UserInfoExtraProperty;
import com.yunos.childwatch.model.utils.ActivitiesUtils;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.ToastUtils;
import com.yunos.childwatch.view.dialog.WaitDlg;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyloginActivity extends BaseActivity {
    private TextView backbtn;
    private TextView regTextView;
    private EditText usernameEdit;
    private EditText pwdEdit;
    private Context mContext;
    private Boolean isLogin = false;
    private static final String TAG = "MyloginActivity";
    /**
     * The three social-login images share the same listener; onClickAuth tells them apart by view
     * id.
     */
    private ImageView qqLogin, weixinLogin, weiboLogin;
    private WaitDlg mWaitDlg;
    private CheckBox checkBox;
    private Button loginbtn;
    private TextView forgetTextview;
    private UMShareAPI mShareAPI = null;
    /**
     * Shared click handler for the social buttons. onClick runs on the UI thread, so runOnUiThread
     * runs the Runnable at once and mWaitDlg exists before onClickAuth starts. The auth and
     * profile callbacks later close that dialog through cancelWaitDlg.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "onCliek v.getid:" + v.getId());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWaitDlg = new WaitDlg(MyloginActivity.this);
                    mWaitDlg.show(getString(R.string.logining));
                }
            });
            onClickAuth(v);
        }
    };

    /**
     * Registered for askBind, bind and sos in registeObserver; its callback body is empty, so
     * those messages arrive here without any effect on this screen.
     */
    MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {
        @Override
        public <T> void onMessageChange(MessageType type, final T data) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_login);
        // The DAOs go into static Contant fields for use elsewhere and are built with the
        // application context rather than this activity.
        Contant.babyInfodao = new BabyInfoDao(getApplicationContext());
        Contant.userInfodao = new UserInfoDao(getApplicationContext());
        Contant.groupInfoDao = new GroupInfoDao(getApplicationContext());
        this.initTitleBar();
        // initLoginView must run before initPWDbar, because initPWDbar reads and changes
        // usernameEdit and pwdEdit; with the order swapped those fields would still be null.
        this.initLoginView();
        this.initPWDbar();
        // mShareAPI is used only by the social click handler and onActivityResult, and neither can
        // run before onCreate returns.
        mShareAPI = UMShareAPI.get(this);

    }

    private void initPWDbar() {
        checkBox = (CheckBox) findViewById(R.id.password_remember_checkbox);
        // Checking the box only locks the fields; the credentials are saved later, in login's
        // onSuccess. Unchecking wipes the saved state, username and password, unlocks the fields
        // and clears the password text.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            usernameEdit.setEnabled(false);
                            pwdEdit.setEnabled(false);
                        }
                    });
                } else {
                    Storage.saveLoginCheckBoxState(false);
                    Storage.saveLoginUsername("");
                    Storage.saveLoginPassword("");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            usernameEdit.setEnabled(true);
                            pwdEdit.setEnabled(true);
                            pwdEdit.setText("");
                            pwdEdit.setFocusable(true);
                        }
                    });

                }
            }
        });
        // Restores the remembered state. The listener is already attached, so setChecked(true) on
        // a box that changes state also runs its lock branch, in addition to the explicit
        // setEnabled(false) calls below.
        Boolean isCheck = Storage.getLoginCheckBoxState();
        if (isCheck) {
            checkBox.setChecked(true);
            usernameEdit.setText(Storage.getLoginUsername());
            usernameEdit.setEnabled(false);
            pwdEdit.setText(Storage.getLoginPassword());
            pwdEdit.setEnabled(false);
        } else {
            checkBox.setChecked(false);
            usernameEdit.setEnabled(true);
            pwdEdit.setEnabled(true);
        }
        forgetTextview = (TextView) findViewById(R.id.forget_password_text_id);
        forgetTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyloginActivity.this, MyFindPwdActivity.class);
                startActivity(intent);
            }
        });

    }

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

    private void initTitleBar() {
        backbtn = (TextView) findViewById(R.id.register_back_text);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the title bar closes every activity tracked by ActivityManager, not only
                // this one.
                ActivityManager.instance().finishAllActivity();
            }
        });
        regTextView = (TextView) findViewById(R.id.register);
        regTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyloginActivity.this, MyRegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initLoginView() {
        usernameEdit = (EditText) findViewById(R.id.username);
        pwdEdit = (EditText) findViewById(R.id.password);
        loginbtn = (Button) findViewById(R.id.login);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        qqLogin = (ImageView) findViewById(R.id.qq_login);
        qqLogin.setOnClickListener(listener);
        weixinLogin = (ImageView) findViewById(R.id.weixin_login);
        weixinLogin.setOnClickListener(listener);
        weiboLogin = (ImageView) findViewById(R.id.weibo_login);
        weiboLogin.setOnClickListener(listener);
    }

    /**
     * Maps the clicked view id to a platform: weibo_login to SINA, qq_login to QQ, weixin_login to
     * WEIXIN. Any other id leaves platform null, and that null is passed to doOauthVerify as is.
     */
    public void onClickAuth(View view) {
        SHARE_MEDIA platform = null;
        if (view.getId() == R.id.weibo_login) {
            platform = SHARE_MEDIA.SINA;
        } else if (view.getId() == R.id.qq_login) {
            platform = SHARE_MEDIA.QQ;
        } else if (view.getId() == R.id.weixin_login) {
            platform = SHARE_MEDIA.WEIXIN;
        }
        final SHARE_MEDIA getUserInfoplatform = platform;
        Log.i(TAG, "platform:" + platform);
        // The SDK delivers this result through onActivityResult, which forwards it to mShareAPI;
        // the wait dialog stays open on success until getThirdUserInfo closes it.
        mShareAPI.doOauthVerify(MyloginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.i(TAG, "data keys:" + map.keySet());
                String uid = null;
                String oauth_prop = new Gson().toJson(map);
                if (share_media == SHARE_MEDIA.SINA) {
                    uid = map.get("uid");
                } else if (share_media == SHARE_MEDIA.QQ) {
                    uid = map.get("unionid");
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    uid = map.get("unionid");
                }
                getThirdUserInfo(getUserInfoplatform, uid, oauth_prop);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.i(TAG, "t:" + throwable.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaitDlg();
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.i(TAG, "i:" + i);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaitDlg();
                    }
                });
            }
        });
    }

    /**
     * Second step of social login. It fetches the platform profile, copies avatar, name and sex
     * into a UserInfoExtraProperty, serializes that to JSON and logs in to the server with the
     * uid. The platform name is lower-cased, so SHARE_MEDIA.WEIXIN is sent as "weixin".
     */
    private void getThirdUserInfo(final SHARE_MEDIA platform, final String uid, final String oauth_prop) {
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Log.i(TAG, "map keys:" + (map != null ? map.keySet() : null));
                UserInfoExtraProperty userInfoExtraProperty = new UserInfoExtraProperty();
                // The wait dialog closes as soon as the profile arrives, so the server login below
                // runs with no dialog showing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaitDlg();
                    }
                });
                // SINA returns its profile as one JSON string under "result". Gender "m" maps to 1
                // and any other value to 0. If a key is missing, the JSONException stops parsing
                // there: fields set earlier stay set and later ones keep their defaults.
                if (share_media == SHARE_MEDIA.SINA) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(map.get("result"));
                        userInfoExtraProperty.setAvatar(jsonObject.getString("profile_image_url"));
                        userInfoExtraProperty.setName(jsonObject.getString("name"));
                        if (jsonObject.getString("gender").equals("m")) {
                            userInfoExtraProperty.setSexy(1);
                        } else {
                            userInfoExtraProperty.setSexy(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (share_media == SHARE_MEDIA.QQ) {
                    // QQ and WEIXIN give flat keys, and sex is parsed as an int ("1" becomes 1).
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric
                    // value, and this block does not catch it.
                    userInfoExtraProperty.setAvatar(map.get("headimgurl"));
                    userInfoExtraProperty.setName(map.get("nickname"));
                    userInfoExtraProperty.setSexy(Integer.parseInt(map.get("sex")));
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    userInfoExtraProperty.setAvatar(map.get("headimgurl"));
                    userInfoExtraProperty.setName(map.get("nickname"));
                    userInfoExtraProperty.setSexy(Integer.parseInt(map.get("sex")));
                }
                String userinfo_prop = new Gson().toJson(userInfoExtraProperty);
                UserManger.getInstance().ThirdUserLogin(uid, platform.name().toLowerCase(), userinfo_prop, 1, new HttpCallback<ThirdUserInfo>() {
                    @Override
                    public void onSuccess(ThirdUserInfo data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(getString(R.string.login_succesful));
                            }
                        });
                        registeObserver();
                        getBindDevicesFromServer();
                        // The model is first built from the returned user. Its name then comes
                        // from the "name" key in the user's property JSON, and the photo path from
                        // "avatar" in the response property JSON. If the first parse fails,
                        // neither value is changed; if only the second fails, the new name is
                        // kept.
                        GlobalEnv.userInfomodel = UserInfoModel.from(data.getUser());
                        try {
                            JSONObject userInfojson = new JSONObject(data.getUser().getProperty());
                            GlobalEnv.userInfomodel.setUser_name(userInfojson.getString("name"));
                            JSONObject datajson = new JSONObject(data.getProperty());
                            GlobalEnv.userInfomodel.setUser_photo_path(datajson.getString("avatar"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(getString(R.string.login_failed));
                            }
                        });
                    }

                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaitDlg();
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaitDlg();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult resultCode:" + resultCode);
        // Passes the OAuth activity result to UMShareAPI, which needs it to finish the flow and
        // call the UMAuthListener callbacks set up in onClickAuth and getThirdUserInfo.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs in with the remembered fields only when the box is checked. Unlike login, it sets the
     * text as the username rather than the phone, and it routes using GlobalEnv.hasDevices instead
     * of fetching devices from the server.
     */
    private void initLoginInfo() {
        Log.i(TAG, "isCheck :" + checkBox.isChecked());
        if (checkBox.isChecked()) {
            mWaitDlg = new WaitDlg(this);
            mWaitDlg.show(getString(R.string.logining));
            UserInfo info = new UserInfo();
            info.setUsername(usernameEdit.getText().toString());
            info.setPassword(pwdEdit.getText().toString());
            UserManger.getInstance().userLogin(info, new HttpCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    cancelWaitDlg();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(getString(R.string.login_succesful));
                            if (GlobalEnv.hasDevices()) {
                                ActivitiesUtils.showMainActivity(MyloginActivity.this);
                            } else {
                                ActivitiesUtils.showBindActivity(MyloginActivity.this, true);
                            }
                        }
                    });

                }

                @Override
                public void onFail(int code, String msg) {
                    cancelWaitDlg();
                    ToastUtils.showShort(getString(R.string.login_failed));
                }
            });
        }
    }

    /**
     * If either field is empty, the method returns without showing a dialog or any message.
     * Otherwise the username text is sent as the phone number.
     */
    private void login() {
        if (TextUtils.isEmpty(usernameEdit.getText().toString())
                || TextUtils.isEmpty(pwdEdit.getText().toString())) {
            return;
        }
        mWaitDlg = new WaitDlg(this);
        mWaitDlg.show(getString(R.string.logining));
        UserInfo info = new UserInfo();
        String username = usernameEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        info.setPhone(username);
        info.setPassword(password);
        UserManger.getInstance().userLogin(info, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The fields are locked while the box is checked, so reading them again here gives
                // the same values that were sent.
                if (checkBox.isChecked()) {
                    Storage.saveLoginCheckBoxState(true);
                    Storage.saveLoginUsername(usernameEdit.getText().toString());
                    Storage.saveLoginPassword(pwdEdit.getText().toString());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaitDlg();
                        ToastUtils.showShort(getString(R.string.login_succesful));
                    }
                });
                // Same steps, in the same order, as the social-login success path: register
                // listeners, start the device fetch, then set the global user model.
                registeObserver();
                getBindDevicesFromServer();
                GlobalEnv.userInfomodel = UserInfoModel.from(data);
            }

            @Override
            public void onFail(int code, String msg) {
                L.d(TAG, "code" + code + "   msg:" + msg);
                // The toast text comes from a lookup on the failure code rather than from the
                // server's msg, which is only logged.
                final String errorMsg = ReqSerCallbackErrorMsg.getErrorString(code);
                isLogin = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelWaitDlg();
                        ToastUtils.showShort(errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Decides the screen after login. A null or empty list opens the bind screen; otherwise the
     * list is stored in GlobalEnv and the main screen opens. onFail is empty, so if this request
     * fails the user stays on the login screen with no message.
     */
    private void getBindDevicesFromServer() {
        DeviceManager.getInstance().getUserDevices(new HttpCallback<List<Device>>() {
            @Override
            public void onSuccess(List<Device> data) {
                if (data == null || data.size() < 1) {
                    LogUtils.d(TAG, "hasDevices:getAllDevices is null");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivitiesUtils.showBindActivity(MyloginActivity.this, true);
                        }
                    });
                } else {
                    LogUtils.d(TAG, "hasDevices:getAllDevices");
                    GlobalEnv.setDevices(data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivitiesUtils.showMainActivity(MyloginActivity.this);
                        }
                    });
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

    }

    /**
     * Registers the one shared listener for three message types, each keyed by its enum name, for
     * example "askBind".
     */
    private void registeObserver() {
        // 监听消息
        MessageCenter.registerListener(MessageType.askBind, MessageType.askBind.name(), messageListener);
        MessageCenter.registerListener(MessageType.bind, MessageType.bind.name(), messageListener);
        MessageCenter.registerListener(MessageType.sos, MessageType.sos.name(), messageListener);

    }

    /**
     * Posts to the UI thread so network callbacks can call it directly. It hides only the dialog
     * currently in mWaitDlg; each login attempt replaces that reference, so an earlier dialog is
     * no longer reachable here. The null check covers a call made before any dialog was created.
     */
    private void cancelWaitDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitDlg != null) {
                    mWaitDlg.hide();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, then finishAllActivity closes the rest of
        // the tracked stack.
        ActivityManager.instance().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
