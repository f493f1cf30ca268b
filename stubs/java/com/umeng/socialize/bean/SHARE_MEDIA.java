// Stand-in for the Umeng social SDK (not served): the sign-in platforms the login page offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN
}
