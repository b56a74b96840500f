/**
 * Stand-in for AMap's AMapLocationClient (location service; there is no device here): startLocation
 * answers one fix, errorCode 0, at the position of the setting {@code amap.location} ("lat,lng",
 * default 39.9087,116.3975), posted on the main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            String[] position = System.getProperty("amap.location", "39.9087,116.3975").split(",");
            AMapLocation location = new AMapLocation("lbs");
            location.setLatitude(Double.parseDouble(position[0].trim()));
            location.setLongitude(Double.parseDouble(position[1].trim()));
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(answer);
        handler.post(answer);
    }

    public void stopLocation() {
        handler.removeCallbacks(answer);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
