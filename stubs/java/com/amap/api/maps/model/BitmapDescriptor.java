/** Stand-in for AMap's BitmapDescriptor (map renderer): the image resource a marker would use. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
