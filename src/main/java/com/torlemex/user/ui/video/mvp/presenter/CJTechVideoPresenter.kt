/*
 * Fetches a tech's video list, a video's play info or details, and can also fetch details for a
 * list of video ids one at a time. That sequential mode keeps its position in two fields across
 * calls. Each successful response advances the index and starts the next request before reporting
 * the current result, with a flag that marks the last one.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.video.mvp.contract.CJTechVideoContract
import com.torlemex.user.ui.video.mvp.model.CJTechVideoModel

class CJTechVideoPresenter : BasePresenter<CJTechVideoContract.View, CJTechVideoModel>(),
    CJTechVideoContract.Presenter {

    // 查看视频详情去
    private var _videoDetailsIndex = -1
    private var _videoDetailsSize = -1


    override fun createModel(): CJTechVideoModel {
        return CJTechVideoModel()
    }


    override fun httpGetTechVideoList(techId: Int, pn: Int) {
        mModel?.run {
            getTechVideoList(memberId, techId, pn)
        }?.httpResult(mView, mModel, false) {
            mView?.onGetTechVideoListSuccess(it.data, it.total ?: 0)
        }
    }


    /**
     * A call with isReuse false sets the list size and resets the index to 0. The recursive calls
     * pass true so the index carries over.
     */
    override fun httpGetVideoDetails(list: List<String>, isReuse: Boolean, isShowLoading: Boolean) {
        if (!isReuse) {
            // 首次进来，初始化参数
            _videoDetailsSize = list.size
            _videoDetailsIndex = 0
        }
        // 逐一查询 查看详情
        if (_videoDetailsIndex > _videoDetailsSize - 1) {
            println("下标越界")
            return
        }
        val methodIndex = _videoDetailsIndex
        val videoId = list[methodIndex]

        mModel?.run {
            getVideoDetails(memberId, videoId)
        }?.httpResult(mView, mModel, isShowLoading) {
            // With 3 ids, finish is true only at index 2. Indices 0 and 1 start the next request
            // first, so the view gets false, false, then true.
            val finish = _videoDetailsIndex == _videoDetailsSize - 1
            if (!finish) {
                _videoDetailsIndex += 1
                httpGetVideoDetails(list, true, isShowLoading)
            }
            mView?.onGetVideoDetailsSuccess(it.data, finish)
        }

    }

    override fun httpGetVideoPlayInfo(videoId: String, isShowLoading: Boolean) {
        mModel?.run {
            getVideoPlayInfo(memberId, videoId)
        }?.httpResult(mView, mModel, isShowLoading) {
            mView?.onGetVideoPlayInfoSuccess(it.data)
        }
    }

    override fun httpGetVideoDetails(videoId: String, isShowLoading: Boolean) {
        mModel?.run {
            getVideoDetails(memberId, videoId)
        }?.httpResult(mView, mModel, isShowLoading) {
            mView?.onGetVideoDetailsSuccess(it.data)
        }
    }

    private val memberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1
}
