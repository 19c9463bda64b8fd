/*
 * Redeems diamonds from a wallet of 500 and walks through the terms screen, whose payout account
 * is first created and then edited in the payout form. The helper redeem types an amount into the
 * redeem dialog and confirms it. The helper payment fills and submits the form started from an
 * intent; when that intent carries a payment_method_id, it waits for the stored values before
 * overwriting them. The terms screen is kept as an ActivityController so it can be paused and
 * resumed to reload the account. A new diamonds screen then shows the balance and a single redeem
 * record.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Diamonds redeemed to a payout account that is created, then updated. */
@RunWith(RobolectricTestRunner.class)
public class DiamondsTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        // The wallet gets no coins and 500 diamonds.
        device.server.setWallet("me@example.com", 0, 500);
    }

    @After
    public void stop() {
        device.stop();
    }

    private static void redeem(BBC_MyDiamond_Activty screen, String amount) {
        screen.diamondInput.setText(amount);
        screen.redeemDialog.findViewById(R.id.firm_diamond).performClick();
    }

    private BBC_New_Diamond_Payment_Activity payment(Intent intent, String owner) {
        BBC_New_Diamond_Payment_Activity form =
                Robolectric.buildActivity(BBC_New_Diamond_Payment_Activity.class, intent).setup().get();
        // A new account has no payment_method_id and nothing to load; an edit must wait for the
        // saved owner, or the loaded value could overwrite the one typed next.
        await(() -> TextUtils.isEmpty(intent.getStringExtra("payment_method_id")) || form.accountOwnerEdit.length() > 0);
        form.accountOwnerEdit.setText(owner);
        form.accountOwnerAddressEdit.setText("1 Harbour Road");
        form.localBankText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        form.localBankNoEdit.setText("012-345678-9");
        form.findViewById(R.id.finish_btn).performClick();
        await(form::isFinishing);
        return form;
    }

    @Test
    public void diamondsAreRedeemedToAPayoutAccount() {
        final BBC_MyDiamond_Activty diamonds = Robolectric.buildActivity(BBC_MyDiamond_Activty.class).setup().get();
        final TextView balance = diamonds.findViewById(R.id.current_count_diamond);
        await(() -> "500".equals(balance.getText().toString()) && diamonds.faqDialog != null);

        diamonds.findViewById(R.id.exchange_diamond_btn).performClick();
        redeem(diamonds, "50");
        // An amount of 50 is refused and the limit text shows; 200 is accepted and starts the
        // terms screen.
        assertEquals(View.VISIBLE, diamonds.limitText.getVisibility());
        redeem(diamonds, "200");
        await(() -> shadowOf(diamonds).peekNextStartedActivity() != null);

        ActivityController<BBC_Diamond_termsActivity> controller = Robolectric.buildActivity(
                BBC_Diamond_termsActivity.class, shadowOf(diamonds).getNextStartedActivity()).setup();
        final BBC_Diamond_termsActivity terms = controller.get();
        await(() -> shadowOf(terms.webView).getLastLoadedUrl() != null);
        assertEquals(View.VISIBLE, terms.noPaymentMethod.getVisibility());
        terms.termPayment.performClick();
        ProgramStart.idle(300);
        // With no payout account yet, agreeing to the terms does not finish the screen.
        assertFalse("no payout account yet", terms.isFinishing());

        terms.changePayment.performClick();
        payment(shadowOf(terms).getNextStartedActivity(), "Me Chan");
        // Pausing then resuming, as on a return from the payout form, makes the terms screen show
        // the saved account.
        controller.pause().resume();
        await(() -> "Me Chan".equals(terms.chequeValue.getText().toString()));
        String methodId = terms.paymentMethodId;

        terms.changePayment.performClick();
        Intent edit = shadowOf(terms).getNextStartedActivity();
        // The second change edits the same account: the intent carries the id the first save
        // produced.
        assertEquals(methodId, edit.getStringExtra("payment_method_id"));
        payment(edit, "Me Chan Tai Man");
        controller.pause().resume();
        await(() -> "Me Chan Tai Man".equals(terms.chequeValue.getText().toString()));

        terms.termPayment.performClick();
        await(terms::isFinishing);

        final BBC_MyDiamond_Activty after = Robolectric.buildActivity(BBC_MyDiamond_Activty.class).setup().get();
        await(() -> after.adapter.getCount() == 1);
        // 500 diamonds less the 200 redeemed leaves 300, with one record of 200 whose status text
        // is not empty.
        assertEquals("300", ((TextView) after.findViewById(R.id.current_count_diamond)).getText().toString());
        assertEquals("200", after.adapter.getItem(0).amount);
        assertTrue(after.adapter.getItem(0).status.length() > 0);
    }
}
