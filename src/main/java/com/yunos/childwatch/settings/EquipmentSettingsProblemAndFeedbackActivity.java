/*
 * Static problem-and-feedback page: onCreate inflates the layout and wires the back button to
 * close the screen, with no other behaviour.
 */
package com.yunos.childwatch.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.yunos.childwatch.R;

public class EquipmentSettingsProblemAndFeedbackActivity extends Activity {

    private ImageButton mProblemFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_problem_feedback);
        initview();
        initdata();
    }

    /**
     * Must run before initdata, which uses this field.
     */
    private void initview() {
        mProblemFeedback = (ImageButton) findViewById(R.id.equipment_problem_feedback_finish);
    }

    private void initdata() {
        mProblemFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
