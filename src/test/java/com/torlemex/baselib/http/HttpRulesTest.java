/*
 * Checks the signing, headers and response-code handling that calls made through RetrofitHelper
 * and HttpExtKt.httpResult go through, using a MockWebServer. setUp resets the process, points
 * torlemex.api.baseUrl at the server and creates an activity. checkPhone fires one request whose
 * outcome lands in successes, in errors, or as a started activity, and awaitResult runs the main
 * looper until one of these appears. Each test queues its responses in order, because the server
 * answers requests in the order they arrive.
 */
package com.torlemex.baselib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.blankj.utilcode.util.SPUtils;
import com.torlemex.FreshProcess;
import com.torlemex.app.user.token.RefreshTokenAct;
import com.torlemex.baselib.api.ApiPublicService;
import com.torlemex.baselib.ext.HttpExtKt;
import com.torlemex.baselib.http.interceptor.EncryptionInterceptor;
import com.torlemex.baselib.mvp.BaseContract;
import com.torlemex.baselib.mvp.HttpResult;
import com.torlemex.baselib.utils.MD5Util;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The request and response rules that every job's HTTP call goes through. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Messages passed to the view's showError, in the order they came.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * The data field of each response that reached the httpResult callback.
     */
    private final List<Object> successes = new ArrayList<>();
    private Activity activity;

    /**
     * A view that only records errors. Loading, message and network callbacks do nothing.
     */
    private final BaseContract.View view = new BaseContract.View() {
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showError(String error) { errors.add(error); }
        @Override public void showMsg(String msg) { }
        @Override public void notNetwork() { }
    };

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        server.start();
        System.setProperty("torlemex.api.baseUrl", server.url("/").toString());
        // the token is kept in preferences that are opened through the current activity
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("torlemex.api.baseUrl");
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body).setHeader("Content-Type", "application/json");
    }

    private void checkPhone() {
        // The callback runs only for a response the rules let through. It returns Unit.INSTANCE
        // because it implements a Kotlin function type.
        HttpExtKt.httpResult(RetrofitHelper.INSTANCE.getApiService(ApiPublicService.class).checkPhone("13800000000"),
                view, null, true, value -> {
                    successes.add(value.getData());
                    return Unit.INSTANCE;
                });
    }

    private void awaitResult() throws InterruptedException {
        // Waits at most 10 seconds and stops early on a success, an error or a started activity.
        // peekNextStartedActivity leaves the intent in place for the test to take.
        long end = System.currentTimeMillis() + 10_000;
        while (successes.isEmpty() && errors.isEmpty() && shadowOf(activity).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * The expected signature is the digest of the pairs string exactly as sent before "&sign=",
     * timestamp included.
     */
    private static String sign(String pairs) {
        return MD5Util.string2MD5(pairs);
    }

    @Test
    public void postBodiesAreSortedStampedAndSigned() throws Exception {
        server.enqueue(json("{\"code\":200,\"message\":\"\",\"data\":1}"));
        // A stored token must come back as the token header.
        SPUtils.getInstance("TorleMexSpFileName").put("token", "token-1");

        checkPhone();
        awaitResult();

        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        // Splitting at "&sign=" leaves the signed pairs in parts[0] and the signature in parts[1].
        // The pairs must read phone then timestamp, in key order, and the signature must match
        // their digest.
        String[] parts = body.split("&sign=");
        assertTrue(parts[0].matches("phone=13800000000&timestamp=\\d+"));
        assertEquals(sign(parts[0]), parts[1]);
        assertEquals("token-1", request.getHeader("token"));
        assertEquals("2", request.getHeader("version"));
        assertEquals("ANDROID", request.getHeader("app-type"));
    }

    @Test
    public void getQueriesDropEmptyValuesAndAreSignedOnTheSameServer() throws Exception {
        server.enqueue(new MockResponse());
        // The interceptor sits alone on a plain OkHttpClient, so its query rewriting is seen apart
        // from the app's other setup.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new EncryptionInterceptor()).build();

        // word= has an empty value and must be dropped. The rest are sorted and stamped:
        // pn=2&word=&catalogId=7 becomes catalogId=7&pn=2&timestamp=..., then signed.
        client.newCall(new Request.Builder().url(server.url("/list?pn=2&word=&catalogId=7")).build()).execute().close();

        RecordedRequest request = server.takeRequest();
        String query = request.getRequestUrl().encodedQuery();
        String[] parts = query.split("&sign=");
        assertTrue(parts[0].matches("catalogId=7&pn=2&timestamp=\\d+"));
        assertEquals(sign(parts[0]), parts[1]);
    }

    @Test
    public void noTokenHeaderWhileLoggedOut() throws Exception {
        // FreshProcess.reset in setUp leaves no token stored, so no token header may be sent.
        server.enqueue(json("{\"code\":200,\"message\":\"\",\"data\":0}"));

        checkPhone();
        awaitResult();

        assertNull(server.takeRequest().getHeader("token"));
    }

    @Test
    public void code200ReachesTheCallerAndOtherCodesShowTheMessage() throws Exception {
        server.enqueue(json("{\"code\":200,\"message\":\"\",\"data\":1}"));
        checkPhone();
        awaitResult();
        assertEquals(1, successes.get(0));

        // Cleared so the second round sees only what code 500 produced.
        successes.clear();
        server.enqueue(json("{\"code\":500,\"message\":\"手机号格式错误\",\"data\":null}"));
        checkPhone();
        awaitResult();
        assertTrue(successes.isEmpty());
        // The server's message reaches showError unchanged.
        assertEquals("手机号格式错误", errors.get(0));
    }

    @Test
    public void code113OpensTheReLoginScreenOnlyWhenATokenIsStored() throws Exception {
        server.enqueue(json("{\"code\":113,\"message\":\"\",\"data\":null}"));
        server.enqueue(json("{\"code\":113,\"message\":\"\",\"data\":null}"));

        checkPhone();
        // With no token there is no activity to wait for. The test waits up to a second for the
        // request to reach the server, then runs main-looper tasks due within one second before
        // checking that nothing started.
        for (int i = 0; i < 100 && server.getRequestCount() < 1; i++) Thread.sleep(10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Second round: with a token stored, the same code opens RefreshTokenAct, and the caller's
        // callback is never reached.
        SPUtils.getInstance("TorleMexSpFileName").put("token", "token-1");
        checkPhone();
        awaitResult();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefreshTokenAct.class.getName(), next.getComponent().getClassName());
        assertTrue(successes.isEmpty());
    }

    @Test
    public void code120RefreshesTheTokenAndRepeatsTheRequest() throws Exception {
        SPUtils.getInstance("TorleMexSpFileName").put("token", "old-token");
        // Three responses in order: the expiry reply to the first call, the refresh reply carrying
        // the new token, and the answer to the repeated call.
        server.enqueue(json("{\"code\":120,\"message\":\"token过期\",\"data\":null}"));
        server.enqueue(json("{\"code\":200,\"message\":\"\",\"data\":\"new-token\"}"));
        server.enqueue(json("{\"code\":200,\"message\":\"\",\"data\":1}"));

        checkPhone();
        awaitResult();

        assertEquals(1, successes.get(0));
        // The expiry message is handled by the refresh and never shown to the user.
        assertFalse(errors.contains("token过期"));
        // Requests are taken in the order they reached the server: the original, the refresh, then
        // the repeat.
        assertEquals("/sms/checkPhone", server.takeRequest().getPath());
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/refreshToken", refresh.getPath());
        assertTrue(refresh.getBody().readUtf8().contains("token=old-token"));
        assertEquals("new-token", server.takeRequest().getHeader("token"));
        // The new token is also saved to preferences, not only used for the repeated call.
        assertEquals("new-token", SPUtils.getInstance("TorleMexSpFileName").getString("token"));
    }
}
