// Stand-in for AMap's PoiSearch (the real one asks AMap's servers): keyword search over the stand-in's place table, answering on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Places whose name or street holds the keyword, in the query's city, one page of them. When the city
     * has none, the other cities that have some come back as suggestions.
     */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code = StandInPlaces.check(context);
                PoiResult result = null;
                if (code == StandInPlaces.CODE_OK) {
                    ArrayList<PoiItem> found = new ArrayList<PoiItem>();
                    List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
                    List<String> cityNames = new ArrayList<String>();
                    String keyword = query.keyword.trim();
                    for (PoiItem place : StandInPlaces.all()) {
                        if (keyword.length() == 0 || !(place.getTitle().contains(keyword) || place.getSnippet().contains(keyword))) {
                            continue;
                        }
                        if (StandInPlaces.inCity(place, query.city)) {
                            found.add(place);
                        } else if (!cityNames.contains(place.getCityName())) {
                            cityNames.add(place.getCityName());
                            cities.add(new SuggestionCity(place.getCityName(), place.getCityCode()));
                        }
                    }
                    int from = Math.min(found.size(), query.pageNum * query.pageSize);
                    int to = Math.min(found.size(), from + query.pageSize);
                    result = new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)),
                            found.isEmpty() ? cities : new ArrayList<SuggestionCity>());
                }
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The category argument is dropped here, while AMap's Query uses it as the POI type to
         * search by, so in this stub a query with a category but no keyword finds nothing.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}
