/*
 * Holds a video list with its adapter and a thin loading strip in one FrameLayout, and exposes the
 * list's operations to the host screen. Construction adds the list first and the strip second, so
 * the strip is drawn on top. Buffering callbacks from the list start and stop the strip, and
 * refresh, load-more and failure calls stop it as well. Refresh and load-more requests reach the
 * host through a listener stored here and read when each event fires. Gesture, play-state and
 * empty-layout listeners are handed straight to the list, and the host's pause and resume become
 * the list's background flag.
 */
package com.torlemex.user.ui.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.StsInfo;
import com.torlemex.common.video.LoadingView;
import com.torlemex.common.video.sts.StsTokenInfo;
import com.torlemex.user.R;
import com.torlemex.user.api.CJVideoListBean;

import java.util.List;

public class CJVideoListVideoPlayView extends FrameLayout {
    private static final String TAG = "ListPlayVideoPlayView";

    /**
     * Read only while init builds the children; onDestroy sets it to null afterwards.
     */
    private Context context;
    private LoadingView mLoadingView;
    private CJVideoListVideoAdapter mVideoAdapter;
    /**
     * Read at callback time, so the host may set it after construction; while it is null, refresh
     * and load-more events from the list go nowhere.
     */
    private CJVideoListVideoListView.OnRefreshDataListener onRefreshDataListener;
    private CJVideoListVideoListView videoListView;

    /**
     * Read only by getFragmentManager; when it is null, that method tries the view's context
     * instead.
     */
    private FragmentActivity mActivity;

    public CJVideoListVideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public CJVideoListVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Both children are built here, inside the constructor, before any caller can reach the
        // public methods.
        init();
    }

    private void init() {
        Log.d(TAG, "init: new ListPlayVideoPlayView");
        // The list must be added before the loading strip, because FrameLayout draws later
        // children on top.
        initPlayListView();
        initLoadingView();
    }

    private void initPlayListView() {
        videoListView = new CJVideoListVideoListView(context);
        mVideoAdapter = new CJVideoListVideoAdapter(context);
        videoListView.setAdapter(mVideoAdapter);
        videoListView.setVisibility(VISIBLE);
        videoListView.setPlayerCount(2);
        // This adapter object stays fixed on the list and forwards to whichever host listener is
        // current.
        videoListView.setOnRefreshDataListener(new CJVideoListVideoListView.OnRefreshDataListener() {
            @Override
            public void onRefresh() {
                if (onRefreshDataListener != null) {
                    onRefreshDataListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (onRefreshDataListener != null) {
                    onRefreshDataListener.onLoadMore();
                }
            }
        });
        // Buffering start and end show and hide the strip, and progress is ignored. mLoadingView
        // is assigned just after this method, but still within the constructor, so it is set
        // before the list can report buffering.
        videoListView.setLoadingListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                mLoadingView.start();
            }

            @Override
            public void onLoadingProgress(int percent, float netSpeed) {

            }

            @Override
            public void onLoadingEnd() {
                mLoadingView.cancle();
            }
        });
        addSubView(videoListView);
    }

    private void initLoadingView() {
        mLoadingView = new LoadingView(context);
        // 5 is a pixel height, and MATCH_PARENT makes the strip span the full width.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        // The dimension is truncated to an int. Under CENTER gravity, FrameLayout lifts the strip
        // above the vertical centre by this bottom margin.
        params.setMargins(0,0,0, (int)getResources().getDimension(R.dimen.dp_4));
        params.gravity = Gravity.CENTER;
        addView(mLoadingView, params);
    }

    private void addSubView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(CJVideoListVideoAdapter.OnItemBtnClick onItemClickListener) {
        // init always sets the adapter, so this guard is only a fallback.
        if (mVideoAdapter == null) { return; }
        mVideoAdapter.setItemBtnClick(onItemClickListener);
    }

    /**
     * New data also cancels the strip so that a stale buffering indicator is cleared.
     */
    public void refreshVideoList(List<CJVideoListBean> list) {
        videoListView.refreshData(list);
        mLoadingView.cancle();
    }

    /**
     * Passes a position to the list along with the new data, then cancels the strip.
     */
    public void refreshVideoList(List<CJVideoListBean> list, int position) {
        videoListView.refreshData(list, position);
        mLoadingView.cancle();
    }

    public void updateAdapterCommentNum(int mBroadcastCode) {
        videoListView.updateAdapterCommentNum(mBroadcastCode);
    }

    //刷新某个位置数据(点赞)
    public void updateAdapterLike(int position){
        videoListView.updateAdapterLike(position);
    }

    public void updateAdapterShareNum(int postNum) {
        videoListView.updateAdapterShareNum(postNum);
    }

    public void updateAdapterFollowState(int position, Boolean mState) {
        videoListView.updateAdapterFollowState(position, mState);
    }

    public List<CJVideoListBean> getDataList() {
        return videoListView.getDataList();
    }


    /**
     * Appending more items also cancels the strip.
     */
    public void addMoreData(List<CJVideoListBean> list) {
        videoListView.addMoreData(list);
        mLoadingView.cancle();
    }

    public void setOnRefreshDataListener(CJVideoListVideoListView.OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    /**
     * Resume clears the list's background flag, and onPause sets it.
     */
    public void onResume() {
        videoListView.setOnBackground(false);
    }

    public void onStart() {

    }

    /**
     * Stop only hides the strip and does not touch the list.
     */
    public void onStop() {
        mLoadingView.cancle();
    }

    public void onPause() {
        videoListView.setOnBackground(true);
    }

    /**
     * Nothing reads the context after init, so the built children are unaffected.
     */
    public void onDestroy() {
        context = null;
    }

    /**
     * The strip is cancelled first, then the list is told that loading failed.
     */
    public void loadFailure() {
        mLoadingView.cancle();
        videoListView.loadFailure();
    }

    /**
     * Prefers mActivity, falls back to the view's context when that is a FragmentActivity, and
     * returns null otherwise.
     */
    private FragmentManager getFragmentManager() {
        FragmentManager fragmentManager = null;
        if (mActivity != null) {
            fragmentManager = mActivity.getSupportFragmentManager();
        } else {
            if (getContext() instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
            }
        }
        return fragmentManager;
    }

    /**
     * Needs both a non-empty current uid from the list and a non-null token, or nothing happens.
     * The three credential fields are copied into a fresh player StsInfo and handed to moveTo with
     * that uid.
     */
    public void refreshStsInfo(StsTokenInfo stsTokenInfo) {
        if (videoListView != null) {
            String uid = videoListView.getCurrentUid();
            if (!TextUtils.isEmpty(uid) && stsTokenInfo != null) {
                StsInfo stsInfo = new StsInfo();
                stsInfo.setAccessKeyId(stsTokenInfo.getAccessKeyId());
                stsInfo.setAccessKeySecret(stsTokenInfo.getAccessKeySecret());
                stsInfo.setSecurityToken(stsTokenInfo.getSecurityToken());
                videoListView.moveTo(uid, stsInfo);
            }
        }
    }

    public void removeCurrentPlayVideo(){
        videoListView.removeCurrentPlayVideo();
    }

    public void setRefreshViewRefreshing(Boolean refreshing) {
        videoListView.setRefreshViewRefreshing(refreshing);
    }

    /**
     * Not stored here; the list holds this listener directly.
     */
    public void setOnListViewGestureDetector(CJVideoListVideoListView.OnListViewGestureDetector onListViewGestureDetector) {
        videoListView.setOnListViewGestureDetector(onListViewGestureDetector);
    }

    //是否显示列表为空时的图片
    public void updateEmptyImageRes(boolean isEmptyView) {
        videoListView.updateEmptyImageRes(isEmptyView);
    }

    //空布局刷新事件
    public void setRecyclerEmptyRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener){
        videoListView.setRecyclerEmptyRefreshListener(onRefreshListener);
    }

    //空布局刷新完成
    public void isRecyclerEmptyRefreshComplete(boolean isRecyclerEmptyRefreshComplete){
        videoListView.isRecyclerEmptyRefreshComplete(isRecyclerEmptyRefreshComplete);
    }

    /**
     * Passed straight to the list rather than kept in this view.
     */
    public void setOnVideoPlayStateListener(CJVideoListVideoListView.OnVideoPlayStateListener videoPlayStateListener) {
        videoListView.setOnVideoPlayStateListener(videoPlayStateListener);
    }

    /**
     * Forwards a pause tap to the list; unlike onPause, it leaves the background flag alone.
     */
    public void onPauseClick() {
        videoListView.onPauseClick();
    }
}
