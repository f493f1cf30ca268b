/*
 * Shows a map screen where a child, mother and father marker are drawn, and the user can set a
 * geofence as either a polygon or a circle by tapping the map. A shared Status object holds the
 * fence mode, the family positions and the zoom level. The tapped points go into list_latlng.
 * Every redraw goes through refreshMap, which clears the map and rebuilds the overlays from Status
 * and list_latlng, depending on which layer checkboxes are ticked. Button, checkbox, radio,
 * map-click, drag, camera and location callbacks change that state and then call refreshMap. The
 * camera centre and zoom are saved to default SharedPreferences when the screen stops and read
 * back at startup.
 */
package com.yunos.childwatch.fence;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapActivity extends Activity {
    private static final String TAG = "MapActivity";
    /**
     * Within this class only CHANGLONG is read, as the default father position.
     */
    public  static final LatLng BEIJING        = new LatLng(39.90403, 116.407525); // 北京市经纬度
    public  static final LatLng ZHONGGUANCUN   = new LatLng(39.983456,116.3154950);// 北京市中关村经纬度
    public  static final LatLng SHANGHAI       = new LatLng(31.238068, 121.501654);// 上海市经纬度
    public  static final LatLng FANGHENG       = new LatLng(39.989614, 116.481763);// 北京市房恒广场
    public  static final LatLng CHANGLONG      = new LatLng(22.607918, 114.113352);// 深圳市长龙广场

    private static final int    DEFAULT_ZOOM = 1;// 数字越小放大越小
    private static final double DEFAULT_LAT  = CHANGLONG.latitude;
    private static final double DEFAULT_LNG  = CHANGLONG.longitude;

    /**
     * An alpha of 64 out of 255 is about a quarter opaque. Red is used for circle outlines; blue
     * is used for fills, polygon outlines and polylines.
     */
    public  static final int   TRANSPARENT_RED   = Color.argb(64, 128, 0, 0);// 半透明(透明度为64)的红色
    public  static final int   TRANSPARENT_GREEN = Color.argb(64, 0, 128, 0);
    public  static final int   TRANSPARENT_BLUE  = Color.argb(64, 0, 0, 128);// 半透明(透明度为64)的蓝色

    /**
     * Fence points in tap order: the polygon vertices, or, in circle mode, index 0 is the centre
     * and index 1 is a point on the rim. The list is emptied whenever a new fence input starts.
     */
    private List<LatLng> list_latlng = new ArrayList<LatLng>();

    /** for AMapLocManager**/
    private LocationManagerProxy aMapLocManager = null;

    /**
     * Mutable view state read and written by the UI callbacks; one instance lives in mStatus.
     */
    class Status { // 描述Map当前状态,比如围栏模式以及缩放级别
        public  boolean bSetFenceModeEnabled     = false;

        public  boolean bFenceModePolygon        = true;   // false for reqular circle mode
        /**
         * Once this is true, updateFamilyAccordingToFather leaves the mother and child where the
         * user put them.
         */
        public  boolean bFamilyDragged           = false;  // if family members have benn dragged by user before

        public  double mChildLoc_lat;
        public  double mChildLoc_lng;

        public  double mMotherLoc_lat;
        public  double mMotherLoc_lng;

        /**
         * These defaults apply until loadPers overwrites them with the stored values.
         */
        public  float  mMapZoom = DEFAULT_ZOOM;
        public  double mFatherLoc_lat = DEFAULT_LAT;
        public  double mFatherLoc_lng = DEFAULT_LNG;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Places the mother and child relative to the default father position.
         */
        public Status() {
            updateFamilyAccordingToFather();
        }

        /**
         * The positions are derived from the father. With the father at CHANGLONG (22.607918,
         * 114.113352), the mother goes to (22.597918, 114.113352) and the child to (22.627918,
         * 114.123352).
         */
        public void updateFamilyAccordingToFather() {
            if( bFamilyDragged ) {
                Log.d(TAG, "updateFamilyAccordingToFather: user dragged some marker before");
            } else {
                mMotherLoc_lat = mFatherLoc_lat - 0.01;
                mMotherLoc_lng = mFatherLoc_lng;

                mChildLoc_lat = mFatherLoc_lat + 0.02;
                mChildLoc_lng = mFatherLoc_lng + 0.01;

            }

        }
    }
    /**
     * This stays null until onCreate runs, and every callback dereferences it without a check.
     */
    Status mStatus = null;

    /**
     * Only forwards to the superclass; all map and UI setup happens in onCreate(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private MapView     mapView    = null;
    private AMap     aMap       = null;
    private UiSettings  mUiSettings= null;

    private     Button	    btn_input_fence         = null;
    private     TextView	tv_info                  = null;
    private RadioGroup      gr_fence_type           = null;
    private RadioButton     rb_fence_polygon        = null;
    private RadioButton     rb_fence_circle         = null;
    private CheckBox        cb_realtime_log         = null;
    private CheckBox        cb_realtime_loc         = null;
    private CheckBox        cb_family_layer         = null;
    private CheckBox        cb_fence_layer          = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound first, the MapView gets its lifecycle call before
        // init asks it for the map, and Status must exist before loadPers writes into it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        identifyUI();

        // This must come before mapView.getMap() in init.
        mapView.onCreate(savedInstanceState); // 此方法必须重写
        mStatus = new Status();

        init();
        // Centres the map on the father position and zoom that loadPers just loaded.
        animateCamera(mStatus.mFatherLoc_lat, mStatus.mFatherLoc_lng);  // 设定中心点以及缩放
        refreshMap();
    }

    /**
     * Rebuilds every overlay from scratch. It does this from Status and list_latlng according to
     * the family and fence layer checkboxes.
     */
    private void refreshMap() {
        aMap.clear(); // 先清除,再添加,让分离布局以及范围刷新

        // Only the mother and child markers are draggable; the father marker stays fixed.
        if( getIsFamilyLayer() ) {
            Log.d(TAG, "adding FamilyLayer");
            addMarker(mStatus.mFatherLoc_lat, mStatus.mFatherLoc_lng, R.drawable.father,"拔拔", false);
            addMarker(mStatus.mMotherLoc_lat, mStatus.mMotherLoc_lng, R.drawable.mother,"麻麻", true);
            addMarker(mStatus.mChildLoc_lat , mStatus.mChildLoc_lng , R.drawable.boy   ,"小明", true);
        }

        if( getIsFenceLayer() ) {
            Log.d(TAG, "adding FenceLayer");
            if( mStatus.bFenceModePolygon ) {
                addPolygon(list_latlng);
            } else {
                // After one tap in circle mode, only the centre dot is shown.
                if( list_latlng.size() == 1 ) {
                    addMarker(list_latlng.get(0).latitude , list_latlng.get(0).longitude , R.drawable.point_small,"", false); // 圆心
                }
                if( list_latlng.size() == 2 ) {
                    addMarker(list_latlng.get(0).latitude , list_latlng.get(0).longitude , R.drawable.point_small,"", false); // 圆心
                    // The radius is the distance in metres, truncated by the int cast. For
                    // example, 1234.7 m becomes 1234.
                    int radius = (int)AMapUtils.calculateLineDistance(list_latlng.get(0), list_latlng.get(1));
                    addCircle(list_latlng.get(0), radius);
                }
            }

            // These fixed 1000 m circles around the father and mother are drawn whenever the fence
            // layer is on, regardless of the user's fence.
            addCircle(new LatLng(mStatus.mFatherLoc_lat, mStatus.mFatherLoc_lng), 1000);
            addCircle(new LatLng(mStatus.mMotherLoc_lat, mStatus.mMotherLoc_lng), 1000);

        }

        // The button only becomes visible again through setFenceBtn.
        if( !getIsFenceLayer() ) {
            btn_input_fence.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * This must run after setContentView, or findViewById finds nothing.
     */
    private void identifyUI() {
        btn_input_fence		    = (Button)   findViewById(R.id.btn_input_fence);
        tv_info			        = (TextView) findViewById(R.id.tv_info);
        mapView		            = (MapView)  findViewById(R.id.map);

        gr_fence_type           = (RadioGroup)   findViewById(R.id.rg_fence_type);
        rb_fence_polygon        = (RadioButton)  findViewById(R.id.rb_fence_polygon);
        rb_fence_circle         = (RadioButton)  findViewById(R.id.rb_fence_circle);
        cb_realtime_log         = (CheckBox)     findViewById(R.id.cb_realtime_log);
        cb_realtime_loc         = (CheckBox)     findViewById(R.id.cb_realtime_loc);
        cb_family_layer         = (CheckBox)     findViewById(R.id.cb_family_layer);
        cb_fence_layer          = (CheckBox)     findViewById(R.id.cb_fence_layer);

    }

    private void init() {
        // The map instance is fetched once and reused for the life of the activity.
        if (aMap == null) {
            aMap = mapView.getMap(); // 地理信息渲染
        }

        if (aMap != null) {
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setLogoPosition(2); // 设置amap的logo在底边的位置
        }


        // The view listeners are attached before any map overlay is drawn.
        initUiCallback();

        aMapLocManager = LocationManagerProxy.getInstance(this);
        // The third argument, 10, is the minimum movement in metres between updates.
        aMapLocManager.requestLocationData("lbs", 2000, 10, mAMapLocationListener);/* API: 第一个参数是对这个Provider所启动的位置更新请求，
                可以是LocationProviderProxy#AMapNetwork（高德网格定位）
                或LocationProviderProxy#Gps（GPS定位），其余provider无效。
                第二个参数：定位时间间隔（单位毫秒）  第四个参数 监听 */

        list_latlng.clear();

        // These calls use aMap without a null check, so they need mapView.getMap() to have
        // returned a map.
        aMap.setOnMapClickListener(mAMapOnMapClickListener);
        aMap.setOnMapLongClickListener(mAMapOnMapLongClickListener);
        aMap.setOnCameraChangeListener(mOnCameraChangeListener);
        aMap.setOnMarkerDragListener(mMarkerDragListener);
        aMap.setOnMarkerClickListener(mMarkerClickListener);

        // Runs last, so the stored zoom and father position replace the Status defaults before
        // onCreate moves the camera.
        loadPers();

    }

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle call forwarded to it.
		mapView.onResume();
        getWatchLocation();
	}

    private void getWatchLocation() {

    }

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView keep its own state across recreation.
        mapView.onSaveInstanceState(outState);
    }

	@Override
	protected void onDestroy() {
        // Saves the camera while aMap is still alive, then stops location updates before releasing
        // the proxy.
        persistence();
        aMapLocManager.removeUpdates(mAMapLocationListener);
        aMapLocManager.destroy();

		super.onDestroy();
		mapView.onDestroy();
	}

    // 添加标记
    public void addMarker(double lati, double lonti, int res_id, String title, boolean bDraggable) {
        // A missing map only logs an error, and no marker is added.
        if (aMap == null) {
            Log.e(TAG, "mapView==null");
            return;
        } else {
            Log.d(TAG, "addMarker");
        }

        LatLng latlng = new LatLng(lati, lonti);

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng); // 设置Marker点的位置
        markerOption.title(title);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), res_id)));
        markerOption.draggable(bDraggable); // 设置是否可拖动
        markerOption.period(50);// 设置多少帧刷新一次图片资源（取值为int型，大于1的整数）
        // Centres the icon on the coordinate rather than hanging it from its bottom edge.
        markerOption.anchor(0.5f,0.5f);
        {
            Utils.getStringRect(title);
            int[] titleSize = Utils.getStringHeightWidth(this, title);
            int titleWidth = titleSize[0];
            int titleHeight = titleSize[1];

            int titleWidthDp = Utils.px2dip(this,titleWidth);
            int titleHeightDp = Utils.px2dip(this,titleHeight);

            // The info window offset is sized from the measured title. For a title of 40×20 dp,
            // the marker box is 60×55, so offX is 30 dp and offY is 64 + 55 = 119 dp; both are
            // then converted to pixels.
            int markerWidth = titleWidthDp + 20;
            int markerHeigh = titleHeightDp + 35;

            int offX = markerWidth/2;
            int offY = 64 + markerHeigh;
            int px_x = Utils.dip2px(this, offX); // 在当前像素密度下, 需要的像素数
            int px_y = Utils.dip2px(this, offY);
            markerOption.setInfoWindowOffset(px_x, px_y);
        }

        aMap.addMarker(markerOption); // 在地图上添加marker

    }

    public void animateCamera(double lati, double lonti) {

        if (aMap == null) {
            Log.d(TAG, "mapView==null");
            return;
        }

        LatLng latlng = new LatLng(lati, lonti);

        // Animates over 1000 ms to the stored zoom, with no tilt and a 30° bearing. No completion
        // callback is passed.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, mStatus.mMapZoom, 0, 30)), 1000, null);

    }

    /**
     * The radius is in metres, drawn with a red 1-pixel outline and a blue fill.
     */
    private void addCircle(LatLng latlng, double radius) {
        aMap.addCircle(new CircleOptions().center(latlng)
                        .radius(radius)
                        .strokeColor(TRANSPARENT_RED)
                        .fillColor(TRANSPARENT_BLUE)
                        .strokeWidth(1)
        );

    }

    private void addPolygon(List<LatLng> list) {

        // With no points, nothing is drawn; this is the case after a new fence input has cleared
        // the list.
        if( list == null || list.isEmpty() ) {
            Log.d(TAG, "addPolygon invalid input");
            return;
        }

        if (aMap == null) {
            Log.d(TAG, "mapView==null");
            return;
        }

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(list)
                .fillColor(TRANSPARENT_BLUE)
                .strokeColor(TRANSPARENT_BLUE)
                .strokeWidth(1);

        // API: 添加多边形
        aMap.addPolygon(polygonOptions);

    }

    // 增加折线(多段线)
    private void addPolyLine(List<LatLng> list) {

        // An empty list is not rejected here.
        if( list == null ) {
            Log.d(TAG, "addPolyLine invalid input");
            return;
        }

        PolylineOptions polylineOptions = new PolylineOptions();

        // Draws the path of the fence taps so far, in tap order.
        polylineOptions.addAll(list);
        polylineOptions.width(3);
        polylineOptions.color(TRANSPARENT_BLUE);

        aMap.addPolyline(polylineOptions);

    }

    @Override
    public void onSaveInstanceState(Bundle outState,
            PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Stores the current camera target and zoom so the next launch opens on the same view.
     */
    private void persistence() {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); // SP
        // Each value is written with its own edit and commit. Latitude and longitude are stored as
        // floats, which keeps about 7 significant digits: 22.607918 survives, but extra digits are
        // rounded.
        sPrefs.edit().putFloat("ZOOM", aMap.getCameraPosition().zoom).commit();
        sPrefs.edit().putFloat("LAT", (float)aMap.getCameraPosition().target.latitude).commit();
        sPrefs.edit().putFloat("LON", (float) aMap.getCameraPosition().target.longitude).commit();
    }

    private void loadPers() {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); // 默认SharePreferences
        mStatus.mMapZoom = sPrefs.getFloat("ZOOM", DEFAULT_ZOOM);
        // With nothing stored, the father (and so the whole family) starts at the CHANGLONG
        // default. The zoom falls back to DEFAULT_ZOOM.
        mStatus.mFatherLoc_lat = sPrefs.getFloat("LAT", (float) DEFAULT_LAT);
        mStatus.mFatherLoc_lng = sPrefs.getFloat("LON", (float) DEFAULT_LNG);
        // A fresh Status has bFamilyDragged set to false, so at startup the mother and child are
        // always placed relative to the loaded father.
        mStatus.updateFamilyAccordingToFather();
    }

    @Override
    protected void onStop() {
        super.onStop();
        persistence();
    }

    private void updateLog(String message) {
        // Messages are dropped unless the real-time log checkbox is ticked.
        if( getIsRtLog() ) {
            tv_info.setText(message);
        }
    }

    /**
     * Labels the fence button from two flags. For example, while input is active in polygon mode
     * it reads 结束设置围栏(多边形) in red.
     */
    private void setFenceBtn() {
        String actionText = "";
        if ( mStatus.bSetFenceModeEnabled ) {
            actionText = "结束设置围栏";
        } else {
            actionText = "开始设置围栏";
        }

        String shapeText = "";
        if ( mStatus.bFenceModePolygon ) {
            shapeText = "(多边形)";
        } else {
            shapeText = "(圆形)";
        }

        String btn_txt = actionText + shapeText;
        btn_input_fence.setText(btn_txt);

        if( mStatus.bSetFenceModeEnabled ) {
            btn_input_fence.setTextColor(Color.RED);
        } else {
            btn_input_fence.setTextColor(Color.BLACK);
        }
        // Calling this always shows the button, whatever the fence layer state.
        btn_input_fence.setVisibility(View.VISIBLE);
    }

    private void initUiCallback() {

        // Acts as a toggle: one press starts fence input and the next press ends it.
        btn_input_fence.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( mStatus.bSetFenceModeEnabled ) {
                    // Ending input keeps list_latlng, so refreshMap draws the finished fence.
                    mStatus.bSetFenceModeEnabled = false;
                    tv_info.setText("");

                    setFenceBtn();
                    refreshMap();

                } else {
                    // start

                    if( mStatus.bFenceModePolygon ) {
                        tv_info.setText("请依次点击作为多边形的各个定点");
                        tv_info.setTextColor(Color.RED);
                    } else {
                        tv_info.setText("请先点击一次作为圆心,再点击第二次作为圆周上的点");
                        tv_info.setTextColor(Color.RED);
                    }

                    // 重新设置围栏,需要清除上次点
                    list_latlng.clear();

                    // The earlier points are cleared before input starts, so the first tap after
                    // this begins a new fence.
                    mStatus.bSetFenceModeEnabled = true;

                    setFenceBtn();
                    refreshMap();
                }

            }
        });


        // Switches between polygon and circle fence mode
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener_radio = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the mode unchanged, but the button text and map are
                // still refreshed.
                if( R.id.rb_fence_polygon == checkedId ) {
                    mStatus.bFenceModePolygon = true;
                } else if( R.id.rb_fence_circle == checkedId ) {
                    mStatus.bFenceModePolygon = false;
                }
                // Calling setFenceBtn also makes the button visible, so picking a shape is what
                // reveals it.
                setFenceBtn();

                Log.d(TAG, "OnCheckedChangeListener.onCheckedChanged");
                tv_info.setText("");
                refreshMap();
            }
        };

        // Called when the checked state has changed.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener_cb = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.d(TAG, "OnCheckedChangeListener.onCheckedChanged");
                tv_info.setText("");
                // The map is redrawn before the fence-layer visibility changes below. When the
                // fence layer is unticked, refreshMap has already hidden the button.
                refreshMap();

                if( buttonView.getId() == R.id.cb_fence_layer &&
                        !isChecked) {
                    onFenceLayerDisabled();
                }
                if( buttonView.getId() == R.id.cb_fence_layer &&
                        isChecked) {
                    onFenceLayerEnabled();
                }

            }

        };


        gr_fence_type.setOnCheckedChangeListener(onCheckedChangeListener_radio);

        cb_realtime_log.setOnCheckedChangeListener(onCheckedChangeListener_cb);
        cb_realtime_loc.setOnCheckedChangeListener(onCheckedChangeListener_cb);
        cb_family_layer.setOnCheckedChangeListener(onCheckedChangeListener_cb);
        cb_fence_layer.setOnCheckedChangeListener(onCheckedChangeListener_cb);

        // Both fence controls start hidden; the radio group appears only when the fence layer
        // checkbox is ticked.
        btn_input_fence.setVisibility(View.INVISIBLE);
        gr_fence_type.setVisibility(View.INVISIBLE);

    }

    /** user apis**/
    private boolean getIsPolygon() {
        // Each getter looks its view up by id on every call and returns the current checked state.
        RadioButton rb_polygon = (RadioButton)findViewById(R.id.rb_fence_polygon);

        return rb_polygon.isChecked();
    }

    private boolean getIsRtLog() {
        CheckBox     cb_rt_log = (CheckBox)findViewById(R.id.cb_realtime_log);
        return cb_rt_log.isChecked();
    }

    private boolean getIsRtLoc() {
        CheckBox cb_rt_loc = (CheckBox)findViewById(R.id.cb_realtime_loc);
        return cb_rt_loc.isChecked();
    }

    private boolean getIsFamilyLayer() {
        CheckBox cb_family = (CheckBox)findViewById(R.id.cb_family_layer);
        return cb_family.isChecked();
    }

    private boolean getIsFenceLayer() {
        CheckBox cb_fence_layer = (CheckBox)findViewById(R.id.cb_fence_layer);
        return cb_fence_layer.isChecked();
    }

    /**
     * Clears the shape choice and hides both fence controls.
     */
    private void onFenceLayerDisabled() {
        Log.d(TAG, "onFenceLayerDisabled");
        rb_fence_polygon.setChecked(false);
        rb_fence_circle.setChecked(false);
        gr_fence_type.setVisibility(View.INVISIBLE);
        btn_input_fence.setVisibility(View.INVISIBLE);
    }

    /**
     * The button stays hidden until a shape is picked, because only setFenceBtn shows it.
     */
    private void onFenceLayerEnabled() {
        gr_fence_type.setVisibility(View.VISIBLE);
    }

    AMap.OnMarkerDragListener mMarkerDragListener = new AMap.OnMarkerDragListener() {

        @Override
        public void onMarkerDrag(Marker marker) {
            Log.d(TAG, "onMarkerDrag: "+marker.getTitle());
            // Positions are copied into Status on every drag step, not just when the marker is
            // dropped.
            onFamilyMemDragged(marker);
        }

        @Override
        public void onMarkerDragStart(Marker marker) {
            Log.d(TAG, "onMarkerDragStart: "+marker.getTitle());
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            Log.d(TAG, "onMarkerDragEnd: "+marker.getTitle());
            mStatus.bFamilyDragged = true;
            // Redrawn once the marker is dropped: a refresh during the drag would clear the marker being dragged.
            refreshMap();
        }

    };

    AMap.OnMarkerClickListener mMarkerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

            Log.d(TAG, "onMarkerClick: "+marker.getTitle());
            return false;
        }
    };

    /**
     * Markers are told apart only by their titles. Any other title, including the father's,
     * changes nothing.
     */
    private void onFamilyMemDragged(Marker marker) {

        if ( marker.getTitle().equalsIgnoreCase("小明") ) {
            mStatus.mChildLoc_lat = marker.getPosition().latitude;
            mStatus.mChildLoc_lng = marker.getPosition().longitude;
        } else if ( marker.getTitle().equalsIgnoreCase("麻麻") ) {
            mStatus.mMotherLoc_lat = marker.getPosition().latitude;
            mStatus.mMotherLoc_lng = marker.getPosition().longitude;
        }

    }

    /** 地理信息渲染监听器 **/
    // onCameraChange 拖动中调用, onCameraChangeFinish 地图稳定后调用一次
    AMap.OnCameraChangeListener mOnCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Runs repeatedly while the camera moves, so every pan or zoom redraws all overlays.
            refreshMap(); // 实时刷新Map
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) { // 地图稳定后调用一次
            // Keeps the user's zoom so that later animateCamera calls and the saved state use it.
            mStatus.mMapZoom = aMap.getCameraPosition().zoom;
        }
    };

    /** 地理位置改变监听器 **/
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Updates are ignored while real-time location is off or while a fence is being
            // entered, so the camera doesn't jump under the user's taps.
            if ( !getIsRtLoc() ) {
                return;
            }

            if( mStatus.bSetFenceModeEnabled ) {
                return;
            }

            if (location != null) {
                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();
                String desc = "";
                Bundle locBundle = location.getExtras();
                if (locBundle != null) {
                    locBundle.getString("citycode");
                    desc = locBundle.getString("desc");
                }

                // A fix time of 0 is treated as an invalid location.
                if( location.getTime() == 0 ) {
                    updateLog("invalid AMapLoc");
                } else {
                    String info = "定位成功:("+ geoLng + ","+ geoLat +")\n"
                            + "精    度    :"+ location.getAccuracy()+"米"+"\n"
                            + "定位方式:"+location.getProvider() + "\n"
                            + "定位时间:"+convertToTime(location.getTime()) + "\n"
                            + "位置描述:"+ desc +  "\n"
                            + "市:" + location.getCity() + "\n"
                            + "区(县):" + location.getDistrict();
                    updateLog(info);

                    {
                        // Recentres the map on each valid fix, at the current stored zoom.
                        animateCamera(geoLat, geoLng);
                    }

                }
            }

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            updateLog("onStatusChanged: provider="+provider+", status="+status);

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

    };

    private static String convertToTime(long time) {
        // Formats epoch milliseconds in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return df.format(date);
    }

    AMap.OnMapClickListener mAMapOnMapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Taps are recorded only while fence input is active.
            if( MapActivity.this.mStatus.bSetFenceModeEnabled ) {
                list_latlng.add(latLng);
                tv_info.setText("in onMapClick new LatLng added: " + latLng.toString());
                addPolyLine(list_latlng);
                if( !MapActivity.this.mStatus.bFenceModePolygon ) {
                    // In circle mode, the first tap shows the centre dot.
                    if( list_latlng.size() == 1 ) {
                        refreshMap(); // 先显示一个标记
                    }
                    if( list_latlng.size() == 2 ) {
                        // The second tap finishes the circle: callOnClick runs the button handler
                        // while input is active, which turns input off and refreshes the map.
                        btn_input_fence.callOnClick();
                        refreshMap();
                    }
                }

            }
        }
    };

    AMap.OnMapLongClickListener mAMapOnMapLongClickListener = new AMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            // Long presses only report the position and change no state.
            tv_info.setText(" onMapLongClick : " + latLng.toString());
        }
    };

}
