/*
 * Loads the hot, selectable and full city lists through CityModel, each keyed by the current
 * member id, and delivers each list to its matching view callback.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.CityContract
import com.torlemex.common.api.mvp.model.CityModel

/**
 * <pre>
 * desc   : 城市相关
 * </pre>
 */
class CityPresenter: BasePresenter<CityContract.View, CityModel>(), CityContract.Presenter {

    override fun createModel(): CityModel {
        return CityModel()
    }

    override fun httpGetHotCityList() {
        mModel?.getHotCityList(id)?.httpResult(mView, mModel){
            mView?.onGetHotCityListSuccess(it.data)
        }
    }

    override fun httpGetChooseCityList() {
        mModel?.getChooseCityList(id)?.httpResult(mView, mModel){
            mView?.onGetChooseCityListSuccess(it.data)
        }
    }

    override fun httpGetCityList() {
        mModel?.getCityList(id)?.httpResult(mView, mModel){
            mView?.onGetCityListSuccess(it.data)
        }
    }

    /**
     * Read from LoginResultHelp on every call and -1 when no user exists; unlike
     * AliYunAuthPresenter, the requests are still sent with that value.
     */
    private val id: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
