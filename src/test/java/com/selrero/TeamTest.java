/*
 * Tests the team screen, which lists the members under the id given in the user_id extra. The
 * tests check the active and pending status text and colours, the member count toast, the
 * no-result view, the alerts for unknown users, malformed or failing replies and offline state,
 * pull to refresh, drilling into a member's own team, and closing from the toolbar or back arrow.
 * Rows are read only after the RecyclerView has an adapter and laid-out children.
 */
package com.selrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrero.network.NetworkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TeamTest extends AppTestBase {

    private static Activity team(String userId) throws Exception {
        Intent intent = new Intent(launch(), NetworkActivity.class);
        // With no extra, the tests expect the same two-member team as for user 1, since
        // Constant.userId is "1".
        if (userId != null) intent.putExtra("user_id", userId);
        return start(intent);
    }

    private static RecyclerView loaded(Activity team) throws InterruptedException {
        RecyclerView list = team.findViewById(R.id.networkListView);
        // Waits for both the adapter and laid-out children, because the rows exist only after
        // layout.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int statusColor(View row) {
        Spanned status = (Spanned) ((TextView) row.findViewById(R.id.txtStatus)).getText();
        // The status text is Spanned, and its first ForegroundColorSpan carries the colour that
        // tells the states apart.
        return status.getSpans(0, status.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static int badgeColor(View row) {
        // The badge's fill colour is read from the ShapeDrawable's own paint, the one TextDrawable
        // colours.
        return ((ShapeDrawable) ((ImageView) row.findViewById(R.id.imgTotal)).getDrawable()).getPaint().getColor();
    }

    @Test
    public void groupEntryShowsTheSignedInUsersTeam() throws Exception {
        Activity team = open(launch(), R.id.llGroup);
        RecyclerView list = loaded(team);

        assertEquals(2, list.getAdapter().getItemCount());
        View vikram = list.getChildAt(0);
        assertEquals("Vikram Shah", text(vikram, R.id.txtName));
        assertEquals("9800000002", text(vikram, R.id.txtMobile));
        assertEquals("This User is Active", text(vikram, R.id.txtStatus));
        // An active member gets a green status and a primary badge. The pending member below gets
        // yellow and colorPrimary66.
        assertEquals(ContextCompat.getColor(team, R.color.colorGreen), statusColor(vikram));
        assertEquals(ContextCompat.getColor(team, R.color.colorPrimary), badgeColor(vikram));
        View meera = list.getChildAt(1);
        assertEquals("This User is Pending", text(meera, R.id.txtStatus));
        assertEquals(ContextCompat.getColor(team, R.color.colorYellow), statusColor(meera));
        assertEquals(ContextCompat.getColor(team, R.color.colorPrimary66), badgeColor(meera));
        assertEquals("2 members in the team of Asha Rao", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, team.findViewById(R.id.txtNoResult).getVisibility());
    }

    @Test
    public void teamRepliesOtherThanAListShowWhy() throws Exception {
        // User 3 exists but has no members, so the toast reports 0 and the no-result view shows.
        Activity empty = team("3");
        await(() -> "0 members in the team of Meera Iyer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoResult).getVisibility());

        Activity unknown = team("99");
        // For an unknown id, the server's message appears in an alert titled "Response From
        // Server".
        awaitAlert("Response From Server", "No user with id 99");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.txtNoResult).getVisibility());

        String saved = DataAPI.API_NETWORK;
        try {
            // A JSON array where an object is expected gives the generic error alert.
            DataAPI.API_NETWORK = serve("[]");
            team("1");
            awaitAlert(Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        } finally {
            DataAPI.API_NETWORK = saved;
        }

        // Set only after the endpoint is restored. Offline, the screen shows the internet alert
        // without sending a request.
        setOffline();
        team(null);
        awaitAlert(Constant.internetErrorTitle, Constant.internetErrorMessage);
    }

    @Test
    public void pullToRefreshLoadsTheTeamAgain() throws Exception {
        Activity team = team(null);
        RecyclerView list = loaded(team);
        // Removing the adapter makes loaded() wait for a new fill, which only the refresh can
        // supply.
        list.setAdapter(null);

        pullToRefresh(team);
        assertEquals(2, loaded(team).getAdapter().getItemCount());
    }

    @Test
    public void tappingAMemberWithATeamOpensIt() throws Exception {
        Activity team = team(null);
        RecyclerView list = loaded(team);

        list.getChildAt(1).performClick();
        // Idling first lets any posted work run, so the null shows the second row truly started
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(team).getNextStartedActivity());

        list.getChildAt(0).performClick();
        // The tap fetches the member's team first and starts the new screen only after the reply,
        // with that member's id "2" and a count toast.
        await(() -> shadowOf(team).peekNextStartedActivity() != null);
        Intent next = shadowOf(team).getNextStartedActivity();
        assertEquals(NetworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("user_id"));
        assertEquals("1 members in the team of Vikram Shah", ShadowToast.getTextOfLatestToast());
        long threads = volleyThreads();

        String saved = DataAPI.API_NETWORK;
        try {
            // A "fail" status shows an "Error in Request" alert with the server's message and
            // starts nothing. The unchanged thread count shows that the request used the shared
            // queue.
            DataAPI.API_NETWORK = serve("{\"status\":\"fail\",\"message\":\"Team is closed\"}");
            list.getChildAt(0).performClick();
            awaitAlert("Error in Request", "Team is closed");
            assertEquals(threads, volleyThreads());
        } finally {
            DataAPI.API_NETWORK = saved;
        }
    }

    @Test
    public void toolbarAndBackArrowCloseTheTeam() throws Exception {
        Activity team = team(null);
        // A tap on the toolbar itself also finishes the screen, as the back arrow does below.
        team.findViewById(R.id.toolbar).performClick();
        assertTrue(team.isFinishing());

        Activity other = team(null);
        tapBackArrow(other);
        assertTrue(other.isFinishing());
    }
}
