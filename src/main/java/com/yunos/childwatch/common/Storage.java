package com.yunos.childwatch.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.application.BaseApplication;

/**
 * The remembered login of the login page: the prefs file and keys that Contant names, the same
 * ones that log out clears.
 */
public class Storage {

    private static SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(Contant.USERIDANDPWD, Context.MODE_PRIVATE);
    }

    public static void saveLoginCheckBoxState(boolean checked) {
        prefs().edit().putBoolean(Contant.CHECKBOX, checked).commit();
    }

    public static Boolean getLoginCheckBoxState() {
        return prefs().getBoolean(Contant.CHECKBOX, false);
    }

    public static void saveLoginUsername(String username) {
        prefs().edit().putString(Contant.USERID, username).commit();
    }

    public static String getLoginUsername() {
        return prefs().getString(Contant.USERID, "");
    }

    public static void saveLoginPassword(String password) {
        prefs().edit().putString(Contant.PWD, password).commit();
    }

    public static String getLoginPassword() {
        return prefs().getString(Contant.PWD, "");
    }
}
