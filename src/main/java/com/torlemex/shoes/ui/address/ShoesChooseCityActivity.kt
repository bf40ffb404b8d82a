/*
 * Lets the user pick a city from a server-provided list, filter it by typed substring, and hand
 * the chosen name back to the caller through the activity result. Setup runs in createLater:
 * toolbar, search box, list, refresh button, permission request, a placeholder header, then a
 * deferred presenter call for the city list. The presenter's success callback fills mHttpDataList,
 * which feeds both the full list and every filter pass. Location is one-shot: the listener writes
 * the located city into the header and stops the client, and the refresh button restarts it only
 * if permission granting created the client.
 */
package com.torlemex.shoes.ui.address

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.utils.location.LocationUtil
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.AbelEditText
import com.torlemex.common.view.SearchEditView
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesChooseCityBean
import com.torlemex.shoes.ui.address.adapter.ShoesChooseCityAdapter
import com.torlemex.shoes.ui.address.mvp.ShoesChooseCityContract
import com.torlemex.shoes.ui.address.mvp.ShoesChooseCityPresenter
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX

@Route(path = "/shoes/activity/shoesChooseCity")
class ShoesChooseCityActivity : BaseMvpActivity<ShoesChooseCityContract.View, ShoesChooseCityPresenter>(), ShoesChooseCityContract.View {
    companion object {
        /**
         * Extras key under which finishResult stores the chosen city name, so the caller must read
         * the result with this same key.
         */
        const val result_choose_city = "result_choose_city"
    }

    private val mAdapter by lazy { ShoesChooseCityAdapter() }
    /**
     * Unfiltered copy of the last server response; filterData always reads from here, so clearing
     * the search box brings back the full list.
     */
    private val mHttpDataList = ArrayList<ShoesChooseCityBean>()

    //定位相关
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mEditView: SearchEditView? = null

    /**定位监听*/
    private val mAMapLocationListener = AMapLocationListener { location ->
        LocationUtil.mapLocationListener(location, false, { cityName, latitude, longitude ->
            setCurrentCity(cityName)
        }, {

        })

        // Runs after every result, whether or not a city was resolved, so the refresh button is
        // the only way to locate again; on failure the header keeps its current text.
        mLocationClient?.stopLocation()//停止定位
    }

    override fun createPresenter(): ShoesChooseCityPresenter {
        return ShoesChooseCityPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * The permission request and the city request are both posted to the root view, so they run
     * after the first layout in that order, with the permission request first.
     */
    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_shoes_choose_city), "选择城市", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, false, ContextCompat.getColor(this, android.R.color.white), false, ContextCompat.getColor(this, R.color.color_E1E1E1))

        initViews()
        initRecycler()
        initEvent()

        applyPermissions()

        setupDefault()

        findViewById<ConstraintLayout>(R.id.root_shoes_choose_city)?.post {
            mPresenter?.httpGetOpenServiceCityList()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_shoes_choose_city
    }

    override fun getOpenServiceCityListSuccess(list: List<ShoesChooseCityBean>?) {
        // A null response leaves the current list untouched, while an empty list clears it.
        list ?: return

        mHttpDataList.clear()
        mHttpDataList.addAll(list)

        refreshCityData(mHttpDataList)
    }

    private fun refreshCityData(list: MutableList<ShoesChooseCityBean>) {
        mAdapter.setList(list)
    }

    private fun applyPermissions() {
        val permissionList = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
        )

        findViewById<ConstraintLayout>(R.id.root_shoes_choose_city)?.post {
            // The client is created only when all four permissions are granted; any denial shows a
            // message and leaves mLocationClient null, which makes the refresh button a no-op.
            PermissionX.init(this)
                .permissions(permissionList)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "开启位置信息权限便与我们为您更好的服务", "同意", "拒绝")
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        setUpMap()
                    } else {
                        showMsg("未启动定位服务，定位失败")
                    }
                }
        }
    }

    @SuppressLint("InflateParams")
    private fun initRecycler() {
        // Inflating with a null parent drops the root's layout params, which is why the
        // InflateParams lint warning is suppressed.
        val footerView = LayoutInflater.from(this).inflate(R.layout.view_shoes_choose_city_footer, null, false)
        mAdapter.addFooterView(footerView)
        mAdapter.setOnItemClickListener { _, _, position ->
            val shoesChooseCityBean = mAdapter.getItem(position)
            finishResult(shoesChooseCityBean.name)
        }
        findViewById<RecyclerView>(R.id.rv_shoes_choose_city)?.adapter = mAdapter
    }

    private fun initViews() {
        mEditView = findViewById(R.id.et_shoes_choose_city_search)

        mEditView?.setHint(resources.getString(R.string.et_search_city_hint))

        // Typing filters the list only when the inner edit view is an AbelEditText; otherwise no
        // watcher is attached.
        val editView = mEditView?.editView
        (editView as? AbelEditText)?.setOnTextWatcherListener(
            afterChanged = {
                filterData(mEditView?.getText())
            }
        )
    }

    private fun initEvent() {
        findViewById<AppCompatImageView>(R.id.btn_shoes_choose_city_current_city_refresh).setOnClickListener {
            mLocationClient?.startLocation()
        }
    }

    private fun setupDefault() {
        // Shows the previously selected city if one exists, else a placeholder until the first
        // location fix replaces it.
        val tagCityName = UserSelectLaLongInstance.createUserSelect()?.cityName ?: "定位中..."
        setCurrentCity(tagCityName)
    }

    /**设置当前城市*/
    private fun setCurrentCity(str: String? = "") {
        findViewById<AppCompatTextView>(R.id.tv_shoes_choose_city_current_city).text = str
    }

    private fun filterData(str: String?) {
        val filterStr = str ?: ""

        //全部城市匹配
        val filterDataList = ArrayList<ShoesChooseCityBean>()
        if (filterStr.isEmpty()) {
            filterDataList.addAll(mHttpDataList)
        } else {
            mHttpDataList.forEach { shoesChooseCityBean ->
                val cityName = shoesChooseCityBean.name ?: ""

                // Case-sensitive substring match, e.g. "an" keeps "Xian" and "Dalian" but drops
                // "Beijing"; a null name becomes empty and never matches a non-empty filter.
                if (cityName.indexOf(filterStr) != -1) {
                    filterDataList.add(shoesChooseCityBean)
                }
            }
        }

        refreshCityData(filterDataList)
    }

    private fun finishResult(cityName: String?) {
        val resultIntent = Intent()
        // A null name is still stored, so the caller then reads a null extra.
        resultIntent.putExtra(result_choose_city, cityName)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * The safe calls cover the case where permissions were denied and no client exists.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    private fun setUpMap() {
        // Only a SecurityException from building the client is caught; it is logged and the method
        // goes on with a null client.
        try {
            //初始化定位参数
            mLocationOption = AMapLocationClientOption()?.apply {
                //设置定位模式为Hight_Accuracy高精度模式
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //设置是否返回地址信息
                isNeedAddress = true
                //设置是否只定位一次
                isOnceLocation = true
                //设置是否允许模拟位置
                isMockEnable = false
                //设置定位间隔,单位毫秒
                interval = 1000 * 60 * 2L
            }
            //初始化定位
            mLocationClient = AMapLocationClient(this)
        } catch (e: SecurityException) {
            LogUtils.eTag("UserMainActivity", e.printStackTrace().toString())
        } finally {
            // This runs even when the constructor threw, and then the null client skips these
            // calls.
            mLocationClient?.setLocationOption(mLocationOption)
            // The listener is registered before startLocation so the first fix reaches
            // setCurrentCity.
            mLocationClient?.setLocationListener(mAMapLocationListener);
            //开启定位
            mLocationClient?.startLocation()
        }
    }
}
