/*
 * Collects the user's relation to the child during binding. Input is filtered as it is typed down
 * to letters, digits and CJK ideographs, and the confirm button is enabled only while text
 * remains. Confirm stores the text in GlobalEnv.BindRelation. An admin, as
 * BaseApplication.getIsAdmin reports, then goes to the baby-info screen, and anyone else goes to
 * the bind-request waiting screen.
 */
package com.yunos.childwatch.account.ui.activity;

import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.account.ui.activity.base.BaseActivity;
import com.yunos.childwatch.application.BaseApplication;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.utils.ActivitiesUtils;
import com.yunos.childwatch.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 输入关系页
 */
public class RelationActivity extends BaseActivity {

    private final String TAG = RelationActivity.class.getSimpleName();
    private ImageView mIvBack; // back button
    private TextView mTvTitleBar;
    private Button mBtnConfirm;
    private EditText mEtRelaition;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_relation);
        mTvTitleBar = (TextView) findViewById(R.id.tv_title);
        mTvTitleBar.setText(StringUtils.getResourceString(R.string.input_relationship));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mEtRelaition = (EditText) findViewById(R.id.et_relation);

        // The hint is drawn at 12 dp, because the AbsoluteSizeSpan uses dip=true over the hint's
        // whole length. This size does not depend on the field's own text size.
        SpannableString ss = new SpannableString(getString(R.string.elink_input_baby_name));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtRelaition.setHint(new SpannedString(ss));

        // Confirm starts disabled because the field starts empty.
        mBtnConfirm.setEnabled(false);
        mEtRelaition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If filtering changed the text, the field is rewritten and the cursor moved to
                // the end; for example, "Dad 1!" becomes "Dad1". setText calls this watcher again,
                // but the filtered text then passes unchanged, which stops the recursion.
                String editable = mEtRelaition.getText().toString();
                String str = stringFilter(editable.toString());

                if (!editable.equals(str)) {
                    mEtRelaition.setText(str);
                    mEtRelaition.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mBtnConfirm.setEnabled(false);
                } else {
                    mBtnConfirm.setEnabled(true);
                }
            }
        });
    }

    /**
     * Removes every character outside a-z, A-Z, 0-9 and U+4E00 to U+9FA5, then trims. Spaces are
     * already removed by the pattern, so empty input, or input with no allowed characters, gives
     * an empty string.
     */
    static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    protected void initListeners() {
        mBtnConfirm.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void performViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Both branches store the same text; only the next screen differs.
                if(BaseApplication.getIsAdmin()) {
                    GlobalEnv.BindRelation = mEtRelaition.getText().toString();
                    ActivitiesUtils.showSetBabyInfoActivity(this);
                }else{
                    GlobalEnv.BindRelation = mEtRelaition.getText().toString();
                    ActivitiesUtils.showBindRequestWaitingActivityOnly(this);
                }
                break;

            default:
                break;
        }
    }
}
