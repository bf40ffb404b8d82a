package com.torlemex;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric makes a new Application for each test, while utilcode keeps the first one, and the
 * preferences opened through it, in statics: a real process never sees its Application change.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void reset() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        Field spUtils = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        spUtils.setAccessible(true);
        ((Map<?, ?>) spUtils.get(null)).clear();
    }
}
