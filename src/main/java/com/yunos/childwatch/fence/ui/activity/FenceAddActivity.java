/*
 * Hosts the add-fence flow as three panels in one layout: a fence-type chooser, a circle-fence
 * editor and a polygon-fence editor. showView shows the panel whose id matches and hides the rest,
 * remembering the shown one in currentView. The type buttons open an editor, and each editor's
 * cancel button goes back to the chooser. The action bar is replaced by the shared custom bar from
 * FenceBaseUIController, whose back icon finishes this activity, and the circle editor reports
 * seek-bar changes to this activity.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.view.CircleFenceSeekBarView;
import com.yunos.childwatch.fence.view.CircleFenceSeekBarView.OnProgressChangedListener;

import java.util.ArrayList;

public class FenceAddActivity extends ActionBarActivity implements OnClickListener, OnProgressChangedListener {

    private View fenceTypeSelectView; // Views
    private CircleFenceSeekBarView circleFenceSetView;
    private View polygonalFenceSetView; 
    /**
     * Panels in the order chooser, circle, polygon. showView walks only this list, so a panel left
     * out would never be hidden.
     */
    private ArrayList<View> views;
    /**
     * The panel showView last made visible; it stays null until the first call.
     */
    private View currentView;    //currentShowView
    private ImageView btnCircleCancle; //The buttons in sub view of circleFence
    private ImageView btnCircleConfirm;

    private ImageView btnPolyCancle; //The buttons in sub view of polygonalFence
    private ImageView btnPolyConfirm;

    private TextView tvTitle;  //the title TextView in FenceType select view

    private Button circleFenceBtn;  //The buttons in FenceType select view 
    private Button polygonalFenceBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fence_activity);
        FenceBaseUIController.setCustomActionBar(this.getSupportActionBar(), R.string.fence_add_fence_title, FenceAddActivity.this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check shows the chooser only on the first resume. A later resume keeps
        // whichever panel the user was on.
        if(currentView == null){
            showView(R.id.fence_type_select_layout);
        }
    }
   
    private void initView() {
        ////Set the views
        fenceTypeSelectView = this.findViewById(R.id.fence_type_select_layout);
        // The circle editor is a custom view, and its buttons are looked up through its own
        // findViewsById rather than the standard findViewById.
        circleFenceSetView = (CircleFenceSeekBarView) this.findViewById(R.id.fence_circlefence);
        circleFenceSetView.setOnProgressChangedListener(this);
        polygonalFenceSetView = this.findViewById(R.id.fence_polygonalfence);
        views = new ArrayList<View>();
        views.add(fenceTypeSelectView);
        views.add(circleFenceSetView);
        views.add(polygonalFenceSetView);

        ////Set buttons in sub view of circleFence
        btnCircleCancle = (ImageView) circleFenceSetView.findViewsById(R.id.bt_cancel_circle_fence);
        btnCircleCancle.setOnClickListener(this);
        btnCircleConfirm = (ImageView) circleFenceSetView.findViewsById(R.id.bt_confirm_circle_fence);
        btnCircleConfirm.setOnClickListener(this);
        
        ////Set buttons in FenceType select view
        circleFenceBtn = (Button) fenceTypeSelectView.findViewById(R.id.bt_circle_fence);
        circleFenceBtn.setOnClickListener(this);

        ////Set buttons in sub view of polygonalFence
        btnPolyCancle = (ImageView) polygonalFenceSetView.findViewById(R.id.bt_cancel_polygonal_fence);
        btnPolyCancle.setOnClickListener(this);
        btnPolyConfirm = (ImageView) polygonalFenceSetView.findViewById(R.id.bt_confirm_polygonal_fence);
        btnPolyConfirm.setOnClickListener(this);
        polygonalFenceBtn = (Button) fenceTypeSelectView.findViewById(R.id.bt_polygonal_fence);
        polygonalFenceBtn.setOnClickListener(this);

    }
    
    /**
     * Compares each panel's id with the given id, so callers must pass the layout ids used in
     * initView. For example, showView(R.id.fence_circlefence) shows the circle editor and hides
     * the chooser and the polygon editor. An id that matches no panel hides all three and leaves
     * currentView unchanged.
     */
    void showView(int id){
        for(View view : views){
            if(view.getId() == id){
                currentView = view;
                view.setVisibility(View.VISIBLE);
            }
            else
                view.setVisibility(View.GONE);
        }
    }

 
    @Override
    public void onClick(View view) {
        // Cancel in either editor returns to the chooser, and each chooser button opens its
        // matching editor. Any other id is ignored.
        switch (view.getId()) {
            case R.id.bt_cancel_circle_fence:
                showView(R.id.fence_type_select_layout);
                break;
            case R.id.bt_cancel_polygonal_fence:
                showView(R.id.fence_type_select_layout);
                break;
            case R.id.bt_circle_fence:
                showView(R.id.fence_circlefence);
                break;
            case R.id.bt_polygonal_fence:
                showView(R.id.fence_polygonalfence);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }

}
