/*
 * Wraps a FenceSeekBar and confirm and cancel images, inflated from a layout, into one control for
 * a circle fence radius. The bar's raw progress 0..900 is shifted by 100, so callers see
 * 100..1000. getProgress and setProgress apply that shift. Seek events go to a single
 * OnProgressChangedListener with the shifted value, which is also shown as the bar's bubble text.
 */
package com.yunos.childwatch.fence.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.yunos.childwatch.R;

public class CircleFenceSeekBarView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

	
	/**
	 * Raw bar maximum of 900, so the shifted range tops out at 900 + MIN_VALUE = 1000.
	 */
	private static final int MAX_VALUE = 1000 - 100;
    private static final int MIN_VALUE = 100;


	private Context context;

	private View view;
	private RadioButton circleRbn;
	private RadioGroup mFenceTypeSelectView;
	private ImageView confirm, cancel;
	private FenceSeekBar seekBar;
	private int x, y;
    /**
     * Set on the raw bar directly, not through setProgress, so getProgress first reads 500 + 100 =
     * 600.
     */
    private int defaultValue = 500;

	private OnProgressChangedListener listener = null;
	
	
	private boolean enable = true;

	public CircleFenceSeekBarView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}
	
	
	public CircleFenceSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}
	
	
	private void initViews(Context context){
        // attachToRoot is true, so the layout becomes this FrameLayout's child and the returned
        // view is this frame itself.
        view = LayoutInflater.from(context).inflate(R.layout.fence_circlefence_set_layout, this, true);
        seekBar = (FenceSeekBar) view.findViewById(R.id.seekBar);
        seekBar.setMax(MAX_VALUE);
        seekBar.setProgress(defaultValue);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnClickListener(this);

        cancel = (ImageView)view.findViewById(R.id.bt_cancel_circle_fence);
        cancel.setOnClickListener(this);
        confirm = (ImageView)view.findViewById(R.id.bt_confirm_circle_fence);
        confirm.setOnClickListener(this);
	}
	
	
	public int getProgress(){
	    return seekBar.getProgress() + MIN_VALUE;
	}
	
	/**
	 * Expects a value in 100..1000; for example, setProgress(350) sets the raw bar to 250, and
	 * values outside the range are left to SeekBar's own clamping.
	 */
	public void setProgress(int value){
	    seekBar.setProgress(value - MIN_VALUE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_circle_fence:
			break;
		case R.id.bt_confirm_circle_fence:
			break;
        }
	}
	
	public View findViewsById(int id){
		return this.view.findViewById(id);
	}
	
	/**
	 * Disabling dims the bar and the confirm image to 40% alpha and stops their input, while the
	 * cancel image stays active.
	 */
	public void setViewEnable(boolean enable){
		this.enable = enable;

		if(enable){
			enableView(true, 1.0f);
		} else {
			enableView(false, 0.4f);
		}
	}
	
	public boolean getEable(){
		return this.enable;
	}
	
	private void enableView(boolean enable, float alpha){
		
		seekBar.setEnabled(enable);
		confirm.setEnabled(enable);
		
		seekBar.setAlpha(alpha);
		confirm.setAlpha(alpha);
		
	}
    
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// For example, raw progress 250 is reported as 350 and the bubble shows "350m". The bubble
		// text is only updated when a listener is set.
		int p = progress + MIN_VALUE;
		if(listener != null){
			listener.onProgressChanged(seekBar, p, fromUser);
            this.seekBar.setSeekBarText(""+p);

		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(listener != null){
			listener.onStartTrackingTouch(seekBar);
		}
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(listener != null){
			listener.onStopTrackingTouch(seekBar);
		}
	}
	
	
	/**
	 * Only the first listener set takes effect, and later calls are ignored once one is held.
	 */
	public void setOnProgressChangedListener(OnProgressChangedListener listener){
		if(this.listener == null){
			this.listener = listener;
		}
	}
	
	
	public interface OnProgressChangedListener{
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
		public void onStartTrackingTouch(SeekBar seekBar);
		public void onStopTrackingTouch(SeekBar seekBar);
	}
	
	

}
