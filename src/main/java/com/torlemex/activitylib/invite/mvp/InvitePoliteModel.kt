/*
 * Implements every invite-screen request by fetching ApiActivityService from the base model's
 * Retrofit factory and returning that service's Observable unchanged. Each method repeats the
 * lookup, so a null factory or service makes that method return null rather than throw; none of
 * them subscribes.
 */
package com.torlemex.activitylib.invite.mvp

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.InvitePolitePrizeBean
import com.torlemex.activitylib.api.InvitePoliteRulesBean
import com.torlemex.activitylib.api.InvitePoliteServiceBean
import com.torlemex.activitylib.api.InvitePoliteShareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class InvitePoliteModel : BaseModel(), InvitePoliteContract.Model {
    override fun getInvitePoliteShare(memberId: Int): Observable<HttpResult<InvitePoliteShareBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePoliteShare(memberId);
    }

    override fun getInvitePolitePrize(memberId: Int): Observable<HttpResult<InvitePolitePrizeBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePolitePrize(memberId);
    }

    /**
     * Takes a type in place of a member id and forwards it unchanged.
     */
    override fun getInvitePoliteRules(type: Int): Observable<HttpResult<InvitePoliteRulesBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePoliteRules(type);
    }

    override fun getInvitePoliteService(memberId: Int): Observable<HttpResult<InvitePoliteServiceBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePoliteService(memberId);
    }

    override fun getInvitePoliteWelfare(memberId: Int): Observable<HttpResult<InvitePoliteWelfareBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePoliteWelfare(memberId);
    }

    /**
     * The service yields a paged result here, unlike the single-bean HttpResult of the other
     * reads.
     */
    override fun getInvitePoliteWelfareRebateRatio(memberId: Int): Observable<HttpPageResult<InvitePoliteWelfareRebateRatioBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePoliteWelfareRebateRatio(memberId);
    }

    /**
     * Arguments go to the service in the order memberId, id, couponId, startTime, endTime;
     * swapping the two Long values, or the two Int ids, would not be caught by the compiler.
     */
    override fun postInvitePoliteServiceReceiveAward(memberId: Int, id: Int, couponId: Int, startTime: Long, endTime: Long): Observable<HttpResult<Any>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.postInvitePoliteServiceReceiveAward(memberId,id,couponId,startTime,endTime);
    }

    /**
     * Delegates to the service's lotteryInvitePolite; the Int payload is passed back as is.
     */
    override fun lottery(memberId: Int): Observable<HttpResult<Int>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.lotteryInvitePolite(memberId);
    }

}
