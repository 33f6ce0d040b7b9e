/*
 * Opens the wallet from main for a fresh account and checks the balance, the amount dialogs, a
 * top-up and a withdrawal. An empty amount in either dialog must toast the same prompt. A top-up
 * of 50 must start the WeChat pay entry activity with a charge of 50. PaymentActivity is built in
 * the test from that intent and must answer with pay_result fail. Its result is handed back to the
 * wallet, and the server balance must stay 0. Withdrawing 50 from that zero balance must then
 * toast the insufficient-balance message.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.MoneyCardActivity;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance, a top-up the payment stand-in leaves unpaid, a refused withdrawal, an empty amount. */
public class WalletTest extends AppTestBase {
    /**
     * The test expects this account's balance to start at 0.
     */
    private static final String MOB = "13800000017";

    /** Opens the dialog behind linearId, types the amount in yuan (as the dialog asks) and confirms it. */
    private static void amount(MoneyCardActivity money, int linearId, String yuan) {
        click(money, linearId);
        // The click opens an AlertDialog, so the latest dialog shown is the one belonging to
        // linearId.
        Window dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow();
        ((EditText) dialog.findViewById(R.id.pay_edit)).setText(yuan);
        dialog.findViewById(R.id.yes).performClick();
    }

    @Test
    public void topUpStaysUnpaidAndWithdrawalAboveBalanceIsRefused() throws Exception {
        register(MOB, "secret");
        signedIn(MOB, "secret");
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.money) != null);
        click(main, R.id.money);
        Intent open = nextStarted(main);
        assertEquals(MoneyCardActivity.class.getName(), open.getComponent().getClassName());

        MoneyCardActivity money = launch(MoneyCardActivity.class, open);
        // Waits for both the zero balance and the top-up row's listener; clicking before the
        // listener is set would open no dialog.
        waitFor(() -> "0".equals(((TextView) money.findViewById(R.id.my_money)).getText().toString())
                && money.findViewById(R.id.put_money_linear).hasOnClickListeners());
        amount(money, R.id.put_money_linear, "");
        waitForToast("请输入金额");
        // Clears the recorded toasts so the next wait needs a fresh prompt from the withdraw
        // dialog, not the earlier one.
        ShadowToast.reset();
        amount(money, R.id.get_money_linear, "");
        waitForToast("请输入金额");
        amount(money, R.id.put_money_linear, "50");
        Intent pay = nextStarted(money);
        assertEquals(money.getPackageName() + ".wxapi.WXPayEntryActivity", pay.getComponent().getClassName());
        String charge = pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        // The charge extra is JSON, and its amount must equal the 50 that was typed.
        assertEquals(50, new JSONObject(charge).getInt("amount"));

        // Runs the payment activity from the same intent, then passes its result code and intent
        // back to the wallet as an activity result.
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        ShadowActivity paid = shadowOf(payment);
        assertEquals("fail", paid.getResultIntent().getStringExtra("pay_result"));
        shadowOf(money).receiveResult(pay, paid.getResultCode(), paid.getResultIntent());
        // Type 1033 reads the balance from the server, so the unpaid top-up must leave myCash at
        // 0.
        assertEquals(0, postAs(MOB, "secret", "1033").getJSONObject("result").getInt("myCash"));

        amount(money, R.id.get_money_linear, "50");
        // Withdrawing from a zero balance must be refused with a toast.
        waitForToast("余额不足");
    }
}
