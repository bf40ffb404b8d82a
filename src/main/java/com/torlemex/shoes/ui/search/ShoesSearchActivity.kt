/*
 * Search screen for shoe services. As the user types, the presenter fetches suggestions into a
 * list. Picking a suggestion, tapping a history tag or pressing the search key saves the keyword
 * to Realm history and routes to the result screen. The history tags sit in an empty view that the
 * adapter shows whenever the suggestion list is empty. createLater builds that view before wiring
 * the list and events, and onResume rebuilds the tags from Realm.
 */
package com.torlemex.shoes.ui.search

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.single.ShoesLocationCheckSingle
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.realmlibrary.copyToRealmOrUpdate
import com.torlemex.realmlibrary.bean.ShoesSearchHistoryBean
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesSearchResultBean
import com.torlemex.user.ui.search.adapter.SearchPullDownListAdapter
import com.torlemex.shoes.ui.search.mvp.ShoesSearchResultContract
import com.torlemex.shoes.ui.search.mvp.ShoesSearchResultPresenter
import com.jaeger.library.StatusBarUtil
import com.nex3z.flowlayout.FlowLayout

@Route(path = "/shoes/activity/shoesSearch")
class ShoesSearchActivity :
    BaseMvpActivity<ShoesSearchResultContract.View, ShoesSearchResultPresenter>(),
    ShoesSearchResultContract.View {

    /**
     * Inflated once in createEmptyView. It holds the history FlowLayout and the delete button, and
     * the adapter shows it in place of an empty suggestion list.
     */
    private var mEmptyView: ViewGroup? = null

    private var mFlowLayoutHistory: FlowLayout? = null

    private val mEditView: RightButtonEditText by lazy {
        findViewById(R.id.et_shoes_search)
    }

    //获取搜索下拉数据适配器
    private val mPullDownListAdapter: SearchPullDownListAdapter by lazy {
        SearchPullDownListAdapter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun useRealm(): Boolean = true

    override fun afterLayoutRes(): Int = R.layout.activity_shoes_search

    override fun createPresenter() = ShoesSearchResultPresenter()

    override fun createLater() {
        mEditView.setHint("输入服务关键词")
        // Must run before initRecycler and initEvent. Both read mEmptyView, and while it is null
        // their null-safe calls silently skip setting the empty view and the delete listener.
        createEmptyView()
        initRecycler()
        initEvent()
        UMUtils.postUmCustomEvent(this, "Search1")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so keywords saved before navigating to the result screen show up
        // as tags when the user comes back.
        refreshHistoryFlowTagView()
    }

    @SuppressLint("InflateParams")
    private fun createEmptyView() {
        // Inflated without a parent so it can be handed to the adapter as its empty view.
        mEmptyView = LayoutInflater.from(this)
            .inflate(R.layout.view_empty_shoes_search, null, false) as ViewGroup
        mFlowLayoutHistory =
            mEmptyView?.findViewById<FlowLayout>(R.id.flow_view_empty_shoes_search_history)
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_shoes_search).run {
            adapter = mPullDownListAdapter
        }
        mEmptyView?.let { mPullDownListAdapter.setEmptyView(it) }
        //设置item点击的时候跳转搜索结果页面
        mPullDownListAdapter.setOnItemClickListener { _, _, i ->
            refreshHistoryFlowTagView()
            jumpSearchResult(mPullDownListAdapter.getItem(i))
        }
    }

    //<editor-fold desc="接口数据具体实现">
    override val order: String get() = ""

    /**
     * Trimmed, so input of only spaces yields "" and counts as empty for both the text watcher and
     * the search key.
     */
    override val word: String get() = mEditView.text?.toString()?.trim() ?: ""

    override val pn: Int get() = -1

    /**
     * Falls back to 0.0 when the location singleton or its selected value is null; the same
     * applies to lat below.
     */
    override val lon: Double get() =
        ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.selectLon ?: 0.0

    override val lat: Double get() =
        ShoesLocationCheckSingle.createShoesLocationCheckSingle()?.selectLat ?: 0.0

    override fun onGetShoesSearchResultListSuccess(list: List<ShoesSearchResultBean>?, total: Int) {

    }

    override fun onGetShoesPullDownListSuccess(list: List<String>?) {
        mPullDownListAdapter.setList(list)
    }
    //</editor-fold>

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_shoes_search_cancel).setOnClickListener {
            hideSoftKeyboard()
            finish()
        }
        mEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (word.isEmpty()) {
                    // Clearing the suggestions on empty input brings the history empty view back
                    // instead of leaving stale suggestions.
                    mPullDownListAdapter.setList(ArrayList())
                } else {
                    UMUtils.postUmCustomEvent(this@ShoesSearchActivity, "Search")
                    // Sends one request per text change; the presenter reads the current query
                    // through the word property.
                    mPresenter?.httpGetShoesPullDownList()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        mEditView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard()
                if (word.isEmpty()) {
                    showToast("请输入搜索条件")
                } else {
                    jumpSearchResult(word)
                }
            }
            // Returns true for every editor action, so any action is consumed, not only
            // IME_ACTION_SEARCH.
            true
        }

        //清空搜索历史
        mEmptyView?.findViewById<View>(R.id.btn_view_empty_shoes_search_delete)?.run {
            setOnClickListener {
                deleteHistoryRealm()
            }
        }
    }

    private fun refreshHistoryFlowTagView() {
        realmManager.getLocalInstance().where(ShoesSearchHistoryBean::class.java).findAll()?.run {
            if (isLoaded) {
                // Existing tags are removed before they are re-added, so repeated refreshes do not
                // duplicate them. Each result is copied out of Realm before its keyword is read.
                deleteFlowHistoryTagView()
                forEach {
                    addFlowTagView(
                        mFlowLayoutHistory,
                        realmManager.getLocalInstance().copyFromRealm(it).keyword
                    )
                }
            }
        }
    }

    /**
     * 插入搜索历史的关键字
     */
    private fun insertSearchKeywordRealm(keyword: String) {
        // Blank keywords are never stored; because word is trimmed, "  " reaches here as "".
        if (keyword.isEmpty()) return
        ShoesSearchHistoryBean().run {
            this.keyword = keyword
            this.keyHashCode = keyword.hashCode()
            copyToRealmOrUpdate(realmManager.getLocalInstance()) {
                println("SearchActivity keyword [$keyword] 插入成功 hashCode [${keyword.hashCode()}]")
            }
        }
    }

    /**
     * 删除搜索历史
     */
    private fun deleteHistoryRealm() {
        // The delete runs in a background transaction. Only the success callback clears the tag
        // views, so the tags stay on screen if the transaction fails.
        realmManager.getLocalInstance().executeTransactionAsync(
            {
                it.where(ShoesSearchHistoryBean::class.java).findAll().deleteAllFromRealm()
            },
            {
                deleteFlowHistoryTagView()
            },
            {

            }
        )
    }

    private fun addFlowTagView(flowLayout: FlowLayout?, str: String) {
        flowLayout?.addView(getFlowTagView(str))
    }

    private fun deleteFlowHistoryTagView() {
        mFlowLayoutHistory?.removeAllViews()
    }

    private fun getFlowTagView(tag: String): View {
        val tagView = LayoutInflater.from(this)
            .inflate(R.layout.view_flow_shoes_search_tag, mEmptyView, false) as AppCompatTextView
        tagView.text = tag
        // Storing the keyword as the view tag lets the click listener read it back without holding
        // a separate reference.
        tagView.tag = tag
        tagView.setOnClickListener {
            jumpSearchResult(it.tag as String)
        }
        return tagView
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mEditView)
    }

    private fun jumpSearchResult(word: String) {
        // Saves the keyword before routing, so it is in history when the user returns. The route
        // carries the keyword under the key "parameter_word".
        insertSearchKeywordRealm(word)
        hideSoftKeyboard()
        ARouter.getInstance().build("/shoes/activity/shoesSearchResult")
            .withString("parameter_word", word)
            .navigation(this)
    }

}
