/*
 * Exercises the three invite detail screens. Two are opened by route; welfare is opened from the
 * invite page's welfare tab. Each check waits for two things at once: how many requests the
 * screen's endpoint has received, and how many non-header rows its adapter holds. So a filter is
 * judged only after its new request has been answered and bound. choose, pick and find drive the
 * pop-up filter panels and the date picker through their views, with InvitePoliteTest.settle
 * between steps. setUp logs in before every test.
 */
package com.torlemex.activitylib.invite.look;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torlemex.AppHarness;
import com.torlemex.activitylib.invite.InvitePoliteActivity;
import com.torlemex.activitylib.invite.InvitePoliteTest;
import com.torlemex.user.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The invite detail pages list what the member's invitations brought, and filter it by date (and catalog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteDetailsTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        app.login();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The rows of the page's list that are not day headers. */
    private static int entries(View list, int header) {
        List<?> data = ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData();
        // Rows whose item type equals [header] are day headers and are left out of the count. The
        // header type passed differs per screen: 163 for prize and service, 162 for welfare.
        return (int) data.stream().filter(row -> ((MultiItemEntity) row).getItemType() != header).count();
    }

    /** Waits until the page has asked [path] [count] times and its list shows [rows] entries. */
    private void awaitRows(String path, int count, View list, int header, int rows) {
        // The call count shows a new request went out; the entry count shows its result replaced
        // the list. Checking only one could pass on the old data.
        AppHarness.await(() -> app.backend.calls(path).size() == count && entries(list, header) == rows);
        InvitePoliteTest.settle();
    }

    /** Taps the filter panel's option [index]. */
    private static void choose(View page, int panel, int index) {
        // Settles first, so the panel opened by the preceding click has laid out its options
        // before getChildAt is used.
        InvitePoliteTest.settle();
        ((RecyclerView) page.findViewById(panel)).getChildAt(index).performClick();
        InvitePoliteTest.settle();
    }

    /** Opens the date picker with [field] and confirms it, after moving its year wheel back by [yearsBack]. */
    private static void pick(View root, int field, int yearsBack) {
        root.findViewById(field).performClick();
        InvitePoliteTest.settle();
        // The picker has no id here, so the whole tree under root is searched, and the first
        // NumberPicker found depth-first is used as the year wheel.
        NumberPicker year = find(root, NumberPicker.class::isInstance).stream().map(NumberPicker.class::cast).findFirst().get();
        if (yearsBack > 0) {
            int now = Calendar.getInstance().get(Calendar.YEAR);
            // Calls the wheel's value-change listener directly, reporting a move from the current
            // year to current year − yearsBack. With yearsBack 1 that is one year back; 0 skips
            // this step and confirms the default.
            shadowOf(year).getOnValueChangeListener().onValueChange(year, now, now - yearsBack);
        }
        // The confirm button is matched by its 确定 text; get(0) throws if no such view is on
        // screen.
        find(root, v -> v instanceof TextView && "确定".contentEquals(((TextView) v).getText())).get(0).performClick();
        InvitePoliteTest.settle();
    }

    private static List<View> find(View view, Predicate<View> wanted) {
        List<View> found = new ArrayList<>();
        // Pre-order, depth-first: a view comes before its descendants, which is why findFirst and
        // get(0) above take the outermost match.
        if (wanted.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), wanted));
        }
        return found;
    }

    @Test
    public void thePrizeDetailsListTheInvitationsOfTheLastSevenDays() {
        LookPrizeDetailsActivity page = app.open(app.host, "/activity/activity/look_prize_details", LookPrizeDetailsActivity.class);
        View root = page.findViewById(R.id.root_look_prize_details);
        // Unfiltered, the prize list first loads 5 entries in one request.
        awaitRows("cashConfig/getInviteDetails", 1, page.findViewById(R.id.rv_look_prize_details), 163, 5);

        page.findViewById(R.id.btn_look_prize_details_select).performClick();
        // Option 2 of the date panel is the one labelled 近7日, as checked below; it cuts the list
        // to 3 entries with a second request.
        choose(root, R.id.rv_look_prize_details_suspension, 2);

        awaitRows("cashConfig/getInviteDetails", 2, page.findViewById(R.id.rv_look_prize_details), 163, 3);
        assertEquals("近7日", AppHarness.text(page, R.id.tv_look_prize_details_select_date));
        // The summary line shows the filtered figures: 3 in total, matching the 3 entries listed.
        assertEquals("下级总人数:3     下级好友数:2     好友邀请人数:1",
                ((TextView) page.findViewById(R.id.tv_look_prize_details_suspension)).getText().toString());
    }

    @Test
    public void aCustomRangeNeedsBothDatesAndAnEndAfterItsStartThenAValidOneIsTaken() {
        LookPrizeDetailsActivity page = app.open(app.host, "/activity/activity/look_prize_details", LookPrizeDetailsActivity.class);
        View root = page.findViewById(R.id.root_look_prize_details);
        awaitRows("cashConfig/getInviteDetails", 1, page.findViewById(R.id.rv_look_prize_details), 163, 5);
        page.findViewById(R.id.btn_look_prize_details_select).performClick();
        // Option 4 shows the custom-range fields used below.
        choose(root, R.id.rv_look_prize_details_suspension, 4);

        // Only the start date is picked, so completing must be refused with 请选择日期.
        pick(root, R.id.btn_look_prize_details_suspension_choose_time_start, 0);
        root.findViewById(R.id.btn_look_prize_details_suspension_choose_time_complete).performClick();
        AppHarness.awaitToast("请选择日期");
        // Clears the recorded toasts, so the next awaitToast can only match the new message.
        ShadowToast.reset();

        // The end is moved one year before the start, which was left at the current year, so the
        // reversed range must be refused.
        pick(root, R.id.btn_look_prize_details_suspension_choose_time_end, 1);
        root.findViewById(R.id.btn_look_prize_details_suspension_choose_time_complete).performClick();
        AppHarness.awaitToast("结束时间不能大于开始时间");
        // Neither refused attempt sent a request: the call count is still the initial load's 1,
        // and the label is still 全部.
        assertEquals(1, app.backend.calls("cashConfig/getInviteDetails").size());
        assertEquals("全部", AppHarness.text(page, R.id.tv_look_prize_details_select_date));

        // The end is confirmed at the current year, so start and end fall on the same day, which
        // is accepted.
        pick(root, R.id.btn_look_prize_details_suspension_choose_time_end, 0);
        root.findViewById(R.id.btn_look_prize_details_suspension_choose_time_complete).performClick();
        AppHarness.await(() -> app.backend.calls("cashConfig/getInviteDetails").size() == 2);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // An accepted range is shown as "start - end" in yyyy-MM-dd; both ends are today here.
        assertEquals(today + " - " + today, AppHarness.text(page, R.id.tv_look_prize_details_select_date));
    }

    @Test
    public void theServiceDetailsListTheInvitationsOfTheLastSevenDays() {
        LookServiceDetailsActivity page = app.open(app.host, "/activity/activity/look_service_details", LookServiceDetailsActivity.class);
        // The service list holds 3 entries unfiltered and 2 after the 近7日 option.
        awaitRows("cashFee/getMemberCashFeeDetails", 1, page.findViewById(R.id.rv_look_service_details), 163, 3);

        page.findViewById(R.id.btn_look_service_details_select).performClick();
        choose(page.findViewById(R.id.root_look_service_details), R.id.rv_look_service_details_suspension, 2);

        awaitRows("cashFee/getMemberCashFeeDetails", 2, page.findViewById(R.id.rv_look_service_details), 163, 2);
        assertEquals("邀请好友数:2", ((TextView) page.findViewById(R.id.tv_look_service_details_suspension)).getText().toString());
    }

    @Test
    public void theWelfareDetailsOpenFromTheInvitePageAndFilterByCatalog() {
        InvitePoliteActivity invite = InvitePoliteTest.openFromPush(app);
        invite.findViewById(R.id.btn_head_list_item_invite_polite_welfare).performClick();
        // Both the details button and the rebate list must exist before the tap, so the welfare
        // tab has finished binding.
        AppHarness.await(() -> invite.findViewById(R.id.btn_list_item_invite_polite_type_welfare_look_details) != null
                && invite.findViewById(R.id.rv_list_item_invite_polite_type_welfare_rebate_ratio) != null);
        InvitePoliteTest.settle();
        invite.findViewById(R.id.btn_list_item_invite_polite_type_welfare_look_details).performClick();

        LookWelfareDetailsActivity page = app.follow(invite, LookWelfareDetailsActivity.class);
        awaitRows("cashConfig/cashBoonDetailPage", 1, page.findViewById(R.id.rv_look_welfare_details), 162, 4);

        page.findViewById(R.id.btn_look_welfare_details_select_catalog_first).performClick();
        InvitePoliteTest.settle();
        // Catalog option 2 must send catalogFirstId 2 and relabel the button 足疗采耳, leaving 2
        // entries.
        choose(page.findViewById(R.id.root_look_welfare_details), R.id.rv_look_welfare_details_suspension_catalog_first, 2);

        awaitRows("cashConfig/cashBoonDetailPage", 2, page.findViewById(R.id.rv_look_welfare_details), 162, 2);
        assertEquals("2", app.backend.calls("cashConfig/cashBoonDetailPage").get(1).get("catalogFirstId"));
        assertEquals("足疗采耳", ((TextView) page.findViewById(R.id.tv_look_welfare_details_select_catalog_first)).getText().toString());
    }
}
