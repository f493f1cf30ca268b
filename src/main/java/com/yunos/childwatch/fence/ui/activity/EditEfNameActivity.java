/*
 * Lets the user edit a safe-area name. The current name arrives in the "ef_name" extra and is
 * placed in the field with the caret at its end, and the keyboard opens at once. Saving, by the
 * title button or the keyboard's Go action, runs through imeEnter. imeEnter returns the trimmed
 * name under the same "ef_name" key and closes the screen, but only when the name is not blank. A
 * press outside both the focused field and the clear button hides the keyboard before the touch is
 * dispatched as usual.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.yunos.childwatch.R;

public class EditEfNameActivity extends BaseActivity implements OnClickListener,TextWatcher, OnEditorActionListener{
	public static final String TAG = "EditEfNameActivity";
	private TextView mTitleView;
	private RelativeLayout mBackBtn;
	private TextView mSaveBtn;
	private EditText mNameEdit;
	private RelativeLayout mEditLayout;
	private Button mClearBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "EditEfName   onCreate");
		setContentView(R.layout.ef_edit_safe_area_name_layout);
		
		initView();
		initData();
	}
	
	private void initView(){
		mTitleView = (TextView)findViewById(R.id.title_view);
		mTitleView.setText(R.string.ef_safe_area_name);
		
		mBackBtn = (RelativeLayout)findViewById(R.id.back_icon);
		
		mSaveBtn = (TextView)findViewById(R.id.title_save);
		mSaveBtn.setVisibility(View.VISIBLE);
		
		mEditLayout = (RelativeLayout)findViewById(R.id.ef_edit_layout);
		mNameEdit = (EditText)findViewById(R.id.safe_area_name_edit);
		
		mClearBtn = (Button)findViewById(R.id.safe_area_name_clear_btn);
		
		mBackBtn.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mNameEdit.addTextChangedListener(this);
		mNameEdit.setOnEditorActionListener(this);
		mNameEdit.setFocusable(true);
		mNameEdit.setFocusableInTouchMode(true);
		// Focus is taken first so the keyboard opened below attaches to this field.
		mNameEdit.requestFocus();
		
		InputMethodManager inputManager = (InputMethodManager) mNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.showSoftInput(mNameEdit, 0);
	}
	
	private void initData(){
		String safeName = getIntent().getStringExtra("ef_name");
		mNameEdit.setText(safeName);
		// Puts the caret after the last character. A missing extra leaves the field empty and the
		// selection at 0.
		mNameEdit.setSelection(mNameEdit.getText().length());
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.title_save:
			imeEnter(v);
			break;
		case R.id.safe_area_name_clear_btn:
			String name = mNameEdit.getText().toString();
			if (!TextUtils.isEmpty(name)) {
				mNameEdit.setText("");
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only the Go action saves. Returning false for any other action leaves it to the default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			imeEnter(view);
			return true;
		}
		return false;
	}
	
	/**
	 * Hides the keyboard first, then checks the name. A name of only spaces, such as "  ", trims
	 * to empty, so nothing is returned and the screen stays open for another try. Otherwise the
	 * caller receives result code 0 with the "ef_name" extra.
	 */
	private void imeEnter(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			  if (imm.isActive()) {
			    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			  }
			String name = mNameEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(name)) {
				Intent data = new Intent();
				data.putExtra("ef_name", name);
				setResult(0,data);
				finish();
			}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	 // Only a press-down decides whether to hide the keyboard. Other actions skip that check and
	 // go straight to the window.
	 if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    View v = getCurrentFocus();
		    // Hide the keyboard when touching outside both the focused view and the clear button
		    if (isShouldHideInput(v, event) && isShouldHideInput(mClearBtn, event)) {

		      // This is reached only when the focused view is an EditText or Button, so v is not
		      // null here.
		      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		      if (imm != null) {
		        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		      }
		  }
		    return super.dispatchTouchEvent(event) ;
		  }
		  // Non-down events go to the window first and fall back to the activity's own
		  // onTouchEvent when no view consumes them.
		  if (getWindow().superDispatchTouchEvent(event)) {
		    return true;
		  }
		  return onTouchEvent(event);
	}
	
	/**
	 * Returns true only when v is an EditText or Button and the touch lies outside its window
	 * bounds; null or any other view type gives false. For a view at left 10, top 20, 100 wide and
	 * 50 high, the box is 10..110 by 20..70: a touch at (50, 40) gives false and one at (5, 40)
	 * gives true. Edges are strict, so a touch exactly at x = 10 counts as outside.
	 */
	public boolean  isShouldHideInput(View v, MotionEvent event) {
		  if ((v != null) && (((v instanceof EditText))|| (((v instanceof Button))))) {
		    int[] leftTop = { 0, 0 };
		    v.getLocationInWindow(leftTop);
		    int left = leftTop[0];
		    int top = leftTop[1];
		    int bottom = top + v.getHeight();
		    int right = left +  v.getWidth();
		    if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
		      return false;
		    } else {
		      return true;
		    }
		  }
		  return false;
		}

}
