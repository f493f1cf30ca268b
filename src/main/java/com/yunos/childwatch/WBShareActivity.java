package com.yunos.childwatch;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享界面
 */

public class WBShareActivity extends WBShareCallBackActivity {
}
