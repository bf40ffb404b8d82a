/*
 * Shows a vertical, page-by-page video feed in which one shared AliListPlayer plays whichever page
 * is selected. A SwipeRefreshLayout wraps a RecyclerView paged by PagerLayoutManager; the adapter
 * supplies the data list and view holders. A single TextureView container is detached from the old
 * page and attached to the new page's holder on each page change, while the player switches source
 * by UUID. Pull-to-refresh and near-end paging are handed to an OnRefreshDataListener, and the
 * host answers with refreshData, addMoreData or loadFailure. These register the URL sources with
 * the player and update the adapter. setAdapter must be called before any paging callback, because
 * those callbacks read the adapter.
 */
package com.torlemex.user.ui.video.tech.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.blankj.utilcode.util.LogUtils;
import com.torlemex.baselib.api.LoginResultBean;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.baselib.factory.RetrofitFactoryImp;
import com.torlemex.baselib.http.exception.ServiceErrorInterceptor;
import com.torlemex.baselib.http.function.RetryWhenTokenExpire;
import com.torlemex.baselib.http.function.RetryWithDelay;
import com.torlemex.baselib.manage.ActivityManage;
import com.torlemex.baselib.mvp.HttpResult;
import com.torlemex.baselib.push.RegistrationUtil;
import com.torlemex.baselib.rx.SchedulerUtils;
import com.torlemex.common.R;
import com.torlemex.common.video.videolist.BaseHolder;
import com.torlemex.common.video.videolist.PagerLayoutManager;
import com.torlemex.common.video.videolist.RecyclerViewEmptySupport;
import com.torlemex.common.video.videolist.VideoQuality;
import com.torlemex.common.video.videolist.VideoSourceType;
import com.torlemex.common.view.TikTokBufferBar;
import com.torlemex.user.api.ApiUserService;
import com.torlemex.user.ui.video.bean.CJVideoDetailsBean;
import com.torlemex.user.ui.video.bean.TechVideoListBean;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CJTechVideoListVideoListView extends FrameLayout {

    private static String TAG = CJTechVideoListVideoListView.class.getSimpleName();

    /**
     * Private pool shared with the RecyclerView; it is cleared and dropped when the view leaves
     * the window.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;

    /**
     * True only after a manual pause (pausePlay). The prepared listener and setOnBackground(false)
     * check it so that a paused video does not restart by itself.
     */
    private boolean isPause = false;

    /**
     * Starts as true, so a prepared video does not auto-start until the host calls
     * setOnBackground(false).
     */
    private boolean isOnBackground = true;

    private AliListPlayer mListPlayer;

    /**
     * Adapter position of the page that currently owns the player. startPlay reads the old value
     * to decide between moveToNext, moveToPrev and moveTo, so callers update it only after
     * startPlay.
     */
    private int mCurrentPosition;

    private Context mContext;

    private RecyclerViewEmptySupport recycler;
    private PagerLayoutManager pagerLayoutManager;
    private SwipeRefreshLayout refreshView;

    private List<TechVideoListBean> list; //真实数据
    private CJTechVideoListVideoAdapter adapter;

    /**
     * Near-end threshold for paging: loadMore fires when fewer than this many items remain from
     * the selected position.
     */
    private static final int DEFAULT_PRELOAD_NUMBER = 5;
    /**
     * Set by addMoreData when a batch is short, and reset by refreshData; while true no further
     * loadMore is requested.
     */
    private boolean isEnd;
    /**
     * Guards against duplicate refresh or load-more requests; cleared by refreshData, addMoreData
     * or loadFailure.
     */
    private boolean isLoadingData;
    /**
     * The one player view (a TextureView layout), inflated once and moved between the current
     * page's holder containers by startPlay and stopPlay.
     */
    private View mPlayerViewContainer;
    /**
     * Play icon of the page last passed to startPlay; pausePlay shows it and resumePlay hides it.
     */
    private ImageView mPlayIcon;
    private GestureDetector gestureDetector;
    /**
     * Optional external listener that receives the player's buffering callbacks, which are
     * forwarded before this view updates its own buffer bar.
     */
    private IPlayer.OnLoadingStatusListener mLoadingListener;

    /**
     * Position whose playback was last stopped by a page release or removal, or -1 for none.
     * onPageSelected uses it to replay a page that is selected again after being stopped.
     */
    private int mLastStopPosition = -1;

    /**
     * mContext must be assigned before initPlayer, which builds the GestureDetector from it. The
     * player listeners registered there read recycler, which is only set in init; they fire later,
     * on player events.
     */
    public CJTechVideoListVideoListView(@NonNull Context context) {
        super(context);
        mContext = context;
        initPlayer();
        init();
    }

    /**
     * Inflating from XML is refused, so the view can only be built in code through the
     * single-argument constructor.
     */
    private CJTechVideoListVideoListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        throw new IllegalArgumentException("this view isn't allow create by xml");
    }

    /**
     * Builds the shared player view, its touch handling and surface wiring, then creates and
     * configures the list player and registers every playback listener.
     */
    private void initPlayer() {
        Log.d(TAG, "new ListPlayVideoListView");

        // Inflated with no parent, because startPlay adds it to a page container on demand.
        mPlayerViewContainer = View.inflate(getContext(), R.layout.layout_common_player_view, null);

        //1、初始化mPlayerViewContainer容器
        TextureView mTextureView = mPlayerViewContainer.findViewById(R.id.texture_view_video_common);

        // A single confirmed tap toggles pause, but only while this view is shown. onDown returns
        // true so that the detector keeps getting the rest of the gesture, which it needs to
        // confirm a tap.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            //单击
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isShown()) {
                    onPauseClick();
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }
        });
        mPlayerViewContainer.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        //2、surface监听，控制播放区域
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Surface wrapping the current SurfaceTexture, kept so it can be released when a new
            // texture arrives or the old one is destroyed.
            private Surface mVideoSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A new texture can arrive while an older Surface is still held, for example after
                // the container is re-attached, so the old one is released first.
                if (mVideoSurface != null) {
                    mVideoSurface.release();
                }
                Surface videoSurface = new Surface(surface);
                mVideoSurface = videoSurface;
                // Hands the fresh surface to the player and redraws so that the last frame appears
                // at once on the new page.
                if (mListPlayer != null) {
                    mListPlayer.setSurface(videoSurface);
                    mListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The player redraws to fit the new size of the texture.
                if (mListPlayer != null) {
                    mListPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached from the surface before that surface is released, so it
                // does not render into a released Surface.
                if (mListPlayer != null) {
                    mListPlayer.setSurface(null);
                }
                if (mVideoSurface != null) {
                    mVideoSurface.release();
                    mVideoSurface = null;
                }
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        //3、播放器
        mListPlayer = AliPlayerFactory.createAliListPlayer(mContext);

        //3-1、设置缓存
        CacheConfig mCacheConfig = new CacheConfig();
        // The disk cache is enabled with a duration cap of 100 and a size cap of 200 MB, and is
        // stored under the app's cache directory.
        mCacheConfig.mEnable = true;
        //设置缓存最大时长
        mCacheConfig.mMaxDurationS = 100;
        //缓存目录的位置最好是手机内存位置，不然会影响存储卡的寿命
        mCacheConfig.mDir = getContext().getCacheDir().getAbsolutePath();
        Log.d(TAG, "ListPlayer--createAliListPlayer 缓存路径 " + mCacheConfig.mDir);
        mCacheConfig.mMaxSizeMB = 200;
        mListPlayer.setCacheConfig(mCacheConfig);

        //3-2、设置缓冲区大小
        PlayerConfig mPlayConfig = mListPlayer.getConfig();
        // Clears the last frame on stop, so a reused surface does not flash the previous video.
        // Network timeout is 5000 and up to 2 retries are made.
        mPlayConfig.mClearFrameWhenStop = true;
        mPlayConfig.mNetworkTimeout = 5000;
        mPlayConfig.mNetworkRetryCount = 2;
        mPlayConfig.mMaxBufferDuration = 10000;//最大缓冲区
        mPlayConfig.mHighBufferDuration = 30000;//高缓冲
        mPlayConfig.mStartBufferDuration = 500;//起播缓冲区时长。当网络不好时，起播时的缓冲区较短，有利于秒播；当网络较好时，起播时的缓冲区较长，有利于后续播放的流畅性。
        mListPlayer.setConfig(mPlayConfig);

        // Looping is on and autoplay is off, so playback starts only from the prepared listener
        // when neither pause nor background is in effect.
        mListPlayer.setLoop(true);
        mListPlayer.setAutoPlay(false);
        mListPlayer.enableHardwareDecoder(true);
        //设置video默认清晰度
        mListPlayer.setDefinition(VideoQuality.PLAY.getValue());

        //4、注册异步监听
        // 4-1、视频CurrentPosition信息监听
        mListPlayer.setOnInfoListener(infoBean -> {
            // Only CurrentPosition events are handled; their extra value is cast to int and pushed
            // into the current page's progress bar.
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                int position = (int) infoBean.getExtraValue();
                setVideoPlayProgress(position);
            }
        });

        // 4-2、缓冲监听
        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            // Buffering start is forwarded to the external listener, then the page's buffer bar
            // replaces its play-progress bar.
            @Override
            public void onLoadingBegin() {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingBegin();
                }
                setVideoLoadingVisibility(true);
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingProgress(percent, kbps);
                }
            }

            // Buffering end hides the buffer bar again and shows the play-progress bar.
            @Override
            public void onLoadingEnd() {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingEnd();
                }
                setVideoLoadingVisibility(false);
            }

        });

        // 4-3、准备就绪监听
        mListPlayer.setOnPreparedListener(() -> {
            // On prepare, the scale mode is chosen from the first track whose definition matches
            // the default quality. The aspect ratio is width/height: 1080x1920 gives 0.5625, below
            // 0.6, so the video fills and crops; 1920x1080 gives about 1.78, so it fits. If no
            // track matches, the scale mode stays as it was.
            Log.d(TAG, "ListPlayer--setOnPreparedListener");
            List<TrackInfo> trackInfos = mListPlayer.getMediaInfo().getTrackInfos();
            int size = trackInfos.size();
            Log.d(TAG, "ListPlayer--setOnPreparedListener--size=" + size);
            for (TrackInfo trackInfo : trackInfos) {
                if (trackInfo.getVodDefinition().equals(VideoQuality.PLAY.getValue())) {
                    float aspect = (float) trackInfo.getVideoWidth() / trackInfo.getVideoHeight();
                    if (aspect < 0.6f) {
                        mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    } else {
                        mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    }
                    break;
                }
            }
            Log.d(TAG, "initPlayer: setOnPreparedListener isPause=" + isPause + ", isOnBackground=" + isOnBackground);
            //兼容手动暂停时，切回后台再切回来也要保持暂停状态
            if (!isPause && !isOnBackground) {
                Log.d(TAG, "initPlayer: setOnPreparedListener 开始播放");
                setVideoPlayProgress(0);
                mListPlayer.start();
            }
        });

        //4-4、渲染第一帧监听
        mListPlayer.setOnRenderingStartListener(() -> {
            // On the first rendered frame, the cover of the current page is hidden, external
            // loading ends, progress is reset to 0, and one play count is posted.
            Log.d(TAG, "initPlayer: setOnRenderingStartListener 隐藏封面");
            BaseHolder viewHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
            if (null != viewHolder) {
                ImageView coverView = viewHolder.getCoverView();
                coverView.setVisibility(View.GONE);
            }
            if (null != mLoadingListener) {
                mLoadingListener.onLoadingEnd();
            }
            setVideoPlayProgress(0);
            postHttpVideoPlay();
        });

        //4-5、播放错误监听
        mListPlayer.setOnErrorListener(errorInfo -> {
            // Errors are only logged; no UI state changes here.
            String error = "code=" + errorInfo.getCode() + ", msg=" + errorInfo.getMsg() + ", Extra=" + errorInfo.getExtra();
            Log.e(TAG, "initPlayer: setOnErrorListener--" + error);
        });

        //4-6、播放状态改变监听
        mListPlayer.setOnStateChangedListener(newState -> Log.d(TAG, "initPlayer: setOnStateChangedListener--" + newState));
    }

    /**
     * Inflates the list layout into this view and wires refresh, the recycler and page callbacks;
     * it must run after initPlayer.
     */
    private void init() {
        list = new ArrayList<>();
        View mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_video_list, this, true);
        recycler = mRoot.findViewById(R.id.recycler);
        refreshView = mRoot.findViewById(R.id.refresh_view);
        refreshView.setColorSchemeColors(ContextCompat.getColor(mRoot.getContext(), R.color.color_F14849)
                , ContextCompat.getColor(mRoot.getContext(), R.color.color_F3C2C3)
                , ContextCompat.getColor(mRoot.getContext(), R.color.color_FFD0D1));
        // The loading flag is set only when a listener exists; the host must later call
        // refreshData or loadFailure to clear it and stop the spinner.
        refreshView.setOnRefreshListener(() -> {
            if (null!=onRefreshDataListener) {
                isLoadingData = true;
                onRefreshDataListener.onRefresh();
            }
        });
        recycler.setHasFixedSize(true);
        mRecycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 50 recycled holders of view type 0.
        mRecycledViewPool.setMaxRecycledViews(0, 50);
        recycler.setRecycledViewPool(mRecycledViewPool);
        pagerLayoutManager = new PagerLayoutManager(mContext);
        pagerLayoutManager.setItemPrefetchEnabled(true);
        recycler.setLayoutManager(pagerLayoutManager);
        recycler.setEmptyView(mRoot.findViewById(R.id.srl_video_list_empty));
        pagerLayoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {
            // Runs when the first page is laid out. position stays -1 if nothing is visible, and
            // mCurrentPosition is then left unchanged.
            @Override
            public void onInitComplete() {
                int position = pagerLayoutManager.findFirstVisibleItemPosition();
                if (position != -1) {
                    mCurrentPosition = position;
                }
                // Loads more when fewer than DEFAULT_PRELOAD_NUMBER pages remain. With 20 items at
                // position 16, 20 - 16 = 4 < 5 triggers loadMore. isLoadingData blocks repeat
                // requests until addMoreData, refreshData or loadFailure clears it.
                if (((adapter.getItemCount() - position) < DEFAULT_PRELOAD_NUMBER) && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }
                //加载视频
                startPlay(mCurrentPosition);
                mLastStopPosition = -1;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the page that owns the player stops playback. The page is
                // recorded in mLastStopPosition, its cover is restored, and its play icon is
                // hidden.
                if (mCurrentPosition == position) {
                    mLastStopPosition = position;
                    stopPlay();
                    BaseHolder mBaseHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
                    if (null != mBaseHolder) {
                        mBaseHolder.getCoverView().setVisibility(View.VISIBLE);
                        if (null != mBaseHolder.getPlayIcon()) {
                            mBaseHolder.getPlayIcon().setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Reselecting the page that is already current is ignored, unless that page was
                // stopped. For example, after removeCurrentPlayVideo sets mLastStopPosition to
                // mCurrentPosition, selecting that position plays the item that now sits there.
                if (mCurrentPosition == position && mLastStopPosition != position ) {
                    return;
                }
                int itemCount = adapter.getItemCount();
                // Example: itemCount 12 and position 8 give 12 - 8 = 4, which is below 5, so more
                // data is requested unless a load is pending or the end is reached.
                if (((itemCount - position) < DEFAULT_PRELOAD_NUMBER) && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }
                // Shows the toast only on the final item once addMoreData has marked the end.
                if (itemCount == position + 1 && isEnd) {
                    Toast.makeText(getContext(), "已经是最后一个视频了", Toast.LENGTH_SHORT).show();
                }
                //加载视频
                startPlay(position);
                mCurrentPosition = position;
            }
        });
    }

    /**
     * Stops playback only when the player view is attached to a page. If it has no parent, the
     * method returns without stopping the player.
     */
    private void stopPlay() {
        ViewParent oldParent = mPlayerViewContainer.getParent();
        if (oldParent == null) {
            return;
        }
        if (oldParent instanceof FrameLayout) {
            ((FrameLayout) oldParent).removeView(mPlayerViewContainer);
        }
        mListPlayer.stop();
        mListPlayer.setSurface(null);
    }

    /**
     * Attaches the shared player view to the page at position and switches the player to that
     * item's source. Out-of-range positions, or positions with no bound holder, return without
     * playing; note that isPause is already reset when the holder lookup fails.
     */
    private void startPlay(int position) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        TechVideoListBean item = list.get(position);

        isPause = false;
        BaseHolder baseHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        if (null == baseHolder) {
            return;
        }

        mPlayIcon = baseHolder.getPlayIcon();
        mPlayIcon.setVisibility(View.GONE);

        // A view can have only one parent, so the container is removed from the previous page
        // before being added here.
        ViewParent oldParent = mPlayerViewContainer.getParent();
        if (oldParent instanceof FrameLayout) {
            ((ViewGroup) oldParent).removeView(mPlayerViewContainer);
        }

        Log.d(TAG, "startPlay: mPlayerViewContainer=" + mPlayerViewContainer);
        //将其添加至当前页面容器中
        ViewGroup containerView = baseHolder.getContainerView();
        // Inserted at index 0, so the page's other children, such as the cover and play icon, are
        // drawn above the video.
        containerView.addView(mPlayerViewContainer, 0);

        if (item.getSourceType() == VideoSourceType.TYPE_URL) {
            if (item.getUrlSource() != null) {
                String itemUid = item.getUUID();
                Log.e(TAG, "startPlay TYPE_URL: 准备播放视频--" + itemUid);
            }
            // Example: current 3 and target 4 give moveToNext; target 2 gives moveToPrev; target
            // 7, or the same position, gives moveTo by UUID. Only URL-type items switch the
            // player.
            int offset = position - this.mCurrentPosition;
            if (offset == 1) {
                this.mListPlayer.moveToNext();
            } else if (offset == -1) {
                this.mListPlayer.moveToPrev();
            } else {
                String itemUid = item.getUUID();
                this.mListPlayer.moveTo(itemUid);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Releases the native player and drops the recycled view pool when the view leaves the
        // window.
        super.onDetachedFromWindow();

        if (null != mListPlayer) {
            mListPlayer.release();
        }

        if (null != mRecycledViewPool) {
            mRecycledViewPool.clear();
            mRecycledViewPool = null;
        }
    }


    /**
     * 停止播放
     */
    private void pausePlay() {
        // Records a manual pause so that neither the prepared listener nor a return from
        // background restarts playback.
        isPause = true;
        if (null != mPlayIcon) {
            mPlayIcon.setVisibility(View.VISIBLE);
        }
        mListPlayer.pause();
    }


    /**
     * 继续播放
     */
    private void resumePlay() {
        isPause = false;
        if (null != mPlayIcon) {
            mPlayIcon.setVisibility(View.GONE);
        }
        mListPlayer.start();
    }

    /**
     * 设置是否后台状态，用来手动暂停后切换话题也要保持暂停状态
     *
     * @param isBackground b
     */
    public void setOnBackground(boolean isBackground) {
        // Background pauses the player without touching isPause, so the user's own pause state
        // survives a trip to the background.
        this.isOnBackground = isBackground;
        if (isOnBackground) {
            mListPlayer.pause();
        } else if (!isPause) {
            // Returning to the foreground calls resumePlay only when the user has not paused
            // manually.
            resumePlay();
        }
    }

    /**
     * 播放点击
     */
    public void onPauseClick() {
        // Toggles between pause and resume based on the manual-pause flag; the single-tap gesture
        // calls it.
        if (isPause) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    /**
     * 预加载
     *
     * @param count
     */
    public void setPlayerCount(int count) {
        // Number of sources the list player preloads around the current one.
        mListPlayer.setPreloadCount(count);
    }


    /**
     * Must be called before any paging callback. The local list is replaced by the adapter's list,
     * which startPlay and removeCurrentPlayVideo read.
     */
    public void setAdapter(CJTechVideoListVideoAdapter adapter) {
        this.adapter = adapter;
        recycler.setAdapter(adapter);
        list = adapter.getDataList();
    }

    /**
     * Removes the current item from the list and from the player; a current item must exist. The
     * UUID is read before removal.
     */
    public void removeCurrentPlayVideo() {
        stopPlay();
        String removedUid = list.get(mCurrentPosition).getUUID();
        // Example: 5 items with current 4. The view scrolls to 3, the item is removed, leaving 4
        // items, and mCurrentPosition is clamped from 4 to 3.
        if (mCurrentPosition == list.size() - 1 && list.size() >= 2) {
            recycler.scrollToPosition(mCurrentPosition - 1);
        }
        list.remove(mCurrentPosition);
        mListPlayer.removeSource(removedUid);
        if (mCurrentPosition >= list.size()) {
            mCurrentPosition = list.size() - 1;
        }
        // Marks the new current position as stopped, so onPageSelected for that position replays
        // instead of skipping.
        mLastStopPosition = mCurrentPosition;
        adapter.notifyDataSetChanged();
    }

    public void loadFailure() {
        // Clears the loading guard so that a later page change can request data again, and stops
        // any refresh spinner.
        isLoadingData = false;
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }


    /**
     * Returns an empty string when there is no player.
     */
    public String getCurrentUid() {
        String uid = "";
        if (mListPlayer != null) {
            uid = mListPlayer.getCurrentUid();
        }
        return uid;
    }

    /**
     * Jumps the player to a source by UUID using the given STS credentials; nothing happens
     * without a player.
     */
    public void moveTo(String uid, StsInfo info) {
        if (mListPlayer != null) {
            mListPlayer.moveTo(uid, info);
        }
    }

    /**
     * Asks the host for the next page unless refresh and load-more have been turned off with
     * closeRefreshOrMore.
     */
    private void loadMore() {
        if (!isCloseRefreshOrMore) {
            if (null != onRefreshDataListener) {
                onRefreshDataListener.onLoadMore();
            }
        }
    }

    /**
     * 请求视频播放量接口
     */
    private void postHttpVideoPlay() {
        // Posts one play count for the current item, called from the first-rendered-frame
        // listener. It returns quietly if the index is out of range, or if there is no push util
        // or logged-in member.
        if (mCurrentPosition < 0 || mCurrentPosition > getDataList().size() - 1) {
            System.out.println("postHttpVideoPlay: 播放视频下标越界");
            return;
        }

        RegistrationUtil pushUtil = RegistrationUtil.Companion.instance();
        if (null == pushUtil) {
            return;
        }
        LoginResultBean.Member member = LoginResultHelp.INSTANCE.getUser();
        if (null == member) {
            return;
        }
        String uuid = getDataList().get(mCurrentPosition).getUUID();
        int id = member.getMemberId();
        String pushId = pushUtil.getPushRegistration(ActivityManage.Companion.getInstance().getCurActivity());
        RetrofitFactoryImp retrofitFactoryImp = new RetrofitFactoryImp();
        ApiUserService apiUserService = retrofitFactoryImp.obtainRetrofitUserService(ApiUserService.class);
        // The request runs on IO and is observed on main. Service errors are mapped to exceptions,
        // and the request is retried on token expiry and then with delay. The result and any error
        // are ignored.
        apiUserService.postVideoPlay(id, pushId, uuid)
                .compose(SchedulerUtils.INSTANCE.ioToMain())
                .map(new ServiceErrorInterceptor<>())
                .retryWhen(new RetryWhenTokenExpire())
                .retryWhen(new RetryWithDelay())
                .subscribe(new Observer<HttpResult<Object>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull HttpResult<Object> objectHttpResult) {

                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 设置视频缓冲状态
     */
    private void setVideoLoadingVisibility(Boolean visible) {
        // Buffer bar and play-progress frame are mutually exclusive: loading shows the buffer bar
        // and hides the progress frame, and the reverse when loading ends.
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size()) {
            return;
        }
        BaseHolder baseHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (null == baseHolder) {
            return;
        }
        ViewGroup containerView = baseHolder.getContainerView();
        TikTokBufferBar progressLoading = containerView.findViewById(com.torlemex.user.R.id.tik_tok_bar_list_item_cj_tech_video_bottom_progress);
        progressLoading.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        FrameLayout flProgressPlay = containerView.findViewById(com.torlemex.user.R.id.fl_list_item_cj_tech_video_bottom_progress_play);
        flProgressPlay.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Forces the non-loading state and sets the bar's max to the player's duration cast to int.
     * Example: duration 60000 and progress 15000 fill a quarter of the bar.
     */
    private void setVideoPlayProgress(int progress) {
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size()) {
            return;
        }
        BaseHolder baseHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (null == baseHolder) {
            return;
        }
        ViewGroup containerView = baseHolder.getContainerView();
        TikTokBufferBar progressLoading = containerView.findViewById(com.torlemex.user.R.id.tik_tok_bar_list_item_cj_tech_video_bottom_progress);
        progressLoading.setVisibility(View.INVISIBLE);

        FrameLayout flProgressPlay = containerView.findViewById(com.torlemex.user.R.id.fl_list_item_cj_tech_video_bottom_progress_play);
        flProgressPlay.setVisibility(View.VISIBLE);

        ProgressBar pbPlay = containerView.findViewById(com.torlemex.user.R.id.pb_list_item_cj_tech_video_bottom_progress_play);
        pbPlay.setMax((int) mListPlayer.getDuration());
        pbPlay.setProgress(progress);
    }

    /**
     * Reads through the adapter, so setAdapter must have been called.
     */
    public List<TechVideoListBean> getDataList() {
        return adapter.getDataList();
    }


    //----------------------------------------------------------------------------------------------------------刷新加载更多Start
    private OnRefreshDataListener onRefreshDataListener;
    /**
     * When true, pull-to-refresh is disabled and loadMore does not notify the listener.
     */
    private boolean isCloseRefreshOrMore = false;

    public void closeRefreshOrMore(Boolean isCLose) {
        isCloseRefreshOrMore = isCLose;
        refreshView.setEnabled(!isCLose);
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<TechVideoListBean> videoList) {
        // Hidden items are stripped from the caller's own list first. Then the player's sources
        // are cleared and every URL item is registered under its UUID. Sources are registered
        // before the adapter rebinds pages, so startPlay's moveTo can find them.
        clearNotShowVideo(videoList);
        if (null != refreshView && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        if (mListPlayer != null) {
            mListPlayer.clear();
            for (TechVideoListBean myMusicBean : videoList) {
                VideoSourceType sourceType = myMusicBean.getSourceType();
                if (sourceType == VideoSourceType.TYPE_URL) {
                    UrlSource urlSource = myMusicBean.getUrlSource();
                    if (urlSource != null) {
                        String urlSourceUri = urlSource.getUri();
                        String ItemUid = myMusicBean.getUUID();
                        mListPlayer.addUrl(urlSourceUri, ItemUid);
                    }
                }
            }
        }
        // A fresh list resets paging, so near-end loads are allowed again.
        isEnd = false;
        isLoadingData = false;
        adapter.refreshData(videoList);
        Log.e(TAG, "refreshData: ");
    }

    /**
     * 更新评论数量
     * @param currentNum 当前视频下标
     */
    public void updateAdapterCommentNum(int currentNum) {
        // Updates only the bound holder at currentNum; the index must be within the list. If the
        // page is not bound, nothing is redrawn.
        if(getDataList().isEmpty()){ return; }

        TechVideoListBean techVideoListBean = getDataList().get(currentNum);
        CJVideoDetailsBean videoDetailsBean = techVideoListBean.getVideoDetailsBean();
        if(null==videoDetailsBean){
            return;
        }
        String commentNum = videoDetailsBean.getCommentNum() + "";

        BaseHolder viewHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(currentNum);
        if (viewHolder == null) {
            return;
        }

        ViewGroup containerView = viewHolder.getContainerView();
        AppCompatTextView tvLikeNum = containerView.findViewById(com.torlemex.user.R.id.tv_list_item_cj_tech_video_operation_comment_num);
        tvLikeNum.setText(commentNum);
    }

    /**
     * 更新分享数量
     * @param currentNum 当前视频下标
     */
    public void updateAdapterShareNum(int currentNum) {
        // Same pattern as the comment count: the share text is set only on a bound holder.
        if(getDataList().isEmpty()){ return; }

        TechVideoListBean techVideoListBean = getDataList().get(currentNum);
        CJVideoDetailsBean videoDetailsBean = techVideoListBean.getVideoDetailsBean();
        if(null==videoDetailsBean){
            return;
        }
        String shareNum = videoDetailsBean.getShareNum() + "";

        BaseHolder viewHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(currentNum);
        if (viewHolder == null) {
            return;
        }

        ViewGroup containerView = viewHolder.getContainerView();
        AppCompatTextView tvLikeNum = containerView.findViewById(com.torlemex.user.R.id.tv_list_item_cj_tech_video_operation_share_num);
        tvLikeNum.setText(shareNum);
    }

    /**
     * 更新喜欢
     * @param currentNum 当前视频下标
     */
    public void updateAdapterLike(int currentNum) {
        if(getDataList().isEmpty()){ return; }

        TechVideoListBean techVideoListBean = getDataList().get(currentNum);
        CJVideoDetailsBean videoDetailsBean = techVideoListBean.getVideoDetailsBean();
        if(null==videoDetailsBean){
            return;
        }
        // Counts below 1 are shown as "0". The heart is filled only when the string form of
        // isLike() equals "1".
        String like = videoDetailsBean.getLikeNum() < 1 ? "0" : videoDetailsBean.getLikeNum() + "";
        String isLike = videoDetailsBean.isLike() + "";

        LogUtils.e("喜欢数：" + like,"是否喜欢：" + isLike);

        BaseHolder viewHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(currentNum);
        if (viewHolder == null) {
            return;
        }

        ViewGroup containerView = viewHolder.getContainerView();
        AppCompatTextView tvLikeNum = containerView.findViewById(com.torlemex.user.R.id.tv_list_item_cj_tech_video_operation_like_num);
        tvLikeNum.setText(like);

        AppCompatImageView ivLikeHeart = containerView.findViewById(com.torlemex.user.R.id.iv_list_item_cj_tech_video_operation_like_heart);
        ivLikeHeart.setImageResource("1".equals(isLike) ? com.torlemex.user.R.mipmap.iv_cj_video_play_operation_like_heart :
                com.torlemex.user.R.mipmap.iv_cj_video_play_operation_like_heart_normal);
    }

    /**
     * 更新是否关注
     * @param isFollow 是否关注
     */
    public void updateAdapterFollowState(int techId,Boolean isFollow) {
        // Walks every item, because one author can appear in several videos, and sets the follow
        // flag to 1 or 0 on each matching bean. Bound pages have their follow button toggled
        // directly (hidden when followed); unbound ones are marked for rebind with
        // notifyItemChanged.
        if(getDataList().isEmpty()){ return; }


        for (int i = 0; i < getDataList().size(); i++) {
            TechVideoListBean techVideoListBean = getDataList().get(i);
            CJVideoDetailsBean videoDetailsBean = techVideoListBean.getVideoDetailsBean();
            if(null==videoDetailsBean){ continue; }

            if(videoDetailsBean.getTechId()==techId){
                videoDetailsBean.setFollow(isFollow ? 1 : 0);

                BaseHolder viewHolder = (BaseHolder) recycler.findViewHolderForLayoutPosition(i);
                if (viewHolder == null) {
                    adapter.notifyItemChanged(i);
                }else{
                    ViewGroup containerView = viewHolder.getContainerView();
                    View vwFollow = containerView.findViewById(com.torlemex.user.R.id.btn_list_item_cj_tech_video_follow);
                    vwFollow.setVisibility(isFollow ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * 刷新数据并跳转到指定位置
     *
     * @param videoList k
     */
    public void refreshData(List<TechVideoListBean> videoList, int position) {
        //处理position的合理范围：负数取第一个，超出数量取最后一个
        int mSizeList = videoList.size();
        // Clamps the target: a negative position becomes 0, and a position past the end becomes
        // size - 1. An empty list therefore gives -1.
        if (position < 0) {
            position = 0;
        }

        if (mSizeList <= position) {
            position = mSizeList - 1;
        }
        // Hidden items before the target are removed by clearNotShowVideo, which shifts indexes
        // down. Example: 6 items, target 4, hidden items at 1 and 3 give count 2, so the target
        // becomes 2.
        int count = 0;
        for (int i = 0; i < mSizeList; i++) {
            if (i < position && videoList.get(i).getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                count++;
            }
        }
        // Set before refreshData so that the scroll and the later onInitComplete use the adjusted
        // index.
        mCurrentPosition = position - count;
        refreshData(videoList);
        recycler.scrollToPosition(mCurrentPosition);
    }

    /**
     * 清除不显示的视频
     */
    private void clearNotShowVideo(List<TechVideoListBean> videoList) {
        // Removes hidden items in place through the iterator, which avoids a
        // ConcurrentModificationException and changes the caller's list.
        Iterator<TechVideoListBean> iterator = videoList.iterator();
        while (iterator.hasNext()) {
            TechVideoListBean item = iterator.next();
            if (item.getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                iterator.remove();
            }
        }
    }


    /**
     * 添加更多
     *
     * @param videoList k
     */
    public void addMoreData(List<TechVideoListBean> videoList) {
        // A null batch or one with fewer than 10 items marks the end. This is judged before hidden
        // items are removed, so a batch of 10 with 2 hidden items still counts as not the end.
        if(null!=videoList && videoList.size() >= 10){
            isEnd = false;
        }else{
            isEnd = true;
        }
        // A null batch returns here, after isEnd is set but before isLoadingData is cleared.
        if(null==videoList){ return; }
        clearNotShowVideo(videoList);
        isLoadingData = false;
        if (null != adapter) {
            adapter.addMoreData(videoList);
            Log.e(TAG, "addMoreData: " + videoList);
        }
        if (null != mListPlayer) {
            // New URL items are appended to the player's sources under their UUIDs, matching
            // refreshData's registration.
            for (TechVideoListBean info : videoList) {
                VideoSourceType type = info.getSourceType();
                if (type == VideoSourceType.TYPE_URL) {
                    UrlSource urlSource = info.getUrlSource();
                    String uid = info.getUUID();
                    if (urlSource != null) {
                        String url = urlSource.getUri();
                        mListPlayer.addUrl(url, uid);
                    }
                }
            }
        }
        if (refreshView.isRefreshing()) {
            setRefreshViewRefreshing(false);
        }
    }

    /**
     * Changes the spinner only when its state actually differs from the requested one.
     */
    public void setRefreshViewRefreshing(Boolean isRefresh) {
        if (isRefresh) {
            if (!refreshView.isRefreshing()) {
                refreshView.setRefreshing(true);
            }
        } else {
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    /**
     * Receives the player's buffering callbacks in addition to this view's own buffer-bar
     * handling, and also a loading end on the first rendered frame.
     */
    public void setLoadingListener(IPlayer.OnLoadingStatusListener loadingStatusListener) {
        this.mLoadingListener = loadingStatusListener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    /**
     * Implemented by the host: onRefresh on pull-down, onLoadMore near the end of the list. The
     * host answers with refreshData, addMoreData or loadFailure.
     */
    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }

    //----------------------------------------------------------------------------------------------------------刷新加载更多End

}
