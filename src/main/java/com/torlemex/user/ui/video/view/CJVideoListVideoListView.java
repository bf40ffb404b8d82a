/*
 * A full-screen video feed that pages one item at a time through a RecyclerView and plays it with
 * a single AliListPlayer. The player's TextureView container is inflated once and moved into
 * whichever item holder is selected. refreshData and addMoreData register URL sources with the
 * player, keyed by UUID, and hand the same beans to the adapter. Page callbacks from
 * PagerLayoutManager then drive startPlay and stopPlay, and player callbacks update the current
 * holder's cover, loading bar and progress bar. Fields such as mCurrentPosition, isPause,
 * isOnBackground, isLoadingData and isEnd are shared across these paths. setAdapter must run
 * before any data or paging call, because those paths read the adapter.
 */
package com.torlemex.user.ui.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.CountDownTimer;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.svideo.common.utils.FastClickUtil;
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
import com.torlemex.common.video.videolist.BaseHolder;
import com.torlemex.common.video.videolist.PagerLayoutManager;
import com.torlemex.common.video.videolist.RecyclerViewEmptySupport;
import com.torlemex.common.video.videolist.VideoQuality;
import com.torlemex.common.video.videolist.VideoSourceType;
import com.torlemex.common.view.TikTokBufferBar;
import com.torlemex.user.R;
import com.torlemex.user.api.ApiUserService;
import com.torlemex.user.api.CJVideoListBean;
import com.torlemex.user.singleton.CJUserChildListVideoOperatingSingleton;
import com.xw.repo.BubbleSeekBar;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Can only be built in code with a Context; the XML constructor throws. A single GestureDetector
 * serves both the player container and the empty view, turning taps into pause or resume and
 * horizontal drags into onSlide callbacks.
 */
public class CJVideoListVideoListView extends FrameLayout {

    // 滑动监听
    public interface OnListViewGestureDetector{
        /**
         * isLeft is true when the finger moved left by more than 50 px from the drag start, and
         * false when it moved right by the same margin.
         */
        void onSlide(boolean isLeft);
    }

    private static final String TAG = "CJVideoListVideoListView";

    private final Context mContext;

    private RecyclerViewEmptySupport recycler;
    private SwipeRefreshLayout refreshView;
    private View mPlayerViewContainer;
    private ImageView mPlayIcon;
    private CJVideoListVideoAdapter adapter;
    private PagerLayoutManager pagerLayoutManager;
    private static final int DEFAULT_PRELOAD_NUMBER = 5;

    /**
     * Set by pausePlay and cleared by resumePlay and startPlay. The prepared callback reads it to
     * decide whether a newly prepared video may start.
     */
    private boolean isPause = false;

    /**
     * Starts as true, so a video that is prepared before the host calls setOnBackground(false)
     * stays paused until that call reaches resumePlay.
     */
    private boolean isOnBackground = true;

    private AliListPlayer mListPlayer;

    /**
     * Adapter index of the item that currently holds the player view. The progress, loading and
     * play-state helpers all look up their holder by this index.
     */
    private int mCurrentPosition;

    private IPlayer.OnLoadingStatusListener mLoadingListener;

    private List<CJVideoListBean> list;

    private RecyclerView.RecycledViewPool mRecycledViewPool;

    /**
     * Stops duplicate page requests. It is set before onRefresh or loadMore is called and cleared
     * by refreshData, addMoreData or loadFailure.
     */
    private boolean isLoadingData;
    /**
     * Set by addMoreData when a page returns fewer than 10 items, and reset by refreshData. While
     * it is true, no further loadMore requests go out.
     */
    private boolean isEnd;

    /**
     * Index whose playback was stopped by a page release or a removal, or -1 when there is none.
     * It lets onPageSelected start the same index again instead of treating it as already playing.
     */
    private int mLastStopPosition = -1;

    private OnRefreshDataListener onRefreshDataListener;

    private GestureDetector gestureDetector;
    private OnListViewGestureDetector mOnListViewGestureDetector;
    private SwipeRefreshLayout recyclerEmptyView;

    /**
     * Always throws, so this view cannot be declared in a layout file.
     */
    private CJVideoListVideoListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        throw new IllegalArgumentException("this view isn't allow create by xml");
    }

    /**
     * Order matters here: the detector must exist before the touch listeners set up in initPlayer
     * and init can forward events to it. init also creates the empty view before
     * updateEmptyImageRes reads it.
     */
    public CJVideoListVideoListView(@NonNull Context context) {
        super(context);
        mContext = context;

        // 创建 Ontouch 手势识别器
        initGestureDetector();
        initPlayer();
        init();
    }

    // 滑动监听
    public void setOnListViewGestureDetector(OnListViewGestureDetector mOnListViewGestureDetector) {
        this.mOnListViewGestureDetector = mOnListViewGestureDetector;
    }

    /**
     * Handles only taps and horizontal drags; vertical paging is left to the RecyclerView and its
     * pager layout manager.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d(TAG, "onSingleTapConfirmed: e.getX() = " + e.getX());
                // A tap while the view is hidden is still consumed, but it does not toggle
                // playback.
                if (!isShown()) return true;
                onPauseClick();
                return true;
            }

            /**
             * 如果按下点，则返回true，否则后续事件无法响应
             * @param e
             * @return
             */
            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "onDown: e.getX() = " + e.getX());
                return true;
            }

            /**
             * 抛掷时调用
             * @param e1 滑动起点
             * @param e2 滑动终点
             * @param velocityX 沿X轴每秒像素移动速度
             * @param velocityY 沿Y轴每秒像素移动速度
             * @return
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d(TAG, "onFling: e1.getX() = " + e1.getX());
                Log.d(TAG, "onFling: e2.getX() = " + e2.getX());
                Log.d(TAG, "onFling: velocityX = " + velocityX);
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "onSingleTapUp: e.getX() = " + e.getX());
                return super.onSingleTapUp(e);
            }

            /**
             * 在滑动时触发
             * @param e1 滑动起点
             * @param e2 滑动终点
             * @param distanceX 沿X轴拖动距离
             * @param distanceY 沿Y轴拖动距离
             * @return
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d(TAG, "onScroll: e1.getX() = " + e1.getX());
                Log.d(TAG, "onScroll: e2.getX() = " + e2.getX());


                // 左右滑屏解析
                float ex = 0;
                // Example: a drag from x=300 to x=200 gives ex=100, which is above 50, so
                // onSlide(true) fires. A drag from 200 to 230 gives ex=30 and falls through to the
                // default handling.
                if (e1.getX() > e2.getX()) {
                    ex = e1.getX() - e2.getX();
                    Log.d(TAG, "onScroll: ex = " + ex);
                    if (ex > 50) {
                        //左滑回调
                        if (!FastClickUtil.isFastClick()) {
                            Log.d(TAG, "onScroll: 左滑回调");
                            if (mOnListViewGestureDetector != null) {
                                mOnListViewGestureDetector.onSlide(true);
                            }
                        }
                        // Once the drag passes the 50 px threshold the method returns false
                        // whether or not the callback was sent.
                        return false;
                    }
                } else {
                    ex = e2.getX() - e1.getX();
                    Log.d(TAG, "onScroll: ex = " + ex);
                    if (ex > 50) {
                        //右滑回调
                        if (!FastClickUtil.isFastClick()) {
                            Log.d(TAG, "onScroll: 右滑回调");
                            if (mOnListViewGestureDetector != null) {
                                mOnListViewGestureDetector.onSlide(false);
                           }
                        }
                        return false;
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }




        });
    }




    private void initPlayer() {
        Log.d(TAG, "new ListPlayVideoListView");

        //创建一个提供给视频列表播放器的播放器视图，利用了TextureView的特性。
        mPlayerViewContainer = View.inflate(getContext(), R.layout.layout_common_player_view, null);
        TextureView view=mPlayerViewContainer.findViewById(R.id.texture_view_video_common);
        // Touches on the video area go to the shared gesture detector, so a tap there pauses or
        // resumes playback.
        mPlayerViewContainer.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });


        //使用这个视图对象，我们调用了SurfaceTextureListener，
        //将SurfaceTexture解码器与视图绑定。当视图可用时，为播放器设置一个新的SurfacePlayer。
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface mAvSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The Surface wrapper is kept so it can be released when the texture is destroyed.
                // If the player already exists it is attached at once and redrawn.
                Surface avSurface = new Surface(surface);
                mAvSurface = avSurface;
                if (mListPlayer != null) {
                    mListPlayer.setSurface(avSurface);
                    //立即刷新，当前帧将被刷新。
                    mListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mListPlayer != null) {
                    mListPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mListPlayer != null) {
                    // Detaches the surface from the player before releasing the wrapper, so the
                    // player does not keep a surface that has been released.
                    mListPlayer.setSurface((Surface) null);
                }
                if (mAvSurface != null) {
                    mAvSurface.release();
                    mAvSurface = null;
                }
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // The listeners above check mListPlayer for null because they belong to the view, whose
        // texture callbacks may run independently of when the player exists.
        mListPlayer = AliPlayerFactory.createAliListPlayer(mContext);

        //开启缓存功能。
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = true;
        // 磁盘中缓存时间
        cacheConfig.mMaxDurationS = 100;
        // 缓存目录的位置
        cacheConfig.mDir = getContext().getCacheDir().getAbsolutePath();
        // 缓存大小，单位是MB
        cacheConfig.mMaxSizeMB = 200;
        mListPlayer.setCacheConfig(cacheConfig);

        // The player's current config is read, changed in place and written back, so fields not
        // set here keep their existing values.
        PlayerConfig config = mListPlayer.getConfig();
        //停止后清空当前画面
        config.mClearFrameWhenStop = true;
        //设置http网络超时时间。
        config.mNetworkTimeout = 5000;
        //设置http请求失败时的重试次数。
        config.mNetworkRetryCount = 2;
        //设置最大缓冲区时长。单位ms。
        config.mMaxBufferDuration = 10000;
        //设置高缓冲时长。单位ms。当加载缓冲达到这个位置时，认为可以从"加载状态切换到播放状态。
        config.mHighBufferDuration = 30000;
        //设置起播缓冲区时长。单位ms。
        config.mStartBufferDuration = 500;
        mListPlayer.setConfig(config);

        //设置是否循环播放。
        mListPlayer.setLoop(true);
        //设置自动播放。
        mListPlayer.setAutoPlay(false);
        //开启/关闭硬解码器。
        mListPlayer.enableHardwareDecoder(true);
        //切换清晰度。
        mListPlayer.setDefinition(VideoQuality.PLAY.getValue());

        /**
         * 获取播放状态信息的接口。
         */
        mListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                /**
                 * InfoCode 当前正在播放的时间位置。
                 */
                if (infoBean.getCode() == InfoCode.CurrentPosition) {

                    // Each CurrentPosition info event pushes the value, cast to int, into the
                    // current holder's seek bar.
                    long position = infoBean.getExtraValue();
                    setVideoPlayProgress((int) position);
                }
            }
        });

        /**
         * 设置视频源正在加载的回调。
         */
        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                setVideoLoadingVisibility(true);
            }

            @Override
            public void onLoadingEnd() {
                setVideoLoadingVisibility(false);
            }

            @Override
            public void onLoadingProgress(int i, float v) {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingProgress(i, v);
                }
            }
        });

        /**
         * 视频准备就绪。
         */
        mListPlayer.setOnPreparedListener(() -> {
            Log.d(TAG, "ListPlayer--setOnPreparedListener");
            // Picks the scale mode from the first track whose definition matches
            // VideoQuality.PLAY. For example, 720x1280 gives 0.5625, below 0.6, so the frame fills
            // the view; 1080x1080 gives 1.0, so it fits with bars. If no track matches, the scale
            // mode is left as it was.
            List<TrackInfo> trackInfos = mListPlayer.getMediaInfo().getTrackInfos();
            int trackInfoCount = trackInfos.size();
            Log.d(TAG, "ListPlayer--setOnPreparedListener--size=" + trackInfoCount);
            for (TrackInfo trackInfo : trackInfos) {
                String vodDefinition = trackInfo.getVodDefinition();
                if (vodDefinition.equals(VideoQuality.PLAY.getValue())) {
                    float videoRatio = (float) trackInfo.getVideoWidth() / (float) trackInfo.getVideoHeight();
                    if (videoRatio < 0.6f) {
                        //适应容器大小缩放播放，可能会有裁剪。
                        mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    }else {
                        //scale到合适大小，视频画面有黑边。
                        mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    }
                    break;
                }
            }

            Log.d(TAG, "initPlayer: setOnPreparedListener isPause=" + isPause + ", isOnBackground=" + isOnBackground);
            // A video that finishes preparing while the user has paused, or while the app is in
            // the background, stays paused. resumePlay or setOnBackground(false) starts it later.
            if (!isPause && !isOnBackground) {
                Log.d(TAG, "initPlayer: setOnPreparedListener 开始播放");
                mListPlayer.start();
                setVideoPlayProgress(0);
            }

        });

        /**
         * 视频第一帧显示到屏幕上。
         */
        mListPlayer.setOnRenderingStartListener(() -> {
            Log.d(TAG, "initPlayer: setOnRenderingStartListener 隐藏封面");

            // The cover of the current holder is hidden only once the first frame is drawn, which
            // avoids a blank gap while the video loads.
            BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
            if (holder != null) {
                holder.getCoverView().setVisibility(View.GONE);
            }
            if (mLoadingListener != null) {
                mLoadingListener.onLoadingEnd();
            }

            setVideoPlayProgress(0);

            // Reported each time rendering starts for the current item.
            postHttpVideoPlay();  //上报视频播放
        });

        /**
         * 播放器事件回调。
         */
        mListPlayer.setOnErrorListener(errorInfo -> {

            // Errors are only logged here; the UI reaction to the error state is handled in the
            // state listener.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("code=").append(errorInfo.getCode()).append(", ");
            stringBuffer.append("msg=").append(errorInfo.getMsg()).append(", ");
            stringBuffer.append("Extra=").append(errorInfo.getExtra());
            Log.e(TAG, "initPlayer: setOnErrorListener--" + stringBuffer.toString());
        });

        /**
         * 视频播放状态发生变化。
         */
        mListPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int oldStatus) {
                // The parameter holds the new state code. Clearing the stopped flag on every
                // change means a pending stop timer only notifies if the state stays at 5 the
                // whole time.
                isVideoPlayStateStopped = false;
                Log.d(TAG, "initPlayer: setOnStateChangedListener--" + oldStatus);
                switch (oldStatus) {
                    case 3: // 播放中
                        if (mOnVideoPlayStateListener != null) {
                            mOnVideoPlayStateListener.onPlayRunning();
                        }
                        setupCurrentVideoPlayState(true);
                        break;
                    case 4: // 暂停
                        if (mOnVideoPlayStateListener != null) {
                            mOnVideoPlayStateListener.onPausePlay();
                        }
                        setupCurrentVideoPlayState(false);
                        break;
                    case 5: // 停止
                        isVideoPlayStateStopped = true;
                        if (videoPlayStateStoppedTimer != null) {
                            videoPlayStateStoppedTimer.cancel();
                            videoPlayStateStoppedTimer = null;
                        }

                        // Example: the player stops at t=0 and the timer finishes at t=2000 ms. If
                        // the state changed to 3 at t=1000 ms, the flag is false and no pause is
                        // reported. A second stop cancels the earlier timer and starts a new one.
                        videoPlayStateStoppedTimer = new CountDownTimer(2 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            // 停止状态持续2秒后通知暂停
                            @Override
                            public void onFinish() {
                                if (isVideoPlayStateStopped) {
                                    if (mOnVideoPlayStateListener != null) {
                                        mOnVideoPlayStateListener.onPausePlay();
                                    }
                                }
                            }
                        };
                        videoPlayStateStoppedTimer.start();
                        break;
                    case 7: // 出错
                        if (mOnVideoPlayStateListener != null) {
                            mOnVideoPlayStateListener.onPausePlay();
                        }
                        Toast.makeText(mContext, "视频播放出错啦", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createEmptyView(View mView) {
        // Gets the same colors and the same gesture forwarding as the main refresh view, so taps
        // and swipes still work while the list is empty.
        recyclerEmptyView = (SwipeRefreshLayout) mView.findViewById(R.id.srl_video_list_empty);
        recyclerEmptyView.setColorSchemeColors(ContextCompat.getColor(mView.getContext(), R.color.color_F14849),
                ContextCompat.getColor(mView.getContext(), R.color.color_F3C2C3),
                ContextCompat.getColor(mView.getContext(), R.color.color_FFD0D1));
        // 手势接收
        recyclerEmptyView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    /**
     * 说明：初始化视频列表。
     */
    private void init() {
        // A placeholder until setAdapter replaces it with the adapter's own list.
        list = new ArrayList<>();

        // attachToRoot is true, so the layout is added to this view and mView refers to this view
        // itself.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_list, this, true);
        recycler = (RecyclerViewEmptySupport) mView.findViewById(R.id.recycler);
        refreshView = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_view);
        //RecycleView的Empty界面
        createEmptyView(mView);
        

        refreshView.setColorSchemeColors(ContextCompat.getColor(mView.getContext(), R.color.color_F14849),
                ContextCompat.getColor(mView.getContext(), R.color.color_F3C2C3),
                ContextCompat.getColor(mView.getContext(), R.color.color_FFD0D1));

        refreshView.setOnRefreshListener(() -> {
            if (onRefreshDataListener != null) {
                // The loading flag is set only when a listener exists to clear it later through
                // refreshData or loadFailure.
                isLoadingData = true;
                onRefreshDataListener.onRefresh();
            }
        });

        recycler.setHasFixedSize(true);
        
        //获取RecycledViewPool将创建一个新的实例。设置RecycledViewPool在布局管理器之间共享的模式
        mRecycledViewPool = new RecyclerView.RecycledViewPool();
		//设置给定视图类型的回收ViewHolder的最大数目
        mRecycledViewPool.setMaxRecycledViews(0, 50);
        recycler.setRecycledViewPool(mRecycledViewPool);
        pagerLayoutManager = new PagerLayoutManager(mContext);
        //启用RecycledView的自动预取
        pagerLayoutManager.setItemPrefetchEnabled(true);
        recycler.setLayoutManager(pagerLayoutManager);

        recycler.setEmptyView(recyclerEmptyView);
        // The empty view starts with the network-error image and size; the host can switch it with
        // updateEmptyImageRes(false).
        updateEmptyImageRes(true);
        // 设置监听
        pagerLayoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                // Runs once the first page has been laid out. A position of -1 means nothing is
                // visible yet, and the old mCurrentPosition is kept.
                int position = pagerLayoutManager.findFirstVisibleItemPosition();
                if (position != -1) {
                    mCurrentPosition = position;
                }


                // Loading more starts when fewer than 5 items remain. With 20 items at position
                // 16, 20 - 16 = 4 triggers it. isLoadingData blocks repeat requests until
                // refreshData, addMoreData or loadFailure clears it.
                if (adapter.getItemCount() - position < 5 && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }
                // Here mCurrentPosition equals the position passed in, so startPlay uses moveTo
                // with the item's UUID rather than next or previous.
                startPlay(mCurrentPosition);
                mLastStopPosition = -1;
            }

            /**
             * 释放视频
             * @param isNext  非下一个视频则上一个视频
             * @param position 释放的位置
             */
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the page that owns the player stops playback. The cover comes
                // back so the last frame is not shown on a page that is no longer selected.
                if (mCurrentPosition == position) {
                    mLastStopPosition = position;
                    stopPlay();
                    BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
                    if (holder != null) {
                        holder.getCoverView().setVisibility(VISIBLE);
                        if (holder.getPlayIcon() != null) {
                            holder.getPlayIcon().setVisibility(View.GONE);
                        }
                    }
                }
            }
            /**
             * 播放视频
             * @param position  当前播放的Position
             * @param isBottom 向下滑动
             */
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Ignores a repeat selection of the page that is already playing. After a stop or
                // removal at that index, mLastStopPosition matches it, so playback starts again.
                if (mCurrentPosition == position && mLastStopPosition != position) {
                    return;
                }
                int count = adapter.getItemCount();
                if (count - position < 5 && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }

                // Example: with 12 items and isEnd set, selecting position 11 shows the
                // end-of-list toast.
                if (count == position + 1 && isEnd) {
                    Toast.makeText(getContext(), "已经是最后一个视频了", Toast.LENGTH_SHORT).show();
                }

                // startPlay runs before mCurrentPosition is updated, because it compares the new
                // position with the old one to choose moveToNext, moveToPrev or moveTo.
                startPlay(position);
                mCurrentPosition = position;
            }
        });
    }

    /**
     * Returns without stopping the player when the container is not attached to any holder.
     */
    private void stopPlay() {
        ViewParent viewParent = mPlayerViewContainer.getParent();
        if (viewParent == null) return;
        if (viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).removeView(mPlayerViewContainer);
        }
        mListPlayer.stop();
        mListPlayer.setSurface((Surface) null);
    }

    /**
     * 开始播放
     * @param position 播放位置
     */
    private void startPlay(int position) {
        // Indexes the list, which setAdapter points at the adapter's data. Out-of-range positions
        // are ignored.
        if (position < 0 || position >= list.size())
            return;

        CJVideoListBean listBean = list.get(position);
        isPause = false;

        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        // If the holder is not laid out yet, the player is neither moved nor switched, and
        // mPlayIcon keeps pointing at the previous holder's icon.
        if (holder == null)
            return;
        mPlayIcon=holder.getPlayIcon();

        mPlayIcon.setVisibility(View.GONE);
        ViewParent viewParent = mPlayerViewContainer.getParent();
        if (viewParent instanceof FrameLayout) {
            ((ViewGroup) viewParent).removeView(mPlayerViewContainer);
        }
        // Index 0 places the video under the holder's other children, such as the cover and the
        // buttons.
        holder.getContainerView().addView(mPlayerViewContainer, 0);

        if (listBean.getSourceType() == VideoSourceType.TYPE_URL) {
            if (listBean.getUrlSource() != null) {
                Log.e(TAG, "startPlay TYPE_URL: 准备播放视频--" + listBean.getUUID());
            }

            // 向下滑动
            if (position - mCurrentPosition == 1) {
                mListPlayer.moveToNext();
                // 向上滑动
            } else if (position - mCurrentPosition == -1) {
                mListPlayer.moveToPrev();
            } else {
                mListPlayer.moveTo(listBean.getUUID());
            }
        }
    }

    private void loadMore() {
        if (onRefreshDataListener != null) {
            onRefreshDataListener.onLoadMore();
        }
    }


    /**
     * True only while the player remains in the stopped state (code 5). The 2-second timer reads
     * it to decide whether to report a pause.
     */
    Boolean isVideoPlayStateStopped = false;


    //记录定时器对象
    private CountDownTimer videoPlayStateStoppedTimer;

    /**
     * 向服务器上报当前视频的播放
     */
    private void postHttpVideoPlay() {
        // Reports the item at mCurrentPosition. It quits quietly when the index is out of range,
        // or when there is no push helper or no logged-in user.
        if (mCurrentPosition < 0 || mCurrentPosition > getDataList().size() - 1) {
            System.out.println("postHttpVideoPlay: 播放视频下标越界");
            return;
        }
        RegistrationUtil instance = RegistrationUtil.Companion.instance();
        if (instance == null) return;
        LoginResultBean.Member user = LoginResultHelp.INSTANCE.getUser();
        if (user == null) return;
        String mVideoId = getDataList().get(mCurrentPosition).getUUID();
        int memberId = user.getMemberId();
        String pushRegistration = instance.getPushRegistration(ActivityManage.Companion.getInstance().getCurActivity());

        RetrofitFactoryImp factoryPost = new RetrofitFactoryImp();
        ApiUserService service = factoryPost.obtainRetrofitUserService(ApiUserService.class);
        // The request runs on IO with results on the main thread. Server errors are mapped to
        // exceptions and retried through the token-expiry and delay rules. The response itself is
        // not used.
        service.postVideoPlay(memberId, pushRegistration, mVideoId)
                .compose(SchedulerUtils.INSTANCE.ioToMain())
                .map(new ServiceErrorInterceptor<>())
                .retryWhen(new RetryWhenTokenExpire())
                .retryWhen(new RetryWithDelay())
                .subscribe(new Observer<HttpResult<Object>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<Object> dataBeanHttpResult) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Switches between the buffering bar and the progress frame: the bar shows while loading and
     * the progress frame shows otherwise.
     */
    private void setVideoLoadingVisibility(Boolean isFlag) {
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size())
            return;

        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (holder == null)
            return;

        ViewGroup containerView = holder.getContainerView();
        TikTokBufferBar tikTokBufferBar = containerView.findViewById(R.id.tik_tok_bar_list_item_cj_video_list_bottom_progress);
        tikTokBufferBar.setVisibility(isFlag ? View.VISIBLE : View.INVISIBLE);
        FrameLayout flProgressPlay = containerView.findViewById(R.id.fl_list_item_cj_video_list_bottom_progress_play);
        flProgressPlay.setVisibility(isFlag ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Resets the seek bar's max to the player's duration on every update, so a new item's length
     * applies from its first progress event.
     */
    private void setVideoPlayProgress(int progress) {
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size())
            return;
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (holder == null)
            return;

        ViewGroup containerView = holder.getContainerView();
        TikTokBufferBar tikTokBufferBar = containerView.findViewById(R.id.tik_tok_bar_list_item_cj_video_list_bottom_progress);
        tikTokBufferBar.setVisibility(View.INVISIBLE);
        FrameLayout flProgressPlay = containerView.findViewById(R.id.fl_list_item_cj_video_list_bottom_progress_play);
        flProgressPlay.setVisibility(View.VISIBLE);
        BubbleSeekBar pb = containerView.findViewById(R.id.pb_list_item_cj_video_list_bottom_progress_play);
        pb.getConfigBuilder().max(mListPlayer.getDuration()).build();
        pb.setProgress(progress);
    }

    /**
     * The seek bar is half transparent while playing and fully opaque while paused.
     */
    private void setupCurrentVideoPlayState(boolean isPlaying) {
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size())
            return;

        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size()) return;
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (holder == null)
            return;

        ViewGroup containerView = holder.getContainerView();
        TikTokBufferBar tikTokBufferBar = containerView.findViewById(R.id.tik_tok_bar_list_item_cj_video_list_bottom_progress);
        tikTokBufferBar.setVisibility(View.INVISIBLE);
        FrameLayout flProgressPlay = containerView.findViewById(R.id.fl_list_item_cj_video_list_bottom_progress_play);
        flProgressPlay.setVisibility(View.VISIBLE);
        BubbleSeekBar pb = containerView.findViewById(R.id.pb_list_item_cj_video_list_bottom_progress_play);
        pb.setAlpha(isPlaying ? 0.5F : 1);
    }

    /**
     * 获取当前数据集合。
     *
     * @return
     */
    public List<CJVideoListBean> getDataList() {
        // Throws if called before setAdapter, since adapter is null until then.
        return adapter.getDataList();
    }

    /**
     * 刷新数据集合。
     *
     * @param dataList
     */
    public void refreshData(List<CJVideoListBean> dataList) {
        // 清除不显示的视频
        clearNotShowVideo(dataList);

        // clearNotShowVideo above removes entries from the caller's list in place. The player, the
        // adapter and the caller then all see the same filtered list.
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        // The player's source list is rebuilt from scratch in list order. Items that are not URL
        // type, or that have no UrlSource, are skipped, so the player may hold fewer entries than
        // the adapter.
        if (mListPlayer != null) {
            mListPlayer.clear();
            for (CJVideoListBean bean : dataList) {
                if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
                    UrlSource urlSource = bean.getUrlSource();
                    if (urlSource == null)
                        continue;

                    String url = urlSource.getUri();
                    String videoId = bean.getUUID();
                    mListPlayer.addUrl(url, videoId);
                }
            }
        }
        // A full refresh reopens paging and clears the loading flag, whatever the earlier pages
        // returned.
        isEnd = false;
        isLoadingData = false;
        adapter.refreshData(dataList);
    }

    /**
     * 视频评论。
     *
     * @param position
     */
    public void updateAdapterCommentNum(int position) {
        if (getDataList().isEmpty()) return;
        // Reads the count from the bean and writes it straight into the visible holder. If the
        // item is not laid out, nothing is redrawn.
        CJVideoListBean cjVideoListBean = getDataList().get(position);
        CJVideoListBean.CJVideoListVideoListBean videoListDetails = cjVideoListBean.getVideoListDetails();
        if (videoListDetails == null) return;
        String commentNum = videoListDetails.getCommentNum() + "";
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) return;
        ViewGroup containerView = holder.getContainerView();
        AppCompatTextView tvCommentNum = containerView.findViewById(R.id.tv_list_item_cj_video_list_operation_comment_num);
        tvCommentNum.setText(commentNum);
    }

    /**
     * 分享数。
     *
     * @param position
     */
    public void updateAdapterShareNum(int position) {
        if (getDataList().isEmpty()) return;
        // Same pattern as the comment count: it takes the share count from the bean and updates
        // only a holder that is currently laid out.
        CJVideoListBean cjVideoListBean = getDataList().get(position);
        CJVideoListBean.CJVideoListVideoListBean videoListDetails = cjVideoListBean.getVideoListDetails();
        if (videoListDetails == null) return;
        String shareNum = videoListDetails.getShareNum() + "";
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) return;
        ViewGroup containerView = holder.getContainerView();
        AppCompatTextView tvCommentNum = containerView.findViewById(R.id.tv_list_item_cj_video_list_operation_share_num);
        tvCommentNum.setText(shareNum);
    }

    /**
     * 点赞。
     *
     * @param position
     */
    public void updateAdapterLike(int position) {
        if (getDataList().isEmpty()) return;
        CJVideoListBean cjVideoListBean = getDataList().get(position);
        CJVideoListBean.CJVideoListVideoListBean videoListDetails = cjVideoListBean.getVideoListDetails();
        if (videoListDetails == null) return;
        Integer likeNum = videoListDetails.getLikeNum();
        if (likeNum == null) return;
        // Counts below 1 are shown as "0"; for example, -2 shows "0". The filled heart is used
        // only when the string form of isLike() equals "1".
        String strLikeNum = likeNum < 1 ? "0" : videoListDetails.getLikeNum() + "";
        String strIsLike = videoListDetails.isLike() + "";
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) return;
        ViewGroup containerView = holder.getContainerView();
        AppCompatTextView tvLikeNum = containerView.findViewById(R.id.tv_list_item_cj_video_list_operation_like_num);
        tvLikeNum.setText(strLikeNum);
        AppCompatImageView ivLikeHeart = containerView.findViewById(R.id.iv_list_item_cj_video_list_operation_like_heart);
        int drawId = "1".equals(strIsLike) ? R.mipmap.iv_cj_video_play_operation_like_heart : R.mipmap.iv_cj_video_play_operation_like_heart_normal;
        ivLikeHeart.setImageResource(drawId);
    }

    /**
     * 是否关注。
     *
     * @param techId   达人ID
     * @param isFollow 是否关注
     */
    public void updateAdapterFollowState(int techId, Boolean isFollow) {
        if (getDataList().isEmpty()) return;
        // Updates every bean whose techId matches, since one author can appear in many items.
        // Visible holders have their follow button toggled directly; others are marked changed so
        // they rebind.
        for (int i = 0; i < getDataList().size(); i++) {
            CJVideoListBean cjVideoListBean = getDataList().get(i);
            CJVideoListBean.CJVideoListVideoListBean videoListDetails = cjVideoListBean.getVideoListDetails();
            if (videoListDetails == null) continue;
            Integer techId2 = videoListDetails.getTechId();
            if (techId2 == null || techId2 != techId) continue;
            videoListDetails.setFollow(isFollow ? 1 : 0);
            BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(i);
            if (holder == null) {
                /**
                 通知该项已更改。
                 */
                adapter.notifyItemChanged(i);
                continue;
            }
            ViewGroup containerView = holder.getContainerView();
            View btnFollow = containerView.findViewById(R.id.btn_list_item_cj_video_list_follow);
            btnFollow.setVisibility(isFollow ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 刷新列表，并且开始播放。
     *
     * @param dataList 数据集合
     * @param position 播放位置
     */
    public void refreshData(List<CJVideoListBean> dataList, int position) {
        // Example: with 10 items and position 12, the position is clamped to 9. If items 1 and 3
        // are of type TYPE_ERROR_NOT_SHOW, then mCurrentPosition becomes 7, because those items
        // are removed before display.
        int recommendListSize = dataList.size();
        if (position < 0)
            position = 0;
        if (recommendListSize <= position)
            position = recommendListSize - 1;
        /**
         统计播放位置之前不显示的视频数量
         */
        int errorNotShowCount = 0;
        for (int i = 0; i < recommendListSize; i++) {
            CJVideoListBean videoListBean = dataList.get(i);
            if (i < position && videoListBean.getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                errorNotShowCount++;
            }
        }
        mCurrentPosition = position - errorNotShowCount;
        // The hidden items are counted before this call, because refreshData removes them from
        // dataList.
        refreshData(dataList);
        recycler.scrollToPosition(mCurrentPosition);
    }

    /**
     * 清除不显示的视频
     *
     * @param dataList 数据集合
     */
    private void clearNotShowVideo(List<CJVideoListBean> dataList) {

        // Removes in place through the iterator, which changes the caller's list.
        Iterator<CJVideoListBean> it = dataList.iterator();
        while (it.hasNext()) {
            CJVideoListBean videoListBean = it.next();
            if (videoListBean.getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                it.remove();
            }
        }
    }

    /**
     * 加载更多视频。
     * @param dataList
     */
    public void addMoreData(List<CJVideoListBean> dataList) {
        // Example: a page of 7 items sets isEnd, so onPageSelected makes no further loadMore
        // calls. A null page also sets isEnd and returns before anything else changes.
        isEnd = dataList == null || dataList.size() < 10;
        if (dataList == null) return;
        // 清除不显示的视频
        clearNotShowVideo(dataList);

        isLoadingData = false;
        if (adapter != null) {
            adapter.addMoreData(dataList);
            Log.e(TAG, "addMoreData: "+ dataList);
        }
        if (mListPlayer != null) {
            // Sources are appended in the same order as the adapter, so moveToNext and moveToPrev
            // stay aligned with the list positions.
            for (CJVideoListBean bean : dataList) {
                if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
                    UrlSource urlSource = bean.getUrlSource();
                    String videoID = bean.getUUID();
                    if (urlSource == null)
                        continue;

                    String url = urlSource.getUri();
                    mListPlayer.addUrl(url, videoID);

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
    public void setRefreshViewRefreshing(Boolean isFlag) {
        if (isFlag) {
            if (!refreshView.isRefreshing()) {
                refreshView.setRefreshing(true);
            }
        } else {
            if (refreshView.isRefreshing()) {
                refreshView.setRefreshing(false);
            }
        }
    }

    public void setLoadingListener(IPlayer.OnLoadingStatusListener listener) {
        mLoadingListener = listener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        onRefreshDataListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放播放器
        if (mListPlayer != null) {
            // The player and the recycled holders are released when the view leaves the window.
            mListPlayer.release();
        }
        // 清除回收池
        if (mRecycledViewPool != null) {
            mRecycledViewPool.clear();
            mRecycledViewPool = null;
        }
    }

    /**
     * onLoadMore is called when fewer than 5 items remain past the current page; onRefresh is
     * called on a pull to refresh. Each should be answered with addMoreData, refreshData or
     * loadFailure so isLoadingData is cleared.
     */
    public interface OnRefreshDataListener {
        void onLoadMore();

        void onRefresh();
    }

    private void pausePlay() {
        // isPause blocks the prepared callback from auto-starting while the user has paused.
        isPause = true;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.VISIBLE);
        }
        mListPlayer.pause();
    }

    private void resumePlay() {
        isPause = false;
        if (mPlayIcon  != null) {
            mPlayIcon.setVisibility(View.GONE);
        }
        mListPlayer.start();
    }

    /**
     * Coming back to the foreground resumes playback only if the singleton does not report a pause
     * made by the user, so a video paused by tap stays paused.
     */
    public void setOnBackground(boolean isOnBackground) {
        this.isOnBackground = isOnBackground;
        if (isOnBackground) {
            pausePlay();
        } else {
            CJUserChildListVideoOperatingSingleton instance = CJUserChildListVideoOperatingSingleton.Companion.createSingleton();
            if (instance == null) {
                resumePlay();
                return;
            }
            if (!instance.isActivePause()) {
                resumePlay();
            }
        }
    }

    public void onPauseClick() {
        Log.e(TAG, "onPauseClick: " + (isPause ? "恢复播放视频" : "暂停播放视频"));
        // The singleton stores the user's intent: while playing, isPause is false, so active pause
        // is set to true before pausing. Without the singleton a tap can only pause.
        CJUserChildListVideoOperatingSingleton instance = CJUserChildListVideoOperatingSingleton.Companion.createSingleton();
        if (instance == null) {
            pausePlay();
            return;
        }
        instance.setActivePause(!isPause);
        if (isPause) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    /**
     * 设置预加载数量。
     *
     * @param playerCount 预加载的视频数量
     */
    public void setPlayerCount(int playerCount) {
        // Sets how many neighbouring sources the list player preloads.
        mListPlayer.setPreloadCount(playerCount);
    }

    /**
     * 设置列表适配器。
     *
     * @param adapter
     */
    public void setAdapter(CJVideoListVideoAdapter adapter) {
        this.adapter = adapter;
        recycler.setAdapter(adapter);
        // list takes whatever the adapter's getDataList returns at this moment; startPlay and
        // removeCurrentPlayVideo index into it.
        list = adapter.getDataList();
    }

    /**
     * 移除当前播放视频。
     */
    public void removeCurrentPlayVideo() {
        // Stops playback and records the index as stopped, so the item that slides into this index
        // starts playing when its page is selected.
        stopPlay();
        mLastStopPosition = mCurrentPosition;
        // 移除当前position，并滚动到上一个（position - 1）；
        if (mCurrentPosition == list.size() - 1 && list.size() >= 2) {
            recycler.scrollToPosition(mCurrentPosition - 1);
        }
        if (mListPlayer != null) {
            mListPlayer.removeSource(list.get(mCurrentPosition).getUUID());
        }
        list.remove(mCurrentPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * 结束加载数据。
     */
    public void loadFailure() {
        // Clears the loading flag so a later page selection can request data again.
        isLoadingData = false;
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    public String getCurrentUid() {
        // Returns an empty string when there is no player; otherwise it returns the player's
        // current UID.
        String uuid = "";
        if (mListPlayer != null) {
            uuid = mListPlayer.getCurrentUid();
        }
        return uuid;
    }

    public void moveTo(String videoId, StsInfo stsInfo) {
        if (mListPlayer != null) {
            mListPlayer.moveTo(videoId, stsInfo);
        }
    }

    public void updateEmptyImageRes(boolean isNetworkErr) {
        int emptyImgRes = isNetworkErr ? R.mipmap.iv_video_list_empty_not_network : R.mipmap.iv_video_list_empty;
        // The network-error state uses a larger image height than the plain empty state. The
        // layout-params cast requires the image's parent to be a LinearLayoutCompat.
        float dp = isNetworkErr ? getResources().getDimension(R.dimen.dp_124) : getResources().getDimension(R.dimen.dp_115);

        AppCompatImageView ivEmpty = recyclerEmptyView.findViewById(R.id.iv_layout_video_list_empty);
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) ivEmpty.getLayoutParams();
        layoutParams.height = (int) (dp);
        ivEmpty.setLayoutParams(layoutParams);
        ivEmpty.setImageResource(emptyImgRes);
    }

    public void setRecyclerEmptyRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        recyclerEmptyView.setOnRefreshListener(listener);
    }

    public void isRecyclerEmptyRefreshComplete(boolean isFlag) {
        // Passing true stops the empty view's spinner, and passing false shows it.
        recyclerEmptyView.setRefreshing(!isFlag);
    }

    /**
     * Notified from the player state listener: onPlayRunning in state 3, and onPausePlay in states
     * 4 and 7 or after 2 seconds in state 5.
     */
    public interface OnVideoPlayStateListener {
        void onPausePlay();

        void onPlayRunning();
    }

    OnVideoPlayStateListener mOnVideoPlayStateListener;

    public void setOnVideoPlayStateListener(OnVideoPlayStateListener listener){
        this.mOnVideoPlayStateListener=listener;
    }
}
