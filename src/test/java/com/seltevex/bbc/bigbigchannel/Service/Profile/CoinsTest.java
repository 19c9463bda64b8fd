/*
 * Opens the coins screen against the fake server's three coin packs and a wallet of 50 coins, then
 * buys the middle pack. The screen fills its adapter, its broadcast receiver and the balance
 * asynchronously, so the test waits for all three before it checks the list. Clicking a row
 * records the selected pack and starts a purchase; the store answers unpaid, so nothing is left to
 * consume and the balance stays at 50.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coin packs come from the server; buying one ends at the store's unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        device.server.addCoinPack("coins_60", "60 coins", "8.00", 60);
        device.server.addCoinPack("coins_300", "300 coins", "38.00", 300);
        device.server.addCoinPack("coins_980", "980 coins", "118.00", 980);
        // The wallet gets 50 coins and no diamonds.
        device.server.setWallet("me@example.com", 50, 0);
    }

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void packsAreListedAndAPurchaseEndsUnpaid() {
        final BBC_MyCoins_Activty screen = Robolectric.buildActivity(BBC_MyCoins_Activty.class).setup().get();
        final TextView balance = screen.findViewById(R.id.current_count_diamond);
        // The adapter, the receiver and the balance text are all set asynchronously; the checks
        // below need all three.
        await(() -> screen.coinsAdapter != null && screen.broadcastReceiver != null && "50".equals(balance.getText().toString()));
        assertEquals(3, screen.coinsAdapter.getCount());
        assertEquals("coins_300", screen.coinsAdapter.getItem(1).iabId);

        // Row 1, the coins_300 pack, is built from the adapter so that the click goes through the
        // list's item click handling.
        View row = screen.coinsAdapter.getView(1, null, screen.coinsList);
        screen.coinsList.performItemClick(row, 1, 1);
        // Nothing changes state on an unpaid answer, so a fixed idle lets the purchase flow
        // finish.
        ProgramStart.idle(300);
        assertEquals("coins_300", screen.selectedCoin.sku);
        assertNull("the store answered unpaid: nothing to consume", screen.pendingPurchase);
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("50", balance.getText().toString());
    }
}
