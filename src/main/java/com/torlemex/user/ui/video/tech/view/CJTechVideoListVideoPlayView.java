/*
 * Wraps a scrolling video list and a thin loading strip in one FrameLayout, giving the host screen
 * a single object to drive. The constructor builds the list and its adapter first and the strip
 * second, so the strip is drawn over the videos. Buffering events from the list start and stop the
 * strip, and data calls such as refresh, load more and failure also stop it. Refresh and load-more
 * requests from the list go to a host listener that can be set at any time. The host's pause and
 * resume are turned into the list's background flag.
 */
package com.torlemex.user.ui.video.tech.view;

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

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.StsInfo;
import com.torlemex.common.video.LoadingView;
import com.torlemex.common.video.sts.StsTokenInfo;
import com.torlemex.user.R;
import com.torlemex.user.ui.video.bean.TechVideoListBean;

import java.util.List;

public class CJTechVideoListVideoPlayView extends FrameLayout {
    private static final String TAG = "ListPlayVideoPlayView";

    /**
     * Only the init methods read this context; onDestroy clears it.
     */
    private Context context;
    private LoadingView mLoadingView;
    private CJTechVideoListVideoAdapter mVideoAdapter;
    /**
     * Read when each event fires, so it can be set or replaced after construction; while it is
     * null, refresh and load-more events are dropped.
     */
    private CJTechVideoListVideoListView.OnRefreshDataListener onRefreshDataListener;
    private CJTechVideoListVideoListView videoListView;
    /**
     * Only read by getFragmentManager, which falls back to the view's own context when this is
     * null.
     */
    private FragmentActivity mActivity;

    public CJTechVideoListVideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public CJTechVideoListVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs inside the constructor, so both children exist before any public method can be
        // called.
        init();
    }

    private void init() {
        Log.d(TAG, "init: new ListPlayVideoPlayView");
        initPlayListView();
        initLoadingView();
    }

    private void initPlayListView() {
        videoListView = new CJTechVideoListVideoListView(context);
        mVideoAdapter = new CJTechVideoListVideoAdapter(context);
        videoListView.setAdapter(mVideoAdapter);
        videoListView.setVisibility(VISIBLE);
        videoListView.setPlayerCount(2);
        // Wrapping the list's callbacks here lets the host swap its listener without
        // re-registering anything on the list.
        videoListView.setOnRefreshDataListener(new CJTechVideoListVideoListView.OnRefreshDataListener() {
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

        // Buffering start shows the strip, buffering end hides it, and progress is ignored.
        // mLoadingView is assigned later, by initLoadingView, but still within the constructor, so
        // it is set before any callback can arrive.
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
        // The height of 5 is in pixels, not dp; the width fills the parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        // The dp_4 dimension is truncated to whole pixels. With CENTER gravity, FrameLayout
        // subtracts the bottom margin from the centred top, so the strip sits that far above the
        // vertical middle.
        params.setMargins(0,0,0, (int)getResources().getDimension(R.dimen.dp_4));
        params.gravity = Gravity.CENTER;
        addView(mLoadingView, params);
    }

    private void addSubView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(CJTechVideoListVideoAdapter.OnItemBtnClick onItemClickListener) {
        // The adapter is assigned in init, so this guard only matters if that ever fails to run.
        if (mVideoAdapter == null) { return; }
        mVideoAdapter.setItemBtnClick(onItemClickListener);
    }

    //关闭刷新和加载
    public void closeRefreshOrMore(Boolean operation){
        videoListView.closeRefreshOrMore(operation);
    }

    /**
     * Replacing the data also hides the strip, so an indicator left over from earlier buffering
     * does not stay over the new list.
     */
    public void refreshVideoList(List<TechVideoListBean> list) {
        videoListView.refreshData(list);
        mLoadingView.cancle();
    }

    /**
     * Same as above, but the position is passed to the list along with the data.
     */
    public void refreshVideoList(List<TechVideoListBean> list, int position) {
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

    //获取适配器数据
    public List<TechVideoListBean> getDataList() {
        return videoListView.getDataList();
    }

    /**
     * Appending a page also hides the strip.
     */
    public void addMoreData(List<TechVideoListBean> list) {
        videoListView.addMoreData(list);
        mLoadingView.cancle();
    }

    public void setOnRefreshDataListener(CJTechVideoListVideoListView.OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    /**
     * onResume and onPause map the host lifecycle onto the list's background flag: false when the
     * screen is visible, true when it is paused.
     */
    public void onResume() {
        videoListView.setOnBackground(false);
    }

    public void onStart() {

    }

    /**
     * Only hides the strip; playback state is handled by onPause.
     */
    public void onStop() {
        mLoadingView.cancle();
    }

    public void onPause() {
        videoListView.setOnBackground(true);
    }

    public void onDestroy() {
        context = null;
    }

    /**
     * Hides the strip before telling the list that the load failed.
     */
    public void loadFailure() {
        mLoadingView.cancle();
        videoListView.loadFailure();
    }

    /**
     * Uses mActivity when it is set, otherwise the view's context if that is a FragmentActivity,
     * and otherwise returns null.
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
     * Acts only when the list reports a non-empty current uid and a token is given; in every other
     * case the call does nothing. The key id, key secret and security token are copied into a new
     * player StsInfo, which is passed to moveTo together with that uid.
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
}
