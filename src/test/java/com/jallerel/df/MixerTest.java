/*
 * Checks the controls of MixerActivity under Robolectric: the fifteen volume sliders, the radio
 * buttons for hi-hat and snare sample types, and the reset button. Each check reads back the
 * string preferences the activity writes. Slider and label views are looked up by names built from
 * DRUMS, so DRUMS and KEYS must stay in the same order.
 */
package com.jallerel.df;

import static com.jallerel.df.ui.activities.MenuActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallerel.df.ui.activities.MixerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MixerTest {

    /**
     * Prefixes of the slider and label view ids, as in <drum>VolumeSeekBar and
     * <drum>VolumePercentage.
     */
    private static final String[] DRUMS = {"crash", "choke", "closedHiHat", "openHiHat", "snare",
            "snareRim", "bassDrum", "highTom", "mediumTom", "floorTom", "ride", "rideBell", "cowBell",
            "claves", "clap"};
    /**
     * Volume preference keys, parallel to DRUMS: KEYS[i] holds drum i's slider value.
     */
    private static final String[] KEYS = {KEY_CRASH_VOLUME, KEY_CHOKE_VOLUME,
            KEY_CLOSED_HIHAT_VOLUME, KEY_OPEN_HIHAT_VOLUME,
            KEY_SNARE_VOLUME, KEY_SNARE_RIM_VOLUME,
            KEY_BASS_DRUM_VOLUME, KEY_HIGH_TOM_VOLUME,
            KEY_MEDIUM_TOM_VOLUME, KEY_FLOOR_TOM_VOLUME,
            KEY_RIDE_VOLUME, KEY_RIDE_BELL_VOLUME,
            KEY_COW_BELL_VOLUME, KEY_CLAVES_VOLUME, KEY_CLAP_VOLUME};

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @Test
    public void slidersStoreVolumesWithATenPercentFloor() {
        MixerActivity mixer = App.open(MixerActivity.class);
        for (int i = 0; i < DRUMS.length; i++) {
            // Volumes are stored as strings; progress 40 is stored as "40" and shown as 40%.
            slider(mixer, i).setProgress(40);
            assertEquals(KEYS[i], "40", App.prefs().getString(KEYS[i], null));
            assertEquals("40%", label(mixer, i));
            // Progress 4 is below the floor, so both the stored value and the label become 10.
            slider(mixer, i).setProgress(4);
            assertEquals(KEYS[i], "10", App.prefs().getString(KEYS[i], null));
            assertEquals("10%", label(mixer, i));
        }
    }

    @Test
    public void sampleTypeRadiosStoreTheType() {
        MixerActivity mixer = App.open(MixerActivity.class);
        // radios, keys and types are parallel arrays. The soft choices come first, so each regular
        // click changes the stored value back; snare, for example, goes SN_SOFT, then SN_GST, then
        // SN.
        int[] radios = {R.id.closed_hihat_soft, R.id.open_hihat_soft, R.id.snare_soft, R.id.snare_ringing,
                R.id.closed_hihat_regular, R.id.open_hihat_regular, R.id.snare_regular};
        String[] keys = {KEY_CLOSED_HIHAT_TYPE, KEY_OPEN_HIHAT_TYPE,
                KEY_SNARE_TYPE, KEY_SNARE_TYPE, KEY_CLOSED_HIHAT_TYPE,
                KEY_OPEN_HIHAT_TYPE, KEY_SNARE_TYPE};
        String[] types = {"CHH_SOFT", "OHH_SOFT", "SN_SOFT", "SN_GST", "CHH", "OHH", "SN"};
        for (int i = 0; i < radios.length; i++) {
            mixer.findViewById(radios[i]).performClick();
            assertEquals(types[i], App.prefs().getString(keys[i], null));
        }
    }

    @Test
    public void resetRestoresAll() {
        // Seeds non-default types and a volume of 30 for every drum before the mixer opens, so the
        // screen must show these values when it loads.
        SharedPreferences.Editor changed = App.prefs().edit()
                .putString(KEY_CLOSED_HIHAT_TYPE, "CHH_SOFT")
                .putString(KEY_OPEN_HIHAT_TYPE, "OHH_SOFT")
                .putString(KEY_SNARE_TYPE, "SN_GST");
        for (String key : KEYS) {
            changed.putString(key, "30");
        }
        changed.commit();
        MixerActivity mixer = App.open(MixerActivity.class);
        int[] regular = {R.id.closed_hihat_regular, R.id.open_hihat_regular, R.id.snare_regular};
        int[] stored = {R.id.closed_hihat_soft, R.id.open_hihat_soft, R.id.snare_ringing};
        for (int id : stored) {
            assertTrue(((RadioButton) mixer.findViewById(id)).isChecked());
        }
        for (int i = 0; i < DRUMS.length; i++) {
            assertEquals(KEYS[i], 30, slider(mixer, i).getProgress());
        }

        // Reset writes "100" for every volume, rechecks the regular radios and stores the regular
        // type codes CHH, OHH and SN.
        mixer.findViewById(R.id.resetButton).performClick();
        for (int i = 0; i < DRUMS.length; i++) {
            assertEquals(KEYS[i], "100", App.prefs().getString(KEYS[i], null));
            assertEquals("100%", label(mixer, i));
        }
        for (int id : regular) {
            assertTrue(((RadioButton) mixer.findViewById(id)).isChecked());
        }
        assertEquals("CHH", App.prefs().getString(KEY_CLOSED_HIHAT_TYPE, null));
        assertEquals("OHH", App.prefs().getString(KEY_OPEN_HIHAT_TYPE, null));
        assertEquals("SN", App.prefs().getString(KEY_SNARE_TYPE, null));
    }

    private static SeekBar slider(MixerActivity mixer, int drum) {
        return mixer.findViewById(id(mixer, DRUMS[drum] + "VolumeSeekBar"));
    }

    private static String label(MixerActivity mixer, int drum) {
        return ((TextView) mixer.findViewById(id(mixer, DRUMS[drum] + "VolumePercentage"))).getText().toString();
    }

    private static int id(MixerActivity mixer, String name) {
        // Resolves the view id from its resource name at run time; getIdentifier returns 0 when no
        // resource has that name.
        return mixer.getResources().getIdentifier(name, "id", mixer.getPackageName());
    }
}
