/*
 * Checks how notifications from JPush, MiPush, OPPO and HMS lead to screens, voice playback, a
 * re-login screen and a stored push id. setUp builds the welcome activity and idles so that push
 * setup runs before each test. Notifications are posted through the services' notify helpers. They
 * are tapped by sending their content intent from the shadow NotificationManager, and the
 * resulting starts are read from the application's shadow. idle must follow each post or tap, or
 * the broadcasts and starts they queue have not happened yet.
 */
package com.torlemex.app.user.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.widget.EditText;
import android.widget.TextView;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushStandIn;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.huawei.hms.push.HmsStandIn;
import com.torlemex.AppHarness;
import com.torlemex.app.user.WelcomeActivity;
import com.torlemex.app.user.login.LoginInputPasswordActivity;
import com.torlemex.app.user.token.RefreshTokenAct;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import com.torlemex.user.ui.order.OrderNormalDetailsActivity;
import com.torlemex.user.ui.setting.SettingUserActivity;
import com.torlemex.user.ui.technician.TechnicianDetailsActivity;
import com.xiaomi.mipush.sdk.MiPushStandIn;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Notifications from the push services open their links, play their voice or ask for a new login; the push id goes with login and logout. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private AppHarness app;
    /**
     * The application context used to post, look up and tap notifications and to read which
     * activities were started.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // the start sets up push, which registers this install with the push service
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Runs what the start posted to the main thread, so the push id is stored before any test
        // reads it.
        idle();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Lets the main thread run for a frame: what was posted to it, a broadcast's delivery among them, has run. */
    private static void idle() {
        // Runs main-looper tasks that are due within the next 100 ms, including delayed ones.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the JSON string a JPush notification carries as extras. data is itself a JSON string
     * of the screen's parameters, nested inside as a string.
     */
    private static String extras(String link, String data, String dataType) {
        JsonObject extras = new JsonObject();
        extras.addProperty("link", link);
        extras.addProperty("data", data);
        extras.addProperty("dataType", dataType);
        return extras.toString();
    }

    /** Taps the notification [id] that the push service showed under [tag]. */
    private void tap(String tag, int id) throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Sending the content intent acts as the user's tap. getNotification finds it by the tag
        // and id the service used, and idle lets the start be recorded.
        shadowOf(manager).getNotification(tag, id).contentIntent.send();
        idle();
    }

    @Test
    public void aTappedNotificationOpensTheScreenThatItsLinkNames() throws Exception {
        // JPush carries link, data and dataType in one JSON extras string, while MiPush below
        // carries them as a map. Both must open their screen the same way.
        int id = JPushStandIn.notify(context, "你关注的技师上线了", extras("techDetail", "{\"techId\":1}", "1"));
        idle();
        // A positive id shows a notification was posted, and that id is the one tap looks up.
        assertTrue(id > 0);

        tap("jpush", id);

        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(TechnicianDetailsActivity.class.getName(), next.getComponent().getClassName());
        // techId from the data JSON becomes the details screen's tech id extra. The default of -1
        // would show the extra was missing.
        assertEquals(1, next.getIntExtra(TechnicianDetailsActivity.parameter_tech_id, -1));

        int mi = MiPushStandIn.notify(context, "订单已完成", Map.of("link", "orderDetail", "data", "{\"orderNo\":\"A1\"}", "dataType", "1"));
        idle();
        tap("mipush", mi);

        next = shadowOf(context).getNextStartedActivity();
        assertEquals(OrderNormalDetailsActivity.class.getName(), next.getComponent().getClassName());
        // orderNo from the data becomes the order details screen's order number extra.
        assertEquals("A1", next.getStringExtra(OrderNormalDetailsActivity.parameter_order_no));
    }

    @Test
    public void anOppoNotificationOpensItsLinkAndCloses() {
        // The OPPO path is an activity whose intent carries link, data and dataType as separate
        // string extras. Here memberHome is sent with empty data.
        Intent intent = new Intent(context, OPPOPushMessageActivity.class).putExtra("dataType", "1")
                .putExtra("link", "memberHome").putExtra("data", "");

        OPPOPushMessageActivity oppo = Robolectric.buildActivity(OPPOPushMessageActivity.class, intent).setup().get();

        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), next.getComponent().getClassName());
        // memberHome opens main with isGoMine set, and the OPPO activity finishes right after
        // starting it.
        assertTrue(next.getBooleanExtra("isGoMine", false));
        assertTrue(oppo.isFinishing());
    }

    @Test
    public void anOppoNotificationWithoutExtrasCloses() {
        Intent intent = new Intent(context, OPPOPushMessageActivity.class);

        // With no extras there is nothing to open, and the activity still finishes.
        assertTrue(Robolectric.buildActivity(OPPOPushMessageActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void anArrivingVoiceNotificationPlaysTheVoiceThatItsTextNames() throws Exception {
        List<DataSource> played = Collections.synchronizedList(new ArrayList<>());
        // Asset file descriptors become data sources keyed by their offset, so each voice file is
        // told apart by where it starts among the packed assets.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Records every source handed to a media player. The 400 ms duration with no preparation
        // delay lets the one second of idling below take a voice to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });
        // Pairs each notification text with the asset expected to play. A text that names no voice
        // expects nothing to play.
        String[][] voices = {
                {"您有新订单，请及时处理", "voice_jiedan.wav"},
                {"服务已开始", "voice_dianjikaishi.wav"},
                {"服务即将结束", "voice_daojishi.wav"},
                {"服务已完成，感谢使用", "voice_dianjiwancheng.wav"},
                {"请点击服务完成", "voice_chaoshi.wav"},
                {"今日天气晴", null},
        };
        for (String[] voice : voices) {
            // Cleared for each row, so each check sees only what that notification played.
            played.clear();
            JsonObject extras = new JsonObject();
            // dataType 2 marks a voice notification, and voiceContent carries the text that
            // selects the file.
            extras.addProperty("dataType", "2");
            extras.addProperty("voiceContent", voice[0]);

            JPushStandIn.notify(context, voice[0], extras.toString());
            idle();
            // the voice plays to its end before the next one comes
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            if (voice[1] == null) {
                // The row's text is the failure message, so a failing row names itself.
                assertTrue(voice[0], played.isEmpty());
            } else {
                try (AssetFileDescriptor asset = context.getAssets().openFd(voice[1])) {
                    // Exactly one source must have played, and it must equal the one built from
                    // that asset's descriptor, start offset and length.
                    assertEquals(voice[0], Collections.singletonList(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength())), played);
                }
            }
        }
    }

    @Test
    public void aDataType3NotificationAsksALoggedInMemberToLogInAgain() {
        MiPushStandIn.notify(context, "你的账号在其他设备上登录", Map.of("dataType", "3"));
        idle();
        // While logged out, the dataType 3 notice starts nothing.
        assertEquals(null, shadowOf(context).getNextStartedActivity());

        app.login();
        MiPushStandIn.notify(context, "你的账号在其他设备上登录", Map.of("dataType", "3"));
        idle();

        Intent next = shadowOf(context).getNextStartedActivity();
        // The intent the notice started is built into the re-login screen, which must show the
        // notification's own text.
        RefreshTokenAct relogin = Robolectric.buildActivity(RefreshTokenAct.class, next).setup().get();
        assertEquals("你的账号在其他设备上登录", ((TextView) relogin.findViewById(R.id.tv_refresh_token_content)).getText().toString());
    }

    @Test
    public void thePushIdIsKeptAndSentWithLoginAndLogout() {
        String pushId = JPushInterface.getRegistrationID(context);
        // The id stored by push setup in setUp has 19 characters and is kept in preferences under
        // push_registration_id.
        assertEquals(19, pushId.length());
        assertEquals(pushId, SPUtils.getInstance().getString("push_registration_id"));

        LoginInputPasswordActivity.Companion.startActivity(app.host, false, "13800000000");
        LoginInputPasswordActivity password = app.follow(app.host, LoginInputPasswordActivity.class);
        ((EditText) password.findViewById(R.id.et_login_input_password)).setText("abc12345");
        password.findViewById(R.id.btn_login_input_password_login).performClick();
        AppHarness.awaitToast("登录成功");
        // The first passwordLogin call carries that id as registrationId.
        assertEquals(pushId, app.backend.calls("passwordLogin").get(0).get("registrationId"));

        SettingUserActivity setting = app.open(app.host, "/user/activity/setting", SettingUserActivity.class);
        // Logout runs from the settings screen's logout row, and the test waits for that screen to
        // finish before reading the call.
        AppHarness.logoutRow(setting).itemView.performClick();
        AppHarness.await(setting::isFinishing);
        assertEquals(pushId, app.backend.calls("logout").get(0).get("registrationId"));

        // on a Huawei phone, HMS hands the app its push token, which is kept the same way
        Robolectric.buildService(HuaWeiPushMessageService.class, HmsStandIn.newTokenIntent(context, "hms-token-1")).create().startCommand(0, 1);
        // The HMS token goes into the same preference key, replacing the JPush id stored there.
        assertEquals("hms-token-1", SPUtils.getInstance().getString("push_registration_id"));
    }
}
