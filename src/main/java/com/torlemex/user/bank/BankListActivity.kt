/*
 * Shows a searchable, letter-indexed list of banks and returns the chosen bank to the caller.
 * After setup, the presenter fetches the list and calls onGetBankListSuccess. That method keeps
 * the full response in mHttpDataList and copies it into mDataList. The adapter and the title
 * decoration are both built on mDataList, so searching rewrites that list in place and then calls
 * updateDataList. Tapping a row sets an OK result carrying the bank's name, code and icon, then
 * finishes.
 */
package com.torlemex.user.bank

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.common.view.WaveSideBar
import com.torlemex.user.R
import com.torlemex.user.api.BankListBean
import com.torlemex.user.bank.adapter.BankListAdapter
import com.torlemex.user.bank.mvp.contract.BankListContract
import com.torlemex.user.bank.mvp.presenter.BankListPresenter
import com.torlemex.user.decoration.BankListTitleItemDecoration
import com.jaeger.library.StatusBarUtil
import java.util.Locale

@Route(path = "/user/activity/bankList")
class BankListActivity : BaseMvpActivity<BankListContract.View, BankListPresenter>(), BankListContract.View {

    /**
     * Rows currently on screen; cleared and refilled rather than replaced, because the adapter and
     * decoration were given this list instance.
     */
    private val mDataList = mutableListOf<BankListBean>()
    /**
     * Unfiltered copy of the last response; every search filters from here, so clearing the search
     * text restores the full list.
     */
    private val mHttpDataList = mutableListOf<BankListBean>()

    private val mEditText by lazy { findViewById<RightButtonEditText>(R.id.et_bank_list_search) }

    private val mLinearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }

    private val mItemDecoration by lazy {
        val itemDecoration = BankListTitleItemDecoration(this, mDataList)
        itemDecoration.run {
            setPaddingLeft(resources.getDimension(R.dimen.dp_25).toInt())
            setTitleBgColor(ContextCompat.getColor(this@BankListActivity, R.color.bg_app_color_F9F9F9))
            setTitleHeight(resources.getDimension(R.dimen.dp_30).toInt())
            setTitleColor(ContextCompat.getColor(this@BankListActivity, R.color.color_text_999999))
            setTitleSize(resources.getDimension(R.dimen.sp_12).toInt())
            // The header count is read once, when the decoration is first created in initRecycler,
            // so headers added to the adapter later are not counted.
            setHeadItemCount(mAdapter.headerLayout?.childCount ?: 0)
        }
        itemDecoration
    }

    private val mAdapter by lazy { BankListAdapter(mDataList) }

    override fun createPresenter(): BankListPresenter {
        return BankListPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        val toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_bank_list)
        setToolbarNavigationTitle(toolbar, "选择银行卡", ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1))

        initRecycler()
        initViews()
        // Posting queues the request on the view's message queue, so it runs after createLater has
        // finished wiring the list and search box.
        findViewById<ConstraintLayout>(R.id.cl_bank_list_user).post {
            // 请求接口数据
            mPresenter?.httpGetBankList()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_bank_list
    }

    override fun onGetBankListSuccess(resultList: List<BankListBean>?) {
        // A null result leaves both lists and the display unchanged.
        if (resultList == null) {
            return
        }

        mHttpDataList.run {
            clear()
            addAll(resultList)
        }

        // This shows the full response even if search text is already entered, so any active
        // filter is dropped on each successful load.
        mDataList.run {
            clear()
            addAll(mHttpDataList)
        }

        mAdapter.updateDataList()
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_bank_list).layoutManager = mLinearLayoutManager
        findViewById<RecyclerView>(R.id.rv_bank_list).addItemDecoration(mItemDecoration)
        findViewById<RecyclerView>(R.id.rv_bank_list).adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            finishResult(mAdapter.getItem(position))
        }
    }

    private fun initViews() {
        findViewById<WaveSideBar>(R.id.wave_side_bar_bank_list).setOnTouchLetterChangeListener {
            // Only the first character of the touched letter is used, and -1 is treated as no
            // matching row, so nothing scrolls.
            val position = mAdapter.getPositionForSection(it[0])
            if (position != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        mEditText.run {
            setHint("搜索")
            setOnTextWatcherListener {
                filterData(mEditText.text.toString())
            }

            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftKeyboard()

                    filterData(mEditText.text.toString())
                }
                // Returning true consumes every editor action, not only DONE.
                true
            }
        }
    }

    private fun filterData(filterText: String?) {
        // A null text is treated like an empty one and restores the full list.
        val filterStr = filterText ?: ""

        if (filterStr.isEmpty()) {
            mDataList.run {
                clear()
                addAll(mHttpDataList)
            }
        } else {
            mDataList.clear()
            for (list in mHttpDataList) {
                val name = list.name ?: ""
                val firstLetter = list.firstLetter ?: "#"

                // A bank is kept if the text occurs anywhere in its name (case-sensitive) or its
                // first letter starts with it in original, lower or upper case. For example,
                // firstLetter "Z" with filter "z" fails the first letter test but passes the
                // lowercase test. A missing firstLetter is treated as "#".
                if (name.indexOf(filterStr) != -1 || firstLetter.startsWith(filterStr)
                    || firstLetter.lowercase(Locale.getDefault()).startsWith(filterStr)
                    || firstLetter.uppercase(Locale.getDefault()).startsWith(filterStr)) {
                    mDataList.add(list)
                }
            }
        }

        mAdapter.updateDataList()
    }

    /**
     * The caller reads the choice from the extras "bankName", "bankCode" and "bankIcon".
     */
    private fun finishResult(bankInfo: BankListBean) {
        val intent = Intent()
        intent.putExtra("bankName", bankInfo.name)
        intent.putExtra("bankCode", bankInfo.code)
        intent.putExtra("bankIcon", bankInfo.icon)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mEditText)
    }
}
