/*
 * Gives weather for a city, from a local store when the stored copy is recent and otherwise by an
 * HTTP GET. The store key is the MD5 of the city name, so reads and writes for the same name meet.
 * A network reply is passed on and its raw JSON stored only when its code is "0"; a stored copy
 * counts as recent while its update time is within five hours of now. Cache hits call back at once
 * on the caller's thread, while network results arrive on an OkHttp worker thread.
 */
package com.yunos.childwatch.weather;

import cn.syderia.sdk.L;
import cn.syderia.sdk.util.StoreUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yunos.childwatch.utils.Encryptor;
import com.yunos.childwatch.utils.TimeUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <ul>
 * <li>文件说明: 天气管理类</li>
 * <li>具体功能: WeatherManager</li>
 * </ul>
 */
public class WeatherManager {
    protected static final String TAG = WeatherManager.class.getSimpleName();

    private static WeatherManager sInstance = null;
    /**
     * 1000 * 60 * 60 * 5 = 18,000,000 ms.
     */
    private static int WEATHER_DATA_TIMEOUT = 1000 * 60 * 60 * 5; //5个小时
    private  OkHttpClient client;

    /**
     * getWeatherFromNet appends the city name directly after "address=".
     */
    String BASE_URL = cn.syderia.sdk.http.HttpUrlConfig.BASE_URL + "/weather/v1/all_today_weather.json?address=";
    public interface WeatherCallback {
        void onFail(String Msg);
        void onSuccess(WeatherInfo weather);
    }

    private WeatherManager(){
    }

    /**
     * Synchronized so that concurrent first calls create one instance and one shared client.
     */
    public static synchronized WeatherManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherManager();
            sInstance.client = new OkHttpClient();
        }
        return sInstance;
    }

    /**
     * Three cases: nothing stored or unreadable goes to the network, stored but stale goes to the
     * network, and fresh calls onSuccess synchronously.
     */
    public void getWeatherInfo(String cityName, WeatherCallback cb){
        WeatherInfo info = getWeatherFromCache(cityName);
        if (info == null) {
            getWeatherFromNet(cityName,cb);
        } else{
            if (isOutofData(info)) {
                getWeatherFromNet(cityName,cb);
            } else {
                cb.onSuccess(info);
            }
        }
    }

    private void getWeatherFromNet(String cityName,WeatherCallback cb) {
        sendGetWeatherReq(cityName,BASE_URL+cityName,cb);
    }


    private WeatherInfo getWeatherFromCache(String name) {
        L.d("getWeatherFromCache start name="+name);
        WeatherInfo weatherinfo = null;
        String info = StoreUtil.getString(Encryptor.stringMD5(name));
        // Null or empty means nothing is stored for this name.
        if (info == null || "".equals(info)) {
            return null;
        } else {
            try {
                // A parse failure is logged and leaves null, which sends the caller to the
                // network.
                weatherinfo = new Gson().fromJson(info, new TypeToken<WeatherInfo>() {
                }.getType());
            } catch (Exception e) {
                L.e("getWeatherFromCache error:" + e.getMessage());
                e.printStackTrace();
            }
        }
        return weatherinfo;
    }

    private void cacheWeather(String name, String info) {
        L.d("cacheWeather----"+name);
        String key = Encryptor.stringMD5(name);
        StoreUtil.put(key, info);
    }


    private boolean isOutofData(WeatherInfo weather) {
        String updatTimer=weather.getUpdatetime();
        long milTimer= TimeUtils.millsTime(updatTimer);
        long currentTimeMillis=System.currentTimeMillis();
        // Abs makes an update time in the future count too; an update 6 hours old gives 21,600,000
        // > 18,000,000, so it is stale, while 4 hours old is fresh.
        return Math.abs(currentTimeMillis - milTimer) > WEATHER_DATA_TIMEOUT;
    }

    private void sendGetWeatherReq(final String cityname,String url,final WeatherCallback cb){
        L.d("sendGetWeatherReq start -----url="+url);
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once; both callbacks run on an OkHttp background thread, so cb must
        // switch threads itself before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseStr = response.body().string();
                    L.d("responseStr---"+responseStr);

                    WeatherInfo weatherinfo=new Gson().fromJson(responseStr,new TypeToken<WeatherInfo>(){}.getType());
                    // Only code "0" is a success; the full response string is stored, so
                    // getWeatherFromCache parses the same shape back.
                    if(weatherinfo.getCode().equals("0")){
                        cb.onSuccess(weatherinfo);
                        WeatherManager.this.cacheWeather(cityname,responseStr);
                    }else{
                        cb.onFail(weatherinfo.getMsg());
                    }
                } else {
                    // For a non-2xx status, the HTTP reason phrase is passed as the failure
                    // message.
                    cb.onFail(response.message());
                    response.close();
                }
            }
        });
    }
}
