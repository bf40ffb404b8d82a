/*
 * Reaches InvitePoliteActivity the way the reward push does: CMPushUtil's toJumpActivity with
 * route "reward" starts an intent, and the tests build that intent into the activity themselves.
 * openFromPush and settle are public and static so InviteDetailsTest can reuse them. settle moves
 * the clock and drains the main looper between steps. Every test except the logged-out one logs in
 * first. The tests then check the invitation counters, a lottery draw, award claiming, and the
 * explanation and share dialogs against the harness backend's recorded calls.
 */
package com.torlemex.activitylib.invite;

import static com.torlemex.AppHarness.shown;
import static com.torlemex.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.torlemex.AppHarness;
import com.torlemex.app.user.login.LoginInputPhoneActivity;
import com.torlemex.activitylib.invite.dialog.InvitePoliteExplanationDialog;
import com.torlemex.activitylib.invite.dialog.InvitePoliteRedEnvelopeDialog;
import com.torlemex.activitylib.invite.dialog.InvitePoliteShareDialog;
import com.torlemex.common.api.UserInfoBean;
import com.torlemex.common.api.UserInfoResultHelp;
import com.torlemex.common.dialogs.CommonDialog;
import com.torlemex.common.push.CMPushUtil;
import com.torlemex.user.R;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The invite-for-rewards page, opened by the reward push, shows the member's invitations, draws and awards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitePoliteTest {

    /**
     * Push payload for the reward route: a banner object with id, bgColor and state. The
     * empty-payload test sends "" in its place.
     */
    public static final String BANNER = "{\"id\":1,\"bgColor\":\"F33F36\",\"state\":1}";

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Opens the page as the reward push does, and waits until the prize tab has loaded. */
    public static InvitePoliteActivity openFromPush(AppHarness app) {
        // The push helper only starts an activity. Robolectric records that start instead of
        // launching it, hence nextStarted and buildActivity right after.
        CMPushUtil.Companion.get().toJumpActivity("reward", BANNER);
        Intent intent = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        // setup() moves the activity through create, start and resume, so the page's first
        // requests are issued here.
        InvitePoliteActivity page = Robolectric.buildActivity(InvitePoliteActivity.class, intent).setup().get();
        // The prize-money view is used as the sign that the prize tab has bound its data.
        AppHarness.await(() -> page.findViewById(R.id.tv_list_item_invite_polite_type_prize_money) != null);
        settle();
        return page;
    }

    public static void settle() {
        // Moves SystemClock one second ahead, then runs the main looper's tasks due within another
        // second, so the page's delayed posts have run before anything is asserted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theRewardPushShowsTheMembersInvitations() {
        app.login();
        InvitePoliteActivity page = openFromPush(app);

        // These expected figures (5 total, 3 invited successfully, 2 invited by friends, 3 draws
        // left) come straight from the backend's seeded data.
        assertEquals("5", text(page, R.id.tv_list_item_invite_polite_type_prize_total_number_people));
        assertEquals("3", text(page, R.id.tv_list_item_invite_polite_type_prize_invite_success_number_people));
        assertEquals("2", text(page, R.id.tv_list_item_invite_polite_type_prize_buddy_invite_number_people));
        assertEquals("剩余抽奖次数:3次", text(page, R.id.tv_view_list_item_invite_polite_type_prize_red_envelope_lottery_number));
    }

    @Test
    public void aRewardPushWithoutItsBannerFetchesItAndShowsTheInvitations() {
        app.login();
        // The empty payload carries no banner; the page still has to reach the same counters.
        CMPushUtil.Companion.get().toJumpActivity("reward", "");
        Intent intent = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        InvitePoliteActivity page = Robolectric.buildActivity(InvitePoliteActivity.class, intent).setup().get();

        AppHarness.await(() -> page.findViewById(R.id.tv_list_item_invite_polite_type_prize_total_number_people) != null);
        settle();
        assertEquals("5", text(page, R.id.tv_list_item_invite_polite_type_prize_total_number_people));
    }

    @Test
    public void aLoggedOutMemberIsAskedToLogIn() {
        // With no login, the same push must start phone login instead of the invite page.
        CMPushUtil.Companion.get().toJumpActivity("reward", BANNER);

        Intent next = AppHarness.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(LoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRedEnvelopeSpendsADrawAndShowsItsPrize() {
        app.login();
        InvitePoliteActivity page = openFromPush(app);

        RecyclerView envelopes = page.findViewById(R.id.rv_view_list_item_invite_polite_type_prize_red_envelope);
        // Tapping the first red envelope draws once; the dialog shows the amount won.
        envelopes.getChildAt(0).performClick();

        InvitePoliteRedEnvelopeDialog dialog = shown(page, InvitePoliteRedEnvelopeDialog.class);
        AppHarness.await(() -> dialog.getView() != null);
        String won = ((TextView) dialog.getView().findViewById(R.id.tv_dialog_invite_polite_red_envelope_money)).getText().toString();
        // The draw count drops from 3 to 2 only once the lottery response has been applied, so
        // this is awaited before cashFee/lottery is counted.
        AppHarness.await(() -> text(page, R.id.tv_view_list_item_invite_polite_type_prize_red_envelope_lottery_number).equals("剩余抽奖次数:2次"));
        assertEquals(1, app.backend.calls("cashFee/lottery").size());
        // substring(1) drops the leading symbol of the dialog's amount, so the banner must show
        // the same number wrapped in 获得邀请奖励: … 元.
        assertEquals("获得邀请奖励:" + won.substring(1) + "元", text(page, R.id.tv_list_item_invite_polite_type_prize_money));
    }

    /** The service tab's first award, once it lists it. */
    private static TextView firstAward(InvitePoliteActivity page) {
        // Switches to the service tab; its award list is built only after this tap.
        page.findViewById(R.id.btn_head_list_item_invite_polite_service).performClick();
        // Waits for all three awards to be laid out, so getChildAt(0) below is a bound first row.
        AppHarness.await(() -> page.findViewById(R.id.rv_list_item_invite_polite_type_service_reward_description) != null
                && ((RecyclerView) page.findViewById(R.id.rv_list_item_invite_polite_type_service_reward_description)).getChildCount() == 3);
        settle();
        RecyclerView awards = page.findViewById(R.id.rv_list_item_invite_polite_type_service_reward_description);
        // Found again on every call, so after a claim the last wait in the claim test reads the
        // rebound row rather than a stale view.
        return awards.getChildAt(0).findViewById(R.id.btn_list_item_invite_polite_child_reward_description);
    }

    @Test
    public void claimingAnAwardNeedsIdentityVerification() {
        app.login();
        InvitePoliteActivity page = openFromPush(app);
        TextView claim = firstAward(page);
        assertEquals("领取", claim.getText().toString());

        claim.performClick();
        // An unverified member gets a dialog instead of a claim; dismissing it and finding no
        // memberGetAward call shows that nothing was sent.
        shown(page, CommonDialog.class).dismiss();
        assertTrue(app.backend.calls("cashFee/memberGetAward").isEmpty());

        // verified, as the member's data from /info then says
        app.backend.member(1).addProperty("identifyState", 1);
        // Both the backend's member and the locally cached user now carry identifyState 1, so
        // either source the page reads says verified.
        UserInfoResultHelp.INSTANCE.saveResultUser(new Gson().fromJson(app.backend.member(1), UserInfoBean.class));
        settle();
        claim.performClick();
        // A successful claim reloads the cash data, so the second getMemberCashFeeData call marks
        // the end of the claim.
        AppHarness.await(() -> app.backend.calls("cashFee/getMemberCashFeeData").size() == 2);
        assertEquals("1", app.backend.calls("cashFee/memberGetAward").get(0).get("id"));
        // Re-reads the first award until its button shows 已领取.
        AppHarness.await(() -> "已领取".equals(firstAward(page).getText().toString()));
    }

    @Test
    public void theQuestionMarkExplainsAndTheShareButtonOffersWeChat() {
        app.login();
        InvitePoliteActivity page = openFromPush(app);

        page.findViewById(R.id.btn_list_item_invite_polite_type_prize_question_mark).performClick();
        InvitePoliteExplanationDialog explanation = shown(page, InvitePoliteExplanationDialog.class);
        AppHarness.await(() -> explanation.getView() != null);
        assertEquals("好友需使用您的邀请链接注册，绑定成功后计入邀请人数。",
                ((TextView) explanation.getView().findViewById(R.id.tv_dialog_invite_polite_explanation_content)).getText().toString());
        explanation.dismiss();

        page.findViewById(R.id.iv_invite_polite_share_btn_bg).performClick();
        shown(page, InvitePoliteShareDialog.class);
        // Opening the share dialog must have requested the invite link for member 1.
        assertEquals("1", app.backend.calls("cashConfig/getInviteLink").get(0).get("memberId"));
    }
}
