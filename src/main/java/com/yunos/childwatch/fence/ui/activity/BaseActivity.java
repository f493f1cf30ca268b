/*
 * Shared parent of these fence screens; its onCreate only calls Activity's.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
