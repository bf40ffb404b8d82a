/*
 * Runs a vertical, page-at-a-time video feed. A RecyclerView with a PagerLayoutManager shows one
 * item per page, and a single AliListPlayer draws into one shared TextureView container that is
 * moved into the current item's holder. Page callbacks from the layout manager call stopPlay and
 * startPlay, and they ask OnRefreshDataListener for more data when fewer than five items remain.
 * Data arrives through refreshData and addMoreData, which fill the adapter and register each URL
 * source with the player under its UUID, so the player can move to the matching item.
 * mCurrentPosition, isPause and isOnBackground hold the shared playback state, and setAdapter must
 * run before any data or page event because most methods read the adapter's list.
 */
package com.torlemex.user.ui.main.fragment.video;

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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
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
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds itself as a FrameLayout whose only child is the inflated video-list layout; the player
 * surface container lives outside the hierarchy until startPlay attaches it to a holder.
 */
public class UserHomeTechVideoStyleVideoListView extends FrameLayout {
    private static String TAG = "UserHomeTechVideoStyleVideoListView";
    private static final int DEFAULT_PRELOAD_NUMBER = 5;

    private OnRefreshDataListener onRefreshDataListener;
    private SwipeRefreshLayout refreshView;
    private PagerLayoutManager pagerLayoutManager;
    private UserHomeTechVideoStyleVideoListAdapter adapter;
    /**
     * Index of the page the player belongs to; startPlay compares a new position against it before
     * it is updated, to choose between next, previous and direct moves.
     */
    private int mCurrentPosition;
    /**
     * Set when a refresh or load-more is requested and cleared when refreshData or addMoreData
     * delivers data; while set, page changes do not ask for more data.
     */
    private boolean isLoadingData;
    /**
     * Replaced in setAdapter by the adapter's data list; startPlay and removeCurrentPlayVideo
     * index into it with page positions.
     */
    private List<UserHomeTechVideoStyleBean> list;
    private Context mContext;
    private IPlayer.OnLoadingStatusListener mLoadingListener;
    /**
     * The one player view, holding the TextureView, that is moved between item holders; it has no
     * parent while no page is playing.
     */
    private View mPlayerViewContainer;
    private AliListPlayer mListPlayer;
    private GestureDetector gestureDetector;
    /**
     * True after a tap or background pause; startPlay resets it, and the prepared callback starts
     * playback only while it is false.
     */
    private boolean isPause = false;

    private ImageView mPlayIcon;
    private RecyclerViewEmptySupport recycler;

    private RecyclerView.RecycledViewPool mRecycledViewPool;
    // 是否已没有更多数据
    private boolean isEnd;
    private SwipeRefreshLayout recyclerEmptyView;
    // 是否在后台标志位
    private boolean isOnBackground = true;
    // 最后滑动结束的位置
    private int    mLastStopPosition = -1;
    /**
     * Wraps the TextureView's SurfaceTexture while it exists; it is rebound to the player whenever
     * a new texture becomes available.
     */
    private Surface mSurface;

    /**
     * The only usable constructor; the player must be created before init because the layout
     * callbacks set up in init drive the player.
     */
    public UserHomeTechVideoStyleVideoListView(@NonNull Context context) {
        super(context);
        mContext = context;
        initPlayer();
        init();
    }

    /**
     * Private and always throws, so the view cannot be inflated from XML and can only be built in
     * code through the one-argument constructor.
     */
    private UserHomeTechVideoStyleVideoListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        throw new IllegalArgumentException("this view isn't allow create by xml");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPlayer() {
        Log.d(TAG, "new TechVideoListView");
        mPlayerViewContainer = View.inflate(this.getContext(), R.layout.layout_common_player_view, null);
        TextureView textureView = mPlayerViewContainer.findViewById(R.id.texture_view_video_common);
        // A confirmed single tap toggles pause while the view is on screen; onDown returns true so
        // the detector keeps receiving the rest of the gesture, which it needs in order to
        // recognise the tap.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isShown()) {
                    onPauseClick();
                }
                return true;
            }
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        mPlayerViewContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //播放器区域的点击事件通过这里进行处理
                return gestureDetector.onTouchEvent(event);
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // A TextureView can lose and regain its texture, for example when the container is
                // detached and reattached, so a new Surface is made each time and redraw repaints
                // the current frame onto it.
                mSurface = new Surface(surfaceTexture);
                if (mListPlayer != null) {
                    mListPlayer.setSurface(mSurface);
                    mListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (mListPlayer != null) {
                    mListPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mListPlayer != null) {
                    mListPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // The list player holds many sources keyed by UUID and plays one at a time; sources are
        // added in refreshData and addMoreData.
        mListPlayer = AliPlayerFactory.createAliListPlayer(mContext);
        CacheConfig mCacheConfig = new CacheConfig();
        //开启缓存功能
        mCacheConfig.mEnable = true;
        //能够缓存的单个文件最大时长。超过此长度则不缓存
        mCacheConfig.mMaxDurationS = 100;
        //缓存目录的位置
        mCacheConfig.mDir = getContext().getCacheDir().getAbsolutePath();
        Log.d(TAG, "ListPlayer--createAliListPlayer 缓存路径 " + mCacheConfig.mDir);
        //缓存目录的最大大小。超过此大小，将会删除最旧的缓存文件
        mCacheConfig.mMaxSizeMB = 200;
        mListPlayer.setCacheConfig(mCacheConfig);
        PlayerConfig mPlayerConfig = mListPlayer.getConfig();
        //清空画面，停止后会黑屏（否则会停留在最后一帧）
        mPlayerConfig.mClearFrameWhenStop = true;
        //设置网络超时时间，单位毫秒
        mPlayerConfig.mNetworkTimeout = 5000;
        //设置网络超时重试次数，0为不重试。每次重试间隔为 mNetworkTimeout指定的值
        mPlayerConfig.mNetworkRetryCount = 2;
        // 最大缓冲区时长
        mPlayerConfig.mMaxBufferDuration = 10000;
        // 高缓冲区时长（缓冲区大小上限）
        mPlayerConfig.mHighBufferDuration = 30000;
        // 起播缓冲区时长
        mPlayerConfig.mStartBufferDuration = 500;
        mListPlayer.setConfig(mPlayerConfig);
        //设置循环
        mListPlayer.setLoop(true);
        // Autoplay is off so that the prepared callback decides whether to start, based on isPause
        // and isOnBackground.
        mListPlayer.setAutoPlay(false);
        mListPlayer.enableHardwareDecoder(true);
        //设置默认清晰度
        mListPlayer.setDefinition(VideoQuality.PLAY.getValue());
        //播放进度
        mListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean info) {
                // Only position updates are handled; the extra value is passed straight to the
                // current holder's progress bar, whose maximum is the player's duration.
                if (info.getCode() == InfoCode.CurrentPosition) {
                    long progress = info.getExtraValue();
                    setVideoPlayProgress((int) progress);
                }
            }
        });
        mListPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingBegin();
                }
                // Shows the buffering bar in place of the play progress bar for the current holder
                // while data is loading.
                setVideoLoadingVisibility(true);
            }
            @Override
            public void onLoadingProgress(int percent, float kbps) {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingProgress(percent, kbps);
                }
            }
            @Override
            public void onLoadingEnd() {
                if (mLoadingListener != null) {
                    mLoadingListener.onLoadingEnd();
                }
                setVideoLoadingVisibility(false);
            }
        });
        mListPlayer.setOnPreparedListener(() -> {
            Log.d(TAG, "ListPlayer--setOnPreparedListener");
            // Takes the scale mode from the first track whose definition equals the configured
            // play quality; if no track matches, the scale mode is left unchanged.
            List<TrackInfo> trackInfos = mListPlayer.getMediaInfo().getTrackInfos();
            int size = trackInfos.size();
            Log.d(TAG, "ListPlayer--setOnPreparedListener--size=" + size);
            for (TrackInfo trackInfo : trackInfos) {
                String vodDefinition = trackInfo.getVodDefinition();
                if (!vodDefinition.equals(VideoQuality.PLAY.getValue())) {
                    continue;
                }
                int videoWidth = trackInfo.getVideoWidth();
                int videoHeight = trackInfo.getVideoHeight();
                // The float cast keeps the fraction: 720x1280 gives 0.5625, below 0.6, so a tall
                // video fills the view, while 1280x720 gives about 1.78 and is fitted whole.
                float ratio = (float) videoWidth / videoHeight;
                if (ratio < 0.6F) {
                    mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL); // 拉伸比较大的视频,宽度直接铺满屏幕高度自适应
                } else {
                    //默认是拉伸后宽度铺满,可以让视频居中
                    mListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                }
                break;
            }
            Log.d(TAG, "initPlayer: setOnPreparedListener isPause=" + isPause + ", isOnBackground=" + isOnBackground);
            // isOnBackground starts as true, so nothing plays until setOnBackground(false) is
            // called; a prepared source while paused or in the background waits for resumePlay to
            // call start.
            if (!isPause && !isOnBackground) {
                Log.d(TAG, "initPlayer: setOnPreparedListener 开始播放");
                setVideoPlayProgress(0);
                mListPlayer.start();
            }
        });
        mListPlayer.setOnRenderingStartListener(() -> {
            // The cover image stays visible until the first frame is drawn, so switching pages
            // does not flash an empty surface.
            Log.d(TAG, "initPlayer: setOnRenderingStartListener 隐藏封面");
            BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
            if (holder != null) {
                holder.getCoverView().setVisibility(GONE);
            }
            if (mLoadingListener != null) {
                mLoadingListener.onLoadingEnd();
            }
            setVideoPlayProgress(0);
            // Reports the play to the server once per rendering start, using the item at
            // mCurrentPosition.
            postHttpVideoPlay();
        });
        mListPlayer.setOnErrorListener(errorInfo -> {
            String error = "code=" + errorInfo.getCode() + ", msg=" + errorInfo.getMsg() + ", Extra=" + errorInfo.getExtra();
            Log.e(TAG, "initPlayer: setOnErrorListener--" + error);
            // Only HTTP 403 and download network errors show a message; all other errors are only
            // logged.
            if (mContext != null) {
                if (errorInfo.getCode() == ErrorCode.ERROR_NETWORK_HTTP_403) {
                    Toast.makeText(mContext, "播放链接出错啦", Toast.LENGTH_SHORT).show();
                }
                if (errorInfo.getCode() == ErrorCode.DOWNLOAD_ERROR_NET_ERROR) {
                    Toast.makeText(mContext, "网络出错啦", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mListPlayer.setOnStateChangedListener(newState -> Log.d(TAG, "initPlayer: setOnStateChangedListener--" + newState));
    }

    /**
     * Finds the pull-to-refresh view shown when the list is empty and gives it the same three
     * spinner colours as the main refresh view.
     */
    private void createEmptyView(View view) {
        recyclerEmptyView = view.findViewById(R.id.srl_video_list_empty);
        recyclerEmptyView.setColorSchemeColors(
                ContextCompat.getColor(view.getContext(), R.color.color_F14849),
                ContextCompat.getColor(view.getContext(), R.color.color_F3C2C3),
                ContextCompat.getColor(view.getContext(), R.color.color_FFD0D1));
    }

    /**
     * Inflates the list layout, sets up both refresh views, and installs the pager listener that
     * turns page changes into stop, start and load-more calls.
     */
    private void init() {
        list = new ArrayList<>();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_video_list, this, true);
        recycler = view.findViewById(R.id.recycler);
        refreshView = view.findViewById(R.id.refresh_view);
        createEmptyView(view);
        refreshView.setColorSchemeColors(
                ContextCompat.getColor(view.getContext(), R.color.color_F14849),
                ContextCompat.getColor(view.getContext(), R.color.color_F3C2C3),
                ContextCompat.getColor(view.getContext(), R.color.color_FFD0D1));
        // isLoadingData is set only when a listener exists, so load-more stays blocked during a
        // refresh until refreshData clears it.
        refreshView.setOnRefreshListener(() -> {
            if (onRefreshDataListener != null) {
                isLoadingData = true;
                onRefreshDataListener.onRefresh();
            }
        });
        recycler.setHasFixedSize(true);
        mRecycledViewPool = new RecyclerView.RecycledViewPool();
        // View type 0 gets a pool of up to 50 holders, shared as the recycler's pool, so holders
        // for paged items are reused rather than rebuilt.
        mRecycledViewPool.setMaxRecycledViews(0, 50);
        recycler.setRecycledViewPool(mRecycledViewPool);
        pagerLayoutManager = new PagerLayoutManager(mContext);
        pagerLayoutManager.setItemPrefetchEnabled(true);
        recycler.setLayoutManager(pagerLayoutManager);
        recycler.setEmptyView(recyclerEmptyView);
        // Starts with the image and height chosen by passing true to updateEmptyImageRes.
        updateEmptyImageRes(true);
        pagerLayoutManager.setOnViewPagerListener(new PagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Runs once the first page is laid out; position is -1 when nothing is visible,
                // and mCurrentPosition then keeps its value, such as one set by refreshData with a
                // position.
                int position = pagerLayoutManager.findFirstVisibleItemPosition();
                if (position != -1) {
                    mCurrentPosition = position;
                }
                int itemCount = adapter.getItemCount();
                // Requests more data when fewer than five items remain after the current one: 12
                // items at position 8 gives 4, which is below 5.
                if ((itemCount - position < 5) && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }
                // mCurrentPosition already equals the target here, so startPlay uses a direct move
                // by UUID, and mLastStopPosition is reset because nothing has been released yet.
                startPlay(mCurrentPosition);
                mLastStopPosition = -1;
            }
            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only releasing the page that is playing stops the player; the cover comes back
                // and the play icon is hidden so the page looks fresh when it returns.
                if (mCurrentPosition == position) {
                    mLastStopPosition = position;
                    stopPlay();
                    BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
                    if (holder != null) {
                        holder.getCoverView().setVisibility(VISIBLE);
                        if (holder.getPlayIcon() != null) {
                            holder.getPlayIcon().setVisibility(GONE);
                        }
                    }
                }
            }
            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Selecting the page that is already current is ignored unless that same page was
                // released just before, as when a swipe is cancelled and the page comes back.
                if (mCurrentPosition == position) {
                    if (mLastStopPosition != position) {
                        return;
                    }
                }
                int itemCount = adapter.getItemCount();
                if ((itemCount - position < 5) && !isLoadingData && !isEnd) {
                    isLoadingData = true;
                    loadMore();
                }
                // With isEnd set, reaching the last item shows a message: 10 items and position 9
                // means no more videos will load.
                if (itemCount == position + 1 && isEnd) {
                    Toast.makeText(getContext(),"已经是最后一个视频了",Toast.LENGTH_SHORT).show();
                }
                // startPlay must run before mCurrentPosition is updated, because it uses the old
                // value to choose moveToNext or moveToPrev.
                startPlay(position);
                mCurrentPosition = position;
            }
        });
    }

    /**
     * Detaches the shared player view from its holder, then stops playback and unbinds the
     * surface; if the view has no parent, nothing is stopped.
     */
    private void stopPlay() {
        ViewParent viewParent = mPlayerViewContainer.getParent();
        if (viewParent == null) {
            return;
        }
        if (viewParent instanceof FrameLayout) {
            ((FrameLayout) viewParent).removeView(mPlayerViewContainer);
        }
        mListPlayer.stop();
        mListPlayer.setSurface(null);
    }

    /**
     * Attaches the shared player view to the holder at position and moves the player to that item;
     * it does nothing for an out-of-range position or a holder that is not laid out yet.
     */
    private void startPlay(int position) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        UserHomeTechVideoStyleBean bean = list.get(position);
        // isPause is cleared before the holder check, so a later prepared callback will start
        // playback.
        isPause = false;
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        // Keeps this holder's play icon so pausePlay and resumePlay can show or hide it.
        mPlayIcon = holder.getPlayIcon();
        mPlayIcon.setVisibility(GONE);
        ViewParent viewParent = mPlayerViewContainer.getParent();
        if (viewParent instanceof FrameLayout) {
            ((ViewGroup)viewParent).removeView(mPlayerViewContainer);
        }
        Log.d(TAG, "startPlay: mPlayerViewContainer=" + mPlayerViewContainer);
        // Index 0 places the player view beneath the holder's other children, so the cover and
        // controls are drawn over the video.
        holder.getContainerView().addView(mPlayerViewContainer, 0);
        if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
            UrlSource urlInfo = bean.getUrlSource();
            if (urlInfo != null) {
                Log.e(TAG, "startPlay TYPE_URL: 准备播放视频--" + bean.getUUID());
            }
            // Uses the old mCurrentPosition: from 3, position 4 moves to the next source, position
            // 2 to the previous one, and position 7 moves directly by UUID; only URL-type items
            // are moved to.
            if (position - mCurrentPosition == 1) {
                mListPlayer.moveToNext();
            } else if (position - mCurrentPosition == -1) {
                mListPlayer.moveToPrev();
            } else {
                mListPlayer.moveTo(bean.getUUID());
            }
        }
    }

    private void loadMore() {
        if (onRefreshDataListener != null) {
            onRefreshDataListener.onLoadMore();
        }
    }

    /**
     * Sends a play report for the current item; it sends nothing if the position is out of range
     * or if the registration helper, the logged-in member or the video id is missing.
     */
    private void postHttpVideoPlay() {
        if (mCurrentPosition < 0 || mCurrentPosition > getDataList().size() - 1) {
            System.out.println("postHttpVideoPlay: 播放视频下标越界");
            return;
        }
        RegistrationUtil registrationUtil = RegistrationUtil.Companion.instance();
        if (registrationUtil == null) {
            return;
        }
        LoginResultBean.Member member = LoginResultHelp.INSTANCE.getUser();
        if (member == null) {
            return;
        }
        String videoId = getDataList().get(mCurrentPosition).getVideoId();
        if (videoId == null) {
            return;
        }
        int memberId = member.getMemberId();
        String pushRegistration = registrationUtil.getPushRegistration(ActivityManage.Companion.getInstance().getCurActivity());
        RetrofitFactoryImp retrofitFactoryImp = new RetrofitFactoryImp();
        ApiUserService api = retrofitFactoryImp.obtainRetrofitUserService(ApiUserService.class);
        // Runs the call on an IO thread and delivers on the main thread, maps service errors, and
        // retries on an expired token and then with a delay; the observer callbacks are empty, so
        // the result does not change the view.
        api.postVideoPlay(memberId, pushRegistration, videoId).compose(SchedulerUtils.INSTANCE.ioToMain())
                .map(new ServiceErrorInterceptor<>())
                .retryWhen(new RetryWhenTokenExpire())
                .retryWhen(new RetryWithDelay())
                .subscribe(new Observer<HttpResult<Object>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull HttpResult<Object> result) {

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
     * Switches the current holder between the buffering bar and the play progress bar; the two are
     * always shown opposite to each other.
     */
    private void setVideoLoadingVisibility(Boolean isLoading) {
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size()) {
            return;
        }
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (holder == null) {
            return;
        }
        ViewGroup containerViewGroup = holder.getContainerView();
        TikTokBufferBar tikTokBar = containerViewGroup.findViewById((com.torlemex.user.R.id.tik_tok_bar_list_item_user_home_tech_video_style_video_list_bottom_progress));
        tikTokBar.setVisibility((isLoading) ? VISIBLE : INVISIBLE);
        FrameLayout progressPlayLayout = containerViewGroup.findViewById(com.torlemex.user.R.id.fl_list_item_user_home_tech_video_style_video_list_bottom_progress_play);
        progressPlayLayout.setVisibility(isLoading ? INVISIBLE : VISIBLE);
    }

    /**
     * Hides the buffering bar and shows the play progress bar, with its maximum set to the
     * player's duration narrowed to int and its value set to progress; 0 resets the bar when a
     * video starts.
     */
    private void setVideoPlayProgress(int progress) {
        if (mCurrentPosition < 0 || mCurrentPosition >= getDataList().size()) {
            return;
        }
        BaseHolder holder = (BaseHolder) recycler.findViewHolderForLayoutPosition(mCurrentPosition);
        if (holder == null) {
            return;
        }
        ViewGroup containerViewGroup = holder.getContainerView();
        TikTokBufferBar tikTokBar = containerViewGroup.findViewById((com.torlemex.user.R.id.tik_tok_bar_list_item_user_home_tech_video_style_video_list_bottom_progress));
        tikTokBar.setVisibility(INVISIBLE);
        FrameLayout progressPlayLayout = containerViewGroup.findViewById(com.torlemex.user.R.id.fl_list_item_user_home_tech_video_style_video_list_bottom_progress_play);
        progressPlayLayout.setVisibility(VISIBLE);

        ProgressBar progressPlay = containerViewGroup.findViewById(com.torlemex.user.R.id.pb_list_item_user_home_tech_video_style_video_list_bottom_progress_play);
        progressPlay.setMax((int) mListPlayer.getDuration());
        progressPlay.setProgress(progress);
    }

    /**
     * Reads straight from the adapter, so calling it before setAdapter fails.
     */
    public List<UserHomeTechVideoStyleBean> getDataList() {
        return adapter.getDataList();
    }

    /**
     * Replaces all data: entries marked not to show are removed from newList itself, the player's
     * sources are cleared and rebuilt in list order, and the loading and end flags are reset so
     * paging can load again.
     */
    public void refreshData(List<UserHomeTechVideoStyleBean> newList) {
        clearNotShowVideo(newList);
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
        if (mListPlayer != null) {
            mListPlayer.clear();
            // Only URL items with a non-null source are added, each under its UUID, which
            // startPlay and removeCurrentPlayVideo later use to move to or remove that source.
            for (UserHomeTechVideoStyleBean bean : newList) {
                if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
                    UrlSource urlInfo = bean.getUrlSource();
                    if (urlInfo != null) {
                        String uri = urlInfo.getUri();
                        String uuid = bean.getUUID();
                        mListPlayer.addUrl(uri, uuid);
                    }
                }
            }
        }
        isEnd = false;
        isLoadingData = false;
        adapter.refreshData(newList);
        Log.e(TAG, "refreshData: ");
    }

    /**
     * position must be a valid index into the data list; only an empty list is checked. An
     * off-screen holder is not updated here.
     */
    public void updateAdapterCommentNum(int position) {
        if (getDataList().isEmpty()) {
            return;
        }
        String commentNumStr = "" + getDataList().get(position).getCommentNum();
        BaseHolder holder = (BaseHolder)recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        AppCompatTextView textView = holder.getContainerView().findViewById(com.torlemex.user.R.id.tv_list_item_user_home_tech_video_style_video_list_operation_comment_num);
        textView.setText(commentNumStr);
    }

    public void updateAdapterShareNum(int position) {
        if (getDataList().isEmpty()) {
            return;
        }
        String shareNumStr = "" + getDataList().get(position).getShareNum();
        BaseHolder holder = (BaseHolder)recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        AppCompatTextView textView = holder.getContainerView().findViewById(com.torlemex.user.R.id.tv_list_item_user_home_tech_video_style_video_list_operation_share_num);
        textView.setText(shareNumStr);
    }

    /**
     * Updates the like count and heart icon of an on-screen item from its bean; a count below 1,
     * such as -1, is shown as "0", and a null count leaves the view unchanged.
     */
    public void updateAdapterLike(int position) {
        if (getDataList().isEmpty()) {
            return;
        }
        UserHomeTechVideoStyleBean bean = getDataList().get(position);
        if (bean == null) {
            return;
        }
        Integer linkNumInt = bean.getLikeNum();
        if (linkNumInt == null) {
            return;
        }

        String likeNumStr = linkNumInt < 1 ? "0" : ("" + bean.getLikeNum());
        String isLikeStr = "" + bean.isLike();
        BaseHolder holder = (BaseHolder)recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        ViewGroup containerGroup = holder.getContainerView();
        AppCompatTextView likeNumView = containerGroup.findViewById(com.torlemex.user.R.id.tv_list_item_user_home_tech_video_style_video_list_operation_like_num);
        likeNumView.setText(likeNumStr);

        AppCompatImageView likeImageView = containerGroup.findViewById(com.torlemex.user.R.id.iv_list_item_user_home_tech_video_style_video_list_operation_like_heart);
        // The filled heart is used only when the string form of isLike() is "1".
        likeImageView.setImageResource(("1".equals(isLikeStr)) ?
                com.torlemex.user.R.mipmap.iv_cj_video_play_operation_like_heart
                : com.torlemex.user.R.mipmap.iv_cj_video_play_operation_like_heart_normal);
    }

    /**
     * Sets the follow flag on every item by the given techId, skipping -1; visible holders hide or
     * show the follow button directly, and holders not laid out are rebound through
     * notifyItemChanged.
     */
    public void updateAdapterFollowState(int techId, Boolean isFollow) {
        if (getDataList().isEmpty()) {
            return;
        }
        for (int i = 0; i < getDataList().size(); i++) {
            UserHomeTechVideoStyleBean bean = getDataList().get(i);
            if (bean == null) {
                continue;
            }
            int beanTechId = bean.getTechId();
            if (beanTechId == -1) {
                continue;
            }
            if (beanTechId == techId) {
                bean.setFollow(isFollow ? 1 : 0);
                BaseHolder holder = (BaseHolder)recycler.findViewHolderForLayoutPosition(i);
                if (holder == null) {
                    adapter.notifyItemChanged(i);
                } else {
                    FrameLayout followLayout = holder.getContainerView().findViewById(com.torlemex.user.R.id.btn_list_item_user_home_tech_video_style_video_list_follow);
                    followLayout.setVisibility(isFollow ? INVISIBLE : VISIBLE);
                }
            }
        }
    }
    /**
     * Replaces the data and scrolls to position, first clamped into the list, then lowered by the
     * number of hidden entries before it, because those entries are removed by the nested
     * refreshData.
     */
    public void refreshData(List<UserHomeTechVideoStyleBean> newData, int position) {
        int size = newData.size();
        if (position < 0) {
            position = 0;
        }
        // An empty list gives position -1 here, so mCurrentPosition becomes -1.
        if (size <= position) {
            position = size - 1;
        }
        int realPosition = position;
        // With position 5 and entries 1 and 3 marked not to show, realPosition ends at 3, the
        // index of the same item after removal.
        for (int i = 0; i < size; i++) {
            //如果有错误的视频，不展示,所以要实际的位置需要減除前面错误的视频个数
            if (i < position) {
                UserHomeTechVideoStyleBean bean = newData.get(i);
                if (bean.getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                    realPosition--;
                }
            }
        }
        // Set before refreshData and the scroll so onInitComplete can keep this index when no page
        // is visible yet.
        mCurrentPosition = realPosition;
        refreshData(newData);
        recycler.scrollToPosition(mCurrentPosition);
    }

    /**
     * Removes entries in place through the iterator, which avoids a concurrent modification error,
     * so the caller's list is changed.
     */
    private void clearNotShowVideo(List<UserHomeTechVideoStyleBean> newList) {
        Iterator<UserHomeTechVideoStyleBean> it = newList.iterator();
        while (it.hasNext()) {
            UserHomeTechVideoStyleBean bean = it.next();
            if (bean.getSourceType() == VideoSourceType.TYPE_ERROR_NOT_SHOW) {
                it.remove();
            }
        }
    }

    /**
     * Appends a page of data. A page of fewer than 10 items, or null, marks the end, so 7 items
     * set isEnd and stop further load-more requests.
     */
    public void addMoreData(List<UserHomeTechVideoStyleBean> dataList) {
        //目前一页加载10条数据，可以自行调整
        if (dataList != null && dataList.size() >= 10) {
            isEnd = false;
        } else {
            isEnd = true;
        }
        if (dataList == null) {
            return;
        }
        clearNotShowVideo(dataList);
        isLoadingData = false;
        if (adapter != null) {
            adapter.addMoreData(dataList);
            Log.e(TAG, "addMoreData: " + dataList);
        }
        if (mListPlayer != null) {
            // New URL sources are appended to the player in the same order as the adapter items,
            // so moving to the next source follows the next page.
            for (UserHomeTechVideoStyleBean bean : dataList) {
                if (bean.getSourceType() == VideoSourceType.TYPE_URL) {
                    UrlSource urlInfo = bean.getUrlSource();
                    String uuid = bean.getUUID();
                    if (urlInfo != null) {
                        String uri = urlInfo.getUri();
                        mListPlayer.addUrl(uri, uuid);
                    }
                }
            }
        }
        if (refreshView.isRefreshing()) {
            setRefreshViewRefreshing(false);
        }
    }

    /**
     * Changes the spinner only when its state differs from the requested one.
     */
    public void setRefreshViewRefreshing(Boolean isRefreshing) {
        if (isRefreshing) {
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
     * The listener receives the player's loading callbacks, and onLoadingEnd again when rendering
     * starts.
     */
    public void setLoadingListener(IPlayer.OnLoadingStatusListener loadingListener) {
        this.mLoadingListener = loadingListener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        this.onRefreshDataListener = listener;
    }

    /**
     * onRefresh is called on pull-to-refresh; onLoadMore is called when fewer than five items
     * remain after the current page and the end has not been reached.
     */
    public interface OnRefreshDataListener {
        void onRefresh();
        void onLoadMore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mListPlayer != null) {
            mListPlayer.release();
        }
        if (mRecycledViewPool != null) {
            mRecycledViewPool.clear();
            mRecycledViewPool = null;
        }
    }

    /**
     * Marks the pause so the prepared callback will not restart playback, and shows the current
     * holder's play icon.
     */
    private void pausePlay() {
        isPause = true;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(VISIBLE);
        }
        mListPlayer.pause();
    }

    /**
     * Clears the pause mark, hides the play icon and starts the player.
     */
    private void resumePlay() {
        isPause = false;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(GONE);
        }
        mListPlayer.start();
    }

    /**
     * Going to the background pauses and coming back resumes, even if the user had paused by
     * tapping before.
     */
    public void setOnBackground(boolean isOnBackground) {
        this.isOnBackground = isOnBackground;
        if (isOnBackground) {
            pausePlay();
        } else {
            resumePlay();
        }
    }

    /**
     * Called on a confirmed single tap; it toggles between the two states using isPause.
     */
    public void onPauseClick() {
        if (isPause) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    /**
     * Passed straight to the list player as its preload count.
     */
    public void setPlayerCount(int count) {
        mListPlayer.setPreloadCount(count);
    }

    /**
     * Must run before data or page events; it attaches the adapter and takes the page list from
     * adapter.getDataList().
     */
    public void setAdapter(UserHomeTechVideoStyleVideoListAdapter adapter) {
        this.adapter = adapter;
        recycler.setAdapter(adapter);
        list = adapter.getDataList();
    }

    /**
     * Removes the playing item and its player source, then plays whichever item is at the current
     * index after the change.
     */
    public void removeCurrentPlayVideo() {
        stopPlay();
        // With three items and the last one playing, the view scrolls to index 1, the item is
        // removed, removeIndex 2 now equals the size, so mCurrentPosition becomes 1.
        int removeIndex = mCurrentPosition;
        //移除最后一个视频
        if (removeIndex == list.size() - 1 && list.size() >= 2) {
            //回滚到上一个视频，不然停在最后一个没有意义
            recycler.scrollToPosition(removeIndex - 1);
        }
        mListPlayer.removeSource(list.get(removeIndex).getUUID());
        list.remove(removeIndex);
        adapter.notifyDataSetChanged();
        if (removeIndex == list.size() && removeIndex > 0) {
            mCurrentPosition = removeIndex - 1;
        }
        // Posted so the recycler lays out again after notifyDataSetChanged before startPlay looks
        // up the holder; since mCurrentPosition already equals the target, the player moves by
        // UUID.
        recycler.post(() -> startPlay(mCurrentPosition));
    }

    /**
     * Stops the refresh spinner after a failed load.
     */
    public void loadFailure() {
        if (refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);
        }
    }

    /**
     * Returns an empty string when no player exists.
     */
    public String getCurrentUid() {
        if (mListPlayer != null) {
            return mListPlayer.getCurrentUid();
        }
        return "";
    }

    /**
     * Moves the player to the source with this uid using the given STS credentials.
     */
    public void moveTo(String uid, StsInfo mStsInfo) {
        if (mListPlayer != null) {
            mListPlayer.moveTo(uid, mStsInfo);
        }
    }

    /**
     * Picks the empty-state image and its height from one of two dimension resources by the flag;
     * the image's layout params are cast to LinearLayoutCompat params, so its parent must be a
     * LinearLayoutCompat.
     */
    public void updateEmptyImageRes(boolean isNetworkEnable) {
        int emptyImageRes = isNetworkEnable ? R.mipmap.iv_video_list_empty_not_network : R.mipmap.iv_video_list_empty;
        float dimP = (isNetworkEnable ? getResources().getDimension(R.dimen.dp_124) : getResources().getDimension(R.dimen.dp_115));
        AppCompatImageView viewById = recyclerEmptyView.findViewById(R.id.iv_layout_video_list_empty);
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) viewById.getLayoutParams();
        layoutParams.height = (int) dimP;
        viewById.setLayoutParams(layoutParams);
        viewById.setImageResource(emptyImageRes);
    }

    /**
     * This listener serves the pull-to-refresh on the empty view, separate from
     * onRefreshDataListener.
     */
    public void setRecyclerEmptyRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        recyclerEmptyView.setOnRefreshListener(listener);
    }

    /**
     * Inverts the flag: true stops the empty view's spinner and false shows it.
     */
    public void isRecyclerEmptyRefreshComplete(boolean isRefreshComplete) {
        recyclerEmptyView.setRefreshing(!isRefreshComplete);
    }
}
