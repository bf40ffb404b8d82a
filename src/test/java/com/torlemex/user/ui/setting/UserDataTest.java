/*
 * Opens the profile screen for the logged-in seed member, with camera and storage permissions
 * granted, and covers three flows against the backend. The nickname comes back from InputActivity
 * as an activity result, and the head image through the picture selector's static listener; each
 * is stored on member 1. A WeChat authorization answer, handed to WXEntryActivity directly, binds
 * an openId. The real-person check requests a token but never syncs a result, so identifyState
 * stays 0.
 */
package com.torlemex.user.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.app.user.wxapi.WXEntryActivity;
import com.torlemex.common.api.UserInfoResultHelp;
import com.torlemex.user.R;
import com.torlemex.user.ui.input.InputActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The member's profile: nickname and head image, WeChat binding, and real-person verification, which never passes here. */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    private AppHarness app;
    private UserDataAct data;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
        Orders.loadProfile();
        // The permissions are granted before the screen opens, so the head-image tap goes straight
        // on to the picture selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        data = app.open(app.host, "/user/activity/userData", UserDataAct.class);
    }

    @After
    public void tearDown() {
        app.close();
    }

    private String stored(String name) {
        return app.backend.member(1).get(name).getAsString();
    }

    @Test
    public void theNicknameAndTheHeadImageAreStored() throws Exception {
        assertEquals("悦动用户", ((TextView) data.findViewById(R.id.tv_user_data_name)).getText().toString());
        data.findViewById(R.id.cl_user_data_name).performClick();
        // The nickname row starts InputActivity for a result. The test answers it directly with
        // the new nickname under the result_data extra.
        ShadowActivity.IntentForResult input = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(InputActivity.class.getName(), input.intent.getComponent().getClassName());
        shadowOf(data).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("result_data", "小悦"));
        AppHarness.await(() -> stored("nickName").equals("小悦"));
        // the screen shows the profile as the backend now holds it
        AppHarness.await(() -> "小悦".equals(UserInfoResultHelp.INSTANCE.getUser().getNickName()));

        data.findViewById(R.id.iv_user_data).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), AppHarness.nextStarted(data).getComponent().getClassName());
        // A small temp file is passed as the compressed image. The selector's static listener is
        // called directly, and that is how the screen receives the pick here.
        File photo = File.createTempFile("head", ".png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressed(true);
        media.setCompressPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(new ArrayList<>(List.of(media)));
        // The saved head image is held under a "file:" path. The nickname set earlier must survive
        // the image save unchanged.
        AppHarness.await(() -> stored("photoPath").startsWith("file:"));
        assertEquals("小悦", stored("nickName"));
    }

    @Test
    public void weChatsAnswerBindsTheAccount() {
        data.findViewById(R.id.cl_user_data_we_chat_certification).performClick();
        // With no WeChat installed, the tap only toasts. The authorization answer is therefore
        // delivered by building WXEntryActivity and calling onResp on it directly.
        assertEquals("您当前未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-7";
        // This state routes the answer to the profile screen's binding. The backend derives the
        // openId from the code, so "code-7" is stored as "wx_open_code-7".
        resp.state = "com.torlemex.app.user.auth/userDataAct";
        entry.onResp(resp);

        AppHarness.awaitToast("认证成功");
        assertEquals("wx_open_code-7", stored("openId"));
        assertEquals("已认证", ((TextView) data.findViewById(R.id.tv_user_data_we_chat_certification)).getText().toString());
    }

    @Test
    public void realPersonVerificationNeverPasses() {
        data.findViewById(R.id.cl_user_data_real_name_certification).performClick();

        // The certification tap asks for a token with bizType member-auth. The test then waits
        // until the screen is still open and exactly one auth token is held.
        AppHarness.await(() -> !app.backend.calls("auth/getToken").isEmpty());
        assertEquals("member-auth", app.backend.calls("auth/getToken").get(0).get("bizType"));
        AppHarness.await(() -> !data.isFinishing() && app.backend.table("authTokens").size() == 1);
        // No auth/syncResult call follows, so the member's identifyState stays at 0.
        assertTrue(app.backend.calls("auth/syncResult").isEmpty());
        assertEquals(0, app.backend.member(1).get("identifyState").getAsInt());
    }
}
