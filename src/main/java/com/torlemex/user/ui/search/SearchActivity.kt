/*
 * Drives the search screen: each edit in the search field asks SearchResultPresenter for
 * suggestions shown in a list. While that list is empty, it shows an empty view holding two tag
 * groups: history tags read from Realm, and hot tags loaded through SearchPresenter. Every route
 * to results, whether a suggestion, a tag or the keyboard search action, goes through
 * jumpSearchResult. That method stores the keyword in Realm before navigating by route. The second
 * presenter is attached after layout and detached on destroy.
 */
package com.torlemex.user.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.text.Editable

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.api.HotSearchBean
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.SearchEditView
import com.torlemex.realmlibrary.bean.SearchHistoryBean
import com.torlemex.realmlibrary.copyToRealmOrUpdate
import com.torlemex.user.R
import com.torlemex.user.api.SearchResultBean
import com.torlemex.user.ui.search.adapter.SearchPullDownListAdapter
import com.torlemex.user.ui.search.mvp.contract.SearchContract
import com.torlemex.user.ui.search.mvp.contract.SearchResultContract
import com.torlemex.user.ui.search.mvp.presenter.SearchPresenter
import com.torlemex.user.ui.search.mvp.presenter.SearchResultPresenter
import com.jaeger.library.StatusBarUtil
import com.nex3z.flowlayout.FlowLayout

@Route(path = "/user/activity/search")
class SearchActivity : BaseMvpActivity<SearchContract.View, SearchPresenter>(), SearchContract.View, SearchResultContract.View {
    /**
     * Created together with the main presenter in createPresenter, attached in afterLayout, and
     * detached and cleared in onDestroy; it serves only the suggestion requests.
     */
    var mSearchResultPresenter: SearchResultPresenter? = null
    private lateinit var mEditView: SearchEditView
    private lateinit var mPullDownListAdapter: SearchPullDownListAdapter
    private lateinit var mEmptyView: ViewGroup
    private var mFlowLayoutHistory: FlowLayout? = null
    private var mFlowLayoutHot: FlowLayout? = null

    override fun createPresenter(): SearchPresenter {
        mSearchResultPresenter = SearchResultPresenter()
        return SearchPresenter()
    }

    override fun useRealm(): Boolean = true

    override fun setStatusBarColor() {
        with(this) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null)
            StatusBarUtil.setLightMode(this)
        }
    }

    override fun afterLayout() {
        super.afterLayout()
        mSearchResultPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSearchResultPresenter?.detachView()
        mSearchResultPresenter = null
    }

    /**
     * createEmptyView must run before initRecycler and initEvent, because both read the lateinit
     * mEmptyView, which throws if read first. The hot-search request is posted to the root so it
     * runs after the first layout pass.
     */
    override fun createLater() {
        mEditView = findViewById(R.id.et_search)
        mEditView.setHint("搜索技师、服务")
        createEmptyView()
        initRecycler()
        initEvent()
        findViewById<ConstraintLayout>(R.id.cl_search_root).post {
            mPresenter?.httpGetHotSearchList()
        }
        UMUtils.postUmCustomEvent(this, "Search1")
    }

    override fun afterLayoutRes(): Int = R.layout.activity_search

    /**
     * Constant values for the contract; nothing in this screen changes them.
     */
    override fun getLat(): Double = 0.0

    override fun getLon(): Double = 0.0

    override fun getOrder(): String = ""

    override fun getPn(): Int = 0

    /**
     * Rebuilds the history tags on every resume, so a keyword saved just before opening the
     * results screen appears when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        refreshHistoryFlowTagView()
    }

    override fun getWord(): String = mEditView.getText()

    /**
     * A null list turns into an empty list, which leaves the adapter with no items, so its empty
     * view is shown.
     */
    override fun onGetPullDownListSuccess(list: List<String>?) {
        val pullDownList = ArrayList<String>()
        list?.forEach {
            pullDownList.add(it)
        }
        mPullDownListAdapter.setDiffNewData(pullDownList)
    }

    /**
     * Appends one tag per hot item to the hot group of the empty view, then raises the keyboard
     * once the list has arrived.
     */
    override fun onGetHotSearchListSuccess(list: List<HotSearchBean>?) {
        list?.apply {
            forEach {
                addFlowTagView(mFlowLayoutHot, it.name)
            }
        }
        mEditView.showSoftKeyboard()
    }

    override fun onGetSearchResultListSuccess(list: List<SearchResultBean>?, total: Int) {
    }

    private fun createEmptyView() {
        // Passes the content frame only for layout params and does not attach to it; the adapter
        // shows this view through setEmptyView.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_search, findViewById(R.id.fl_search_content), false) as ViewGroup
        mFlowLayoutHistory = mEmptyView.findViewById(R.id.flow_view_empty_search_history)
        mFlowLayoutHot = mEmptyView.findViewById(R.id.flow_view_empty_search_hot)
    }

    private fun initRecycler() {
        mPullDownListAdapter = SearchPullDownListAdapter()
        findViewById<RecyclerView>(R.id.rv_search).apply {
            adapter = mPullDownListAdapter
        }
        mPullDownListAdapter.run {
            setEmptyView(mEmptyView)
            // A tapped suggestion is sent to jumpSearchResult, which saves it to history and opens
            // the results screen.
            setOnItemClickListener { _, _, position ->
                refreshHistoryFlowTagView()
                jumpSearchResult(getItem(position))
            }
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_search_cancel).setOnClickListener {
            hideSoftKeyboard()
            finish()
        }
        // The edit listener is installed inside a post, so it takes effect once the field has been
        // laid out.
        mEditView.post {
            mEditView.setOnEditListener(object : SearchEditView.OnEditListener {
                override fun onAfterTextChanged(s: Editable?) {
                    // Empty text clears the suggestions instead of making a request; any other
                    // change logs an event and requests new suggestions.
                    if (getWord().isEmpty())
                        mPullDownListAdapter.setDiffNewData(ArrayList())
                    else {
                        UMUtils.postUmCustomEvent(this@SearchActivity, "Search")
                        mSearchResultPresenter?.httpGetPullDownList()
                    }
                }

                override fun onFocusChange(hasFocus: Boolean) {
                }
            })
        }
        // Returns true for every action, so the editor always consumes it; only the search action
        // is handled, and an empty word shows an error instead of navigating.
        mEditView.editView.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard()
                if (getWord().isEmpty()) {
                    showError("请输入搜索条件")
                } else {
                    jumpSearchResult(getWord())
                }
            }
            true
        }
        mEmptyView.findViewById<View>(R.id.btn_view_search_delete).run {
            setOnClickListener {
                deleteHistoryRealm()
            }
        }
    }

    /**
     * Clears the history group, then adds one tag per stored SearchHistoryBean, copying each
     * object out of Realm to read its keyword. Nothing is rebuilt if the results report that they
     * are not loaded.
     */
    private fun refreshHistoryFlowTagView() {
        realmManager.getLocalInstance().where(SearchHistoryBean::class.java).findAll().run {
            if (isLoaded) {
                deleteFlowHistoryTagView()
                forEach {
                    addFlowTagView(mFlowLayoutHistory, realmManager.getLocalInstance().copyFromRealm(it).keyword)
                }
            }
        }
    }

    private fun insertSearchKeywordRealm(keyword: String) {
        SearchHistoryBean().run {
            // An empty keyword is never stored, so blank searches do not create history entries.
            if (keyword.isEmpty()) return
            this.keyword = keyword
            keyHashCode = keyword.hashCode()
            copyToRealmOrUpdate(realmManager.getLocalInstance()) {
                println("SearchActivity keyword [$keyword] 插入成功 hashCode [${keyword.hashCode()}]")
            }
        }
    }

    private fun deleteHistoryRealm() {
        // Deletes every history row in an async transaction; the tags are cleared only in the
        // success callback, and the error callback does nothing.
        realmManager.getLocalInstance().executeTransactionAsync({
            it.where(SearchHistoryBean::class.java).findAll().deleteAllFromRealm()
        }, {
            deleteFlowHistoryTagView()
        }, {
        })
    }

    private fun addFlowTagView(flowLayout: FlowLayout?, str: String) {
        flowLayout?.addView(getFlowTagView(str))
    }

    private fun deleteFlowHistoryTagView() {
        mFlowLayoutHistory?.removeAllViews()
    }

    /**
     * The tag keeps its keyword in the view tag and reads it back on click, so each tag opens
     * results for its own text.
     */
    private fun getFlowTagView(str: String): View {
        LayoutInflater.from(this).apply {
            val tag = inflate(R.layout.view_flow_search_tag, mEmptyView, false) as AppCompatTextView
            tag.text = str
            tag.tag = str
            tag.setOnClickListener {
                jumpSearchResult(it.tag as String)
            }
            return tag
        }
    }

    private fun hideSoftKeyboard() {
        mEditView.hideSoftKeyboard()
    }

    /**
     * The keyword is saved to history before the keyboard is hidden and the results route opens
     * with it as parameter_word.
     */
    private fun jumpSearchResult(word: String) {
        insertSearchKeywordRealm(word)
        hideSoftKeyboard()
        ARouter.getInstance().build("/user/activity/searchResult").withString("parameter_word", word).navigation(this)
    }
}
