/*
 * Renders an invite-reward page as a RecyclerView list of InvitePoliteBean rows. Each row's
 * itemType picks a layout registered in init, and convert sends it to one bind method. Each bind
 * method reads one nullable field of the row and falls back to zero, an empty list or an empty
 * string when it is null. Clicks go to customizeListener. The red envelope grid shares one lazily
 * built child adapter across binds; its item click and the end of its animation call the two
 * lambdas the host sets. To refresh the countdown, the host sets millisUntilFinished and then
 * calls updateInvitePoliteTypeServiceActivityToStartTime.
 */
package com.torlemex.activitylib.invite.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.InvitePolitePrizeBean
import com.torlemex.activitylib.api.InvitePoliteRulesBean
import com.torlemex.activitylib.api.InvitePoliteServiceBean
import com.torlemex.activitylib.api.InvitePoliteWelfareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.torlemex.activitylib.view.CustomInvitePoliteTypeServiceTextProgress
import com.torlemex.baselib.ext.loaderIcon
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.utils.ValueUtil

/**
 * Passing null to the base constructor starts the adapter with no rows.
 */
class InvitePoliteAdapter : BaseMultiItemQuickAdapter<InvitePoliteBean, BaseViewHolder>(null) {
    companion object {
        /**
         * These values are matched against InvitePoliteBean.itemType, so they only need to be
         * distinct from each other. A new type needs a layout registered in init and a branch in
         * convert.
         */
        const val item_type_split = 209          // 分割
        const val item_type_activity_description = 210    // 活动描述
        const val item_type_activity_rule = 211           // 活动规则
        const val item_type_activity_to_close = 212
        const val item_type_prize = 161          // 奖励
        const val item_type_service = 177        // 服务
        const val item_type_service_reward_description = 178  // 服务 奖励描述
        const val item_type_service_finish_reward = 179  // 服务 已领取本次所有的活动奖励
        const val item_type_service_activity_over = 180  // 服务 活动已结束 即将上线
        const val item_type_service_activity_to_start = 181  // 活动即将开始
        const val item_type_welfare = 193        // 福利
        const val item_type_welfare_rebate_ratio = 194        // 福利 返利比例

        /**
         * Pattern for TimeUtils in setOverTimeText, so the end time shows as a date only, ten
         * characters long.
         */
        private const val date_format = "yyyy-MM-dd"

    }

    /**
     * Every click handler calls this through a safe call, so clicks do nothing while it is null.
     */
    var customizeListener: OnInvitePoliteAdapterListener? = null
    /**
     * Called from the red envelope item click, and only when the clicked cell's view was found.
     */
    private var clickRedEnvelopeListener: (() -> Unit)? = null
    /**
     * Called when the red envelope animation ends, just before the animation is stopped.
     */
    private var clickRedEnvelopeAnimationListener: (() -> Unit)? = null
    /**
     * A single instance is reused for every bind of the prize row. Each bind replaces its data,
     * its item click listener and its animation listener, and the start and stop animation calls
     * act on this same instance.
     */
    private val mRedEnvelopeAdapter by lazy { InvitePolitePrizeRedEnvelopeAdapter() }

    // 活动开始前的剩余毫秒数
    var millisUntilFinished: Long = -1L

    /**
     * Ties each item type to its layout; convert then fills in the views of that layout.
     */
    init {
        addItemType(item_type_split, R.layout.list_item_type_split)
        addItemType(item_type_activity_description, R.layout.list_item_invite_polite_type_activity_description)
        addItemType(item_type_activity_rule, R.layout.list_item_invite_polite_type_activity_rule)
        addItemType(item_type_prize, R.layout.list_item_invite_polite_type_prize)
        addItemType(item_type_service, R.layout.list_item_invite_polite_type_service)
        addItemType(item_type_service_reward_description, R.layout.list_item_invite_polite_type_service_reward_description)
        addItemType(item_type_service_finish_reward, R.layout.list_item_invite_polite_type_service_finish_reward)
        addItemType(item_type_service_activity_over, R.layout.list_item_invite_polite_type_service_activity_over)
        addItemType(item_type_service_activity_to_start, R.layout.list_item_invite_polite_type_service_activity_to_start)
        addItemType(item_type_welfare, R.layout.list_item_invite_polite_type_welfare)
        addItemType(item_type_welfare_rebate_ratio, R.layout.list_item_invite_polite_type_welfare_rebate_ratio)
        addItemType(item_type_activity_to_close, R.layout.list_item_invite_polite_type_activity_to_close)
    }

    // 红包动画结束
    fun setClickRedEnvelopeAnimationListener(listener: () -> Unit) {
        // Kept until replaced; it is invoked from the animation listener set in
        // setPrizeRedEnvelopeLotteryNumber.
        this.clickRedEnvelopeAnimationListener = listener
    }

    // 点击中奖的红包
    fun setClickRedEnvelopeListener(listener: () -> Unit) {
        // Kept until replaced; it is invoked from the red envelope item click handler.
        this.clickRedEnvelopeListener = listener
    }

    // 点击红包 开始动画
    fun clickRedEnvelopeStartAnimation() {
        // Host entry point to start the shared adapter's animation. When that animation ends, the
        // listener set in setPrizeRedEnvelopeLotteryNumber runs.
        this.mRedEnvelopeAdapter.startAnimation()
    }

    // 点击红包 停止动画
    private fun clickRedEnvelopeStopAnimation() {
        // Used both on item click and on animation end.
        this.mRedEnvelopeAdapter.stopAnimation()
    }

    // 更新活动即将开始的时间
    fun updateInvitePoliteTypeServiceActivityToStartTime() {
        // Only the first countdown row is found; the loop breaks on the first match.
        var updateIndex = -1
        // With empty data the range 0..-1 is empty, updateIndex stays -1 and nothing is notified.
        for (i in 0..(data.size - 1)) {
            if (getItem(i).itemType == item_type_service_activity_to_start) {
                updateIndex = i
                break
            }
        }

        if (updateIndex != -1) {
            // Adapter positions count header views before the data rows. For example, with one
            // header view and the row at data index 2, item 3 is refreshed. With no header layout
            // the offset is 0.
            notifyItemChanged(updateIndex + (headerLayout?.childCount ?: 0))
        }
    }

    /**
     * Each branch passes only the bean field its row type uses; the split, description and rule
     * rows read their own fields.
     */
    override fun convert(holder: BaseViewHolder, item: InvitePoliteBean) {
        when (item.itemType) {
            item_type_prize -> setPrizeValue(holder, item.prizeBean)
            item_type_welfare -> setWelfareValue(holder, item.welfareBean)
            item_type_welfare_rebate_ratio -> setWelfareRebateRatio(holder, item.welfareRebateRatio)
            item_type_service -> setService(holder, item.serviceBean)
            item_type_service_reward_description -> setServiceRewardDescription(holder, item.serviceFreeBean)
            item_type_service_finish_reward -> setServiceFinishReward(holder, item.serviceBean)
            item_type_service_activity_over -> setServiceActivityOver(holder)
            item_type_service_activity_to_start -> setServiceActivityToStart(holder)
            item_type_split -> setSplit(holder, item.splitBean)
            item_type_activity_description -> setActivityDescription(holder, item.rulesBean)
            item_type_activity_rule -> setActivityRule(holder, item.rulesBean)
            item_type_activity_to_close -> setActivityToClose(holder)
        }
    }

    // 活动到期已经结束
    private fun setActivityToClose(holder: BaseViewHolder) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_activity_to_close)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_welfare_activity_to_start)
    }


    // 奖励值 数据展示
    private fun setPrizeValue(holder: BaseViewHolder, prizeBean: InvitePolitePrizeBean?) {
        // 设置图标
        setPrizeUiLoaderIcon(holder, prizeBean)
        // 红包数据
        setPrizeRedEnvelopeLotteryNumber(holder, prizeBean)
        // 问号点击
        holder.getViewOrNull<View>(R.id.btn_list_item_invite_polite_type_prize_question_mark)?.setOnClickListener { customizeListener?.onClickPrizeQuestionMark() }
        // 查看详情
        holder.getViewOrNull<View>(R.id.btn_list_item_invite_polite_type_prize_look_details)?.setOnClickListener { customizeListener?.onClickPrizeLookDetails() }
        // 其他数据
        holder.setText(R.id.tv_list_item_invite_polite_type_prize_money, "获得邀请奖励:${ValueUtil.money_points_transition(prizeBean?.amountWinFee ?: 0)}元")
            .setText(R.id.tv_list_item_invite_polite_type_prize_total_number_people, "${prizeBean?.amountRelMember ?: 0}")
            .setText(R.id.tv_list_item_invite_polite_type_prize_invite_success_number_people, "${prizeBean?.directRelMember ?: 0}")
            .setText(R.id.tv_list_item_invite_polite_type_prize_buddy_invite_number_people, "${prizeBean?.inDirectRelMember ?: 0}")
    }

    // 设置  [奖励值]  所需图标
    private fun setPrizeUiLoaderIcon(holder: BaseViewHolder, prizeBean: InvitePolitePrizeBean?) {
        // Loads the static images of the prize row each time it is bound.
        holder.getViewOrNull<AppCompatImageView>(R.id.btn_list_item_invite_polite_type_prize_question_mark)?.loaderIcon(
            holder.itemView, R.string.iv_question_mark_color_999999)
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_prize_money_left)?.loaderIcon(
            holder.itemView, R.string.iv_list_item_invite_polite_type_prize_money_left)
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_prize_money_right)?.loaderIcon(
            holder.itemView, R.string.iv_list_item_invite_polite_type_prize_money_right)
        holder.getViewOrNull<AppCompatImageView>(R.id.btn_list_item_invite_polite_type_prize_look_details)?.loaderIcon(
            holder.itemView, R.string.iv_list_item_invite_polite_type_prize_look_details_bg)

        // 是否可以抽奖
        if ((prizeBean?.lotteryNum ?: 0) != 0) {
            // Only the image of the view made visible below is loaded. A null bean counts as zero
            // draws, which selects the empty-state image.
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_view_list_item_invite_polite_type_prize_red_envelope_lottery_number)?.loaderIcon(
                holder.itemView, R.string.iv_view_list_item_invite_polite_type_prize_red_envelope_lottery_number)
        } else {
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_prize_red_envelope_empty)?.loaderIcon(
                holder.itemView, R.string.iv_invite_polite_service_activity_over)
        }
    }

    // 设置抽奖红包列表
    private fun setPrizeRedEnvelopeLotteryNumber(holder: BaseViewHolder, prizeBean: InvitePolitePrizeBean?) {
        // This value decides which of the two included views is shown, the text of the remaining
        // count and whether the grid gets any cells.
        val lotteryNum = prizeBean?.lotteryNum ?: 0
        // 抽奖视图
        val viewPrizeRedEnvelope = holder.getViewOrNull<View>(R.id.include_list_item_invite_polite_type_prize_red_envelope)
        // 无抽奖次数视图
        val viewPrizeRedEnvelopeEmpty = holder.getViewOrNull<View>(R.id.include_list_item_invite_polite_type_prize_red_envelope_empty)

        // 是否显示 抽奖视图
        viewPrizeRedEnvelope?.visibility = if (lotteryNum == 0) View.GONE else View.VISIBLE
        // 是否显示  无抽奖次数视图
        viewPrizeRedEnvelopeEmpty?.visibility = if (lotteryNum == 0) View.VISIBLE else View.GONE


        // 剩余抽奖次数
        val source = "剩余抽奖次数:${lotteryNum}次"
        // getDimension returns pixels, and AbsoluteSizeSpan with an int treats it as pixels.
        val sizeSp = context.resources.getDimension(R.dimen.sp_20)
        val sp = SpannableString(source)
        // The span covers only the digits, leaving out the trailing unit character. For lotteryNum
        // 12 the text "剩余抽奖次数:12次" has length 10, so the span runs from 10-1-2=7 to 9, covering
        // "12".
        sp.setSpan(AbsoluteSizeSpan(sizeSp.toInt()),
            source.length - 1 - lotteryNum.toString().length,
            source.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 剩余抽奖次数 文本
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_view_list_item_invite_polite_type_prize_red_envelope_lottery_number)?.text = sp

        // recycler  红包
        holder.getViewOrNull<RecyclerView>(R.id.rv_view_list_item_invite_polite_type_prize_red_envelope)?.let {
            // The holder's RecyclerView is reused when rows are rebound, so the decoration is
            // added only once. Adding it on every bind would stack the spacing.
            if (it.itemDecorationCount < 1) {
                val px = context.resources.getDimension(R.dimen.dp_10)
                it.addItemDecoration(CMMainGridItemDecoration(3, px.toInt()))
            }

            // Three columns, matching the span count given to the grid decoration.
            it.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            // Attaches the shared adapter, so any animation it runs is tied to whichever grid was
            // bound last.
            it.adapter = mRedEnvelopeAdapter
        }

        // 设置 红包列表数据源  + 点击事件
        mRedEnvelopeAdapter.setList(if (lotteryNum == 0) emptyList() else listOf(1, 2, 3, 4, 5, 6, 7, 8, 9))
        // item 点击
        mRedEnvelopeAdapter.setOnItemClickListener { _, _, pos ->
            if (FastClickUtil.isFastClick()) {
                // Taps that FastClickUtil reports as too quick are dropped, before any view lookup
                // or animation change.
                return@setOnItemClickListener
            }
            // Looks up the clicked cell's view inside this holder's grid at the clicked position;
            // it may be null, for example if the grid view is missing.
            val redEnvelopeView = mRedEnvelopeAdapter.getRedEnvelopeView(holder.getViewOrNull<RecyclerView>(R.id.rv_view_list_item_invite_polite_type_prize_red_envelope), pos)
            // The animation is stopped before the host is told about the winning envelope.
            clickRedEnvelopeStopAnimation()
            // The host is notified only when the clicked cell's view was found.
            if (redEnvelopeView != null) {
                clickRedEnvelopeListener?.invoke() // 出现红包
            }
        }

        // 点击红包动画监听
        mRedEnvelopeAdapter.animationListener = object : Animation.AnimationListener {
            // Nothing is needed when the animation starts.
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Lets the host show the winning page first; the animation is stopped after that.
                clickRedEnvelopeAnimationListener?.invoke() // 开始显示中奖的红包页面
                clickRedEnvelopeStopAnimation()
            }

            // Repeats are ignored.
            override fun onAnimationRepeat(animation: Animation?) {}
        }
    }


    // 服务数据
    private fun setService(holder: BaseViewHolder, serviceBean: InvitePoliteServiceBean?) {
        // acceptNum is the current invite count and poorNum the count still needed; a null bean
        // gives 0 for both.
        val acceptNum = serviceBean?.acceptNum ?: 0
        val poorNum = serviceBean?.poorNum ?: 0
        // inviteNum feeds the next-stage line, which is hidden when it is zero or negative.
        val nextStage = serviceBean?.inviteNum ?: 0
        // 下阶段
        holder.getViewOrNull<View>(R.id.ll_list_item_invite_polite_type_service_next_stage_number_people)?.visibility =
            if (nextStage > 0) View.VISIBLE else View.GONE

        // 问号
        holder.getViewOrNull<AppCompatImageView>(R.id.btn_list_item_invite_polite_type_service_question_mark)?.let {
            it.loaderIcon(holder.itemView, R.string.iv_question_mark_color_999999)
            it.setOnClickListener { customizeListener?.onClickServiceQuestionMark() }
        }

        // endTime is multiplied by 1000 inside setOverTimeText, so it is taken to be in seconds; a
        // null bean passes 0.
        setOverTimeText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_type_service_over_time), serviceBean?.endTime ?: 0)
        setServiceInviteNumberPeopleText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_type_service_invite_number_people), poorNum)
        setServiceCurrentInviteText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_type_service_current_invite_number_people), acceptNum)
        setServiceNextStageText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_type_service_next_stage_number_people), nextStage)
        // The bar is full when poorNum reaches 0. For example, 3 accepted and 2 still needed give
        // max 5 and progress 3.
        holder.getViewOrNull<CustomInvitePoliteTypeServiceTextProgress>(R.id.tp_list_item_invite_polite_type_service)?.let {
            it.max = poorNum + acceptNum
            it.progress = acceptNum
        }
    }

    // 服务 结束时间文字提示
    private fun setOverTimeText(tv: AppCompatTextView?, overTime: Long) {
        // Converts seconds to milliseconds before formatting with date_format.
        val source = "结束时间:${TimeUtils.getDateTimerToString(overTime * 1000, date_format)}"
        val w = source
        val sp = SpannableString(source)
        // The prefix "结束时间:" is 5 characters, so only the formatted date is colored. A
        // ten-character date gives the range 5 to 15.
        sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F33F36)), 5, w.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = sp
    }

    // 服务 再邀请xx人即可获得奖励
    private fun setServiceInviteNumberPeopleText(tv: AppCompatTextView?, numberPeople: Int) {
        // The number sits after the three-character prefix "再邀请".
        val source = "再邀请${numberPeople}人即可获得奖励"
        val sp = SpannableString(source)
        // The color and size spans both run from 3 to 3 plus the digit count. For 15 people that
        // is 3 to 5.
        sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F33F36)), 3, "${numberPeople}".length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // getDimension turns the sp resource into pixels, as the existing unit note says.
        sp.setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_30).toInt()), 3, "${numberPeople}".length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 单位 px
        tv?.text = sp
    }

    // 服务 当前邀请人数
    private fun setServiceCurrentInviteText(curTv: AppCompatTextView?, cur: Int) {
        // The prefix "当前邀请人数：" is 7 characters, including the full-width colon.
        val source = "当前邀请人数：${cur}人"
        val sp = SpannableString(source)
        // For cur 4 the colored range is 7 to 8, covering only the digit.
        sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F33F36)), 7, "${cur}".length + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        curTv?.text = sp
    }

    // 服务 下阶段达标人数
    private fun setServiceNextStageText(nextStageTv: AppCompatTextView?, nextStage: Int) {
        // The prefix "下阶段达标人数：" is 8 characters, including the full-width colon.
        val source = "下阶段达标人数：${nextStage}人"
        val sp = SpannableString(source)
        // For nextStage 10 the colored range is 8 to 10.
        sp.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_F33F36)), 8, "${nextStage}".length + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        nextStageTv?.text = sp
    }

    // 服务 奖励描述
    private fun setServiceRewardDescription(holder: BaseViewHolder, serviceFreeBean: List<InvitePoliteServiceBean.FreeResponse>?) {
        // Loads the title background and title images of the reward description row.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_service_reward_description_title_bg)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_item_left_suspension_btn_bg)
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_service_reward_description_title)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_activity_description)
        // The details button forwards to the host without passing any data.
        holder.getViewOrNull<View>(R.id.btn_list_item_invite_polite_type_service_reward_description_look_details)?.setOnClickListener { customizeListener?.onClickServiceLookReward() }

        // 领取奖励列表
        val serverRewardAdapter = holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_invite_polite_type_service_reward_description)
        // A null list is replaced by an empty one, so the child list is still attached and
        // cleared.
        setServiceRewardDescriptionRecycler(serverRewardAdapter, serviceFreeBean ?: listOf())
    }

    // 服务 已领取本次所有的活动奖励
    private fun setServiceFinishReward(holder: BaseViewHolder, serviceBean: InvitePoliteServiceBean?) {
        // A null bean shows 0 as the current invite count.
        val acceptNum = serviceBean?.acceptNum ?: 0
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_service_finish_reward)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_service_finish_reward)
        // feeState 2 selects the "achieved" wording; any other value, including null, selects the
        // "received" wording.
        holder.setText(R.id.tv_list_item_invite_polite_type_service_finish_reward,
            if (serviceBean?.feeState == 2) "已达成本次所有的活动奖励" else "已领取本次所有的活动奖励")
        // Reuses the current-count formatter, so the colored span rule is the same as in the
        // service row.
        setServiceCurrentInviteText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_invite_polite_type_service_finish_reward_current_invite_number_people), acceptNum)
    }

    // 服务 活动已结束 即将上线
    private fun setServiceActivityOver(holder: BaseViewHolder) {
        // This row only loads a static image.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_service_activity_over)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_service_activity_over)
    }

    // 服务 活动即将开始
    private fun setServiceActivityToStart(holder: BaseViewHolder) {
        // Loads the static image, then fills two number and unit pairs from millisUntilFinished.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_service_activity_to_start)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_service_activity_to_start)

        // Integer division drops the milliseconds. The default -1 gives 0, so every field shows 0.
        // For example, 90061000 ms gives 90061 s, which is 1 day, 1 hour, 1 minute and 1 second.
        val diffTime: Long = millisUntilFinished / 1000
        val second: Long = diffTime % 60
        val minute: Long = diffTime / 60 % 60
        val hour: Long = diffTime / 60 / 60 % 24
        val day: Long = diffTime / 60 / 60 / 24

        // Seconds are computed only for this log; they are never displayed.
        LogUtils.d("diffTime=${diffTime}", "day=${day}", "hours=${hour}",
            "minute=${minute}", "second=${second}")

        var aLeft: Long
        var bLeft: Long
        var left: String
        var right: String

        // At one day or more, days and hours are shown (90061 s shows 1天 1时). Otherwise hours and
        // minutes are shown (5400 s shows 1时 30分).
        if (day > 0) { // 大于一天就显示 天-小时
            aLeft = day
            bLeft = hour
            left = "天"
            right = "时"
        } else {     // 小于一天就显示 小时-分钟
            aLeft = hour
            bLeft = minute
            left = "时"
            right = "分"
        }

        // The left pair holds the larger unit.
        holder.setText(R.id.tv_list_item_invite_polite_type_service_activity_to_start_time_left, "${aLeft}")
            .setText(R.id.tv_list_item_invite_polite_type_service_activity_to_start_time_left_unit, left)

        // The right pair holds the smaller unit.
        holder.setText(R.id.tv_list_item_invite_polite_type_service_activity_to_start_time_right, "${bLeft}")
            .setText(R.id.tv_list_item_invite_polite_type_service_activity_to_start_time_right_unit, right)
    }


    // 服务奖励描述列表
    private fun setServiceRewardDescriptionRecycler(rv: RecyclerView?, dataList: List<InvitePoliteServiceBean.FreeResponse>) {
        // A fresh child adapter is created on every bind, unlike the shared red envelope adapter,
        // so each bind replaces the old list and its click handler.
        val adapter = ServiceChildRewardDescriptionAdapter()
        // Turning off nested scrolling keeps the inner list from scrolling on its own inside the
        // outer list.
        rv?.isNestedScrollingEnabled = false
        rv?.adapter = adapter
        // A child-view click inside a reward item passes that item to the host.
        adapter.setOnItemChildClickListener { _, _, pos -> // 领取奖励
            val item = adapter.getItem(pos)
            LogUtils.d(item)
            customizeListener?.onClickServiceReceiveAward(item)
        }

        // The data is set after the click listener is attached.
        adapter.setList(dataList)
    }


    // 福利数据
    private fun setWelfareValue(holder: BaseViewHolder, welfareBean: InvitePoliteWelfareBean?) {
        // 问号
        holder.getViewOrNull<AppCompatImageView>(R.id.btn_list_item_invite_polite_type_welfare_question_mark)?.let {
            // Loads the question-mark icon and hooks its click to the host.
            it.loaderIcon(holder.itemView, R.string.iv_question_mark_color_999999)
            it.setOnClickListener { customizeListener?.onClickWelfareQuestionMark() }
        }

        // 查看详情
        holder.getViewOrNull<View>(R.id.btn_list_item_invite_polite_type_welfare_look_details)?.setOnClickListener { customizeListener?.onClickWelfareLookDetails() }

        // Each fee goes through ValueUtil.money_points_transition; a null bean shows the
        // conversion of 0.
        holder.setText(R.id.tv_list_item_invite_polite_type_welfare_money, ValueUtil.money_points_transition(welfareBean?.accumulativeRebateFee ?: 0))
            .setText(R.id.tv_list_item_invite_polite_type_welfare_total_consumption, ValueUtil.money_points_transition(welfareBean?.friendConsumeFee ?: 0))
            .setText(R.id.tv_list_item_invite_polite_type_welfare_freeze_money, ValueUtil.money_points_transition(welfareBean?.accountFrozenFee ?: 0))
            .setText(R.id.tv_list_item_invite_polite_type_welfare_current_month_rebate_money, ValueUtil.money_points_transition(welfareBean?.monthRebateFee ?: 0))
    }


    // 福利 返利比例
    private fun setWelfareRebateRatio(holder: BaseViewHolder, welfareRebateRatio: List<InvitePoliteWelfareRebateRatioBean>?) {
        // Loads the title background and title images of the rebate ratio row.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_welfare_rebate_ratio_title_bg)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_item_left_suspension_btn_bg)
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_welfare_rebate_ratio_title)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_activity_rebate_ratio)

        // 福利返利比例列表
        val welfareRebateRatioAdapter = holder.getViewOrNull<RecyclerView>(R.id.rv_list_item_invite_polite_type_welfare_rebate_ratio)
        // The list is passed on as is, null included; the recycler method handles null.
        setWelfareRebateRatioRecycler(welfareRebateRatioAdapter, welfareRebateRatio)
    }

    // 福利返利比例列表
    private fun setWelfareRebateRatioRecycler(rv: RecyclerView?, list: List<InvitePoliteWelfareRebateRatioBean>?) {

        // 加个标题进去
        val dataList = mutableListOf<InvitePoliteWelfareRebateRatioBean>()
        // A blank bean is put first to act as the table title row. The child list is therefore
        // never empty: a null list gives one row, and three ratios give four rows.
        dataList.add(InvitePoliteWelfareRebateRatioBean())
        // A null list adds nothing after the title row.
        list?.forEach { dataList.add(it) }

        // A new adapter on each bind replaces whatever the holder's list showed before.
        val adapter = WelfareChildRebateRatioAdapter()
        // As with the reward list, the inner list does not scroll by itself.
        rv?.isNestedScrollingEnabled = false
        rv?.adapter = adapter
        adapter.setList(dataList)
    }


    // 分割
    private fun setSplit(holder: BaseViewHolder, splitBean: InvitePoliteBean.SplitBean?) {
        // itemHeight holds a dimension resource id, and -1 means keep the layout's own height. A
        // null bean also gives -1.
        val itemHeight = splitBean?.itemHeight ?: -1
        if (itemHeight != -1) {
            val params = holder.itemView.layoutParams
            // The resource value is converted to pixels and written back, so the new height takes
            // effect.
            params.height = context.resources.getDimension(itemHeight).toInt()
            holder.itemView.layoutParams = params
        }

        // The background is set only when a bean exists; color holds a color resource id.
        if (splitBean != null) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, splitBean.color))
        }
    }

    // 活动描述
    private fun setActivityDescription(holder: BaseViewHolder, rulesBean: InvitePoliteRulesBean?) {
        // Loads the title background and title images of the description row.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_activity_description_title_bg)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_item_left_suspension_btn_bg)
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_activity_description_title)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_activity_description)

        // A null bean or remark shows empty text, so a recycled view does not keep the previous
        // text.
        holder.setText(R.id.tv_list_item_invite_polite_type_activity_description_content, rulesBean?.remarkDesc ?: "")
    }

    // 活动规则
    private fun setActivityRule(holder: BaseViewHolder, rulesBean: InvitePoliteRulesBean?) {
        // Loads the title background and title images of the rule row.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_activity_rule_title_bg)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_item_left_suspension_btn_bg)
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_invite_polite_type_activity_rule_title)?.loaderIcon(
            holder.itemView, R.string.iv_invite_polite_activity_description)

        // As with the description, a null value clears the text.
        holder.setText(R.id.tv_list_item_invite_polite_type_activity_rule_content, rulesBean?.remarkRule ?: "")
    }


}
