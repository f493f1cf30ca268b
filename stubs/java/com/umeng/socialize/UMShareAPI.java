// Stand-in for the Umeng social SDK (not served): signs in with the identity set in the prefs file "umeng_signin".
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the platforms' sign-in. The identity comes from the prefs file {@link #PREFS}:
 * keys uid, name, avatar and gender ("m" or "f"). Without a uid the sign-in is cancelled. The
 * answers carry the keys each platform's real answer has: uid (Weibo) or unionid (QQ, WeChat) for
 * the sign-in; result {name, profile_image_url, gender} (Weibo), or nickname, headimgurl, sex
 * (WeChat, QQ) for the profile.
 */
public class UMShareAPI {
    public static final String PREFS = "umeng_signin";
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    private SharedPreferences identity() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = identity().getString("uid", null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null || platform == null) {
                    listener.onCancel(platform, ACTION_AUTHORIZE);
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put(platform == SHARE_MEDIA.SINA ? "uid" : "unionid", uid);
                data.put("access_token", uid);
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences p = identity();
        final String uid = p.getString("uid", null);
        final String name = p.getString("name", "");
        final String avatar = p.getString("avatar", "");
        final String gender = p.getString("gender", "m");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                    return;
                }
                Map<String, String> data = new HashMap<String, String>();
                if (platform == SHARE_MEDIA.SINA) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("name", name);
                        result.put("profile_image_url", avatar);
                        result.put("gender", gender);
                        data.put("result", result.toString());
                    } catch (JSONException e) {
                        listener.onError(platform, ACTION_GET_PROFILE, e);
                        return;
                    }
                } else {
                    data.put("nickname", name);
                    data.put("headimgurl", avatar);
                    data.put("sex", "m".equals(gender) ? "1" : "0");
                }
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
