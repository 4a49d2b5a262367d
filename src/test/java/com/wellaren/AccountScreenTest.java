/*
 * Drives MainActivity's account screen against a forum server started for each test from the
 * shipped forum data, with some keys changed. A test saves credentials before or during the run,
 * starts or refreshes the screen and runs the queued loads with load(). It then checks the row
 * labels of the account and forum cards, the menu, or the intents that taps start. Loads run only
 * when the paused executor is run, so a test can count how many were queued.
 */
package com.wellaren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.abdalrowf.news2.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.common.ColorUtils;
import com.wellaren.entity.forum.ForumStatistics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class AccountScreenTest extends ForumTestCase {
    /**
     * Set by start and read by the helpers below.
     */
    private MainActivity activity;

    /**
     * setup() runs onCreate with no saved state, so refresh queues the first load, which load()
     * then runs to the end.
     */
    private MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        load();
        return activity;
    }

    /**
     * Labels of the account card's rows, in order.
     */
    private List<String> accountRows() {
        return rows(activity.findViewById(R.id.card_account));
    }

    private List<String> forumRows() {
        return rows(activity.findViewById(R.id.card_forum));
    }

    /**
     * A label missing from the card gives index -1 in row, so the tap lands on the header instead.
     */
    private void tap(int cardId, String label) {
        row(activity.findViewById(cardId), label).performClick();
    }

    /**
     * Fragments start their screens through ApplicationContext, so those starts are recorded on
     * its shadow. The for-result starts of sign-in and sign-up are read from the activity's
     * shadow.
     */
    private Intent nextStarted() {
        return shadowOf(appContext).getNextStartedActivity();
    }

    @Test
    public void signedOutCardsShowAfterTheLoadAndTheProgressFades() throws Exception {
        startServer();
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(asList("Sign in", "Sign up"), accountRows());
        assertEquals("Account", ((TextView) activity.findViewById(R.id.card_header_title)).getText().toString());
        // The progress view is checked only after a second of main-looper time, once its fade is
        // over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void signedInCardsShowTheMemberAndWhatTheForumAllows() throws Exception {
        // Conversation "0" drops the Conversations row, which the refresh test sees with the
        // shipped data.
        startServer("config.conversation", "0");
        // Saved before start, so the first load already signs in.
        saveCredentials("alice", "wonderland");
        start();
        assertEquals(asList("Messages", "Profile", "Sign out"), accountRows());
        assertEquals("alice", ((TextView) activity.findViewById(R.id.card_header_title)).getText().toString());
    }

    @Test
    public void wrongPasswordLeavesTheSignedOutItems() throws Exception {
        // With sign-up off and the password refused, only Sign in is left.
        startServer("config.signUpEnabled", "0");
        saveCredentials("alice", "wrong");
        start();
        assertEquals(asList("Sign in"), accountRows());
    }

    @Test
    public void forumCardListsPeopleAsTheConfigAllows() throws Exception {
        // Guests may not list members here, so People shows only once signed in, and
        // memberListDisabled "1" hides it even then.
        startServer("config.guestMemberList", "0");
        start();
        assertEquals(asList("Statistics"), forumRows());
        saveCredentials("bob", "builder");
        activity.refresh();
        load();
        assertEquals(asList("People", "Statistics"), forumRows());
        // Set directly on the shared Forum object that the account screen reads.
        forum.config.memberListDisabled = "1";
        activity.refresh();
        load();
        assertEquals(asList("Statistics"), forumRows());
    }

    @Test
    public void darkThemePicksTheDarkLayouts() throws Exception {
        // Set before start, so the first account screen is built with the dark theme.
        appContext.metadata.theme.PrimaryBgColor = "DARK";
        startServer();
        start();
        // The row label and header colours are checked against fixed dark values.
        assertEquals(0xFFEEEEEE, ((TextView) activity.findViewById(R.id.row_label)).getCurrentTextColor());
        assertEquals(appContext.getColor(R.color.theme_dark_title),
                ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
    }

    @Test
    public void refreshReloadsTheCardsAndIgnoresTapsDuringALoad() throws Exception {
        startServer();
        start();
        // Saved after the first load, so only the reload can show the signed-in rows.
        saveCredentials("alice", "wonderland");
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_refresh);
        // The second tap comes while the first reload is still queued and adds none: runAll
        // reports exactly one task.
        shadow.clickMenuItem(R.id.menu_refresh);
        assertEquals(1, executor.runAll());
        load();
        assertEquals(asList("Messages", "Conversations", "Profile", "Sign out"), accountRows());
    }

    @Test
    public void menuIconsContrastWithTheActionBar() throws Exception {
        // Through getContrastColor, 0x21 in every channel gives 33/255, about 0.13, and pure blue
        // gives 0.114. Both are at most 0.5, so the result is white; yellow gives 0.299 + 0.587 =
        // 0.886, so black.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#212121")));
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.BLUE));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.YELLOW));
        // A white action bar has luminance 1.0, so the refresh icon must be the black one.
        appContext.metadata.theme.ActionBarBgColor = "#FFFFFF";
        startServer();
        start();
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh);
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(refresh.getIcon()).getCreatedFromResId());
    }

    /** The menu is built from the account state of that moment: a new account screen rebuilds it. */
    private MenuItem searchItem() {
        activity.refresh();
        load();
        return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
    }

    @Test
    public void searchShowsWhenGuestsMaySearchOrSignedInAndSubmitOpensTheSearchScreen() throws Exception {
        // With guest search off, search stays hidden while signed out.
        startServer("config.guestSearch", "0");
        start();
        assertFalse(searchItem().isVisible());
        saveCredentials("alice", "wonderland");
        searchItem(); // this new screen signs in after its menu is built; the next one sees the user
        MenuItem search = searchItem();
        assertTrue(search.isVisible());
        ((SearchView) search.getActionView()).setQuery("rules", true);
        // Submitting the query starts the search screen with the module id and the query text.
        Intent intent = nextStarted();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("rules", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void itemTapsOpenTheirScreens() throws Exception {
        startServer();
        start();
        tap(R.id.card_account, "Sign in");
        // 3 and 7 are the request codes to which MainActivity.onActivityResult answers with a
        // reload.
        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        tap(R.id.card_account, "Sign up");
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, signUp.requestCode);
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        tap(R.id.card_forum, "Statistics");
        assertEquals(ForumStatisticsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The unchanged server data lets a guest see People.
        tap(R.id.card_forum, "People");
        assertEquals(ForumPeopleActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A new account screen after saving signs in and brings the member items.
        saveCredentials("alice", "wonderland");
        activity.refresh();
        load();
        tap(R.id.card_account, "Messages");
        assertEquals(ForumMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(R.id.card_account, "Conversations");
        assertEquals(ForumConversationActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(R.id.card_account, "Profile");
        Intent profile = nextStarted();
        assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the module id and the signed-in user's name and id as the server
        // answered them.
        assertEquals(1, profile.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
    }

    @Test
    public void signInScreenSignsTheMemberIn() throws Exception {
        startServer();
        start();
        tap(R.id.card_account, "Sign in");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Runs the sign-in screen with the very intent that the tap started, types the credentials
        // and taps its button.
        ForumSignInActivity screen = Robolectric.buildActivity(ForumSignInActivity.class, signIn.intent).setup().get();
        ((EditText) screen.findViewById(R.id.user_name)).setText("bob");
        ((EditText) screen.findViewById(R.id.password)).setText("builder");
        screen.findViewById(R.id.sign_in).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the result back under request code 3 makes MainActivity reload, and that load
        // signs in with the credentials the screen passed on.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        load();
        assertEquals("bob", ((TextView) activity.findViewById(R.id.card_header_title)).getText().toString());
        // The sign-in screen also saved the name for this forum.
        assertEquals("bob", appContext.credentialStore.getUserName(forum));
    }

    @Test
    public void signOutAsksAndYesSignsOutEverywhere() throws Exception {
        startServer();
        saveCredentials("alice", "wonderland");
        start();
        tap(R.id.card_account, "Sign out");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No keeps both the session's user and the saved name.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        load();
        assertEquals("alice", forum.user.userName);
        assertEquals("alice", appContext.credentialStore.getUserName(forum));

        // This time Yes is tapped, which signs out.
        tap(R.id.card_account, "Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        load();
        assertEquals(asList("Sign in", "Sign up"), accountRows());
        // Yes clears the saved name and the session token as well as the member rows.
        assertNull(appContext.credentialStore.getUserName(forum));
        assertNull(appContext.forumDataStore.sessionToken);
        // Read straight from the server after the sign-out, where the test expects only guests to
        // be counted online.
        ForumStatistics online = appContext.forumDataStore.getStatistics(1).data;
        assertEquals(online.guestOnline, online.totalOnline);
    }

    @Test
    public void resultWithRequestCode111ReloadsTheCards() throws Exception {
        startServer();
        start();
        saveCredentials("alice", "wonderland");
        // Request code 5 queues no load, as the zero from runAll shows; only 111 makes the
        // fragment reload.
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(5, Activity.RESULT_OK, null);
        assertEquals(0, executor.runAll());
        activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, Activity.RESULT_OK, null);
        load();
        assertEquals(asList("Messages", "Conversations", "Profile", "Sign out"), accountRows());
    }
}
