/**
 * Stand-in for AMap's PoiSearch (POI search service): keyword search over the places of
 * /amap/places.json (name or address contains the keyword; within the query's city, by name or
 * code, if one is given; within the bound's radius, nearest first, if one is set), one page of the
 * query's size and number (pages count from 1), code 1000, on the main looper. When no place
 * matches, cities whose name contains the keyword come back as suggestions.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public static class Query {
        private final String query;
        /**
         * The category is stored but never read by searchPOIAsyn, so it does not narrow the
         * results, whereas AMap's query limits them to the given POI types.
         */
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String keyword = query.query == null ? "" : query.query.trim();
        List<PlaceData.Place> found = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            if (place.matches(keyword, query.city)
                    && (bound == null || PlaceData.distance(bound.center, place.point) <= bound.radius)) {
                found.add(place);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<PlaceData.Place>() {
                @Override
                public int compare(PlaceData.Place a, PlaceData.Place b) {
                    return Double.compare(PlaceData.distance(bound.center, a.point),
                            PlaceData.distance(bound.center, b.point));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            PlaceData.Place place = found.get(i);
            page.add(new PoiItem(place.name, place.address, place.province, place.city, place.point));
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (found.isEmpty() && !keyword.isEmpty()) {
            for (PlaceData.Area area : PlaceData.areas()) {
                if ("city".equals(area.level) && area.name.contains(keyword)) {
                    suggestions.add(new SuggestionCity(area.name, area.cityCode, area.adCode));
                }
            }
        }
        final PoiResult result = new PoiResult(query, page, suggestions);
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }
}
