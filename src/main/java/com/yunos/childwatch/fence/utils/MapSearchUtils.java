/*
 * Runs an asynchronous POI keyword search with the AMap services SDK and reports the outcome to
 * the caller's Handler as messages. doSearchQuery builds and keeps a query for the first page of
 * up to 10 items. onPoiSearched accepts only results for that same query. It then sends POI items,
 * suggested cities, an empty notice or an error string, told apart by the HANDLER_MSG codes. A new
 * search replaces the kept query, so results of an earlier one are dropped.
 */
package com.yunos.childwatch.fence.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.yunos.childwatch.R;

import java.util.List;

public class MapSearchUtils implements PoiSearch.OnPoiSearchListener {
    /**
     * These codes go in Message.what; obj holds a List of PoiItem for POI, a List of
     * SuggestionCity for CITY, a String for ERROR, and nothing for EMPTY.
     */
    public static final int HANDLER_MSG_POI = 0;
    public static final int HANDLER_MSG_CITY = 1;
    public static final int HANDLER_MSG_ERROR = 2;
    public static final int HANDLER_MSG_EMPTY = 3;
    private static final int MAP_SEARCH_MAX_ITEM_NUM = 10;

    private Context mContext= null;
    private Handler mHandler = null;

    private PoiResult poiResult; // poi返回的结果
    private int mCurrentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索

    /**
     * 构造函数
     */
    public MapSearchUtils(Context context, Handler handler){
        this.mContext = context;
        this.mHandler = handler;
    }
    /**
     * 开始进行poi搜索
     */
    public void doSearchQuery(String keyWord ,String city) {

        // Each search restarts at page 0; no other page is requested here.
        mCurrentPage = 0;
        query = new PoiSearch.Query(keyWord, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(MAP_SEARCH_MAX_ITEM_NUM);// 设置每页最多返回多少条poiitem
        query.setPageNum(mCurrentPage);// 设置查第一页

        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // rCode 0 is treated as success; 27 and 32 get the network and key error strings, and any
        // other code is appended to a general error text, so code 30 gives that text followed by
        // "30".
        if (rCode == 0) {// 搜索poi的结果
            if (result != null && result.getQuery() != null) {
                // A result whose query differs from the kept one sends no message at all.
                if (result.getQuery().equals(query)) { // 是否是同一条查询结果
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // POIs take precedence over city suggestions; EMPTY is sent only when both are
                    // absent or empty.
                    if (poiItems != null && poiItems.size() > 0) {
                        Message searchMsg = new Message();
                        searchMsg.what = HANDLER_MSG_POI;
                        searchMsg.obj = poiItems;
                        mHandler.sendMessage(searchMsg);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        Message cityMsg = new Message();
                        cityMsg.what = HANDLER_MSG_CITY;
                        cityMsg.obj = suggestionCities;
                        mHandler.sendMessage(cityMsg);
                    } else {
                        Message emptyMsg = new Message();
                        emptyMsg.what = HANDLER_MSG_EMPTY;
                        mHandler.sendMessage(emptyMsg);
                    }
                }
            } else {
                // A success code with no result or no query is reported as no result.
                handlerError(R.string.ef_search_no_result);
            }
        } else if (rCode == 27) {
            handlerError(R.string.ef_search_error_network);
        } else if (rCode == 32) {
            handlerError(R.string.ef_search_error_key);
        } else {
            handlerError(mContext.getResources().getString(R.string.ef_search_error_other) + rCode);
        }


    }

    /**
     * 发送错误消息
     * @param errMsg 错误信息
     */
    private void handlerError(String errMsg){
        Message msg = new Message();
        msg.what = HANDLER_MSG_ERROR;
        msg.obj = errMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * 发送错误消息
     * @param resId 错误信息的字符串资源id
     */
    private void handlerError(int resId){
        Message msg = new Message();
        msg.what = HANDLER_MSG_ERROR;
        // The string resource is resolved before sending, so the Handler receives text in both
        // error paths.
        msg.obj = mContext.getResources().getString(resId);
        mHandler.sendMessage(msg);
    }

    /**
     * POI详情查询回调方法，未使用
     */
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }
}
