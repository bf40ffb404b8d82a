/*
 * Robolectric tests of the logged-in member's bank cards against the harness's fake backend.
 * Member 1 gets the real name 张三 before the profile is loaded. The add flow runs from the manager
 * screen to the add screen, then to the bank list and the card scanner, each of which hands its
 * result back to the add screen. It then goes through the SMS verification screen and ends by
 * checking the stored card row field by field. Other tests delete a seeded card through the
 * confirm dialog, and drive the add presenter directly with a stub view to check its field checks
 * in order.
 */
package com.torlemex.user.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bradero.scanner.ScannerView;
import com.google.gson.JsonObject;
import com.torlemex.AppHarness;
import com.torlemex.Orders;
import com.torlemex.app.user.scan.BankCardScanActivity;
import com.torlemex.common.dialogs.CommonDialog;
import com.torlemex.user.R;
import com.torlemex.user.bank.adapter.BankCardManagerAdapter;
import com.torlemex.user.bank.mvp.contract.AddBankCardContract;
import com.torlemex.user.bank.mvp.presenter.AddBankCardPresenter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The member's bank cards, added with a bank from the list, a scanned number and an SMS code, and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BankCardTest {

    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        // The real name is set on the backend member before the profile is loaded, so the loaded
        // profile carries it. The add screen later shows it masked as 张*.
        app.login();
        app.backend.member(1).addProperty("realName", "张三");
        Orders.loadProfile();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private BankCardManagerAct openManager() {
        // The method returns only after the screen has asked for bankCard/list, so later waits see
        // rows or the empty view built from that answer.
        BankCardManagerAct manager = app.open(app.host, "/user/activity/bankCardManager", BankCardManagerAct.class);
        AppHarness.await(() -> !app.backend.calls("bankCard/list").isEmpty());
        return manager;
    }

    /** Finishes [child], which [parent] started for a result, and hands its result back to [parent]. */
    private static void returnResult(Activity parent, Activity child) {
        AppHarness.await(child::isFinishing);
        // The child's result code and data are delivered to the parent through the shadow, matched
        // by the intent that started the child. This is how the add screen's result handling runs
        // in these tests.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The view [id] of the first row of [list], once that row is bound (not the empty view). */
    private static <T extends android.view.View> T firstRow(Activity screen, int list, int id) {
        RecyclerView rows = screen.findViewById(list);
        // A null holder at position 0 means the row is not laid out yet. Both the holder and the
        // view inside it are polled before either is returned.
        AppHarness.await(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(id) != null);
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    @Test
    public void aCardIsAddedWithABankFromTheListAScannedNumberAndTheSmsCode() {
        BankCardManagerAct manager = openManager();
        // The empty view's add button is present only while the list is empty, so waiting for it
        // confirms that no card came back.
        AppHarness.await(() -> manager.findViewById(R.id.btn_bank_card_manager_empty_add) != null);
        manager.findViewById(R.id.btn_bank_card_manager_empty_add).performClick();
        AddBankCardAct add = app.follow(manager, AddBankCardAct.class);
        // 张三 is shown with its first character kept and the rest starred: one remaining character
        // gives 张*.
        assertEquals("张*", ((TextView) add.findViewById(R.id.tv_add_bank_card_cardholder)).getText().toString());

        add.findViewById(R.id.btn_add_bank_card_choose_bank_card).performClick();
        BankListActivity banks = app.follow(add, BankListActivity.class);
        ((android.view.View) firstRow(banks, R.id.rv_bank_list, R.id.tv_list_item_bank_list).getParent()).performClick();
        returnResult(add, banks);
        // The first bank listed is 中国工商银行. Its code, ICBC, is what the stored card carries below.
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.tv_add_bank_card_choose_bank_card)).getText().toString());

        // Camera and storage permissions are granted before the scan click, so the click goes on
        // to start the scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.btn_add_bank_card_bank_card_number_scan).performClick();
        BankCardScanActivity scan = app.follow(add, BankCardScanActivity.class);
        // The scanner view reports this number as read. The scan screen then finishes, and its
        // result fills the number field on the add screen.
        ScannerView.seen("6222021234567890");
        returnResult(add, scan);

        // Bank and number are set but the branch is still empty, so next stays disabled until the
        // branch is typed.
        assertFalse(add.findViewById(R.id.btn_add_bank_card_next).isEnabled());
        ((EditText) add.findViewById(R.id.et_add_bank_card_bank_card_address)).setText("渝中支行");
        add.findViewById(R.id.btn_add_bank_card_next).performClick();
        AddBankCardVerificationAct verify = app.follow(add, AddBankCardVerificationAct.class);
        verify.findViewById(R.id.btn_add_bank_card_verification_get_code).performClick();
        // The backend records the code it sent to this phone, and the test types that code instead
        // of a made-up one.
        AppHarness.await(() -> app.backend.smsCode("13800000000") != null);
        ((EditText) verify.findViewById(R.id.et_add_bank_card_verification_code)).setText(app.backend.smsCode("13800000000"));
        verify.findViewById(R.id.btn_add_bank_card_verification_submit).performClick();
        AppHarness.awaitToast("银行卡添加成功");

        // The stored row must hold the scanned number, the picked bank's code, the profile's real
        // name and the typed branch.
        JsonObject card = app.backend.table("bankCards").get(0);
        assertEquals("6222021234567890", card.get("cardNo").getAsString());
        assertEquals("ICBC", card.get("bankCode").getAsString());
        assertEquals("张三", card.get("realName").getAsString());
        assertEquals("渝中支行", card.get("bankAddr").getAsString());
        // The manager screen, still open underneath, shows the new card by its bank name.
        TextView name = firstRow(manager, R.id.rv_bank_card_manager, R.id.tv_list_item_bank_card_manager_name);
        assertEquals("中国工商银行", name.getText().toString());
    }

    @Test
    public void aBankPickedAfterTheNumberAndBranchEnablesNext() {
        BankCardManagerAct manager = openManager();
        AppHarness.await(() -> manager.findViewById(R.id.btn_bank_card_manager_empty_add) != null);
        manager.findViewById(R.id.btn_bank_card_manager_empty_add).performClick();
        AddBankCardAct add = app.follow(manager, AddBankCardAct.class);
        ((EditText) add.findViewById(R.id.et_add_bank_card_bank_card_number)).setText("6222021234567890");
        ((EditText) add.findViewById(R.id.et_add_bank_card_bank_card_address)).setText("渝中支行");

        add.findViewById(R.id.btn_add_bank_card_choose_bank_card).performClick();
        BankListActivity banks = app.follow(add, BankListActivity.class);
        ((android.view.View) firstRow(banks, R.id.rv_bank_list, R.id.tv_list_item_bank_list).getParent()).performClick();
        returnResult(add, banks);
        // The bank is picked after the number and branch are typed, and next is still enabled. So
        // the enable check also runs when the bank result comes back, not only on typing.
        assertTrue(add.findViewById(R.id.btn_add_bank_card_next).isEnabled());
    }

    /** A card of the seed's member, as the add screen leaves it. */
    public static void addCard(AppHarness app) {
        // The card is written straight into the backend table with id 900, the same id that the
        // presenter test's stub view returns. Callers that add it before opening the manager see
        // exactly one card.
        JsonObject card = new JsonObject();
        card.addProperty("bankCardId", 900);
        card.addProperty("memberId", 1);
        card.addProperty("realName", "张三");
        card.addProperty("bankName", "招商银行");
        card.addProperty("bankCode", "CMB");
        card.addProperty("bankIcon", "");
        card.addProperty("cardNo", "6225880012345678");
        card.addProperty("bankAddr", "渝中支行");
        card.addProperty("createTime", 1700000000);
        app.backend.table("bankCards").add(card);
    }

    private static CommonDialog dialog(BankCardManagerAct manager) {
        // Returns the first CommonDialog among the manager's fragments, or null if none is added.
        // The delete click adds it later, so callers poll.
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonDialog) return (CommonDialog) fragment;
        }
        return null;
    }

    @Test
    public void aCardIsDeletedOnceTheMemberConfirms() {
        addCard(app);
        BankCardManagerAct manager = openManager();
        firstRow(manager, R.id.rv_bank_card_manager, R.id.btn_list_item_bank_card_manager_delete).performClick();
        AppHarness.await(() -> dialog(manager) != null && dialog(manager).getView() != null);
        // The right button confirms. The test then waits for the delete call and for the adapter's
        // data to empty before it checks the table.
        dialog(manager).requireView().findViewById(R.id.btn_dialog_common_right).performClick();
        AppHarness.await(() -> !app.backend.calls("bankCard/delete").isEmpty());
        RecyclerView cards = manager.findViewById(R.id.rv_bank_card_manager);
        AppHarness.await(() -> ((BankCardManagerAdapter) cards.getAdapter()).getData().isEmpty());
        assertTrue(app.backend.table("bankCards").isEmpty());
    }

    @Test
    public void anEditedCardNeedsItsBankHolderNumberAndBranchAndKeepsANewBranch() {
        List<String> errors = new ArrayList<>();
        // Index 0 holds the bank code, 1 the holder, 2 the number and 3 the branch, which are what
        // the stub view returns. They all start empty.
        String[] fields = {"", "", "", ""};
        AddBankCardPresenter presenter = new AddBankCardPresenter();
        presenter.attachView(new AddBankCardContract.View() {
            @Override public int getBankCardId() { return 900; }
            @Override public String getPhone() { return "13800000000"; }
            @Override public String getSmsCode() { return ""; }
            @Override public String getBankName() { return "招商银行"; }
            @Override public String getBankCode() { return fields[0]; }
            @Override public String getBankIcon() { return ""; }
            @Override public String getCardholder() { return fields[1]; }
            @Override public String getBankCardNumber() { return fields[2]; }
            @Override public String getBankCardAddress() { return fields[3]; }
            @Override public void onAddBankCardSuccess() { }
            @Override public void onUpdateBankCardSuccess() { }
            @Override public void showLoading() { }
            @Override public void hideLoading() { }
            @Override public void showError(String error) { errors.add(error); }
            @Override public void showMsg(String msg) { }
            @Override public void notNetwork() { }
        });
        String[] filled = {"CMB", "张三", "6225880012345678", "渝中支行"};
        // Each pass calls update before filling field i. Pass 0 sees every field empty, pass 1
        // sees only the code, and so on, so each pass should stop at the next empty field.
        for (int i = 0; i < 4; i++) {
            presenter.httpUpdateBankCard();
            fields[i] = filled[i];
        }
        // Four messages in this exact order show the checks run bank, holder, number, branch and
        // stop at the first empty field. No bankCard/update call was made.
        assertEquals(List.of("请选择收款银行", "请输入持卡人", "请输入银行卡号", "请输入开户行地址"), errors);
        assertTrue(app.backend.calls("bankCard/update").isEmpty());

        addCard(app);
        // With card 900 now in the table and all fields filled, the branch is changed. The update
        // must reach the backend and replace the stored branch.
        fields[3] = "江北支行";
        presenter.httpUpdateBankCard();
        AppHarness.await(() -> !app.backend.calls("bankCard/update").isEmpty());
        assertEquals("江北支行", app.backend.table("bankCards").get(0).get("bankAddr").getAsString());
    }
}
