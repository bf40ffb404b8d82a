/*
 * Exercises three dialogs: sharing from a technician page, the call dialog and the map chooser.
 * Each test clicks through to a DialogFragment and reads it with shown, which looks it up by the
 * tag "javaClass" after letting the main looper run. Outcomes are checked through Robolectric's
 * records of started activities, toasts and logs. The sharing test sends HTTP through the backend
 * by setting proxy system properties, and tearDown clears them before closing the harness.
 */
package com.torlemex.common.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.torlemex.AppHarness;
import com.torlemex.user.R;
import com.torlemex.user.ui.technician.TechnicianDetailsActivity;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A technician is shared to WeChat and QQ; a phone number is called; a map app is chosen for the way there. */
@RunWith(RobolectricTestRunner.class)
public class ShareCallMapTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // Cleared after every test, not only the one that sets them, so the proxy does not reach
        // later tests in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        app.close();
    }

    /**
     * Runs main-looper tasks due in the next 100 ms so a dialog that was just requested is
     * attached, then finds it by tag. The result is null if no fragment has that tag.
     */
    private static DialogFragment shown(AppCompatActivity activity) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("javaClass");
    }

    @Test
    public void aTechnicianIsSharedThroughWeChatsSdkAndQqs() throws Exception {
        // the share picture's host can't be had: the backend stand-in serves the picture in its place
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A 200 by 200 PNG is served as qqshare.png so the share has a picture to fetch.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        app.backend.serveFile("qqshare.png", png.toByteArray());
        // Plain HTTP from the share code is sent to the backend's port on this machine, where the
        // file above is served.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(app.backend.getBaseUrl()).getPort()));
        TechnicianDetailsActivity details = app.openTechnician(1);

        details.findViewById(R.id.btn_tech_details_share_alpha).performClick();
        shown(details).requireView().findViewById(R.id.btn_dialog_share_we_chat).performClick();

        // WeChat's own SDK looks for WeChat, which this device does not have
        AppHarness.awaitToast("您还未安装微信!");

        // Lets the first share finish before the share button is clicked again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        details.findViewById(R.id.btn_tech_details_share_alpha).performClick();
        shown(details).requireView().findViewById(R.id.btn_dialog_share_qq).performClick();
        // The second share reports the missing app only in the log, so every captured log message
        // is searched.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("QQ is not installed")));
    }

    @Test
    public void theCallDialogDialsItsNumber() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // show attaches the dialog to the host's fragment manager, where shown then finds it by
        // tag.
        CallPhoneDialogFragment.Companion.show(host.getSupportFragmentManager(), "13900000000", "");
        DialogFragment dialog = shown(host);
        assertEquals("为保证服务质量，您的通话可能会被录音", ((TextView) dialog.requireView().findViewById(R.id.tv_dialog_call_phone_hint)).getText().toString());
        dialog.requireView().findViewById(R.id.btn_dialog_call_phone_dial).performClick();

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
        // intent is read from the application's shadow.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000000"), dial.getData());
    }

    @Test
    public void theMapChoiceListsTheInstalledMapAppsAndStartsTheChosenOneOnTheWay() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One Bundle holding the destination's latitude, longitude and name is used for both
        // dialogs.
        Bundle way = new Bundle();
        way.putDouble(ChooseMapDialogFragment.MapConfig.parameter_destination_latitude, 29.56);
        way.putDouble(ChooseMapDialogFragment.MapConfig.parameter_destination_longitude, 106.57);
        way.putString(ChooseMapDialogFragment.MapConfig.parameter_destination_name, "解放碑");

        // First round: with no map package installed, the dialog shows a toast and removes itself.
        ChooseMapDialogFragment none = new ChooseMapDialogFragment();
        none.setArguments(way);
        none.show(host.getSupportFragmentManager(), "javaClass");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("您手机未安装地图App，无法使用该功能", ShadowToast.getTextOfLatestToast());
        // Either state passes, because removal may still be in progress after the idle.
        assertTrue(none.isRemoving() || !none.isAdded());

        // Each PackageInfo carries only a package name, and these two are enough for the dialog to
        // list exactly two map apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageNamed("com.autonavi.minimap"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageNamed("com.tencent.map"));
        ChooseMapDialogFragment choose = new ChooseMapDialogFragment();
        choose.setArguments(way);
        choose.show(host.getSupportFragmentManager(), "javaClass");
        RecyclerView maps = shown(host).requireView().findViewById(R.id.rv_dialog_choose_map);
        assertEquals(2, maps.getAdapter().getItemCount());
        assertEquals("腾讯地图", ((TextView) maps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_list_item_choose_map)).getText().toString());
        // Clicking the first row starts navigation in that package, with the destination as URI
        // query parameters; for example, dlat is 29.56, taken from the Bundle.
        maps.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent navigation = shadowOf(host).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        assertEquals("29.56", navigation.getData().getQueryParameter("dlat"));
        assertEquals("解放碑", navigation.getData().getQueryParameter("dname"));
    }

    /**
     * A PackageInfo with only its package name set, which is all installPackage needs here.
     */
    private static android.content.pm.PackageInfo packageNamed(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
