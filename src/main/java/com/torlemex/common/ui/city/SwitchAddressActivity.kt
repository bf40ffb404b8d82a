/*
 * Lets the user pick a place on an AMap map, either to replace the app-wide selected city and
 * location or to hand a chosen address back to the caller. Every camera stop triggers a nearby POI
 * search, whether it comes from a map tap, a keyword hit, a geocoded city or the initial jump. The
 * first result's city becomes the city label and the scope of later keyword searches. Picking a
 * nearby POI either writes it into UserSelectLaLongInstance and posts SwitchCitySuccess, or stores
 * it in mSwitchAddressResultBean and reverse-geocodes it, after which the geocode listener
 * finishes with that bean as the result. The keyword list and the nearby list share one slot and
 * are shown one at a time.
 */
package com.torlemex.common.ui.city

import android.app.Activity
import android.content.Context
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.common.R
import com.torlemex.common.event.SwitchCitySuccess
import com.torlemex.common.ui.city.adapter.SwitchAddressAroundAdapter
import com.torlemex.common.ui.city.adapter.SwitchAddressKeywordAdapter
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.SearchEditView
import com.jaeger.library.StatusBarUtil

import org.greenrobot.eventbus.EventBus

@Route(path = "/common/activity/switchAddressMap")
class SwitchAddressActivity : BaseActivity() {
    /**
     * Zoom is kept between 14 and 18 by initAMap, and every programmatic camera move lands on 17.
     */
    companion object {
        private const val map_zoom = 17f
        private const val map_max_zoom = 18f
        private const val map_min_zoom = 14f
        private const val jump_choose_city_request_code = 1000
        /**
         * Launches in switch mode: the extra is set to true, so tapping a nearby POI overwrites
         * the shared user selection instead of returning a result.
         */
        fun startSwitchAddress(context: Context?) {
            ARouter.getInstance().build("/common/activity/switchAddressMap").withBoolean(is_switch_address, true).navigation(context)
        }
        private const val is_switch_address = "is_switch_address"
        /**
         * Key under which the reverse-geocoded SwitchAddressResultBean is put into the result
         * intent in onRegeocodeSearched.
         */
        const val result_switch_address_result_bean = "result_switch_address_result_bean"
    }

    /**
     * Filled in only after the centre Space has been laid out, because its x and y are 0 before
     * layout.
     */
    private var mCentrePoint: Point? = null
    private lateinit var mMapView: MapView
    private lateinit var mAMap: AMap
    private lateinit var mGeocodeSearch: GeocodeSearch
    private lateinit var mKeywordAdapter: SwitchAddressKeywordAdapter
    private lateinit var mAroundAdapter: SwitchAddressAroundAdapter
    /**
     * Built only in result mode when a nearby POI is tapped, and completed with street data in
     * onRegeocodeSearched before being returned.
     */
    private var mSwitchAddressResultBean: SwitchAddressResultBean? = null
    /**
     * Full city name used to scope keyword searches; it is kept apart from the on-screen label,
     * which setSwitchAddress may shorten.
     */
    private var mCityName: String = ""
    override fun afterLayoutRes(): Int {
        return R.layout.activity_switch_address
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mMapView is lateinit and assigned in afterLayout, so afterLayout must already have run
        // inside super.onCreate or this call throws.
        initMapView(savedInstanceState)
    }


    override fun onBackPressed() {
        // Back first collapses the keyword result list back to the nearby list, and only leaves
        // the screen when the keyword list is already hidden.
        if (findViewById<RecyclerView>(R.id.rv_switch_address_keyword).visibility == View.VISIBLE) {
            //键盘输入
            setKeywordRecyclerViewVisibility(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The AMap MapView has to receive each host lifecycle callback so it can manage its own
        // rendering and state.
        mMapView.onDestroy()
    }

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
        mMapView.onSaveInstanceState(outState)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_switch_address), "选择城市", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, false, ContextCompat.getColor(this, android.R.color.white), false, ContextCompat.getColor(this, R.color.color_E1E1E1), null)
        mMapView = findViewById(R.id.map_switch_address)
        findViewById<SearchEditView>(R.id.et_switch_address).setHint("查找小区/大厦/酒店等")
        initRecycler()
        initEvent()
        // Posting defers the read until after layout, so the Space's position is measured rather
        // than still 0.
        findViewById<Space>(R.id.space_switch_address_map_centre).post {
            val x = findViewById<Space>(R.id.space_switch_address_map_centre).x.toInt()
            val y = findViewById<Space>(R.id.space_switch_address_map_centre).y.toInt()
            mCentrePoint = Point(x, y)
        }
        setKeywordRecyclerViewVisibility(false)
        // With no stored selection the search scope is empty, while the label shows a locating
        // placeholder until the first nearby search names a city.
        mCityName = UserSelectLaLongInstance.createUserSelect()?.cityName ?: ""
        val address = UserSelectLaLongInstance.createUserSelect()?.cityName ?: "定位中..."
        setSwitchAddress(address)
        UMUtils.postUmCustomEvent(this, "Location")
    }

    private fun initRecycler() {
        mKeywordAdapter = SwitchAddressKeywordAdapter()
        val rvKeyword = findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        rvKeyword.adapter = mKeywordAdapter

        // Choosing a keyword hit only moves the camera; the resulting camera-change callback
        // reloads the nearby list around that point.
        mKeywordAdapter.setOnItemClickListener { adapter, view, position ->
            hideSoftKeyboard()
            val bean = mKeywordAdapter.getItem(position)
            moveCamera(bean.latLonPoint.latitude, bean.latLonPoint.longitude)
            setKeywordRecyclerViewVisibility(false)
        }

        mAroundAdapter = SwitchAddressAroundAdapter()
        val rvAround = findViewById<RecyclerView>(R.id.rv_switch_address_around)
        rvAround.adapter = mAroundAdapter
        mAroundAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAroundAdapter.getItem(position)
            val la = bean.latLonPoint.latitude
            val lo = bean.latLonPoint.longitude
            LogUtils.e("title=${bean.title}",
                    "cityName=${bean.cityName}",
                    "latitude=${la}",
                    "longitude=${lo}",
                    "adName=${bean.adName}",
                    "businessArea=${bean.businessArea}",
                    "direction=${bean.direction}",
                    "provinceName=${bean.provinceName}")
            // isSwitchAddress comes from the launch extra; launches without it default to false
            // and take the result branch.
            if (isSwitchAddress) {
                UserSelectLaLongInstance.createUserSelect()?.also {
                    it.cityName = bean.cityName
                    it.cityAddress = bean.title
                    it.cityLatitude = la
                    it.cityLongitude = lo
                }
                // The shared selection is updated before the event is posted, so receivers of
                // SwitchCitySuccess read the new city and coordinates.
                EventBus.getDefault().post(SwitchCitySuccess())
                finish()
            } else {
                // The bean is stored first because the reverse-geocode callback fills in its
                // street fields and returns it.
                mSwitchAddressResultBean = SwitchAddressResultBean(lo, la, bean.provinceCode, bean.provinceName, bean.cityCode, bean.cityName, bean.adCode, bean.adName)
                locationLatLon(la, lo)
            }
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.tv_switch_address).setOnClickListener {
            jumpChooseCity()
        }

        // Returning true consumes every editor action, not only Search, so the IME never applies
        // its default handling here.
        findViewById<SearchEditView>(R.id.et_switch_address).editView.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //显示关键字搜索列表
                setKeywordRecyclerViewVisibility(true)
                // The city comes from the full city name, not the displayed label, which
                // setSwitchAddress may have shortened.
                val cityName = mCityName.trim()
                searchKeywordMap(findViewById<SearchEditView>(R.id.et_switch_address).getText(), cityName)
                hideSoftKeyboard()
            }
            true
        }
    }

    /**
     * 初始化高德地图
     */
    private fun initMapView(savedInstanceState: Bundle?) {
        // Runs once after the first layout: it hides the third child of the map view's first
        // child, then unregisters itself so later layouts leave it alone.
        mMapView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                (mMapView.getChildAt(0) as ViewGroup).getChildAt(2).visibility = View.GONE
                mMapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        mMapView.map.moveCamera(CameraUpdateFactory.zoomTo(map_zoom))
        // The MapView must get onCreate with the saved state before its map is configured in
        // initAMap.
        mMapView.onCreate(savedInstanceState)
        val aMap = mMapView.map
        initAMap(aMap)
    }

    private fun initAMap(aMap: AMap) {
        mAMap = aMap
        aMap.also {
            it.maxZoomLevel = map_max_zoom
            it.minZoomLevel = map_min_zoom
            it.setOnCameraChangeListener(mOnCameraChangeListener)
            it.setOnMapClickListener(mOnMapClickListener)
        }
        aMap.uiSettings.also {
            //隐藏放大缩小按钮
            it.isZoomControlsEnabled = false
            //指南针
            it.isCompassEnabled = false
            //比例尺
            it.isScaleControlsEnabled = false
        }
        setUpGeocodeSearch()
        // Without a stored selection both coordinates fall back to 0.0, so the first camera move
        // goes to latitude 0, longitude 0.
        val la = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?: 0.0
        val lo = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?: 0.0
        LogUtils.e("la =${la} lo =${lo}")
        aMap.uiSettings.apply {
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
            //去掉精度圆圈
            myLocationStyle.strokeColor(ContextCompat.getColor(this@SwitchAddressActivity, android.R.color.transparent))
            myLocationStyle.radiusFillColor(ContextCompat.getColor(this@SwitchAddressActivity, android.R.color.transparent))
            mAMap.myLocationStyle = myLocationStyle
            isMyLocationButtonEnabled = true
            mAMap.isMyLocationEnabled = true
        }
        // The initial jump is delayed 200 ms after setup; its camera-change callback then performs
        // the first nearby search.
        mMapView.postDelayed({
            moveCamera(la, lo)
        }, 200)
    }

    private fun setKeywordRecyclerViewVisibility(visibility: Boolean) {
        val keywordRv = findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        val aroundRv = findViewById<RecyclerView>(R.id.rv_switch_address_around)
        if (visibility) {
            keywordRv.visibility = View.VISIBLE
            aroundRv.visibility = View.GONE
        } else {
            keywordRv.visibility = View.GONE
            aroundRv.visibility = View.VISIBLE
        }
    }

    private fun setSwitchAddress(cityName: String) {
        // Names longer than four characters keep their first three plus "..": "ABCDE" becomes
        // "ABC..", while a four-character name is shown whole.
        findViewById<AppCompatTextView>(R.id.tv_switch_address).text = if (cityName.length > 4) cityName.substring(0, 3) + ".." else cityName
    }

    /**
     * 设置Map的地理编码和逆地理I编码搜索
     */
    private fun setUpGeocodeSearch() {
        // One GeocodeSearch instance serves both forward (city name) and reverse (coordinate)
        // lookups, and both report through mOnGeocodeSearchListener.
        mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener)
    }

    /**
     * 移动镜头到某个位置
     */
    private fun moveCamera(la: Double, lo: Double) {
        val latLng = LatLng(la, lo)
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, map_zoom))
    }

    /**
     * 根据城市名移动镜头
     */
    private fun locationCityName(cityName: String) {
        // An empty name from the city picker stops here with a toast, before any search or loading
        // indicator starts.
        if (cityName.isEmpty()) {
            showToast(this, "城市名错误")
            return
        }
        val geocodeQuery = GeocodeQuery(cityName, "")
        mGeocodeSearch.getFromLocationNameAsyn(geocodeQuery)
        showHttpLoading()
    }

    private fun locationLatLon(la: Double, lo: Double) {
        val latLonPoint = LatLonPoint(la, lo)
        // Reverse-geocodes within a 1000 m radius using AMap coordinates; the answer arrives in
        // onRegeocodeSearched, which ends the activity.
        val regeocodeQuery = RegeocodeQuery(latLonPoint, 1000f, GeocodeSearch.AMAP)
        mGeocodeSearch.getFromLocationAsyn(regeocodeQuery)
        showHttpLoading()
    }

    /**
     * 搜索关键字
     */
    private fun searchKeywordMap(query: String, cityName: String) {
        // Scoped to the current full city name; when mCityName is empty the city argument is
        // blank.
        val poiQuery = PoiSearch.Query(query, "", cityName)
        //设置每页最多返回多少条poiitem
        poiQuery.pageSize = 100
        val poiSearch = PoiSearch(this, poiQuery)
        poiSearch.setOnPoiSearchListener(mKeywordPoiSearchListener)
        poiSearch.searchPOIAsyn()
        showHttpLoading()
    }

    /**
     * 搜索关键字附近地区
     */
    private fun searchKeywordAround(La: Double, Lo: Double) {
        // The nearby search reuses whatever text is in the search box, so the nearby list is
        // filtered by the last typed keyword and is unfiltered when the box is empty.
        val keyword = findViewById<SearchEditView>(R.id.et_switch_address).getText()
        val query = PoiSearch.Query(keyword, "")
        //设置每页最多返回多少条poiitem
        query.pageSize = 500
        //设置搜索区域
        val searchBound = PoiSearch.SearchBound(LatLonPoint(La, Lo), 10000)
        val poiSearch = PoiSearch(this, query)
        poiSearch.bound = searchBound
        poiSearch.setOnPoiSearchListener(mAroundPoiSearchListener)
        poiSearch.searchPOIAsyn()
        showHttpLoading()
    }

    private val mOnGeocodeSearchListener = object : GeocodeSearch.OnGeocodeSearchListener {
        // Every path through this callback ends with RESULT_OK and finish, whatever errorCode is;
        // when the result is null, the street id stays null and streetName and extend become empty
        // strings.
        override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, errorCode: Int) {
            dismissHttpLoading()
            val regeocodeAddress = regeocodeResult?.regeocodeAddress
            LogUtils.e("province=${regeocodeAddress?.province}",
                    "city=${regeocodeAddress?.city}",
                    "district=${regeocodeAddress?.district}",
                    "adCode=${regeocodeAddress?.adCode}",
                    "formatAddress=${regeocodeAddress?.formatAddress}",
                    "streetNumber - number=${regeocodeAddress?.streetNumber?.number}",
                    "streetNumber - street=${regeocodeAddress?.streetNumber?.street}",
                    "streetNumber - direction=${regeocodeAddress?.streetNumber?.direction}",
                    "towncode=${regeocodeAddress?.towncode}",
                    "township=${regeocodeAddress?.township}")
            // A missing street or number is joined as an empty string.
            val formatAddress = (regeocodeAddress?.streetNumber?.street ?: "") + (regeocodeAddress?.streetNumber?.number ?: "")
            // Safe calls leave everything untouched when no bean was built, for example when no
            // nearby item was chosen in result mode.
            mSwitchAddressResultBean?.streetId = regeocodeAddress?.towncode
            mSwitchAddressResultBean?.streetName = regeocodeAddress?.township ?: ""
            mSwitchAddressResultBean?.extend = formatAddress
            regeocodeAddress?.roads?.firstOrNull()?.apply {
                LogUtils.e("roads - name =${name}",
                        "roads - direction =${direction}")
            }
            val intent = Intent()
            intent.putExtra(result_switch_address_result_bean, mSwitchAddressResultBean)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
            dismissHttpLoading()
            // Only a successful forward lookup moves the camera, to the first match; that move
            // then triggers the nearby search.
            if (geocodeResult == null) return
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                geocodeResult.geocodeAddressList.firstOrNull()?.also { geocodeAddress ->
                    moveCamera(geocodeAddress.latLonPoint.latitude, geocodeAddress.latLonPoint.longitude)
                }
            }
        }
    }

    private val mKeywordPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            // An empty list hides the keyword panel so the nearby list shows again, but a null
            // list leaves the panel open; in both cases the adapter still receives the value.
            if (poiResult?.pois != null && poiResult.pois.isEmpty()) {
                setKeywordRecyclerViewVisibility(false)
            }
            //设置关键字查询结果
            mKeywordAdapter.setDiffNewData(poiResult?.pois)
        }

        override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
            dismissHttpLoading()
        }
    }

    private val mAroundPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            //设置关键字查询结果
            mAroundAdapter.setDiffNewData(poiResult?.pois)
            // The first nearby POI decides the current city: for example, panning into another
            // city relabels the button and re-scopes keyword search. When there are no results,
            // mCityName is cleared and the label shows the locating text.
            val cityName = poiResult?.pois?.firstOrNull()?.cityName
            mCityName = cityName ?: ""
            setSwitchAddress(cityName ?: "定位中..")

        }

        override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
            dismissHttpLoading()
        }
    }

    /**
     * 页面跳转城市搜索页面
     */
    private fun jumpChooseCity() {
        // The picked city comes back through onActivityResult with this request code.
        ARouter.getInstance().build("/common/activity/chooseCity").navigation(this, jump_choose_city_request_code)
    }

    /**
     * A tap recentres the camera on the tapped point at zoom 17, which then reloads the nearby
     * list.
     */
    private val mOnMapClickListener = AMap.OnMapClickListener { lng ->
        moveCamera(lng.latitude, lng.longitude)
    }

    private val mOnCameraChangeListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChange(p0: CameraPosition?) {
        }

        // Fires after each camera move ends, whether it comes from code or from a gesture; a
        // missing target falls back to 0.0, 0.0.
        override fun onCameraChangeFinish(p0: CameraPosition?) {
            val la = p0?.target?.latitude ?: 0.0
            val lo = p0?.target?.longitude ?: 0.0
            searchKeywordAround(la, lo)
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        findViewById<SearchEditView>(R.id.et_switch_address).hideSoftKeyboard()
    }

    /**
     * Read lazily on first use, which happens on the first tap of a nearby item, when the launch
     * intent is already available.
     */
    private val isSwitchAddress:Boolean by lazy {
        (intent.extras?.getBoolean(is_switch_address, false) ?: false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the city-picker result is handled here; a cancelled pick leaves the current city
        // and map untouched.
        if (requestCode == jump_choose_city_request_code && resultCode == Activity.RESULT_OK) {
            resultChooseCity(data)
        }
    }

    private fun resultChooseCity(data: Intent?) {
        data?.also {
            // The name is stored in full for keyword scoping, shown possibly shortened on the
            // label, and forward-geocoded to move the map.
            val cityName = (it.getStringExtra("result_choose_city")) ?: ""
            mCityName = cityName
            setSwitchAddress(cityName)
            locationCityName(cityName)
        }
    }
}
