/*
 * Remote shutdown screen with a back control and a shutdown button, both routed through one
 * onClick. The shutdown button only logs and opens RemoteShutdownDialogActivity; this screen sends
 * nothing itself.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.yunos.childwatch.R;

public class RemoteShutdownActivity extends Activity implements View.OnClickListener {

    private ImageView mWatchRemoteShutdownBack;
    /**
     * Static, so it holds the button of the most recently created instance and can be reached
     * without a reference to the activity.
     */
    public static Button mWatchRemoteShutdownBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_shutdown);
        initView();
        initData();
    }

    private void initView() {
        mWatchRemoteShutdownBtn = (Button) findViewById(R.id.watch_remote_shutdown);
        mWatchRemoteShutdownBack = (ImageView) findViewById(R.id.watch_remote_shutdown_back);

    }

    private void initData() {
        mWatchRemoteShutdownBack.setOnClickListener(this);
        mWatchRemoteShutdownBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Every press of the shutdown button starts another RemoteShutdownDialogActivity.
        switch (view.getId()) {
            case R.id.watch_remote_shutdown:
                Log.d("elink_baogang_remote", "正在关机");
                Intent dialogIntent = new Intent(this, RemoteShutdownDialogActivity.class);
                startActivity(dialogIntent);
                break;
            case R.id.watch_remote_shutdown_back:
                finish();
                break;
            default:

                break;

        }
    }

}
