/*
 * Drives the staff account screens under Robolectric against a fresh server per test, logged in as
 * the seeded staff before each test. Screens are reached through the home tile or Settings, tapped
 * and read back as texts. Server state is set up or checked straight through the app's ApiService,
 * so each test can compare what a screen shows with what the server holds. Robolectric does not
 * launch a started screen itself: each test pops the intent a screen started, opens that screen by
 * hand and hands results back with receiveResult. Checks that follow a request go through
 * Backend.waitFor.
 */
package com.lorvomex.staff;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lorvomex.staff.activity.AccountInfoActivity;
import com.lorvomex.staff.activity.IncomeDetailActivity;
import com.lorvomex.staff.activity.MainActivity;
import com.lorvomex.staff.activity.MoneyWithdrawActivity;
import com.lorvomex.staff.activity.MyAccountActivity;
import com.lorvomex.staff.activity.SettingActivity;
import com.lorvomex.staff.activity.WithDrawResultActivity;
import com.lorvomex.staff.bean.LoginBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.lorvomex.staff.Backend.open;
import static com.lorvomex.staff.Backend.openMyAccount;
import static com.lorvomex.staff.Backend.prefs;
import static com.lorvomex.staff.Backend.text;
import static com.lorvomex.staff.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The rule gives every test its own server and resets the app's cached storage and
     * preferences, so every test here starts from the same seeded balance of 50.00 that the
     * numbers below count from.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Server id of the logged-in staff; the bank-details test replaces it after logging in as
     * another staff member.
     */
    private String userId;

    @Before
    public void logIn() {
        // Logging in also stores the login in preferences, and the screens take the user id from
        // there, as the unknown-user case below shows.
        userId = backend.loginAs(Backend.STAFF_PHONE, Backend.STAFF_COMPANY).userid;
    }

    /**
     * Returns what the tap started, or null when it started nothing; the call must name
     * Backend.tap, because an unqualified tap(activity, id) here would resolve to this method and
     * recurse.
     */
    private static ShadowActivity.IntentForResult tap(Activity activity, int id) {
        Backend.tap(activity, id);
        return started(activity);
    }

    private static ShadowActivity.IntentForResult started(Activity activity) {
        // Pops the next started screen from both of Robolectric's lists: a screen started for a
        // result is recorded in the for-result list and in the plain list. Taking it from only one
        // would leave a stale entry, which for example the assertNull after the refused withdrawal
        // would then find.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        return next;
    }

    private String serverBalance() {
        // Reads the withdrawable balance from the server rather than from a screen, formatted with
        // two decimals, as in "30.00".
        return backend.api().getMyAccount(userId).blockingFirst().result.price_kt;
    }

    /** Books an order for this staff as its inspector and finishes it, which earns one commission today. */
    private void finishAnOrderToday() {
        // Uses the user id stored by the login; order[0] is the order id, order[1] the report id.
        String[] order = backend.bookReport();
        // The VIN goes on the report before the order is judged; AdviceTest shows the order check
        // refusing a report that has no VIN.
        backend.saveReport("do_updateofflinereportbase", order[1], "vin", "LFV3A23C1K3012345");
        // judgeCheck must answer status 0; the account test below counts this order as earning
        // 50.00 commission.
        assertEquals(0, backend.api().judgeCheck(order[0]).blockingFirst().status);
        // Also asks for the insurance history of the same VIN and requires status 0 there as well.
        assertEquals(0, backend.api().getCarInsuranceHistory("LFV3A23C1K3012345").blockingFirst().status);
    }

    @Test
    public void myAccountShowsBalanceCommissionAndLines() {
        finishAnOrderToday();
        // Worked numbers: the seeded 50.00 plus this order's 50.00 makes 100.00 commission in
        // total, and withdrawing 30 leaves 70.00 to withdraw, while new commission shows only this
        // order's 50.00.
        backend.api().withdraw(userId, "30").blockingFirst();
        MyAccountActivity account = openMyAccount();
        assertEquals("70.00", text(account, R.id.can_commision_money_tv));
        assertEquals("50.00", text(account, R.id.new_commision_tv));
        assertEquals("100.00", text(account, R.id.congest_commision_tv));
        GridView grid = account.findViewById(R.id.account_gridview);
        // One grid cell per account line, here the commission total and the withdrawn sum; each
        // cell shows the amount in its title view and the label in its value view.
        ListAdapter lines = grid.getAdapter();
        assertEquals(2, lines.getCount());
        View first = lines.getView(0, null, grid);
        assertEquals("100.00", text(first, R.id.user_perfor_title_tv));
        assertEquals("检测佣金", text(first, R.id.user_perfor_value_tv));
        View second = lines.getView(1, null, grid);
        assertEquals("30.00", text(second, R.id.user_perfor_title_tv));
        assertEquals("已提现", text(second, R.id.user_perfor_value_tv));
        // With a positive balance the withdraw button shows.
        assertEquals(View.VISIBLE, account.findViewById(R.id.immidite_contract_img).getVisibility());
    }

    @Test
    public void zeroBalanceHidesWithdrawAndServerErrorsToast() {
        // Withdrawing the whole seeded 50 leaves 0.00, which hides the withdraw button.
        backend.api().withdraw(userId, "50").blockingFirst();
        MyAccountActivity account = openMyAccount();
        assertEquals("0.00", text(account, R.id.can_commision_money_tv));
        assertEquals(View.GONE, account.findViewById(R.id.immidite_contract_img).getVisibility());

        // An id the server doesn't know makes the account load fail: the server's error text is
        // shown as a toast and the button stays hidden.
        prefs().putString("sp_login_user_id", "999");
        // Opened directly with an empty intent, so nothing waits for the grid; the toast wait
        // below marks the end of the load.
        MyAccountActivity unknown = open(MyAccountActivity.class, new Intent());
        Backend.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.immidite_contract_img).getVisibility());
    }

    @Test
    public void withdrawalShowsResultAndLowersTheBalance() {
        MyAccountActivity account = openMyAccount();
        // The withdraw button starts the form for a result with request code 274; the form is then
        // opened by hand with that same intent.
        ShadowActivity.IntentForResult toForm = tap(account, R.id.immidite_contract_img);
        assertEquals(MoneyWithdrawActivity.class.getName(), toForm.intent.getComponent().getClassName());
        assertEquals(274, toForm.requestCode);
        MoneyWithdrawActivity form = open(MoneyWithdrawActivity.class, toForm.intent);
        // The form is prefilled with the bank details stored for the seeded staff.
        assertEquals("6225880000001001", text(form, R.id.bank_account_value_et));
        assertEquals("招商银行城东支行", text(form, R.id.bank_address_value_et));

        type(form, R.id.license_value_et, "20");
        form.findViewById(R.id.ensure_license_tv).performClick();
        // The result screen starts only after the server answers, hence the wait; peek leaves the
        // entry in place for started() to pop from both lists.
        Backend.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toResult = started(form);
        assertEquals(WithDrawResultActivity.class.getName(), toResult.intent.getComponent().getClassName());
        // 50.00 minus the 20 withdrawn leaves 30.00 on the server.
        assertEquals("30.00", serverBalance());

        WithDrawResultActivity result = open(WithDrawResultActivity.class, toResult.intent);
        // The dial intent is read from the for-result list: Activity.startActivity goes through
        // startActivityForResult with code -1, so plain starts are recorded there too.
        Intent dial = tap(result, R.id.customer_service_tv).intent;
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        tap(result, R.id.myaccount_back_tv);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());

        // Results travel back by hand in order: the form takes the result screen's code and
        // finishes, then the account takes the form's code and reloads, ending with 30.00 on
        // screen.
        shadowOf(form).receiveResult(toResult.intent, shadowOf(result).getResultCode(), null);
        assertTrue(form.isFinishing());
        shadowOf(account).receiveResult(toForm.intent, shadowOf(form).getResultCode(), null);
        Backend.waitFor(() -> "30.00".equals(text(account, R.id.can_commision_money_tv)));
    }

    @Test
    public void withdrawalAmountsAreCheckedAgainstTheBalance() {
        MyAccountActivity account = openMyAccount();
        MoneyWithdrawActivity form = open(MoneyWithdrawActivity.class, tap(account, R.id.immidite_contract_img).intent);
        // Each pair is an amount and the toast expected for it: empty or zero amounts, in either
        // spelling, are asked for again, and 50.01 is over the 50.00 balance by one cent.
        String[][] refused = {{"", "请输入提现金额"}, {"0", "请输入提现金额"}, {"0.00", "请输入提现金额"},
                {"50.01", "提现金额不能大于可提现金额"}};
        for (String[] amount : refused) {
            // Reset so each check sees only the toast of its own tap; the amount doubles as the
            // assert's message, naming the failing case.
            ShadowToast.reset();
            type(form, R.id.license_value_et, amount[0]);
            tap(form, R.id.ensure_license_tv);
            assertEquals(amount[0], amount[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused amounts reached the server.
        assertEquals("50.00", serverBalance());

        // Lowers the server balance to 40.00 while the form still holds 50.0 as its limit.
        backend.api().withdraw(userId, "10").blockingFirst();
        // The all button fills in the form's own figure, 50.0, which passes the local check but
        // exceeds the 40.00 the server holds, so the server refuses and no result screen starts.
        tap(form, R.id.all_license_tv);
        assertEquals("50.0", text(form, R.id.license_value_et));
        tap(form, R.id.ensure_license_tv);
        Backend.waitFor(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals("40.00", serverBalance());

        // Points the app at port 1 on loopback, where this test's server isn't listening, so the
        // request fails and the network error string shows; the rule clears the property after the
        // test.
        System.setProperty("staff.server", "http://127.0.0.1:1/");
        ShadowToast.reset();
        type(form, R.id.license_value_et, "10");
        tap(form, R.id.ensure_license_tv);
        // Any toast will do here, since the reset cleared the older ones.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.network_error_please_check_string), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutBankDetailsTheBankFormOpensFirstThenTheWithdrawal() {
        // Replaces the login from the @Before with a staff member who has no bank details.
        userId = backend.loginAs(Backend.NEW_STAFF_PHONE, Backend.STAFF_COMPANY).userid;
        MyAccountActivity account = openMyAccount();
        // Without bank details the withdraw button opens the bank form first, with classType 1.
        ShadowActivity.IntentForResult toBank = tap(account, R.id.immidite_contract_img);
        assertEquals(AccountInfoActivity.class.getName(), toBank.intent.getComponent().getClassName());
        assertEquals(1, toBank.intent.getIntExtra("classType", 0));
        AccountInfoActivity bank = open(AccountInfoActivity.class, toBank.intent);
        // The name comes prefilled from the login; the card number is empty.
        assertEquals("赵新人", text(bank, R.id.really_name_et));
        assertEquals("", text(bank, R.id.company_account_et));

        type(bank, R.id.company_account_et, "6222020000002002");
        type(bank, R.id.bank_account_address_et, "工商银行城西支行");
        // Committing saves the details and, once the server answers, starts the withdrawal form
        // for a result with code 276; the bank form stays open waiting for that result.
        bank.findViewById(R.id.accountinfo_commit_tv).performClick();
        Backend.waitFor(() -> shadowOf(bank).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toForm = started(bank);
        assertEquals(MoneyWithdrawActivity.class.getName(), toForm.intent.getComponent().getClassName());
        assertEquals(276, toForm.requestCode);
        assertFalse(bank.isFinishing());

        MoneyWithdrawActivity form = open(MoneyWithdrawActivity.class, toForm.intent);
        assertEquals("6222020000002002", text(form, R.id.bank_account_value_et));
        assertEquals("工商银行城西支行", text(form, R.id.bank_address_value_et));
        // The hint carries the balance handed to the form, 50.0 for this staff member too.
        assertTrue(text(form, R.id.license_account_money_hint_tv).contains("50.0"));
        type(form, R.id.license_value_et, "50");
        form.findViewById(R.id.ensure_license_tv).performClick();
        Backend.waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        // Withdrawing all 50 leaves 0.00 on the server.
        assertEquals("0.00", serverBalance());

        // When the withdrawal form answers RESULT_OK, the bank form finishes and passes RESULT_OK
        // on to its own caller.
        shadowOf(bank).receiveResult(toForm.intent, Activity.RESULT_OK, null);
        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
    }

    @Test
    public void bankDetailsFromSettingsAreSavedAndTheFormCloses() {
        MainActivity main = open(MainActivity.class, new Intent());
        SettingActivity settings = open(SettingActivity.class, tap(main, R.id.setting_img).intent);
        // Reached from Settings, the bank form gets classType 2 and shows the stored card number.
        Intent toBank = tap(settings, R.id.bank_setting_layout).intent;
        assertEquals(2, toBank.getIntExtra("classType", 0));
        AccountInfoActivity bank = open(AccountInfoActivity.class, toBank);
        assertEquals("6225880000001001", text(bank, R.id.company_account_et));

        type(bank, R.id.company_account_et, "");
        // An emptied card number is refused with a toast before anything else happens on screen.
        tap(bank, R.id.accountinfo_commit_tv);
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.really_name_et, "张新名");
        type(bank, R.id.company_account_et, "6222020000003003");
        type(bank, R.id.bank_account_address_et, "建设银行城北支行");
        // In this mode a valid commit closes the form itself instead of starting the withdrawal
        // form.
        bank.findViewById(R.id.accountinfo_commit_tv).performClick();
        Backend.waitFor(bank::isFinishing);
        assertNull(shadowOf(bank).getNextStartedActivity());

        // The new name, card number and bank name land in the login preferences and on the server
        // alike.
        assertEquals("张新名", prefs().getString("sp_login_username", ""));
        assertEquals("6222020000003003", prefs().getString("sp_login_user_cardno", ""));
        assertEquals("建设银行城北支行", prefs().getString("sp_login_user_bankname", ""));
        LoginBean.DataBean stored = backend.api().getStaffInfo(userId, Backend.STAFF_PHONE).blockingFirst().result.data;
        assertEquals("建设银行城北支行", stored.bankname);
        assertEquals("6222020000003003", stored.cardno);
    }

    @Test
    public void incomeDetailsGroupByMonthAndSearch() {
        // After withdrawing 20 the list holds two groups: the withdrawal first, then the seeded
        // inspection in its 2024-05 group.
        backend.api().withdraw(userId, "20").blockingFirst();
        MyAccountActivity account = openMyAccount();
        IncomeDetailActivity income = open(IncomeDetailActivity.class, tap(account, R.id.account_detail_tv).intent);
        ExpandableListView list = income.findViewById(R.id.income_detail_list);
        // The adapter is set only once the details have loaded.
        Backend.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertRow(list, 0, "提现", "-20.00", "已提现");
        assertRow(list, 1, "车辆检测", "+50.00", "LSVAB2180E2123456");
        assertEquals("2024-05", groupText(list, 1));

        EditText search = income.findViewById(R.id.income_detail_searche_et);
        // Setting the text runs the search: "LSVAB" matches only the inspection's VIN, leaving its
        // group alone and showing the clear icon.
        search.setText("LSVAB");
        Backend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertRow(list, 0, "车辆检测", "+50.00", "LSVAB2180E2123456");
        assertEquals(View.VISIBLE, income.findViewById(R.id.income_detail_search_delete).getVisibility());

        // The clear icon empties the field and brings both groups back.
        tap(income, R.id.income_detail_search_delete);
        Backend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("", search.getText().toString());

        // A search with no match hides the list and shows the no-data text; emptying the field
        // brings the list back.
        search.setText("ZZZ");
        Backend.waitFor(() -> income.findViewById(R.id.income_detail_no_data_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        search.setText("");
        Backend.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    private static String groupText(ExpandableListView list, int group) {
        // Builds a fresh header view with nothing to reuse and reads its label, the month for the
        // inspection group.
        View row = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        return text(row, R.id.detail_one_item_tv);
    }

    private static void assertRow(ExpandableListView list, int group, String name, String price, String type) {
        // Each group must hold exactly one entry; its name, signed amount and type texts are
        // compared, and the type view carries the VIN for inspections and a status label for
        // withdrawals.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(group));
        View row = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        assertEquals(name, text(row, R.id.income_detail_name_tv));
        assertEquals(price, text(row, R.id.income_detail_price_tv));
        assertEquals(type, text(row, R.id.income_detail_type_tv));
    }
}
