/*
 * A FrameLayout that stacks a full-size UserHomeTechVideoStyleVideoListView under a thin
 * LoadingView bar. Both are built in the constructor. The list view's buffering begin and end
 * events start and cancel the bar, and its refresh and load-more events are relayed to an outer
 * listener that is set later. Most public methods forward data loads, item updates, lifecycle
 * flags and STS credentials to the list view. The data-loading methods also cancel the bar.
 */
package com.torlemex.user.ui.main.fragment.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean;

import java.util.List;

public class UserHomeTechVideoStyleVideoListPlayView extends FrameLayout {
    private static final String TAG = "VideoPlayView";

    private FragmentActivity mActivity;
    private UserHomeTechVideoStyleVideoListView videoListView;
    private UserHomeTechVideoStyleVideoListAdapter mVideoAdapter;
    private LoadingView mLoadingView;
    private Context context;

    /**
     * Delegates with null attrs, so both constructors go through init.
     */
    public UserHomeTechVideoStyleVideoListPlayView(@NonNull Context context) {
        this(context, null);
    }

    public UserHomeTechVideoStyleVideoListPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This is stored before init because the child views are built from this field.
        this.context = context;
        init();
    }

    /**
     * The list is added first, so the loading bar added next draws above it. The list's loading
     * listener reads mLoadingView, which initLoadingView assigns.
     */
    private void init() {
        initPlayListView();
        initLoadingView();
    }

    private void initPlayListView() {
        videoListView = new UserHomeTechVideoStyleVideoListView(context);
        mVideoAdapter = new UserHomeTechVideoStyleVideoListAdapter(context);
        videoListView.setAdapter(mVideoAdapter);
        videoListView.setVisibility(VISIBLE);
        videoListView.setPlayerCount(2);
        // The relay reads onRefreshDataListener at event time, so setOnRefreshDataListener may be
        // called after construction. Events that arrive while it is null are dropped.
        videoListView.setOnRefreshDataListener(new UserHomeTechVideoStyleVideoListView.OnRefreshDataListener() {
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
        // Buffering drives the bar: begin starts it and end cancels it. Progress updates are
        // ignored.
        videoListView.setLoadingListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                mLoadingView.start();
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {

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
        // The bar is full width, 5 pixels tall and centred. Its bottom margin is dp_4 converted to
        // pixels and truncated by the int cast.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_4));
        layoutParams.gravity = Gravity.CENTER;
        addView(mLoadingView, layoutParams);
    }

    /**
     * 添加子控件
     */
    private void addSubView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    /**
     * 设置按钮点击
     *
     * @param click 监听
     */
    public void setOnItemClickListener(UserHomeTechVideoStyleVideoListAdapter.OnItemBtnClick click) {
        // The adapter is created in the constructor, so the listener lands on the adapter already
        // attached to the list.
        if (mVideoAdapter == null) {
            return;
        }
        mVideoAdapter.setItemBtnClick(click);
    }

    /**
     * 设置初始化的源
     *
     * @param videoList 源数据
     */
    public void refreshVideoList(List<UserHomeTechVideoStyleBean> videoList) {
        videoListView.refreshData(videoList);
        // New data has arrived, so any bar left from an earlier loading begin is cleared.
        mLoadingView.cancle();
    }

    /**
     * Works like the one-argument form, but also hands selectPosition to the list view.
     */
    public void refreshVideoList(List<UserHomeTechVideoStyleBean> videoList, int selectPosition) {
        videoListView.refreshData(videoList, selectPosition);
        mLoadingView.cancle();
    }

    public void updateAdapterLike(int position) {
        videoListView.updateAdapterLike(position);
    }

    public void updateAdapterCommentNum(int position) {
        videoListView.updateAdapterCommentNum(position);
    }

    public void updateAdapterShareNum(int position) {
        videoListView.updateAdapterShareNum(position);
    }

    public void updateAdapterFollowState(int position, Boolean followed) {
        videoListView.updateAdapterFollowState(position, followed);
    }

    public List<UserHomeTechVideoStyleBean> getDataList() {
        return videoListView.getDataList();
    }

    public void addMoreData(List<UserHomeTechVideoStyleBean> videoList) {
        videoListView.addMoreData(videoList);
        mLoadingView.cancle();
    }

    /**
     * The outer listener is reached only through the relay set up in initPlayListView and may stay
     * null.
     */
    private UserHomeTechVideoStyleVideoListView.OnRefreshDataListener onRefreshDataListener;

    public void setOnRefreshDataListener(UserHomeTechVideoStyleVideoListView.OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    public void onStart() {
    }

    /**
     * onResume and onPause only set the list view's background flag. Any effect on playback
     * happens inside the list view.
     */
    public void onResume() {
        videoListView.setOnBackground(false);
    }

    /**
     * Only the loading bar is cancelled here.
     */
    public void onStop() {
        mLoadingView.cancle();
    }

    public void onPause() {
        videoListView.setOnBackground(true);
    }

    /**
     * Only the stored field is cleared. The child views keep the context they were built with.
     */
    public void onDestroy() {
        context = null;
    }

    /**
     * Stops the bar before telling the list view that loading failed.
     */
    public void loadFailure() {
        mLoadingView.cancle();
        videoListView.loadFailure();
    }

    /**
     * Takes the FragmentManager from mActivity when it is set. Otherwise it uses getContext() if
     * that is a FragmentActivity, and returns null if neither applies.
     */
    private FragmentManager getFragmentManager() {
        FragmentManager supportFragmentManager = null;
        if (mActivity != null) {
            supportFragmentManager = mActivity.getSupportFragmentManager();
        } else {
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            }
        }
        return supportFragmentManager;
    }

    /**
     * Copies the token's key id, key secret and security token into a new StsInfo and passes it to
     * moveTo with the list's current uid. Nothing happens if the list view is null, the current
     * uid is empty or the token is null.
     */
    public void refreshStsInfo(StsTokenInfo accessToken) {
        if (videoListView != null) {
            String currentUid = videoListView.getCurrentUid();
            if (!TextUtils.isEmpty(currentUid)) {
                if (accessToken != null) {
                    StsInfo stsInfo = new StsInfo();
                    stsInfo.setAccessKeyId(accessToken.getAccessKeyId());
                    stsInfo.setAccessKeySecret(accessToken.getAccessKeySecret());
                    stsInfo.setSecurityToken(accessToken.getSecurityToken());
                    videoListView.moveTo(currentUid, stsInfo);
                }
            }
        }
    }

    /**
     * This and every method below forwards straight to the list view and keeps no state of its
     * own.
     */
    public void removeCurrentPlayVideo() {
        videoListView.removeCurrentPlayVideo();
    }

    public void setRefreshViewRefreshing(Boolean isShow) {
        videoListView.setRefreshViewRefreshing(isShow);
    }

    public void updateEmptyImageRes(boolean update) {
        videoListView.updateEmptyImageRes(update);
    }

    public void setRecyclerEmptyRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        videoListView.setRecyclerEmptyRefreshListener(onRefreshListener);
    }

    public void isRecyclerEmptyRefreshComplete(boolean isComplete) {
        videoListView.isRecyclerEmptyRefreshComplete(isComplete);
    }

    public void onPauseClick() {
        videoListView.onPauseClick();
    }
}
