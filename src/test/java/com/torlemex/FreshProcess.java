package com.torlemex;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.tools.DoubleUtils;
import com.torlemex.baselib.manage.ActivityManage;
import com.torlemex.baselib.utils.FastClickUtil;
import com.torlemex.common.voice.VoiceMange;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.lang.reflect.Field;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Robolectric makes a new Application for each test, while utilcode keeps the first one, and the
 * preferences opened through it, in statics, and the clock starts again: a real process never sees
 * its Application change or its clock go back. Frames come as the clock moves, as on a device: the
 * home's endlessly repeating view animation would otherwise keep an idling looper busy for ever.
 * Nor does a process outlive its backend: an earlier test's request that still waits to retry
 * against its stopped backend would answer into this test, into windows whose looper is gone.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void reset() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        Field spUtils = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        spUtils.setAccessible(true);
        ((Map<?, ?>) spUtils.get(null)).clear();
        // the last accepted tap is kept against the clock, which starts again with each test
        Field lastClick = FastClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(FastClickUtil.INSTANCE, 0L);
        // PictureSelector keeps its last accepted tap too
        Field pickerClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        pickerClick.setAccessible(true);
        pickerClick.setLong(null, Long.MIN_VALUE / 2);
        Field videoLastClick = com.aliyun.svideo.common.utils.FastClickUtil.class.getDeclaredField("lastClick");
        videoLastClick.setAccessible(true);
        videoLastClick.setLong(null, -500L);
        ShadowChoreographer.setPaused(true);
        // ARouter starts a screen asked for without a context from the Application it was first given
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, RuntimeEnvironment.getApplication());
        // drops the retries that earlier tests left waiting
        Schedulers.shutdown();
        Schedulers.start();
        // a new process has a new event bus, activity stack and voice player, with none of the last test's screens in them
        Field activities = ActivityManage.class.getDeclaredField("instance");
        activities.setAccessible(true);
        activities.set(null, null);
        Field voice = VoiceMange.class.getDeclaredField("instance");
        voice.setAccessible(true);
        voice.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
