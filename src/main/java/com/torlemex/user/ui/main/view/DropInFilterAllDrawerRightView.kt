/*
 * Shows a right-side drawer panel where the user picks a first-level catalog in a horizontal list,
 * a second-level catalog in a grid, a price range and a gender to see, and then reports those
 * choices. openDropInFilterAllDrawerRightView fills the lists from the caller's data and restores
 * earlier choices. updateSecondDataList rebuilds the grid whenever the first-level selection
 * changes, and it uses _selectSecondId to decide which grid item starts selected. Gender is held
 * both in _lookGender and in the styling of the three buttons, and the click handlers keep the two
 * in step. The reset and complete buttons pass results to dropInFilterAllDrawerRightViewListener,
 * with prices typed in whole units and sent as hundredths.
 */
package com.torlemex.user.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.decoration.CMMainGridItemDecoration
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.common.view.AbelEditText
import com.torlemex.common.view.ChildRecyclerView
import com.torlemex.user.R
import com.torlemex.user.ui.main.fragment.adapter.DropInCatalogListFirstAdapter
import com.torlemex.user.ui.main.fragment.adapter.DropInCatalogListSecondAdapter

class DropInFilterAllDrawerRightView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Second-level id to preselect the next time the grid is rebuilt; -1 matches the fixed "all"
     * item that updateSecondDataList puts first. Grid clicks do not update it, so the complete
     * button reads the selection from the adapter instead.
     */
    private var _selectSecondId = -1// 二级分类选中id   = -1 表示全部
    /**
     * Current gender filter written by the three gender buttons: -1 means all, 1 means boy and 2
     * means girl, matching the companion constants. It is passed unchanged to onComplete.
     */
    private var _lookGender = -1 // 回显 性别选中类型  = -1 表示全部

    /**
     * Receives reset and complete events; while it is null, clicks still update the panel but
     * nothing is reported.
     */
    var dropInFilterAllDrawerRightViewListener: OnDropInFilterAllDrawerRightViewListener? = null

    private val mCatalogListFirstAdapter: DropInCatalogListFirstAdapter by lazy {
        DropInCatalogListFirstAdapter()
    }
    /**
     * Kept as a field so that updateSecondDataList can scroll the first-level list to the selected
     * item.
     */
    private val firstLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private val mCatalogListSecondAdapter: DropInCatalogListSecondAdapter by lazy {
        DropInCatalogListSecondAdapter()
    }

    init {
        // Because attachToRoot is true, the layout's views become children of this view. This must
        // run before the init helpers, since every findViewById call they make depends on it.
        LayoutInflater.from(context).inflate(
            R.layout.view_drop_in_filter_all_drawer_right,
            this,
            true
        )

        initRecyclerView()

        initEvent()

        // 拦截最底层布局的触摸事件
        setOnClickListener {
            // Taps on the empty panel area also close the keyboard of either price field.
            hideSoftKeyboard()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 设置抽屉 宽 屏幕80%
        val scaleWidth =
            (context.resources.displayMetrics.widthPixels * 0.80f).toInt()
        // The width offered by the parent is replaced with exactly 80% of the screen width, so a
        // 1080 px screen gives 864 px; the height spec passes through unchanged.
        val newWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(scaleWidth, MeasureSpec.EXACTLY)

        // 重新MeasureSpec值，进行父布局（内部）的测量，宽高会重新测量
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec)
    }

    private fun initRecyclerView() {
        initFirstRecyclerView()
        initSecondRecyclerView()
    }

    private fun initFirstRecyclerView() {
        // The decoration gives 17dp between items and 3dp before the first and after the last
        // item. It is added only once, here in init.
        val rvView = findViewById<ChildRecyclerView>(R.id.rv_view_drop_in_filter_all_drawer_right_catalog_list_first)
        if (rvView != null) {
            val linearItemDecoration =
                CMMainLinearItemDecoration(context.resources.getDimension(R.dimen.dp_17).toInt())
            linearItemDecoration.setFirstSpacing(context.resources.getDimension(R.dimen.dp_3).toInt())
            linearItemDecoration.setLastSpacing(context.resources.getDimension(R.dimen.dp_3).toInt())
            rvView.addItemDecoration(linearItemDecoration)
            rvView.layoutManager = firstLinearLayoutManager
            rvView.adapter = mCatalogListFirstAdapter
        }
    }

    private fun initSecondRecyclerView() {
        val rvView = findViewById<RecyclerView>(R.id.rv_view_drop_in_filter_all_drawer_right_catalog_list_second)
        if (rvView != null) {
            // The grid is spaced for 3 columns, with 10dp between cells and 20dp on the left and
            // right edges.
            val gridItemDecoration =
                CMMainGridItemDecoration(3, context.resources.getDimension(R.dimen.dp_10).toInt())
            gridItemDecoration.setLeftEdgeSpacing(context.resources.getDimension(R.dimen.dp_20).toInt())
            gridItemDecoration.setRightEdgeSpacing(context.resources.getDimension(R.dimen.dp_20).toInt())
            // With nested scrolling off, the grid does not scroll on its own inside its scrolling
            // parent.
            rvView.isNestedScrollingEnabled = false
            rvView.addItemDecoration(gridItemDecoration)
            rvView.adapter = mCatalogListSecondAdapter
        }
    }

    private fun initEvent() {
        // 点击 一级 列表
        mCatalogListFirstAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            // 判断重复
            if (mCatalogListFirstAdapter.getSelectPosition() == position) {
                // Tapping the first-level item that is already selected returns early, so the
                // user's second-level pick is kept.
                return@setOnItemClickListener
            }
            // Switching to another first-level item drops the previous second-level choice, so the
            // new grid starts on "all".
            _selectSecondId = -1
            updateSecondDataList(position)
        }
        // 点击 二级 列表
        mCatalogListSecondAdapter.setOnItemClickListener { _, _, position ->
            hideSoftKeyboard()
            // Only the adapter records the grid selection.
            mCatalogListSecondAdapter.setSelectPosition(position)
        }

        // 看到性别 全部
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_all)
            ?.setOnClickListener {
                hideSoftKeyboard()
                // Every button is cleared before the tapped one is highlighted, so exactly one
                // gender button appears selected.
                clearLookSexBtn()
                selectLookGenderAll(true)
                _lookGender = -1
            }
        // 看到性别 女神
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_girl)
            ?.setOnClickListener {
                hideSoftKeyboard()
                clearLookSexBtn()
                selectLookGenderGirl(true)
                _lookGender = 2
            }
        // 看到性别 猛男
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_boy)
            ?.setOnClickListener {
                hideSoftKeyboard()
                clearLookSexBtn()
                selectLookGenderBoy(true)
                _lookGender = 1
            }

        // 重置
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_reset)
            ?.setOnClickListener {
                // Reset selects first-level position 0 with "all" in the grid and empties both
                // price fields, because 0 clears them. Clicking the "all" button then runs its own
                // handler, which sets _lookGender to -1.
                hideSoftKeyboard()
                // 二级列表 重置默认 全部选中
                _selectSecondId = -1
                // 更新二级列表
                updateSecondDataList(0)
                // 重置价格
                setMinPriceEt(0)
                setMaxPriceEt(0)
                // 选中 看到性别 全部
                findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_all)?.performClick()
                // view 回调
                dropInFilterAllDrawerRightViewListener?.onReset()
            }

        // 完成
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_complete)
            ?.setOnClickListener {
                hideSoftKeyboard()
                val firstBean = mCatalogListFirstAdapter.getSelectBean() // 一级模型
                val secondBean = mCatalogListSecondAdapter.getSelectBean() // 二级模型
                // Each id falls back to -1 when its adapter has no selected bean.
                val selectFirstId = firstBean?.catalogFirstId ?: -1
                val selectSecondId = secondBean?.catalogSecondId ?: -1
                // view 回调
                dropInFilterAllDrawerRightViewListener?.onComplete(
                    selectFirstId,
                    selectSecondId,
                    getMinPrice(),
                    getMaxPrice(),
                    _lookGender
                )
            }
    }

    /**
     * 更新 二级列表
     * @param position Int
     */
    private fun updateSecondDataList(position: Int) {
        // The selection is marked first; the scroll is posted so that it runs after the current
        // layout pass.
        mCatalogListFirstAdapter.setSelectPosition(position)
        // 滚动到选中位置
        post {
            firstLinearLayoutManager.scrollToPosition(position)
        }

        // 处理二级分类列表数据源
        val bean = mCatalogListFirstAdapter.getItem(position)
        val secondDataList = ArrayList<DropInCatalogListFirstAdapter.SecondBean>()
        // 第一个固定 全部
        secondDataList.add(DropInCatalogListFirstAdapter.SecondBean(-1, "全部", false))
        // 除第一个 全部 的 所有未选中
        for (secondBean in bean.secondList) {
            secondBean.isSelect = false
        }
        // The child beans are added by reference, so the flags set below also change the
        // first-level bean's own list.
        secondDataList.addAll(bean.secondList)
        // 第一个 add 的 全部， _selectSecondId == -1 时 选中第一个，其他情况 除了第一个, 不选中，
        for (secondBean in secondDataList) {
            // Example: with _selectSecondId 12 and children 10 and 12, the items are -1, 10, 12
            // and only 12 is selected. If no child has 12, no item is selected, not even "all".
            secondBean.isSelect =
                secondBean.catalogSecondId == _selectSecondId
        }

        // 更新二级分类列表数据源
        mCatalogListSecondAdapter.setList(secondDataList)
    }

    /**
     * Reads the field as a whole number and returns it times 100, so "25" gives 2500. Empty text
     * or text that does not parse, such as "12.5", gives 0.
     */
    private fun getMinPrice(): Int {
        val price =
            findViewById<AbelEditText>(R.id.et_view_drop_in_filter_all_drawer_right_minimum_price)
                ?.text?.toString()
        var result = 0
        try {
            if (price != null) {
                result = price.trim().toString()?.toInt() ?: 0
            }
        } catch (e: Exception) {
        }
        // 分
        return (result * 100)
    }

    /**
     * Uses the same parsing and scaling as getMinPrice, applied to the maximum field.
     */
    private fun getMaxPrice(): Int {
        val price =
            findViewById<AbelEditText>(R.id.et_view_drop_in_filter_all_drawer_right_maximum_price)
                ?.text?.toString()
        var result = 0
        try {
            if (price != null) {
                result = price.trim().toString()?.toInt() ?: 0
            }
        } catch (e: Exception) {
        }
        // 分
        return (result * 100)
    }

    /**
     * Takes hundredths and shows whole units with the remainder dropped, so 2550 shows "25". A
     * value of 0 or below clears the field.
     */
    private fun setMinPriceEt(price: Int) {
        findViewById<AbelEditText>(R.id.et_view_drop_in_filter_all_drawer_right_minimum_price)
            ?.apply {
                if (price > 0) setText("${(price / 100)}") else setText("")
            }
    }

    /**
     * Uses the same conversion as setMinPriceEt, applied to the maximum field.
     */
    private fun setMaxPriceEt(price: Int) {
        findViewById<AbelEditText>(R.id.et_view_drop_in_filter_all_drawer_right_maximum_price)
            ?.apply {
                if (price > 0) setText("${(price / 100)}") else setText("")
            }
    }

    /**
     * 重置看到性别部分
     */
    private fun clearLookSexBtn() {
        selectLookGenderAll(false)
        selectLookGenderGirl(false)
        selectLookGenderBoy(false)
    }

    /**
     * 重置  全部
     * @param isSelect Boolean
     */
    private fun selectLookGenderAll(isSelect: Boolean) {
        // The selected style uses the f14849 background with white text; the unselected style uses
        // f1f2f3 with 666666 text. These methods change looks only, and callers set _lookGender.
        val bgId = if (isSelect) R.drawable.bg_f14849_round_3dp else R.drawable.bg_f1f2f3_round_3dp
        val textColorId = if (isSelect) android.R.color.white else R.color.color_text_666666
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_all)
            ?.apply {
                fastSetTextColor(textColorId)
                setBackgroundResource(bgId)
            }
    }

    /**
     * 重置  女神
     * @param isSelect Boolean
     */
    private fun selectLookGenderGirl(isSelect: Boolean) {
        // Applies the same styling as selectLookGenderAll to the girl button.
        val bgId = if (isSelect) R.drawable.bg_f14849_round_3dp else R.drawable.bg_f1f2f3_round_3dp
        val textColorId = if (isSelect) android.R.color.white else R.color.color_text_666666
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_girl)
            ?.apply {
                fastSetTextColor(textColorId)
                setBackgroundResource(bgId)
            }
    }

    /**
     * 重置  猛男
     * @param isSelect Boolean
     */
    private fun selectLookGenderBoy(isSelect: Boolean) {
        // Applies the same styling as selectLookGenderAll to the boy button.
        val bgId = if (isSelect) R.drawable.bg_f14849_round_3dp else R.drawable.bg_f1f2f3_round_3dp
        val textColorId = if (isSelect) android.R.color.white else R.color.color_text_666666
        findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_boy)
            ?.apply {
                fastSetTextColor(textColorId)
                setBackgroundResource(bgId)
            }
    }

    /**
     * The keyboard is hidden for both price fields because either one may hold focus.
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            findViewById<AbelEditText>(R.id.et_view_drop_in_filter_all_drawer_right_minimum_price)
        )
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            findViewById<AbelEditText>(R.id.et_view_drop_in_filter_all_drawer_right_maximum_price)
        )
    }

    /**
     * 获取 抽屉部件 一级列表选中id
     * @param dataList List<FirstBean>
     * @param selectFirstId Int
     * @return Int
     */
    private fun getSelectFirstIdPosition(
        dataList: List<DropInCatalogListFirstAdapter.FirstBean>,
        selectFirstId: Int
    ): Int {
        // A linear scan returns the first index whose id matches. With ids [5, 8, 9], a search for
        // 8 gives 1, and a search for 7 finds nothing and gives 0, so the first category is
        // selected.
        for (index in 0..(dataList.size - 1)) {
            if (dataList[index].catalogFirstId == selectFirstId) {
                return index
            }
        }
        return 0
    }

    /**
     * 打开抽屉部件 并 相应回显
     * @param dataList List<FirstBean>
     * @param selectFirstId Int
     * @param selectSecondId Int
     * @param minPrice Int
     * @param maxPrice Int
     * @param lookGender Int
     */
    fun openDropInFilterAllDrawerRightView(
        dataList: List<DropInCatalogListFirstAdapter.FirstBean>,
        selectFirstId: Int,
        selectSecondId: Int,
        minPrice: Int,
        maxPrice: Int,
        lookGender: Int
    ) {
        // 数据为空不做操作
        if (dataList.isEmpty()) {
            // With empty data the method returns before touching any view, so the panel keeps its
            // previous state.
            return
        }
        // 更新所有列表数据，重置选中状态
        val resetFirstDataList = ArrayList<DropInCatalogListFirstAdapter.FirstBean>()
        // Each bean is copied with its selection set to false so the adapter starts with nothing
        // selected. The second-level lists are still shared with the caller's beans.
        for (oldBean in dataList) {
            resetFirstDataList.add(
                DropInCatalogListFirstAdapter.FirstBean(
                    oldBean.catalogFirstId,
                    oldBean.catalogFirstName,
                    oldBean.iconPath,
                    oldBean.secondList,
                    false
                )
            )
        }
        mCatalogListFirstAdapter.setList(resetFirstDataList)
        // 根据 上级 回显一级列表选中id 显示二级列表 （回显二级选中 = 上级传二级id）
        val selectFirstIdPosition = getSelectFirstIdPosition(dataList, selectFirstId)
        // This must be set before updateSecondDataList, which reads it to preselect the grid.
        _selectSecondId = selectSecondId
        updateSecondDataList(selectFirstIdPosition)
        // 回显价格
        setMinPriceEt(minPrice)
        setMaxPriceEt(maxPrice)
        // 回显 性别
        when (lookGender) {
            // Clicking the button restores both its style and _lookGender. Any value other than 1
            // or 2 falls back to "all".
            LOOK_GENDER_TYPE_BOY ->
                findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_boy)
                    ?.performClick()
            LOOK_GENDER_TYPE_GIRL ->
                findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_girl)
                    ?.performClick()
            else ->
                findViewById<AppCompatTextView>(R.id.btn_view_drop_in_filter_all_drawer_right_look_all)
                    ?.performClick()
        }
    }

    companion object {
        /**
         * The click handlers store these values as literals, not through these constants.
         */
        const val LOOK_GENDER_TYPE_ALL = -1
        const val LOOK_GENDER_TYPE_BOY = 1
        const val LOOK_GENDER_TYPE_GIRL = 2
    }
}
