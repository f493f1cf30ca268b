/*
 * Loads a mobile top-up web page in a WebView with JavaScript enabled. When the current baby's
 * phone number is not empty, it is appended as a URI-encoded "number" query parameter. The phone
 * number comes from GlobalEnv.getCurrentbaby() with no null check, so a current baby must be set
 * before this screen opens.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.model.GlobalEnv;

public class WatchBillCharge extends Activity{
    private WebView web;
    final String kAlipayUrl = "alipays://platformapi/startApp?appId=10000003";

    final String alitongxin = "https://h5.m.taobao.com/app/cz/cost.html?from=wt&&clientSource=yunshoubiao_1";

    final String baidu = "http://www.baidu.com";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_charge);
        web = (WebView)findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        String number = GlobalEnv.getCurrentbaby().getPhonenumber();
        String website;
        // An empty number loads the base page unchanged; any other number is percent-encoded by
        // Uri.encode before being appended after "&number=".
        if ("".equals(number)){
            website = alitongxin;
        }else{
            website = alitongxin + "&number=" + Uri.encode(number);
        }
        web.loadUrl(website);
    }
}
