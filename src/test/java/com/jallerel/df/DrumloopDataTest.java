/*
 * Checks, under Robolectric, the loop catalogue that DrumloopManager serves. Each group from the
 * beginner level up to the new group must yield titles, and a title marked with a favorite_
 * preference must appear alone in the favorites group. readXml must turn each loop resource into
 * sections keyed by every tick. Each test starts with App.freshProcess before it gets the manager
 * through getInstance.
 */
package com.jallerel.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallerel.df.models.Drumloop;
import com.jallerel.df.ui.managers.DrumloopManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/** The Drumloop model and the drum loop files DrumloopManager lists. */
@RunWith(RobolectricTestRunner.class)
public class DrumloopDataTest {

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @Test
    public void everyGroupListsTitlesAndATitleLoadsItsLoop() {
        DrumloopManager manager = DrumloopManager.getInstance(RuntimeEnvironment.getApplication());
        String newest = manager.populateDrumloopNames(DrumloopManager.GROUP_NEW)[0];
        // Stores favorite_<title> = 1, the preference the favorites group is checked against
        // below, and uses commit so the write finishes before the next query.
        App.prefs().edit().putInt("favorite_" + newest, 1).commit();

        // Covers every int between GROUP_LEVEL1_BEGINNER and GROUP_NEW. Each group must be
        // non-empty, and each of its titles must start with an ASCII letter.
        for (int group = DrumloopManager.GROUP_LEVEL1_BEGINNER; group <= DrumloopManager.GROUP_NEW; group++) {
            String[] titles = manager.populateDrumloopNames(group);
            assertTrue("group " + group, titles.length > 0);
            for (String title : titles) {
                assertTrue("group " + group + ": " + title, title.matches("[A-Za-z].*"));
            }
        }
        // With exactly one favorite stored, the favorites group holds that one title and nothing
        // else.
        assertArrayEquals(new String[] { newest }, manager.populateDrumloopNames(DrumloopManager.GROUP_FAVORITES));
        String[] all = manager.populateDrumloopNames(DrumloopManager.GROUP_ALL);
        // The array length equals its set size only if GROUP_ALL lists no title twice.
        assertEquals(all.length, new HashSet<>(Arrays.asList(all)).size());

        Drumloop loop = manager.getDrumloop(newest);
        assertEquals(newest, loop.getTitle());
        assertFalse(loop.getMainLoop().isEmpty());
        assertFalse(loop.getDrumRoll1().isEmpty());
        assertFalse(loop.getDrumRoll2().isEmpty());
    }

    @Test
    public void readXmlKeepsEveryTickOfEachSectionInOrder() {
        DrumloopManager manager = DrumloopManager.getInstance(RuntimeEnvironment.getApplication());
        // Reads R.xml.tango directly: 4/4 time, eight ticks per loop and two per beat. Tick 0 of
        // the main loop plays B and CLAVES, while tick 1 of the first roll is an empty list rather
        // than a missing key.
        Drumloop tango = manager.readXml(R.xml.tango);
        assertEquals("4/4", tango.getTime());
        assertEquals(8, tango.getTicksInLoop());
        assertEquals(2, tango.getTicksInBeat());
        assertEquals(Arrays.asList("B", "CLAVES"), tango.getMainLoop().get(0));
        assertEquals(Collections.emptyList(), tango.getDrumRoll1().get(1));

        // The loop thread and the drum tab index ticks 0..n-1 of every section without gaps
        for (int resourceId : manager.getLoopsFromSelectedGroup(DrumloopManager.GROUP_ALL).values()) {
            Drumloop loop = manager.readXml(resourceId);
            // Builds the expected key set {0 … ticksInLoop-1}; for tango that is 0 to 7.
            Set<Integer> ticks = new TreeSet<>();
            for (int i = 0; i < loop.getTicksInLoop(); i++) {
                ticks.add(i);
            }
            // A zero tick count leaves the set empty and fails here, and so does a time that is
            // not digits/digits.
            assertTrue(loop.getTitle(), loop.getTime().matches("\\d+/\\d+") && !ticks.isEmpty());
            // All three sections must have exactly these keys, so a skipped or extra tick in any
            // of them fails with the loop's title as the message.
            assertEquals(loop.getTitle(), ticks, loop.getMainLoop().keySet());
            assertEquals(loop.getTitle(), ticks, loop.getDrumRoll1().keySet());
            assertEquals(loop.getTitle(), ticks, loop.getDrumRoll2().keySet());
        }
        // An unknown title gives null rather than an exception.
        assertNull(manager.getDrumloop("No Such Loop"));
    }
}
