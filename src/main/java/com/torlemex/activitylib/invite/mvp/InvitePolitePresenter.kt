/*
 * Drives an invite-reward screen. Each public http method reads the logged-in member id and
 * returns without a request when there is none. Otherwise it calls one model endpoint and passes
 * the data to the view through httpResult. Prize, service, welfare, rebate-ratio and rules
 * responses are also turned into lists of InvitePoliteBean rows, tagged with InvitePoliteAdapter
 * item types, and sent through a second Format callback. mView and mModel are read at call time
 * and may be null, so each request and callback goes through a safe call and is skipped when
 * either is missing.
 */
package com.torlemex.activitylib.invite.mvp

import androidx.annotation.DimenRes
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.InvitePolitePrizeBean
import com.torlemex.activitylib.api.InvitePoliteRulesBean
import com.torlemex.activitylib.api.InvitePoliteServiceBean
import com.torlemex.activitylib.api.InvitePoliteWelfareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.torlemex.activitylib.invite.adapter.InvitePoliteAdapter
import com.torlemex.activitylib.invite.adapter.InvitePoliteBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class InvitePolitePresenter : BasePresenter<InvitePoliteContract.View, InvitePoliteModel>(), InvitePoliteContract.Presenter {

    /**
     * Recomputed from LoginResultHelp on every read. It yields -1 when there is no user, and each
     * member-based request treats -1 as a reason to do nothing.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun createModel() = InvitePoliteModel()

    override fun httpGetInvitePoliteShare() {
        // Read once into a local, so the -1 check and the request use the same id even if the
        // login state changes between reads.
        val id = memberId
        if (id == -1) return
        mModel?.getInvitePoliteShare(id)?.httpResult(
                mView,
                mModel
        ) {
            mView?.onGetInvitePoliteShareSuccess(it.data)
        }
    }

    override fun httpGetInvitePoliteRules() {
        // The rules request is keyed by a rule type from the view rather than by member id, so it
        // needs an attached view and returns early without one.
        val view = mView ?: return
        mModel?.getInvitePoliteRules(view.getRuleType())?.httpResult(
                mView,
                mModel,
                false
        ) {
            // Here the formatted rows reach the view before the raw rules data; the other
            // endpoints send the raw data first and the rows second.
            formatRulesDataList(it.data)
            mView?.onGetInvitePoliteRulesSuccess(it.data)
        }
    }

    override fun httpGetInvitePolitePrize() {
        val id = memberId
        if (id == -1) return
        mModel?.getInvitePolitePrize(id)?.httpResult(
                mView,
                mModel,
                false
        ) {
            mView?.onGetInvitePolitePrizeSuccess(it.data)
            formatPrizeDataList(it.data)
        }
    }

    override fun httpGetInvitePoliteService() {
        val id = memberId
        if (id == -1) return
        mModel?.getInvitePoliteService(id)?.httpResult(
                mView,
                mModel,
                false
        ) {
            mView?.onGetInvitePoliteServiceSuccess(it.data)
            formatServiceDataList(it.data)
        }
    }

    override fun httpGetInvitePoliteWelfare() {
        val id = memberId
        if (id == -1) return
        mModel?.getInvitePoliteWelfare(id)?.httpResult(
                mView,
                mModel,
                false
        ) {
            mView?.onGetInvitePoliteWelfareSuccess(it.data)
            formatWelfareDataList(it.data)
        }
    }

    override fun httpGetInvitePoliteWelfareRebateRatio() {
        val id = memberId
        if (id == -1) return
        mModel?.getInvitePoliteWelfareRebateRatio(id)?.httpResult(
                mView,
                mModel,
                false
        ) {
            // The raw callback gets a mutable copy of the list, or null when the response has no
            // data.
            mView?.onGetInvitePoliteWelfareRebateRatioSuccess(it.data?.toMutableList())
            formatWelfareRebateRatioDataList(it.data)
        }
    }

    override fun httpLottery() {
        val id = memberId
        if (id == -1) return
        mModel?.lottery(id)?.httpResult(
                mView,
                mModel,
                false
        ) {
            mView?.onLotterySuccess(it.data)
        }
    }

    /**
     * The record id, coupon id and time range pass through unchanged next to the current member
     * id. The success callback carries no response data.
     */
    override fun httpPostInvitePoliteServiceReceiveAward(id: Int, couponId: Int, startTime: Long, endTime: Long) {
        val currentMemberId = memberId
        if (currentMemberId == -1) return
        mModel?.postInvitePoliteServiceReceiveAward(currentMemberId, id, couponId, startTime, endTime)?.httpResult(
                mView,
                mModel
        ) {
            mView?.onPostInvitePoliteServiceReceiveAwardSuccess()
        }
    }

    //region private
    private fun getSplitBean(
            @DimenRes itemHeight: Int,
            color: Int = android.R.color.transparent
    ): InvitePoliteBean.SplitBean {
        // The color default is a color resource id, so callers that leave it out get a transparent
        // spacer of the given dimension height.
        return InvitePoliteBean.SplitBean(
                itemHeight,
                color
        )
    }

    /**
     * Always yields exactly one prize row, even when data is null; the adapter gets the nullable
     * bean as it is.
     */
    private fun formatPrizeDataList(data: InvitePolitePrizeBean?) {
        val list = mutableListOf<InvitePoliteBean>()
        list.add(
                InvitePoliteBean(
                        itemType = InvitePoliteAdapter.item_type_prize,
                        prizeBean = data
                )
        )

        mView?.onGetInvitePolitePrizeFormatSuccess(list)
    }

    private fun formatServiceDataList(data: InvitePoliteServiceBean?) {
        // Falls back to an empty list when either the response or its free list is null, so the
        // isNotEmpty checks below never see null.
        val freeResponseResult = data?.freeResponseList ?: emptyList()

        val list = arrayListOf<InvitePoliteBean>()

        // item types depend on the fee state
        when (data?.feeState) {
            // An ended activity gets a single row with no payload.
            0 -> list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_service_activity_over
                    )
            )
            // An active activity gets the service row, then a 10dp split and a reward-description
            // row only when free entries exist. For example, two free entries give three rows, and
            // none gives one.
            1 -> {
                list.add(
                        InvitePoliteBean(
                                itemType = InvitePoliteAdapter.item_type_service,
                                serviceBean = data
                        )
                )

                if (freeResponseResult.isNotEmpty()) {
                    list.add(
                            InvitePoliteBean(
                                    itemType = InvitePoliteAdapter.item_type_split,
                                    splitBean = getSplitBean(R.dimen.dp_10)
                            )
                    )

                    list.add(
                            InvitePoliteBean(
                                    itemType = InvitePoliteAdapter.item_type_service_reward_description,
                                    serviceFreeBean = freeResponseResult.toMutableList()
                            )
                    )
                }
            }
            // Same layout as state 1, but the leading row uses the finish-reward item type.
            2 -> {
                list.add(
                        InvitePoliteBean(
                                itemType = InvitePoliteAdapter.item_type_service_finish_reward,
                                serviceBean = data
                        )
                )

                if (freeResponseResult.isNotEmpty()) {
                    list.add(
                            InvitePoliteBean(
                                    itemType = InvitePoliteAdapter.item_type_split,
                                    splitBean = getSplitBean(R.dimen.dp_10)
                            )
                    )

                    list.add(
                            InvitePoliteBean(
                                    itemType = InvitePoliteAdapter.item_type_service_reward_description,
                                    serviceFreeBean = freeResponseResult.toMutableList()
                            )
                    )
                }
            }
            // A not-yet-started activity gets one row that still carries the service data.
            3 -> list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_service_activity_to_start,
                            serviceBean = data
                    )
            )
            // Uses the same closed-activity item type that the rules list uses for any state other
            // than 1.
            4 -> list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_activity_to_close
                    )
            )
            // Shares the finish-reward item type with state 2 but never adds the
            // reward-description rows.
            5 -> list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_service_finish_reward,
                            serviceBean = data
                    )
            )
        }

        // Any other feeState, including a null response, leaves the list empty, and that empty
        // list is still delivered.
        mView?.onGetInvitePoliteServiceFormatSuccess(list)
    }

    /**
     * Always one welfare row wrapping the possibly null bean.
     */
    private fun formatWelfareDataList(data: InvitePoliteWelfareBean?) {
        val list = mutableListOf<InvitePoliteBean>()
        list.add(
                InvitePoliteBean(
                        itemType = InvitePoliteAdapter.item_type_welfare,
                        welfareBean = data
                )
        )

        mView?.onGetInvitePoliteWelfareFormatSuccess(list)
    }

    /**
     * Named list1 because the parameter already uses the name list. The result is always two rows:
     * a 10dp split above the rebate-ratio row.
     */
    private fun formatWelfareRebateRatioDataList(list: List<InvitePoliteWelfareRebateRatioBean>?) {
        val list1 = mutableListOf<InvitePoliteBean>()
        list1.add(
                InvitePoliteBean(
                        itemType = InvitePoliteAdapter.item_type_split,
                        splitBean = getSplitBean(R.dimen.dp_10)
                )
        )
        list1.add(
                InvitePoliteBean(
                        itemType = InvitePoliteAdapter.item_type_welfare_rebate_ratio,
                        welfareRebateRatio = list?.toMutableList()
                )
        )

        mView?.onGetInvitePoliteWelfareRebateRatioFormatSuccess(list1)
    }

    private fun formatRulesDataList(data: InvitePoliteRulesBean?) {
        // A null response maps to -1, so it takes the else branch and shows the closed row.
        val state = data?.state ?: -1
        val list = mutableListOf<InvitePoliteBean>()
        // State 1 yields five rows in a fixed order: split, description, split, rule, then a
        // taller dp_77 split at the bottom.
        if (state == 1) {
            list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_split,
                            splitBean = getSplitBean(R.dimen.dp_10)
                    )
            )

            list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_activity_description,
                            rulesBean = data
                    )
            )

            list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_split,
                            splitBean = getSplitBean(R.dimen.dp_10)
                    )
            )

            list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_activity_rule,
                            rulesBean = data
                    )
            )

            list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_split,
                            splitBean = getSplitBean(R.dimen.dp_77)
                    )
            )
        } else {
            // Any state other than 1 gets a single closed-activity row in place of the description
            // and rules.
            list.add(
                    InvitePoliteBean(
                            itemType = InvitePoliteAdapter.item_type_activity_to_close
                    )
            )
        }

        // Sent before onGetInvitePoliteRulesSuccess, because the format call comes first in
        // httpGetInvitePoliteRules.
        mView?.onGetInvitePoliteRulesFormatSuccess(list)
    }
    //endregion private
}
