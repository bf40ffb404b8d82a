/*
 * Shows a searchable, alphabetically sectioned city list with a grid of hot cities in its header,
 * and returns the city the user taps to the caller. createLater builds both lists, asks for
 * location permissions, shows a saved or placeholder city, and then posts the hot-city request.
 * When that request succeeds, the presenter is asked for the full list, which is sorted and kept
 * in mHttpDataList as the source for every search. Location runs through an AMap client that is
 * created only after the permissions are granted. Its listener writes the found city name and
 * stops the client, and onDestroy tears the client down.
 */
package com.torlemex.common.ui.city

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.baselib.api.CityListBean
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.R
import com.torlemex.common.api.mvp.contract.CityContract
import com.torlemex.common.api.mvp.presenter.CityPresenter
import com.torlemex.common.decoration.ChooseCityTitleItemDecoration
import com.torlemex.common.decoration.GridLayoutItemDecoration2
import com.torlemex.common.ui.city.adapter.ChooseCityAdapter
import com.torlemex.common.ui.city.adapter.ChooseCityHotAdapter
import com.torlemex.common.utils.location.LocationUtil
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.AbelEditText
import com.torlemex.common.view.SearchEditView
import com.torlemex.common.view.WaveSideBar
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Locale

/**
 * Description：城市选择
 */
@Route(path = "/common/activity/chooseCity")
class ChooseCityAc : BaseMvpActivity<CityContract.View, CityPresenter>(), CityContract.View {

    /********************************* 属性 ********************************/

    companion object {
        /**
         * 选择的城市
         */
        const val result_choose_city = "result_choose_city"
    }

    /**
     * Main list adapter; initRecycler assigns it and gives it the hot-city header before any other
     * use.
     */
    private lateinit var mAdapter: ChooseCityAdapter

    /**
     * Search box, assigned in initViews; its text watcher drives filterData.
     */
    private lateinit var mEditView: SearchEditView

    /**
     * Header view inflated by createHeadView; it must be non-null before addHeaderView, which
     * dereferences it with !!.
     */
    private var mHeadView: View? = null

    private var mHotAdapter: ChooseCityHotAdapter? = null

    /**
     * Stays null until setUpMap runs after every permission is granted, so the listener, refresh
     * button and onDestroy all use safe calls.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Shared by the city RecyclerView and the side bar, which uses it to jump to a letter section.
     */
    private val mLinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    /**
     * The getter gets a JVM name that differs from getMItemDecoration, which returns this same
     * lazily created instance.
     */
    @get:JvmName("mItemDecoration")
    private val mItemDecoration: ChooseCityTitleItemDecoration by lazy {
        ChooseCityTitleItemDecoration(this)
    }

    //http 获取的数据
    private val mHttpDataList: MutableList<ChooseCityBean> = ArrayList()

    //定位回调：显示定位到的城市后停止定位
    private val mAMapLocationListener: AMapLocationListener =
        AMapLocationListener { location ->
            LocationUtil.mapLocationListener(location, false, { cityName, _, _ ->
                setCurrentCity(cityName)
            }, {
            })

            // Stops after the first fix is handled; the refresh button restarts the same client.
            mLocationClient?.stopLocation()
        }

    /**
     * Created on first sort and reused for every later response.
     */
    private val mComparator: CityComparator by lazy {
        CityComparator()
    }

    override fun createPresenter(): CityPresenter {
        return CityPresenter()
    }

    /**
     * White status bar; light mode is set so the bar's icons stay readable on it.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    /********************************* 初始化 ********************************/

    override fun createLater() {

        //toolbar
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_choose_city),
            "选择城市",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1),
        )

        // initRecycler must come before initViews, because the side-bar listener set there reads
        // mAdapter.
        initRecycler()
        initViews()
        initEvent()

        applyPermissions()

        // Shows the stored city name, or "定位中..." if none is stored, until the location listener
        // overwrites it.
        setupDefault()

        //http
        findViewById<ConstraintLayout>(R.id.cl_choose_city_root)?.post {
            // Posting defers the request until the root view is laid out; the full city list is
            // requested from the hot-list callback.
            mPresenter?.httpGetHotCityList()
        }

    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_choose_city
    }

    override fun onDestroy() {
        // Stops, unregisters and destroys the client, then nulls it so later button taps become
        // no-ops.
        mLocationClient?.stopLocation()
        mLocationClient?.unRegisterLocationListener(mAMapLocationListener)
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    /**
     * 获取热门城市
     */
    override fun onGetHotCityListSuccess(list: MutableList<HotCityBean>?) {
        // The full-list request is chained here, so it is made only after a successful hot-list
        // response.
        mHotAdapter?.setDiffNewData(list)
        mPresenter?.httpGetChooseCityList()
    }

    /**
     * 获取所有城市
     */
    override fun onGetChooseCityListSuccess(list: MutableList<ChooseCityBean>?) {
        // A null response keeps whatever list is already shown.
        if (list == null) {
            return
        }

        // Sorts the response in place, before it is copied, so mHttpDataList is always in
        // comparator order.
        Collections.sort(list, mComparator)

        // Clearing first replaces the old data instead of appending duplicates.
        mHttpDataList.clear()
        mHttpDataList.addAll(list)

        refreshCityData(mHttpDataList)
    }

    /**
     * getCityList
     */
    override fun onGetCityListSuccess(list: MutableList<CityListBean>?) {

    }

    /******************************** 自定义 *********************************/

    private fun refreshCityData(list: MutableList<ChooseCityBean>) {
        // Replaces the adapter's whole data set; used for both full and filtered lists.
        mAdapter.setList(list)
    }

    private fun applyPermissions() {
        val permissions: List<String> = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
        )

        // setUpMap runs only when all four permissions are granted; otherwise a message is shown
        // and mLocationClient stays null.
        val requestCallback = RequestCallback { allGranted, _, _ ->
            if (allGranted) {
                setUpMap()
            } else {
                showMsg("未启动定位服务，定位失败")
            }
        }

        // Because explainReasonBeforeRequest is set, this dialog appears for the denied list
        // before the system prompt.
        val explainReasonCallback = ExplainReasonCallback { scope, deniedList ->
            scope.showRequestReasonDialog(
                deniedList,
                "开启位置信息权限便与我们为您更好的服务",
                "同意",
                "拒绝"
            )
        }

        //PermissionX权限请求；等布局加载完毕后再弹框
        findViewById<ConstraintLayout>(R.id.cl_choose_city_root)?.post {
            // Posted like the HTTP call, so the dialog opens only after the root layout exists.
            PermissionX.init(this)
                .permissions(permissions)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(explainReasonCallback)
                .request(requestCallback)
        }
    }

    private fun initRecycler() {
        mAdapter = ChooseCityAdapter()

        //create headView
        createHeadView()

        //adapter
        mAdapter.addHeaderView(mHeadView!!)

        //title item decoration
        val mTempItemDecoration = getMItemDecoration()
        mTempItemDecoration.setPaddingLeft(resources.getDimension(R.dimen.dp_25).toInt())
        mTempItemDecoration.setTitleBgColor(ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9))
        mTempItemDecoration.setTitleHeight(resources.getDimension(R.dimen.dp_30).toInt())
        mTempItemDecoration.setTitleColor(ContextCompat.getColor(this, R.color.color_text_999999))
        mTempItemDecoration.setTitleSize(resources.getDimension(R.dimen.sp_12).toInt())
        // Tells the decoration how many header rows come first, so section titles skip the
        // hot-city header; it falls back to 0 when there is no header layout.
        mTempItemDecoration.setHeadItemCount(mAdapter.headerLayout?.childCount ?: 0)

        //LinearLayoutManager
        val mChooseCityRecyclerView = findViewById<RecyclerView>(R.id.rv_choose_city)
        mChooseCityRecyclerView.layoutManager = mLinearLayoutManager
        mChooseCityRecyclerView.addItemDecoration(getMItemDecoration())
        // Item clicks return the tapped city's name through finishResult.
        mChooseCityRecyclerView.adapter = mAdapter

        //回传
        mAdapter.setOnItemClickListener { _, _, position ->
            finishResult(mAdapter.getItem(position).name)
        }

    }

    private fun initViews() {
        //右侧字母滚动
        findViewById<WaveSideBar>(R.id.wave_side_bar_choose_city).setOnTouchLetterChangeListener {
            // Only the first character of the touched letter is used; -1 means the adapter has no
            // section for it, and the list is then left where it is.
            val position = mAdapter.getPositionForSection(it[0])
            if (position != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        //搜索框
        mEditView = findViewById(R.id.et_choose_city_search)
        mEditView.setHint(resources.getString(R.string.et_search_city_hint))
        (mEditView.editView as AbelEditText).setOnTextWatcherListener {
            // Runs on each text change and always filters the full mHttpDataList, so results never
            // narrow cumulatively.
            filterData(mEditView.getText())
        }
    }

    /**
     * Restarts location on tap; setUpMap starts the first one. While mLocationClient is null
     * (permissions not all granted, or creation failed) a tap does nothing.
     */
    private fun initEvent() {
        //GPS定位
        findViewById<AppCompatImageView>(R.id.btn_choose_city_current_city_refresh).setOnClickListener {
            //重新开启定位
            mLocationClient?.startLocation()
        }
    }

    private fun setupDefault() {
        //get
        val mLocation = UserSelectLaLongInstance.createUserSelect()

        //refresh
        setCurrentCity(mLocation?.cityName ?: "定位中...")
    }

    @SuppressLint("InflateParams")
    private fun createHeadView() {
        val mContext: Context = this
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the lint warning for this is suppressed above.
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.view_choose_city_head, null, false)

        mHotAdapter = ChooseCityHotAdapter()

        val mHeadRecyclerView: RecyclerView? = mHeadView?.findViewById(R.id.rv_view_choose_city_head)

        //热门城市GridLayoutManager
        val mGridLayoutManager: GridLayoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        //绘制列间距和行间距
        val mItemDecoration = GridLayoutItemDecoration2(4, 1, resources.getDimension(R.dimen.dp_5).toInt(), resources.getDimension(R.dimen.dp_10).toInt())

        if (mHeadRecyclerView != null) {
            mHeadRecyclerView.layoutManager = mGridLayoutManager
        }
        mHeadRecyclerView?.addItemDecoration(mItemDecoration)
        // Nested scrolling is turned off so the header grid moves with the outer list.
        mHeadRecyclerView?.isNestedScrollingEnabled = false
        mHeadRecyclerView?.adapter = mHotAdapter

        //回传
        mHotAdapter?.setOnItemClickListener { _, _, position ->
            mHotAdapter?.setSelectPosition(position)
            // Marks the tapped cell as selected, then finishes the screen with that city's name.
            mHotAdapter?.getItem(position)?.let { finishResult(it.name) }
        }

    }

    /**
     * Writes to the current-city text view; callers are setupDefault and the location listener.
     */
    fun setCurrentCity(str: String? = "") {
        findViewById<AppCompatTextView>(R.id.tv_choose_city_current_city).text = str
    }

    /**
     * 过滤
     */
    private fun filterData(str: String?) {

        val mFilterExpressData: MutableList<ChooseCityBean> = ArrayList()

        // A null query is treated as empty, which shows every city.
        val tempStr = str ?: ""

        if (tempStr.isEmpty()) {//没有过滤
            mFilterExpressData.addAll(mHttpDataList)
        } else {//有过滤

            for (value in mHttpDataList) {
                val cityName = value.name
                // A city with no first letter is matched as "#".
                val firstLetter = value.firstLetter ?: "#"
                // The query itself is never case-converted; only the letter's variants are.
                // Example: for the query "b" and the letter "B", startsWith on "B" fails but the
                // lowercase "b" matches, so the city is kept. A name containing the query anywhere
                // also matches.
                if (cityName.indexOf(tempStr) != -1 ||
                    firstLetter.startsWith(tempStr) ||
                    firstLetter.lowercase(Locale.getDefault()).startsWith(tempStr) ||
                    firstLetter.uppercase(Locale.getDefault()).startsWith(tempStr)
                ) {
                    mFilterExpressData.add(value)
                }
            }
        }

        refreshCityData(mFilterExpressData)
    }

    /**
     * finish result
     */
    private fun finishResult(cityName: String?) {
        // The city name goes under result_choose_city with RESULT_OK, and finish closes the
        // screen; a null name is stored as-is.
        val resultIntent = Intent()
        resultIntent.putExtra(result_choose_city, cityName)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 定位
     */
    private fun setUpMap() {
        // Only SecurityException is caught; the finally block still runs, and if the constructor
        // threw, mLocationClient is still null, so its calls do nothing.
        try {
            //1.初始化
            mLocationOption = AMapLocationClientOption()
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置返回地址信息
            mLocationOption?.isNeedAddress = true
            //设置只定位一次
            mLocationOption?.isOnceLocation = true
            //设置不允许模拟位置
            mLocationOption?.isMockEnable = false
            //设置定位间隔,单位毫秒
            mLocationOption?.interval = 2 * 60 * 1000L

            // Interval set above is 2 × 60 × 1000 = 120000 ms; once-location is also enabled on
            // the same option.
            mLocationClient = AMapLocationClient(this)
        } catch (e: SecurityException) {
            e.printStackTrace()
            // Logged under the tag "UserMainActivity".
            LogUtils.eTag(
                "UserMainActivity",
                e.toString()
            )
        } finally {
            // Option and listener are attached before startLocation, so the first result reaches
            // mAMapLocationListener.
            mLocationClient?.setLocationOption(mLocationOption)
            //设置定位监听
            mLocationClient?.setLocationListener(mAMapLocationListener)
            //开启定位
            mLocationClient?.startLocation()
        }
    }

    /**
     * Sorts cities by firstLetter, treating a missing letter as "#". "#" always sorts first and
     * "@" always sorts last, and every other letter is ordered by String.compareTo. Example: C, #,
     * A, @ becomes #, A, C, @.
     */
    class CityComparator : Comparator<ChooseCityBean> {

        /**
         * Equal letters return 0 before the special checks, so two "#" or two "@" entries tie
         * instead of contradicting each other.
         */
        override fun compare(o1: ChooseCityBean?, o2: ChooseCityBean?): Int {
            val s1 = o1?.firstLetter ?: "#"
            val s2 = o2?.firstLetter ?: "#"
            return if (s1 == s2) {
                0
            } else if ("@" == s1 || "#" == s2) {
                1
            } else if ("#" == s1 || "@" == s2) {
                -1
            } else {
                s1.compareTo(s2)
            }
        }
    }

    /********************************* 懒加载 ********************************/

    private fun getMItemDecoration(): ChooseCityTitleItemDecoration = mItemDecoration
}
