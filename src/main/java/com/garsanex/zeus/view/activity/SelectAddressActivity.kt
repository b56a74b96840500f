/*
 * Lets the user pick a delivery address on a map, shown as text in tv_address_location and sent
 * back through RxBus on confirm. The text comes from one of two places: a result returned from
 * PoiKeywordSearchActivity, or a reverse-geocoding lookup of the map's centre point after each
 * camera move. onCreate binds the map and checks the fine-location permission. initMap, run once
 * permission is held, makes this activity the map's location source and camera listener. After
 * that, activate starts a high-accuracy location client, the first good fix recentres the camera
 * and stops the client, and every finished camera move leads through getAddress to
 * onRegeocodeSearched.
 */
package com.garsanex.zeus.view.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.garsanex.utils.LogUtils
import com.garsanex.utils.ToastUtils
import com.garsanex.zeus.App
import com.garsanex.zeus.R
import com.garsanex.zeus.base.BaseActivity
import com.garsanex.zeus.base.MessageEvent
import com.garsanex.zeus.common.constant.Constant
import com.garsanex.zeus.common.utils.RxBus

import kotlinx.android.synthetic.main.activity_select_address.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * 地址位置选择
 */
class SelectAddressActivity : BaseActivity(), LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Forward geocoding results are not used; only the reverse lookups started by getAddress
     * matter here.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {

    }

    /**
     * Created in activate and destroyed and nulled in deactivate, so a non-null value means a
     * location client is running.
     */
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    private var aMap: AMap? = null
    /**
     * Set by activate; onLocationChanged forwards fixes only while it is non-null, and deactivate
     * clears it.
     */
    var mListener: LocationSource.OnLocationChangedListener? = null
    private var mLocationCity: String? = null//选择地址
    private var mCityName: String? = null//搜索城市
    /**
     * mlat and mLng hold the search screen's result and fall back to -1.0 when the "lat" or "lng"
     * extra is missing.
     */
    private var mlat: Double = 0.toDouble()
    private var mLng: Double = 0.toDouble()
    /**
     * Reused for each lookup: onCameraChangeFinish overwrites its coordinates in place, and
     * onRegeocodeSearched replaces it with the point of the answered query.
     */
    private var latLonPoint: LatLonPoint = LatLonPoint(0.0, 0.0)


    override fun getLayoutId(): Int = R.layout.activity_select_address

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs this call before its map is read on the next lines.
        map_view.onCreate(savedInstanceState)//不要删除
        if (aMap == null) {
            aMap = map_view.map
        }
        // initMap runs here only if the permission is already granted; otherwise
        // onPermissionsGranted runs it once the user allows it.
        checkLocationPermission()
        ll_address.setOnClickListener {
            startActivityForResult(PoiKeywordSearchActivity::class.java, Constant.REQUEST_CODE_SELECT_LOCATIONSTART)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A result with the "keyDown" extra set to true is ignored entirely, and so is any
            // cancelled result or one without data.
            val keyDown = data.getBooleanExtra("keyDown", false)
            if (!keyDown) {
                mLocationCity = data.getStringExtra(Constant.KEY_SELECT_LOCATION)
                mlat = data.getDoubleExtra("lat", -1.0)
                mLng = data.getDoubleExtra("lng", -1.0)
                mCityName = data.getStringExtra("cityName")
                tv_address_location.text = mLocationCity
                // Once initMap has registered the camera listener, this animation ends in
                // onCameraChangeFinish, and the reverse lookup of the new centre can replace the
                // text set just above.
                aMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(mlat, mLng), 15f))
            }
        }
    }

    /**
     * 初始化高德地图
     */
    private fun initMap() {
        aMap!!.setLocationSource(this)// 设置定位资源。如果不设置此定位资源则定位按钮不可点击。
        aMap!!.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false。
        aMap!!.myLocationType = 1//设置定位模式
        val mUiSettings = aMap!!.uiSettings
        mUiSettings.logoPosition = 0//高德地图logo位置
        mUiSettings.isZoomControlsEnabled = false//缩放按钮
        mUiSettings.isMyLocationButtonEnabled = false//定位按钮
        mUiSettings.isScaleControlsEnabled = false//比例尺
        mUiSettings.isTiltGesturesEnabled = false//关闭3D手势
        setupLocationStyle()//设置定位蓝点图标
        // From here on, every finished pan or zoom triggers a reverse-geocoding request for the
        // new centre.
        aMap!!.setOnCameraChangeListener(this)
    }

    private fun setupLocationStyle() {
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker))// 设置小蓝点的图标
        myLocationStyle.myLocationType(5)//设置定位蓝点模式
        aMap!!.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        aMap!!.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "选择收货地址"
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener { onBackPressed() }
        // Both buttons are handled by this activity's onClick.
        btn_address_sure.setOnClickListener(this)
        sdv_map_location.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_address_sure -> {
                // The text is trimmed before checking, so an address of only spaces also counts as
                // empty and is not posted.
                val location = tv_address_location.text.toString().trim()
                if (TextUtils.isEmpty(location)) {
                    ToastUtils.showToast(App.context, "地址不能为空")
                } else {
                    // The trimmed address is posted under MINE_SELECT_LOCATION before the screen
                    // closes.
                    RxBus.getInstance().post(MessageEvent(Constant.MINE_SELECT_LOCATION, location))
                    onBackPressed()
                }
            }
            R.id.sdv_map_location -> {
                // Running initMap again re-enables the location layer, so the user can get a fresh
                // fix after deactivate has stopped the earlier client.
                initMap()
            }
            else -> {
            }
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    /**
     * 屏幕中心marker 移动监听回调
     *
     * @param cameraPosition 最新的camera位置
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // The non-null assertion throws if the map ever reports a finished move without a
        // position.
        val mStartPosition = cameraPosition!!.target //获取屏幕中心的经纬度坐标
        latLonPoint.latitude = mStartPosition.latitude
        latLonPoint.longitude = mStartPosition.longitude
        LogUtils.d("cameraPosition:" + mStartPosition.latitude + "+++" + mStartPosition.longitude)
        getAddress(latLonPoint)

    }

    /**
     * Each call builds a new GeocodeSearch with a 200 m radius in AMAP coordinates. The answer
     * comes asynchronously in onRegeocodeSearched, so quick pans can leave several requests
     * running, and whichever answers last sets the text.
     */
    fun getAddress(latLonPoint: LatLonPoint) {
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(this)
        geocoderSearch.getFromLocationAsyn(query)// 设置异步逆地理编码请求
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // Only code 1000 is treated as success. Other codes, or a result missing its address or
        // formatAddress, leave the current text as it is.
        if (rCode == 1000) {
            if (result != null && result.regeocodeAddress != null && result.regeocodeAddress.formatAddress != null) {
                val addressName = result.regeocodeAddress.formatAddress // 逆地理编码的结果
                latLonPoint = result.regeocodeQuery.point//地址的经纬度
                tv_address_location.text = addressName
            }
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // errorCode 0 is a good fix; calling deactivate after it means one fix per activation.
            // Failures are only logged, and the client keeps running.
            if (amapLocation.errorCode == 0) {
                mListener!!.onLocationChanged(amapLocation)// 显示系统小蓝点
                aMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(amapLocation.latitude, amapLocation.longitude), 15f))
                deactivate()
            } else {
                val errText = "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                LogUtils.e("AmapErr:" + errText)
            }
        }
    }

    /**
     * 定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
        // The guard stops a second client from being started if activate is called while one is
        // still running.
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(this)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient!!.setLocationListener(this)
            //设置为高精度定位模式
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位参数
            mlocationClient!!.setLocationOption(mLocationOption)
            //开始定位
            mlocationClient!!.startLocation()
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        // Nulling the client makes the next activate build a new one.
        mlocationClient = null
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
        // Releases a client that is still running, for example when no good fix arrived before the
        // screen closed.
        if (null != mlocationClient) {
            mlocationClient!!.onDestroy()
        }
    }

    /**
     * 检查位置权限
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkLocationPermission() {
        // Only fine location is requested; initMap does not run until it is granted.
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            initMap()
        } else {
            //没有权限
            EasyPermissions.requestPermissions(this, getString(R.string.need_request_location), Constant.REQUEST_PERMISSION1, *perms)
        }
    }

    /**
     * 请求权限成功
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // REQUEST_PERMISSION1 marks this screen's location request, so grants for other request
        // codes do not start the map setup.
        if (requestCode == Constant.REQUEST_PERMISSION1) {
            initMap()
        }
    }

    /**
     * 请求权限失败
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if (requestCode == Constant.REQUEST_PERMISSION1) {
            val str = getString(R.string.need_request_location)
            // A denial shows a dialog that reuses the rationale text from the original request.
            deniedDialog(perms, str)
        }
    }
}
