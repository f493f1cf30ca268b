/*
 * Shows a map screen that follows the device's own position and draws the current baby's stored
 * fences. AMap location fixes move a marker and an accuracy circle, which are created on the first
 * valid fix. initFenceList reads fences from GlobalEnv's current baby and, if there are none,
 * fetches them through DeviceManager and reruns itself on the UI thread to draw circles with
 * markers or polygons. A Status object, created in onCreate before init, is shared by the
 * listeners: it holds the fence-mode flags, the map zoom and dragged family positions. The zoom is
 * saved on stop and destroy and read back in init.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;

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
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.yunos.childwatch.R;
import com.yunos.childwatch.common.LocationInfo;
import com.yunos.childwatch.fence.utils.Utils;
import com.yunos.childwatch.model.GlobalEnv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * As the map's InfoWindowAdapter, getInfoWindow supplies the whole info window view, so
 * getInfoContents returning null has no visible effect.
 */
public class FenceMainActivity extends Activity implements AMap.InfoWindowAdapter {
    private static final String TAG = "FenceMainMapActivity";
    public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);// 北京市经纬度
    public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);// 北京市中关村经纬度
    public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
    public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763);// 北京市阜通东大街方恒国际中心A座经纬度
    public static final LatLng CHANGLONG = new LatLng(22.607918, 114.113352);// 深圳长龙
    /**
     * An alpha of 0x40 is 64 of 255, so these colours are about 25% opaque and leave the map
     * visible beneath them.
     */
    public static final int TRANSPARENT_RED = Color.argb(0x40, 0x80, 0x00, 0x00);// 透明红色
    public static final int TRANSPARENT_GREEN = Color.argb(0x40, 0x00, 0x80, 0x00);// 透明绿色
    public static final int TRANSPARENT_BLUE = Color.argb(0x40, 0x00, 0x00, 0x80);// 透明蓝色
    private static final int DEFAULT_ZOOM = 11;// 缺省地图级别
    /**
     * The default coordinates are used only as the initial father position in Status.
     */
    private static final double DEFAULT_LAT = CHANGLONG.latitude;// 缺省纬度
    private static final double DEFAULT_LNG = CHANGLONG.longitude;// 缺省经度

    /**
     * The selected baby's title row is drawn fully opaque and the other at 0.4.
     */
    private static final float TITLE_ALPHA_OPAQUE = 1.0f;
    private static final float TITLE_ALPHA_SEMI_TRANSPARENT = 0.4f;

    private LinearLayout mBottomLayout , mBabyNameLayout;
    private ImageView mBabyDivisionLine;
    private View mBabyNumOne,mBabyNumTwo;

    /**
     * mCurLocLatLng holds the latest valid fix; the circle and marker below are created once, on
     * the first fix, and then moved.
     */
    private LatLng mCurLocLatLng;
    private Circle mCurCircle;
    private Marker mCurLocMarker;
    private List<LatLng> list_latlng = new ArrayList<LatLng>();
    private LocationInfo mLocationInfo;
    private boolean mIsDrawLayout = false;
    private int mCurRadius = 0;
    public int iw_header_img_res = R.drawable.boy;
    /**
     * Replaced by the clicked marker's title in mMarkerClickListener.
     */
    private String iw_header_name = "小男孩";
    private String iw_header_addr = "文一西路9999号";
    private int[] strategyId = new int[32];

    private ImageView mIvCall, mIvMembers, mIvFenceAdd, mIvSettings,mIvMusic,mIvOthers;

    private static final String CMD_WARNING_FENCE_ENTER = "warning.fence.enter";
    private static final String CMD_WARNING_FENCE_LEAVE = "warning.fence.leave";
    private LocationManagerProxy aMapLocManager = null;
    Status mStatus = null;
    private MapView mapView = null;
    private AMap aMap = null;
    private UiSettings mUiSettings = null;

    /**
     * Replaced wholesale by the current baby's fence list each time initFenceList runs.
     */
    private List<FenceData> efLists = new ArrayList<FenceData>();

    /**
     * While a marker is dragged, its live position is copied into Status by title. Drag end only
     * raises bFamilyDragged and never clears it.
     */
    AMap.OnMarkerDragListener mMarkerDragListener = new AMap.OnMarkerDragListener() {
        // marker被拖动的过程中回调此方法, 这个marker的位置可以通过getPosition()方法返回。
        // 这个位置可能与手指放在屏幕上的点不一样
        public void onMarkerDrag(Marker marker) {
            Log.d(TAG, "onMarkerDrag: " + marker.getTitle());
            onFamilyMemDragged(marker);
        }

        // 当marker拖动结束时回调此方法, 这个marker的位置可以通过getPosition()方法返回。
        // 这个位置可能与手指放在屏幕上的点不一样
        public void onMarkerDragEnd(Marker marker) {
            Log.d(TAG, "onMarkerDragEnd: " + marker.getTitle());
            mStatus.bFamilyDragged = true;
        }

        // 当marker开始被拖动时回调此方法, 这个marker的位置可以通过getPosition()方法返回。
        // 这个位置可能与手指放在屏幕上的点不一样
        public void onMarkerDragStart(Marker marker) {
            Log.d(TAG, "onMarkerDragStart: " + marker.getTitle());
        }
    };


    /**
     * Records the title, then shows the window built by getInfoWindow. Returning false leaves the
     * map's own click handling in place as well.
     */
    AMap.OnMarkerClickListener mMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Log.d(TAG, "onMarkerClick: " + marker.getTitle());
            iw_header_name = marker.getTitle();
            marker.showInfoWindow();
            return false;
        }
    };

    AMap.OnCameraChangeListener mOnCameraChangeListener = new AMap.OnCameraChangeListener() {
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        // Saving the zoom here lets later animateCamera calls keep whatever zoom the user last
        // chose, instead of snapping back.
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            mStatus.mMapZoom = aMap.getCameraPosition().zoom;
        }
    };

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {


            // Fixes are ignored while fence-setting mode is on, so the camera does not jump while
            // a fence is being edited.
            if(!mStatus.bSetFenceModeEnabled && location != null)
            {

                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();

                Bundle locBundle = location.getExtras();
                if(locBundle != null)
                {
                    locBundle.getString("citycode");
                    locBundle.getString("desc");

                }

                // A fix with time 0 is treated as having no position and changes nothing.
                if(0 != location.getTime()){
                    mCurLocLatLng = new LatLng(geoLat,geoLng);
                    // Stored as floats, so the saved coordinates keep only about seven significant
                    // digits.
                    getSharedPreferences("last_location", MODE_PRIVATE).edit().putFloat("last_lat", geoLat.floatValue())
                            .putFloat("last_lng", geoLng.floatValue()).commit();
                    animateCamera(geoLat,geoLng);
                    // The circle's radius is the accuracy of the first fix only; later fixes move
                    // its centre and leave the radius unchanged.
                    if(null == mCurCircle){
                        mCurCircle = addCircle(mCurLocLatLng, location.getAccuracy());
                    }
                    if(mCurLocMarker == null)
                        mCurLocMarker = aMap.addMarker(new MarkerOptions().position(mCurLocLatLng).title("当前定位").
                                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.boy))).
                                        draggable(false).
                                        period(50).
                                        anchor(0.5f, 0.5f));
                    mCurLocMarker.setPosition(mCurLocLatLng);
                    mCurCircle.setCenter(mCurLocLatLng);
                }
            }
        }
    };

    AMap.OnMapClickListener mAMapOnMapClickListener = new AMap.OnMapClickListener() {
        public void onMapClick(LatLng latLng) {

            if(mStatus.bSetFenceModeEnabled && mStatus.bFenceModePolygon){

            }
        }
    };


    AMap.OnMapLongClickListener mAMapOnMapLongClickListener = new AMap.OnMapLongClickListener() {
        public void onMapLongClick(LatLng latLng) {
        }
    };

    /**
     * Every bottom icon shares this listener, but only iv_fence_add maps to an Intent; the other
     * ids fall to default and start nothing.
     */
    View.OnClickListener mBottomBarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.iv_fence_add:
                    intent = new Intent(FenceMainActivity.this,FenceFixedListActivity.class);
                    break;
                default: break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Each baby slot has a fixed colour: slot one turns the bars pink, slot two blue. The chosen
     * slot goes opaque and the other drops to 0.4.
     */
    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                case R.id.fence_baby_1:
                    switchBackColorBySex(mBabyNumOne, SEX_GIRL);    //TODO 现在写死女性
                    setTitleAlpha(mBabyNumOne,TITLE_ALPHA_OPAQUE);
                    setTitleAlpha(mBabyNumTwo,TITLE_ALPHA_SEMI_TRANSPARENT);
                    break;
                case R.id.fence_baby_2:
                    switchBackColorBySex(mBabyNumTwo, SEX_BOY);    //TODO 现在写死男性
                    setTitleAlpha(mBabyNumOne,TITLE_ALPHA_SEMI_TRANSPARENT);
                    setTitleAlpha(mBabyNumTwo,TITLE_ALPHA_OPAQUE);
                default: break;
            }
        }
    };

    public View getInfoContents(Marker maker) {
        return null;
    }

    /**
     * A new view is inflated on each call, and only the marker's title is shown, as the address
     * text.
     */
    public View getInfoWindow(Marker marker) {
        View view = getLayoutInflater().inflate(R.layout.fence_overlay_item, null);
        TextView tv_addr = (TextView) view.findViewById(R.id.tv_personal_address);
        tv_addr.setText(marker.getTitle());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_main);
        mLocationInfo = new LocationInfo();
        // identifyUI must come first because it assigns mapView. Status must exist before init,
        // since loadPers writes its zoom and location callbacks read its flags.
        identifyUI();
        mapView.onCreate(savedInstanceState);
        mStatus = new Status();
        init();
        initFenceList();
    }

    /**
     * initBabyData dims the second title so the first baby appears selected at start.
     */
    private void identifyUI() {
        mapView = (MapView) findViewById(R.id.map);

        // Bottom bar
        mIvCall = (ImageView) findViewById(R.id.iv_call);
        mIvMembers = (ImageView) findViewById(R.id.iv_members);
        mIvFenceAdd = (ImageView) findViewById(R.id.iv_fence_add);
        mIvSettings = (ImageView) findViewById(R.id.iv_settings);
        mIvOthers = (ImageView) findViewById(R.id.iv_others);
        mIvMusic = (ImageView) findViewById(R.id.iv_music);

        //baby title bar
        mBottomLayout = (LinearLayout) findViewById(R.id.fence_main_bottom_layout);
        mBabyNameLayout = (LinearLayout) findViewById(R.id.fence_baby_layout);
        mBabyDivisionLine = (ImageView) findViewById(R.id.fence_baby_division);
        mBabyNumOne = findViewById(R.id.fence_baby_1);
        mBabyNumTwo = findViewById(R.id.fence_baby_2);
        mBabyNumOne.setOnClickListener(mTitleOnClickListener);
        mBabyNumTwo.setOnClickListener(mTitleOnClickListener);
        initBabyData();
    }

    /**
     * The listener registrations below dereference aMap without a check, so they depend on getMap
     * having returned a map.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        if (aMap != null) {
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setLogoPosition(2);
        }

        aMapLocManager = LocationManagerProxy.getInstance(this);
        // The two numbers are the minimum time in milliseconds and the minimum distance in metres
        // between updates. Updates stop only in onDestroy.
        aMapLocManager.requestLocationData("lbs", 2000, 10, mAMapLocationListener);

        list_latlng.clear();

        aMap.setOnMapClickListener(mAMapOnMapClickListener);
        aMap.setOnMapLongClickListener(mAMapOnMapLongClickListener);
        aMap.setOnCameraChangeListener(mOnCameraChangeListener);
        aMap.setOnMarkerDragListener(mMarkerDragListener);
        aMap.setOnMarkerClickListener(mMarkerClickListener); /* 移到中心的marker和信息窗口 */
        aMap.setInfoWindowAdapter(this); /* 个人信息窗口 */

        mIvCall.setOnClickListener(mBottomBarOnClickListener);
        mIvMembers.setOnClickListener(mBottomBarOnClickListener);
        mIvFenceAdd.setOnClickListener(mBottomBarOnClickListener);
        mIvSettings.setOnClickListener(mBottomBarOnClickListener);
        mIvOthers.setOnClickListener(mBottomBarOnClickListener);
        mIvMusic.setOnClickListener(mBottomBarOnClickListener);

        // Only the saved zoom is read back; the camera target comes from the first location fix
        // through animateCamera.
        loadPers();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // persistence reads the camera through aMap, so it has to run before mapView.onDestroy
        // releases the map.
        persistence();
        aMapLocManager.removeUpdates(mAMapLocationListener);
        aMapLocManager.destroy();
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * @param lati 纬度
     * @param lonti 经度
     * @param res_id 标注的图片资源
     * @param title 标注的名称
     */
    public void addMarker(double lati, double lonti, int res_id, String title, boolean bDraggable) {
        if (aMap == null) {
            Log.e(TAG, "mapView==null");
        } else {
            Log.d(TAG, "addMarker");

            LatLng latlng = new LatLng(lati, lonti);

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latlng);
            markerOption.title(title);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), res_id)));
            markerOption.draggable(bDraggable);
            markerOption.period(50);
            markerOption.anchor(0.5f, 0.5f);

            int viewWidth, viewHeight;
            // wh[0] and wh[1] are used as the title's width and height.
            int[] wh = Utils.getStringHeightWidth(this, title);
            viewWidth = wh[0];
            viewHeight = wh[1];
            int viewShownWidth = Utils.px2dip(this, viewWidth);
            int viewShownHeight = Utils.px2dip(this, viewHeight);
            // Example: if the converted size is 50 by 20, padding makes it 70 by 55, giving offx
            // 35 and offy 55+64=119 before they are converted back.
            viewShownWidth += 20;
            viewShownHeight += 35;
            int offx = viewShownWidth / 2;
            int offy = viewShownHeight + 64;
            offx = Utils.dip2px(this, offx);
            offy = Utils.dip2px(this, offy);

            markerOption.setInfoWindowOffset(offx, offy);

            aMap.addMarker(markerOption);
        }
    }

    /**
     * The camera keeps the zoom held in Status, with tilt 0 and bearing 30, and the animation runs
     * for 1000 ms with no completion callback.
     */
    public void animateCamera(double lati, double lonti) {
        if (aMap == null) {
            Log.d(TAG, "mapView==null");
        } else {
            LatLng latlng = new LatLng(lati, lonti);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, mStatus.mMapZoom, 0, 30)), 1000, null);
        }
    }

    /**
     * The radius is in metres. Unlike the other draw helpers, this one does not check aMap, so
     * callers need the map to exist.
     */
    private Circle addCircle(LatLng latlng, double radius) {
        Circle circle = aMap.addCircle(new CircleOptions().center(latlng)
                .radius(radius).strokeColor(TRANSPARENT_RED)
                .fillColor(TRANSPARENT_BLUE).strokeWidth(1));

        return circle;
    }

    /**
     * Rejects a null or empty list, then draws one closed polygon from all the points in order.
     */
    private void addPolygon(List<LatLng> list) {
        if (null == list || list.isEmpty()) {
            Log.d(TAG, "addPolygon invalid input");
            return;
        }

        if (aMap == null) {
            Log.d(TAG, "mapView==null");
        } else {
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(list).fillColor(TRANSPARENT_BLUE).strokeColor(TRANSPARENT_BLUE).strokeWidth(1);
            aMap.addPolygon(polygonOptions);
        }
    }

    private void addPolygon(LatLng latLng) {
        if (null == latLng) {
            Log.d(TAG, "addPolygon invalid input");
            return;
        }

        if (aMap == null) {
            Log.d(TAG, "mapView==null");
        } else {
            PolygonOptions polygonOptions = new PolygonOptions();
            // Adds a polygon built from one point without clearing the map, like the list
            // overload.
            polygonOptions.add(latLng).fillColor(TRANSPARENT_BLUE).strokeColor(TRANSPARENT_BLUE).strokeWidth(1);
            aMap.addPolygon(polygonOptions);
        }
    }

    /**
     * An empty list is accepted here; only null is rejected. aMap is used without a check.
     */
    private void addPolyLine(List<LatLng> list) {
        if (null == list) {
            Log.d(TAG, "addPolyLine invalid input");
            return;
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
     * Saves the camera's zoom and target, not the device fix, to the default preferences, with one
     * synchronous commit per key.
     */
    private void persistence() {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        sPrefs.edit().putFloat("ZOOM", aMap.getCameraPosition().zoom).commit();
        sPrefs.edit().putFloat("LAT", (float) aMap.getCameraPosition().target.latitude).commit();
        sPrefs.edit().putFloat("LON", (float) aMap.getCameraPosition().target.longitude).commit();
    }

    private void loadPers() {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Falls back to zoom 11 when nothing has been saved yet.
        mStatus.mMapZoom = sPrefs.getFloat("ZOOM", DEFAULT_ZOOM);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on stop as well keeps the values current when the activity is backgrounded and
        // later killed without onDestroy.
        persistence();
    }

    private boolean getIsFamilyLayer() {
        return true;
    }

    private boolean getIsFenceLayer() {
        return mIsDrawLayout;
    }

    private void onFenceLayerDisabled() {
        Log.d(TAG, "onFenceLayerDisabled");
    }

    private void onFenceLayerEnabled() {
    }

    /**
     * Titles are compared ignoring case; a marker with any other title leaves Status untouched.
     */
    private void onFamilyMemDragged(Marker marker) {
        if (marker.getTitle().equalsIgnoreCase("小明")) {
            mStatus.mChildLoc_lat = marker.getPosition().latitude;
            mStatus.mChildLoc_lng = marker.getPosition().longitude;
        } else if (marker.getTitle().equalsIgnoreCase("麻麻")) {
            mStatus.mMotherLoc_lat = marker.getPosition().latitude;
            mStatus.mMotherLoc_lng = marker.getPosition().longitude;
        }
    }

    /**
     * Takes epoch milliseconds and formats them in the device's default time zone, for example as
     * 2-digit month, day, hour, minute and second.
     */
    private static String convertToTime(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);

        return df.format(date);
    }

    /**
     * If the cached list is empty, a fetch is started and the method returns. A non-empty reply is
     * cached on the baby and this method reruns on the UI thread, where it now finds data and
     * draws. An empty or failed reply caches nothing, so no loop follows.
     */
    public void initFenceList(){
        efLists = GlobalEnv.getCurrentbaby().getFenceInfo();
        if (efLists == null || efLists.size() <= 0) {
            // Not loaded in this session yet: the baby's fences come from the cloud, then are drawn.
            DeviceManager.getInstance().getFenceData(GlobalEnv.getCurrentbaby().getBaby_id(), new HttpCallback<List<FenceData>>() {
                @Override
                public void onSuccess(List<FenceData> data) {
                    if (data == null || data.size() <= 0) return;
                    GlobalEnv.getCurrentbaby().setFenceInfo(data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFenceList();
                        }
                    });
                }

                @Override
                public void onFail(int status, String msg) {
                    Log.i(TAG, "initFenceList getFenceData onFail=" + status);
                }
            });
            return;
        }
        Log.i(TAG,"initFenceList efLists size="+efLists.size());
        Log.i(TAG,"initFenceList efLists= "+efLists);
        if (efLists != null && efLists.size()>0){
            for (int i=0;i < efLists.size();i++){
                FenceData ef = efLists.get(i);
                // A circle fence uses its first point as centre and its extra string as the
                // radius, so extra must hold an integer and points must be non-empty.
                if (ef.getType().equals(FenceData.FENCE_TYPE_CIRCLE)){

                    addCircle(Utils.changeCloneToLatLng(ef.getPoints()).get(0),Integer.valueOf(ef.getExtra()));
                    // The centre marker gets an empty title and cannot be dragged.
                    addMarker(ef.getPoints().get(0).getLat(), ef.getPoints().get(0).getLng(), R.drawable.boy, "" , false);
                }else{
                    // Each polygon fence moves the camera to its first point, so when there are
                    // several, the last one drawn decides the view.
                    animateCamera(ef.getPoints().get(0).getLat(), ef.getPoints().get(0).getLng());
                    addPolygon(Utils.changeCloneToLatLng(ef.getPoints()));
                }
            }
        }
    }


    private void initBabyData() {
        setTitleAlpha(mBabyNumTwo,TITLE_ALPHA_SEMI_TRANSPARENT);

    }

    /**
     * The view passed in must contain the name, battery text and battery icon children, because
     * each lookup result is used directly.
     */
    private void setTitleAlpha(View view,float alpha) {
        TextView name = (TextView) view.findViewById(R.id.fence_baby_name);
        name.setAlpha(alpha);
        TextView battery = (TextView) view.findViewById(R.id.fence_baby_battery);
        battery.setAlpha(alpha);
        RelativeLayout batteryIcon = (RelativeLayout) view.findViewById(R.id.fence_baby_battery_icon);
        batteryIcon.setAlpha(alpha);
    }

    /**
     * 根据宝贝的性别， 改变相应的背景色
     * @param v 点击的宝贝图标
     * @param sex 根据那个宝贝的性别
     */
    private void switchBackColorBySex(View v,int sex){
        switch (sex){
            case SEX_GIRL:
                mBabyNameLayout.setBackgroundColor(getResources().getColor(R.color.ef_background_color_pink));
                mBottomLayout.setBackgroundColor(getResources().getColor(R.color.ef_background_color_pink));
                break;
            case SEX_BOY:
                mBabyNameLayout.setBackgroundColor(getResources().getColor(R.color.ef_background_color_blue));
                mBottomLayout.setBackgroundColor(getResources().getColor(R.color.ef_background_color_blue));
                break;
        }
    }

    private static final int SEX_GIRL = 0;
    private static final int SEX_BOY = 1;



    /**
     * Mutable state shared by the map and location listeners. The mother and child positions stay
     * 0.0 until a marker with the matching title is dragged.
     */
    class Status {
        public boolean bSetFenceModeEnabled = false;
        public boolean bFenceModePolygon = true;
        public float mMapZoom = DEFAULT_ZOOM;
        public double mFatherLoc_lat = DEFAULT_LAT;
        public double mFatherLoc_lng = DEFAULT_LNG;

        public double mMotherLoc_lat;
        public double mMotherLoc_lng;
        public double mChildLoc_lat;
        public double mChildLoc_lng;

        public boolean bFamilyDragged;

        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

    }

    public void createGroup() {
        return;
    }

    public void addGroupMember() {
        return;
    }

    /**
     * The straight-line distance in metres is truncated to an int, so 1234.9 becomes 1234.
     */
    public int getDistanceBy2Points(LatLng pointA, LatLng pointB) {
        int distance = (int) AMapUtils.calculateLineDistance(pointA, pointB);

        return distance;
    }

    /**
     * Inside means within the distance, inclusive, and strategy id 1 counts as inside at any
     * distance. Example: with a limit of 500, distances of 500 and 501 give true and false, but
     * 501 with id 1 gives true.
     */
    public boolean isSafely_MoveFence(LatLng point, LatLng pointfence, int diliveryDistance, int stradgeId) {
        int distance = (int) AMapUtils.calculateLineDistance(point, pointfence);

        if (distance <= diliveryDistance || stradgeId == 1)
            return true;
        else
            return false;
    }

    /**
     * Returns the smallest element; the array needs at least one element. Example: {300, 120, 500}
     * gives 120.
     */
    public int compareWhichMin(int[] diliveryDistance) {
        int maxValue = diliveryDistance[0];
        int minValue = diliveryDistance[0];

        for (int i = 0; i < diliveryDistance.length; i++) {
            if (diliveryDistance[i] > maxValue) {
                maxValue = diliveryDistance[i];
            }
            if (diliveryDistance[i] < minValue) {
                minValue = diliveryDistance[i];
            }
        }

        return minValue;
    }
}
