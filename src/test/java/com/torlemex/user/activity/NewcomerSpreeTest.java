/*
 * Drives the main user screen in Robolectric with no member logged in, and checks the newcomer
 * gifts dialog in three ways: it lists the backend's packs, its use button starts the phone login
 * screen and closes it, and it shows again only after a logout event. The main activity is built
 * from the intent that the router navigation on the harness host started, so each test begins on
 * the routed screen. The resume helper swaps in a counting main-thread scheduler, so a test can
 * wait until the version answer has really been handled before it asserts.
 */
package com.torlemex.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.common.event.MemberLoginStateEvent;
import com.torlemex.user.R;
import com.torlemex.user.ui.main.UserMainActivity;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A logged-out member gets the newcomer gifts once per logout, and the gifts lead to login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewcomerSpreeTest {

    /**
     * Built fresh in setUp and closed in tearDown, so no test shares a harness or backend with
     * another.
     */
    private AppHarness app;
    private ActivityController<UserMainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // The router only records the start on the host. The intent it started is then taken
        // through create, start and resume by the controller on the next line.
        ARouter.getInstance().build("/user/activity/main").navigation(app.host);
        main = Robolectric.buildActivity(UserMainActivity.class, shadowOf(app.host).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private DialogFragment gifts() {
        // The lookup uses the fragment's class name as its tag, and it returns null while no such
        // fragment is added, which the tests assert after the dialog is closed.
        return (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag(NotLoginNewcomerSpreeDialogFragment.class.getName());
    }

    private void awaitGifts() {
        // The checks run in this order because the dialog object exists only after the fragment
        // has created it. The idle afterwards runs pending layout so the pack rows are attached.
        AppHarness.await(() -> gifts() != null && gifts().getDialog() != null && gifts().getDialog().isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Brings the main screen back to the front, which asks for the version, and waits until the screen has handled its
     * answer: the request runs on OkHttp's threads, so the answer reaches the main thread some time after the backend saw it.
     */
    private void resume() {
        // This counter rises only after a wrapped task has run, which means after the answer was
        // handled and not merely posted to the main thread.
        AtomicInteger answered = new AtomicInteger();
        RxAndroidPlugins.setMainThreadSchedulerHandler(mainThread -> Schedulers.from(task -> mainThread.scheduleDirect(() -> {
            task.run();
            answered.incrementAndGet();
        })));
        try {
            // The counting handler is installed only for the duration of pause and resume. The
            // finally block puts the default back even if resume throws, so later code is
            // unaffected.
            main.pause().resume();
        } finally {
            RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        }
        AppHarness.await(() -> answered.get() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theGiftsShowTheBackendsPacksAndLeadToLogin() {
        awaitGifts();
        RecyclerView packs = gifts().getDialog().findViewById(R.id.rv_dialog_newcomer_spree);
        // One row per pack that the backend returned, three in all. Row 0 is laid out, so
        // getChildAt(0) is the first pack.
        assertEquals(3, packs.getAdapter().getItemCount());
        TextView first = packs.getChildAt(0).findViewById(R.id.tv_list_item_newcomer_spree_title);
        assertEquals("新人推拿券", first.getText().toString());

        gifts().getDialog().findViewById(R.id.btn_dialog_newcomer_spree_use).performClick();

        // The use button must lead to login. After the idle, the lookup returns null because the
        // dialog has been removed.
        Intent next = AppHarness.nextStarted(main.get());
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(gifts());
    }

    @Test
    public void theGiftsShowOncePerLogout() {
        awaitGifts();
        gifts().getDialog().findViewById(R.id.btn_dialog_newcomer_spree_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // A plain resume, with no logout, neither shows the gifts again nor asks for the packs:
        // packs/list is still called only once.
        resume();
        assertNull(gifts());
        assertEquals(1, app.backend.calls("packs/list").size());

        // as logging out in the settings tells the screens
        EventBus.getDefault().post(new MemberLoginStateEvent(true));
        // After the logout event, the next resume fetches the packs again and shows the dialog, so
        // the call count reaches two.
        resume();
        awaitGifts();
        assertEquals(2, app.backend.calls("packs/list").size());
    }
}
