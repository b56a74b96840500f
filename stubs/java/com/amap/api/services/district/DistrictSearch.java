/**
 * Stand-in for AMap's DistrictSearch (district service): the cities and districts of
 * /amap/places.json whose name contains the keywords (of the query's level, if one is given), one
 * page of the query's size and number (pages count from 1), on the main looper.
 */
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private OnDistrictSearchListener listener;
    private DistrictSearchQuery query;

    public DistrictSearch(Context context) {
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void searchDistrictAnsy() {
        ArrayList<DistrictItem> found = new ArrayList<>();
        for (PlaceData.Area area : PlaceData.areas()) {
            if (area.name.contains(query.keywords)
                    && (query.keywordsLevel == null || query.keywordsLevel.isEmpty() || query.keywordsLevel.equals(area.level))) {
                found.add(new DistrictItem(area.name, area.center));
            }
        }
        int size = Math.max(query.pageSize, 1);
        int from = (Math.max(query.pageNum, 1) - 1) * size;
        ArrayList<DistrictItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        final DistrictResult result = new DistrictResult((found.size() + size - 1) / size, page);
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistrictSearched(result);
                }
            }
        });
    }
}
