/*
 * Fills in the member id, channel and device id for each tracking call, asks the model for the
 * request and runs it through httpResult, which logs success and shows errors on the view.
 */
package com.torlemex.baselib.mvp

import com.blankj.utilcode.util.LogUtils

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.utils.SysInfoUtil

/**
 * 埋点统计的Presenter
 */
class ChannelPresenter: BasePresenter<BaseContract.View,ChannelModel>(),ChannelContract.Presenter {


    override fun createModel(): ChannelModel = ChannelModel()


    override fun behaviorBuriedPoint(mode: Int, times: Long, visitId: Int, visitType: Int) {
        // Does nothing before attachView or after detachView, because mModel is null then.
        val observable = mModel?.behaviorBuriedPoint(getMemberId(),SysInfoUtil.getChannelInt(),SysInfoUtil.getDeviceId(),mode,times,visitId,visitType)
        observable?.httpResult(mView,mModel){
            LogUtils.d("行为埋点请求成功")
        }
    }

    override fun channelBuriedPoint(mode: Int) {
        val observable = mModel?.channelBuriedPoint(getMemberId(),SysInfoUtil.getChannelInt(), SysInfoUtil.getDeviceId(),mode)
        observable?.httpResult(mView,mModel){
            LogUtils.d("渠道埋点请求成功")
        }
    }

    /**
     * 获取memberId
     */
    private fun getMemberId(): Int {
        // Returns -1 when no user is logged in, which ChannelModel reads as "omit memberId".
        return LoginResultHelp.user?.memberId ?: -1
    }

}
