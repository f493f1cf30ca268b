// Stand-in for the Umeng social SDK (not served): the page the Weibo client returns to.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
