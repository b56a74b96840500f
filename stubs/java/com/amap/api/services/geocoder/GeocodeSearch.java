/**
 * Stand-in for AMap's GeocodeSearch (geocoding service): reverse geocoding answers the formatted
 * address (province, city, district, address) of the nearest place in /amap/places.json, code
 * 1000, on the main looper.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceData;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, the query's radius and coordinate type are ignored: the nearest listed place is
     * named however far away, always with code 1000.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceData.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (PlaceData.Place place : PlaceData.places()) {
            double d = PlaceData.distance(query.getPoint(), place.point);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(query,
                new RegeocodeAddress(nearest == null ? null : nearest.region() + nearest.address));
        PlaceData.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }
}
