/*
 * Lets the user pick a service address on a map and returns RESULT_OK only when the backend
 * reports the area as open. Once location permission is granted, a single location fix, or the
 * coordinates passed in the intent, moves the camera. Every finished camera move starts a nearby
 * POI search that fills the around list and the city label. Tapping a nearby POI stores its
 * coordinates, which the presenter reads back through lat and lon before calling
 * getLocationCheckSuccess. Keyword search, map taps and the city picker only move the camera, so
 * they all reach a check through the around list.
 */
package com.torlemex.shoes.ui.address

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.api.LocationCheckBean
import com.torlemex.common.single.ShoesLocationCheckSingle
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.SearchEditView
import com.torlemex.shoes.R
import com.torlemex.shoes.api.mvp.LocationCheckContract
import com.torlemex.shoes.api.mvp.LocationCheckPresenter
import com.torlemex.shoes.ui.address.adapter.ShoesSwitchAddressAroundAdapter
import com.torlemex.shoes.ui.address.adapter.ShoesSwitchAddressKeywordAdapter
import com.torlemex.baselib.ext.showToast
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.amap.api.maps.UiSettings

/**
 * Reached by its route path and started for a result; callers may pass a city name and a
 * latitude/longitude pair through the three parameter_ keys below.
 */
@Route(path = "/shoes/activity/shoesSwitchAddress")
class ShoesSwitchAddressActivity :
    BaseMvpActivity<LocationCheckContract.View, LocationCheckPresenter>(),
    LocationCheckContract.View {

    /**
     * Coordinates of the last tapped around-list POI, exposed as lat and lon; both stay 0.0 until
     * an around item is tapped.
     */
    private var _selectLat = 0.0
    private var _selectLon = 0.0


    /**
     * The parameter_ keys are read from the launching intent's extras; the zoom values bound and
     * set the map camera.
     */
    companion object {
        const val parameter_select_city = "parameter_select_city"
        const val parameter_select_latitude = "parameter_select_latitude"
        const val parameter_select_longitude = "parameter_select_longitude"
        /**
         * Min and max zoom are applied in initAMap, and map_zoom is used for every camera move, so
         * the camera always lands at 17 within the 14 to 18 range.
         */
        private const val map_min_zoom: Float = 14f
        private const val map_zoom: Float = 17f
        private const val map_max_zoom: Float = 18f

        /**
         * Request code for the city picker; onActivityResult acts only on this code with
         * RESULT_OK.
         */
        private const val jump_choose_city_request_code = 1000

    }

    private val mMapView by lazy { findViewById<MapView>(R.id.map_shoes_switch_address) }
    private val mKeywordAdapter by lazy { ShoesSwitchAddressKeywordAdapter() }
    private val mAroundAdapter by lazy { ShoesSwitchAddressAroundAdapter() }
    private var mAMap: AMap? = null
    /**
     * Coordinates passed in by the caller; 0.0 stands for absent, both when the key is missing and
     * when extras are null.
     */
    private val _selectLongitude by lazy {
        intent.extras?.getDouble(parameter_select_longitude, 0.0) ?: 0.0
    }
    private val _selectLatitude by lazy {
        intent.extras?.getDouble(parameter_select_latitude, 0.0) ?: 0.0
    }
    private var mCentrePoint: Point? = null
    /**
     * Full city name used to restrict keyword searches; setSwitchAddress keeps it empty while the
     * label shows the locating text.
     */
    private var mCityName = ""


    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mGeocodeSearch: GeocodeSearch? = null


    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_switch_address
    }

    /**
     * initMapView needs the saved state so the MapView can restore itself, which is why it runs
     * here rather than in createLater.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initMapView(savedInstanceState)
    }



    /**
     * Back first closes the keyword results and brings the around list back, and only leaves the
     * screen when the keyword list is already hidden.
     */
    override fun onBackPressed() {
        if (findViewById<RecyclerView>(R.id.rv_shoes_switch_address_keyword).visibility == View.VISIBLE) {
            setKeywordRecyclerViewVisibility(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The location client is null when permission was refused or creation failed, so both calls
     * are null-safe.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
    }

    /**
     * Pause, resume and save are forwarded because the MapView needs its host's lifecycle calls.
     */
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存地图当前的状态
        mMapView.onSaveInstanceState(outState)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(
            this, ContextCompat.getColor(this, android.R.color.white), 0
        )
        StatusBarUtil.setLightMode(this@ShoesSwitchAddressActivity)
    }

    override fun createPresenter(): LocationCheckPresenter {
        return LocationCheckPresenter()
    }

    /**
     * Runs the permission request, list setup and event wiring before the initial city label is
     * set.
     */
    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_shoes_switch_address),
            title = "选择城市",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(
                this,
                android.R.color.white
            ),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        findViewById<SearchEditView>(R.id.et_shoes_switch_address).setHint("查找小区/大厦/酒店等")

        applyPermissions()
        initRecycler()
        initEvent()

        // Posting defers the read until layout has given the Space its position; read earlier, x
        // and y would still be 0.
        findViewById<Space>(R.id.space_shoes_switch_address_map_centre).post {
            val x = findViewById<Space>(R.id.space_shoes_switch_address_map_centre).x.toInt()
            val y = findViewById<Space>(R.id.space_shoes_switch_address_map_centre).y.toInt()
            mCentrePoint = Point(x, y)
        }
        // getString returns "" when extras exist but lack the key; the locating text is used only
        // when there are no extras at all.
        val cityName = intent.extras?.getString(parameter_select_city, "") ?: "定位中..."
        setKeywordRecyclerViewVisibility(false)

        // For the locating text, setSwitchAddress shows a shortened label and leaves mCityName
        // empty, so a keyword search made before any result arrives has no city restriction.
        setSwitchAddress(cityName)
        UMUtils.postUmCustomEvent(
            this, "Location"
        )
    }

    /**
     * These overrides come from the contract's View interface and hand the tapped around-list
     * point to the presenter.
     */
    override val lat: Double get() {
        return _selectLat
    }

    override val lon: Double get() {
        return _selectLon
    }

    /**
     * Only isAreaOpen == 1 counts as open. Then the bean and the tapped coordinates go into the
     * shared singleton, and the screen closes with RESULT_OK and an empty Intent. A null bean, or
     * any other value, shows an error that names the street, or a generic "this address" when
     * streetName is null.
     */
    override fun getLocationCheckSuccess(bean: LocationCheckBean?) {
        if (bean?.isAreaOpen == 1) {
            ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.let {
                it.locationBean = bean
                it.selectLat = lat
                it.selectLon = lon
            }

            setResult(Activity.RESULT_OK, Intent())
            finish()
        } else {
            val cityName = bean?.streetName ?: "该地址"
            showError("$cityName" + "未开通洗鞋服务，请重新选择地址")
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_shoes_switch_address_keyword).adapter =
            mKeywordAdapter
        // A keyword result only recenters the map and switches back to the around list; the
        // camera-finish callback then runs a nearby search around that point.
        mKeywordAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            val poiItem = mKeywordAdapter.getItem(position)
            val point = poiItem.latLonPoint
            moveCamera(point.longitude, point.latitude)
            setKeywordRecyclerViewVisibility(false)
        }

        findViewById<RecyclerView>(R.id.rv_shoes_switch_address_around).adapter =
            mAroundAdapter
        // The around list is the only path that starts a location check. The coordinates must be
        // stored before httpLocationCheck, because the presenter reads them back through lat and
        // lon.
        mAroundAdapter.setOnItemClickListener { _, _, position ->
            val poiItem = mAroundAdapter.getItem(position)
            val point = poiItem.latLonPoint
            _selectLat = point.latitude
            _selectLon = point.longitude

            println("title=${poiItem.title}")
            println("cityName=${poiItem.cityName}")
            println("latitude=${poiItem.latLonPoint.latitude}")
            println("longitude=${poiItem.latLonPoint.longitude}")
            println("adName=${poiItem.adName}")
            println("businessArea=${poiItem.businessArea}")
            println("direction=${poiItem.direction}")
            println("provinceName=${poiItem.provinceName}")
            mPresenter?.httpLocationCheck(true)
        }
    }

    private fun initEvent() {

        findViewById<SearchEditView>(R.id.et_shoes_switch_address).editView
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        setKeywordRecyclerViewVisibility(true)
                        // The city passed to the keyword search is the full name behind the label.
                        // It is empty while locating.
                        val cityName = mCityName
                        searchKeywordMap(
                            findViewById<SearchEditView>(R.id.et_shoes_switch_address).getText(),
                            cityName
                        )
                        hideSoftKeyboard()
                    }
                    // Returning true consumes every editor action, not just search, so no other
                    // action reaches the default handling.
                    return true
                }
            })

        findViewById<AppCompatTextView>(R.id.tv_shoes_switch_address)?.setOnClickListener {
            jumpChooseCity()
        }

    }

    /**
     * Hides the map's built-in zoom control by reaching into the MapView's view tree, taking the
     * third child of its first child. The listener removes itself after the first layout pass, so
     * this runs once.
     */
    private fun initMapView(savedInstanceState: Bundle?) {

        mMapView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 隐藏地图自带的缩放控件
                val childAt: View = mMapView.getChildAt(0)
                val zoomView: View = (childAt as ViewGroup).getChildAt(2)
                zoomView.visibility = View.GONE
                mMapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        mMapView.map.moveCamera(CameraUpdateFactory.zoomTo(map_zoom))
        mMapView.onCreate(savedInstanceState)
        initAMap(mMapView.map)
    }

    /**
     * Registers the camera and click listeners that drive the search flow, turns off the compass,
     * scale and zoom controls, and enables the location layer with the default locate button. The
     * circle around the location marker is drawn with transparent colors.
     */
    private fun initAMap(aMap: AMap) {
        mAMap = aMap
        mAMap?.run {
            setMaxZoomLevel(map_max_zoom)
            setMinZoomLevel(map_min_zoom)
        }
        mAMap?.setOnCameraChangeListener(mOnCameraChangeListener)
        mAMap?.setOnMapClickListener(mOnMapClickListener)
        val uiSettings: UiSettings = aMap.uiSettings
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isScaleControlsEnabled = false
        setUpGeocodeSearch()
        val myLocationStyle = MyLocationStyle().apply {
            myLocationType(0)
            strokeColor(ContextCompat.getColor(this@ShoesSwitchAddressActivity, android.R.color.transparent))
            radiusFillColor(ContextCompat.getColor(this@ShoesSwitchAddressActivity, android.R.color.transparent))
        }
        mAMap?.setMyLocationStyle(myLocationStyle)
        uiSettings.isMyLocationButtonEnabled = true // 显示默认的定位按钮
        mAMap?.isMyLocationEnabled = true // 可触发定位并显示当前位置
    }

    /**
     * Exactly one of the two lists is visible at any time; true shows keyword results and false
     * shows the nearby list.
     */
    private fun setKeywordRecyclerViewVisibility(visibility: Boolean) {
        val keywordRecyclerView = findViewById<RecyclerView>(R.id.rv_shoes_switch_address_keyword)
        val aroundRecyclerView = findViewById<RecyclerView>(R.id.rv_shoes_switch_address_around)
        if (visibility) {
            keywordRecyclerView.visibility = View.VISIBLE
            aroundRecyclerView.visibility = View.GONE
        } else {
            keywordRecyclerView.visibility = View.GONE
            aroundRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Names longer than four characters become their first three plus "..": the five-character
     * fallback "定位中.." becomes the same string, while a four-character name is shown whole. Any
     * name starting with the locating prefix leaves mCityName empty.
     */
    private fun setSwitchAddress(cityName: String) {
        val result = if (cityName.length > 4) {
            cityName.substring(0, 3) + ".."
        } else {
            cityName
        }
        findViewById<AppCompatTextView>(R.id.tv_shoes_switch_address).text = result
        mCityName = if (cityName.startsWith("定位中")) "" else cityName
    }

    private fun setUpGeocodeSearch() {
        mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch?.setOnGeocodeSearchListener(mOnGeocodeSearchListener)
    }

    /**
     * Takes longitude first and latitude second, the reverse of LatLng, so callers must pass the
     * values in that order. Every move ends in onCameraChangeFinish and so in a nearby search.
     */
    private fun moveCamera(longitude: Double, latitude: Double) {
        val latLng = com.amap.api.maps.model.LatLng(latitude, longitude)
        mAMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, map_zoom))
    }

    /**
     * An empty name shows a "city name error" toast and returns before any request starts.
     * Otherwise the name is geocoded without a city restriction, and the result arrives in
     * mOnGeocodeSearchListener, which dismisses the loading indicator shown here.
     */
    private fun locationCityName(cityName: String) {
        if (cityName.isEmpty()) {
            showToast("城市名错误")
            return
        }
        val query = GeocodeQuery(cityName, "")
        mGeocodeSearch?.getFromLocationNameAsyn(query)
        showHttpLoading()
    }

    private fun searchKeywordMap(keyWord: String, cityName: String) {
        // Restricted to the current city, with up to 100 results.
        val query = PoiSearch.Query(keyWord, "", cityName)
        query.pageSize = 100
        val poiSearch = PoiSearch(this@ShoesSwitchAddressActivity, query)
        poiSearch.setOnPoiSearchListener(mKeywordPoiSearchListener)
        poiSearch.searchPOIAsyn()
        showHttpLoading()
    }

    /**
     * Uses whatever text is in the search box as the keyword, so typed text also filters the
     * nearby list. The search returns up to 500 POIs around the given point.
     */
    private fun searchKeywordAround(latitude: Double, longitude: Double) {
        //poi搜索
        val keyWord = findViewById<SearchEditView>(R.id.et_shoes_switch_address).getText()
        val query = PoiSearch.Query(
            keyWord, ""
        )
        query.pageSize = 500
        val bound = PoiSearch.SearchBound(
            LatLonPoint(latitude, longitude), 10000
        ) //10000表示半径10000米
        //创建Poi搜索对象
        val poiSearch = PoiSearch(
            this@ShoesSwitchAddressActivity,
            query
        )
        poiSearch.bound = bound
        //设置搜索监听回调
        poiSearch.setOnPoiSearchListener(mAroundPoiSearchListener)
        poiSearch.searchPOIAsyn()
        showHttpLoading()
    }


    /**
     * Asks for a single high-accuracy fix that includes address data and refuses mock locations.
     * If the client constructor throws SecurityException, the field is left as it was, so the
     * finally block starts nothing on a first call.
     */
    private fun setUpMap() {
        try {
            mLocationOption = AMapLocationClientOption().apply {
                // 定位模式：高精度
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                // 获取地址信息
                isNeedAddress = true
                // 设置定位一次
                isOnceLocation = true
                // 不允许模拟位置
                isMockEnable = false
                // 设置定位间隔，单位毫秒
                interval = 120000
            }
            mLocationClient = AMapLocationClient(this)
        } catch (e: SecurityException) {
            e.printStackTrace()
            LogUtils.eTag(
                "UserMainActivity",
                e.toString()
            )
        } finally {
            mLocationClient?.run {
                setLocationOption(mLocationOption)
                setLocationListener(mAMapLocationListener)
                startLocation()
            }
        }
    }

    private fun hideSoftKeyboard() {
        findViewById<SearchEditView>(R.id.et_shoes_switch_address).hideSoftKeyboard()

    }

    /**
     * Returns early when the fix failed and either passed-in coordinate is 0.0. Otherwise each
     * axis uses the caller's coordinate when it is nonzero and the fix's value when it is not. The
     * client is stopped on both paths.
     */
    private val mAMapLocationListener = AMapLocationListener { location ->
        //定位完成的回调，已传入的经纬度优先
        if ((location == null || location.errorCode != 0) && (_selectLongitude == 0.0 || _selectLatitude == 0.0)) {
            mLocationClient?.stopLocation()
            return@AMapLocationListener
        }
        val longitude = if (_selectLongitude != 0.0) {
            _selectLongitude
        } else {
            location.longitude
        }

        val latitude = if (_selectLatitude != 0.0) {
            _selectLatitude
        } else {
            location.latitude
        }
        // The camera move is posted with a 200 ms delay on the map view rather than run directly.
        mMapView.postDelayed({
            moveCamera(longitude, latitude)
        }, 200L)
        mLocationClient?.stopLocation()
    }

    /**
     * Only forward geocoding from the city picker is used; the reverse-geocoding callback does
     * nothing.
     */
    private val mOnGeocodeSearchListener = object : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {

        }

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            dismissHttpLoading()
            if (result == null) {
                return
            }
            // Only rCode 1000 moves the camera, to the first geocoded address. Other codes and
            // empty lists only dismiss the loading indicator.
            when (rCode) {
                1000 -> {
                    result.geocodeAddressList.firstOrNull()?.let {
                        moveCamera(it.latLonPoint.longitude, it.latLonPoint.latitude)
                    }
                }
            }
        }

    }

    /**
     * An empty result list falls back to the around list. A null result still goes to setList, and
     * the keyword list keeps its current visibility.
     */
    private val mKeywordPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            if (result?.pois?.isEmpty() == true) {
                setKeywordRecyclerViewVisibility(false)
            }
            mKeywordAdapter.setList(result?.pois)
        }

        // The single-item callback only clears the loading indicator.
        override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            dismissHttpLoading()
        }

    }

    /**
     * The label follows the city of the first nearby POI. With no POIs it falls back to the
     * locating text, which also clears mCityName for later keyword searches.
     */
    private val mAroundPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            mAroundAdapter.setList(result?.pois)
            val cityName = result?.pois?.firstOrNull()?.cityName ?: "定位中.."
            setSwitchAddress(cityName)
        }

        override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            dismissHttpLoading()
        }

    }

    /**
     * Only the end of a move triggers a search, so dragging does not fire one request per frame. A
     * null position searches around 0.0, 0.0.
     */
    private val mOnCameraChangeListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChangeFinish(p0: CameraPosition?) {
            val lat = p0?.target?.latitude ?: 0.0
            val lon = p0?.target?.longitude ?: 0.0
            searchKeywordAround(lat, lon)
        }

        override fun onCameraChange(p0: CameraPosition?) {

        }
    }

    /**
     * A tap recenters on the tapped point, which then runs a nearby search through the camera
     * listener.
     */
    private val mOnMapClickListener = AMap.OnMapClickListener { latLng ->
        moveCamera(latLng.longitude, latLng.latitude)
    }

    /**
     * Shows an explanation dialog before the system prompt. The request is posted to the root view
     * so it runs after the first layout. Location tracking starts only when all permissions are
     * granted; any denial leaves the client unset.
     */
    private fun applyPermissions() {
        val permissions: List<String> = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )

        val requestCallBack = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                setUpMap()
            }
        }

        val explainReasonCallback =
            ExplainReasonCallback { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    "为给予您更好的服务体验，洁履需要申请您的地址信息权限",
                    "同意",
                    "拒绝"
                )
            }

        findViewById<ConstraintLayout>(R.id.root_shoes_switch_address)?.post {
            PermissionX.init(this).permissions(permissions).explainReasonBeforeRequest()
                .onExplainRequestReason(explainReasonCallback).request(requestCallBack)
        }

    }

    /**
     * Any other request code or result code is ignored, including a cancelled city pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            jump_choose_city_request_code -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        resultChooseCity(data)
                    }
                }
            }
        }
    }

    /**
     * A missing extra becomes "", which blanks the label and then hits the empty-name toast in
     * locationCityName.
     */
    private fun resultChooseCity(data: Intent?) {
        if (data == null) {
            return
        }
        val cityName: String = data.getStringExtra("result_choose_city") ?: ""
        setSwitchAddress(cityName)
        locationCityName(cityName)
    }

    /**
     * Returns early when FastClickUtil reports a fast click, so rapid taps do not open several
     * pickers; the pick comes back through onActivityResult.
     */
    private fun jumpChooseCity() {
        if (FastClickUtil.isFastClick()) {
            return
        }
        ARouter.getInstance()
            .build("/shoes/activity/shoesChooseCity")
            .navigation(this, jump_choose_city_request_code)
    }
}
