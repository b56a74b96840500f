/** Stand-in for AMap's DistrictResult (district service). */
package com.amap.api.services.district;

import java.util.ArrayList;

/**
 * One page of districts and the total page count.
 */
public class DistrictResult {
    private final int pageCount;
    private final ArrayList<DistrictItem> district;

    DistrictResult(int pageCount, ArrayList<DistrictItem> district) {
        this.pageCount = pageCount;
        this.district = district;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }
}
