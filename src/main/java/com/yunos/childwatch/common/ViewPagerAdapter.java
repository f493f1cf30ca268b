/*
 * Builds the pages of a ViewPager, one per child in a shared static list. Each prebuilt page view
 * is filled with that child's background photo, weather and place text, plus call and monitor
 * buttons that open a FastCallMonitorDialog. When a child has no stored weather, the page shows
 * N/A and the child's last device position is requested. That position is reverse-geocoded to an
 * address and city, and the city's weather is fetched and stored as JSON on the child model.
 * notifyDataSetChanged then runs on the UI thread and rebuilds every page, so the stored data is
 * parsed and shown.
 */
package com.yunos.childwatch.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syderia.sdk.bean.DevicePosition;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.yunos.childwatch.MyImageLoader;
import com.yunos.childwatch.R;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.utils.LogUtils;
import com.yunos.childwatch.utils.Utils;
import com.yunos.childwatch.weather.WeatherInfo;
import com.yunos.childwatch.weather.WeatherManager;
import com.yunos.childwatch.welcome.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Page views supplied by the caller, indexed by the same position as babylist; getCount uses
     * babylist's size, so this list needs at least that many views.
     */
    private List<View> list = new ArrayList<View>();// 页卡视图集合
    public LinearLayout mFastCallButton;
    public LinearLayout mFastMonitorButton;
    private Context mContext;
    private Activity mActivity;
    /**
     * Static, so one child list is shared by every adapter instance, and setChildInfo swaps it for
     * all of them.
     */
    private static List<BabyInfoModel> babylist;
    private FastCallMonitorDialog mCallMonitorBaby;
    public LinearLayout mFastButtonBackground;
    public LinearLayout mLocalWeatherBackground;
    public RelativeLayout mBabyPicture;
    /**
     * Static; holds the background path of whichever page was built last.
     */
    private static String photoPid;
    /**
     * Reassigned by each instantiateItem call and by each button click, so it refers to whichever
     * child was touched last.
     */
    BabyInfoModel model;
    public TextView mParentInfo;
    public TextView mLocalInfo;
    public ImageView mLocal_boy_girl;
    public ImageView mWeather_img;
    public TextView mTemp_value;
    public TextView mMeteorology;
    private LinearLayout mllRefresh;
    /**
     * Parse scratch values kept between pages; instantiateItem clears the code and temperature
     * before each parse, but not this one.
     */
    String meteorology;
    String tempvalue;
    String weatherInfoInteger;

    public ViewPagerAdapter(Activity mActivity, Context mContext,
                            ArrayList<View> list, List<BabyInfoModel> child) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.list = list;
        babylist = child;
    }

    /**
     * Replaces the shared list for every instance; the pager's adapter must still be notified for
     * a changed count to be accepted.
     */
    public static void setChildInfo(List<BabyInfoModel> child) {
        babylist = child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pViewPager = ((ViewPager) container);
        // Removes by position rather than by the passed object, which is the same view because
        // instantiateItem returns list.get(position).
        pViewPager.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Log.w("wenxy", "isViewFromObject = " + view);
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public int getCount() {
        return babylist.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so the pager restores no adapter state.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        Log.w("wenxy", "instantiateItem container= " + container);
        Log.w("wenxy", "instantiateItem position= " + position);
        ViewPager pViewPager = ((ViewPager) container);
        // The page view is added before its widgets are looked up. Each lookup below overwrites
        // the public widget fields, so after several pages are built they point at the last page
        // instantiated.
        pViewPager.addView(list.get(position));
        mLocalWeatherBackground = (LinearLayout) list.get(position).findViewById(
                R.id.local_weather);
        mFastButtonBackground = (LinearLayout) list.get(position).findViewById(
                R.id.fast_buttons);
        mBabyPicture = (RelativeLayout) list.get(position).findViewById(R.id.baby_preview);
        mWeather_img = (ImageView) list.get(position).findViewById(R.id.weather_img);
        mTemp_value = (TextView) list.get(position).findViewById(R.id.temp_txt);
        mMeteorology = (TextView) list.get(position).findViewById(R.id.wear_txt);
        mParentInfo = (TextView) list.get(position).findViewById(R.id.parent_txt);
        mLocal_boy_girl = (ImageView) list.get(position).findViewById(R.id.local_img);
        mLocalInfo = (TextView) list.get(position).findViewById(R.id.local_txt);
        mllRefresh = (LinearLayout)list.get(position).findViewById(R.id.ll_refresh);
        model = babylist.get(position);
        Log.i("test", "viewpage pozision: " + position);
        Log.i("test", "viewpage : " + model);
        if (null != model) {
            if (!TextUtils.isEmpty(model.getBabybgPath())) {
                photoPid = model.getBabybgPath();
                if (null != photoPid) {
                    MyImageLoader.loadImage(mContext, photoPid, mBabyPicture);
                }
            }
            mFastCallButton = (LinearLayout) list.get(position).findViewById(
                    R.id.fast_call_layout);
            mFastCallButton.setClickable(true);
            mFastCallButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the pager's currently selected child (MainActivity.babyIndex) rather
                    // than this page's position when the dialog is built.
                    model = babylist.get(MainActivity.babyIndex);
                    // Each click creates a new dialog and replaces the reference to any earlier
                    // one.
                    mCallMonitorBaby = new FastCallMonitorDialog(
                            mActivity, FastCallMonitorDialog.MODE_CALL, model.getName());
                }
            });

            mFastMonitorButton = (LinearLayout) list.get(position).findViewById(
                    R.id.fast_monitor_layout);
            mFastMonitorButton.setClickable(true);
            mFastMonitorButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    model = babylist.get(MainActivity.babyIndex);
                    mCallMonitorBaby = new FastCallMonitorDialog(
                            mActivity, FastCallMonitorDialog.MODE_MONITOR, model.getName());
                }
            });

            if (!TextUtils.isEmpty(model.getWeather_info())) {
                // Cleared first, so weather that lacks a field shows nothing rather than the
                // previous page's value.
                weatherInfoInteger = null;
                tempvalue = null;
                try {
                    // Expected shape: an object whose "byDay" is a string holding a JSON array,
                    // with the first element's "view" as the weather code and top-level "curTemp"
                    // as the temperature. A JSONException stops parsing at that step, leaving the
                    // later values null.
                    JSONObject objdata = new JSONObject(model.getWeather_info());
                    meteorology = objdata.getString("byDay");
                    JSONArray arr = new JSONArray(meteorology);
                    JSONObject obj = arr.getJSONObject(0);
                    weatherInfoInteger = obj.getString("view");
                    tempvalue = objdata.getString("curTemp");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                LogUtils.d("elink_baogang_viewpager", "天气：" + weatherInfoInteger);
                // A null code falls through to the N/A text and icon.
                setWeatherInfo(weatherInfoInteger);
                // For example, a curTemp of "23" shows "23°", and a missing temperature shows
                // empty text.
                mTemp_value.setText(tempvalue != null ? tempvalue + "°" : "");
            } else {
                mMeteorology.setText(R.string.na);
                mWeather_img.setImageResource(R.drawable.ic_weather_na);
                // Starts the asynchronous chain that later fills weather_info and place text, then
                // rebuilds this page.
                getLastPosition(model);
            }
            if (!TextUtils.isEmpty(model.getLoacalInfo())) {
                mLocalInfo.setText(model.getLoacalInfo());
            }

        }

        Log.w("wenxy", "mBabyPicture = " + mBabyPicture);

        return list.get(position);
    }

    // The page is built again (getItemPosition) so the weather and place reach it.
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Asks WeatherManager for the city's weather. On success the result is serialized with Gson
     * into the model for instantiateItem to parse, and the refresh is posted to the UI thread,
     * since pager changes must happen there. Failure is ignored, leaving the page at N/A.
     */
    private void getWeather(String cityid, final BabyInfoModel babyInfoModel){
        WeatherManager.getInstance().getWeatherInfo(cityid, new WeatherManager.WeatherCallback() {
            @Override
            public void onSuccess(WeatherInfo weatherInfo) {
                babyInfoModel.setWeather_info(new Gson().toJson(weatherInfo));
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

    // Maps a weather code to its text and icon; unknown codes show N/A
    private void setWeatherInfo(String info){

        // Exact string match on the code: "201" gives light rain, "305" moderate snow, and "999",
        // null or any unlisted code give N/A.
        if("000".equals(info)){
            mMeteorology.setText(R.string.sunny);
            mWeather_img.setImageResource(R.drawable.ic_weather_sunny);
        }
        else if("100".equals(info)){
            mMeteorology.setText(R.string.cloudy);
            mWeather_img.setImageResource(R.drawable.ic_weather_cloudy);
        }
        else if("101".equals(info)){
            mMeteorology.setText(R.string.overcast);
            mWeather_img.setImageResource(R.drawable.ic_weather_overcast);
        }
        else if("200".equals(info) ||
                "201".equals(info) ||
                "202".equals(info)){
            mMeteorology.setText(R.string.lightrain);
            mWeather_img.setImageResource(R.drawable.ic_weather_lightrain);
        }
        else if("203".equals(info) ||
                "204".equals(info)){
            mMeteorology.setText(R.string.moderaterain);
            mWeather_img.setImageResource(R.drawable.ic_weather_moderaterain);
        }
        else if("205".equals(info) ||
                "206".equals(info)){
            mMeteorology.setText(R.string.heavyrain);
            mWeather_img.setImageResource(R.drawable.ic_weather_rain);
        }
        else if("207".equals(info) ||
                "208".equals(info)||
                "209".equals(info)||
                "210".equals(info) ||
                "211".equals(info)){
            mMeteorology.setText(R.string.rainstorm);
            mWeather_img.setImageResource(R.drawable.ic_weather_rainstorm);
        }
        else if("212".equals(info) ||
                "213".equals(info)){
            mMeteorology.setText(R.string.thunderstorm);
            mWeather_img.setImageResource(R.drawable.ic_weather_thunderstorm);
        }
        else if("214".equals(info) ||
                "301".equals(info)){
            mMeteorology.setText(R.string.sleet);
            mWeather_img.setImageResource(R.drawable.ic_weather_sleet);
        }
        else if("303".equals(info) ||
                "304".equals(info)){
            mMeteorology.setText(R.string.lightsnow);
            mWeather_img.setImageResource(R.drawable.ic_weather_lightsnow);
        }
        else if("305".equals(info) ||
                "306".equals(info)){
            mMeteorology.setText(R.string.moderatesnow);
            mWeather_img.setImageResource(R.drawable.ic_weather_moderatesnow);
        }
        else if("307".equals(info) ||
                "308".equals(info)||
                "309".equals(info)){
            mMeteorology.setText(R.string.blizzard);
            mWeather_img.setImageResource(R.drawable.ic_weather_blizzard);
        }
        else if("400".equals(info)){
            mMeteorology.setText(R.string.fog);
            mWeather_img.setImageResource(R.drawable.ic_weather_fog);
        }
        else if("500".equals(info) ||
                "501".equals(info)){
            mMeteorology.setText(R.string.dust);
            mWeather_img.setImageResource(R.drawable.ic_weather_dust);
        }
        else if("502".equals(info) ||
                "503".equals(info) ||
                "504".equals(info)){
            mMeteorology.setText(R.string.sandstorm);
            // Sandstorm reuses the dust icon with its own text.
            mWeather_img.setImageResource(R.drawable.ic_weather_dust);
        }
        else if("999".equals(info)){
            mMeteorology.setText(R.string.na);
            mWeather_img.setImageResource(R.drawable.ic_weather_na);
        }
        else {
            mMeteorology.setText(R.string.na);
            mWeather_img.setImageResource(R.drawable.ic_weather_na);
        }
    }

    private void getLastPosition(final BabyInfoModel babyInfoModel){
        // Fetches the device's last reported position by baby id; a failure is ignored, so the
        // page stays at N/A.
        DeviceManager.getInstance().getDeviceLastPositon(babyInfoModel.getBaby_id(), new HttpCallback<DevicePosition>() {
            @Override
            public void onSuccess(DevicePosition devicePosition) {
                // The place is named by the map's reverse geocoding, and its city's weather fetched.
                GeocodeSearch search = new GeocodeSearch(mContext);
                search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        // rCode is not checked; a null result leaves the model untouched,
                        // otherwise the formatted address becomes the place text and the city name
                        // is passed to getWeather.
                        if (result != null) {
                            babyInfoModel.setLocalInfo(result.getRegeocodeAddress().getFormatAddress());
                            getWeather(result.getRegeocodeAddress().getCity(), babyInfoModel);
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    }
                });
                // The query uses a radius of 200 and AMap coordinates; the listener set above
                // receives the result asynchronously.
                search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(devicePosition.getLat(),
                        devicePosition.getLng()), 200, GeocodeSearch.AMAP));
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
    }

    /**
     * Loads a drawable resource, converts it with Utils.drawableToBitmap, then scales and crops it
     * to w by h through ThumbnailUtils.extractThumbnail with the given options flag.
     */
    private Bitmap getPropThumnail(int id, int w, int h, int ops) {

        Drawable d = mContext.getResources().getDrawable(id);
        Bitmap b = Utils.drawableToBitmap(d);

        // 由原bitmap生成缩略图
        Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h, ops);
        return thumBitmap;
    }
}
