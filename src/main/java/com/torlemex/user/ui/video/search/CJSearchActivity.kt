/*
 * Runs a search screen where text typed into a search field is sent to the presenter, which reads
 * it back through getWord and delivers results to onCJSearchSuccess for a two-type list. Every
 * non-empty text change starts a search without a loading indicator. The search button or the
 * keyboard search action starts one with the indicator, gated by isClickSearch. Tapping a catalog
 * result returns its id and name to the calling screen and closes this one. Tapping a member
 * result opens that tech's detail screen through ARouter.
 */
package com.torlemex.user.ui.video.search

import android.content.Intent
import android.text.Editable
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.user.R
import com.torlemex.user.api.CJSearchResultBean
import com.torlemex.user.ui.video.mvp.contract.CJSearchContract
import com.torlemex.user.ui.video.mvp.presenter.CJSearchPresenter
import com.torlemex.user.view.SearchEditView

@Route(path = "/user/activity/cjSearch")
class CJSearchActivity: BaseMvpActivity<CJSearchContract.View, CJSearchPresenter>(), CJSearchContract.View {
    private val mEditView by lazy { findViewById<SearchEditView>(R.id.edit_cj_cj_search_navigation) }
    private val mAdapter by lazy { RvAdapter(ArrayList()) }

    /**
     * True only from clickSearch until the next hideLoading, so searches started by typing leave
     * showLoading and hideLoading as no-ops.
     */
    private var isClickSearch = false

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): CJSearchPresenter {
        return CJSearchPresenter()
    }

    /**
     * The adapter is attached before the listeners are set, so the list exists before any search
     * can deliver results.
     */
    override fun createLater() {
        initRecycler()
        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_cj_search
    }

    /**
     * Supplies the current text of the search field as the query word.
     */
    override fun getWord(): String {
        return mEditView.getText()
    }

    /**
     * hideLoading runs first so the click flag is reset. A null result is handed to setList, which
     * empties the list.
     */
    override fun onCJSearchSuccess(result: List<CJSearchResultBean>?) {
        hideLoading()
        mAdapter.setList(result)
    }

    /**
     * Example: typing "ab" calls httpCJSearch while the flag is false, so no dialog appears.
     * Pressing search sets the flag first, so the dialog shows, and the following success
     * dismisses it.
     */
    override fun showLoading() {
        if (isClickSearch) super.showLoading()
    }

    override fun hideLoading() {
        // The flag is cleared even when nothing was shown, so a later typed search never inherits
        // a dialog.
        if (isClickSearch) super.hideLoading()
        isClickSearch = false
    }

    private fun initRecycler() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_cj_search).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.rv_cj_search).adapter = mAdapter
        // The click branch is chosen by the item's own itemType. Any type other than the two
        // constants is ignored.
        mAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            val item = mAdapter.getItem(position)
            when (item.itemType) {
                RvAdapter.item_type_catalog_first -> {
                    // The catalog id and name go back as the result of this activity, to whichever
                    // screen started it, and this screen then finishes.
                    Intent().apply {
                        putExtra("catalog_first_id", item.id)
                        putExtra("catalog_first_name", item.name)
                        setResult(RESULT_OK, this)
                        finish()
                    }
                }
                RvAdapter.item_type_member -> {
                    jumpCJTechDetails(item.id)
                }
            }
        }
    }

    private fun initEvent() {
        findViewById<FrameLayout>(R.id.btn_cj_search_toolbar_back).setOnClickListener {
            hideSoftKeyboard()
            onBackPressed()
        }

        findViewById<AppCompatTextView>(R.id.btn_cj_search).setOnClickListener {
            clickSearch()
        }

        // Returning true consumes every editor action, not only the search action, so other IME
        // actions do nothing here.
        mEditView.editView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clickSearch()
            }
            true
        }

        mEditView.setOnEditListener(object : SearchEditView.OnEditListener{
            override fun onFocusChange(hasFocus: Boolean) {

            }

            // Search-as-you-type: clearing the field sends no request, so the previous results
            // stay on screen.
            override fun onAfterTextChanged(s: Editable?) {
                if (getWord().isNotEmpty()) {
                    mPresenter?.httpCJSearch()
                }
            }
        })
    }

    private fun setupDefault() {
        mEditView.setHint("输入你要搜索的内容")

    }

    private fun clickSearch() {
        hideSoftKeyboard()
        // The flag must be set before showLoading, otherwise the overridden showLoading skips the
        // dialog.
        isClickSearch = true
        showLoading()
        mPresenter?.httpCJSearch()
    }

    private fun hideSoftKeyboard() {
        mEditView.hideSoftKeyboard()
    }

    private fun jumpCJTechDetails(techId: Int) {
        ARouter.getInstance()
                .build("/user/activity/cjTechDetails")
                .withInt("parameter_tech_id", techId)
                .navigation(this)
    }

    /**
     * Multi-type adapter: each bean's itemType selects the layout registered in init and the
     * binder in convert.
     */
    private class RvAdapter(dataList : MutableList<CJSearchResultBean>) : BaseMultiItemQuickAdapter<CJSearchResultBean, BaseViewHolder>(dataList) {
        companion object {
            const val item_type_member = 1
            const val item_type_catalog_first = 2
        }

        init {
            addItemType(item_type_member, R.layout.list_item_cj_search_item_type_member)
            addItemType(item_type_catalog_first, R.layout.list_item_cj_search_item_type_catalog_first)
        }

        override fun convert(holder: BaseViewHolder, item: CJSearchResultBean) {
            when (item.itemType) {
                item_type_catalog_first -> {
                    setCatalogFirstValue(holder, item)
                }
                item_type_member -> {
                    setMemberValue(holder, item)
                }
            }
        }

        private fun setMemberValue(holder: BaseViewHolder, item: CJSearchResultBean) {
            // Gender "1" selects the male icon, and any other value, including null, selects the
            // female icon.
            val sexImageId = if ("1" == item.gender) {
                R.mipmap.iv_sex_man_3
            } else {
                R.mipmap.iv_sex_girl_3
            }
            holder.getView<AppCompatImageView>(R.id.iv_list_item_cj_search_item_type_member_head).glideCircleCropLoader(null, null, null, holder.itemView, item.headImg)
            holder.setImageResource(R.id.iv_list_item_cj_search_item_type_member_sex, sexImageId)
                    .setText(R.id.tv_list_item_cj_search_item_type_member_name, item.name)
        }

        private fun setCatalogFirstValue(holder: BaseViewHolder, item: CJSearchResultBean) {
            holder.setText(R.id.tv_list_item_cj_search_item_type_catalog_first, item.name)
        }
    }
}
