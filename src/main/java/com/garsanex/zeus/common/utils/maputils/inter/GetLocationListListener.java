package com.garsanex.zeus.common.utils.maputils.inter;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

import java.util.List;

/**
 * Receives the results of PoiSearchUtils' searches: input tips or keyword POIs.
 */
public interface GetLocationListListener {
    void getLocationList(List<Tip> list);

    void getKeyWordSearchList(List<PoiItem> list);
}
