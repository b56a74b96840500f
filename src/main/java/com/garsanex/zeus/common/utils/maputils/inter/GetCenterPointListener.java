package com.garsanex.zeus.common.utils.maputils.inter;

import com.amap.api.services.core.LatLonPoint;

/**
 * Receives the centre of the city that PoiSearchUtils.getCityLat looked up.
 */
public interface GetCenterPointListener {
    void onGetPointListener(LatLonPoint point);
}
