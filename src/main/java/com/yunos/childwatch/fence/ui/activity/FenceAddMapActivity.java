/*
 * Lets the user draw a geofence on an AMap map, either a circle (one tapped center sized by a seek
 * bar) or a polygon (up to 10 tapped vertices with undo and redo), and then starts the next screen
 * with the points, radius, type and a reverse-geocoded address. showView picks the visible panel
 * and sets Status.bSetFenceModeEnabled, and only while that flag is set does
 * mAMapOnMapClickListener route taps to processCircle or processPolygonal. list_latlng,
 * removedPoints and polyonalMarkers are the shared fence state, and mStatus holds mode flags, zoom
 * and the family marker positions. A search box checks local history first and otherwise asks
 * MapSearchUtils, whose results come back through mSearchResultHandler. The camera is saved to
 * default SharedPreferences on stop and destroy.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.util.SingleToast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.yunos.childwatch.R;
import com.yunos.childwatch.common.LocationInfo;
import com.yunos.childwatch.fence.adapter.MapSearchResultListAdapter;
import com.yunos.childwatch.fence.database.SearchHistoryDBOperate;
import com.yunos.childwatch.fence.utils.MapSearchUtils;
import com.yunos.childwatch.fence.utils.Utils;
import com.yunos.childwatch.fence.view.CircleFenceSeekBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own geocode listener for the search and location lookups, as the map's info-window
 * adapter, and as the circle panel's radius listener.
 */
public class FenceAddMapActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener, AMap.InfoWindowAdapter, CircleFenceSeekBarView.OnProgressChangedListener  {
    private static final String TAG = "FenceAddMapActivity";
    public static final int HANDLER_CODE_ADDRESS = 1;
    private TextView mTitleView;
    private RelativeLayout mBackBtn;

    /**
     * Fence points. In circle mode processCircle leaves exactly one center here. In polygon mode
     * it holds the vertices in tap order, capped at 10. The same list is sent to the next activity
     * as a parcelable list.
     */
    private ArrayList<LatLng> list_latlng = new ArrayList<LatLng>();
    /**
     * Redo stack. The back button pushes popped vertices here, the next button pops them, and any
     * new polygon tap clears it.
     */
    private List<LatLng> removedPoints;
    /**
     * Becomes true once a fence type is picked. getIsFenceLayer returns it, so it decides whether
     * refreshMap draws fence overlays.
     */
    private boolean mIsDrawLayout = false;
    /**
     * Circle radius in meters, taken from the seek bar and sent with a confirmed circle fence.
     */
    private int mCurRadius = 0;
    private View polygonalFenceSetView;
    private ImageView polyCancelBt;
    private ImageView polyConfirmBt;
    private ImageView polyBackBtn;
    private ImageView polyNextBtn;
    private ImageView circleCancelBt;
    private ImageView circleConfirmBt;
    /**
     * Holds the three mutually exclusive panels. showView makes visible only the one whose id
     * matches and hides the rest.
     */
    private ArrayList<View> views;
    private Polygon polygon;
    /**
     * One vertex marker per entry of list_latlng, added in step with it so that undo can take the
     * marker off the map.
     */
    private ArrayList<Marker> polyonalMarkers;
    private CircleFenceSeekBarView mCircleFenceSeekBarView;
    /**
     * Circle currently drawn for the fence. processCircle replaces it and onProgressChanged
     * resizes it.
     */
    private Circle mCurCircle;
    private Marker circleMarker;

    private static final int FENCE_TYPE_CIRCLE = 0;
    private static final int FENCE_TYPE_POLYGON = 1;
    private static final int FENCE_TYPE_NONE = -1;
    private int mCurrentType = FENCE_TYPE_NONE;

    private ListView mSearchResultList;

    private ProgressDialog progDialog = null;// 进度条
    /**
     * Mixed rows for the search list: history or POI items, city suggestions, or a single
     * no-result String. The adapter is built on this same instance, so every refill goes through
     * clear() and addAll() rather than a new list.
     */
    private List<Object> mSearchResult;
    private MapSearchResultListAdapter mSearchResultAdapter;
    private MapSearchUtils mSearchUtils;
    private SearchHistoryDBOperate mSearOperate;
    /**
     * City from the last reverse geocode of the real-time location, set in onRegeocodeSearched. It
     * is passed to doSearchQuery and stays null until a result arrives.
     */
    private String mCityName;
    private LocationInfo mLocationInfo;


    public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);// 北京市经纬度
    public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);// 中关村
    public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
    public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763);// 方恒国际中心
    public static final LatLng CHANGLONG = new LatLng(22.607918, 114.113352);

    private Marker mChildMarker;

    /**
     * 255/4 is integer division, so these colors carry alpha 63 out of 255.
     */
    public static final int TRANSPARENT_RED = Color.argb(255/4, 128, 0, 0);
    public static final int TRANSPARENT_GREEN = Color.argb(255/4, 0, 128, 0);
    public static final int TRANSPARENT_BLUE = Color.argb(255/4, 0, 0, 128);

    private static final int DEFAULT_ZOOM = 15;
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Static fallbacks, overwritten in init from the "last_location" preferences, that decide
     * where the camera goes on reset and cancel.
     */
    private static double DEFAULT_LAT = CHANGLONG.latitude;
    private static double DEFAULT_LNG = CHANGLONG.longitude;
    public static double animateCameraLat = DEFAULT_LAT;
    public static double animateCameraLng = DEFAULT_LNG;
    /**
     * Must exist before init runs, because loadPers writes into it and the map listeners read it.
     */
    Status mStatus = null;
    /**
     * Set when a POI from the search list is chosen. The next fence tap clears the flag.
     */
    LatLng mGeoSearchLatlng;
    boolean mIsHasGeoSearch = false;

    private MapView mapView = null;
    private AMap aMap = null;
    private UiSettings mUiSettings = null;

    private LinearLayout gr_fence_type = null;
    private LinearLayout rb_fence_polygon = null;
    private LinearLayout rb_fence_circle = null;
    private CheckBox cb_realtime_log = null;
    private CheckBox cb_realtime_loc = null;
    private CheckBox cb_family_layer = null;
    private CheckBox cb_fence_layer = null;
    private EditText et_map_search = null;
    int strokeColor;
    int fillColor;

    RelativeLayout rl_ll_settings;

    /**
     * Only the mother and child markers are added draggable. Each drag step copies the position
     * into Status, and the drag end sets bFamilyDragged so updateFamilyAccordingToFather no longer
     * overwrites those positions.
     */
    AMap.OnMarkerDragListener mMarkerDragListener = new AMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDrag(Marker marker) {
            Log.d(TAG,"onMarkerDrag: " + marker.getTitle());
            onFamilyMemDragged(marker);
        }
        @Override
        public void onMarkerDragStart(Marker marker) {
            Log.d(TAG,"onMarkerDragStart: " + marker.getTitle());
        }
        @Override
        public void onMarkerDragEnd(Marker marker) {
            Log.d(TAG,"onMarkerDragEnd: " + marker.getTitle());
            mStatus.bFamilyDragged = true;
        }
    };

    /**
     * Toggles the marker's info window. Returning true tells the map the click is fully handled.
     */
    AMap.OnMarkerClickListener mMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Log.d(TAG,"onMarkerClick: " + marker.getTitle());
            if(!marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }else {
                marker.hideInfoWindow();
            }
            return true;
        }
    };

    /**
     * Remembers the zoom the user settles on, so later animateCamera calls keep it.
     */
    AMap.OnCameraChangeListener mOnCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            mStatus.mMapZoom=FenceAddMapActivity.this.aMap.getCameraPosition().zoom;
        }
    };

    AMapLocationListener mAMapLocationListener = new AMapLocationListener(){

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Acts only when the real-time location box is checked and no fence is being drawn. A
            // fix whose time is 0 is logged as invalid and is not geocoded.
            if(getIsRtLoc() && mStatus.bSetFenceModeEnabled==false){
                if(null != location) {
                    Double geoLat = location.getLatitude();
                    Double geoLng = location.getLongitude();
                    String cityCode = "";
                    String desc = "";
                    Bundle locBundle = location.getExtras();
                    if(locBundle != null) {
                        cityCode = locBundle.getString("citycode");
                        desc = locBundle.getString("desc");
                    }
                    // 定位时间
                    if(location.getTime() == 0) {
                        FenceAddMapActivity.this.updateLog("invalid AMapLoc");
                    }else {
                        String location_info = "定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
                                + location.getAccuracy() + "米" + "\n"
                                + "定位方式:" + location.getProvider() + "\n"
                                + "定位时间:" + convertToTime(location.getTime()) + "\n"
                                + "位置描述:" + desc + "\n" + "市:" + location.getCity() + "\n"
                                + "区(县):" + location.getDistrict();
                        FenceAddMapActivity.this.updateLog(location_info);
                        // The reverse-geocode result arrives in onRegeocodeSearched, which stores
                        // the city used to scope keyword searches.
                        getAddress(new LatLonPoint(geoLat, geoLng));
                    }
                }
            }
        }

        // Plain Location updates are ignored; only the AMapLocation overload does work.
        @Override
        public void onLocationChanged(Location s) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            FenceAddMapActivity.this.updateLog("onStatusChanged: provider="+provider+", status=" + status );
        }
        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    AMap.OnMapClickListener mAMapOnMapClickListener = new AMap.OnMapClickListener() {

        @Override
        public void onMapClick(LatLng ll) {
            // Every tap first dismisses the search list and the keyboard, even when no fence is
            // being drawn.
            if (mSearchResultList.getVisibility() == View.VISIBLE) {
                mSearchResultList.setVisibility(View.GONE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchResultList.getWindowToken(), 0);
            // Taps build a fence only after showView has opened the circle or polygon panel.
            // Picking a fence point also ends the POI search highlight.
            if(mStatus.bSetFenceModeEnabled) {
                if(mStatus.bFenceModePolygon){
                    if(mIsHasGeoSearch) {
                        mIsHasGeoSearch = false;
                    }
                    processPolygonal(ll);
                }else {
                    if(mIsHasGeoSearch) {
                        mIsHasGeoSearch = false;
                    }
                    processCircle(ll);
                }
            }
        }
    };

    AMap.OnMapLongClickListener mAMapOnMapLongClickListener = new AMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            // A long press only dismisses the search UI and adds no fence point.
            if (mSearchResultList.getVisibility() == View.VISIBLE) {
                mSearchResultList.setVisibility(View.GONE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchResultList.getWindowToken(), 0);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Keeps the stored radius and the drawn circle in step while the bar moves. mCurCircle is
        // assigned in processCircle, which is also what enables the bar.
        mCurRadius = progress;
        mCurCircle.setRadius(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public View getInfoWindow(Marker mMarker) {
        // Builds a custom window that shows the marker title, so getInfoContents can return null.
        View infoWindow = getLayoutInflater().inflate(R.layout.fence_overlay_item, null);
        TextView tv_addr = (TextView)infoWindow.findViewById(R.id.tv_personal_address);
        tv_addr.setText(mMarker.getTitle());
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }



    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only delegates; all setup happens in the single-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: identifyUI finds mapView, the MapView gets onCreate before init asks
        // it for the map, and mStatus must exist before init loads preferences into it and
        // resetMap reads its zoom.
        super.onCreate(savedInstanceState);
        /*######initActivity######*/
        setContentView(R.layout.activity_fence_add_map);
        mSearchUtils = new MapSearchUtils(this, mSearchResultHandler);
        mSearOperate = SearchHistoryDBOperate.getInstance(this);
        mLocationInfo = new LocationInfo();
        strokeColor = getResources().getColor(R.color.fence_stroke_color);
        fillColor = getResources().getColor(R.color.fence_fill_color);
        getDeviceList();
        initTitile();
        identifyUI();
        mapView.onCreate(savedInstanceState);
        mStatus = new Status();
        init();
        removedPoints = new ArrayList<>();
        polyonalMarkers = new ArrayList<>();
        // Starts with an empty map centered on the saved location at the saved zoom.
        resetMap();
        getDevPos();
    }

    /**
     * Rebuilds all overlays from state after clearing the map. With the family layer on it adds
     * father, mother and child markers at the Status positions, and only mother and child are
     * draggable. With the fence layer on it draws the polygon or the circle center, plus fixed
     * 1000 m circles around the father and mother positions.
     */
    private void refreshMap(){
        aMap.clear();
        if(getIsFamilyLayer()) {
            Log.d(TAG, "adding FamilyLayer");
            addMarker(mStatus.mFatherLoc_lat,mStatus.mFatherLoc_lng ,R.drawable.father,"拔拔",false);
            addMarker(mStatus.mMotherLoc_lat,mStatus.mMotherLoc_lng ,R.drawable.mother,"麻麻",true);
            addMarker(mStatus.mChildLoc_lat,mStatus.mChildLoc_lng ,R.drawable.boy,"小明",true);
        }

        if(getIsFenceLayer()) {
            Log.d(TAG, "adding FenceLayer");
            if(mStatus.bFenceModePolygon) {
                addPolygon(list_latlng);
            }else {
                if(list_latlng.size() == 1){
                    addMarker(list_latlng.get(0).latitude, list_latlng.get(0).longitude, R.drawable.point_small, "", false);
                }
                if(list_latlng.size() == 2) {
                    addMarker(list_latlng.get(0).latitude, list_latlng.get(0).longitude, R.drawable.point_small, "", false);
                    int distance = (int) AMapUtils.calculateLineDistance(list_latlng.get(0), list_latlng.get(1));
                    // The drawn radius comes from the seek bar, not from the distance between the
                    // two points.
                    mCurRadius = mCircleFenceSeekBarView.getProgress();
                    mCurCircle = addCircle(list_latlng.get(0), mCurRadius);
                }
            }
            addCircle(new LatLng(mStatus.mFatherLoc_lat,mStatus.mFatherLoc_lng),1000);
            addCircle(new LatLng(mStatus.mMotherLoc_lat,mStatus.mMotherLoc_lng),1000);
        }

        if(!getIsFenceLayer()) {
        }
    }

    /**
     * Binds the views and wires the type choices. Picking polygon clears earlier points before
     * opening its panel. Picking circle opens the seek-bar panel.
     */
    private void identifyUI(){
        mapView = (MapView) findViewById(R.id.map);
        gr_fence_type = (LinearLayout) findViewById(R.id.rg_fence_type);
        // 153 of 255 gives the type selector about 60% opacity.
        gr_fence_type.getBackground().setAlpha(153);
        rb_fence_polygon = (LinearLayout)findViewById(R.id.rb_fence_polygon);
        rb_fence_circle = (LinearLayout)findViewById(R.id.rb_fence_circle);
        rb_fence_polygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentType = FENCE_TYPE_POLYGON;
                Log.i(TAG, "rb_fence_polygon");
                mStatus.bFenceModePolygon = true;
                mIsDrawLayout = true;
                // Runs before showView so the polygon panel opens with empty lists and disabled
                // buttons.
                initPolygonalSetView();
                showView(R.id.fence_polygonalfence_panel);
            }
        });
        rb_fence_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentType = FENCE_TYPE_POLYGON;
                Log.i(TAG, "rb_fence_circle");
                mStatus.bFenceModePolygon = false;
                mIsDrawLayout = true;
                showView(R.id.seekbar_fence_circle);
            }
        });
        cb_realtime_log = (CheckBox) findViewById(R.id.cb_realtime_log);
        cb_realtime_loc = (CheckBox) findViewById(R.id.cb_realtime_loc);
        cb_family_layer = (CheckBox) findViewById(R.id.cb_family_layer);
        cb_fence_layer = (CheckBox) findViewById(R.id.cb_fence_layer);

        findViewById(R.id.search_bg_layout).getBackground().setAlpha(200);
        et_map_search = (EditText) findViewById(R.id.fence_map_search);
        et_map_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box resets the map and hides the list. Otherwise local history is
                // shown first, and a network query runs only when history has no match.
                String keyWord = et_map_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    resetMap();
                    if(mSearchResultList.getVisibility()==View.VISIBLE) {
                        mSearchResultList.setVisibility(View.GONE);
                    }
                } else {
                    if(null != mSearchResult) {
                        mSearchResult.clear();
                    }
                    else {
                        mSearchResult = new ArrayList<Object>();
                    }
                    mSearchResult.addAll(mSearOperate.getSearchHistory(keyWord));
                    if(mSearchResult.size() > 0) {
                        refreshSearchList();
                    }else {
                        if (mSearchResultAdapter != null) {
                            // Lets an existing adapter show the now-empty list while the query is
                            // pending. Results come back through mSearchResultHandler.
                            mSearchResultAdapter.notifyDataSetChanged();
                        }
                        mSearchUtils.doSearchQuery(keyWord, mCityName);
                    }
                }
            }

        });
        et_map_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-shows the history matches for the current text and hides the list when
                // nothing matches.
                String keyWord = et_map_search.getText().toString().trim();
                if(null != mSearchResult) {
                    mSearchResult.clear();
                }
                else {
                    mSearchResult = new ArrayList<Object>();
                }
                mSearchResult.addAll(mSearOperate.getSearchHistory(keyWord));
                if (mSearchResult.size() > 0) {
                    refreshSearchList();
                }
                if (mSearchResultList.getVisibility() == View.VISIBLE &&
                        (mSearchResult == null || mSearchResult.size() == 0)) {
                    mSearchResultList.setVisibility(View.GONE);
                }
            }
        });
        mCircleFenceSeekBarView = (CircleFenceSeekBarView)findViewById(R.id.seekbar_fence_circle);
        mCircleFenceSeekBarView.getBackground().setAlpha(40);
        rl_ll_settings = (RelativeLayout) findViewById(R.id.ll_settings);
        polygonalFenceSetView = findViewById(R.id.fence_polygonalfence_panel);
        polygonalFenceSetView.findViewById(R.id.fence_polygon_main).getBackground().setAlpha(40);

        polyCancelBt = (ImageView)polygonalFenceSetView.findViewById(R.id.bt_cancel_polygonal_fence);
        polyConfirmBt = (ImageView)polygonalFenceSetView.findViewById(R.id.bt_confirm_polygonal_fence);
        // findViewsById is a method of the custom seek-bar view, used to reach its own cancel and
        // confirm buttons.
        circleCancelBt = (ImageView)mCircleFenceSeekBarView.findViewsById(R.id.bt_cancel_circle_fence);
        circleConfirmBt = (ImageView)mCircleFenceSeekBarView.findViewsById(R.id.bt_confirm_circle_fence);
        polyBackBtn = (ImageView)polygonalFenceSetView.findViewById(R.id.bt_back_polygonalfence);
        polyNextBtn = (ImageView)polygonalFenceSetView.findViewById(R.id.bt_next_polygonalfence);

        views=new ArrayList<View>();
        views.add(mCircleFenceSeekBarView);
        views.add(polygonalFenceSetView);
        views.add(gr_fence_type);

        // Starts the circle bar at its default value and locked before any panel is shown.
        initSeekBar();
        mSearchResultList = (ListView) findViewById(R.id.search_result);
        mSearchResultList.getBackground().setAlpha(200);
    }

    /**
     * Stays -1 until the first showView call. onResume uses it to reopen the last panel.
     */
    private int currentViewResId = -1;

    /**
     * Sets the title and the fence-mode flag for the requested panel, then shows that panel with a
     * slide-in and hides the others. bSetFenceModeEnabled is what lets map taps add fence points,
     * and only the type-selector case turns it off. An id that matches no panel changes no flag
     * and hides all three.
     */
    private void showView(int id){
        switch (id) {
            case R.id.rg_fence_type:
                updateTitle(getString(R.string.fence_add_fence_title));
                mStatus.bSetFenceModeEnabled = false;
                break;
            case R.id.seekbar_fence_circle:
                updateTitle(getString(R.string.fence_label));
                mStatus.bSetFenceModeEnabled = true;
                if (currentViewResId == R.id.rg_fence_type) {
                    initSeekBar();
                }
                break;
            case R.id.fence_polygonalfence_panel:
                updateTitle(getString(R.string.fence_label));
                    Log.d(TAG, "fence_polygonalfence_panel");
                    mStatus.bSetFenceModeEnabled = true;
                break;
            default:
                break;
        }
        for(View view:views){
            if(view.getId() == id) {
                view.setVisibility(View.VISIBLE);
                currentViewResId = id;
                // Slides the panel up from one own-height below into place over 300 ms.
                view.startAnimation(moveToViewLocation());
            }else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void updateTitle(String string) {
        mTitleView.setText(string);
    }

    private void resetMap() {
        // Removes every overlay, including any drawn fence, but leaves list_latlng as it is.
        aMap.clear();
        animateCamera(animateCameraLat,animateCameraLng);
    }
    private void initPolygonalSetView(){
        Log.d(TAG,"initPolygonalSetView list_latlng.clear");
        list_latlng.clear();
        removedPoints.clear();
        polyonalMarkers.clear();
        // The confirm button stays disabled until addPolygon sees at least three points.
        polyConfirmBt.setBackgroundResource(R.drawable.ic_done_press);
        polyConfirmBt.setEnabled(false);
        enableHandleBt(false);
    }

    private void enableHandleBt( boolean enable){
        // Enabling brightens only the back button. The next button regains full alpha when back is
        // pressed, while disabling dims both.
        if(enable){
            polyBackBtn.setAlpha(1f);
        }else{
            polyBackBtn.setAlpha(.5f);
            polyNextBtn.setAlpha(.5f);
        }
        polyBackBtn.setEnabled(enable);
        polyNextBtn.setEnabled(enable);
    }

    private void initSeekBar() {
        // Every time the circle panel is opened from the type selector, the radius starts at 500
        // and the bar stays locked until the first tap on the map. A resume keeps them as they are.
        mCircleFenceSeekBarView.setProgress(NewEfActivity.CIRCLE_RADIUS_DEFAULT);
        mCircleFenceSeekBarView.setViewEnable(false);
    }

    public static TranslateAnimation moveToViewBottom() {
        // Slides a view down by its own height over 300 ms. moveToViewLocation does the reverse.
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewLocation(){
        TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    private void init() {
        // Fetches the map only once, then turns off zoom controls.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(3);
        }

        if(aMap != null){
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setLogoPosition(2);
            mUiSettings.setZoomControlsEnabled(false);
        }

        // Saved as floats, so the restored coordinates keep about seven significant digits. If
        // nothing is stored, the current defaults are kept.
        SharedPreferences sp = getSharedPreferences("last_location", MODE_PRIVATE);
        DEFAULT_LAT = sp.getFloat("last_lat",(float)DEFAULT_LAT);
        DEFAULT_LNG = sp.getFloat("last_lng",(float)DEFAULT_LNG);
        Log.e(TAG,"SharedPreferences: "+DEFAULT_LAT+":"+DEFAULT_LNG);
        animateCameraLat = DEFAULT_LAT;
        animateCameraLng = DEFAULT_LNG;
        initUiCallback();
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // Asks for location updates with 2000 ms and 10 m thresholds. They are removed in
        // onDestroy.
        aMapLocManager.requestLocationData("lbs", 2000, 10, mAMapLocationListener);
        Log.d(TAG,"init list_latlng.clear");
        list_latlng.clear();
        aMap.setOnMapClickListener(mAMapOnMapClickListener);
        aMap.setOnMapLongClickListener(mAMapOnMapLongClickListener);
        aMap.setOnCameraChangeListener(mOnCameraChangeListener);
        aMap.setOnMarkerDragListener(mMarkerDragListener);
        aMap.setOnMarkerClickListener(mMarkerClickListener);
        aMap.setInfoWindowAdapter(this);
        // Needs mStatus already created, because it writes zoom and family positions into it.
        loadPers();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume it shows the type selector. Later it reopens whichever panel was
        // visible.
        if(currentViewResId==-1)
            showView(R.id.rg_fence_type);
        else
            showView(currentViewResId);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() { 
        // Saves the camera and stops location updates before the map view is destroyed.
        persistence();
        aMapLocManager.removeUpdates(mAMapLocationListener);
        aMapLocManager.destroy();
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Returns null when there is no map. The icon is centered on the point, and the info-window
     * offset is derived from the measured title size in dp. Example: a title measuring 40 by 16 dp
     * gives a 60 by 51 box, so the offset is 30 dp across and 115 dp down, converted back to
     * pixels.
     */
    public Marker addMarker(double lati,double lonti,int res_id,String title,boolean bDraggable) {
        Marker marker = null;
        if(null==aMap) {
            Log.e(TAG,"mapView==null");
            return marker;
        }
        Log.d(TAG,"addMarker");
        LatLng latlng = new LatLng(lati, lonti);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.title(title);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), res_id)));
        markerOption.draggable(bDraggable);
        markerOption.period(50);
        markerOption.anchor(0.5f,0.5f);

        Utils.getStringRect(title);
        int[] rectSize = Utils.getStringHeightWidth(this,title);
        int viewWidth = rectSize[0];
        int viewHeight = rectSize[1];
        int viewWidthDp = Utils.px2dip(this,viewWidth);
        int viewHeightDp = Utils.px2dip(this,viewHeight);
        int wholeWidth = viewWidthDp+20;
        int wholeHeight = viewHeightDp+35;
        int offX = wholeWidth/2;
        int offY = wholeHeight+64;
        int offXPx = Utils.dip2px(this,offX);
        int offYPy = Utils.dip2px(this,offY);
        markerOption.setInfoWindowOffset(offXPx,offYPy);
        marker = aMap.addMarker(markerOption);
        return marker;
    }
    
    
    public void animateCamera(double lati,double lonti) {
        if(null==aMap) {
            Log.d(TAG,"mapView==null");
            return;
        }
        LatLng latlng = new LatLng(lati, lonti);
        // Keeps the zoom from mStatus and applies tilt 0 and bearing 30 in a one-second animation.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, mStatus.mMapZoom, 0, 30)), 1000, null);
    }

    /**
     * Pops the last vertex and redraws the polygon from the rest. addPolygon returns null once the
     * list is empty and also re-evaluates the confirm button. Returns the popped point, or null
     * when there was none.
     */
    private LatLng revokePolygonalLastPoint(){
        LatLng latLng = null;
        if(list_latlng.size()>0){
            int size = list_latlng.size() - 1;
            latLng = list_latlng.remove(size);
            if(polygon !=null)
                polygon.remove();
            polygon = addPolygon(list_latlng);
            if(polyonalMarkers.size()>0) {
                Marker lastMarker = polyonalMarkers.remove(size);
                lastMarker.remove();
            }
            Log.i("test","revokePolygonalLastPoint_list.size="+list_latlng.size());
            Log.i("test","revokePolygonalLastPoint_polyonalMarkers.size="+polyonalMarkers.size());
        }
        return latLng;
    }

    private void recoveryPolygonalLastPoint(){
        // Does nothing when the redo stack is empty. Otherwise it moves the newest removed point
        // back and re-adds its marker without a title.
        if(list_latlng==null|| removedPoints==null|| removedPoints.size()<=0) return ;
        LatLng mLatlng = removedPoints.remove(removedPoints.size() -1);
        list_latlng.add(mLatlng);
        Marker marker = addMarker(mLatlng.latitude,mLatlng.longitude,R.drawable.dot,"",false);
        polyonalMarkers.add(marker);
        if(polygon !=null)
            polygon.remove();
        polygon = addPolygon(list_latlng);
        Log.i("test","recoveryPolygonalLastPoint_list.size="+list_latlng.size());
        Log.i("test","recoveryPolygonalLastPoint_polyonalMarkers.size="+polyonalMarkers.size());
    }

    /**
     * Every circle uses the fence colors and a stroke width of 2.
     */
    private Circle addCircle(LatLng latlng,double radius){
        return aMap.addCircle(new CircleOptions().center(latlng).
                radius(radius).strokeColor(strokeColor).fillColor(fillColor).
                strokeWidth(2));
    }

    /**
     * Returns null for an empty list. The confirm button is judged by the size of the field
     * list_latlng, not the argument, and every caller passes that same list. Three or more points
     * enable it.
     */
    private Polygon addPolygon(List<LatLng> list){
        if (list==null || list.isEmpty()) {
            Log.d(TAG,"addPolygon invalid input");
            return null;
        }
        if(null==aMap) {
            Log.d(TAG,"mapView==null");
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(list).fillColor(fillColor).strokeColor(strokeColor).strokeWidth(2);
        Polygon polygon = aMap.addPolygon(polygonOptions);
        if(list_latlng.size()>=3){
            polyConfirmBt.setBackgroundResource(R.drawable.ic_done);
            polyConfirmBt.setEnabled(true);
        }else{
            polyConfirmBt.setBackgroundResource(R.drawable.ic_done_press);
            polyConfirmBt.setEnabled(false);
        }
        return  polygon;
    }

    /**
     * Draws a one-point polygon with a thinner stroke and returns nothing.
     */
    private void addPolygon(LatLng latlng) {
        if (latlng==null ) {
            Log.d(TAG,"addPolygon invalid input");
            return ;
        }
        if(null==aMap) {
            Log.d(TAG,"mapView==null");
            return ;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.add(latlng).fillColor(fillColor).strokeColor(strokeColor).strokeWidth(1);
        aMap.addPolygon(polygonOptions);
    }

    /**
     * Draws a 3-pixel line in the translucent blue constant.
     */
    private void addPolyLine(List<LatLng> list) {
        if (list==null) {
            Log.d(TAG,"addPolyLine invalid input");
            return ;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(list);

        polylineOptions.width(3);
        polylineOptions.color(TRANSPARENT_BLUE);
        aMap.addPolyline(polylineOptions);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Writes the camera zoom and target under ZOOM, LAT and LON, each with its own commit. Runs
     * from both onStop and onDestroy.
     */
    private void persistence(){
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sPrefs.edit().putFloat("ZOOM",aMap.getCameraPosition().zoom).commit();
        sPrefs.edit().putFloat("LAT",(float)aMap.getCameraPosition().target.latitude).commit();
        sPrefs.edit().putFloat("LON",(float)aMap.getCameraPosition().target.longitude).commit();
    }

    /**
     * Restores the zoom, defaulting to 15, and takes the saved camera target as the father
     * position. If nothing was ever saved, that target is 0,0. The mother and child positions are
     * then derived from it unless a marker was dragged.
     */
    private void loadPers(){
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mStatus.mMapZoom = sPrefs.getFloat("ZOOM",DEFAULT_ZOOM);;
        mStatus.mFatherLoc_lat = sPrefs.getFloat("LAT",0);
        mStatus.mFatherLoc_lng = sPrefs.getFloat("LON",0);
        mStatus.updateFamilyAccordingToFather();
    }

    @Override
    protected void onStop() {
        super.onStop();
        persistence();
    }

    private void updateLog(String msg){
        // Output happens only while the real-time log box is checked.
        if(getIsRtLog()) {
        }
    }

    /**
     * On release, a mostly vertical swipe on the settings bar swaps the panels: more than 8 px
     * vertically and under 8 px sideways. Downward means more than 4 px down. Example: press at
     * y=100 and release at y=120, so the gap is 20 and the swipe counts as down; the seek bar
     * hides and the type selector shows. isChange, reset on each press, allows one swap per
     * gesture.
     */
    View.OnTouchListener mBottomBarTouchListener = new View.OnTouchListener() {
        private float lastX;
        private float lastY;
        boolean isChange = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    isChange = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    float y = event.getY();
                    float xGapDistance = Math.abs(x - lastX);
                    float yGapDistance = Math.abs(y - lastY);
                    boolean isDown = (y - lastY > 4)?true:false;
                    boolean isUpMove = (yGapDistance>8 && xGapDistance<8 && v.getId()==R.id.ll_settings && !isDown)?true:false;
                    boolean isDownMove = (yGapDistance> 8 && xGapDistance<8 && v.getId()==R.id.ll_settings && isDown)?true:false;
                    lastX = x;
                    lastY = y;
                    if(!isChange && isUpMove){
                        gr_fence_type.setVisibility(View.GONE);
                        mCircleFenceSeekBarView.setVisibility(View.VISIBLE);
                        isChange = true;
                    }else if(!isChange && isDownMove){
                        mCircleFenceSeekBarView.setVisibility(View.GONE);
                        gr_fence_type.setVisibility(View.VISIBLE);
                        isChange = true;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void initUiCallback(){
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener_rb = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Acts only while fence_type_select_layout is the current panel, and mirrors the
                // polygon and circle click handlers in identifyUI.
                if (currentViewResId == R.id.fence_type_select_layout) {
                    if (R.id.rb_fence_polygon == checkedId) {
                        Log.i(TAG, "rb_fence_polygon");
                        mStatus.bFenceModePolygon = true;
                        mIsDrawLayout = true;
                        initPolygonalSetView();
                        showView(R.id.fence_polygonalfence_panel);
                    } else if (R.id.rb_fence_circle == checkedId) {
                        Log.i(TAG, "rb_fence_circle");
                        mStatus.bFenceModePolygon = false;
                        mIsDrawLayout = true;
                        showView(R.id.seekbar_fence_circle);
                    }
                    Log.d(TAG, "OnCheckedChangeListener.onCheckedChanged");
                }
            }
        };
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener_cb = new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Log.d(TAG,"OnCheckedChangeListener.onCheckedChanged");
                // Only the fence-layer box has an effect. It hides or shows the type selector,
                // using INVISIBLE so the space stays taken.
                if(buttonView.getId()==R.id.cb_fence_layer&&isChecked==false ){
                    onFenceLayerDisabled();
                }
                if(buttonView.getId()==R.id.cb_fence_layer&&isChecked==true ){
                    onFenceLayerEnabled();
                }
            }
        };
        View.OnFocusChangeListener onFocusChangeListener_et = new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

        };
        cb_realtime_log.setOnCheckedChangeListener(onCheckedChangeListener_cb);
        cb_realtime_loc.setOnCheckedChangeListener(onCheckedChangeListener_cb);
        cb_family_layer.setOnCheckedChangeListener(onCheckedChangeListener_cb);
        cb_fence_layer.setOnCheckedChangeListener(onCheckedChangeListener_cb);

        mCircleFenceSeekBarView.setOnProgressChangedListener(this);
        View.OnClickListener onClickListener_bt = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    // Returns to the type selector, clears overlays and recenters. The points stay
                    // in list_latlng until the next tap or polygon selection clears them.
                    case R.id.bt_cancel_circle_fence:
                        showView(R.id.rg_fence_type);
                        aMap.clear();
                        animateCamera(animateCameraLat,animateCameraLng);
                        break;
                    case R.id.bt_confirm_circle_fence:
                        // mFenceAddress holds the latest finished reverse geocode, and stays "" if
                        // no lookup has come back yet. Finishing keeps Back from returning to this
                        // screen.
                        Intent intent = new Intent(FenceAddMapActivity.this,NewEfActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fence_address", mFenceAddress);
                        bundle.putInt("fence_radius",mCurRadius);
                        bundle.putParcelableArrayList("latlng_array",list_latlng);
                        bundle.putString("fence_type", FenceData.FENCE_TYPE_CIRCLE);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        (FenceAddMapActivity.this).finish();
                        break;
                    case R.id.bt_cancel_polygonal_fence:
                        showView(R.id.rg_fence_type);
                        aMap.clear();
                        animateCamera(animateCameraLat,animateCameraLng);
                        break;
                    case R.id.bt_confirm_polygonal_fence:
                        // Polygons go out through an action string with FLAG_ACTIVITY_NEW_TASK
                        // rather than the explicit class used for circles.
                        bundle = new Bundle();
                        intent = new Intent("com.yunos.childwatch.fence.NEW_EF_ACTIVITY");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        bundle.putString("fence_address", mFenceAddress);
                        bundle.putParcelableArrayList("latlng_array",list_latlng);
                        bundle.putString("fence_type", FenceData.FENCE_TYPE_POLY);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        (FenceAddMapActivity.this).finish();
                        break;
                    case R.id.bt_back_polygonalfence:
                        // Only a real popped point goes onto the redo stack. Next is enabled each
                        // time.
                        LatLng mLatlng = revokePolygonalLastPoint();
                        if(null != mLatlng)
                            removedPoints.add(mLatlng);
                        polyNextBtn.setAlpha(1f);
                        polyNextBtn.setEnabled(true);
                        break;
                    case R.id.bt_next_polygonalfence:
                        recoveryPolygonalLastPoint();
                        break;
                    default:
                        break;

                }
            }
        };
        polyCancelBt.setOnClickListener(onClickListener_bt);
        polyConfirmBt.setOnClickListener(onClickListener_bt);
        circleCancelBt.setOnClickListener(onClickListener_bt);
        circleConfirmBt.setOnClickListener(onClickListener_bt);
        polyBackBtn.setOnClickListener(onClickListener_bt);
        polyNextBtn.setOnClickListener(onClickListener_bt);

        // Consumes every touch on the settings bar so it is not passed on.
        View.OnTouchListener onTouchListener_bottom = new View.OnTouchListener()  {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };
        rl_ll_settings.setOnTouchListener(onTouchListener_bottom);
    }

    private boolean getIsPolygon(){
        // Each of these checks looks the control up again and reads its current state.
        RadioButton bt_polygon = (RadioButton) findViewById(R.id.rb_fence_polygon);
        return bt_polygon.isChecked();
    }

    private boolean getIsRtLog(){
        CheckBox cb_realtime_log = (CheckBox) findViewById(R.id.cb_realtime_log);
        return cb_realtime_log.isChecked();
    }

    private boolean getIsRtLoc(){
        CheckBox cb_realtime_loc = (CheckBox) findViewById(R.id.cb_realtime_loc);
        return cb_realtime_loc.isChecked();
    }

    private boolean getIsFamilyLayer(){
        CheckBox cb_family_layer = (CheckBox) findViewById(R.id.cb_family_layer);
        return cb_family_layer.isChecked();
    }

    private boolean getIsFenceLayer(){
        return mIsDrawLayout;
    }

    private void onFenceLayerDisabled() {
        Log.d(TAG,"onFenceLayerDisabled");
        gr_fence_type.setVisibility(View.INVISIBLE);

    }

    private void onFenceLayerEnabled() {
        gr_fence_type.setVisibility(View.VISIBLE);
    }
    
    private void onFamilyMemDragged(Marker marker){
        // Matches titles case-insensitively against the names refreshMap gives the child and
        // mother markers, so renaming those markers breaks this update.
        if(marker.getTitle().equalsIgnoreCase("小明")) {
            mStatus.mChildLoc_lat = marker.getPosition().latitude;
            mStatus.mChildLoc_lng = marker.getPosition().longitude;
        }
        else if(marker.getTitle().equalsIgnoreCase("麻麻")) {
            mStatus.mMotherLoc_lat = marker.getPosition().latitude;
            mStatus.mMotherLoc_lng = marker.getPosition().longitude;
        }
    }

	private static String convertToTime(long time) {
        // Formats epoch milliseconds in the device's default time zone with a new formatter each
        // call.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return df.format(date);
    }
    
    /**
     * Holds drawing mode, zoom and family positions. As an inner class its defaults read the
     * static DEFAULT_LAT and DEFAULT_LNG at construction, which in onCreate is before init reloads
     * them.
     */
    class Status {
        public boolean bSetFenceModeEnabled = false;
        /**
         * Polygon is the default mode until a type is picked.
         */
        public boolean bFenceModePolygon = true;     
        public boolean bFamilyDragged = false;
        
        public float mMapZoom = DEFAULT_ZOOM;
        public double mFatherLoc_lat = DEFAULT_LAT;
        public double mFatherLoc_lng = DEFAULT_LNG;
        public double mMotherLoc_lat,mMotherLoc_lng,mChildLoc_lat,mChildLoc_lng;
        
        public  Status()  {
            updateFamilyAccordingToFather();
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
        
        /**
         * Places the mother 0.01 degrees south of the father, and the child 0.02 north and 0.01
         * east. Example: a father at 30.00, 120.00 gives a mother at 29.99, 120.00 and a child at
         * 30.02, 120.01. It is skipped once a family marker has been dragged.
         */
        public void updateFamilyAccordingToFather() {
            if(bFamilyDragged) {
                Log.d(TAG,"updateFamilyAccordingToFather: user dragged some marker before");
                return;
            }
            mMotherLoc_lat = mFatherLoc_lat -0.01;
            mMotherLoc_lng = mFatherLoc_lng;
            mChildLoc_lat = mFatherLoc_lat + 0.02;
            mChildLoc_lng = mFatherLoc_lng + 0.01;
        }
    }

    private void processCircle(LatLng mylatlng) {
        // The first tap unlocks the bar. The radius comes from the bar, the old circle is
        // replaced, and the list is reduced to this single center before the address lookup for it
        // starts.
        mCircleFenceSeekBarView.setViewEnable(true);
        mCurRadius = mCircleFenceSeekBarView.getProgress();
        if(null != mCurCircle)
            mCurCircle.remove();
        Log.d(TAG,"processCircle list_latlng.clear");
        list_latlng.clear();
        list_latlng.add(mylatlng);
        mCurCircle = addCircle(list_latlng.get(0),mCurRadius);
        if(list_latlng != null && list_latlng.size() > 0) {
            getFenceAddress(new LatLonPoint(list_latlng.get(0).latitude, list_latlng.get(0).longitude));
        }
    }


    /**
     * Written only by mHandler from getFenceAddress results. It starts empty.
     */
    String mFenceAddress = "";
    private void processPolygonal(LatLng mylatlng) {
        Marker polygonMarker;
        Log.d(TAG,"processPolygonal");
        if(list_latlng != null){
            // Any new vertex makes redo impossible. At 10 points further taps only show a toast.
            removedPoints.clear();
            if(list_latlng.size()==10){
                Toast toast=Toast.makeText(this, "最多设十条边", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                return;
            }
            list_latlng.add(mylatlng);
            if(null!=polygon) {
                Log.d(TAG,"processPolygonal remove");
                polygon.remove();
            }
            polygon = addPolygon(list_latlng);
            enableHandleBt(true);
            if(list_latlng != null && list_latlng.size() > 0) {
                // The lookup is always for the first vertex, so the address describes where the
                // polygon starts.
                getFenceAddress(new LatLonPoint(list_latlng.get(0).latitude, list_latlng.get(0).longitude));
            }
            // Because the lookup is asynchronous, the marker title is whatever address had arrived
            // before this tap. The first vertex gets "".
            polygonMarker = addMarker(mylatlng.latitude,mylatlng.longitude,R.drawable.dot, mFenceAddress,false);
            polyonalMarkers.add(polygonMarker);
        }
    }
    
    /**
     * Created with the activity on the main thread, so the lookup thread's messages update
     * mFenceAddress there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLER_CODE_ADDRESS:
                    mFenceAddress = (String)msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    private void initTitile(){
        // Makes the title bar about 60% opaque. The back icon just finishes.
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.title_bar).findViewById(R.id.black_title_main);
        mainLayout.getBackground().setAlpha(153);
        mTitleView =(TextView)findViewById(R.id.title_view);
        mTitleView.setText(R.string.fence_add_fence_title);
        mBackBtn = (RelativeLayout)findViewById(R.id.back_icon);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FenceAddMapActivity.this.finish();
            }
        });
    }

    public void getDevPos(){

    }

    public void getPhonePos(){
    }


    private void showProgressDialog(String msg) {
        // Reuses one dialog. It cannot be cancelled, so it stays up until a geocode callback calls
        // dissmissProgressDialog.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage( msg );
        progDialog.show();
    }

    /**
     * 隐藏进度条
     */
    private void dissmissProgressDialog() {
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
    }

    public void showMarks(LatLonPoint latLonPoint,String addr,int sex) {
        if (latLonPoint!=null) {
            int res_id = R.drawable.ic_place_yellow;
            if( sex == 0 ) {
                res_id = R.drawable.ic_place_yellow;
            }
            // Sets zoom 15 first, because animateCamera takes the zoom from mStatus.
            mStatus.mMapZoom = 15;
            addMarker(latLonPoint.getLatitude(),latLonPoint.getLongitude(),res_id,addr,false);
            animateCamera(latLonPoint.getLatitude(),latLonPoint.getLongitude());
        }
    }  

    private void getLatLngByName(String citiName, String cityCode) {
        // Shares one lazily created GeocodeSearch with getAddress. The result lands in
        // onGeocodeSearched, which closes the dialog.
        showProgressDialog(getResources().getString(R.string.ef_search_address_now));
        if (geocoderSearch==null) {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
        GeocodeQuery query = new GeocodeQuery(citiName, cityCode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    private GeocodeSearch geocoderSearch;

    /**
     * 逆地理编码，结果在onRegeocodeSearched中更新城市名
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        if (geocoderSearch==null) {
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    public void getFenceAddress(final LatLonPoint latLonPoint) {
        // Uses its own GeocodeSearch and listener, so results skip the activity's callbacks: no
        // toast, no city change, no dialog dismissal. A failed lookup leaves mFenceAddress
        // unchanged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                GeocodeSearch regeocodeSearch = new GeocodeSearch(FenceAddMapActivity.this);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                regeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult,
                                                  int i) {

                    }

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                                    int rCode) {
                        if ( rCode == 0 ) {
                            if (regeocodeResult != null
                                    && regeocodeResult.getRegeocodeAddress() != null
                                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                                String addr = regeocodeResult.getRegeocodeAddress().getFormatAddress();

                                Message msg = mHandler.obtainMessage();
                                msg.what = HANDLER_CODE_ADDRESS;
                                msg.obj = addr;
                                mHandler.sendMessage(msg);
                                Log.i(TAG, "");
                            }
                        }
                    }

                });
                regeocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
            }
        });

        thread.start();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Handles the city-name lookup. On success it moves to the first match at zoom 15. Code 27
        // shows the network-error text, 32 the key-error text, and anything else the generic text
        // plus the code.
        dissmissProgressDialog();
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList()!= null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                
                mStatus.mMapZoom = 15;
                animateCamera(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude());
            } else {
                SingleToast.show(FenceAddMapActivity.this, getResources()
                        .getString(R.string.ef_search_no_result));
            }
        } else if (rCode == 27) {
            SingleToast.show(FenceAddMapActivity.this, getResources()
                    .getString(R.string.ef_search_error_network));
        } else if (rCode == 32) {
            SingleToast.show(FenceAddMapActivity.this, getResources()
                    .getString(R.string.ef_search_error_key));
        } else {
            SingleToast.show(FenceAddMapActivity.this, getResources()
                    .getString(R.string.ef_search_error_other) + rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Reached through getAddress from location fixes. It stores only the city, though it
        // requires a formatted address to be present. The error codes map the same way as in
        // onGeocodeSearched.
        dissmissProgressDialog();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                mCityName = result.getRegeocodeAddress().getCity();
            } else {
                SingleToast.show(FenceAddMapActivity.this, getResources()
                        .getString(R.string.ef_search_no_result));
            }
        } else if (rCode == 27) {
            SingleToast.show(FenceAddMapActivity.this, getResources()
                    .getString(R.string.ef_search_error_network));
        } else if (rCode == 32) {
            SingleToast.show(FenceAddMapActivity.this, getResources()
                    .getString(R.string.ef_search_error_key));
        } else {
            SingleToast.show(FenceAddMapActivity.this, getResources()
                    .getString(R.string.ef_search_error_other) + rCode);
        }
    }

    private void getDeviceList() {

    }

    private PoiResult poiResult;
    /**
     * These refill the shared list in place, so the adapter already bound to it sees the new rows.
     */
    private void showPoiItemList(List<PoiItem> result){
        if(null!=mSearchResult){
            mSearchResult.clear();
        }else{
            mSearchResult = new ArrayList<Object>();
        }
        mSearchResult.addAll(result);
        refreshSearchList();

    }

    private void showSuggestCity(List<SuggestionCity> result){
        if(null!=mSearchResult){
            mSearchResult.clear();
        }else{
            mSearchResult = new ArrayList<Object>();
        }
        mSearchResult.addAll(result);
        refreshSearchList();

    }

    private void refreshSearchList(){
        // The first call creates the adapter and the click handler. Later calls only notify.
        // Either way the list ends visible.
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new MapSearchResultListAdapter(this, mSearchResult );
            mSearchResultList.setAdapter(mSearchResultAdapter);
            mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    Object item = mSearchResult.get(position);
                    if(item instanceof PoiItem) {
                        Log.d(TAG,"clear map before showing marks");
                        // A chosen POI replaces all overlays with one marker, centers on it, and
                        // is saved to history only if not already stored.
                        aMap.clear();
                        showMarks(((PoiItem) item).getLatLonPoint(), ((PoiItem) item).getTitle(), 1);
                        mIsHasGeoSearch = true;
                        mGeoSearchLatlng = new LatLng(((PoiItem) item).getLatLonPoint().getLatitude(),((PoiItem) item).getLatLonPoint().getLongitude());
                        boolean isHas = mSearOperate.isHasPoiItem((PoiItem) item);
                        if (!isHas) {
                            mSearOperate.insertResult((PoiItem) item);
                        }
                        // setText fires afterTextChanged, which can reopen the list with history,
                        // so the list is hidden only after this.
                        et_map_search.setText(((PoiItem) item).getTitle());
                    }
                    if(item instanceof SuggestionCity) {
                        getLatLngByName(((SuggestionCity) item).getCityName(), ((SuggestionCity) item).getCityCode());
                        et_map_search.setText(((SuggestionCity) item).getCityName());
                    }
                    // The no-result String row matches neither type, so tapping it just closes the
                    // list.
                    mSearchResultList.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchResultList.getWindowToken(), 0);
                }
            });

        } else {
            mSearchResultAdapter.notifyDataSetChanged();
        }
        if(mSearchResultList.getVisibility() == View.GONE) {
            mSearchResultList.setVisibility(View.VISIBLE);
        }
    }
    private void showSearchEmpty() {
        if(null!=mSearchResult){
            mSearchResult.clear();
        }else{
            mSearchResult = new ArrayList<Object>();
        }
        String message = getResources().getString(R.string.ef_search_no_result);
        // Adds one String row: the no-result text followed by the quoted keyword. For keyword abc
        // it ends with " abc" inside quotes.
        message +="\" " + et_map_search.getText().toString().trim() +"\"";
        mSearchResult.add(message);
        refreshSearchList();
    }

    /**
     * Runs on the main thread and casts msg.obj according to the MapSearchUtils message code.
     */
    private Handler mSearchResultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MapSearchUtils.HANDLER_MSG_POI:
                    List<PoiItem> poiItems = (List<PoiItem>)msg.obj;
                    showPoiItemList(poiItems);
                    break;
                case MapSearchUtils.HANDLER_MSG_CITY:
                    List<SuggestionCity> cities = (List<SuggestionCity>)msg.obj;
                    showSuggestCity(cities);
                    break;
                case MapSearchUtils.HANDLER_MSG_EMPTY:
                    showSearchEmpty();
                    break;
                default:
                    break;
            }
        }
    };
}
