package com.torlemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.api.LoginResultBean;
import com.torlemex.baselib.api.LoginResultHelp;
import com.torlemex.baselib.http.RetrofitHelper;
import com.torlemex.user.R;
import com.torlemex.user.ui.technician.TechnicianDetailsActivity;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as a test meets it: the backend stand-in running, the app pointed at it, and a host
 * activity from which routes are opened as the app opens them.
 */
public final class AppHarness implements AutoCloseable {

    public final BackendServer backend = new BackendServer(0).start();
    public final Activity host;

    public AppHarness() throws Exception {
        FreshProcess.reset();
        knowPermissionGroups();
        System.setProperty("torlemex.api.baseUrl", backend.getBaseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * ARouter's pretreatment service, which every navigation asks first: while a test records, it keeps the
     * route that the app asks for (path and extras) and opens none.
     */
    public static class AskedRoutes implements PretreatmentService, IProviderGroup {
        private static volatile List<Postcard> asked;

        @Override
        public boolean onPretreatment(Context context, Postcard postcard) {
            List<Postcard> list = asked;
            if (list == null) return true;
            list.add(postcard);
            return false;
        }

        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            providers.put(PretreatmentService.class.getName(), RouteMeta.build(RouteType.PROVIDER, AskedRoutes.class,
                    "/harness/askedRoutes", "harness", null, -1, Integer.MIN_VALUE));
        }

        @Override
        public void init(Context context) {
        }
    }

    /** Records the routes that the app asks for, opening none, until the harness closes. */
    public static List<Postcard> recordRoutes() throws Exception {
        if (AskedRoutes.asked == null) {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            register.invoke(null, AskedRoutes.class.getName());
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/harness/askedRoutes",
                    RouteMeta.build(RouteType.PROVIDER, AskedRoutes.class, "/harness/askedRoutes", "harness", null, -1, Integer.MIN_VALUE)));
        }
        AskedRoutes.asked = new CopyOnWriteArrayList<>();
        return AskedRoutes.asked;
    }

    /** Lets the app bind its own service [type], as the system does: the service is created and hands its binder over. */
    public static void bindService(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /** The permission groups that a device names in its permission dialogs. */
    public static void knowPermissionGroups() {
        for (String group : new String[] {"PHONE", "LOCATION", "STORAGE", "CAMERA"}) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            info.labelRes = android.content.res.Resources.getSystem()
                    .getIdentifier("permgrouplab_" + group.toLowerCase(), "string", "android");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
        }
    }

    /** Logs the seed's member in through the app's own password login, stored as the login screen stores it. */
    public LoginResultBean login() {
        LoginResultBean result = RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class)
                .login("13800000000", "abc12345", "", "", "").blockingFirst().getData();
        SPUtils.getInstance("TorleMexSpFileName").put("token", result.getToken());
        LoginResultHelp.INSTANCE.saveResultUser(result.getMember());
        return result;
    }

    /** Adds an address for the seed's member through the app's own address service. */
    public static void addAddress(String name, String detail, double lat, double lon) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("memberId", 1);
        map.put("realName", name);
        map.put("phone", "13900000000");
        map.put("lon", lon);
        map.put("lat", lat);
        map.put("provinceId", "500000");
        map.put("provinceName", "重庆市");
        map.put("cityId", "500100");
        map.put("cityName", "重庆市");
        map.put("districtId", "500103");
        map.put("districtName", "渝中区");
        map.put("streetId", "500103001");
        map.put("streetName", "解放碑街道");
        map.put("addrDetail", detail);
        map.put("defaultAddr", 0);
        RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class).addAddress(map).blockingFirst();
    }

    /** Scrolls the settings screen to its last row, the logout, and waits until that row is shown. */
    public static RecyclerView.ViewHolder logoutRow(Activity setting) {
        RecyclerView list = setting.findViewById(R.id.rv_setting);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        await(() -> list.findViewHolderForAdapterPosition(last) != null);
        return list.findViewHolderForAdapterPosition(last);
    }

    /** Opens [path] through ARouter from [from] and starts the screen that it asks for. */
    public <T extends Activity> T open(Activity from, String path, Class<T> type) {
        ARouter.getInstance().build(path).navigation(from);
        return follow(from, type);
    }

    /** Opens a technician's details as the app does and waits until they have arrived and the screen takes taps. */
    public TechnicianDetailsActivity openTechnician(int techId) {
        ARouter.getInstance().build("/user/activity/technicianDetails").withInt(TechnicianDetailsActivity.parameter_tech_id, techId).navigation(host);
        TechnicianDetailsActivity details = follow(host, TechnicianDetailsActivity.class);
        // the recommended projects are asked for once the details have arrived
        await(() -> !backend.calls("tech/project").isEmpty());
        await(() -> details.findViewById(R.id.btn_tech_details_follow_alpha) != null);
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        return details;
    }

    /** The main screen's tab on show: the fragment in its content frame that is not hidden. */
    public static Fragment shownTab(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_main_content && !fragment.isHidden()) return fragment;
        }
        return null;
    }

    /** The first fragment of [type] that [page] shows (a dialog, a tab), once it has one. */
    public static <T extends Fragment> T shown(FragmentActivity page, Class<T> type) {
        await(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(page.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The home tab's catalog menu, or an empty list while the home list has not bound it. */
    public static RecyclerView homeMenu(Activity main) {
        RecyclerView menu = main.findViewById(R.id.rv_view_user_home_header_menu);
        return menu != null ? menu : new RecyclerView(main);
    }

    /** Starts the screen that [from] last asked for. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " to be started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // the first frame, which lays the screen out and attaches its views, as a device does before the first tap
        ShadowLooper.idleMainLooper(ShadowChoreographer.getFrameDelay().toMillis(), TimeUnit.MILLISECONDS);
        return activity;
    }

    /** The text that [page] shows in its view [id]. */
    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The screen that [from] asks for next: a route with interceptors is followed off the main thread, then started on it. */
    public static Intent nextStarted(Context from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadow.<ShadowContextWrapper>extract(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper, its clock moving on, until [done] holds: at most 10 s (requests run on other threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Override
    public void close() {
        AskedRoutes.asked = null;
        System.clearProperty("torlemex.api.baseUrl");
        backend.stop();
    }
}
