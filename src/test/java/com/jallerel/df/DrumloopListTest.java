/*
 * Drives DrumloopListActivity through DrumKitActivity under Robolectric. The kit's Loops button
 * starts the list, the test opens that intent, and the expected row titles are copied from
 * DrumKitActivity.getDrumloopNames. The tests cover row binding, search filtering, favorites and
 * the sample player. They also cover the unlock flow, which spends a free credit, offers a
 * rewarded video or sends the user to ShopActivity. Most steps go through openList, row and press,
 * and tearDown runs App.stopLoop after every test, including failed ones.
 */
package com.jallerel.df;

import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerel.df.models.Drumloop;
import com.jallerel.df.ui.activities.DrumKitActivity;
import com.jallerel.df.ui.activities.DrumloopListActivity;
import com.jallerel.df.ui.activities.MenuActivity;
import com.jallerel.df.ui.activities.ShopActivity;
import com.jallerel.df.ui.managers.DrumloopManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrumloopListTest {

    /**
     * Preference key for the count of free unlock choices; tests read it back to see a credit
     * spent or earned.
     */
    private static final String CREDITS = MenuActivity.KEY_NUMBER_OF_FREE_CHOICES;
    /**
     * Kept across openList calls, so a test can resume the same kit and open the list from it
     * again.
     */
    private ActivityController<DrumKitActivity> kit;
    private DrumloopListActivity list;
    /**
     * Copy of the names the kit handed to the list, in list order; row positions index into it.
     */
    private String[] titles;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        App.stopLoop();
    }

    @Test
    public void loopsButtonListsTheGroupsLoops() throws Exception {
        openList();
        // A freshly built kit opens on the level 1 group, so the label reads DRUMLOOPS_LEVEL1 and
        // the adapter has one row per title.
        assertEquals(DrumKitActivity.DRUMLOOPS_LEVEL1, text(list, R.id.group_name_text));
        assertEquals(titles.length, adapter().getCount());
        for (int i = 0; i < 3; i++) {
            Drumloop loop = DrumloopManager.getInstance(list).getDrumloop(titles[i]);
            // Rows are numbered from 1, and each copies time, recommended BPM and style from the
            // Drumloop loaded by its title. There is a space after "Style:" but none after "Time:"
            // or "BPM:".
            assertEquals((i + 1) + ". " + titles[i], text(row(i), R.id.drumLoopTextView));
            assertEquals("Time:" + loop.getTime(), text(row(i), R.id.timeTextView));
            assertEquals("BPM:" + loop.getRecommendedBPM(), text(row(i), R.id.bpmTextView));
            assertEquals("Style: " + loop.getStyle(), text(row(i), R.id.styleTextView));
        }
    }

    @Test
    public void searchFiltersByStyleOrTitleAndClearingRestores() throws Exception {
        openList();
        String style = DrumloopManager.getInstance(list).getDrumloop(titles[1]).getStyle();
        // Takes characters 1 to 4 of the last title, upper-cased, so the search has to ignore
        // case; a title "Bossa" would give "OSSA".
        String part = titles[titles.length - 1].substring(1, 5).toUpperCase();
        for (String query : new String[] { style, part }) {
            search(query);
            List<String> expected = new ArrayList<>();
            for (String title : titles) {
                Drumloop loop = DrumloopManager.getInstance(list).getDrumloop(title);
                // Expected rows are the titles whose title, style and time, joined and
                // lower-cased, contain the lower-cased query.
                if ((title + loop.getStyle() + loop.getTime()).toLowerCase().contains(query.toLowerCase())) {
                    expected.add(title);
                }
            }
            // Rejects a query that matches every row, since such a query would let the filter
            // check pass without filtering anything.
            assertTrue(expected.size() < titles.length);
            assertEquals(expected, shown());
        }
        // An empty query restores the full list in its original order.
        search("");
        assertEquals(List.of(titles), shown());
    }

    @Test
    public void favoriteStarTogglesAndFavoritesGroupListsIt() throws Exception {
        openList();
        ImageView star = row(0).findViewById(R.id.favoriteImage);
        star.performClick();
        assertEquals(1, App.prefs().getInt("favorite_" + titles[0], 0));
        // The icon is identified by the resource id Robolectric recorded for its drawable:
        // favorite when set, favorite_dark when cleared.
        assertEquals(R.drawable.favorite, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(0, App.prefs().getInt("favorite_" + titles[0], 1));
        assertEquals(R.drawable.favorite_dark, shadowOf(star.getDrawable()).getCreatedFromResId());
        // A third click sets the favorite again, leaving titles[0] as the only favorite for the
        // group check below.
        star.performClick();

        // openList paused the kit, so it is resumed before its group dialog is used. chooseGroup
        // clicks the item whose position equals the group constant.
        kit.resume();
        chooseGroup(DrumloopManager.GROUP_FAVORITES);
        openList();
        assertEquals(DrumKitActivity.DRUMLOOPS_FAVORITES, text(list, R.id.group_name_text));
        assertEquals(List.of(titles[0]), shown());
    }

    @Test
    public void samplePlaysTheLoopAndStopsAfterSevenSeconds() throws Exception {
        // The kit's loop is stopped with a roll still pending
        kit = Robolectric.buildActivity(DrumKitActivity.class).setup();
        // Plays on the kit, waits for a trigger, then queues roll one and stops. This leaves a
        // roll request behind that the sample below must not play. ShadowLog is then cleared so
        // that only the sample's messages are checked.
        kit.get().findViewById(R.id.play_button).performClick();
        awaitTrigger();
        kit.get().findViewById(R.id.roll_one_button).performClick();
        kit.get().findViewById(R.id.stop_button).performClick();
        App.stopLoop();
        ShadowLog.clear();

        openList();
        row(0).findViewById(R.id.sampleImage).performClick();
        awaitTrigger();
        // No "DrumRoll1 Playing" message means the roll queued on the kit did not carry into the
        // sample.
        assertFalse(App.log("jallerel").stream().anyMatch(m -> m.contains("DrumRoll1 Playing")));
        assertEquals(R.drawable.sample_playing, sampleIcon());

        // After six simulated seconds the sample's thread is still alive. One more second reaches
        // the seven-second limit, after which the thread is joined for up to three seconds and the
        // icon is back to sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(App.loopThread().isAlive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        App.loopThread().join(3000);
        assertFalse(App.loopThread().isAlive());
        assertEquals(R.drawable.sample, sampleIcon());
    }

    @Test
    public void unlockedRowSelectsItsLoopOnTheKit() throws Exception {
        openList();
        // drumloop_<title> = 1 marks titles[2] unlocked, so clicking its row selects it and
        // finishes the list with no dialog.
        App.prefs().edit().putInt("drumloop_" + titles[2], 1).apply();
        row(2).performClick();
        assertTrue(list.isFinishing());
        kit.resume();
        assertEquals(titles[2], text(kit.get(), R.id.loop_title));
    }

    @Test
    public void lockedRowWithTheFreeCreditUnlocksAndSpendsIt() throws Exception {
        openList();
        // With no credit key stored, the locked row still offers the Unlock dialog. Its neutral
        // button marks the loop unlocked and leaves the credit count at 0.
        row(3).performClick();
        assertEquals("Unlock", dialogTitle());
        press(BUTTON_NEUTRAL);
        assertEquals(1, App.prefs().getInt("drumloop_" + titles[3], 0));
        assertEquals(0, App.prefs().getInt(CREDITS, -1));
        kit.resume();
        assertEquals(titles[3], text(kit.get(), R.id.loop_title));
    }

    @Test
    public void lockedRowWithNoCreditAndNoAdOpensTheShop() throws Exception {
        // Zero credits. After the idle lets any ad load finish, the ad field is cleared, so the
        // locked row has neither a credit nor a video and goes straight to the shop with no
        // dialog.
        App.prefs().edit().putInt(CREDITS, 0).apply();
        openList();
        shadowOf(Looper.getMainLooper()).idle();
        DrumloopListActivity.admobRewardedAd = null;
        row(1).performClick();
        assertShopOpened();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void watchingTheRewardedAdEarnsACredit() throws Exception {
        App.prefs().edit().putInt(CREDITS, 0).apply();
        openList();
        shadowOf(Looper.getMainLooper()).idle();
        // For a non-premium user a rewarded ad is loaded once the looper idles, and it must be
        // present for the video offer to appear.
        assertNotNull(DrumloopListActivity.admobRewardedAd);
        row(1).performClick();
        assertEquals("Earn Credit by Watching Video", dialogTitle());
        // Accepting the video adds one credit, sets the ad field to null and finishes the list.
        press(BUTTON_POSITIVE);
        assertEquals(1, App.prefs().getInt(CREDITS, -1));
        assertNull(DrumloopListActivity.admobRewardedAd);
        assertTrue(list.isFinishing());

        // Reopening the list shows that the earned credit now leads to the Unlock dialog instead
        // of the video offer.
        kit.resume();
        openList();
        row(1).performClick();
        assertEquals("Unlock", dialogTitle());
    }

    @Test
    public void filteredRowsResolveToTheirLoop() throws Exception {
        openList();
        // Searching by full title leaves a single row at position 0. Clicking it must unlock
        // titles[4], not the loop at unfiltered position 0.
        search(titles[4]);
        assertEquals(List.of(titles[4]), shown());
        row(0).performClick();
        press(BUTTON_NEUTRAL);
        assertEquals(1, App.prefs().getInt("drumloop_" + titles[4], 0));
        kit.resume();
        assertEquals(titles[4], text(kit.get(), R.id.loop_title));

        // Second case: an already unlocked loop reached through a filtered row is selected with no
        // dialog.
        App.prefs().edit().putInt("drumloop_" + titles[6], 1).apply();
        openList();
        search(titles[6]);
        row(0).performClick();
        kit.resume();
        assertEquals(titles[6], text(kit.get(), R.id.loop_title));
    }

    @Test
    public void lockedDialogsPremiumButtonOpensTheShop() throws Exception {
        openList();
        row(2).performClick();
        // The positive button of the Unlock dialog goes to the shop without touching credits or
        // the unlock flag.
        press(BUTTON_POSITIVE);
        assertShopOpened();
        // contains is false here, so the credit key is still unset, not merely left at its old
        // value.
        assertFalse(App.prefs().contains(CREDITS));
        assertEquals(0, App.prefs().getInt("drumloop_" + titles[2], 0));
    }

    @Test
    public void sampleStopsOnSecondPressAndOnBack() throws Exception {
        openList();
        View sample = row(0).findViewById(R.id.sampleImage);
        sample.performClick();
        awaitTrigger();
        // A second press on the same sample ends its thread; the join waits up to three seconds
        // for that.
        sample.performClick();
        App.loopThread().join(3000);
        assertFalse(App.loopThread().isAlive());

        row(1).findViewById(R.id.sampleImage).performClick();
        awaitTrigger();
        // The back button also ends a playing sample, and it finishes the list.
        list.findViewById(R.id.list_back_button).performClick();
        App.loopThread().join(3000);
        assertFalse(App.loopThread().isAlive());
        assertTrue(list.isFinishing());
    }

    @Test
    public void premiumLoadsNoAdAndAnEmptyOrFailedGroupReturnsAtOnce() throws Exception {
        // Premium version: no rewarded ad gets loaded, and a non-empty group keeps the list open.
        App.prefs().edit().putBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, true).apply();
        openList();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DrumloopListActivity.admobRewardedAd);
        assertFalse(list.isFinishing());

        // A loop whose file failed to load leaves a null title
        kit.resume();
        kit.get().findViewById(R.id.loops_button).performClick();
        Intent intent = shadowOf(kit.get()).getNextStartedActivity();
        // Replaces the kit's names with one valid and one null entry before the list reads them;
        // the list then finishes at once.
        DrumKitActivity.setDrumloopNames(new String[] { titles[0], null });
        assertTrue(App.<DrumloopListActivity>open(intent).isFinishing());

        kit.resume();
        // No favorite is stored in this test, so the favorites list finishes straight away.
        chooseGroup(DrumloopManager.GROUP_FAVORITES);
        openList();
        assertTrue(list.isFinishing());
    }

    /** Opens the kit if needed, clicks its Loops button and opens the list that it starts. */
    private void openList() throws Exception {
        // The kit is built once per test and reused, so later calls open the list from the same
        // activity after kit.resume().
        if (kit == null) {
            kit = Robolectric.buildActivity(DrumKitActivity.class).setup();
        }
        kit.get().findViewById(R.id.loops_button).performClick();
        Intent intent = shadowOf(kit.get()).getNextStartedActivity();
        // Pauses the kit as it would be behind the list. The names array is cloned so that later
        // changes to the kit's array don't alter the expected titles.
        kit.pause();
        titles = DrumKitActivity.getDrumloopNames().clone();
        list = App.open(intent);
    }

    private void chooseGroup(int group) {
        kit.get().findViewById(R.id.group_button).performClick();
        // Group dialog items are clicked by position, so each group constant serves as its item
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(group);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the main looper so that work posted by the click runs before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private void assertShopOpened() {
        assertEquals(ShopActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private void search(String text) {
        ((EditText) list.findViewById(R.id.search_edit_text)).setText(text);
    }

    private ListAdapter adapter() {
        return ((ListView) list.findViewById(R.id.drumloop_list_view)).getAdapter();
    }

    /** Binds a row as the ListView does. */
    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row on each call, so a row must be
        // fetched again to see its current state.
        return adapter().getView(position, null, list.findViewById(R.id.drumloop_list_view));
    }

    private int sampleIcon() {
        ImageView sample = row(0).findViewById(R.id.sampleImage);
        return shadowOf(sample.getDrawable()).getCreatedFromResId();
    }

    private List<String> shown() {
        List<String> items = new ArrayList<>();
        // Reads the adapter's current items, which follow the active search filter.
        for (int i = 0; i < adapter().getCount(); i++) {
            items.add((String) adapter().getItem(i));
        }
        return items;
    }

    /** Runs the main looper until the engine stand-in logs another trigger. */
    private static void awaitTrigger() throws Exception {
        // Polls up to 50 times, with App.idle(100) between checks, until the count of trigger
        // messages rises, and fails if it never does.
        long before = triggers();
        for (int i = 0; i < 50 && triggers() == before; i++) {
            App.idle(100);
        }
        assertTrue(triggers() > before);
    }

    private static long triggers() {
        // Counts the messages logged under the drumthumper tag that start with "trigger".
        return App.log("drumthumper").stream().filter(m -> m.startsWith("trigger")).count();
    }

    private static String text(Object parent, int id) {
        // Accepts either a View or an Activity as the parent to search.
        View view = parent instanceof View ? ((View) parent).findViewById(id)
                : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
