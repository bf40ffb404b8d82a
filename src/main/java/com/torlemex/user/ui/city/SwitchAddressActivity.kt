/*
 * Lets the user pick a location on a map, either to replace the stored user-selected city or to
 * hand a chosen point back to the caller; a boolean extra decides which. When a camera move
 * finishes, onCameraChangeFinish turns the screen position of a centre Space into a coordinate and
 * runs a nearby POI search. Its results fill the around list and the city label. Keyword picks,
 * map taps, city-list results and the startup position all move the camera, so they all feed that
 * same path. The activity forwards its lifecycle calls to the MapView, and mCentrePoint is set
 * only once the Space has been laid out.
 */
package com.torlemex.user.ui.city

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Space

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
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.common.event.SwitchCitySuccess
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.user.R
import com.torlemex.user.ui.city.adapter.SwitchAddressAroundAdapter
import com.torlemex.user.ui.city.adapter.SwitchAddressKeywordAdapter
import com.torlemex.user.view.SearchEditView
import com.jaeger.library.StatusBarUtil

import org.greenrobot.eventbus.EventBus

/**
 * Both companion starters build this route path, so both open this activity.
 */
@Route(path = "/user/activity/switchAddressMap")
class SwitchAddressActivity : BaseActivity() {

    private lateinit var mMapView: MapView
    private lateinit var mAMap: AMap
    private lateinit var mGeocodeSearch: GeocodeSearch
    /**
     * Read once, on first use. Missing extras or a missing key give false, which selects the
     * return-a-result mode.
     */
    private val isSwitchAddressValue: Boolean by lazy { intent.extras?.getBoolean(is_switch_address, false) ?:false }
    private lateinit var mAroundAdapter: SwitchAddressAroundAdapter
    private lateinit var mKeywordAdapter: SwitchAddressKeywordAdapter
    /**
     * Screen position of the centre Space. It stays null until that Space's post callback runs
     * after layout; onCameraChangeFinish projects it into a coordinate.
     */
    private var mCentrePoint: Point? = null
    /**
     * Full city name used to scope keyword searches; the label may show a shortened form of it.
     */
    private var mSearchCityName: String = ""

    companion object {
        private const val is_switch_address = "is_switch_address"
        private const val map_zoom = 17f
        private const val map_max_zoom = 18f
        private const val map_min_zoom = 14f

        /**
         * 切换地址
         */
        fun startSwitchAddress(context: Context?) {
            // Passes true, so tapping an around-list item updates the shared user selection and
            // posts SwitchCitySuccess instead of returning a result.
            ARouter.getInstance()
                .build("/user/activity/switchAddressMap")
                .withBoolean(is_switch_address, true)
                .navigation(context)
        }

        /**
         * 选择地址
         */
        fun startChooseAddress(activity: Activity, requestCode: Int) {
            // Passes false and starts for result with requestCode, so tapping an around-list item
            // returns the chosen PoiItem under result_poi_item.
            ARouter.getInstance()
                .build("/user/activity/switchAddressMap")
                .withBoolean(is_switch_address, false)
                .navigation(activity,requestCode)
        }
    }

    override fun afterLayoutRes() = R.layout.activity_switch_address

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initMapView reads the lateinit mMapView, so afterLayout must already have assigned it by
        // the time super.onCreate returns.
        initMapView(savedInstanceState)
    }

    override fun onBackPressed() {
        val rvKeywordAround = findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        // While keyword results are showing, back only swaps to the around list; a second back
        // leaves the screen.
        if (rvKeywordAround.visibility == View.VISIBLE){
            setKeywordRecyclerViewVisibility(false)
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Each activity lifecycle call is forwarded to the MapView, which needs them.
     */
    override fun onDestroy() {
        super.onDestroy()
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
        // Lets the MapView store its own state in the same bundle it later receives in
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {

        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_switch_address),
            hint = "选择城市",
            color = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            contentColor = ContextCompat.getColor(this, android.R.color.white),
            dividerColor = ContextCompat.getColor(this,R.color.color_E1E1E1)
        )
        mMapView = findViewById(R.id.map_switch_address)
        val etAddressKeyword = findViewById<SearchEditView>(R.id.et_switch_address)
        etAddressKeyword.setHint("查找小区/大厦/酒店等")
        initRecycler()
        initEvent()

        val spaceCentre = findViewById<Space>(R.id.space_switch_address_map_centre)
        // Waits for layout so the Space has its final position. x and y are its offset inside its
        // parent, truncated to whole pixels.
        spaceCentre.post {
            val spaceCentre = findViewById<Space>(R.id.space_switch_address_map_centre)
            mCentrePoint = Point(spaceCentre.x.toInt(), spaceCentre.y.toInt())

        }


        // Starts with the around list showing and the keyword list hidden.
        setKeywordRecyclerViewVisibility(false)
        var cityName = UserSelectLaLongInstance.createUserSelect()?.cityName ?:""
        // Seeds the label and the search scope from the stored selection, or with an empty name
        // when none is stored.
        setSwitchAddress(cityName)

        UMUtils.postUmCustomEvent(this,"Location")
    }

    private fun initRecycler() {
        mKeywordAdapter = SwitchAddressKeywordAdapter()
        val rvKeywordAround = findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        rvKeywordAround.adapter = mKeywordAdapter
        // A keyword result does not pick the address directly. It moves the camera there, which
        // triggers a nearby search, and that list offers the final choice.
        mKeywordAdapter.setOnItemClickListener { adapter, _, position ->
            hideSoftKeyboard()
            val poiItem = adapter.getItem(position) as PoiItem
            moveCamera(poiItem.latLonPoint.latitude,poiItem.latLonPoint.longitude)
            setKeywordRecyclerViewVisibility(false)
        }

        mAroundAdapter = SwitchAddressAroundAdapter()
        val rvAround = findViewById<RecyclerView>(R.id.rv_switch_address_around)
        rvAround.adapter = mAroundAdapter
        mAroundAdapter.setOnItemClickListener { adapter, _, position ->
            val poiItem = adapter.getItem(position) as PoiItem

            println("title=${poiItem.title}")
            println("cityName=${poiItem.cityName}")
            println("latitude=${poiItem.latLonPoint.latitude}")
            println("longitude=${poiItem.latLonPoint.longitude}")
            println("adName=${poiItem.adName}")
            println("businessArea=${poiItem.businessArea}")
            println("direction=${poiItem.direction}")
            println("provinceName=${poiItem.provinceName}")

            // Switch mode writes the POI's city, title and coordinates into the shared selection
            // before notifying listeners. Choose mode returns the item with result code -1, which
            // equals Activity.RESULT_OK.
            if (isSwitchAddress()){
                UserSelectLaLongInstance.createUserSelect()?.apply {
                    cityName = poiItem.cityName
                    cityAddress = poiItem.title
                    cityLatitude = poiItem.latLonPoint.latitude
                    cityLongitude = poiItem.latLonPoint.longitude
                }
                EventBus.getDefault().post(SwitchCitySuccess())
            }else{
                val intent = Intent()
                intent.putExtra("result_poi_item",poiItem)
                this.setResult(-1,intent)
            }
            // Both modes close the screen after a pick.
            finish()
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.tv_switch_address).setOnClickListener{
            jumpChooseCity()
        }

        findViewById<SearchEditView>(R.id.et_switch_address).editView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setKeywordRecyclerViewVisibility(true)
                // The city is the full name last passed to setSwitchAddress, or empty while the
                // label shows the placeholder.
                val cityName = mSearchCityName.trim()
                searchKeywordMap(findViewById<SearchEditView>(R.id.et_switch_address).text,cityName)
                hideSoftKeyboard()
            }
            // Returns true for every action, so the listener consumes all editor actions, not only
            // search.
            true
        }
    }

    private fun initMapView(savedInstanceState: Bundle?) {
        // 隐藏地图自带的第三个子控件
        mMapView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            // Runs once: after hiding the view at index 2 of the MapView's first child, the
            // listener removes itself.
            override fun onGlobalLayout() {
                val childAt = mMapView.getChildAt(0)
                val curLocationBtn = (childAt as ViewGroup).getChildAt(2)
                curLocationBtn.visibility = View.GONE
                mMapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // This zoom is applied before mMapView.onCreate; moveCamera later sets the same level, 17,
        // again.
        val cameraUpdate = CameraUpdateFactory.zoomTo(map_zoom)
        mMapView.map.moveCamera(cameraUpdate)
        mMapView.onCreate(savedInstanceState)
        val aMap = mMapView.map
        initAMap(aMap)
    }

    /**
     * 初始化AMap对象
     */
    private fun initAMap(aMap: AMap) {
        mAMap = aMap
        mAMap.maxZoomLevel = map_max_zoom
        mAMap.minZoomLevel = map_min_zoom
        // Finished camera changes drive the nearby search. Map taps recentre the camera, which
        // again ends in that search.
        mAMap.setOnCameraChangeListener(mOnCameraChangeListener)
        mAMap.setOnMapClickListener(mOnMapClickListener)
        mAMap.uiSettings.apply {
            isZoomControlsEnabled = false
            isCompassEnabled = false
            isScaleControlsEnabled = false
        }
        // The geocoder must exist before locationCityName runs on a city-list result.
        setUpGeocodeSearch()

        /**
         * 移动到切换地址
         */
        var la = UserSelectLaLongInstance.createUserSelect()?.cityLatitude ?:0.0
        var lo = UserSelectLaLongInstance.createUserSelect()?.cityLongitude ?:0.0
        com.blankj.utilcode.util.LogUtils.e("la =${la} lo =${lo}")

        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
        // The transparent stroke and fill hide the accuracy circle around the location dot.
        myLocationStyle.strokeColor(ContextCompat.getColor(this, android.R.color.transparent))
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, android.R.color.transparent))

        mAMap.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        aMap.uiSettings.isMyLocationButtonEnabled = true
        mAMap.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false

        // Deferred by 200 ms on the map view's queue. The resulting camera move starts the first
        // nearby search.
        mMapView.postDelayed({
            moveCamera(la,lo)
        }, 200)
    }

    /**
     * 控制输入关键字RecyclerView显示
     */
    private fun setKeywordRecyclerViewVisibility(visibility: Boolean) {
        val rvKeywordAround = findViewById<RecyclerView>(R.id.rv_switch_address_keyword)
        val rvAround = findViewById<RecyclerView>(R.id.rv_switch_address_around)
        if (visibility){
            rvKeywordAround.visibility = View.VISIBLE
            rvAround.visibility = View.GONE
        }else{
            rvKeywordAround.visibility = View.GONE
            rvAround.visibility = View.VISIBLE
        }
    }

    private fun setSwitchAddress(cityName:String){
        mSearchCityName = cityName
        // Names longer than four characters show their first three characters plus two dots. A
        // five-character name becomes three characters and "..", while a four-character name is
        // shown whole.
        findViewById<AppCompatTextView>(R.id.tv_switch_address).text =  if (cityName.length > 4){
            cityName.substring(0,3)+".."
        }else cityName
    }

    /**
     * 地理检索
     */
    private fun setUpGeocodeSearch() {
        mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener)
    }

    /**
     * 移动视野到某个位置点
     */
    private fun moveCamera(latitude: Double, longitude: Double) {
        val latLonPoint = LatLng(latitude, longitude)
        // Every move also resets the zoom to 17, which lies inside the 14 to 18 range set on the
        // map.
        val updateLatLngZoom = CameraUpdateFactory.newLatLngZoom(latLonPoint,map_zoom)
        mAMap.moveCamera(updateLatLngZoom)
    }



    /**
     * 地理正编码查询
     */
    private fun locationCityName(cityName: String) {
        // An empty name, for example when the city result lacks its extra, shows a toast and sends
        // no query.
        if (cityName.isEmpty()) {
            showToast(this, "城市名错误")
            return
        }
        // Only the address is given and the city is empty, so the lookup is by name alone.
        val query = GeocodeQuery(cityName, "") // 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        mGeocodeSearch.getFromLocationNameAsyn(query)// 设置异步查询地理编码请求
        // The loading indicator is dismissed in onGeocodeSearched.
        showHttpLoading()
    }

    /**
     * 地址搜索
     */
    private fun searchKeywordMap(keyword: String,cityName:String) {
        // Scoped to the given city name with an empty type, returning at most 100 results in one
        // page.
        val query = PoiSearch.Query(keyword, "", cityName)//第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        query.pageSize = 100
        val poiSearch = PoiSearch(this,query)
        poiSearch.setOnPoiSearchListener(mKeywordPoiSearchListener)
        poiSearch.searchPOIAsyn() //异步搜索
        showHttpLoading()
    }

    /**
     * 周边搜索
     */
    private fun searchKeywordAround(latitude: Double,longitude: Double) {
        val query = PoiSearch.Query("", "")//第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        // Uses an empty keyword and type with a bound of radius 10000 around the point, returning
        // up to 500 results in one page.
        query.pageSize = 500
        val poiSearch = PoiSearch(this, query)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(latitude,longitude), 10000) //设置周边搜索的中心点以及半径
        poiSearch.setOnPoiSearchListener(mAroundPoiSearchListener)
        poiSearch.searchPOIAsyn() //异步搜索
        showHttpLoading()
    }

    private fun hideSoftKeyboard(){
        findViewById<SearchEditView>(R.id.et_switch_address).hideSoftKeyboard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Accepts only the city list's reply: request code 1000 from jumpChooseCity with result
        // code 1001. Any other result is ignored.
        if (requestCode == 1000 && resultCode == 1001){
            resultChooseCity(data)
        }
    }

    /**
     * 选择城市结果
     */
    private fun resultChooseCity(data: Intent?) {
        // A null intent leaves the label and the camera unchanged.
        if (null != data) {
            val cityName: String = data.getStringExtra("result_choose_city") ?:""
            // Updates the label and search scope first, then geocodes the name to recentre the
            // map.
            setSwitchAddress(cityName)
            locationCityName(cityName)
        }
    }

    /**
     * 跳转到城市列表
     */
    private fun jumpChooseCity() {
        ARouter.getInstance()
            .build("/user/activity/chooseCity")
            .navigation(this,1000)
    }

    /**
     * 切换地址
     */
    private fun isSwitchAddress():Boolean = isSwitchAddressValue


    //-------------------------------地图部分---------------------------------------------------


    /**
     * 地理检索监听器
     */
    private val mOnGeocodeSearchListener = object :GeocodeSearch.OnGeocodeSearchListener{
        // Reverse geocoding is never requested here, so this stays empty.
        override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {

        }

        override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
            dismissHttpLoading()
            // The camera moves only when a result comes back with code 1000 and holds at least one
            // address. Otherwise the loading indicator is dismissed and the map stays where it is.
            if (null != result && code == 1000) {
                val address = result.geocodeAddressList.firstOrNull()
                if (null != address){
                    moveCamera(address.latLonPoint.latitude, address.latLonPoint.longitude)
                }
            }
        }
    }

    /**
     * 关键字搜索监听器
     */
    private val mKeywordPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiItemSearched(poiItem: PoiItem?, code: Int) {
            dismissHttpLoading()
        }

        override fun onPoiSearched(result: PoiResult?, code: Int) {
            dismissHttpLoading()
            // An empty result set swaps back to the around list. A null result keeps the keyword
            // list visible and passes null to the adapter.
            if (result?.pois?.isEmpty() == true){
                setKeywordRecyclerViewVisibility(false)
            }
            mKeywordAdapter.setDiffNewData(result?.pois)
        }
    }

    /**
     * 周边搜索监听器
     */
    private val mAroundPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiItemSearched(poiItem: PoiItem?, code: Int) {
            dismissHttpLoading()
        }

        override fun onPoiSearched(result: PoiResult?, code: Int) {
            dismissHttpLoading()
            mAroundAdapter.setDiffNewData(result?.pois)
            // The label shows the first POI's city, or the placeholder when there are no POIs. The
            // next line then replaces the stored scope with that same city or with an empty name,
            // so the placeholder is never used as a search scope.
            setSwitchAddress(result?.pois?.firstOrNull()?.cityName ?:"定位中..")
            mSearchCityName = result?.pois?.firstOrNull()?.cityName ?: ""
        }
    }

    private val mOnCameraChangeListener = object :AMap.OnCameraChangeListener{
        override fun onCameraChangeFinish(p0: CameraPosition?) {
            val projection = mMapView.map.projection
            // Maps the centre Space's pixel position, not the camera target, to a coordinate, so
            // the nearby search is centred under that Space.
            val fromScreenLocation = projection.fromScreenLocation(mCentrePoint)

            LogUtils.e("la =${fromScreenLocation.latitude} lo =${fromScreenLocation.longitude}")

            searchKeywordAround(fromScreenLocation.latitude,fromScreenLocation.longitude)
        }

        override fun onCameraChange(p0: CameraPosition?) {
        }
    }

    private val mOnMapClickListener = object :AMap.OnMapClickListener{
        override fun onMapClick(latLng: LatLng) {
            // A tap recentres the camera on the tapped point, which triggers a new nearby search.
            moveCamera(latLng.latitude,latLng.longitude)
        }
    }

}
