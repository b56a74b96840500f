/*
 * Lets the user type a keyword, searches for matching places through PoiSearchUtils and returns
 * the chosen place to the calling activity. Each text change runs getPoiSearch, which either hides
 * everything for a blank keyword or starts a search. Both of that search's callbacks, suggestion
 * tips and keyword PoiItems, feed getSearchList, which fills mResultAdapter. Tapping a row
 * finishes with RESULT_OK and the place data. The header back button and the back key also return
 * RESULT_OK, but with only a keyDown flag, so the caller can tell the two exits apart.
 */
package com.garsanex.zeus.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.network.model.ResultCity
import com.garsanex.zeus.common.utils.PoiSearchUtils
import com.garsanex.zeus.common.utils.maputils.inter.GetLocationListListener
import com.garsanex.zeus.view.adapter.SearchResultListAdapter
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.android.synthetic.main.activity_poi_keyword_search.*

/**
 * 搜索/选择地址
 */
class PoiKeywordSearchActivity : BaseActivity() {
    //poi
    private var poiSearchUtils: PoiSearchUtils? = null

    // Handed to getSearchList for tip and keyword results; when one is null, getSearchList builds
    // a fresh list instead of clearing it.
    private var hintList: ArrayList<ResultCity>? = null   //建议搜索
    private var keywordList: ArrayList<ResultCity>? = null  //关键字搜索结果

    private var mResultAdapter: SearchResultListAdapter? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_poi_keyword_search
    }

    override fun initView() {
        setStatusBarBgFull()
        //title
        findViewById<TextView>(R.id.tv_head_title).text = "关键词搜索"

        //----返回键-----
        findViewById<SimpleDraweeView>(R.id.sdv_head_back).setOnClickListener(this)

        poiSearchUtils = PoiSearchUtils.getInstance()

        mResultAdapter = SearchResultListAdapter(this, null)
        lv_location.adapter = mResultAdapter

        //----poi输入框监听-----
        et_search.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trimming every char up to ' ' drops spaces and control characters, so input of
                // only blanks counts as empty; coordinates go in as 0.0 and the clear icon is
                // always requested.
                val keyword = s.toString().trim { it <= ' ' }
                getPoiSearch(keyword, 0.0, 0.0, true)
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        iv_search_clear.setOnClickListener(this)

        lv_location.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The row's city name is sent both as the location and as cityName, along with its
                // lat and lng.
                back(mResultAdapter!!.getItem(position).getCityName(), mResultAdapter!!.getItem(position).getLat(), mResultAdapter!!.getItem(position).getLng(), mResultAdapter!!.getItem(position).cityName)
            }

        }

    }

    // Returns the chosen place under Constant.KEY_SELECT_LOCATION plus the plain keys lat, lng and
    // cityName, then closes; the caller must read those same keys.
    private fun back(location: String, lat: Double, lng: Double, cityName: String) {
        val data = Intent()
        data.putExtra(Constant.KEY_SELECT_LOCATION, location)
        data.putExtra("lat", lat)
        data.putExtra("lng", lng)
        data.putExtra("cityName", cityName)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun initData() {

    }


    private fun getPoiSearch(keyword: String, latitude: Double, longtitude: Double, isShowClear: Boolean) {
        // A blank keyword starts no search and hides the list without clearing the adapter, so old
        // rows come back when the list is shown again.
        if (TextUtils.isEmpty(keyword)) {
            iv_search_clear.visibility = View.GONE
            empty_view_poi.visibility = View.GONE
            lv_location.visibility = View.GONE
        } else {
            if (isShowClear) {
                iv_search_clear.visibility = View.VISIBLE
            } else {
                iv_search_clear.visibility = View.GONE
            }


            lv_location.visibility = View.VISIBLE
            poiSearchUtils!!.inputKeywordSearch(this, keyword, "", 0, object : GetLocationListListener {

                override fun getLocationList(mLocationList: List<Tip>?) {
                    getSearchList(hintList, null, mLocationList)
                }

                override fun getKeyWordSearchList(list: List<PoiItem>?) {
                    getSearchList(keywordList, list, null)
                }

            }, latitude, longtitude)

        }


    }

    // A null poiItems means tips are being delivered; otherwise poiItems is used and tips is
    // ignored. The given list is cleared and refilled, or created when it is null.
    private fun getSearchList(cityList: ArrayList<ResultCity>?, poiItems: List<PoiItem>?, tips: List<Tip>?) {
        var mCityList = cityList
        if (mCityList == null) {
            mCityList = ArrayList()
        } else {
            mCityList.clear()
        }
        if (poiItems == null) {
            for (tip in tips!!) {
                // A tip without a point (a category or a bus line) is no place to pick.
                if (tip.point == null) continue
                // The subtitle joins district and address with no separator, so district A and
                // address B give AB.
                mCityList.add(ResultCity(tip.name, tip.district + tip.address, "", tip.point
                        .latitude, tip.point.longitude))
            }
        } else {
            // Province P equal to city P with snippet S gives PS; province P, city C and snippet S
            // give PCS.
            for (item in poiItems) {
                // 省市相同时只显示一次，否则显示省市；后跟snippet
                mCityList.add(ResultCity(item.title,
                        (if (item.provinceName == item.cityName) item.provinceName else item.provinceName + item.cityName)
                                + item.snippet, "", item.latLonPoint.latitude, item.latLonPoint.longitude))

            }
        }

        // An empty result still goes to the adapter so stale rows disappear, and the empty view
        // shows in their place.
        if (mCityList.size == 0) {
            empty_view_poi.visibility = View.VISIBLE
            mResultAdapter!!.changeData(mCityList)
        } else {
            empty_view_poi.visibility = View.GONE
            mResultAdapter!!.changeData(mCityList)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back//返回
            -> {
                val data = Intent()
                data.putExtra("keyDown", true)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            R.id.iv_search_clear//清空搜索词
            -> {
                // Setting empty text fires the watcher, whose blank path also hides the list and
                // the empty view.
                et_search!!.setText("")
                iv_search_clear.visibility = View.GONE
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Answers like the header back button: RESULT_OK with keyDown true and no location extras.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val data = Intent()
            data.putExtra("keyDown", true)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
