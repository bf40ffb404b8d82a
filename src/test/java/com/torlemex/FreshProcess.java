package com.torlemex;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.torlemex.baselib.utils.FastClickUtil;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric makes a new Application for each test, while utilcode keeps the first one, and the
 * preferences opened through it, in statics, and the clock starts again: a real process never sees
 * its Application change or its clock go back.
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
    }
}
