/*
 * Shows an update prompt for a new APK version described by a DetectionAppVersionBean passed in
 * the intent extras, then downloads and installs that APK. afterLayout reads the bean and wires
 * the buttons; the update button goes through applyFilePermissions, which, once every permission
 * is granted, starts a FileDownloader task. That task's listener drives the progress bar and, on
 * completion, clicks the install button to pass the file to AppUtils.installApp. On a download
 * error or denied permissions, the download URL is copied to the clipboard, and after a download
 * error the install button becomes a retry. Two flags shared by the listener and the click
 * handlers decide whether back is allowed and whether the install button installs or downloads
 * again.
 */
package com.torlemex.app.user.version

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.ProgressBar
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.user.R
import com.torlemex.baselib.api.ApkVersionHelp
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.baselib.utils.StatusBarUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.permissionx.guolindev.PermissionX
import java.io.File
import java.math.BigDecimal

/**
 * APP更新版本
 */
@Route(path = "/app/activity/updateApkVersion")
class UpdateApkVersionAct : BaseActivity() {

    /**
     * Filled from the intent extras in afterLayout; if it is null there, the activity finishes
     * before any button is wired, so the later code reads it with safe calls.
     */
    private var versionBean: DetectionAppVersionBean? = null

    /**
     * APK下载监听
     */
    private val mFileDownloadListener by lazy {
        object : FileDownloadListener() {
            /**
             * Pending and progress both route through updateProgressValue, which is also where
             * isDownloadLoading first becomes true.
             */
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                updateProgressValue(soFarBytes, totalBytes)
            }

            override fun started(task: BaseDownloadTask?) {
                super.started(task)
                LogUtils.e(
                    "开始下载",
                    "下载ID->" + task?.id,
                    "下载path->" + task?.path,
                    "下载filename->" + task?.filename
                )
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                updateProgressValue(soFarBytes, totalBytes)
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                LogUtils.e(
                    "下载ID->" + task?.id,
                    "下载path->" + task?.path,
                    "下载filename->" + task?.filename,
                    e
                )
                if (task != null) {
                    // Clears the library's stored state for this task id and path, so that a
                    // retry, which also forces a re-download, starts from zero.
                    FileDownloader.getImpl().clear(task.id, task.targetFilePath)
                }
                isDownloadLoading = false
                copyDownloadUrl()
                showToast(
                    this@UpdateApkVersionAct, "下载出错啦！下载链接以复制到剪切板，" +
                            "可前往浏览器下载或重新下载"
                )
                // Setting this flag turns the install button into a retry: its click handler then
                // calls applyFilePermissions again instead of installing.
                isDownloadError = true
                // The progress row is hidden and only the install button is shown; the original
                // bottom button row stays invisible from startApkFileDownload.
                findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_progress)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.text =
                    "下载出错啦！重新下载"
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun completed(task: BaseDownloadTask?) {
                // Both flags are reset before performClick below, so the install handler sees
                // isDownloadError false and installs the file at getNewApkAbsolutePath.
                isDownloadLoading = false
                isDownloadError = false
                findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_progress)?.visibility = View.INVISIBLE
                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.text =
                    "立即安装"
                findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.performClick()
            }

            override fun warn(task: BaseDownloadTask?) {
            }

        }
    }

    /**
     * Decides what the install button does; it is set only by the listener's error and completed
     * callbacks.
     */
    private var isDownloadError = false
    /**
     * Blocks back navigation while true; it is set by progress callbacks and cleared on error or
     * completion.
     */
    private var isDownloadLoading = false

    override fun finish() {
        super.finish()
        // Plays no enter animation and a fade-out for the closing screen; it runs after
        // super.finish so that it applies to this transition.
        overridePendingTransition(
            0,
            android.R.anim.fade_out
        )//首先第一个参数对应第一个界面进入后的动画效果，第二个是第二个界面退出后的动画效果
    }

    override fun setStatusBarColor() {
        // Makes the status bar transparent and switches it to light mode through StatusBarUtil.
        StatusBarUtil.setColor(
            this, ContextCompat.getColor(
                this,
                android.R.color.transparent
            ), 0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun onBackPressed() {
        // Back is ignored mid-download so that the screen cannot close while listener callbacks
        // still update its views.
        if (isDownloadLoading) {
            return
        }
        // An updateLevel of 1 also hides the ignore button in setupDefault, so together the prompt
        // cannot be dismissed without updating; background taps route here too.
        if (versionBean == null || versionBean?.updateLevel == 1) {
            return
        }
        super.onBackPressed()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_update_apk_version
    }

    override fun afterLayout() {
        versionBean =
            intent?.extras?.getParcelable("DetectionAppVersionBean")
        if (versionBean == null) {
            finish()
            return
        }
        initEvent()
        setupDefault()
        LogUtils.e("最新文件下载路径", getNewApkFilePath(), "文件名->" + getNewApkFileName())
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // Passes budlid, or an empty string when it is null, to ApkVersionHelp before closing
            // the prompt.
            ApkVersionHelp.saveApkVersionCode(versionBean?.budlid ?: "")
            finish()
        }
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            applyFilePermissions()
        }
        // A tap on the background counts as back, so it obeys the same download and updateLevel
        // checks.
        findViewById<View>(R.id.v_update_apk_version_bg)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // The same button serves as retry after a failure and as install after completion,
            // chosen by isDownloadError.
            if (isDownloadError) {
                applyFilePermissions()
            } else {
                AppUtils.installApp(getNewApkAbsolutePath())
            }
        }
    }

    private fun setupDefault() {
        // Gives FileDownloader a context; this runs during setup, before any download can start.
        FileDownloadHelper.holdContext(applicationContext)
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update).text = "立即更新"
        versionBean?.apply {
            if (updateLevel == 1) {
                goneIgnoreBtn()
            }
            val newVersion = "发现新版本$version"
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_title).text =
                "发现新版本"
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_version).text =
                version
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content_title).text =
                newVersion
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content).text =
                content
        }
    }

    private fun goneIgnoreBtn() {
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore).visibility = View.GONE
        findViewById<Space>(R.id.space_update_apk_version_split).visibility = View.GONE
    }

    /**
     * 获取下载文件目录
     */
    private fun getNewApkFilePath(): String {
        return "" + FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "apk_new_file"
    }

    /**
     * 版本号.apk，无版本号时为new.apk
     */
    private fun getNewApkFileName(): String {
        // For example, version "2.1.0" gives "2.1.0.apk", while a null or empty version falls back
        // to "new.apk".
        val apkName = versionBean?.version ?: ""
        if (apkName.isEmpty()) return "new.apk"
        val fileName = "$apkName.apk"
        // Only a name that keeps the file directly inside the download directory is kept; a
        // version such as "a/b" resolves to a subdirectory, so the check fails and "new.apk" is
        // used.
        return if (isInsideApkDir(fileName)) fileName else "new.apk"
    }

    private fun isInsideApkDir(fileName: String): Boolean {
        return try {
            val dir = File(getNewApkFilePath()).canonicalFile
            // Canonical paths resolve "..", separators and links, so the parent matches dir only
            // when the name adds exactly one plain path segment; an IOException counts as outside.
            File(dir, fileName).canonicalFile.parentFile == dir
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * 下载文件的完整路径
     */
    private fun getNewApkAbsolutePath(): String {
        return "${getNewApkFilePath()}/${getNewApkFileName()}"
    }

    /**
     * 下载链接复制到剪切板
     */
    internal fun copyDownloadUrl() {
        versionBean?.apply {
            // A null URL puts an empty string on the clipboard rather than skipping the copy.
            val url = url ?: ""
            val cmb =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("copyDownloadUrl", url))
        }
    }

    /**
     * 开始下载APK
     */
    private fun startApkFileDownload() {
        FileDownloader.getImpl()
            .create(versionBean?.url)
            .setPath(getNewApkAbsolutePath())
            .setMinIntervalUpdateSpeed(500)//更新下载速度的最小间隔，单位ms
            .setCallbackProgressMinInterval(500)//回调进度的最小间隔，单位ms
            .setForceReDownload(true) //强制重头开始下载
            .setAutoRetryTimes(3) //设置自动错误重试次数
            .setListener(mFileDownloadListener).start()

        // Swaps the button rows for the progress row; the later callbacks restore only the install
        // button.
        findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_btn)?.visibility =
            View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_install)?.visibility =
            View.INVISIBLE

        findViewById<LinearLayoutCompat>(R.id.ll_update_apk_version_bottom_progress)?.visibility =
            View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_update_apk_version_progress)?.text = "开始下载.."
    }

    internal fun updateProgressValue(soFarBytes: Int, totalBytes: Int) {
        isDownloadLoading = true
        // For example, 1536 of 5242880 bytes shows "1.50KB/5.00MB", and the bar's max and progress
        // take the raw byte counts.
        val progress = getFormatSize(soFarBytes) + "/" + getFormatSize(totalBytes)
        findViewById<AppCompatTextView>(R.id.tv_update_apk_version_progress)?.text =
            progress
        findViewById<ProgressBar>(R.id.progress_bar_update_apk_version)?.max =
            totalBytes
        findViewById<ProgressBar>(R.id.progress_bar_update_apk_version)?.progress =
            soFarBytes
    }

    /**
     * 格式化长度
     */
    private fun getFormatSize(size: Int): String {
        // Each tier divides by 1024 again, and the first tier under 1 decides the unit; 512 gives
        // "512Byte" and 1536 gives 1.5, which becomes "1.50KB".
        val kiloByte = size / 1024.00
        if (kiloByte < 1) {
            return "$size" + "Byte"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Building from the string form of the double keeps its short decimal text, so
            // rounding half up to two places works on the shown value, not on the exact binary
            // expansion.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    /**
     * 申请文件下载所需权限
     */
    private fun applyFilePermissions() {
        val permission = mutableListOf<String>()
        permission.add("android.permission.INTERNET")
        permission.add("android.permission.ACCESS_NETWORK_STATE")
        permission.add("android.permission.READ_EXTERNAL_STORAGE")
        permission.add("android.permission.WRITE_EXTERNAL_STORAGE")
        // The download starts only if every listed permission is granted; otherwise the URL is
        // copied and a toast points the user to a browser.
        PermissionX.init(this).permissions(permission).explainReasonBeforeRequest().request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    startApkFileDownload()
                } else {
                    copyDownloadUrl()
                    showToast(
                        this@UpdateApkVersionAct,
                        "未获取到文件下载权限，下载链接以复制到剪切板，请前往浏览器下载"
                    )
                }
            }
    }

}
