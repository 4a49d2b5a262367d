/*
 * Tests the forum statistics screen by opening ForumStatisticsActivity for module 1 against a
 * local HTTP server. It checks the card's row labels and values, the empty view, toasts and the
 * refresh menu item. Each test sets up its server first, either through the base case's
 * startServer or through answer, which returns one fixed JSON body. It then calls start, which
 * builds the activity and runs load. The helpers read the card R.id.card_statistics_stats, and
 * values reads each row's R.id.row_value text in the order rows gives the labels.
 */
package com.wellaren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.abdalrowf.news2.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StatisticsScreenTest extends ForumTestCase {
    private Activity activity;

    /**
     * The server must be set up before this call, because the activity is built and loaded right
     * here, using whatever forum.url holds at that moment.
     */
    private void start() {
        Intent intent = new Intent(appContext, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        load();
    }

    private View card() {
        return activity.findViewById(R.id.card_statistics_stats);
    }

    /**
     * card() is looked up again for each row, so the list reflects the card as the view holds it
     * now. Index i of the result belongs to label i of rows(card()).
     */
    private List<String> values() {
        List<String> values = new ArrayList<String>();
        for (String label : rows(card())) {
            values.add(((TextView) row(card(), label).findViewById(R.id.row_value)).getText().toString());
        }
        return values;
    }

    /** A forum server of the test's own that answers every request with this statistics answer. */
    private void answer(String json) throws Exception {
        // Port 0 lets the system pick a free port, which is read back into forum.url. The handler
        // ignores the path and the method and answers 200 with the same body every time.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the UTF-8 body, which can differ from the
            // string's character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        forum.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void showsTheFiguresThatTheServerCounted() throws Exception {
        startServer();
        start();
        assertEquals(asList("Total threads", "Total posts", "Total members", "Active members", "Online", "Guests online"),
                rows(card()));
        // Counts appear with thousands separators, as the expected 1,236 shows.
        assertEquals(asList("2", "1,236", "3", "2", "1", "1"), values());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void longValuesAreCutAndMissingFiguresSkipped() throws Exception {
        // Grouped, the posts figure would be 1,000,000,000,000,000,000, which is 25 characters.
        // The expected text keeps its first 19 characters and adds three dots. Figures absent from
        // the JSON, such as totalThreads here, get no row at all.
        answer("{\"success\":true,\"totalPosts\":1000000000000000000,\"guestOnline\":12345}");
        start();
        assertEquals(asList("Total posts", "Guests online"), rows(card()));
        assertEquals(asList("1,000,000,000,000,0...", "12,345"), values());
    }

    @Test
    public void noFigureAtAllShowsTheEmptyView() throws Exception {
        answer("{\"success\":true}");
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        // With no figures there are no rows, so the empty view shows and the card itself is
        // hidden.
        assertEquals(View.GONE, card().getVisibility());
    }

    @Test
    public void refusalShowsTheEmptyViewAndTheServersMessage() throws Exception {
        // The pair guestStatistics, 0 is expected to make the server refuse a guest. The refusal's
        // message should then reach the user as the latest toast.
        startServer("guestStatistics", "0");
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals("Statistics are open to members only.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsTheEmptyViewWithoutAToast() throws Exception {
        startServer();
        // Stopping the server before start leaves its port closed, so the load cannot connect.
        // That failure must show the empty view without any toast, unlike the refusal case.
        server.stop(0);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void refreshReloadsAndIgnoresTapsDuringALoad() throws Exception {
        // With a white action bar colour, the test expects the refresh item to carry the black
        // icon.
        appContext.metadata.theme.ActionBarBgColor = "#FFFFFF";
        startServer();
        start();
        assertEquals(R.drawable.ic_refresh_black_24dp,
                shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
        // values().get(4) below is the Online row. The first load showed 1 there, and the reload,
        // made after the cookies are cleared, is expected to show 2.
        appContext.forumDataStore.sessionCookies = null;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // Two taps but one task run: runAll returns how many tasks it ran, so 1 shows that the
        // second tap, made while the first reload was still pending, queued nothing.
        assertEquals(1, executor.runAll());
        load();
        assertEquals("2", values().get(4));
    }

    @Test
    public void tappingARowToastsItsValue() throws Exception {
        startServer();
        start();
        // The click reaches the row's item listener, which is expected to toast the row's value
        // text.
        row(card(), "Total posts").performClick();
        assertEquals("1,236", ShadowToast.getTextOfLatestToast());
    }
}
