/*
 * Lets the user reshape one saved geofence, a circle or a polygon, on an AMap map and hands the
 * result to the activity behind the NEW_EF_ACTIVITY action. onCreate finds the fence by the name
 * in the launching intent, draws it and opens the panel for its type. showView swaps the bottom
 * panels and sets the Status flags that decide whether a map tap becomes a circle centre or a
 * polygon vertex. Each tap that places a centre or a vertex starts a background reverse geocode,
 * whose address reaches mFenceAddress through mHandler; the confirm buttons then pack fenceInfo
 * with updateFenceInfo, start the next screen and finish. The search box shows stored history
 * first, falls back to an online query answered on mSearchResultHandler, and a chosen POI replaces
 * the position of the next map tap.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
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

import cn.syderia.sdk.L;
import cn.syderia.sdk.bean.FenceData;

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
import com.amap.api.services.poisearch.PoiSearch;
import com.yunos.childwatch.R;
import com.yunos.childwatch.common.LocationInfo;
import com.yunos.childwatch.fence.FenceBaseUIController;
import com.yunos.childwatch.fence.adapter.MapSearchResultListAdapter;
import com.yunos.childwatch.fence.database.SearchHistoryDBOperate;
import com.yunos.childwatch.fence.utils.MapSearchUtils;
import com.yunos.childwatch.fence.utils.Utils;
import com.yunos.childwatch.fence.view.CircleFenceSeekBarView;
import com.yunos.childwatch.model.GlobalEnv;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fence编辑地图view
 */
public class FenceEditMapActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener,
		AMap.InfoWindowAdapter, CircleFenceSeekBarView.OnProgressChangedListener {
	private static final String TAG = "FenceAddMapActivity";
	/**
	 * Coordinate constants; within this class only CHANGLONG is read, as the fallback camera
	 * position.
	 */
	public static final LatLng BEIJING = new LatLng(39.904030, 116.407525);
	public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);
	public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);
	public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763);
	public static final LatLng CHANGLONG = new LatLng(22.6079180, 114.1133520);
	/**
	 * Alpha 64 of 255 makes these colours about a quarter opaque; TRANSPARENT_BLUE is used by the
	 * single-point polygon and polyline helpers.
	 */
	public static final int TRANSPARENT_RED = Color.argb(64, 128, 0, 0);
	public static final int TRANSPARENT_GREEN = Color.argb(64, 0, 128, 0);
	public static final int TRANSPARENT_BLUE = Color.argb(64, 0, 0, 128);
	/**
	 * Values for mCurrentType, which the two fence-type buttons in identifyUI set.
	 */
	private static final int FENCE_TYPE_NONE = -1;
	private static final int FENCE_TYPE_CIRCLE = 0;
	private static final int FENCE_TYPE_POLYGON = 1;
	/**
	 * Starting zoom for Status and the fallback when no zoom was persisted under "ZOOM".
	 */
	private static final int DEFAULT_ZOOM = 15;
	/**
	 * Message code that mHandler uses to receive the address string produced by getFenceAddress.
	 */
	public static final int HANDLER_CODE_ADDRESS = 1;

	/**
	 * Static, so init's overwrite from the "last_location" preferences carries over to later
	 * instances; Status reads these when it is constructed, which in onCreate happens before init
	 * runs.
	 */
	private static double DEFAULT_LAT = CHANGLONG.latitude;
	private static double DEFAULT_LNG = CHANGLONG.longitude;
	/**
	 * Public static copies of the starting camera position, set in init; this class only writes
	 * them.
	 */
	public static double animateCameraLat = DEFAULT_LAT;
	public static double animateCameraLng = DEFAULT_LNG;

	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private PoiResult poiResult;

	/**
	 * Created lazily by getLatLngByName or getAddress, with this activity as listener, so its
	 * results arrive in onGeocodeSearched and onRegeocodeSearched.
	 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Set together when a POI is picked from the search list; the next map tap in fence mode uses
	 * mGeoSearchLatlng instead of the tapped point and clears the flag.
	 */
	public LatLng mGeoSearchLatlng;
	public boolean mIsHasGeoSearch = false;

	/**
	 * One dot marker per polygon vertex, kept index-aligned with list_latlng so that undo can
	 * remove the marker at the same index as the vertex.
	 */
	private ArrayList<Marker> polyonalMarkers;
	public Marker mChildMarker;
	private ListView mSearchResultList;
	private MapSearchUtils mSearchUtils;
	private MapSearchResultListAdapter mSearchResultAdapter;
	/**
	 * The list the search adapter is built on; every fill path clears and refills it in place
	 * rather than replacing it, because the adapter keeps this reference after the first
	 * refreshSearchList.
	 */
	private List<Object> mSearchResult;
	private SearchHistoryDBOperate mSearOperate;
	/**
	 * City of the last reverse geocode from getAddress, passed to the online search; null until
	 * such a result arrives.
	 */
	private String mCityName;
	private LocationInfo mLocationInfo;
	private int mCurrentPage;
	/**
	 * Vertices of the polygon being drawn, in tap order; processPolygonal caps it at 10 and
	 * addPolygon enables confirm once it holds 3.
	 */
	private ArrayList<LatLng> list_latlng = new ArrayList<LatLng>();

	private ProgressDialog progDialog = null;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Set when a fence type is chosen; getIsFenceLayer returns it.
	 */
	private boolean mIsDrawLayout = false;
	/**
	 * Circle radius in metres, taken from the seek bar's progress; updateFenceInfo stores it as
	 * the fence extra.
	 */
	private int mCurRadius = 0;
	/**
	 * Mode flags and family positions; it has to exist before init, because loadPers and the
	 * listeners write into it.
	 */
	Status mStatus = null;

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
	private CircleFenceSeekBarView mCircleFenceSeekBarView;
	private View polygonalFenceSetView, polygonalFenceDeleteView;
	private ImageView polyBackBtn, polyNextBtn, polygonDeleteBt;
	private ImageView polyCancelBt, polyConfirmBt;
	private ImageView circleCancelBt, circleConfirmBt;
	private ImageView cancelBtInDeletePanel,confirmBtInDeletePanel;
	/**
	 * The four bottom panels; showView makes the one whose id matches visible and hides the rest.
	 */
	private ArrayList<View> views;
	RelativeLayout rl_ll_settings;
	/**
	 * Formatted address from the most recent reply of getFenceAddress; concurrent lookups
	 * overwrite it in the order their replies arrive.
	 */
	private String mFenceAddress;
	private Circle mCurCircle;
	private Polygon polygon;
	/**
	 * Vertices of the loaded polygon fence; the delete panel's confirm button sends them
	 * unchanged.
	 */
	private List<LatLng> polygonPoints;
	/**
	 * The FenceData whose name matched the intent extra; updateFenceInfo mutates this same object
	 * before it is bundled.
	 */
	private FenceData fenceInfo;
	private LatLng circlePoint;
	private Marker circleMarker;
	/**
	 * Fence type string; initData loads it from the fence and showView reassigns it when the
	 * circle or polygon panel opens.
	 */
	private String type;
	/**
	 * currentViewResId holds the id of the panel last made visible, or -1 before the first
	 * showView; showView reads it to decide what to tear down.
	 */
	private int mCurrentType = FENCE_TYPE_NONE, currentViewResId = -1;
	private RelativeLayout mBackBtn;
	private TextView mTitleView;
	/**
	 * Redo stack of vertices removed by the back button; processPolygonal clears it whenever a new
	 * vertex is added.
	 */
	private List<LatLng> removedPoints;
	private static final int MAP_SEARCH_MAX_ITEM_NUM = 10;

	/**
	 * Loaded from resources in onCreate before anything calls addCircle or addPolygon, which use
	 * them.
	 */
	int strokeColor;
    int fillColor;

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fence_edit_map);
		mSearchUtils = new MapSearchUtils(this, mSearchResultHandler);
		mSearOperate = SearchHistoryDBOperate.getInstance(this);
		mLocationInfo = new LocationInfo();
		strokeColor = getResources().getColor(R.color.fence_stroke_color);
		fillColor = getResources().getColor(R.color.fence_fill_color);
		getDeviceList();
		initTitile();
		initData();
		identifyUI();
		mapView.onCreate(savedInstanceState);
		mStatus = new Status();
		init();
		removedPoints = new ArrayList<LatLng>();
		polyonalMarkers = new ArrayList<Marker>();
		// Requires initData to have matched a fence, since type comes from it.
		if (type.equals(FenceData.FENCE_TYPE_CIRCLE)) {
			if (fenceInfo.getPoints() == null || fenceInfo.getPoints().size() <= 0) {
				return;
			}
			List<LatLng> coords = Utils.changeCloneToLatLng(fenceInfo.getPoints());
			// A circle fence stores a single point, its centre.
			circlePoint = coords.get(0);
			animateCamera(circlePoint.latitude, circlePoint.longitude);
			mCurCircle = addCircle(circlePoint, mCurRadius);
			// Coming from currentViewResId -1, showView does not reset the seek bar, so the
			// progress set just below survives.
			showView(R.id.seekbar_fence_circle);
			// The radius is kept in the fence extra as a decimal string, e.g. "500" becomes 500
			// metres; a non-integer extra throws NumberFormatException.
			mCurRadius = Integer.valueOf(fenceInfo.getExtra());
			mCircleFenceSeekBarView.setProgress(mCurRadius);
		} else {
			if (fenceInfo.getPoints() == null || fenceInfo.getPoints().size() <= 0) {
				return;
			}
			// A polygon fence opens on the delete panel; each stored vertex gets a dot marker,
			// added in the same order as polygonPoints.
			polygonPoints = Utils.changeCloneToLatLng(fenceInfo.getPoints());
			showView(R.id.fence_polygonalfence_delete_panel);
			animateCamera(polygonPoints.get(0).latitude, polygonPoints.get(0).longitude);
			polygon = addPolygon(polygonPoints);
			for (LatLng latLng : polygonPoints) {
				polyonalMarkers.add(addMarker(latLng.latitude, latLng.longitude, R.drawable.dot, "", false));
			}
		}
		getDevPos();
	}

	private void initData() {
		// Finds the fence whose name equals the intent extra "fence_key_name"; the extra must be
		// present, and with duplicate names the last match wins.
		String key = getIntent().getStringExtra("fence_key_name");
		List<FenceData> fencelist = GlobalEnv.getCurrentbaby().getFenceInfo();
		for (FenceData fenceData : fencelist) {
			if (key.equals(fenceData.getName())) {
				fenceInfo = fenceData;
			}
		}
		// Runs again from onResume, so type is reloaded from the fence on each resume and another
		// address lookup starts.
		if (fenceInfo != null) {
			type = fenceInfo.getType();
			// An empty point list skips the address lookup.
			if (fenceInfo.getPoints().size() > 0 && fenceInfo != null) {
				getFenceAddress(new LatLonPoint(fenceInfo.getPoints().get(0)
						.getLat(), fenceInfo.getPoints().get(0).getLng()));
			}
		}
	}

	private void refreshMap() {
		aMap.clear();

		if (getIsFamilyLayer()) {
			Log.d(TAG, "adding FamilyLayer");
			addMarker(mStatus.mFatherLoc_lat,
					mStatus.mFatherLoc_lng, R.drawable.father, "拔拔", false);
			addMarker(mStatus.mMotherLoc_lat,
					mStatus.mMotherLoc_lng, R.drawable.mother, "麻麻", true);
			addMarker(mStatus.mChildLoc_lat, mStatus.mChildLoc_lng,
					R.drawable.boy, "小明", true);
		}

		if (getIsFenceLayer()) {
			Log.d(TAG, "adding FenceLayer");
			if (mStatus.bFenceModePolygon) {
				addPolygon(list_latlng);
			} else {
				if (list_latlng.size() == 1) {
					addMarker(list_latlng.get(0).latitude,
							list_latlng.get(0).longitude,
							R.drawable.point_small, "", false);
				}
				if (list_latlng.size() == 2) {
					addMarker(list_latlng.get(0).latitude,
							list_latlng.get(0).longitude,
							R.drawable.point_small, "", false);
					int distance = (int) AMapUtils.calculateLineDistance(
							list_latlng.get(0), list_latlng.get(1));
					mCurRadius = mCircleFenceSeekBarView.getProgress();
					mCurCircle = addCircle(list_latlng.get(0),mCurRadius);
				}
			}

			addCircle(new LatLng(mStatus.mFatherLoc_lat,
					mStatus.mFatherLoc_lng), 1000);
			addCircle(new LatLng(mStatus.mMotherLoc_lat,
					mStatus.mMotherLoc_lng), 1000);
		}

		if (!getIsFenceLayer()) {
		}
	}

	private void identifyUI() {

		mapView = (MapView) findViewById(R.id.map);
		gr_fence_type = (LinearLayout) findViewById(R.id.rg_fence_type);
		gr_fence_type.getBackground().setAlpha(153);
		rb_fence_polygon = (LinearLayout) findViewById(R.id.rb_fence_polygon);
		rb_fence_circle = (LinearLayout) findViewById(R.id.rb_fence_circle);

		rb_fence_polygon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing polygon or circle records the type, sets the Status mode and opens the
				// matching panel, whose showView branch enables tap handling.
				mCurrentType = FENCE_TYPE_POLYGON;
				Log.i(TAG, "rb_fence_polygon");
				mStatus.bFenceModePolygon = true;
				mIsDrawLayout = true;
				showView(R.id.fence_polygonalfence_panel);
			}
		});
		rb_fence_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentType = FENCE_TYPE_CIRCLE;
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
		findViewById(R.id.edit_search_bg_layout).getBackground().setAlpha(153);
		et_map_search = (EditText) findViewById(R.id.fence_map_search);
		et_map_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			/**
			 * 输入框改变时开始搜索
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// An empty keyword hides the result list; otherwise stored history matches are
				// shown, and only when there are none is an online query sent for mCityName, with
				// the reply arriving on mSearchResultHandler.
				String keyWord = et_map_search.getText().toString().trim();
				if (TextUtils.isEmpty(keyWord)) {
					if (mSearchResultList.getVisibility() == View.VISIBLE) {
						mSearchResultList.setVisibility(View.GONE);
					}
				} else {
					if (mSearchResult != null) {
						mSearchResult.clear();
					} else {
						mSearchResult = new ArrayList<Object>();
					}
					mSearchResult
							.addAll(mSearOperate.getSearchHistory(keyWord));
					// 如果历史记录有，直接使用历史记录
					if (mSearchResult.size() > 0) {
						refreshSearchList();
					} else {
						if (mSearchResultAdapter != null) {
							// Redraws the list, now emptied, while the online query runs.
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
				// Tapping the box reruns the history lookup for the current text and shows the
				// list only if something matched.
				String keyWord = et_map_search.getText().toString().trim();
				// 有历史记录显示历史记录
				if (mSearchResult != null) {
					mSearchResult.clear();
				} else {
					mSearchResult = new ArrayList<Object>();
				}
				mSearchResult.addAll(mSearOperate.getSearchHistory(keyWord));
				if (mSearchResult.size() > 0) {
					refreshSearchList();
				}
				// 没有历史记录，不显示
				if (mSearchResultList.getVisibility() == View.VISIBLE
						&& (mSearchResult == null || mSearchResult.size() == 0)) {
					mSearchResultList.setVisibility(View.GONE);
				}
			}
		});
		mCircleFenceSeekBarView = (CircleFenceSeekBarView) findViewById(R.id.seekbar_fence_circle);
		mCircleFenceSeekBarView.getBackground().setAlpha(40);
		rl_ll_settings = (RelativeLayout) findViewById(R.id.ll_settings);
		polygonalFenceSetView = findViewById(R.id.fence_polygonalfence_panel);
		polygonalFenceSetView.findViewById(R.id.fence_polygon_main).getBackground()
				.setAlpha(40);
		polygonalFenceDeleteView = findViewById(R.id.fence_polygonalfence_delete_panel);
		cancelBtInDeletePanel = (ImageView) polygonalFenceDeleteView.findViewById(R.id.bt_cancel_polygonal_fence_delete);
		confirmBtInDeletePanel = (ImageView) polygonalFenceDeleteView.findViewById(R.id.bt_confirm_polygonal_fence_delete);
		polygonDeleteBt = (ImageView) polygonalFenceDeleteView.findViewById(R.id.bt_polygonal_fence_delete);
		polyCancelBt = (ImageView) polygonalFenceSetView
				.findViewById(R.id.bt_cancel_polygonal_fence);
		polyConfirmBt = (ImageView) polygonalFenceSetView
				.findViewById(R.id.bt_confirm_polygonal_fence);
		// findViewsById is CircleFenceSeekBarView's own lookup for the buttons inside it.
		circleCancelBt = (ImageView) mCircleFenceSeekBarView
				.findViewsById(R.id.bt_cancel_circle_fence);
		circleConfirmBt = (ImageView) mCircleFenceSeekBarView
				.findViewsById(R.id.bt_confirm_circle_fence);
		polyBackBtn = (ImageView) polygonalFenceSetView
				.findViewById(R.id.bt_back_polygonalfence);
		polyNextBtn = (ImageView) polygonalFenceSetView
				.findViewById(R.id.bt_next_polygonalfence);
		views = new ArrayList<View>();
		views.add(mCircleFenceSeekBarView);
		views.add(polygonalFenceSetView);
		views.add(gr_fence_type);
		views.add(polygonalFenceDeleteView);

		mSearchResultList = (ListView) findViewById(R.id.search_result);
		mSearchResultList.getBackground().setAlpha(200);
	}

	private void showView(final int resId) {
		// The switch runs before the visibility loop, so currentViewResId still names the panel
		// being left. Returning to the type chooser removes the circle and its marker when leaving
		// the circle panel, or resets vertices and removes the polygon when leaving either polygon
		// panel. Opening the circle panel resets the radius only when coming from the chooser. The
		// delete panel turns fence setting off, so map taps are ignored there.
		switch (resId) {
		case R.id.rg_fence_type:
			updateTitle(getString(R.string.fence_edit_fence_title));
			mStatus.bSetFenceModeEnabled = false;
			if(currentViewResId == R.id.seekbar_fence_circle){
				if (mCurCircle != null) {
					mCurCircle.remove();
				}
				if(circleMarker != null){
					circleMarker.remove();
				}
			}else if(currentViewResId == R.id.fence_polygonalfence_panel || currentViewResId == R.id.fence_polygonalfence_delete_panel){
				initPolygonalSetView();
				if(polygon != null){
					polygon.remove();
				}
			}
			break;
		case R.id.seekbar_fence_circle:
			updateTitle(getString(R.string.fence_label));
			mStatus.bSetFenceModeEnabled = true;
			mStatus.bFenceModePolygon = false;
			type = FenceData.FENCE_TYPE_CIRCLE;

			L.d("seekbar_fence_circle----");
			if (mCurCircle == null) {
				// With no circle drawn yet there is nothing to confirm.
				circleConfirmBt.setEnabled(false);
			}
			if(currentViewResId == R.id.rg_fence_type){
				initSeekBar();
			}
			break;
		case R.id.fence_polygonalfence_panel:
			updateTitle(getString(R.string.fence_label));
			initPolygonalSetView();
			mStatus.bSetFenceModeEnabled = true;
			mStatus.bFenceModePolygon = true;
			type = FenceData.FENCE_TYPE_POLY;
			break;
		case R.id.fence_polygonalfence_delete_panel:
			mStatus.bSetFenceModeEnabled = false;
			findViewById(R.id.fence_polygonalfence_delete_panel).findViewById(R.id.delete_main).getBackground()
					.setAlpha(153);
			break;
		}

		// An id that matches none of the panels hides all four and leaves currentViewResId
		// unchanged.
		for (View view : views) {
			if (view.getId() == resId) {
				view.setVisibility(View.VISIBLE);
				currentViewResId = resId;
				view.startAnimation(moveToViewLocation());
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

    private void removeMarker(final List<Marker> markers) {
		// Removes the markers from the map but leaves the list itself untouched; callers clear it.
		for (Marker m : markers) {
			m.remove();
		}
	}

	private void updateTitle(String title) {
		mTitleView.setText(title);
	}

	private void resetMap() {
		aMap.clear();
		addMarker(mStatus.mChildLoc_lat, mStatus.mChildLoc_lng, R.drawable.boy,
				"小明", true);
	}

	private void initPolygonalSetView() {

		list_latlng.clear();
		removedPoints.clear();
		if (polyonalMarkers != null) {
			removeMarker(polyonalMarkers);
		}
		polyonalMarkers.clear();
		polyConfirmBt.setBackgroundResource(R.drawable.ic_done_press);
		polyConfirmBt.setEnabled(false);
		enableHandleBt(false);
	}

	private void enableHandleBt(boolean value) {
		// Disabled undo and redo buttons are shown at half opacity.
		if (value) {
			polyBackBtn.setAlpha(1f);
			polyNextBtn.setAlpha(1f);
		} else {
			polyBackBtn.setAlpha(0.5f);
			polyNextBtn.setAlpha(0.5f);
		}
		polyBackBtn.setEnabled(value);
		polyNextBtn.setEnabled(value);
	}

	private void initSeekBar() {
		// Uses the default radius defined in NewEfActivity.
		mCircleFenceSeekBarView.setProgress(NewEfActivity.CIRCLE_RADIUS_DEFAULT);
	}

	public static TranslateAnimation moveToViewBottom() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, +1.0f);
		mHiddenAction.setDuration(300);
		return mHiddenAction;
	}

	public static TranslateAnimation moveToViewLocation() {
		// Slides the view up from one view height below its place to its place over 300 ms; a new
		// animation is built on each call.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(300);
		return mHiddenAction;
	}

	private void init() {
		// Gets the map, installs the listeners and starts location updates. Coordinates from
		// "last_location" are stored as floats, so they keep about 7 significant digits. loadPers
		// runs last and overwrites the zoom and father position in mStatus.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setMapType(3);
		}
		if (aMap != null) {
			// 获得地图控件的zoom、tilt等高级设置，地图旋转、zoom等手势，指南针的设置是在UiSettings中定义。
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);// 不显示地图缩放按钮
			mUiSettings.setLogoPosition(2);
		}

		// 从SharedPreferences中获取上次记录的定位坐标
		SharedPreferences sp = getSharedPreferences("last_location",
				Context.MODE_PRIVATE);
		DEFAULT_LAT = sp.getFloat("last_lat", (float) DEFAULT_LAT);
		DEFAULT_LNG = sp.getFloat("last_lng", (float) DEFAULT_LNG);
		Log.e(TAG, "SharedPreferences: " + DEFAULT_LAT + ":" + DEFAULT_LNG);
		animateCameraLat = DEFAULT_LAT;
		animateCameraLng = DEFAULT_LNG;

		initUiCallback();

		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for network location updates with a minimum interval of 2000 ms and a minimum
		// movement of 10 m.
		aMapLocManager.requestLocationData("lbs", 2000, 10, mAMapLocationListener);
		list_latlng.clear();
		aMap.setOnMapClickListener(mAMapOnMapClickListener);
		aMap.setOnMapLongClickListener(mAMapOnMapLongClickListener);
		aMap.setOnCameraChangeListener(mOnCameraChangeListener);
		aMap.setOnMarkerDragListener(mMarkerDragListener);
		aMap.setOnMarkerClickListener(mMarkerClickListener);
		aMap.setInfoWindowAdapter(this);

		loadPers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads fenceInfo and type on every resume.
		initData();
		mapView.onResume();
		getDevPos();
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
		// persistence reads the camera from aMap, so it runs before the map view is destroyed;
		// location updates are removed before the proxy is destroyed.
		persistence();
		aMapLocManager.removeUpdates(mAMapLocationListener);
		aMapLocManager.destroy();
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * marker点击时显示
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here leaves the layout from getInfoWindow as the marker's window.
		return null;

	}

	/**
	 * 自定义infowinfow窗口
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		// Inflates the custom info window and shows the marker title in it.
		View view = getLayoutInflater().inflate(R.layout.fence_overlay_item,
				null);
		final TextView tv_addr = (TextView) view
				.findViewById(R.id.tv_personal_address);
		tv_addr.setText(marker.getTitle());
		return view;
	}

	public Marker addMarker(double lati, double lonti, int res_id,
			String title, boolean bDraggable) {
		if (aMap == null) {
			Log.e(TAG, "mapView==null");
			return null;
		}
		Log.d(TAG, "addMarker");
		LatLng latlng = new LatLng(lati, lonti);
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latlng);
		markerOption.title(title);
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(), res_id)));
		markerOption.draggable(bDraggable);
		markerOption.period(50);
		markerOption.anchor(0.5f, 0.5f);

		int[] rect_size = Utils.getStringHeightWidth(FenceEditMapActivity.this,
				title);
		int width = rect_size[0];
		int height = rect_size[1];
		int width_dp = Utils.px2dip(FenceEditMapActivity.this, width);
		int height_dp = Utils.px2dip(FenceEditMapActivity.this, height);
		int offset_x = (width_dp + 20) / 2;
		int offset_y = height_dp + 35 + 28 + 28 + 8;
		int offset_x_px = Utils.dip2px(FenceEditMapActivity.this, offset_x);
		int offset_y_px = Utils.dip2px(FenceEditMapActivity.this, offset_y);
		markerOption.setInfoWindowOffset(offset_x_px, offset_y_px);

		Marker m = aMap.addMarker(markerOption);
		return m;
	}

	public void animateCamera(double lati, double lonti) {
		// Moves to the point over 1000 ms at the zoom held in mStatus, so the user's last zoom is
		// kept unless a caller sets mMapZoom first.
		if (aMap == null) {
			Log.d(TAG, "mapView==null");
			return;
		}
		LatLng latlng = new LatLng(lati, lonti);
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
				latlng, mStatus.mMapZoom, 0, 30)), 1000, null);
	}

	private LatLng revokePolygonalLastPoint() {
		// Undo: removes the last vertex and its marker at the same index and redraws the polygon
		// from what remains; addPolygon returns null for an empty list, so polygon becomes null.
		// Returns the removed point, or null when there were no vertices, and the caller pushes it
		// onto removedPoints.
		LatLng lp = null;
		if (list_latlng.size() > 0) {
			int index = list_latlng.size() - 1;
			lp = list_latlng.remove(index);
			if (polygon != null) {
				polygon.remove();
			}
			polygon = addPolygon(list_latlng);

			if (polyonalMarkers.size() > 0) {
				Marker marker = polyonalMarkers.remove(index);
				marker.remove();
			}
			Log.i("test",
					"revokePolygonalLastPoint_list.size="
							+ list_latlng.size());
			Log.i("test",
					"revokePolygonalLastPoint_polyonalMarkers.size="
							+ polyonalMarkers.size());
		}
		return lp;
	}

	private void recoveryPolygonalLastPoint() {

		if (list_latlng != null && removedPoints != null) {
			if (removedPoints.size() <= 0) {
				return;
			}

			LatLng removedLatlng = removedPoints.remove(removedPoints.size() - 1);
			list_latlng.add(removedLatlng);
			polyonalMarkers.add(addMarker(removedLatlng.latitude,
					removedLatlng.longitude, R.drawable.dot, "", false));

			if (polygon != null) {
				polygon.remove();
			}
			polygon = addPolygon(list_latlng);
		}

		Log.i("test",
				"recoveryPolygonalLastPoint_list.size="
						+ list_latlng.size());
		Log.i("test",
				"recoveryPolygonalLastPoint_polyonalMarkers.size="
						+ polyonalMarkers.size());
	}

	/**
	 * 增加一个圆
	 * 
	 * @param latlng
	 *            圆心
	 * @param radius
	 *            半径
	 * @return
	 */
	private Circle addCircle(LatLng latlng, double radius) {
		// Radius is in metres; outline width 2 with the resource colours.
		CircleOptions circle = new CircleOptions()
				.center(latlng)
				.radius(radius)
				.strokeColor(strokeColor)
				.fillColor(fillColor)
				.strokeWidth(2);
		return aMap.addCircle(circle);
	}

	private Polygon addPolygon(List<LatLng> list) {
		// Returns null for a null or empty list or when the map is not ready. Confirm is enabled
		// by the size of list_latlng, not of the argument: 3 or more vertices enable it, fewer
		// disable it.
		Polygon polygon = null;
		if (list == null || list.isEmpty()) {
			Log.d(TAG, "addPolygon invalid input");
			return polygon;
		}

		if (aMap == null) {
			Log.d(TAG, "mapView==null");
			return polygon;
		}

		PolygonOptions ps = new PolygonOptions();
		ps.addAll(list).fillColor(fillColor).strokeColor(strokeColor).strokeWidth(2);
		polygon = aMap.addPolygon(ps);
		if(list_latlng.size()>=3){
			polyConfirmBt.setBackgroundResource(R.drawable.ic_done);
			polyConfirmBt.setEnabled(true);
		}else{
			polyConfirmBt.setBackgroundResource(R.drawable.ic_done_press);
			polyConfirmBt.setEnabled(false);
		}
		return polygon;
	}

	/**
	 * 动态增加地图区域
	 * 
	 * @param latLng
	 */
	private void addPolygon(LatLng latLng) {
		if (latLng == null) {
			Log.d(TAG, "addPolygon invalid input");
			return;
		}

		if (aMap == null) {
			Log.d(TAG, "mapView==null");
			return;
		}

		PolygonOptions ps = new PolygonOptions();
		ps.add(latLng).fillColor(FenceEditMapActivity.TRANSPARENT_BLUE)
				.strokeColor(FenceEditMapActivity.TRANSPARENT_BLUE).strokeWidth(1);
		aMap.addPolygon(ps);
	}

	private void addPolyLine(List<LatLng> list) {
		if (list == null) {
			Log.d(TAG, "addPolyLine invalid input");
			return;
		}

		PolylineOptions lineOptions = new PolylineOptions();
		lineOptions.addAll(list);
		lineOptions.width(3);
		lineOptions.color(FenceEditMapActivity.TRANSPARENT_BLUE);
		aMap.addPolyline(lineOptions);
	}

	/**
	 * Event listener for camera postion change
	 */
	AMap.OnCameraChangeListener mOnCameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			// Stores the zoom after each camera move so later animateCamera calls keep it.
			mStatus.mMapZoom = aMap.getCameraPosition().zoom;
		}
	};

	/**
	 * 定位回调
	 */
	AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// Only handles fixes when the real-time location box is checked; a fix with time 0 is
			// logged as invalid.
			if (getIsRtLoc()) {
				if (loc != null) {
					Double geoLat = loc.getLatitude();
					Double geoLng = loc.getLongitude();
					String cityCode = "";
					String desc = "";
					Bundle locBundle = loc.getExtras();
					if (locBundle != null) {
						cityCode = locBundle.getString("citycode");
						desc = locBundle.getString("desc");
					}

					if (loc.getTime() == 0) {
						updateLog("invalid AMapLoc");
					} else {
						String str = ("定位成功:(" + geoLng + "," + geoLat) + ")"
								+ "\n精    度    :" + loc.getAccuracy() + "米"
								+ "\n定位方式:" + loc.getProvider() + "\n定位时间:"
								+ FenceEditMapActivity.convertToTime(loc.getTime())
								+ "\n位置描述:" + desc + "\n市:" + loc.getCity()
								+ "\n区(县):" + loc.getDistrict();
						updateLog(str);

						// The reverse geocode result sets mCityName, the city used for online
						// searches.
						getAddress(new LatLonPoint(geoLat, geoLng));
					}
				}
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			updateLog("onStatusChanged: provider=" + provider + ", status="
					+ status);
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
		public void onMapClick(LatLng latLng) {
			// Any tap first hides the search list and the keyboard.
			if (mSearchResultList.getVisibility() == View.VISIBLE) {
				mSearchResultList.setVisibility(View.GONE);
			}
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchResultList.getWindowToken(), 0);
			// Taps only become fence geometry while a circle or polygon panel is open; a pending
			// POI choice replaces the tapped point once.
			if (mStatus.bSetFenceModeEnabled) {
				if (mStatus.bFenceModePolygon) {
					if (mIsHasGeoSearch) {
						processPolygonal(mGeoSearchLatlng);
						mIsHasGeoSearch = false;
					} else {
						processPolygonal(latLng);
					}
				} else {
					if (mIsHasGeoSearch) {
						processCircle(mGeoSearchLatlng);
						mIsHasGeoSearch = false;
					} else {
						processCircle(latLng);
					}
				}
			}
		}
	};

	AMap.OnMapLongClickListener mAMapOnMapLongClickListener = new AMap.OnMapLongClickListener() {

		@Override
		public void onMapLongClick(LatLng latLng) {
			if (mSearchResultList.getVisibility() == View.VISIBLE) {
				mSearchResultList.setVisibility(View.GONE);
			}
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchResultList.getWindowToken(), 0);
		}
	};

	AMap.OnMarkerDragListener mMarkerDragListener = new AMap.OnMarkerDragListener() {

		@Override
		public void onMarkerDrag(Marker marker) {
			Log.d(TAG, "onMarkerDrag: " + marker.getTitle());
			// Copies the dragged position into Status for the child and mother markers.
			onFamilyMemDragged(marker);
		}

		@Override
		public void onMarkerDragStart(Marker marker) {
			Log.d(TAG, "onMarkerDragStart: " + marker.getTitle());
		}

		@Override
		public void onMarkerDragEnd(Marker marker) {
			Log.d(TAG, "onMarkerDragEnd: " + marker.getTitle());
			// Once a marker has been dragged, updateFamilyAccordingToFather stops repositioning
			// the family.
			mStatus.bFamilyDragged = true;
		}
	};

	AMap.OnMarkerClickListener mMarkerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			Log.d(TAG, "onMarkerClick: " + marker.getTitle());
			// Toggles the info window and returns true so the map's default marker-click handling
			// does not run.
			if (!marker.isInfoWindowShown())
				marker.showInfoWindow();
			else
				marker.hideInfoWindow();

			return true;
		}
	};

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
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                boolean upFlag = (y - lastY) > 4.0f;
				boolean isMoveUp = dy > 8.0f && dx < 8.0f
						&& v.getId() == R.id.ll_settings && !upFlag; // 上滑
				boolean isMoveDown = dy > 8.0f && dx < 8.0f
						&& v.getId() == R.id.ll_settings && upFlag; // 下滑
                lastX = x;
                lastY = y;
				if (!isChange && isMoveUp) {
					gr_fence_type.setVisibility(View.GONE);
					mCircleFenceSeekBarView.setVisibility(View.VISIBLE);
					isChange = true;
				} else if (!isChange && isMoveDown) {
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

	/**
	 * activity保语态值
	 */
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	/**
	 * 数据实体
	 * 
	 */
	class Status {
		/**
		 * bSetFenceModeEnabled gates map taps, bFenceModePolygon chooses circle or polygon
		 * handling, and mMapZoom is the zoom used by animateCamera.
		 */
		public boolean bSetFenceModeEnabled = false;
		public boolean bFenceModePolygon = true;
		public boolean bFamilyDragged = false;
		public float mMapZoom = DEFAULT_ZOOM;
		public double mMotherLoc_lat;
		public double mMotherLoc_lng;
		public double mChildLoc_lat;
		public double mChildLoc_lng;
		/**
		 * Initialised from the static defaults as they stand when Status is constructed; loadPers
		 * replaces them later.
		 */
		public double mFatherLoc_lat = DEFAULT_LAT;
		public double mFatherLoc_lng = DEFAULT_LNG;

		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		public Status() {
			updateFamilyAccordingToFather();
		}

		/**
		 * Places mother and child at fixed offsets from the father: father (22.60, 114.11) gives
		 * mother (22.59, 114.11) and child (22.62, 114.12). Does nothing after a drag.
		 */
		public void updateFamilyAccordingToFather() {
			if (bFamilyDragged) {
				Log.d(TAG, "updateFamilyAccordingToFather: "
						+ "user dragged some marker before");
				return;
			}
			mMotherLoc_lat = mFatherLoc_lat - 0.01;
			mMotherLoc_lng = mFatherLoc_lng;
			mChildLoc_lat = mFatherLoc_lat + 0.02;
			mChildLoc_lng = mFatherLoc_lng + 0.01;
		}
	}

	/**
	 * 当前的地图状态做持久化存储
	 */
	private void persistence() {
		// Saves camera zoom and target as floats under "ZOOM", "LAT" and "LON" in the default
		// preferences, with one commit per key; called from onStop and onDestroy.
		SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		sPrefs.edit().putFloat("ZOOM", aMap.getCameraPosition().zoom).commit();
		sPrefs.edit().putFloat("LAT", (float) aMap.getCameraPosition().target.latitude)
				.commit();
		sPrefs.edit().putFloat("LON", (float) aMap.getCameraPosition().target.longitude)
				.commit();
	}

	/**
	 * 加载存储信息
	 */
	private void loadPers() {
		// Reads back what persistence saved; a missing position defaults to 0, 0, and the mother
		// and child positions are then derived from it.
		SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		mStatus.mMapZoom = sPrefs.getFloat("ZOOM", DEFAULT_ZOOM);
		mStatus.mFatherLoc_lat = sPrefs.getFloat("LAT", 0);
		mStatus.mFatherLoc_lng = sPrefs.getFloat("LON", 0);
		mStatus.updateFamilyAccordingToFather();
	}

	@Override
	protected void onStop() {
		super.onStop();
		persistence();
	}

	/**
	 * 更新log内容
	 */
	private void updateLog(String str) {
		if (getIsRtLog()) {

		}
	}

	/**
	 * 初始化一些UI按钮回调
	 */
	private void initUiCallback() {
		// 布局
		RadioGroup.OnCheckedChangeListener onCheckedChangeListener_rg = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (currentViewResId == R.id.fence_type_select_layout) {
					if (R.id.rb_fence_polygon == checkedId) {
						Log.i(TAG, "rb_fence_polygon");
						mIsDrawLayout = true;
						showView(R.id.fence_polygonalfence_panel);
					} else if (R.id.rb_fence_circle == checkedId) {
						Log.i(TAG, "rb_fence_circle");
						mIsDrawLayout = true;
						showView(R.id.seekbar_fence_circle);
					}
					Log.d(TAG, "OnCheckedChangeListener.onCheckedChanged");
				}
			}
		};
		// checkbox回调方法
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener_cb = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.d(TAG, "OnCheckedChangeListener.onCheckedChanged");

				// fence layer
				if (buttonView.getId() == R.id.cb_fence_layer && !isChecked) {
					onFenceLayerDisabled();
				}
				if (buttonView.getId() == R.id.cb_fence_layer && isChecked) {
					onFenceLayerEnabled();
				}
			}
		};
		// on-focus callback
		View.OnFocusChangeListener onFocusChangeListener_search = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		};
		
		cb_realtime_log.setOnCheckedChangeListener(onCheckedChangeListener_cb);
		cb_realtime_loc.setOnCheckedChangeListener(onCheckedChangeListener_cb);
		cb_family_layer.setOnCheckedChangeListener(onCheckedChangeListener_cb);
		cb_fence_layer.setOnCheckedChangeListener(onCheckedChangeListener_cb);
		et_map_search.setOnFocusChangeListener(onFocusChangeListener_search);

		mCircleFenceSeekBarView.setOnProgressChangedListener(this);

		// button callback
		View.OnClickListener onClickListener_bt = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.bt_cancel_circle_fence:
					aMap.clear();
					showView(R.id.rg_fence_type);
					break;
				case R.id.bt_confirm_circle_fence:
					Intent circleLatLngIntent = new Intent("com.yunos.childwatch.fence.NEW_EF_ACTIVITY");
					circleLatLngIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle circleBundle = updateFenceInfo();
					circleLatLngIntent.putExtras(circleBundle);
					startActivity(circleLatLngIntent);
					finish();
					break;
				case R.id.bt_cancel_polygonal_fence_delete:
					// Cancel on the delete panel closes the screen without changing the fence.
					finish();
					break;
				case R.id.bt_polygonal_fence_delete:
					// Removes the loaded polygon and opens the drawing panel, which starts with no
					// vertices.
					polygon.remove();
					showView(R.id.fence_polygonalfence_panel);
					break;
				case R.id.bt_confirm_polygonal_fence_delete:
					// Sends the loaded polygon as it was, with its points written back into
					// fenceInfo.
					Intent deleteIntent = new Intent("com.yunos.childwatch.fence.NEW_EF_ACTIVITY");
					deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					fenceInfo.setType(type);
					fenceInfo.setPoints(Utils.changeLatLngToClone(polygonPoints));
					Bundle bundle = new Bundle();
			        bundle.putString("fence_type",type);
			        bundle.putParcelable("fence_info", fenceInfo);
			        bundle.putParcelableArrayList("latlng_array", (ArrayList<? extends Parcelable>) polygonPoints);
			        deleteIntent.putExtras(bundle);
					startActivity(deleteIntent);
					finish();
					break;
				case R.id.bt_cancel_polygonal_fence:
					aMap.clear();
					showView(R.id.rg_fence_type);
					break;
				case R.id.bt_confirm_polygonal_fence:
					Intent polygonLatLngIntent = new Intent("com.yunos.childwatch.fence.NEW_EF_ACTIVITY");
					polygonLatLngIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle polygonBundle = updateFenceInfo();
					polygonLatLngIntent.putExtras(polygonBundle);
					startActivity(polygonLatLngIntent);
					finish();
					break;
				case R.id.bt_back_polygonalfence:
					// Back undoes the last vertex and keeps it for redo; next restores it.
					LatLng tempLatLng = revokePolygonalLastPoint();
					if (tempLatLng != null) {
						removedPoints.add(tempLatLng);
					}
					break;
				case R.id.bt_next_polygonalfence:
					recoveryPolygonalLastPoint();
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
		
		polygonDeleteBt.setOnClickListener(onClickListener_bt);
		
		cancelBtInDeletePanel.setOnClickListener(onClickListener_bt);
		confirmBtInDeletePanel.setOnClickListener(onClickListener_bt);

		View.OnTouchListener onTouchListener_bottom = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Consumes every touch on the settings panel so it does not pass to the map
				// beneath.
				return true;
			}
		};
		rl_ll_settings.setOnTouchListener(onTouchListener_bottom);
	}
	/**
	 * 更新地理围栏信息
	 */
	private Bundle updateFenceInfo() {
		// Circle fences send one centre point with the radius stored as a decimal string in extra,
		// for example 500 becomes "500". mFenceAddress holds whatever the last reverse geocode
		// delivered and is null if none has returned yet; both types take it as description.
		// Polygon fences send list_latlng as it stands.
		Bundle bundle = new Bundle();
		
		if(type.equals(FenceData.FENCE_TYPE_CIRCLE)){
			// putParcelableArrayList needs an ArrayList, so the single centre is wrapped in one.
			ArrayList<LatLng> circleLatLng = new ArrayList<LatLng>();
			circleLatLng.add(circlePoint);
			fenceInfo.setType(type);
			fenceInfo.setDescription(mFenceAddress);
			bundle.putString("fence_address", mFenceAddress);
			fenceInfo.setPoints(Utils.changeLatLngToClone(circleLatLng));
			fenceInfo.setExtra(mCurRadius+"");
			bundle.putInt("fence_radius", mCurRadius);
			bundle.putString("fence_type",type);
			bundle.putParcelable("fence_info", fenceInfo);
			bundle.putParcelableArrayList("latlng_array", circleLatLng);
		}else{
			fenceInfo.setType(type);
			fenceInfo.setDescription(mFenceAddress);
			fenceInfo.setPoints(Utils.changeLatLngToClone(list_latlng));
			bundle.putString("fence_type",type);
			bundle.putParcelable("fence_info", fenceInfo);
			bundle.putParcelableArrayList("latlng_array", list_latlng);
		}
		return bundle;
	}
	private boolean getIsPolygon() {
		RadioButton rButton = (RadioButton) findViewById(R.id.rb_fence_polygon);
		return rButton.isChecked();
	}

	private boolean getIsRtLog() {
		// These getters read the checkbox state through findViewById on each call.
		CheckBox cb = (CheckBox) findViewById(R.id.cb_realtime_log);
		return cb.isChecked();
	}

	private boolean getIsRtLoc() {
		CheckBox cb = (CheckBox) findViewById(R.id.cb_realtime_loc);
		return cb.isChecked();
	}

	private boolean getIsFamilyLayer() {
		CheckBox cb = (CheckBox) findViewById(R.id.cb_family_layer);
		return cb.isChecked();
	}

	private boolean getIsFenceLayer() {
		// The fence layer state is the type-chosen flag, not the checkbox.
		return mIsDrawLayout;
	}

	private void onFenceLayerDisabled() {
		Log.d(TAG, "onFenceLayerDisabled");
		gr_fence_type.setVisibility(View.INVISIBLE);
	}

	private void onFenceLayerEnabled() {
		gr_fence_type.setVisibility(View.VISIBLE);
	}

	private void onFamilyMemDragged(Marker marker) {
		// Titles are matched ignoring case; any other title leaves Status unchanged.
		if (marker.getTitle().equalsIgnoreCase("小明")) {
			mStatus.mChildLoc_lat = marker.getPosition().latitude;
			mStatus.mChildLoc_lng = marker.getPosition().longitude;
		} else if (marker.getTitle().equalsIgnoreCase("麻麻")) {
			mStatus.mMotherLoc_lat = marker.getPosition().latitude;
			mStatus.mMotherLoc_lng = marker.getPosition().longitude;
		}
	}

	private static String convertToTime(long time) {
		// Formats in the default time zone; a new formatter is built per call.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		return df.format(date);
	}

	private void processCircle(LatLng latLng) {
		// Enables the seek bar, takes its progress as the radius, replaces the previous circle and
		// marker, records the centre and starts an address lookup for it.
		mCircleFenceSeekBarView.setViewEnable(true);
		mCurRadius = mCircleFenceSeekBarView.getProgress();
		if(mCurCircle !=null){
			mCurCircle.remove();
		}
        if(circleMarker !=null){
        	circleMarker.remove();
        }
		mCurCircle = addCircle(latLng, mCurRadius);
		circlePoint = latLng;
		// The address is looked up for the new centre.
		getFenceAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
	}

	private void processPolygonal(LatLng latLng) {
		// A new vertex clears the redo stack. With 10 vertices already present a toast refuses the
		// tap, so the 10th tap is accepted and the 11th is not. Each accepted tap redraws the
		// polygon, enables undo and redo, and looks up the address of the first vertex again.
		if (list_latlng != null) {
			// Added polygonal fence point
			removedPoints.clear();

			if (list_latlng.size() == 10) {
				Toast.makeText(FenceEditMapActivity.this, "最多10条边",
						Toast.LENGTH_LONG).show();
				return;
			}
			Marker m = addMarker(latLng.latitude, latLng.longitude,
					R.drawable.dot, "", false);
			polyonalMarkers.add(m);
			list_latlng.add(latLng);
            if(polygon !=null){
            	polygon.remove();
            }
			polygon = addPolygon(list_latlng);
			enableHandleBt(true);
			if (list_latlng != null && list_latlng.size() > 0) {
				getFenceAddress(new LatLonPoint(list_latlng.get(0).latitude,
						list_latlng.get(0).longitude));
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Applies the radius to the circle on the map immediately while the bar moves.
		mCurRadius = progress;
		if(mCurCircle != null ){
			mCurCircle.setRadius(mCurRadius);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	private void initTitile() {
		// The title bar background is about 60% opaque; the back button closes the screen.
		RelativeLayout mainLayout = ((RelativeLayout) findViewById(R.id.title_bar).findViewById(R.id.black_title_main));
		mainLayout.getBackground().setAlpha(153);
		mTitleView = (TextView) findViewById(R.id.title_view);
		mTitleView.setText(R.string.fence_edit_fence_title);
		mBackBtn = (RelativeLayout) findViewById(R.id.back_icon);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void getDevPos() {
	}

	public void getPhonePos() {
	}

	public void showMarks(LatLonPoint point, String address, int pos_type) {
		// Both icon choices are the same resource; the zoom is set to 15 before the camera moves
		// so animateCamera uses it.
		if (point != null) {
			int resId = R.drawable.ic_place_yellow;// 设为默认标志
			if (pos_type == 0) {
				resId = R.drawable.ic_place_yellow;
			}
			mStatus.mMapZoom = 15;
			addMarker(point.getLatitude(), point.getLongitude(), resId,
					address, false);
			animateCamera(point.getLatitude(), point.getLongitude());
		}
	}

	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// A result code of 0 is handled as success; the camera moves to the first address at zoom
		// 15.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				mStatus.mMapZoom = 15;
				animateCamera(address.getLatLonPoint().getLatitude(), address
						.getLatLonPoint().getLongitude());
			}
		}

	}

	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only the city is kept, and only when a formatted address is present.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				mCityName = result.getRegeocodeAddress().getCity();
			}

		}
	}

	private void getLatLngByName(String citiName, String cityCode) {
		// Forward geocodes a city name and code; the reply arrives in onGeocodeSearched, which
		// moves the camera.
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
		}
		GeocodeQuery query = new GeocodeQuery(citiName, cityCode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * 通过经纬度，获取地址
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// Reverse geocodes within 200 m in AMap coordinates; the reply arrives in
		// onRegeocodeSearched, which sets mCityName.
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
		}
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 通过经纬度，在子线程中获取地址
	 */
	public void getFenceAddress(final LatLonPoint latLonPoint) {
		// Uses its own GeocodeSearch and listener, so these replies reach mHandler rather than
		// onRegeocodeSearched; the worker thread only issues the asynchronous request. The
		// formatted address is posted with HANDLER_CODE_ADDRESS.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GeocodeSearch geocoderSearch = new GeocodeSearch(
						FenceEditMapActivity.this);
				final RegeocodeQuery query = new RegeocodeQuery(latLonPoint,
						200, GeocodeSearch.AMAP);
				geocoderSearch
						.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

							@Override
							public void onRegeocodeSearched(
									RegeocodeResult result, int rCode) {
								if (rCode == 0) {
									if (result != null
											&& result.getRegeocodeAddress() != null
											&& result.getRegeocodeAddress()
													.getFormatAddress() != null) {
										String addr = result
												.getRegeocodeAddress()
												.getFormatAddress();
										Message msg = mHandler.obtainMessage();
										msg.what = HANDLER_CODE_ADDRESS;
										msg.obj = addr;
										mHandler.sendMessage(msg);
										Log.i(TAG, "");
									}
								}
							}

							@Override
							public void onGeocodeSearched(
									GeocodeResult geocodeResult, int rCode) {

							}
						});
				geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
			}
		});
		thread.start();
	}

	/**
	 * Created during construction on the main thread, so this Handler runs there and mFenceAddress
	 * is written on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_CODE_ADDRESS:
				mFenceAddress = (String) msg.obj;
				break;
			}
		}
	};

	private void getDeviceList() {

	}

	private Handler mSearchResultHandler = new Handler() {
		// The message object type depends on the code: a PoiItem list, a SuggestionCity list, or
		// nothing for an empty result.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MapSearchUtils.HANDLER_MSG_POI: // POI结果
				showPoiItemList((List<PoiItem>) msg.obj);
				break;
			case MapSearchUtils.HANDLER_MSG_CITY: // 建议城市
				showSuggestCity((List<SuggestionCity>) msg.obj);
				break;
			case MapSearchUtils.HANDLER_MSG_EMPTY: // 无结果
				showSearchEmpty();
				break;
			default:
				break;
			}
		}
	};

	private void showPoiItemList(List<PoiItem> list) {
		// Refills the shared list in place so the existing adapter sees the new items.
		if (mSearchResult == null) {
			mSearchResult = new ArrayList<Object>();
		} else {
			mSearchResult.clear();
		}
		mSearchResult.addAll(list);
		refreshSearchList();
	}

	private void showSuggestCity(List<SuggestionCity> list) {
		if (mSearchResult == null) {
			mSearchResult = new ArrayList<Object>();
		} else {
			mSearchResult.clear();
		}
		mSearchResult.addAll(list);
		refreshSearchList();
	}

	private void refreshSearchList() {
		// The first call builds the adapter on mSearchResult; later calls only notify it. The list
		// is made visible in both cases.
		if (mSearchResultAdapter == null) {
			mSearchResultAdapter = new MapSearchResultListAdapter(this,
					mSearchResult);
			mSearchResultList.setAdapter(mSearchResultAdapter);
			mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long id) {
					Object object = mSearchResult.get(position);
					// A POI gets a marker and camera move, arms the one-shot override for the next
					// map tap, and is saved to history if new.
					if (object instanceof PoiItem) {
						showMarks(((PoiItem) object).getLatLonPoint(),
								((PoiItem) object).getTitle(), 1);

						mIsHasGeoSearch = true;
						mGeoSearchLatlng = new LatLng(((PoiItem) object)
									.getLatLonPoint().getLatitude(),
									((PoiItem) object).getLatLonPoint()
											.getLongitude());
						boolean isHas = mSearOperate
								.isHasPoiItem(((PoiItem) object));
						if (!isHas) {
								mSearOperate.insertResult((PoiItem) object);
						}
						// setText runs afterTextChanged immediately, which can show the list
						// again; the hide at the end of this handler runs after it.
						et_map_search.setText(((PoiItem) object).getTitle());
					}
					// A suggested city is geocoded, and the camera moves when the reply comes.
					if (object instanceof SuggestionCity) {
						getLatLngByName(((SuggestionCity) object).getCityName(),
								((SuggestionCity) object).getCityCode());
						et_map_search.setText(((SuggestionCity) object)
								.getCityName());
					}
					// The placeholder string row matches neither branch, so clicking it only hides
					// the list and the keyboard.
					mSearchResultList.setVisibility(View.GONE);
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							mSearchResultList.getWindowToken(), 0);
				}

			});
		} else {
			mSearchResultAdapter.notifyDataSetChanged();
		}
		if (mSearchResultList.getVisibility() == View.GONE) {
			mSearchResultList.setVisibility(View.VISIBLE);
		}
	}

	private void showSearchEmpty() {
		// Shows a single text row saying nothing was found, drawn by the same adapter.
		if (mSearchResult == null) {
			mSearchResult = new ArrayList<Object>();
		} else {
			mSearchResult.clear();
		}
		String empty = getResources()
				.getString(R.string.ef_search_no_result);
		mSearchResult.add(empty);
		refreshSearchList();
	}
}
