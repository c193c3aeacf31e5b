/*
 * Robolectric tests of MainActivity, each building a fresh activity through setup() and checking
 * it through shadows: the match list fed from the MyMatches node, the drawer and options-menu
 * items, the popups, the outgoing intents, the exit toast and the interstitial timer. Every test
 * shares the FirebaseDatabase instance, so emptyDatabase clears it first, and tests write their
 * matches before or during a run to watch the list follow them. rows() turns the list's visible
 * rows into strings of the eight fields in IDS order. The assert helpers read the latest dialog or
 * the next started intent.
 */
package com.norvatra.htftvipbettingtips1;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * KEYS and IDS run in parallel: the value match() takes at position i is stored under KEYS[i]
     * and rows() expects to read it from the view IDS[i].
     */
    private static final String[] KEYS = {"tawqit", "botola", "tarikh", "ferqa1", "ferqa2", "natija", "home", "away"};
    private static final int[] IDS = {R.id.tawqit, R.id.botola, R.id.tarikh, R.id.ferqa1, R.id.ferqa2, R.id.natija, R.id.home, R.id.away};
    /**
     * Both the rate items and the shared text must point here.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.norvatra.htftvipbettingtips1";

    /**
     * Node the list is expected to follow; tests write children here with match().
     */
    private final DatabaseReference matches = FirebaseDatabase.getInstance().getReference().child("MyMatches");

    @Before
    public void emptyDatabase() {
        // Removes whatever an earlier test wrote, so each test starts with no matches.
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    @Test
    public void startShowsToolbarListAndBanner() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title is blanked on both the support action bar and the toolbar itself.
        assertEquals("", activity.getSupportActionBar().getTitle().toString());
        assertEquals("", toolbar.getTitle().toString());
        // The navigation icon is the drawer toggle that android.R.id.home clicks in the drawer
        // test.
        assertTrue(toolbar.getNavigationIcon() != null);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.pii_drawer)).isDrawerOpen(GravityCompat.START));
        assertTrue(activity.findViewById(R.id.pii_matches_list).isShown());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        // The first entry under the Ads tag shows that the banner's loadAd ran during setup.
        assertEquals("banner ad requested", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void matchesFollowTheNode() {
        // m2 is written before m1 and m1 leaves out natija, so the expected rows prove key order
        // (m1 first) and that a missing field shows as empty text, as in "A|B||2.0".
        matches.child("m2").setValue(match("21:00", "Liga", "02/01", "C", "D", "2/1", "1.5", "3.2"));
        matches.child("m1").setValue(match("20:00", "Serie A", "01/01", "A", "B", null, "2.0", "2.8"));
        // The controller is kept so the same activity can later be stopped and started again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(Arrays.asList("20:00|Serie A|01/01|A|B||2.0|2.8|", "21:00|Liga|02/01|C|D|2/1|1.5|3.2|"), rows(activity));

        // The writes happen after setup, so the list must update while the screen runs: m1 goes,
        // and m3 joins after m2.
        matches.child("m3").setValue(match("22:00", "Ligue 1", "03/01", "E", "F", "1/1", "1.9", "2.1"));
        matches.child("m1").setValue(null);
        assertEquals(Arrays.asList("21:00|Liga|02/01|C|D|2/1|1.5|3.2|", "22:00|Ligue 1|03/01|E|F|1/1|1.9|2.1|"), rows(activity));

        // A stopped screen's adapter stops listening; the one built on the next start follows.
        RecyclerView.Adapter<?> stopped = ((RecyclerView) activity.findViewById(R.id.pii_matches_list)).getAdapter();
        controller.stop().start();
        matches.child("m2").setValue(null);
        // The old adapter still counts m2 and m3, because it no longer follows the node.
        assertEquals(2, stopped.getItemCount());
        assertEquals(Arrays.asList("22:00|Ligue 1|03/01|E|F|1/1|1.9|2.1|"), rows(activity));
    }

    @Test
    public void vipAndAboutPopupsShowLinkAndClose() {
        MainActivity activity = start();
        // Runs the drawer item as if it were tapped.
        drawerMenu(activity).performIdentifierAction(R.id.vip, 0);
        assertPopup(R.id.email, R.id.popclose2);
        // The showvip button must open the same VIP popup as the drawer item.
        activity.findViewById(R.id.showvip).performClick();
        assertPopup(R.id.email, R.id.popclose2);
        drawerMenu(activity).performIdentifierAction(R.id.about, 0);
        // The about popup uses its own email and close views.
        assertPopup(R.id.email1, R.id.popclose);
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity activity = start();
        drawerMenu(activity).performIdentifierAction(R.id.rate, 0);
        assertView(activity, STORE_PAGE);
        // rate1, share1 and exit1 are the options-menu twins of the drawer items and must act the
        // same.
        shadowOf(activity).clickMenuItem(R.id.rate1);
        assertView(activity, STORE_PAGE);
    }

    @Test
    public void moreOpensTheDeveloperPage() {
        MainActivity activity = start();
        drawerMenu(activity).performIdentifierAction(R.id.more, 0);
        assertView(activity, "https://play.google.com/store/apps/developer?id=ExampleDeveloper");
    }

    @Test
    public void shareOpensAChooser() {
        MainActivity activity = start();
        drawerMenu(activity).performIdentifierAction(R.id.share, 0);
        assertShare(activity);
        shadowOf(activity).clickMenuItem(R.id.share1);
        assertShare(activity);
    }

    @Test
    public void exitFinishesWithToast() {
        MainActivity activity = start();
        drawerMenu(activity).performIdentifierAction(R.id.exit, 0);
        assertTrue(activity.isFinishing());
        // A new activity is needed because the first one is already finishing.
        activity = start();
        shadowOf(activity).clickMenuItem(R.id.exit1);
        assertTrue(activity.isFinishing());
        // Each exit shows its own toast, so two exits make two toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("HT/FT 100% FIXED MATCHES is Closed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toggleOpensDrawerAndItemOrBackClosesIt() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.pii_drawer);
        // android.R.id.home is the toolbar's navigation button, which opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(settle(drawer));
        // Choosing a drawer item also closes the drawer.
        drawerMenu(activity).performIdentifierAction(R.id.vip, 0);
        assertFalse(settle(drawer));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(settle(drawer));
        // While the drawer is open, back only closes it; the next back finishes the activity.
        activity.onBackPressed();
        assertFalse(settle(drawer));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialIsShownEveryThirtySecondsAndReplaced() throws Exception {
        MainActivity activity = start();
        // The ad is read through reflection from the private field, since the activity offers no
        // getter.
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd first = (InterstitialAd) field.get(activity);
        // Right after setup the first interstitial is already loading or loaded.
        assertTrue(first.isLoaded());
        ActivityController<MainActivity> destroyed = Robolectric.buildActivity(MainActivity.class).setup();
        InterstitialAd destroyedAd = (InterstitialAd) field.get(destroyed.get());
        destroyed.pause().stop().destroy();
        // Waits real time, just past thirty seconds; the main looper then runs whatever has come
        // due.
        Thread.sleep(31000);
        shadowOf(getMainLooper()).idle();
        // A destroyed screen shows and prepares no more ads.
        assertSame(destroyedAd, field.get(destroyed.get()));
        assertTrue(destroyedAd.isLoaded());
        // The first ad was shown, which leaves it unloaded.
        assertFalse(first.isLoaded());
        InterstitialAd next = (InterstitialAd) field.get(activity);
        // Another ad object has taken its place and is loaded for the next turn.
        assertNotSame(first, next);
        assertTrue(next.isLoaded());
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Menu drawerMenu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.pii_navigation)).getMenu();
    }

    /**
     * Values are positional, in KEYS order; a null leaves that key out. Fewer than eight values
     * throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> match(String... values) {
        Map<String, Object> match = new HashMap<>();
        for (int i = 0; i < KEYS.length; i++) {
            if (values[i] != null) {
                match.put(KEYS[i], values[i]);
            }
        }
        return match;
    }

    private static List<String> rows(MainActivity activity) {
        // Idling first applies pending adapter updates and layout before the rows are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.pii_matches_list);
        List<String> rows = new ArrayList<>();
        // Only rows attached as children are read, so the expected rows must all fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : IDS) {
                // Each field is followed by '|', so a row ends with '|' and an empty field shows
                // as "||".
                row.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static void assertPopup(int emailId, int closeId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView email = dialog.findViewById(emailId);
        assertTrue(email.getMovementMethod() instanceof BetterLinkMovementMethod);
        // The email text must hold exactly one link span.
        assertEquals(1, ((Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class).length);
        dialog.findViewById(closeId).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void assertView(MainActivity activity, String page) {
        // getNextStartedActivity consumes the intent, so repeated calls check each launch in turn.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(page, intent.getDataString());
    }

    private static void assertShare(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("HT/FT 100% FIXED MATCHES", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
    }

    /** DrawerLayout animates: lets it come to rest and tells whether it is open. */
    private static boolean settle(DrawerLayout drawer) {
        // One second of looper time lets the drawer's animation run. computeScroll then advances
        // its drag helper, and the second idle runs anything that step posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }
}
