/*
 * Shows a full-screen, swipeable preview of qualification certificate photos that arrive as a
 * parcelable list in the launching intent. show() builds the route with that list and a fade-in
 * transition, and finish() fades the screen out. afterLayout reads the list back with the same key
 * and closes the screen when the list is empty. Otherwise it wires a horizontal ViewPager2, the
 * back button, the title and a position counter, then fills the adapter. The counter text is
 * written in two places: once for the first page and again from the page-change callback, and only
 * when there is more than one photo.
 */
package com.torlemex.user.ui.technician

import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.user.R
import com.torlemex.user.api.QualificationCertificateBean

import kotlin.math.abs

/**
 * 功能：资质证书预览界面
 */
@Route(path = "/user/activity/qualificationCertificatePreview")
class QualificationCertificatePreviewAct : BaseActivity() {
    companion object {
        /**
         * show() and afterLayout() must both use this key, or the screen receives no list.
         */
        private const val parameter_photo_list: String = "parameter_photo_list"

        fun show(activity: BaseActivity, photoList: ArrayList<QualificationCertificateBean>) {
            ARouter.getInstance().build("/user/activity/qualificationCertificatePreview")
                .withParcelableArrayList(parameter_photo_list, photoList)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(activity)
        }
    }

    private class RvAdapter : BaseQuickAdapter<QualificationCertificateBean, BaseViewHolder>(
        layoutResId = R.layout.list_item_qualification_certificate_preview
    ) {
        /**
         * The same gray image is used while loading, on a load error and when photoPath gives no
         * image.
         */
        override fun convert(holder: BaseViewHolder, item: QualificationCertificateBean) {
            holder.getView<AppCompatImageView>(R.id.iv_list_item_qualification_certificate_preview)
                .glideLoader(view = holder.itemView,
                    photoUrl = item.photoPath,
                    placeHolderImage = R.mipmap.iv_default_image_gray,
                    errorImage = R.mipmap.iv_default_image_gray,
                    fallbackImage = R.mipmap.iv_default_image_gray)
        }
    }

    /**
     * 显示照片列表
     */
    var _photoList: ArrayList<QualificationCertificateBean>? = null

    private var mViewPager2: ViewPager2? = null
    private val mAdapter: RvAdapter by lazy { RvAdapter() }
    private val mViewPager2ChangeCallback: ViewPager2.OnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            /**
             * The callback also fires on the initial page selection, so it can overwrite the
             * counter that afterLayout set.
             */
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                val photoCount = _photoList?.count() ?: 0
                if (photoCount > 1) {
                    // For example, position 0 with 3 photos gives "1/3".
                    val number = (position + 1).toString() + "/" + photoCount
                    findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_number)?.let {
                        it.text = number
                    }
                }
            }
        }
    }
    private val mViewPager2Transformer: ViewPager2.PageTransformer by lazy {
        ViewPager2.PageTransformer { page, position ->
            val absPosition = abs(position)
            var normalizedPosition = 0f
            if (absPosition < 1) {
                // Example: a centered page (0) keeps scale 1, a page 0.25 away scales to 0.75, and
                // a page one full width away or more shrinks to 0.
                normalizedPosition = 1 - absPosition
            }
            page.scaleX = normalizedPosition
            page.scaleY = normalizedPosition
        }
    }

    override fun finish() {
        super.finish()
        // This is called after super.finish so that it replaces the exit animation; the 0 means
        // the activity underneath appears without an enter animation.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun setStatusBarColor() {
        // A transparent color with alpha 0 lets the layout draw behind the status bar, and dark
        // mode is then applied to the bar.
        StatusBarUtil.setColor(
            this@QualificationCertificatePreviewAct, ContextCompat.getColor(
                this@QualificationCertificatePreviewAct, android.R.color.transparent
            ), 0
        )
        StatusBarUtil.setDarkMode(this@QualificationCertificatePreviewAct)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_qualification_certificate_preview
    }

    override fun afterLayout() {
        // 获取可见照片列表
        _photoList =
            intent.extras?.getParcelableArrayList<QualificationCertificateBean>(parameter_photo_list)
        // When the extra is missing, the list is null, which is not equal to true, so it goes to
        // the else branch with a count of 0; only a non-null empty list closes the screen.
        if (_photoList?.isEmpty() == true) {
            finish()
        } else {
            // 初始化控件
            initViewPage2()
            // 初始化点击事件
            initEvent()
            // 设置标题
            findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_title).text =
                "资质证书"
            // 显示当前位置
            val photoCount = _photoList?.count() ?: 0
            // With one photo no counter text is set, so the layout's own text stays.
            if (photoCount > 1) {
                val number = 1.toString() + "/" + photoCount
                findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_number)?.let {
                    it.text = number
                }
            }
            // 数据赋值
            mAdapter.setList(_photoList)

            findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_preview_root)?.let {
                // Posting waits until the root has been laid out, then jumps to the first page
                // without a smooth scroll.
                it.post {
                    mViewPager2?.setCurrentItem(0, false)
                }
            }
        }
    }

    /**
     * 初始化ViewPage2
     */
    private fun initViewPage2() {
        // If the pager view is not found, mViewPager2 stays null and the later setCurrentItem call
        // does nothing.
        mViewPager2 =
            findViewById<ViewPager2>(R.id.view_pager_2_qualification_certificate_preview)?.apply {
                // 设置适配器
                adapter = mAdapter
                // 设置view的显示模式
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                // 设置动画
                setPageTransformer(mViewPager2Transformer)
                // 设置监听
                registerOnPageChangeCallback(mViewPager2ChangeCallback)
            }
    }

    /**
     * 点击事件
     */
    private fun initEvent() {
        // 返回键
        findViewById<FrameLayout>(R.id.btn_qualification_certificate_preview_back)?.let {
            // Going back uses finish(), so it gets the same fade-out as the system back path.
            it.setOnClickListener {
                finish()
            }
        }
    }
}
