/*
 * Shows the provision text layout, which the password reset screen opens from its provision link,
 * and closes itself when the back text is tapped.
 */
package com.yunos.childwatch.account.myui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;

public class MyProvisionActivity extends BaseActivity {
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_provision);

        textView = (TextView)findViewById(R.id.provision_back_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProvisionActivity.this.finish();
            }
        });
    }

    /**
     * The BaseActivity hooks stay empty; the only listener is set directly in onCreate.
     */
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
}
