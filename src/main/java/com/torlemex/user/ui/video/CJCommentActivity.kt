/*
 * Shows a paged list of replies to the user's comments, with pull-to-refresh and load-more. The
 * presenter requests a page, reading the page number through getPn(), and hands results back to
 * onGetCJCommentListSuccess, which either replaces the list (page 1) or appends to it.
 * _commentPage holds the page being requested, while _loadedCommentPage and _commentTotal decide
 * whether load-more asks for another page. Taps on a row's thumbnail or body open the video screen
 * unless the item's state is -1.
 */
package com.torlemex.user.ui.video

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.setupDefaultColors
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R
import com.torlemex.user.api.CJCommentListBean
import com.torlemex.user.ui.video.mvp.contract.CJCommentContract
import com.torlemex.user.ui.video.mvp.presenter.CJCommentPresenter
import com.torlemex.user.ui.video.tech.CJTechVideoActivity
import kotlinx.android.synthetic.main.activity_cj_user_comment.*

@Route(path = "/user/activity/cjComment")
class CJCommentActivity : BaseMvpActivity<CJCommentContract.View, CJCommentPresenter>(), CJCommentContract.View {

    // Resets the requested page to 1 before calling the presenter, so the result path treats the
    // response as a fresh list and replaces the adapter data instead of appending. Built lazily so
    // it can be shared by the swipe layout and the first automatic refresh.
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            srl_cj_user_comment!!.isRefreshing = true
            _commentPage = 1
            mPresenter?.httpGetCJCommentList()
        }
    }

    override fun createPresenter(): CJCommentPresenter {

        return CJCommentPresenter()
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setDarkMode(this)
    }

    // Swipe refresh and the RecyclerView are set up before the first load, so the adapter exists
    // when results arrive. The refresh is posted to the root view so it runs after layout, which
    // lets the spinner show.
    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_cj_comment,
            title = "评论",
            titleColor = ContextCompat.getColor(this, android.R.color.white),
            backVisibility = true
        )
        initSwipeRefresh()
        initRecycler()
        ll_cj_user_comment_root.post { mOnRefreshListener.onRefresh() }
        UMUtils.postUmCustomEvent(this, "Icomment")
    }

    /**
     * 页码
     */
    var _commentPage: Int = 1
    // Last page that actually arrived. Load-more computes the next page from this value, not from
    // _commentPage, so a request that never succeeds does not skip a page: with page 2 loaded and
    // a request for 3 that gets no success callback, the next load-more asks for 3 again.
    private var _loadedCommentPage = 1
    // Total count reported with the last successful page; load-more stops once the adapter holds
    // at least this many rows.
    var _commentTotal: Int = 0

    override fun afterLayoutRes(): Int {
        return R.layout.activity_cj_user_comment
    }

    // Page number exposed through the view contract; the success handler also checks it to choose
    // between replacing and appending.
    override fun getPn(): Int {
        return _commentPage
    }

    /**
     * 成功得到评论列表
     */
    override fun onGetCJCommentListSuccess(list: List<CJCommentListBean>?, total: Int) {
        // Builds a fresh list: earlier rows are kept only when the page is not 1, and a null list
        // adds nothing. Example: 20 rows shown and page 2 returns 20 gives 40 rows; page 1
        // returning 20 gives exactly those 20.
        _commentTotal = total
        _loadedCommentPage = _commentPage
        val data: ArrayList<CJCommentListBean> = ArrayList()
        if (getPn() != 1) data.addAll(mCommentAdapter.data)
        list?.let {
            data.addAll(it)
        }
        _commentTotal = total
        // One shared reference time per response, so every row's relative time is measured from
        // the same instant.
        mCommentAdapter.mCurTimeLong = System.currentTimeMillis()
        if (getPn() == 1)
            mCommentAdapter.setNewInstance(data)
        else
            mCommentAdapter.setList(data)
    }

    override fun showLoading() {
        if (getPn() == -1) {
            if (!srl_cj_user_comment.isRefreshing) {
                srl_cj_user_comment!!.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        // Also completes the load-more state, so the footer can fire again on the next scroll to
        // the bottom.
        if (srl_cj_user_comment.isRefreshing) {
            srl_cj_user_comment!!.isRefreshing = false
        }
        mCommentAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefresh() {
        srl_cj_user_comment!!.setupDefaultColors()
        srl_cj_user_comment!!.setOnRefreshListener(mOnRefreshListener)
    }

    private fun initRecycler() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // No bottom spacing between rows, but extra dp_85 space after the last row and no top
        // spacing.
        val itemDecoration =
            CMMainLinearItemDecoration(bottomSpacing = 0).apply { setLastSpacing(resources.getDimension(R.dimen.dp_85).toInt()) }
        itemDecoration.setTopSpacing(false)
        rv_cj_user_comment?.layoutManager = linearLayoutManager
        rv_cj_user_comment?.addItemDecoration(itemDecoration)
        rv_cj_user_comment?.adapter = mCommentAdapter
        rv_cj_user_comment.isNestedScrollingEnabled = false
        val mCommentAdapter1 = mCommentAdapter
        // The adapter shows this view while its data is empty.
        mCommentAdapter1.setEmptyView(createEmptyView())
        mCommentAdapter1.loadMoreModule.setOnLoadMoreListener {
            // Example: total 45 with 40 rows loaded asks for page _loadedCommentPage + 1; with 45
            // rows loaded it calls loadMoreEnd and stops.
            if (mCommentAdapter.data.size >= _commentTotal) {
                mCommentAdapter1.loadMoreModule.loadMoreEnd()
            } else {
                _commentPage = _loadedCommentPage + 1
                mPresenter?.httpGetCJCommentList()
            }
        }
        mCommentAdapter1.clickViewListener = object : CommentAdapter.OnClickViewListener {
            // Both handlers look up the row by adapter position and refuse rows whose state is -1,
            // showing a message instead of navigating.
            override fun onVideoPlay(position: Int) {
                val item = mCommentAdapter.getItem(position)
                // state is nullable; a null state counts as not deleted.
                if (item.state != null && item.state == -1) {
                    showError("内容已删除，去看看别的")
                    return
                }
                CJTechVideoActivity.startCommentJump(this@CJCommentActivity, item.videoId)
            }

            override fun onComment(position: Int) {
                val item = mCommentAdapter.getItem(position)
                if (item.state != null && item.state == -1) {
                    showError("内容已删除，去看看别的")
                    return
                }
                // Same target as onVideoPlay, but with the extra true argument.
                CJTechVideoActivity.startCommentJump(this@CJCommentActivity, item.videoId, true)
            }
        }
    }


    @SuppressLint("InflateParams")
    private fun createEmptyView(): View {
        val itemView =
            LayoutInflater.from(this).inflate(R.layout.empty_view_cj_comment, null, false)
        itemView.findViewById<View>(R.id.ll_cj_comment_empty_look_video)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ARouter.getInstance().build("/user/activity/main").navigation(this@CJCommentActivity)
                }
            })
        return itemView
    }

    // Created on first access, which happens in initRecycler.
    private val mCommentAdapter by lazy { CommentAdapter() }

    private class CommentAdapter :
        BaseQuickAdapter<CJCommentListBean, BaseViewHolder>(R.layout.list_item_cj_user_comment),
        LoadMoreModule {

        /**
         * Set by the activity; the null-safe calls below mean taps before it is set do nothing.
         */
        var clickViewListener: OnClickViewListener? = null

        /**
         * Reference time for relative timestamps. While it is 0, rows fall back to a month-day
         * date.
         */
        var mCurTimeLong: Long = 0L

        override fun convert(holder: BaseViewHolder, item: CJCommentListBean) {
            val iv_head = holder.getView<AppCompatImageView>(R.id.iv_list_item_cj_user_comment_head)
            val iv_thumbnail_already_deleted =
                holder.getView<View>(R.id.iv_list_item_cj_user_comment_thumbnail_already_deleted)
            val v_click = holder.getView<View>(R.id.v_list_item_cj_user_comment_click)
            val fl_thumbnail = holder.getView<View>(R.id.fl_list_item_cj_user_comment_thumbnail)

            iv_head.glideCircleCropLoader(
                context = holder.itemView,
                url = item.photoPath,
                placeholder = R.mipmap.iv_default_head_image_gray,
                error = R.mipmap.iv_default_head_image_gray,
                fallback = R.mipmap.iv_default_head_image_gray
            )

            //已删除
            val itemVideoDelete = item.state != null && item.state == -1

            //评论时间
            val sTimeInterval = StringBuilder()
            // createTime is in seconds and is multiplied by 1000 to get milliseconds, e.g.
            // 1500000000 becomes 1500000000000.
            if (mCurTimeLong > 0) {
                sTimeInterval.append("回复了你的评论   ")
                sTimeInterval.append(
                    TimeUtils2.getStandardDate(
                        mCurTimeLong,
                        item.createTime * 1000
                    )
                )
            } else {
                sTimeInterval.append("回复了你的评论   ")
                sTimeInterval.append(
                    TimeUtils.getDateTimerToString(
                        item.createTime * 1000,
                        "MM-dd"
                    )
                )
            }

            iv_head.glideCircleCropLoader(
                context = holder.itemView,
                url = item.photoPath,
                placeholder = R.mipmap.iv_default_head_image_gray,
                error = R.mipmap.iv_default_head_image_gray,
                fallback = R.mipmap.iv_default_head_image_gray
            )

            // A deleted item shows the overlay and skips loading its thumbnail; otherwise the
            // overlay is hidden and the thumbnail loaded, so a recycled row never keeps the other
            // state.
            if (itemVideoDelete) {
                iv_thumbnail_already_deleted.visibility = View.VISIBLE
            } else {
                iv_thumbnail_already_deleted.visibility = View.GONE
                holder.getView<ImageView>(R.id.iv_list_item_cj_user_comment_thumbnail)
                    .glideLoaderCenterCrop(
                        context = holder.itemView,
                        url = item.photoUrl,
                        placeholder = R.mipmap.iv_default_image_gray,
                        error = R.mipmap.iv_default_image_gray,
                        fallback = R.mipmap.iv_default_image_gray
                    )
            }

            holder
                .setText(
                    R.id.tv_list_item_cj_user_comment_name,
                    item.userName
                )
                .setText(
                    R.id.tv_list_item_cj_user_comment,
                    item.content
                )
                .setText(
                    R.id.tv_list_item_cj_user_comment_reply_state,
                    sTimeInterval
                )


            // layoutPosition is read when the tap happens, not at bind time, so the position
            // matches the row's current place in the list.
            v_click.setOnClickListener {
                clickViewListener?.onComment(holder.layoutPosition)
            }
            fl_thumbnail.setOnClickListener {
                clickViewListener?.onVideoPlay(holder.layoutPosition)
            }
        }

        /**
         * Callbacks for the two tappable areas of a row, each receiving the row's adapter
         * position.
         */
        interface OnClickViewListener {
            fun onVideoPlay(position: Int)
            fun onComment(position: Int)
        }
    }

}
