/*
 * Shows the user's bank cards in a pull-to-refresh list, opens the add-card screen, and deletes a
 * card after a confirmation dialog. createLater sets up the toolbar, refresh layout, recycler and
 * add buttons, then posts one refresh so the presenter's list request runs without a user pull.
 * The presenter answers through onGetBankCardManagerList and onDeleteBankCardSuccess. isHttpDelete
 * and _deleteBankCardPosition carry state from the delete dialog to those callbacks: the first
 * picks which loading indicator showLoading and hideLoading drive, and the second remembers which
 * row to remove.
 */
package com.torlemex.user.bank

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.setupDefaultColors
import com.torlemex.user.R
import com.torlemex.user.api.BankCardBean
import com.torlemex.user.bank.adapter.BankCardManagerAdapter
import com.torlemex.user.bank.mvp.contract.BankCardManagerContract
import com.torlemex.user.bank.mvp.presenter.BankCardManagerPresenter
import com.jaeger.library.StatusBarUtil

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/user/activity/bankCardManager")
class BankCardManagerAct : BaseMvpActivity<BankCardManagerContract.View, BankCardManagerPresenter>(),
    BankCardManagerContract.View {

    /**
     * Makes the status bar fully translucent over the content and switches it to light mode.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_bank_card_manager),
            "银行卡",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, false, true, 0, false, 0
        )

        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        // The adapter is still empty at this point, so the add button starts invisible until a
        // list arrives.
        updateBtnAddVisibility()

        // Posting defers the first load until the refresh layout is attached. Calling the listener
        // directly starts the presenter request, and showLoading then turns the spinner on.
        findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.post { mOnRefreshListener.onRefresh() }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_bank_card_manager
    }

    /**
     * Re-checks the add button after replacing the rows, since the fetched list may be empty or
     * not.
     */
    override fun onGetBankCardManagerList(list: List<BankCardBean>?) {
        mAdapter.setList(list)
            updateBtnAddVisibility()
    }

    /**
     * -1 means no delete is pending. When removing the last row empties the data, a full refresh
     * is used instead of an item removal, so the empty view from initRecycler can take the list's
     * place.
     */
    override fun onDeleteBankCardSuccess() {
        if (_deleteBankCardPosition != -1) {
            mAdapter.data.removeAt(_deleteBankCardPosition)
            if (mAdapter.data.isEmpty()) mAdapter.notifyDataSetChanged()
            else mAdapter.notifyItemRemoved(_deleteBankCardPosition)
            _deleteBankCardPosition = -1
        }
        updateBtnAddVisibility()
    }

    /**
     * Delete requests use the base class loader, and list requests use the swipe spinner. The
     * spinner is only set when it is not already running, for example after a user pull.
     */
    override fun showLoading() {
        if (isHttpDelete) super.showLoading()
        else findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.run {
            if (!isRefreshing) {
                isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (isHttpDelete) super.hideLoading()
        else findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.run {
            if (isRefreshing) {
                isRefreshing = false
            }
        }
        // Clearing the flag after every hide makes the next request fall back to the refresh
        // spinner.
        isHttpDelete = false
    }

    //--------------------------------------------------------------------------------------------------------------
    //              PRIVATE API
    //--------------------------------------------------------------------------------------------------------------

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_bank_card_manager)?.run {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_bank_card_manager)?.run {
            // Puts 10dp between cards and also before the first card and after the last one.
            val itemDecoration =
                CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            itemDecoration.setFirstSpacing(resources.getDimension(R.dimen.dp_10).toInt())
            itemDecoration.setLastSpacing(resources.getDimension(R.dimen.dp_10).toInt())
            val layoutDM = LinearLayoutManager(
                this@BankCardManagerAct,
                RecyclerView.VERTICAL,
                false
            )
            addItemDecoration(itemDecoration)
            adapter = mAdapter
            layoutManager = layoutDM
        }
        mAdapter.setOnBankCardManagerAdapterListener(mOnBankCardManagerAdapterListener)
        // The empty view has its own add button, so a user with no cards can still add one.
        mAdapter.setEmptyView(getEmptyView())
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_bank_card_manager_add).setOnClickListener {
            jumpAddBankCard()
        }
    }

    private fun updateBtnAddVisibility() {
        // INVISIBLE keeps the button's layout space, so the screen does not shift when cards
        // appear.
        findViewById<AppCompatTextView>(R.id.btn_bank_card_manager_add).visibility =
            if (mAdapter.data.isEmpty()) View.INVISIBLE
            else View.VISIBLE
    }

    @SuppressLint("InflateParams")
    private fun getEmptyView(): View {
        val view =
            LayoutInflater.from(this).inflate(R.layout.view_bank_card_manager_empty, null, false)
        view.findViewById<View>(R.id.btn_bank_card_manager_empty_add).setOnClickListener {
            jumpAddBankCard()
        }
        return view
    }

    private fun jumpAddBankCard() {
        // Rapid repeat taps are dropped, so a double tap opens the add screen only once.
        if(FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/user/activity/addBankCard").navigation(this)
    }
    /**
     * The left button only dismisses the dialog. The right button confirms the delete.
     */
    private fun showDeleteDialog(position: Int) {
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()

                    // Both fields are set before the request starts. This lets showLoading pick
                    // the base loader and lets onDeleteBankCardSuccess find the row. For example,
                    // confirming row 2 stores 2, and on success row 2 is removed and the field
                    // returns to -1.
                    _deleteBankCardPosition = position
                    isHttpDelete = true
                    // The card is read now, and the request is posted to the root view so it runs
                    // after the dialog dismissal has been handled.
                    val item = mAdapter.data[_deleteBankCardPosition]
                    findViewById<ConstraintLayout>(R.id.cl_bank_card_manager_root)?.post {
                        mPresenter?.httpDeleteBankCard(item.bankCardId)
                    }
                }
            },
            "是否删除银行卡",
            rightLabel = "确定",
            leftLabel = "取消"
        )
    }

    //--------------------------------------------------------------------------------------------------------------
    //              LISTENER
    //--------------------------------------------------------------------------------------------------------------

    private val mOnBankCardManagerAdapterListener by lazy {
        object : BankCardManagerAdapter.OnBankCardManagerAdapterListener {
            override fun onDelete(position: Int) {
                showDeleteDialog(position)
            }
        }
    }

    /**
     * The same listener serves both the pull gesture and the first load posted in createLater.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            mPresenter?.httpGetBankCardManagerList()
        }
    }

    //--------------------------------------------------------------------------------------------------------------
    //              PROPERTY
    //--------------------------------------------------------------------------------------------------------------

    //BankCardManager delete handler, if show loading
    private var isHttpDelete: Boolean = false
    /**
     * Stays -1 except between a delete confirmation and its success callback.
     */
    private var _deleteBankCardPosition: Int = -1

    private val mAdapter: BankCardManagerAdapter by lazy { BankCardManagerAdapter() }
    override fun createPresenter(): BankCardManagerPresenter {
        return BankCardManagerPresenter()
    }
}
