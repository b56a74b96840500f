/** Stand-in for AMap's DistrictSearchQuery (district service). */
package com.amap.api.services.district;

public class DistrictSearchQuery {
    final String keywords;
    final String keywordsLevel;
    final int pageNum;
    /**
     * Ignored by this search stub; AMap returns sub-districts.
     */
    final boolean showChild;
    final int pageSize;

    public DistrictSearchQuery(String keywords, String keywordsLevel, int pageNum, boolean showChild, int pageSize) {
        this.keywords = keywords;
        this.keywordsLevel = keywordsLevel;
        this.pageNum = pageNum;
        this.showChild = showChild;
        this.pageSize = pageSize;
    }
}
