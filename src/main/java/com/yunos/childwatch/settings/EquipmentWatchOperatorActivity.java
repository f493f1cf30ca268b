/*
 * Shows the carrier of the current child's watch. onResume takes the first entry of the baby's
 * brand string, split on the ideographic comma, as the title and puts fixed text below it. When
 * GlobalEnv has no current baby, two toasts are shown and the views keep their layout text. The
 * back button closes the screen.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.syderia.sdk.util.SingleToast;

import com.yunos.childwatch.R;
import com.yunos.childwatch.model.GlobalEnv;

public class EquipmentWatchOperatorActivity extends Activity {

    private ImageButton finishBtn;
    private TextView brandName;
    private TextView brandContent;

    private String[] operator;
    private String[] brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_watch_operator);

        finishBtn = (ImageButton) findViewById(R.id.equipment_watch_operator_finish);
        finishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        brandName = (TextView) findViewById(R.id.brand_name);
        brandContent = (TextView) findViewById(R.id.brand_content);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalEnv.getCurrentbaby() != null) {

            // Indexing [0] cannot fail: split returns at least one element, for example "A、B"
            // gives "A" and "" gives "".
            brand = GlobalEnv.getCurrentbaby().getBrand().split("、");
            brandName.setText(brand[0]);

            brandContent.setText(R.string.equipment_watch_operator_content);
        } else {
            SingleToast.show(getApplicationContext(),"GlobalEnv.allbabys=null, please check your network ");
            SingleToast.show(getApplicationContext(),getString(R.string.updatefail));

        }
    }
}
