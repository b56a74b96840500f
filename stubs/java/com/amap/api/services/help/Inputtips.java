/**
 * Stand-in for AMap's Inputtips (input tips service): tips are the places of /amap/places.json
 * whose name, address or region (province, city, district) contains the keyword (within the city,
 * if one is given), code 1000, on the main looper.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        final List<Tip> tips = new ArrayList<>();
        for (PlaceData.Place place : PlaceData.places()) {
            if (place.matches(keyword.trim(), city) || place.region().contains(keyword.trim()) && place.matches("", city)) {
                tips.add(new Tip(place.name, place.region(), place.address, place.point));
            }
        }
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, 1000);
            }
        });
    }
}
