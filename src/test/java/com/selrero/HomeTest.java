/*
 * Drives the launcher screen end to end against the local backend. The tests check the guillotine
 * menu's starting angle and the two hamburgers that turn it, the wallpaper list loading into the
 * static cache and being fetched again from the Task entry while it is empty or null, the intent
 * each menu entry starts, the share flow's chooser and its error alerts, logout clearing stored
 * and in-memory user data, and the banner unit each screen takes from Constant.bannerIds. Every
 * test starts from launch(), so the home screen's own requests run first.
 */
package com.selrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.selrero.login.LoginActivity;
import com.selrero.menu.MainActivity;
import com.selrero.network.NetworkActivity;
import com.selrero.notification.NotificationActivity;
import com.selrero.redeem.RedeemDetailActivity;
import com.selrero.support.SupportActivity;
import com.selrero.task.Task;
import com.selrero.wallet.WalletActivity;
import com.selrero.wallpaper.WallpaperFragment;
import com.selrero.wallpaper.WallpaperItem;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;

public class HomeTest extends AppTestBase {

    private static void settle() {
        // Advances the paused looper's clock by 2 s, well past the 400 ms rotation and any start
        // delay, so the view animation finishes before the angle is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void homeOpensWithClosedMenuThatHamburgersOpenAndClose() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof MainActivity);
        assertNotNull(((AppCompatActivity) home).getSupportActionBar());
        // The menu is found as the parent of its Task entry.
        View menu = (View) home.findViewById(R.id.llTask).getParent();
        assertEquals(-90f, menu.getRotation(), 0);

        home.findViewById(R.id.content_hamburger).performClick();
        settle();
        assertEquals(0f, menu.getRotation(), 0);

        home.findViewById(R.id.guillotine_hamburger).performClick();
        settle();
        assertEquals(-90f, menu.getRotation(), 0);

        // A menu entry hides the menu as it leaves; the hamburger shows it again.
        home.findViewById(R.id.llWallet).performClick();
        // open() resets the rotation to -90 and makes the view visible, whatever state the Wallet
        // entry left it in.
        home.findViewById(R.id.content_hamburger).performClick();
        settle();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(0f, menu.getRotation(), 0);
    }

    @Test
    public void homeLoadsWallpapersOfMenu2() throws Exception {
        launch();
        // The home screen requests wallpapers on launch, and the backend's data holds two for this
        // request.
        await(() -> WallpaperFragment.wallpaperItem != null);
        assertEquals("success", WallpaperFragment.wallpaperItem.status);
        assertEquals(2, WallpaperFragment.wallpaperItem.content.size());
    }

    @Test
    public void taskEntryFetchesWallpapersAgainWhileEmpty() throws Exception {
        Activity home = launch();
        await(() -> WallpaperFragment.wallpaperItem != null);
        // Replacing the cache with an empty item makes the Task entry fetch the list again while
        // still starting Task.
        WallpaperFragment.wallpaperItem = new WallpaperItem();

        assertEquals(Task.class.getName(), tap(home, R.id.llTask).getComponent().getClassName());
        await(() -> WallpaperFragment.wallpaperItem.content.size() == 2);

        // A null list must also trigger a new fetch, which then fills content again.
        WallpaperFragment.wallpaperItem.content = null;
        tap(home, R.id.llTask);
        await(() -> WallpaperFragment.wallpaperItem.content != null);
    }

    @Test
    public void menuEntriesStartTheirScreens() throws Exception {
        Activity home = launch();
        assertEquals(WalletActivity.class.getName(), tap(home, R.id.llWallet).getComponent().getClassName());
        assertEquals(RedeemDetailActivity.class.getName(), tap(home, R.id.llRequest).getComponent().getClassName());
        assertEquals(SupportActivity.class.getName(), tap(home, R.id.llHistory).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), tap(home, R.id.ivNotification).getComponent().getClassName());

        Intent group = tap(home, R.id.llGroup);
        assertEquals(NetworkActivity.class.getName(), group.getComponent().getClassName());
        // The extra carries Constant.userId, which signIn set to "1".
        assertEquals("1", group.getStringExtra("user_id"));

        Intent rate = tap(home, R.id.ivRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate entry opens the store page for this package with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.selrero", rate.getDataString());
    }

    @Test
    public void shareOpensChooserWithTheUsersMessage() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.ivShare).performClick();
        // Share fetches the message first, so the chooser starts only after the reply. peek leaves
        // the intent queued for the following get.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me and earn with my referral code: ASHA1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareShowsErrorAlertOnFailedRequestOrBadJson() throws Exception {
        Activity home = launch();
        String saved = DataAPI.API_SHARE_MESSAGE;
        try {
            // The backend does not serve this path, so the request fails and the generic error
            // alert appears.
            DataAPI.API_SHARE_MESSAGE = DataAPI.BASE_URL + "no_such_address";
            home.findViewById(R.id.ivShare).performClick();
            awaitAlert(Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);

            // A 200 reply whose body is not JSON fails to parse and shows the same alert.
            DataAPI.API_SHARE_MESSAGE = serve("<html>not json</html>");
            home.findViewById(R.id.ivShare).performClick();
            awaitAlert(Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        } finally {
            // Restored in finally because DataAPI's fields are static and shared with later tests.
            DataAPI.API_SHARE_MESSAGE = saved;
        }
    }

    @Test
    public void logoutClearsUserDetailsAndOpensLogin() throws Exception {
        Activity home = launch();
        // commit() writes synchronously, so the key is surely present before logout runs.
        home.getSharedPreferences(Constant.USER_DETAIL, Context.MODE_PRIVATE).edit().putString("user_id", "1").commit();

        assertEquals(LoginActivity.class.getName(), tap(home, R.id.ivLogout).getComponent().getClassName());
        assertTrue(home.getSharedPreferences(Constant.USER_DETAIL, Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals("", Constant.userId);
        // Home finishes after starting login, so going back does not return to it.
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachScreenAddsItsBanner() throws Exception {
        // Only indices 0, 2 and 4 are read. The "-" entries fill positions 1 and 3.
        Constant.bannerIds = new JSONArray("[\"home\", \"-\", \"team\", \"-\", \"wallet\"]");
        Constant.isAdsClickable = true;
        Activity home = launch();
        // With ads clickable this image is expected to be invisible. With them not clickable, as
        // on the team screen below, it is expected to be visible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.imageView).getVisibility());
        AdView banner = (AdView) ((LinearLayout) home.findViewById(R.id.adView)).getChildAt(0);
        assertEquals("home", banner.getAdUnitId());
        // The listener is called directly: opening the ad sets isClickedOnFullScreen and closing
        // it clears the flag.
        banner.getAdListener().onAdOpened();
        assertTrue(Constant.isClickedOnFullScreen);
        banner.getAdListener().onAdClosed();
        assertFalse(Constant.isClickedOnFullScreen);

        Constant.isAdsClickable = false;
        // Reached through home's menu intents, so each screen reads the same statics that were set
        // above.
        Activity team = open(home, R.id.llGroup);
        assertEquals(View.VISIBLE, team.findViewById(R.id.imageView).getVisibility());
        assertEquals("team", ((AdView) ((LinearLayout) team.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());
        Activity wallet = open(home, R.id.llWallet);
        assertEquals("wallet", ((AdView) ((LinearLayout) wallet.findViewById(R.id.adView)).getChildAt(0)).getAdUnitId());
    }
}
