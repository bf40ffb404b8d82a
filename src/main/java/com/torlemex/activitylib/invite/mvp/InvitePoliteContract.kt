/*
 * Declares the MVP contract for the invite screen: six fetches plus a lottery draw and an award
 * claim, where the Presenter pulls Observables from the Model and reports each result to the View.
 * Every fetch except the share one has two View callbacks, one taking the raw bean and one taking
 * a list of InvitePoliteBean, and the rebate ratio comes through a paged result. The Presenter's
 * methods take no member id, while most Model methods require one.
 */
package com.torlemex.activitylib.invite.mvp

import com.torlemex.activitylib.api.InvitePolitePrizeBean
import com.torlemex.activitylib.api.InvitePoliteRulesBean
import com.torlemex.activitylib.api.InvitePoliteServiceBean
import com.torlemex.activitylib.api.InvitePoliteShareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.torlemex.activitylib.invite.adapter.InvitePoliteBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface InvitePoliteContract {

    /**
     * Rule types 1 to 3 for prize, service and welfare; getRuleType and getInvitePoliteRules use a
     * plain Int, so the types alone do not restrict them to these values.
     */
    companion object{
        const val rule_type_prize = 1;
        const val rule_type_service = 2;
        const val rule_type_welfare = 3;
    }
    interface Presenter:BaseContract.Presenter<View> {
        fun httpGetInvitePoliteShare();
        fun httpGetInvitePolitePrize();
        fun httpGetInvitePoliteRules();
        fun httpGetInvitePoliteService();
        fun httpGetInvitePoliteWelfare();
        fun httpGetInvitePoliteWelfareRebateRatio();

        fun httpLottery();
        /**
         * Carries no member id, unlike the Model's postInvitePoliteServiceReceiveAward, which
         * takes one as its first argument ahead of these four in the same order.
         */
        fun httpPostInvitePoliteServiceReceiveAward(id :Int, couponId :Int,startTime :Long,endTime :Long);
    }

    interface View:BaseContract.View {
        fun onGetInvitePoliteShareSuccess(data: InvitePoliteShareBean?);
        fun onGetInvitePolitePrizeSuccess(data: InvitePolitePrizeBean?);
        fun onGetInvitePolitePrizeFormatSuccess(list: MutableList<InvitePoliteBean>);
        fun onGetInvitePoliteRulesSuccess(data: InvitePoliteRulesBean?);
        fun onGetInvitePoliteRulesFormatSuccess(list: MutableList<InvitePoliteBean>);
        fun onGetInvitePoliteServiceSuccess(data: InvitePoliteServiceBean?);
        fun onGetInvitePoliteServiceFormatSuccess(list: MutableList<InvitePoliteBean>);
        fun onGetInvitePoliteWelfareSuccess(data: InvitePoliteWelfareBean?);
        fun onGetInvitePoliteWelfareFormatSuccess(list: MutableList<InvitePoliteBean>);
        /**
         * Takes a nullable list because the Model returns an HttpPageResult for this request, not
         * a single-bean HttpResult.
         */
        fun onGetInvitePoliteWelfareRebateRatioSuccess(list: MutableList<InvitePoliteWelfareRebateRatioBean>?);
        fun onGetInvitePoliteWelfareRebateRatioFormatSuccess(list: MutableList<InvitePoliteBean>);
        fun onPostInvitePoliteServiceReceiveAwardSuccess();
        fun onLotterySuccess(data: Int?);
        fun getRuleType():Int;
    }

    interface Model : BaseContract.Model {
        fun getInvitePoliteShare(memberId :Int):Observable<HttpResult<InvitePoliteShareBean>>?;
        fun getInvitePolitePrize(memberId :Int):Observable<HttpResult<InvitePolitePrizeBean>>?;
        fun getInvitePoliteRules(type :Int):Observable<HttpResult<InvitePoliteRulesBean>>?;
        fun getInvitePoliteService(memberId :Int):Observable<HttpResult<InvitePoliteServiceBean>>?;
        fun getInvitePoliteWelfare(memberId :Int):Observable<HttpResult<InvitePoliteWelfareBean>>?;
        fun getInvitePoliteWelfareRebateRatio(memberId :Int):Observable<HttpPageResult<InvitePoliteWelfareRebateRatioBean>>?;
        fun postInvitePoliteServiceReceiveAward(memberId :Int, id :Int, couponId :Int,startTime :Long,endTime :Long):Observable<HttpResult<Any>>?;
        fun lottery(memberId :Int):Observable<HttpResult<Int>>?;
    }

}
