/*
 * Tests the wallet screen, which fetches Constant.userId's figures and shows each one prefixed
 * with "₹ ". The tests check the figures, Constant.balance, the pending badge and the name toast;
 * the "Response From Server" alert for a server message; the generic alert for a reply without a
 * status; the offline alert; refresh through the shared queue; and closing. The total is used as
 * the signal that a reply has been applied.
 */
package com.selrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrero.utils.TextDrawable;
import com.selrero.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {

    private static String text(Activity wallet, int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    private static Activity wallet() throws Exception {
        return start(new Intent(launch(), WalletActivity.class));
    }

    @Test
    public void walletEntryShowsTheSignedInUsersFigures() throws Exception {
        Activity wallet = open(launch(), R.id.llWallet);
        // The total is awaited as the sign that the reply has been applied to every field.
        await(() -> text(wallet, R.id.txtTotal).equals("₹ 250"));

        // The screen also copies the total into Constant.balance.
        assertEquals("250", Constant.balance);
        assertEquals("₹ 40", text(wallet, R.id.txtImpression));
        assertEquals("₹ 60", text(wallet, R.id.txtInstall));
        assertEquals("₹ 10", text(wallet, R.id.txtWelcomePoints));
        assertEquals("₹ 250", text(wallet, R.id.txtYourPoints));
        assertEquals("₹ 75", text(wallet, R.id.txtRefPoints));
        assertEquals("₹ 30", text(wallet, R.id.txtFriendsPoints));
        assertEquals("₹ 35", text(wallet, R.id.txtAppPoints));
        assertEquals("₹ 100", text(wallet, R.id.txtBankPoints));
        assertEquals("₹ 20", text(wallet, R.id.txtPendingPoints));
        assertTrue(((ImageView) wallet.findViewById(R.id.imageViewPending)).getDrawable() instanceof TextDrawable);
        assertEquals("Wallet of Asha Rao", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletRepliesOtherThanFiguresShowWhy() throws Exception {
        // An unknown id makes the server reply with a message, which appears in the "Response From
        // Server" alert.
        Constant.userId = "99";
        wallet();
        awaitAlert("Response From Server", "No user with id 99");

        String saved = DataAPI.API_WALLET;
        try {
            // A status other than success with a message shows that message under the same title.
            DataAPI.API_WALLET = serve("{\"status\":\"maintenance\",\"message\":\"Back soon\"}");
            wallet();
            awaitAlert("Response From Server", "Back soon");

            // A reply without a status fails to parse as expected and gives the generic error
            // alert.
            DataAPI.API_WALLET = serve("{\"message\":\"no status\"}");
            wallet();
            awaitAlert(Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        } finally {
            DataAPI.API_WALLET = saved;
        }

        setOffline();
        wallet();
        awaitAlert(Constant.internetErrorTitle, Constant.internetErrorMessage);
    }

    @Test
    public void pullToRefreshLoadsTheWalletAgain() throws Exception {
        Activity wallet = wallet();
        await(() -> text(wallet, R.id.txtTotal).equals("₹ 250"));
        ((TextView) wallet.findViewById(R.id.txtTotal)).setText("");
        long threads = volleyThreads();

        pullToRefresh(wallet);
        await(() -> text(wallet, R.id.txtTotal).equals("₹ 250"));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void toolbarAndBackArrowCloseTheWallet() throws Exception {
        Activity wallet = wallet();
        wallet.findViewById(R.id.toolbar).performClick();
        assertTrue(wallet.isFinishing());

        Activity other = wallet();
        tapBackArrow(other);
        assertTrue(other.isFinishing());
    }
}
