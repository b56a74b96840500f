/*
 * Wraps three asynchronous AMap searches: input tips, paged keyword POI search and district
 * lookup. Each result goes to a listener the caller supplies. Keyword search falls back to input
 * tips when no POIs come back but cities are suggested, so one listener may receive either a tip
 * list or a POI list. Every public call returns at once, and results arrive later through the
 * listener callbacks.
 */
package com.garsanex.zeus.common.utils;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garsanex.utils.ToastUtils;
import com.garsanex.zeus.common.utils.maputils.inter.GetCenterPointListener;
import com.garsanex.zeus.common.utils.maputils.inter.GetLocationListListener;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchUtils {
    /**
     * The instance is created on the first call and has no instance fields, so all callers share
     * one stateless helper.
     */
    private static PoiSearchUtils mpoiSearchUtils;

    public static PoiSearchUtils getInstance() {
        if (mpoiSearchUtils == null) {
            mpoiSearchUtils = new PoiSearchUtils();
        }
        return mpoiSearchUtils;
    }

    /**
     * 输入提示搜索
     */
    public void inputHintSearch(Context context, String newText, String cityCode, final GetLocationListListener listener) {
        // The result code is not checked, so the listener receives whatever list the service
        // delivers, whether or not the request succeeded.
        Inputtips inputTips = new Inputtips(context, new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                listener.getLocationList(list);
            }
        });

        try {
            //关键字、所要查询的城市
            inputTips.requestInputtips(newText, cityCode);
        } catch (AMapException e) {
            // A request error is only printed as a stack trace and is not reported to the
            // listener.
            e.printStackTrace();
        }
    }

    /**
     * 关键字搜索
     */
    public void inputKeywordSearch(final Context context, final String keyWord, final String cityCode, int currentPage, final GetLocationListListener listener, double latitude, double longitude) {
        final PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityCode);
        // keyWord表示搜索字符串，
        // 第二个参数表示POI搜索类型，这里为空
        // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        query.setPageSize(10);// 设置每页最多返回多少条poi item
        query.setPageNum(currentPage);//设置查询页码
        final PoiSearch poiSearch = new PoiSearch(context, query);
        // A coordinate of exactly 0 on either axis counts as "no location", and the search then
        // has no bound. For example, latitude 31.2 with longitude 0 searches without the 10 km
        // circle.
        if (latitude != 0 && longitude != 0)
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000));
        //上面参数设置为以给定经纬度为中心点、半径为10km的范围来进行周边搜索

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i == 1000) {//1000为代码成功
                    if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                        // A result whose query differs from the one built here is dropped
                        // silently, with no callback and no toast.
                        if (poiResult.getQuery().equals(query)) {// 是否是同一条
                            List<PoiItem> poiItems = poiResult.getPois();// 取得搜索到的poiitems有分页数据
                            List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 如果搜索关键字明显为city则建议结果为城市结果

                            if (poiItems != null && poiItems.size() > 0) {
                                listener.getKeyWordSearchList(poiItems);
                            } else if (suggestionCities != null && suggestionCities.size() > 0) {
                                inputHintSearch(context, keyWord, cityCode, listener);//输入提示搜索
                                showSuggestCity(suggestionCities);//显示城市推荐

                            } else {
                                // Callers get an empty list here. On the non-1000 branch and the
                                // missing-query branch they get no callback at all, only a toast.
                                listener.getKeyWordSearchList(new ArrayList<PoiItem>());
                                ToastUtils.showToast(context, "没有搜索到相关数据！");
                            }
                        }
                    } else {
                        ToastUtils.showToast(context, "没有搜索到相关数据！");
                    }
                } else {
                    ToastUtils.showToast(context, "错误码：" + i);

                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 显示建议城市,推荐城市信息
     */

    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one text line per suggested city. The text goes only to the error log and is
        // never shown to the user.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode()
                    + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        Log.e("---map--", infomation);
    }

    /**
     * 根据提供的城市名称，获取坐标数据，
     * 关键字，所要查询的城市
     */
    public void getCityLat(Context context, String searchcity, final GetCenterPointListener listener) {
        final DistrictSearch districtSearch = new DistrictSearch(context);
        districtSearch.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                // Only the first district item is used. When the page count is 0 the listener is
                // never called, so a name that is not found gets no answer.
                if (districtResult.getPageCount() > 0) {
                    DistrictItem districtItem = districtResult.getDistrict().get(0);
                    LatLonPoint center = districtItem.getCenter();
                    listener.onGetPointListener(center);
                    Log.e("hahahah", "dis:" + districtItem.toString() + "," + districtItem.getName() +
                            "," + center.toString() + "," + center.describeContents());
                }
            }
        });
        // 构造查询条件
        DistrictSearchQuery query = new DistrictSearchQuery(searchcity,
                "city", 0, false, 1);
        districtSearch.setQuery(query);
        // Returns at once, and the center point arrives later through the listener set above.
        districtSearch.searchDistrictAnsy();

    }
}
