/*
 * Plays drum samples for five kits through native MenuActivity calls or one shared SoundPool, and
 * runs a thread that steps through a Drumloop's tick patterns at a given bpm. The full constructor
 * loads both sides; if any native step throws, it sets MenuActivity.isNonCPlusPlusSoundsNeeded and
 * playSound(String, float) uses the SoundPool from then on. Hits are named by bare drum names such
 * as SN; the SoundPool side adds a kit prefix like JAZZ_KIT_, the native side maps the same key to
 * a buffer id, and both fall back to the standard and jazz kits. Most state is static, shared
 * across instances.
 */
package com.jallerel.df.ui.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.jallerel.df.R;
import com.jallerel.df.models.Drumloop;
import com.jallerel.df.ui.activities.DrumKitActivity;
import com.jallerel.df.ui.activities.MenuActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/*
 * Plays drum sounds through the native audio engine, falling back to a SoundPool when the
 * native engine is not available. Also runs the drum loop thread.
 */
public class SoundManager {

    public static final String LOG_TAG = "jallerel";

    /**
     * Set true at the end of loadSounds whether or not every sample's load call succeeded; nothing
     * in this class sets it back to false, so it only says that a load pass has run at least once.
     */
    public static boolean hasLoadedSounds = false;
    private Context mContext;
    private HapticManager mHapticManager;
    /**
     * Static, so one pool is shared by every instance. Both constructors and forceNewInstance
     * release the old pool before building a new one, and getInstance and loadSoundPoolContigency
     * rebuild the whole manager whenever this is null.
     */
    private static SoundPool mSoundPool;

    private static long lastPlayedTimestamp;
    /**
     * Stream id returned by the latest SoundPool play, 0 before the first; playSound stops the ids
     * a fixed distance below it before each new hit, and the check against 0 skips that step until
     * something has played.
     */
    private static int currentStreamId;
    private static int drumFillStreamId;
    private static int lastNotPos;

    /**
     * Cap passed to SoundPool.Builder. When more streams would play at once SoundPool stops one to
     * make room, and since every play here uses priority 1 the oldest stream is the one that goes.
     */
    private static final int MAX_STREAMS = 10;
    /**
     * Channel count sent with every sample to the native loader in loadWavAsset.
     */
    public static final int NUM_SAMPLE_CHANNELS = 1; // 1=mono 2=stereo
    /**
     * Channel count sent to the native stream setup in setUpAudioStream.
     */
    public static final int NUM_PLAY_CHANNELS = 2; // 2=stereo

    /**
     * Prefixes of the SoundPool sound names. Each ends in _KIT_, so prefix plus a bare drum name
     * such as SN gives a key like JAZZ_KIT_SN in sounds and soundsLoaded; recommendedKitPrefix
     * always holds one of these.
     */
    public static final String STD_KIT_PREFIX = "STD_KIT_";
    public static final String JAZZ_KIT_PREFIX = "JAZZ_KIT_";
    public static final String ROCK_KIT_PREFIX = "ROCK_KIT_";
    public static final String FUNK_KIT_PREFIX = "FUNK_KIT_";
    public static final String ELECTRO_KIT_PREFIX = "ELECTRO_KIT_";

    /**
     * Native-side kit names, reached from the prefixes above through kitPrefixMap. getDrumIndex
     * puts _KIT_ back between one of these and the drum name, so JAZZ plus SN rebuilds
     * JAZZ_KIT_SN; the two sets of strings must stay in step or every native lookup falls back.
     */
    public static final String NATIVE_STD_KIT_PREFIX = "STD";
    public static final String NATIVE_JAZZ_KIT_PREFIX = "JAZZ";
    public static final String NATIVE_ROCK_KIT_PREFIX = "ROCK";
    public static final String NATIVE_FUNK_KIT_PREFIX = "FUNK";
    public static final String NATIVE_ELECTRO_KIT_PREFIX = "ELECTRO";

    /**
     * Bare drum names that loop patterns and callers pass to playSound. The SoundPool path treats
     * any name ending in _SOFT as a soft hit, and volumeRatioMap is keyed by these names without a
     * kit prefix.
     */
    public static final String B = "B";
    public static final String B_SOFT = "B_SOFT";
    public static final String SN = "SN";
    public static final String SN_SOFT = "SN_SOFT";
    public static final String SN_GST = "SN_GST"; // Ghost Note
    public static final String SNARE_RIM = "SNARE_RIM"; // CrossStick
    public static final String SN_SWISH = "SN_SWISH";
    public static final String FT = "FT"; // FloorTom
    public static final String FT_SOFT = "FT_SOFT";
    public static final String MT = "MT"; // MidTom
    public static final String MT_SOFT = "MT_SOFT";
    public static final String HT = "HT"; // HighTom
    public static final String HT_SOFT = "HT_SOFT";
    public static final String CHH = "CHH"; // ClosedHiHatHit
    public static final String CHH_SOFT = "CHH_SOFT";
    public static final String OHH = "OHH"; // OpenHiHatHit
    public static final String OHH_SOFT = "OHH_SOFT";
    public static final String CC = "CC"; // CrashCymbal
    public static final String CHOKE = "CHOKE"; // CrashCymbalChoke
    public static final String RIDE = "R";
    public static final String R_SOFT = "R_SOFT";
    public static final String R_BELL = "R_BELL";
    public static final String R_BELL_SOFT = "R_BELL_SOFT";
    public static final String COW = "COW";
    public static final String COW_SOFT = "COW_SOFT";
    public static final String CLAVES = "CLAVES";
    public static final String CLAVES_SOFT = "CLAVES_SOFT";
    public static final String CLAP = "CLAP";
    public static final String MARACAS = "MARACAS"; // ShakerMaraca
    public static final String METRONOME_BELL = "METRONOME_BELL";
    public static final String METRONOME_CLICK = "METRONOME_CLICK";
    public static final String STICKS = "STICKS";
    public static final String WOOD_BLOCK_HIGH = "WOOD_BLOCK_HIGH";
    public static final String WOOD_BLOCK_LOW = "WOOD_BLOCK_LOW";


    /**
     * Full sound keys for the standard kit; the literal STD_KIT_ equals STD_KIT_PREFIX, so these
     * match what playSound and getDrumIndex build. Only this kit has metronome, sticks, wood
     * blocks, maracas, ghost note, claves and cowbell, so every other kit reaches those through
     * the standard-kit fallback.
     */
    public static final String STD_KIT_B = "STD_KIT_" + B;
    public static final String STD_KIT_SN = "STD_KIT_" + SN;
    public static final String STD_KIT_SN_SOFT = "STD_KIT_" + SN_SOFT;
    public static final String STD_KIT_SN_GST = "STD_KIT_" + SN_GST;
    public static final String STD_KIT_SNARE_RIM = "STD_KIT_" + SNARE_RIM;
    public static final String STD_KIT_FT = "STD_KIT_" + FT;
    public static final String STD_KIT_MT = "STD_KIT_" + MT;
    public static final String STD_KIT_HT = "STD_KIT_" + HT;
    public static final String STD_KIT_CHH = "STD_KIT_" + CHH;
    public static final String STD_KIT_CHH_SOFT = "STD_KIT_" + CHH_SOFT;
    public static final String STD_KIT_OHH = "STD_KIT_" + OHH;
    public static final String STD_KIT_OHH_SOFT = "STD_KIT_" + OHH_SOFT;
    public static final String STD_KIT_CC = "STD_KIT_" + CC;
    public static final String STD_KIT_CHOKE = "STD_KIT_" + CHOKE;
    public static final String STD_KIT_R = "STD_KIT_" + RIDE;
    public static final String STD_KIT_R_SOFT = "STD_KIT_" + R_SOFT;
    public static final String STD_KIT_R_BELL = "STD_KIT_" + R_BELL;
    public static final String STD_KIT_R_BELL_SOFT = "STD_KIT_" + R_BELL_SOFT;
    public static final String STD_KIT_COW = "STD_KIT_" + COW;
    public static final String STD_KIT_COW_SOFT = "STD_KIT_" + COW_SOFT;
    public static final String STD_KIT_CLAVES = "STD_KIT_" + CLAVES;
    public static final String STD_KIT_CLAVES_SOFT = "STD_KIT_" + CLAVES_SOFT;
    public static final String STD_KIT_CLAP = "STD_KIT_" + CLAP;
    public static final String STD_KIT_MARACAS = "STD_KIT_" + MARACAS;
    public static final String STD_KIT_METRONOME_BELL = "STD_KIT_" + METRONOME_BELL;
    public static final String STD_KIT_METRONOME_CLICK = "STD_KIT_" + METRONOME_CLICK;
    public static final String STD_KIT_STICKS = "STD_KIT_" + STICKS;
    public static final String STD_KIT_WOOD_BLOCK_HIGH = "STD_KIT_" + WOOD_BLOCK_HIGH;
    public static final String STD_KIT_WOOD_BLOCK_LOW = "STD_KIT_" + WOOD_BLOCK_LOW;
    public static final String STD_KIT_MT_SOFT = "STD_KIT_" + MT_SOFT;
    public static final String STD_KIT_HT_SOFT = "STD_KIT_" + HT_SOFT;
    public static final String STD_KIT_FT_SOFT = "STD_KIT_" + FT_SOFT;
    public static final String STD_KIT_B_SOFT = "STD_KIT_" + B_SOFT;

    /**
     * Jazz kit keys. SN_SWISH exists only here, so a swish asked for under any other kit is found
     * through the jazz fallback in playSound and getDrumIndex.
     */
    public static final String JAZZ_KIT_B = JAZZ_KIT_PREFIX + B;
    public static final String JAZZ_KIT_SN = JAZZ_KIT_PREFIX + SN;
    public static final String JAZZ_KIT_SN_SOFT = JAZZ_KIT_PREFIX + SN_SOFT;
    public static final String JAZZ_KIT_SN_SWISH = JAZZ_KIT_PREFIX + SN_SWISH;
    public static final String JAZZ_KIT_SNARE_RIM = JAZZ_KIT_PREFIX + SNARE_RIM;
    public static final String JAZZ_KIT_FT = JAZZ_KIT_PREFIX + FT;
    public static final String JAZZ_KIT_MT = JAZZ_KIT_PREFIX + MT;
    public static final String JAZZ_KIT_HT = JAZZ_KIT_PREFIX + HT;
    public static final String JAZZ_KIT_CHH = JAZZ_KIT_PREFIX + CHH;
    public static final String JAZZ_KIT_CHH_SOFT = JAZZ_KIT_PREFIX + CHH_SOFT;
    public static final String JAZZ_KIT_OHH = JAZZ_KIT_PREFIX + OHH;
    public static final String JAZZ_KIT_OHH_SOFT = JAZZ_KIT_PREFIX + OHH_SOFT;
    public static final String JAZZ_KIT_CC = JAZZ_KIT_PREFIX + CC;
    public static final String JAZZ_KIT_CHOKE = JAZZ_KIT_PREFIX + CHOKE;
    public static final String JAZZ_KIT_R = JAZZ_KIT_PREFIX + RIDE;
    public static final String JAZZ_KIT_R_SOFT = JAZZ_KIT_PREFIX + R_SOFT;
    public static final String JAZZ_KIT_R_BELL = JAZZ_KIT_PREFIX + R_BELL;
    public static final String JAZZ_KIT_R_BELL_SOFT = JAZZ_KIT_PREFIX + R_BELL_SOFT;
    public static final String JAZZ_KIT_MT_SOFT = JAZZ_KIT_PREFIX + MT_SOFT;
    public static final String JAZZ_KIT_HT_SOFT = JAZZ_KIT_PREFIX + HT_SOFT;
    public static final String JAZZ_KIT_FT_SOFT = JAZZ_KIT_PREFIX + FT_SOFT;
    public static final String JAZZ_KIT_B_SOFT = JAZZ_KIT_PREFIX + B_SOFT;

    /**
     * Rock kit keys. This kit has no rim click, ghost note or percussion pieces, so those names
     * resolve to the standard kit when the rock kit is selected.
     */
    public static final String ROCK_KIT_B = ROCK_KIT_PREFIX + B;
    public static final String ROCK_KIT_SN = ROCK_KIT_PREFIX + SN;
    public static final String ROCK_KIT_SN_SOFT = ROCK_KIT_PREFIX + SN_SOFT;
    public static final String ROCK_KIT_FT = ROCK_KIT_PREFIX + FT;
    public static final String ROCK_KIT_MT = ROCK_KIT_PREFIX + MT;
    public static final String ROCK_KIT_HT = ROCK_KIT_PREFIX + HT;
    public static final String ROCK_KIT_CHH = ROCK_KIT_PREFIX + CHH;
    public static final String ROCK_KIT_CHH_SOFT = ROCK_KIT_PREFIX + CHH_SOFT;
    public static final String ROCK_KIT_OHH = ROCK_KIT_PREFIX + OHH;
    public static final String ROCK_KIT_OHH_SOFT = ROCK_KIT_PREFIX + OHH_SOFT;
    public static final String ROCK_KIT_CC = ROCK_KIT_PREFIX + CC;
    public static final String ROCK_KIT_CHOKE = ROCK_KIT_PREFIX + CHOKE;
    public static final String ROCK_KIT_R = ROCK_KIT_PREFIX + RIDE;
    public static final String ROCK_KIT_R_SOFT = ROCK_KIT_PREFIX + R_SOFT;
    public static final String ROCK_KIT_R_BELL = ROCK_KIT_PREFIX + R_BELL;
    public static final String ROCK_KIT_R_BELL_SOFT = ROCK_KIT_PREFIX + R_BELL_SOFT;
    public static final String ROCK_KIT_MT_SOFT = ROCK_KIT_PREFIX + MT_SOFT;
    public static final String ROCK_KIT_HT_SOFT = ROCK_KIT_PREFIX + HT_SOFT;
    public static final String ROCK_KIT_FT_SOFT = ROCK_KIT_PREFIX + FT_SOFT;
    public static final String ROCK_KIT_B_SOFT = ROCK_KIT_PREFIX + B_SOFT;

    /**
     * Funk kit keys, the same set of pieces as the rock kit.
     */
    public static final String FUNK_KIT_B = FUNK_KIT_PREFIX + B;
    public static final String FUNK_KIT_SN = FUNK_KIT_PREFIX + SN;
    public static final String FUNK_KIT_SN_SOFT = FUNK_KIT_PREFIX + SN_SOFT;
    public static final String FUNK_KIT_FT = FUNK_KIT_PREFIX + FT;
    public static final String FUNK_KIT_MT = FUNK_KIT_PREFIX + MT;
    public static final String FUNK_KIT_HT = FUNK_KIT_PREFIX + HT;
    public static final String FUNK_KIT_CHH = FUNK_KIT_PREFIX + CHH;
    public static final String FUNK_KIT_CHH_SOFT = FUNK_KIT_PREFIX + CHH_SOFT;
    public static final String FUNK_KIT_OHH = FUNK_KIT_PREFIX + OHH;
    public static final String FUNK_KIT_OHH_SOFT = FUNK_KIT_PREFIX + OHH_SOFT;
    public static final String FUNK_KIT_CC = FUNK_KIT_PREFIX + CC;
    public static final String FUNK_KIT_CHOKE = FUNK_KIT_PREFIX + CHOKE;
    public static final String FUNK_KIT_R = FUNK_KIT_PREFIX + RIDE;
    public static final String FUNK_KIT_R_SOFT = FUNK_KIT_PREFIX + R_SOFT;
    public static final String FUNK_KIT_R_BELL = FUNK_KIT_PREFIX + R_BELL;
    public static final String FUNK_KIT_R_BELL_SOFT = FUNK_KIT_PREFIX + R_BELL_SOFT;
    public static final String FUNK_KIT_MT_SOFT = FUNK_KIT_PREFIX + MT_SOFT;
    public static final String FUNK_KIT_HT_SOFT = FUNK_KIT_PREFIX + HT_SOFT;
    public static final String FUNK_KIT_FT_SOFT = FUNK_KIT_PREFIX + FT_SOFT;
    public static final String FUNK_KIT_B_SOFT = FUNK_KIT_PREFIX + B_SOFT;

    /**
     * Electro kit keys; besides the standard kit it is the only kit with its own CLAP sample.
     */
    public static final String ELECTRO_KIT_B = ELECTRO_KIT_PREFIX + B;
    public static final String ELECTRO_KIT_SN = ELECTRO_KIT_PREFIX + SN;
    public static final String ELECTRO_KIT_SN_SOFT = ELECTRO_KIT_PREFIX + SN_SOFT;
    public static final String ELECTRO_KIT_FT = ELECTRO_KIT_PREFIX + FT;
    public static final String ELECTRO_KIT_MT = ELECTRO_KIT_PREFIX + MT;
    public static final String ELECTRO_KIT_HT = ELECTRO_KIT_PREFIX + HT;
    public static final String ELECTRO_KIT_CHH = ELECTRO_KIT_PREFIX + CHH;
    public static final String ELECTRO_KIT_CHH_SOFT = ELECTRO_KIT_PREFIX + CHH_SOFT;
    public static final String ELECTRO_KIT_OHH = ELECTRO_KIT_PREFIX + OHH;
    public static final String ELECTRO_KIT_OHH_SOFT = ELECTRO_KIT_PREFIX + OHH_SOFT;
    public static final String ELECTRO_KIT_CC = ELECTRO_KIT_PREFIX + CC;
    public static final String ELECTRO_KIT_CHOKE = ELECTRO_KIT_PREFIX + CHOKE;
    public static final String ELECTRO_KIT_R = ELECTRO_KIT_PREFIX + RIDE;
    public static final String ELECTRO_KIT_R_SOFT = ELECTRO_KIT_PREFIX + R_SOFT;
    public static final String ELECTRO_KIT_R_BELL = ELECTRO_KIT_PREFIX + R_BELL;
    public static final String ELECTRO_KIT_R_BELL_SOFT = ELECTRO_KIT_PREFIX + R_BELL_SOFT;
    public static final String ELECTRO_KIT_MT_SOFT = ELECTRO_KIT_PREFIX + MT_SOFT;
    public static final String ELECTRO_KIT_HT_SOFT = ELECTRO_KIT_PREFIX + HT_SOFT;
    public static final String ELECTRO_KIT_FT_SOFT = ELECTRO_KIT_PREFIX + FT_SOFT;
    public static final String ELECTRO_KIT_B_SOFT = ELECTRO_KIT_PREFIX + B_SOFT;
    public static final String ELECTRO_KIT_CLAP = ELECTRO_KIT_PREFIX + CLAP;

    /**
     * Pans handed to the native loader and to setPan, from -1 to 1. setPanAllDrumItems mirrors the
     * kit by negating them, so these zero values stay centred in either layout.
     */
    public static final float PAN_METRONOME_CLICK = 0.0f;
    public static final float PAN_METRONOME_BELL = 0.0f;
    public static final float PAN_STICKS = 0.0f;
    public static final float PAN_WOOD_BLOCK_HIGH = 0.0f;
    public static final float PAN_WOOD_BLOCK_LOW = 0.0f;

    /**
     * Pans for the kit pieces. Soft variants reuse the pan of their normal piece, for example
     * every MT_SOFT buffer gets PAN_MT, both at load and in setPanAllDrumItems.
     */
    public static final float PAN_CC = -0.9f;
    public static final float PAN_SNARE_RIM = 0.5f;
    public static final float PAN_B = 0.0f;
    public static final float PAN_SN = 0.25f;
    public static final float PAN_SN_SOFT = 0.25f;
    public static final float PAN_SN_SWISH = 0.25f;
    public static final float PAN_SN_GST = 0.25f;
    public static final float PAN_FT = 0.5f;
    public static final float PAN_MT = 0.25f;
    public static final float PAN_HT = -0.25f;
    public static final float PAN_CHH = -0.5f;
    public static final float PAN_CHH_SOFT = -0.5f;
    public static final float PAN_OHH = 0.4f;
    public static final float PAN_OHH_SOFT = 0.4f;

    public static final float PAN_CHOKE = -1f;
    public static final float PAN_R_BELL = 1f;
    public static final float PAN_COW = 0.8f;
    public static final float PAN_CLAVES = 1.0f;
    public static final float PAN_CLAP = 1.0f;
    public static final float PAN_MARACAS = 1.0f;
    public static final float PAN_R = 0.8f;

    /**
     * The gain factors of the soft drum variants, used by setSoftDrumItemsGain.
     */
    public static final float RATIO_B_SOFT = 0.5f;
    /**
     * Only the native buffers get these factors. SoundPool playback of any _SOFT name uses a flat
     * 0.3 in playSound instead, so a soft bass drum plays at 0.5 of full gain natively but 0.3
     * through SoundPool.
     */
    public static final float RATIO_CHH_SOFT = 0.5f;
    public static final float RATIO_CLAVES_SOFT = 0.3f;
    public static final float RATIO_COW_SOFT = 0.3f;
    public static final float RATIO_FT_SOFT = 0.5f;
    public static final float RATIO_HT_SOFT = 0.5f;
    public static final float RATIO_MT_SOFT = 0.5f;
    public static final float RATIO_OHH_SOFT = 0.5f;
    public static final float RATIO_R_BELL_SOFT = 0.3f;
    public static final float RATIO_R_SOFT = 0.3f;
    public static final float RATIO_SN_SOFT = 0.3f;

    /**
     * Static factor in every SoundPool play volume. The full constructor resets it to 0.5 and the
     * SoundPool-only constructor to 1.0, which is why startDrumloop saves and restores it around
     * its forceNewInstance calls.
     */
    private static float musicStreamVolume = 1.0f;

    /**
     * Static playback rate for every SoundPool play, set through setRate; SoundPool accepts rates
     * from 0.5 to 2.0, and 1.0 plays samples unchanged.
     */
    private static float rate = 1.0f;

    // Drum sounds that have a SoundPool stream started by a previous call
    private static HashSet<String> setOfDrumSounds = new HashSet<>();
    // Stream id per drum sound. When a drum is hit again its previous stream is stopped, so
    // drum rolls don't overlap and get muddy
    private static HashMap<String, Integer> drumSoundStreamMap = new HashMap<>();

    /**
     * Per-drum mixer factor for SoundPool plays, keyed by bare names such as SN; a name with no
     * entry plays at 1.0 through getVolumeRatio.
     */
    private static final Map<String, Float> volumeRatioMap = new HashMap<>();

    /**
     * Static, so only one loop thread exists across all instances; startDrumloop waits for the
     * previous one to die before replacing it, and stopDrumloop interrupts whichever one is stored
     * here.
     */
    private static Thread drumloopThread;
    private Drumloop drumloop;

    /**
     * Full kit key to native buffer id, rebuilt by initDrumSoundToBufferIdMap and read by
     * getDrumIndex; it stays empty while only the SoundPool-only constructor has run.
     */
    private static HashMap<String, Integer> drumSoundToNativeBufferId = new HashMap<>();

    /**
     * Full native gain. setSoftDrumItemsGain multiplies it by the RATIO constants, so changing it
     * before that call scales every soft buffer; for example 0.8 times RATIO_SN_SOFT of 0.3 gives
     * 0.24.
     */
    public static float MAX_NATIVE_GAIN = 1.0f;

    /**
     * Kit that playSound looks up first and that getDrumIndex's fallback tests, chosen by
     * setDrumKit. Static, so a change applies at once to every instance and to a running loop
     * thread.
     */
    private static String recommendedKitPrefix = STD_KIT_PREFIX;

    /**
     * Mixer factors copied into volumeRatioMap by the static block and rewritten by the setters;
     * playback reads only the map, never these fields.
     */
    private static float bVolumeRatio = 1.0f;
    private static float sNVolumeRatio = 1.0f;
    private static float sNARE_RIMVolumeRatio = 1.0f;
    private static float fTVolumeRatio = 1.0f;
    private static float mTVolumeRatio = 1.0f;
    private static float hTVolumeRatio = 1.0f;
    private static float cHHVolumeRatio = 1.0f;
    private static float oHHVolumeRatio = 1.0f;
    private static float cCVolumeRatio = 1.0f;
    private static float chokeVolumeRatio = 1.0f;
    private static float rVolumeRatio = 1.0f;
    private static float r_BELLVolumeRatio = 1.0f;
    private static float cowVolumeRatio = 1.0f;
    private static float clavesVolumeRatio = 1.0f;
    private static float clapVolumeRatio = 1.0f;

    /**
     * Activity the loop thread calls for roll notices, tab display and animation, from the loop
     * thread itself. It must be set through setDrumKitActivityVariable before startDrumloop,
     * because the thread calls it without a null check on its first pass.
     */
    private static DrumKitActivity drumKitActivityInstance;

    /**
     * Read by the loop thread at the start of every pass, so a bpm set by updateClick changes the
     * tick gap from the next pass on.
     */
    private int bpm;
    /**
     * Set by startDrumloop; when true the next pass plays a count-in from constructIntroTicks and
     * the thread clears it.
     */
    private boolean isIntroWanted = false;
    private boolean isLongIntroWanted = false;
    private boolean isFinishOnOutro = false;
    private boolean isAnimationWanted = false;
    /**
     * When true a roll pattern repeats on every pass instead of playing once and returning to the
     * main loop.
     */
    private boolean isKeepRollOnWanted = false;

    /**
     * Pattern the loop thread plays on its next pass. Roll values fall back to MAIN_LOOP after one
     * pass unless isKeepRollOnWanted is set.
     */
    private int loopType = DrumloopManager.MAIN_LOOP;

    /**
     * Used to register and remove the audio device callback; loadSounds fetches it again if it is
     * null.
     */
    private AudioManager mAudioManager;

    static{
        // Static initialisers run in text order, so each float above already holds 1.0 here and
        // every entry starts at 1.0. Soft snare and ghost note share the snare's value and the
        // soft hats share their hat's value.
        volumeRatioMap.put(B, bVolumeRatio);
        volumeRatioMap.put(SN, sNVolumeRatio);
        volumeRatioMap.put(SN_SOFT, sNVolumeRatio);
        volumeRatioMap.put(SN_GST, sNVolumeRatio);
        volumeRatioMap.put(SNARE_RIM, sNARE_RIMVolumeRatio);
        volumeRatioMap.put(FT, fTVolumeRatio);
        volumeRatioMap.put(MT, mTVolumeRatio);
        volumeRatioMap.put(HT, hTVolumeRatio);
        volumeRatioMap.put(CHH, cHHVolumeRatio);
        volumeRatioMap.put(CHH_SOFT, cHHVolumeRatio);
        volumeRatioMap.put(OHH, oHHVolumeRatio);
        volumeRatioMap.put(OHH_SOFT, oHHVolumeRatio);
        volumeRatioMap.put(CC, cCVolumeRatio);
        volumeRatioMap.put(CHOKE, chokeVolumeRatio);
        volumeRatioMap.put(RIDE, rVolumeRatio);
        volumeRatioMap.put(R_BELL, r_BELLVolumeRatio);
        volumeRatioMap.put(COW, cowVolumeRatio);
        volumeRatioMap.put(CLAVES, clavesVolumeRatio);
        volumeRatioMap.put(CLAP, clapVolumeRatio);
    }

    private static final Map<String, String> kitPrefixMap = new HashMap<>();
    static {
        // Maps each SoundPool kit prefix to the native kit name handed to getDrumIndex; playSound
        // uses STD for a prefix with no entry.
        kitPrefixMap.put(STD_KIT_PREFIX, NATIVE_STD_KIT_PREFIX);
        kitPrefixMap.put(JAZZ_KIT_PREFIX, NATIVE_JAZZ_KIT_PREFIX);
        kitPrefixMap.put(ROCK_KIT_PREFIX, NATIVE_ROCK_KIT_PREFIX);
        kitPrefixMap.put(FUNK_KIT_PREFIX, NATIVE_FUNK_KIT_PREFIX);
        kitPrefixMap.put(ELECTRO_KIT_PREFIX, NATIVE_ELECTRO_KIT_PREFIX);
    }

    private static Set<String> jazzKitPrefixes = new HashSet<>(
            Arrays.asList(
                    JAZZ_KIT_PREFIX,
                    ROCK_KIT_PREFIX,
                    FUNK_KIT_PREFIX,
                    ELECTRO_KIT_PREFIX
            )
    );
    private static Set<String> stdKitPrefixes = new HashSet<>(
            Arrays.asList(
                    STD_KIT_PREFIX,
                    ROCK_KIT_PREFIX,
                    FUNK_KIT_PREFIX,
                    ELECTRO_KIT_PREFIX
            )
    );

    /**
     * Kit indexes accepted by setDrumKit and getDrumKitPrefix; any other value gives the standard
     * kit.
     */
    public static final int STD_KIT_IDX = 0;
    public static final int JAZZ_KIT_IDX = 1;
    public static final int ROCK_KIT_IDX = 2;
    public static final int FUNK_KIT_IDX = 3;
    public static final int ELECTRO_KIT_IDX = 4;

    /**
     * Static run flag for the loop thread: set true when a thread starts running and false by
     * stopDrumloop. The thread tests it only between passes, so on its own it ends the loop at the
     * end of the current pass.
     */
    private static boolean isDrumloopDesired = false;

    /**
     * Sound name to raw resource id, rebuilt by addSounds and walked by loadSounds.
     */
    public static HashMap<String, Integer> sounds = new HashMap<>();

    /**
     * Sound name to SoundPool sample id, holding only names whose load call returned a non-zero
     * id; playSound looks every SoundPool hit up here.
     */
    private static HashMap<String, Integer> soundsLoaded = new HashMap<>();

    /**
     * Manager handed out by getInstance, loadSoundPoolContigency and forceNewInstance; loadSounds
     * and playSound also replace it when they find the pool or the loaded table missing.
     */
    private static SoundManager instance = null;

    /**
     * Device callback registered by setUpAudioStream, held so unregisterAudioDeviceListener can
     * remove it.
     */
    private MenuActivity.DeviceListener mDeviceListener;

    /**
     * Does nothing when there is no AudioManager or no listener; a listener exists only if
     * setUpAudioStream ran with MenuActivity.isDeviceChangeFallback set.
     */
    public void unregisterAudioDeviceListener() {
        if(mAudioManager != null) {
            if(mDeviceListener != null) {
                mAudioManager.unregisterAudioDeviceCallback(mDeviceListener);
            }
        }
    }

    /**
     * Must be called before a loop starts; see drumKitActivityInstance.
     */
    public static void setDrumKitActivityVariable(DrumKitActivity activity) {
        drumKitActivityInstance = activity;
    }

    /**
     * Unknown indexes select the standard kit, as STD_KIT_IDX does; for example 3 gives FUNK_KIT_.
     * The change is picked up by the next playSound call, including those made by a running loop
     * thread.
     */
    public static void setDrumKit(int drumKitIdx)
    {
        if(drumKitIdx == STD_KIT_IDX){
            recommendedKitPrefix = STD_KIT_PREFIX;
        }
        else if(drumKitIdx == JAZZ_KIT_IDX) {
            recommendedKitPrefix = JAZZ_KIT_PREFIX;
        }
        else if(drumKitIdx == FUNK_KIT_IDX) {
            recommendedKitPrefix = FUNK_KIT_PREFIX;
        }
        else if(drumKitIdx == ROCK_KIT_IDX) {
            recommendedKitPrefix = ROCK_KIT_PREFIX;
        }
        else if(drumKitIdx == ELECTRO_KIT_IDX) {
            recommendedKitPrefix = ELECTRO_KIT_PREFIX;
        }
        else{
            recommendedKitPrefix = STD_KIT_PREFIX;
        }

    }

    @SuppressWarnings("deprecation")
    private SoundManager(Context context) {
        mContext = context;
        // The pool is static, so a pool left by an earlier instance is released before the new one
        // replaces it.
        if(mSoundPool != null){
            Log.v(LOG_TAG, "SoundManager - What it wasnt null!");
            mSoundPool.release();
            mSoundPool = null;
        }
        this.mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        mHapticManager = HapticManager.getInstance(mContext);

        // SoundPool plays start at half volume here; the SoundPool-only constructor uses 1.0.
        musicStreamVolume = 0.5f;

            // create audio attributes for the SoundPool
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            mSoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(MAX_STREAMS)
                    .build();

        // Sound names must be filled before loadSounds walks them, so these two calls keep this
        // order.
        addSounds();
        loadSounds();
        // The file named after the package with _preferences is the one Android's default shared
        // preferences use, so these keys are visible to preference screens.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(
                mContext.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        try {
            initDrumSoundToBufferIdMap();
            // The mode is written before any native call; if one throws, the catch below
            // overwrites it with Quality Sounds, so the stored string tells which mode won.
            mSharedPreferencesEditor.putString("Key_CPP_MODE", "Smooth Beats");
            mSharedPreferencesEditor.apply();
            setUpAudioStream();
            boolean isAllAssetsLoaded = loadWavAssets(mContext.getAssets());
            Log.v(LOG_TAG, "SoundManager = isAllAssetsLoaded:" + isAllAssetsLoaded);
            startAudioStream();
            setSoftDrumItemsGain();
        }
        catch (Throwable e) {

            Log.v(LOG_TAG, "SoundManager - throwable thrown loading native resources " + e.getMessage());
            // From here on playSound(String, float) takes the SoundPool branch for every hit.
            MenuActivity.isNonCPlusPlusSoundsNeeded = true;
            // If instance is still null, as on the first getInstance call, this builds a second
            // manager with the SoundPool-only constructor, which releases the pool made above and
            // loads its own. Pool and loaded ids are static, so this object then plays through
            // that newer pool once getInstance stores it.
            loadSoundPoolContigency(context);
            mSharedPreferencesEditor.putString("Key_CPP_MODE", "Quality Sounds");
            mSharedPreferencesEditor.apply();
        }

        // Recorded whichever mode was chosen.
        mSharedPreferencesEditor.putLong("Key_Last_Loaded_Sounds_Timestamp", System.currentTimeMillis());
        mSharedPreferencesEditor.apply();
    }


    @SuppressWarnings("deprecation")
    private SoundManager(Context context,boolean isForceNativeTarget) {
        mContext = context;
        if(mSoundPool != null){
            Log.v(LOG_TAG, "SoundManager - What it wasnt null!");
            mSoundPool.release();
            mSoundPool = null;
        }
        this.mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        mHapticManager = HapticManager.getInstance(mContext);
        musicStreamVolume = 1.0f;

            // create audio attributes for the SoundPool
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            mSoundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(MAX_STREAMS)
                    .build();

        addSounds();
        loadSounds();
        mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putLong("Key_Last_Loaded_Sounds_Timestamp", System.currentTimeMillis()).apply();
    }

    /**
     * Opens the native output with NUM_PLAY_CHANNELS, then, only when
     * MenuActivity.isDeviceChangeFallback is set, registers a device callback. A null handler
     * makes AudioManager deliver its callbacks on the main looper.
     */
    public void setUpAudioStream() {
        Log.v(LOG_TAG, "SoundManager - setUpAudioStream called");
        MenuActivity.setupAudioStreamNative(NUM_PLAY_CHANNELS);
        if (MenuActivity.isDeviceChangeFallback) {
            mDeviceListener = new MenuActivity.DeviceListener();
            mAudioManager.registerAudioDeviceCallback(mDeviceListener, null);
        }
    }

    /**
     * Uploads 116 buffers, ids 0 to 115, one call each. The load call is the left operand of each
     * &&, so every asset is still tried after a failure, and the result is true only if every call
     * returned true. Soft variants load the same file again under their own id, so their gain and
     * pan can be set apart.
     */
    public boolean loadWavAssets(AssetManager mgr) {
        boolean isAllAssetsLoaded = true;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_b.wav",BUFFER_ID_STD_KIT_B, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_sn.wav",BUFFER_ID_STD_KIT_SN, PAN_SN)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_sn_soft.wav",BUFFER_ID_STD_KIT_SN_SOFT, PAN_SN_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_sn_gst.wav",BUFFER_ID_STD_KIT_SN_GST, PAN_SN_GST)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_ft.wav",BUFFER_ID_STD_KIT_FT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_mt.wav",BUFFER_ID_STD_KIT_MT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_ht.wav",BUFFER_ID_STD_KIT_HT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_chh.wav",BUFFER_ID_STD_KIT_CHH, PAN_CHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_chh_soft.wav",BUFFER_ID_STD_KIT_CHH_SOFT, PAN_CHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_ohh.wav",BUFFER_ID_STD_KIT_OHH, PAN_OHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_ohh_soft.wav",BUFFER_ID_STD_KIT_OHH_SOFT, PAN_OHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_cc.wav",BUFFER_ID_STD_KIT_CC, PAN_CC)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_choke.wav",BUFFER_ID_STD_KIT_CHOKE, PAN_CHOKE)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_r.wav",BUFFER_ID_STD_KIT_R, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_cow.wav",BUFFER_ID_STD_KIT_COW, PAN_COW)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_clap.wav",BUFFER_ID_STD_KIT_CLAP, PAN_CLAP)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_claves.wav",BUFFER_ID_STD_KIT_CLAVES, PAN_CLAVES)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_maracas.wav",BUFFER_ID_STD_KIT_MARACAS, PAN_MARACAS)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_metronome_bell.wav",BUFFER_ID_STD_KIT_METRONOME_BELL, PAN_METRONOME_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_metronome_click.wav",BUFFER_ID_STD_KIT_METRONOME_CLICK, PAN_METRONOME_CLICK)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_snare_rim.wav",BUFFER_ID_STD_KIT_SNARE_RIM, PAN_SNARE_RIM)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_sticks.wav",BUFFER_ID_STD_KIT_STICKS, PAN_STICKS)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_wood_block_high.wav",BUFFER_ID_STD_KIT_WOOD_BLOCK_HIGH, PAN_WOOD_BLOCK_HIGH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_wood_block_low.wav",BUFFER_ID_STD_KIT_WOOD_BLOCK_LOW, PAN_WOOD_BLOCK_LOW)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_r_bell.wav",BUFFER_ID_STD_KIT_R_BELL, PAN_R_BELL)  && isAllAssetsLoaded;
        // Each kit takes a contiguous block of ids, loaded in id order: jazz 25 to 40, rock 41 to
        // 54, funk 55 to 68, electro 69 to 83; soft copies follow from 84.
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_b.wav",BUFFER_ID_JAZZ_KIT_B, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_sn.wav",BUFFER_ID_JAZZ_KIT_SN, PAN_SN)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_sn_soft.wav",BUFFER_ID_JAZZ_KIT_SN_SOFT, PAN_SN_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_sn_swish.wav",BUFFER_ID_JAZZ_KIT_SN_SWISH, PAN_SN_SWISH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_snare_rim.wav",BUFFER_ID_JAZZ_KIT_SNARE_RIM, PAN_SNARE_RIM)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_ft.wav",BUFFER_ID_JAZZ_KIT_FT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_mt.wav",BUFFER_ID_JAZZ_KIT_MT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_ht.wav",BUFFER_ID_JAZZ_KIT_HT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_chh.wav",BUFFER_ID_JAZZ_KIT_CHH, PAN_CHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_chh_soft.wav",BUFFER_ID_JAZZ_KIT_CHH_SOFT, PAN_CHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_ohh.wav",BUFFER_ID_JAZZ_KIT_OHH, PAN_OHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_ohh_soft.wav",BUFFER_ID_JAZZ_KIT_OHH_SOFT, PAN_OHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_cc.wav",BUFFER_ID_JAZZ_KIT_CC, PAN_CC)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_choke.wav",BUFFER_ID_JAZZ_KIT_CHOKE, PAN_CHOKE)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_r.wav",BUFFER_ID_JAZZ_KIT_R, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_r_bell.wav",BUFFER_ID_JAZZ_KIT_R_BELL, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_b.wav",BUFFER_ID_ROCK_KIT_B, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_sn.wav",BUFFER_ID_ROCK_KIT_SN, PAN_SN)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_sn_soft.wav",BUFFER_ID_ROCK_KIT_SN_SOFT, PAN_SN_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_ft.wav",BUFFER_ID_ROCK_KIT_FT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_mt.wav",BUFFER_ID_ROCK_KIT_MT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_ht.wav",BUFFER_ID_ROCK_KIT_HT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_chh.wav",BUFFER_ID_ROCK_KIT_CHH, PAN_CHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_chh_soft.wav",BUFFER_ID_ROCK_KIT_CHH_SOFT, PAN_CHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_ohh.wav",BUFFER_ID_ROCK_KIT_OHH, PAN_OHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_ohh_soft.wav",BUFFER_ID_ROCK_KIT_OHH_SOFT, PAN_OHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_cc.wav",BUFFER_ID_ROCK_KIT_CC, PAN_CC)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_choke.wav",BUFFER_ID_ROCK_KIT_CHOKE, PAN_CHOKE)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_r.wav",BUFFER_ID_ROCK_KIT_R, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_r_bell.wav",BUFFER_ID_ROCK_KIT_R_BELL, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_b.wav",BUFFER_ID_FUNK_KIT_B, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_sn.wav",BUFFER_ID_FUNK_KIT_SN, PAN_SN)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_sn_soft.wav",BUFFER_ID_FUNK_KIT_SN_SOFT, PAN_SN_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_ft.wav",BUFFER_ID_FUNK_KIT_FT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_mt.wav",BUFFER_ID_FUNK_KIT_MT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_ht.wav",BUFFER_ID_FUNK_KIT_HT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_chh.wav",BUFFER_ID_FUNK_KIT_CHH, PAN_CHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_chh_soft.wav",BUFFER_ID_FUNK_KIT_CHH_SOFT, PAN_CHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_ohh.wav",BUFFER_ID_FUNK_KIT_OHH, PAN_OHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_ohh_soft.wav",BUFFER_ID_FUNK_KIT_OHH_SOFT, PAN_OHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_cc.wav",BUFFER_ID_FUNK_KIT_CC, PAN_CC)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_choke.wav",BUFFER_ID_FUNK_KIT_CHOKE, PAN_CHOKE)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_r.wav",BUFFER_ID_FUNK_KIT_R, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_r_bell.wav",BUFFER_ID_FUNK_KIT_R_BELL, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_b.wav",BUFFER_ID_ELECTRO_KIT_B, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_sn.wav",BUFFER_ID_ELECTRO_KIT_SN, PAN_SN)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_sn_soft.wav",BUFFER_ID_ELECTRO_KIT_SN_SOFT, PAN_SN_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_ft.wav",BUFFER_ID_ELECTRO_KIT_FT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_mt.wav",BUFFER_ID_ELECTRO_KIT_MT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_ht.wav",BUFFER_ID_ELECTRO_KIT_HT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_chh.wav",BUFFER_ID_ELECTRO_KIT_CHH, PAN_CHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_chh_soft.wav",BUFFER_ID_ELECTRO_KIT_CHH_SOFT, PAN_CHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_ohh.wav",BUFFER_ID_ELECTRO_KIT_OHH, PAN_OHH)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_ohh_soft.wav",BUFFER_ID_ELECTRO_KIT_OHH_SOFT, PAN_OHH_SOFT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_cc.wav",BUFFER_ID_ELECTRO_KIT_CC, PAN_CC)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_choke.wav",BUFFER_ID_ELECTRO_KIT_CHOKE, PAN_CHOKE)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_r.wav",BUFFER_ID_ELECTRO_KIT_R, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_r_bell.wav",BUFFER_ID_ELECTRO_KIT_R_BELL, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_clap.wav",BUFFER_ID_ELECTRO_KIT_CLAP, PAN_CLAP)  && isAllAssetsLoaded;

        // Soft variants reuse the normal samples; their gain is lowered in setSoftDrumItemsGain()

        // Soft Ride
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_r.wav",BUFFER_ID_STD_KIT_R_SOFT, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_r.wav",BUFFER_ID_JAZZ_KIT_R_SOFT, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_r.wav",BUFFER_ID_ROCK_KIT_R_SOFT, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_r.wav",BUFFER_ID_FUNK_KIT_R_SOFT, PAN_R)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_r.wav",BUFFER_ID_ELECTRO_KIT_R_SOFT, PAN_R)  && isAllAssetsLoaded;

        // Soft MT
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_mt.wav",BUFFER_ID_STD_KIT_MT_SOFT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_mt.wav",BUFFER_ID_JAZZ_KIT_MT_SOFT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_mt.wav",BUFFER_ID_ROCK_KIT_MT_SOFT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_mt.wav",BUFFER_ID_FUNK_KIT_MT_SOFT, PAN_MT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_mt.wav",BUFFER_ID_ELECTRO_KIT_MT_SOFT, PAN_MT)  && isAllAssetsLoaded;

        // Soft HT
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_ht.wav",BUFFER_ID_STD_KIT_HT_SOFT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_ht.wav",BUFFER_ID_JAZZ_KIT_HT_SOFT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_ht.wav",BUFFER_ID_ROCK_KIT_HT_SOFT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_ht.wav",BUFFER_ID_FUNK_KIT_HT_SOFT, PAN_HT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_ht.wav",BUFFER_ID_ELECTRO_KIT_HT_SOFT, PAN_HT)  && isAllAssetsLoaded;

        // Soft FT
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_ft.wav",BUFFER_ID_STD_KIT_FT_SOFT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_ft.wav",BUFFER_ID_JAZZ_KIT_FT_SOFT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_ft.wav",BUFFER_ID_ROCK_KIT_FT_SOFT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_ft.wav",BUFFER_ID_FUNK_KIT_FT_SOFT, PAN_FT)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_ft.wav",BUFFER_ID_ELECTRO_KIT_FT_SOFT, PAN_FT)  && isAllAssetsLoaded;

        // Soft bass drum
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_b.wav",BUFFER_ID_STD_KIT_B_SOFT, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_b.wav",BUFFER_ID_JAZZ_KIT_B_SOFT, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_b.wav",BUFFER_ID_ROCK_KIT_B_SOFT, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_b.wav",BUFFER_ID_FUNK_KIT_B_SOFT, PAN_B)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_b.wav",BUFFER_ID_ELECTRO_KIT_B_SOFT, PAN_B)  && isAllAssetsLoaded;

        // Soft R Bell
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_r_bell.wav",BUFFER_ID_STD_KIT_R_BELL_SOFT, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "jazz_kit_r_bell.wav",BUFFER_ID_JAZZ_KIT_R_BELL_SOFT, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "rock_kit_r_bell.wav",BUFFER_ID_ROCK_KIT_R_BELL_SOFT, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "funk_kit_r_bell.wav",BUFFER_ID_FUNK_KIT_R_BELL_SOFT, PAN_R_BELL)  && isAllAssetsLoaded;
        isAllAssetsLoaded = loadWavAsset(mgr, "electro_kit_r_bell.wav",BUFFER_ID_ELECTRO_KIT_R_BELL_SOFT, PAN_R_BELL)  && isAllAssetsLoaded;

        // Claves Soft
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_claves.wav",BUFFER_ID_STD_KIT_CLAVES_SOFT, PAN_CLAVES)  && isAllAssetsLoaded;

        // Cow Soft
        isAllAssetsLoaded = loadWavAsset(mgr, "std_kit_cow.wav",BUFFER_ID_STD_KIT_COW_SOFT, PAN_COW)  && isAllAssetsLoaded;

        return isAllAssetsLoaded;
    }

    /**
     * Reads the whole asset into one byte array and hands it, with its buffer id, pan and
     * NUM_SAMPLE_CHANNELS, to the native loader. An IOException, which openFd also throws for an
     * asset stored compressed in the package, is logged and gives false; anything the native call
     * throws is not caught here and reaches the constructor's catch.
     */
    public boolean loadWavAsset(AssetManager mgr, String assetPath, int assetIdx, float pan) {
        boolean isNativeWavLoaded = false;
        try {
            AssetFileDescriptor afd = mgr.openFd(assetPath);

            FileInputStream fis = afd.createInputStream();
            int length = (int) afd.getLength();
            byte[] wavBytes = new byte[length];
            fis.read(wavBytes, 0, length);
            // Send the raw bytes to the native layer.
            isNativeWavLoaded = MenuActivity.loadWavAssetNative(wavBytes, assetIdx, pan,NUM_SAMPLE_CHANNELS);
            afd.close();

        }
        catch(IOException e){
            Log.i("JalleRel", "SoundManager - IOException:" + e.getMessage());
        }

        return isNativeWavLoaded;
    }

    /**
     * Called by the constructor after the buffers are loaded and before the soft gains are set.
     */
    public void startAudioStream() {
        MenuActivity.startAudioStreamNative();
    }

    /*
     * Lowers the native gain of the soft drum variants
     */
    public void setSoftDrumItemsGain() {
        // Each soft buffer gets MAX_NATIVE_GAIN times its ratio, for example 1.0 times
        // RATIO_SN_SOFT gives 0.3. Buffers not listed keep the gain they had from loading; claves
        // and cowbell soft exist only for the standard kit.
        setGain(BUFFER_ID_STD_KIT_SN_SOFT,MAX_NATIVE_GAIN * RATIO_SN_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_SN_SOFT,MAX_NATIVE_GAIN * RATIO_SN_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_SN_SOFT,MAX_NATIVE_GAIN * RATIO_SN_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_SN_SOFT,MAX_NATIVE_GAIN * RATIO_SN_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_SN_SOFT,MAX_NATIVE_GAIN * RATIO_SN_SOFT);

        setGain(BUFFER_ID_STD_KIT_CHH_SOFT,MAX_NATIVE_GAIN * RATIO_CHH_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_CHH_SOFT,MAX_NATIVE_GAIN * RATIO_CHH_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_CHH_SOFT,MAX_NATIVE_GAIN * RATIO_CHH_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_CHH_SOFT,MAX_NATIVE_GAIN * RATIO_CHH_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_CHH_SOFT,MAX_NATIVE_GAIN * RATIO_CHH_SOFT);

        setGain(BUFFER_ID_STD_KIT_OHH_SOFT,MAX_NATIVE_GAIN * RATIO_OHH_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_OHH_SOFT,MAX_NATIVE_GAIN * RATIO_OHH_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_OHH_SOFT,MAX_NATIVE_GAIN * RATIO_OHH_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_OHH_SOFT,MAX_NATIVE_GAIN * RATIO_OHH_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_OHH_SOFT,MAX_NATIVE_GAIN * RATIO_OHH_SOFT);

        // The jazz swish is not a soft variant but is also set to half gain.
        setGain(BUFFER_ID_JAZZ_KIT_SN_SWISH,MAX_NATIVE_GAIN * 0.5f);

        setGain(BUFFER_ID_STD_KIT_R_SOFT,MAX_NATIVE_GAIN * RATIO_R_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_R_SOFT,MAX_NATIVE_GAIN * RATIO_R_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_R_SOFT,MAX_NATIVE_GAIN * RATIO_R_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_R_SOFT,MAX_NATIVE_GAIN * RATIO_R_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_R_SOFT,MAX_NATIVE_GAIN * RATIO_R_SOFT);

        setGain(BUFFER_ID_STD_KIT_MT_SOFT,MAX_NATIVE_GAIN * RATIO_MT_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_MT_SOFT,MAX_NATIVE_GAIN * RATIO_MT_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_MT_SOFT,MAX_NATIVE_GAIN * RATIO_MT_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_MT_SOFT,MAX_NATIVE_GAIN * RATIO_MT_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_MT_SOFT,MAX_NATIVE_GAIN * RATIO_MT_SOFT);

        setGain(BUFFER_ID_STD_KIT_HT_SOFT,MAX_NATIVE_GAIN * RATIO_HT_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_HT_SOFT,MAX_NATIVE_GAIN * RATIO_HT_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_HT_SOFT,MAX_NATIVE_GAIN * RATIO_HT_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_HT_SOFT,MAX_NATIVE_GAIN * RATIO_HT_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_HT_SOFT,MAX_NATIVE_GAIN * RATIO_HT_SOFT);

        setGain(BUFFER_ID_STD_KIT_FT_SOFT,MAX_NATIVE_GAIN * RATIO_FT_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_FT_SOFT,MAX_NATIVE_GAIN * RATIO_FT_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_FT_SOFT,MAX_NATIVE_GAIN * RATIO_FT_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_FT_SOFT,MAX_NATIVE_GAIN * RATIO_FT_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_FT_SOFT,MAX_NATIVE_GAIN * RATIO_FT_SOFT);

        setGain(BUFFER_ID_STD_KIT_B_SOFT,MAX_NATIVE_GAIN * RATIO_B_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_B_SOFT,MAX_NATIVE_GAIN * RATIO_B_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_B_SOFT,MAX_NATIVE_GAIN * RATIO_B_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_B_SOFT,MAX_NATIVE_GAIN * RATIO_B_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_B_SOFT,MAX_NATIVE_GAIN * RATIO_B_SOFT);

        setGain(BUFFER_ID_STD_KIT_R_BELL_SOFT,MAX_NATIVE_GAIN * RATIO_R_BELL_SOFT);
        setGain(BUFFER_ID_JAZZ_KIT_R_BELL_SOFT,MAX_NATIVE_GAIN * RATIO_R_BELL_SOFT);
        setGain(BUFFER_ID_ROCK_KIT_R_BELL_SOFT,MAX_NATIVE_GAIN * RATIO_R_BELL_SOFT);
        setGain(BUFFER_ID_FUNK_KIT_R_BELL_SOFT,MAX_NATIVE_GAIN * RATIO_R_BELL_SOFT);
        setGain(BUFFER_ID_ELECTRO_KIT_R_BELL_SOFT,MAX_NATIVE_GAIN * RATIO_R_BELL_SOFT);

        setGain(BUFFER_ID_STD_KIT_CLAVES_SOFT,MAX_NATIVE_GAIN * RATIO_CLAVES_SOFT);
        setGain(BUFFER_ID_STD_KIT_COW_SOFT,MAX_NATIVE_GAIN * RATIO_COW_SOFT);

    }

    /**
     * This and unloadWavAssets are the native counterparts of setUpAudioStream and loadWavAssets;
     * nothing in this class calls them.
     */
    public void teardownAudioStream() {
        MenuActivity.teardownAudioStreamNative();
    }

    public void unloadWavAssets() {
        MenuActivity.unloadWavAssetsNative();
    }

    /**
     * Thin forwarders to the native mixer, addressed by BUFFER_ID values; volumeRatioMap and
     * musicStreamVolume play no part here.
     */
    public void setGain(int bufferIdx, float gain) {
        MenuActivity.setGainNative(bufferIdx,gain);
    }

    public float getGain(int bufferIdx){
        return MenuActivity.getGainNative(bufferIdx);
    }

    public void setPan(int bufferIdx, float pan){
        MenuActivity.setPanNative(bufferIdx, pan);
    }

    /**
     * Resets the pan of every loaded buffer, negating each constant for the mirrored layout, so
     * PAN_CC of -0.9 becomes 0.9 and zero pans stay centred. Soft buffers are separate buffers and
     * so get their own calls. In both branches the standard and electro claps keep PAN_CLAP, and
     * the funk crash uses a fixed value instead of PAN_CC.
     */
    public void setPanAllDrumItems(boolean isSouthPawVariant){
        if(isSouthPawVariant)
        {
            setPan(BUFFER_ID_STD_KIT_METRONOME_CLICK,-PAN_METRONOME_CLICK);
            setPan(BUFFER_ID_STD_KIT_METRONOME_BELL,-PAN_METRONOME_BELL);
            setPan(BUFFER_ID_STD_KIT_STICKS,-PAN_STICKS);
            setPan(BUFFER_ID_STD_KIT_WOOD_BLOCK_HIGH,-PAN_WOOD_BLOCK_HIGH);
            setPan(BUFFER_ID_STD_KIT_WOOD_BLOCK_LOW,-PAN_WOOD_BLOCK_LOW);

            setPan(BUFFER_ID_STD_KIT_B,-PAN_B);
            setPan(BUFFER_ID_STD_KIT_SN, -PAN_SN);
            setPan(BUFFER_ID_STD_KIT_SN_SOFT,-PAN_SN_SOFT);
            setPan(BUFFER_ID_STD_KIT_SN_GST,-PAN_SN_GST);
            setPan(BUFFER_ID_STD_KIT_SNARE_RIM,-PAN_SNARE_RIM);
            setPan(BUFFER_ID_STD_KIT_FT,-PAN_FT);
            setPan(BUFFER_ID_STD_KIT_MT,-PAN_MT);
            setPan(BUFFER_ID_STD_KIT_HT,-PAN_HT);
            setPan(BUFFER_ID_STD_KIT_CHH,-PAN_CHH);
            setPan(BUFFER_ID_STD_KIT_CHH_SOFT,-PAN_CHH_SOFT);
            setPan(BUFFER_ID_STD_KIT_OHH,-PAN_OHH);
            setPan(BUFFER_ID_STD_KIT_OHH_SOFT,-PAN_OHH_SOFT);
            setPan(BUFFER_ID_STD_KIT_CC,-PAN_CC);
            setPan(BUFFER_ID_STD_KIT_CHOKE,-PAN_CHOKE);
            setPan(BUFFER_ID_STD_KIT_R,-PAN_R);
            setPan(BUFFER_ID_STD_KIT_COW,-PAN_COW);
            // Claps are not mirrored
            setPan(BUFFER_ID_STD_KIT_CLAP,PAN_CLAP);
            setPan(BUFFER_ID_STD_KIT_CLAVES,-PAN_CLAVES);
            setPan(BUFFER_ID_STD_KIT_MARACAS,-PAN_MARACAS);
            setPan(BUFFER_ID_STD_KIT_R_BELL,-PAN_R_BELL);

            setPan(BUFFER_ID_JAZZ_KIT_B,-PAN_B);
            setPan(BUFFER_ID_JAZZ_KIT_SN, -PAN_SN);
            setPan(BUFFER_ID_JAZZ_KIT_SN_SOFT,-PAN_SN_SOFT);
            setPan(BUFFER_ID_JAZZ_KIT_SN_SWISH,-PAN_SN_SWISH);
            setPan(BUFFER_ID_JAZZ_KIT_SNARE_RIM,-PAN_SNARE_RIM);
            setPan(BUFFER_ID_JAZZ_KIT_FT,-PAN_FT);
            setPan(BUFFER_ID_JAZZ_KIT_MT,-PAN_MT);
            setPan(BUFFER_ID_JAZZ_KIT_HT,-PAN_HT);
            setPan(BUFFER_ID_JAZZ_KIT_CHH,-PAN_CHH);
            setPan(BUFFER_ID_JAZZ_KIT_CHH_SOFT,-PAN_CHH_SOFT);
            setPan(BUFFER_ID_JAZZ_KIT_OHH,-PAN_OHH);
            setPan(BUFFER_ID_JAZZ_KIT_OHH_SOFT,-PAN_OHH_SOFT);
            setPan(BUFFER_ID_JAZZ_KIT_CC,-PAN_CC);
            setPan(BUFFER_ID_JAZZ_KIT_CHOKE,-PAN_CHOKE);
            setPan(BUFFER_ID_JAZZ_KIT_R,-PAN_R);
            setPan(BUFFER_ID_JAZZ_KIT_R_BELL,-PAN_R_BELL);

            setPan(BUFFER_ID_ROCK_KIT_B,-PAN_B);
            setPan(BUFFER_ID_ROCK_KIT_SN, -PAN_SN);
            setPan(BUFFER_ID_ROCK_KIT_SN_SOFT,-PAN_SN_SOFT);
            setPan(BUFFER_ID_ROCK_KIT_FT,-PAN_FT);
            setPan(BUFFER_ID_ROCK_KIT_MT,-PAN_MT);
            setPan(BUFFER_ID_ROCK_KIT_HT,-PAN_HT);
            setPan(BUFFER_ID_ROCK_KIT_CHH,-PAN_CHH);
            setPan(BUFFER_ID_ROCK_KIT_CHH_SOFT,-PAN_CHH_SOFT);
            setPan(BUFFER_ID_ROCK_KIT_OHH,-PAN_OHH);
            setPan(BUFFER_ID_ROCK_KIT_OHH_SOFT,-PAN_OHH_SOFT);
            setPan(BUFFER_ID_ROCK_KIT_CC,-PAN_CC);
            setPan(BUFFER_ID_ROCK_KIT_CHOKE,-PAN_CHOKE);
            setPan(BUFFER_ID_ROCK_KIT_R,-PAN_R);
            setPan(BUFFER_ID_ROCK_KIT_R_BELL,-PAN_R_BELL);

            setPan(BUFFER_ID_FUNK_KIT_B,-PAN_B);
            setPan(BUFFER_ID_FUNK_KIT_SN, -PAN_SN);
            setPan(BUFFER_ID_FUNK_KIT_SN_SOFT,-PAN_SN_SOFT);
            setPan(BUFFER_ID_FUNK_KIT_FT,-PAN_FT);
            setPan(BUFFER_ID_FUNK_KIT_MT,-PAN_MT);
            setPan(BUFFER_ID_FUNK_KIT_HT,-PAN_HT);
            setPan(BUFFER_ID_FUNK_KIT_CHH,-PAN_CHH);
            setPan(BUFFER_ID_FUNK_KIT_CHH_SOFT,-PAN_CHH_SOFT);
            setPan(BUFFER_ID_FUNK_KIT_OHH,-PAN_OHH);
            setPan(BUFFER_ID_FUNK_KIT_OHH_SOFT,-PAN_OHH_SOFT);
            // Funk crash gets 0.5 mirrored and -0.5 normal, rather than the plus or minus 0.9 of
            // PAN_CC used by the other kits.
            setPan(BUFFER_ID_FUNK_KIT_CC,0.5f);
            setPan(BUFFER_ID_FUNK_KIT_CHOKE,-PAN_CHOKE);
            setPan(BUFFER_ID_FUNK_KIT_R,-PAN_R);
            setPan(BUFFER_ID_FUNK_KIT_R_BELL,-PAN_R_BELL);

            setPan(BUFFER_ID_ELECTRO_KIT_B,-PAN_B);
            setPan(BUFFER_ID_ELECTRO_KIT_SN, -PAN_SN);
            setPan(BUFFER_ID_ELECTRO_KIT_SN_SOFT,-PAN_SN_SOFT);
            setPan(BUFFER_ID_ELECTRO_KIT_FT,-PAN_FT);
            setPan(BUFFER_ID_ELECTRO_KIT_MT,-PAN_MT);
            setPan(BUFFER_ID_ELECTRO_KIT_HT,-PAN_HT);
            setPan(BUFFER_ID_ELECTRO_KIT_CHH,-PAN_CHH);
            setPan(BUFFER_ID_ELECTRO_KIT_CHH_SOFT,-PAN_CHH_SOFT);
            setPan(BUFFER_ID_ELECTRO_KIT_OHH,-PAN_OHH);
            setPan(BUFFER_ID_ELECTRO_KIT_OHH_SOFT,-PAN_OHH_SOFT);
            setPan(BUFFER_ID_ELECTRO_KIT_CC,-PAN_CC);
            setPan(BUFFER_ID_ELECTRO_KIT_CHOKE,-PAN_CHOKE);
            setPan(BUFFER_ID_ELECTRO_KIT_R,-PAN_R);
            setPan(BUFFER_ID_ELECTRO_KIT_R_BELL,-PAN_R_BELL);
            setPan(BUFFER_ID_ELECTRO_KIT_CLAP,PAN_CLAP);

            // Soft Variants
            setPan(BUFFER_ID_STD_KIT_R_SOFT,-PAN_R);
            setPan(BUFFER_ID_JAZZ_KIT_R_SOFT,-PAN_R);
            setPan(BUFFER_ID_ROCK_KIT_R_SOFT,-PAN_R);
            setPan(BUFFER_ID_FUNK_KIT_R_SOFT,-PAN_R);
            setPan(BUFFER_ID_ELECTRO_KIT_R_SOFT,-PAN_R);

            setPan(BUFFER_ID_STD_KIT_MT_SOFT,-PAN_MT);
            setPan(BUFFER_ID_JAZZ_KIT_MT_SOFT,-PAN_MT);
            setPan(BUFFER_ID_ROCK_KIT_MT_SOFT,-PAN_MT);
            setPan(BUFFER_ID_FUNK_KIT_MT_SOFT,-PAN_MT);
            setPan(BUFFER_ID_ELECTRO_KIT_MT_SOFT,-PAN_MT);

            setPan(BUFFER_ID_STD_KIT_HT_SOFT,-PAN_HT);
            setPan(BUFFER_ID_JAZZ_KIT_HT_SOFT,-PAN_HT);
            setPan(BUFFER_ID_ROCK_KIT_HT_SOFT,-PAN_HT);
            setPan(BUFFER_ID_FUNK_KIT_HT_SOFT,-PAN_HT);
            setPan(BUFFER_ID_ELECTRO_KIT_HT_SOFT,-PAN_HT);

            setPan(BUFFER_ID_STD_KIT_FT_SOFT,-PAN_FT);
            setPan(BUFFER_ID_JAZZ_KIT_FT_SOFT,-PAN_FT);
            setPan(BUFFER_ID_ROCK_KIT_FT_SOFT,-PAN_FT);
            setPan(BUFFER_ID_FUNK_KIT_FT_SOFT,-PAN_FT);
            setPan(BUFFER_ID_ELECTRO_KIT_FT_SOFT,-PAN_FT);

            setPan(BUFFER_ID_STD_KIT_B_SOFT,-PAN_B);
            setPan(BUFFER_ID_JAZZ_KIT_B_SOFT,-PAN_B);
            setPan(BUFFER_ID_ROCK_KIT_B_SOFT,-PAN_B);
            setPan(BUFFER_ID_FUNK_KIT_B_SOFT,-PAN_B);
            setPan(BUFFER_ID_ELECTRO_KIT_B_SOFT,-PAN_B);

            setPan(BUFFER_ID_STD_KIT_R_BELL_SOFT,-PAN_R_BELL);
            setPan(BUFFER_ID_JAZZ_KIT_R_BELL_SOFT,-PAN_R_BELL);
            setPan(BUFFER_ID_ROCK_KIT_R_BELL_SOFT,-PAN_R_BELL);
            setPan(BUFFER_ID_FUNK_KIT_R_BELL_SOFT,-PAN_R_BELL);
            setPan(BUFFER_ID_ELECTRO_KIT_R_BELL_SOFT,-PAN_R_BELL);

            setPan(BUFFER_ID_STD_KIT_CLAVES_SOFT,-PAN_CLAVES);
            setPan(BUFFER_ID_STD_KIT_COW_SOFT,-PAN_COW);
        }
        else
        {
            // Restores the values loadWavAssets passed at load, apart from the funk crash, which
            // loaded with PAN_CC and is set here to -0.5.
            setPan(BUFFER_ID_STD_KIT_METRONOME_CLICK, PAN_METRONOME_CLICK);
            setPan(BUFFER_ID_STD_KIT_METRONOME_BELL, PAN_METRONOME_BELL);
            setPan(BUFFER_ID_STD_KIT_STICKS,PAN_STICKS);
            setPan(BUFFER_ID_STD_KIT_WOOD_BLOCK_HIGH,PAN_WOOD_BLOCK_HIGH);
            setPan(BUFFER_ID_STD_KIT_WOOD_BLOCK_LOW,PAN_WOOD_BLOCK_LOW);

            setPan(BUFFER_ID_STD_KIT_B, PAN_B);
            setPan(BUFFER_ID_STD_KIT_SN, PAN_SN);
            setPan(BUFFER_ID_STD_KIT_SN_SOFT,PAN_SN_SOFT);
            setPan(BUFFER_ID_STD_KIT_SN_GST,PAN_SN_GST);
            setPan(BUFFER_ID_STD_KIT_SNARE_RIM,PAN_SNARE_RIM);
            setPan(BUFFER_ID_STD_KIT_FT,PAN_FT);
            setPan(BUFFER_ID_STD_KIT_MT,PAN_MT);
            setPan(BUFFER_ID_STD_KIT_HT,PAN_HT);
            setPan(BUFFER_ID_STD_KIT_CHH,PAN_CHH);
            setPan(BUFFER_ID_STD_KIT_CHH_SOFT,PAN_CHH_SOFT);
            setPan(BUFFER_ID_STD_KIT_OHH,PAN_OHH);
            setPan(BUFFER_ID_STD_KIT_OHH_SOFT,PAN_OHH_SOFT);
            setPan(BUFFER_ID_STD_KIT_CC,PAN_CC);
            setPan(BUFFER_ID_STD_KIT_CHOKE,PAN_CHOKE);
            setPan(BUFFER_ID_STD_KIT_R,PAN_R);
            setPan(BUFFER_ID_STD_KIT_COW,PAN_COW);
            setPan(BUFFER_ID_STD_KIT_CLAP,PAN_CLAP);
            setPan(BUFFER_ID_STD_KIT_CLAVES,PAN_CLAVES);
            setPan(BUFFER_ID_STD_KIT_MARACAS,PAN_MARACAS);
            setPan(BUFFER_ID_STD_KIT_R_BELL,PAN_R_BELL);

            setPan(BUFFER_ID_JAZZ_KIT_B, PAN_B);
            setPan(BUFFER_ID_JAZZ_KIT_SN, PAN_SN);
            setPan(BUFFER_ID_JAZZ_KIT_SN_SOFT,PAN_SN_SOFT);
            setPan(BUFFER_ID_JAZZ_KIT_SN_SWISH,PAN_SN_SWISH);
            setPan(BUFFER_ID_JAZZ_KIT_SNARE_RIM,PAN_SNARE_RIM);
            setPan(BUFFER_ID_JAZZ_KIT_FT,PAN_FT);
            setPan(BUFFER_ID_JAZZ_KIT_MT,PAN_MT);
            setPan(BUFFER_ID_JAZZ_KIT_HT,PAN_HT);
            setPan(BUFFER_ID_JAZZ_KIT_CHH,PAN_CHH);
            setPan(BUFFER_ID_JAZZ_KIT_CHH_SOFT,PAN_CHH_SOFT);
            setPan(BUFFER_ID_JAZZ_KIT_OHH,PAN_OHH);
            setPan(BUFFER_ID_JAZZ_KIT_OHH_SOFT,PAN_OHH_SOFT);
            setPan(BUFFER_ID_JAZZ_KIT_CC,PAN_CC);
            setPan(BUFFER_ID_JAZZ_KIT_CHOKE,PAN_CHOKE);
            setPan(BUFFER_ID_JAZZ_KIT_R,PAN_R);
            setPan(BUFFER_ID_JAZZ_KIT_R_BELL,PAN_R_BELL);

            setPan(BUFFER_ID_ROCK_KIT_B, PAN_B);
            setPan(BUFFER_ID_ROCK_KIT_SN, PAN_SN);
            setPan(BUFFER_ID_ROCK_KIT_SN_SOFT,PAN_SN_SOFT);
            setPan(BUFFER_ID_ROCK_KIT_FT,PAN_FT);
            setPan(BUFFER_ID_ROCK_KIT_MT,PAN_MT);
            setPan(BUFFER_ID_ROCK_KIT_HT,PAN_HT);
            setPan(BUFFER_ID_ROCK_KIT_CHH,PAN_CHH);
            setPan(BUFFER_ID_ROCK_KIT_CHH_SOFT,PAN_CHH_SOFT);
            setPan(BUFFER_ID_ROCK_KIT_OHH,PAN_OHH);
            setPan(BUFFER_ID_ROCK_KIT_OHH_SOFT,PAN_OHH_SOFT);
            setPan(BUFFER_ID_ROCK_KIT_CC,PAN_CC);
            setPan(BUFFER_ID_ROCK_KIT_CHOKE,PAN_CHOKE);
            setPan(BUFFER_ID_ROCK_KIT_R,PAN_R);
            setPan(BUFFER_ID_ROCK_KIT_R_BELL, PAN_R_BELL);

            setPan(BUFFER_ID_FUNK_KIT_B, PAN_B);
            setPan(BUFFER_ID_FUNK_KIT_SN, PAN_SN);
            setPan(BUFFER_ID_FUNK_KIT_SN_SOFT,PAN_SN_SOFT);
            setPan(BUFFER_ID_FUNK_KIT_FT,PAN_FT);
            setPan(BUFFER_ID_FUNK_KIT_MT,PAN_MT);
            setPan(BUFFER_ID_FUNK_KIT_HT,PAN_HT);
            setPan(BUFFER_ID_FUNK_KIT_CHH,PAN_CHH);
            setPan(BUFFER_ID_FUNK_KIT_CHH_SOFT,PAN_CHH_SOFT);
            setPan(BUFFER_ID_FUNK_KIT_OHH,PAN_OHH);
            setPan(BUFFER_ID_FUNK_KIT_OHH_SOFT,PAN_OHH_SOFT);
            setPan(BUFFER_ID_FUNK_KIT_CC,-0.5f);
            setPan(BUFFER_ID_FUNK_KIT_CHOKE,PAN_CHOKE);
            setPan(BUFFER_ID_FUNK_KIT_R,PAN_R);
            setPan(BUFFER_ID_FUNK_KIT_R_BELL,PAN_R_BELL);

            setPan(BUFFER_ID_ELECTRO_KIT_B, PAN_B);
            setPan(BUFFER_ID_ELECTRO_KIT_SN, PAN_SN);
            setPan(BUFFER_ID_ELECTRO_KIT_SN_SOFT,PAN_SN_SOFT);
            setPan(BUFFER_ID_ELECTRO_KIT_FT,PAN_FT);
            setPan(BUFFER_ID_ELECTRO_KIT_MT,PAN_MT);
            setPan(BUFFER_ID_ELECTRO_KIT_HT,PAN_HT);
            setPan(BUFFER_ID_ELECTRO_KIT_CHH,PAN_CHH);
            setPan(BUFFER_ID_ELECTRO_KIT_CHH_SOFT,PAN_CHH_SOFT);
            setPan(BUFFER_ID_ELECTRO_KIT_OHH,PAN_OHH);
            setPan(BUFFER_ID_ELECTRO_KIT_OHH_SOFT,PAN_OHH_SOFT);
            setPan(BUFFER_ID_ELECTRO_KIT_CC,PAN_CC);
            setPan(BUFFER_ID_ELECTRO_KIT_CHOKE,PAN_CHOKE);
            setPan(BUFFER_ID_ELECTRO_KIT_R,PAN_R);
            setPan(BUFFER_ID_ELECTRO_KIT_R_BELL, PAN_R_BELL);
            setPan(BUFFER_ID_ELECTRO_KIT_CLAP,PAN_CLAP);

            // Soft Variants
            setPan(BUFFER_ID_STD_KIT_R_SOFT,PAN_R);
            setPan(BUFFER_ID_JAZZ_KIT_R_SOFT,PAN_R);
            setPan(BUFFER_ID_ROCK_KIT_R_SOFT,PAN_R);
            setPan(BUFFER_ID_FUNK_KIT_R_SOFT,PAN_R);
            setPan(BUFFER_ID_ELECTRO_KIT_R_SOFT,PAN_R);

            setPan(BUFFER_ID_STD_KIT_MT_SOFT,PAN_MT);
            setPan(BUFFER_ID_JAZZ_KIT_MT_SOFT,PAN_MT);
            setPan(BUFFER_ID_ROCK_KIT_MT_SOFT,PAN_MT);
            setPan(BUFFER_ID_FUNK_KIT_MT_SOFT,PAN_MT);
            setPan(BUFFER_ID_ELECTRO_KIT_MT_SOFT,PAN_MT);

            setPan(BUFFER_ID_STD_KIT_HT_SOFT,PAN_HT);
            setPan(BUFFER_ID_JAZZ_KIT_HT_SOFT,PAN_HT);
            setPan(BUFFER_ID_ROCK_KIT_HT_SOFT,PAN_HT);
            setPan(BUFFER_ID_FUNK_KIT_HT_SOFT,PAN_HT);
            setPan(BUFFER_ID_ELECTRO_KIT_HT_SOFT,PAN_HT);

            setPan(BUFFER_ID_STD_KIT_FT_SOFT,PAN_FT);
            setPan(BUFFER_ID_JAZZ_KIT_FT_SOFT,PAN_FT);
            setPan(BUFFER_ID_ROCK_KIT_FT_SOFT,PAN_FT);
            setPan(BUFFER_ID_FUNK_KIT_FT_SOFT,PAN_FT);
            setPan(BUFFER_ID_ELECTRO_KIT_FT_SOFT,PAN_FT);

            setPan(BUFFER_ID_STD_KIT_B_SOFT,PAN_B);
            setPan(BUFFER_ID_JAZZ_KIT_B_SOFT,PAN_B);
            setPan(BUFFER_ID_ROCK_KIT_B_SOFT,PAN_B);
            setPan(BUFFER_ID_FUNK_KIT_B_SOFT,PAN_B);
            setPan(BUFFER_ID_ELECTRO_KIT_B_SOFT,PAN_B);

            setPan(BUFFER_ID_STD_KIT_R_BELL_SOFT,PAN_R_BELL);
            setPan(BUFFER_ID_JAZZ_KIT_R_BELL_SOFT,PAN_R_BELL);
            setPan(BUFFER_ID_ROCK_KIT_R_BELL_SOFT,PAN_R_BELL);
            setPan(BUFFER_ID_FUNK_KIT_R_BELL_SOFT,PAN_R_BELL);
            setPan(BUFFER_ID_ELECTRO_KIT_R_BELL_SOFT,PAN_R_BELL);

            setPan(BUFFER_ID_STD_KIT_CLAVES_SOFT,PAN_CLAVES);
            setPan(BUFFER_ID_STD_KIT_COW_SOFT,PAN_COW);
        }
    }

    public float getPan(int bufferIdx){
        return MenuActivity.getPanNative(bufferIdx);
    }

    /**
     * Builds with the full constructor, native setup included, when there is no instance or the
     * static pool was released by releaseSoundPool or forceNewInstance; otherwise returns the
     * stored manager unchanged.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null || mSoundPool == null) {
            instance = new SoundManager(context);
        }
        return instance;
    }

    /**
     * Same rebuild rule as getInstance but with the SoundPool-only constructor, so no native setup
     * is tried; the full constructor calls it after a native failure.
     */
    public static SoundManager loadSoundPoolContigency(Context context)
    {
        if (instance == null || mSoundPool == null) {
            instance = new SoundManager(context,true);
        }
        return instance;
    }

    /**
     * Rebuilds the full-key to buffer-id map that getDrumIndex reads, one entry for each BUFFER_ID
     * constant. Adding a sample means an id constant, an entry here, a load in loadWavAssets and
     * pan calls in setPanAllDrumItems, or getDrumIndex will fall back for it.
     */
    public void initDrumSoundToBufferIdMap() {
        if(SoundManager.drumSoundToNativeBufferId != null)
        {
            SoundManager.drumSoundToNativeBufferId.clear();
        }

        SoundManager.drumSoundToNativeBufferId = new HashMap<>();
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_B,BUFFER_ID_STD_KIT_B);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_SN,BUFFER_ID_STD_KIT_SN);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_SN_SOFT,BUFFER_ID_STD_KIT_SN_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_SN_GST,BUFFER_ID_STD_KIT_SN_GST);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_FT,BUFFER_ID_STD_KIT_FT);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_MT,BUFFER_ID_STD_KIT_MT);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_HT,BUFFER_ID_STD_KIT_HT);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_CHH,BUFFER_ID_STD_KIT_CHH);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_CHH_SOFT,BUFFER_ID_STD_KIT_CHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_OHH,BUFFER_ID_STD_KIT_OHH);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_OHH_SOFT,BUFFER_ID_STD_KIT_OHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_CC,BUFFER_ID_STD_KIT_CC);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_CHOKE,BUFFER_ID_STD_KIT_CHOKE);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_R,BUFFER_ID_STD_KIT_R);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_COW,BUFFER_ID_STD_KIT_COW);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_CLAP,BUFFER_ID_STD_KIT_CLAP);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_CLAVES,BUFFER_ID_STD_KIT_CLAVES);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_MARACAS,BUFFER_ID_STD_KIT_MARACAS);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_METRONOME_BELL,BUFFER_ID_STD_KIT_METRONOME_BELL);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_METRONOME_CLICK,BUFFER_ID_STD_KIT_METRONOME_CLICK);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_SNARE_RIM,BUFFER_ID_STD_KIT_SNARE_RIM);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_STICKS,BUFFER_ID_STD_KIT_STICKS);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_WOOD_BLOCK_HIGH,BUFFER_ID_STD_KIT_WOOD_BLOCK_HIGH);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_WOOD_BLOCK_LOW,BUFFER_ID_STD_KIT_WOOD_BLOCK_LOW);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_R_BELL,BUFFER_ID_STD_KIT_R_BELL);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_B,BUFFER_ID_JAZZ_KIT_B);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_CC,BUFFER_ID_JAZZ_KIT_CC);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_CHH,BUFFER_ID_JAZZ_KIT_CHH);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_CHH_SOFT,BUFFER_ID_JAZZ_KIT_CHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_CHOKE,BUFFER_ID_JAZZ_KIT_CHOKE);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_FT,BUFFER_ID_JAZZ_KIT_FT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_HT,BUFFER_ID_JAZZ_KIT_HT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_MT,BUFFER_ID_JAZZ_KIT_MT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_OHH,BUFFER_ID_JAZZ_KIT_OHH);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_OHH_SOFT,BUFFER_ID_JAZZ_KIT_OHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_R,BUFFER_ID_JAZZ_KIT_R);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_R_BELL,BUFFER_ID_JAZZ_KIT_R_BELL);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_SN,BUFFER_ID_JAZZ_KIT_SN);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_SN_SOFT,BUFFER_ID_JAZZ_KIT_SN_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_SN_SWISH,BUFFER_ID_JAZZ_KIT_SN_SWISH);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_SNARE_RIM,BUFFER_ID_JAZZ_KIT_SNARE_RIM);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_B,BUFFER_ID_ROCK_KIT_B);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_SN,BUFFER_ID_ROCK_KIT_SN);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_SN_SOFT,BUFFER_ID_ROCK_KIT_SN_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_FT,BUFFER_ID_ROCK_KIT_FT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_MT,BUFFER_ID_ROCK_KIT_MT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_HT,BUFFER_ID_ROCK_KIT_HT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_CHH,BUFFER_ID_ROCK_KIT_CHH);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_CHH_SOFT,BUFFER_ID_ROCK_KIT_CHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_OHH,BUFFER_ID_ROCK_KIT_OHH);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_OHH_SOFT,BUFFER_ID_ROCK_KIT_OHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_CC,BUFFER_ID_ROCK_KIT_CC);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_CHOKE,BUFFER_ID_ROCK_KIT_CHOKE);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_R,BUFFER_ID_ROCK_KIT_R);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_R_BELL,BUFFER_ID_ROCK_KIT_R_BELL);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_B,BUFFER_ID_FUNK_KIT_B);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_SN,BUFFER_ID_FUNK_KIT_SN);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_SN_SOFT,BUFFER_ID_FUNK_KIT_SN_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_FT,BUFFER_ID_FUNK_KIT_FT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_MT,BUFFER_ID_FUNK_KIT_MT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_HT,BUFFER_ID_FUNK_KIT_HT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_CHH,BUFFER_ID_FUNK_KIT_CHH);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_CHH_SOFT,BUFFER_ID_FUNK_KIT_CHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_OHH,BUFFER_ID_FUNK_KIT_OHH);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_OHH_SOFT,BUFFER_ID_FUNK_KIT_OHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_CC,BUFFER_ID_FUNK_KIT_CC);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_CHOKE,BUFFER_ID_FUNK_KIT_CHOKE);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_R,BUFFER_ID_FUNK_KIT_R);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_R_BELL,BUFFER_ID_FUNK_KIT_R_BELL);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_B,BUFFER_ID_ELECTRO_KIT_B);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_SN,BUFFER_ID_ELECTRO_KIT_SN);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_SN_SOFT,BUFFER_ID_ELECTRO_KIT_SN_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_FT,BUFFER_ID_ELECTRO_KIT_FT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_MT,BUFFER_ID_ELECTRO_KIT_MT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_HT,BUFFER_ID_ELECTRO_KIT_HT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_CHH,BUFFER_ID_ELECTRO_KIT_CHH);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_CHH_SOFT,BUFFER_ID_ELECTRO_KIT_CHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_OHH,BUFFER_ID_ELECTRO_KIT_OHH);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_OHH_SOFT,BUFFER_ID_ELECTRO_KIT_OHH_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_CC,BUFFER_ID_ELECTRO_KIT_CC);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_CHOKE,BUFFER_ID_ELECTRO_KIT_CHOKE);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_R,BUFFER_ID_ELECTRO_KIT_R);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_R_BELL,BUFFER_ID_ELECTRO_KIT_R_BELL);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_CLAP,BUFFER_ID_ELECTRO_KIT_CLAP);

        // Soft Variants
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_R_SOFT,BUFFER_ID_STD_KIT_R_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_R_SOFT,BUFFER_ID_JAZZ_KIT_R_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_R_SOFT,BUFFER_ID_ROCK_KIT_R_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_R_SOFT,BUFFER_ID_FUNK_KIT_R_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_R_SOFT,BUFFER_ID_ELECTRO_KIT_R_SOFT);

        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_MT_SOFT,BUFFER_ID_STD_KIT_MT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_MT_SOFT,BUFFER_ID_JAZZ_KIT_MT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_MT_SOFT,BUFFER_ID_ROCK_KIT_MT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_MT_SOFT,BUFFER_ID_FUNK_KIT_MT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_MT_SOFT,BUFFER_ID_ELECTRO_KIT_MT_SOFT);

        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_HT_SOFT,BUFFER_ID_STD_KIT_HT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_HT_SOFT,BUFFER_ID_JAZZ_KIT_HT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_HT_SOFT,BUFFER_ID_ROCK_KIT_HT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_HT_SOFT,BUFFER_ID_FUNK_KIT_HT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_HT_SOFT,BUFFER_ID_ELECTRO_KIT_HT_SOFT);

        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_FT_SOFT,BUFFER_ID_STD_KIT_FT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_FT_SOFT,BUFFER_ID_JAZZ_KIT_FT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_FT_SOFT,BUFFER_ID_ROCK_KIT_FT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_FT_SOFT,BUFFER_ID_FUNK_KIT_FT_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_FT_SOFT,BUFFER_ID_ELECTRO_KIT_FT_SOFT);

        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_B_SOFT,BUFFER_ID_STD_KIT_B_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_B_SOFT,BUFFER_ID_JAZZ_KIT_B_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_B_SOFT,BUFFER_ID_ROCK_KIT_B_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_B_SOFT,BUFFER_ID_FUNK_KIT_B_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_B_SOFT,BUFFER_ID_ELECTRO_KIT_B_SOFT);

        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_R_BELL_SOFT,BUFFER_ID_STD_KIT_R_BELL_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(JAZZ_KIT_R_BELL_SOFT,BUFFER_ID_JAZZ_KIT_R_BELL_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ROCK_KIT_R_BELL_SOFT,BUFFER_ID_ROCK_KIT_R_BELL_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(FUNK_KIT_R_BELL_SOFT,BUFFER_ID_FUNK_KIT_R_BELL_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(ELECTRO_KIT_R_BELL_SOFT,BUFFER_ID_ELECTRO_KIT_R_BELL_SOFT);

        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_CLAVES_SOFT,BUFFER_ID_STD_KIT_CLAVES_SOFT);
        SoundManager.drumSoundToNativeBufferId.put(STD_KIT_COW_SOFT,BUFFER_ID_STD_KIT_COW_SOFT);
    }

    /**
     * Native buffer ids, contiguous from 0 to 115. The same number loads, pans, sets the gain of
     * and triggers a sample, so each id must stay unique and match its asset in loadWavAssets.
     */
    public static final int BUFFER_ID_STD_KIT_B = 0;
    public static final int BUFFER_ID_STD_KIT_SN = 1;
    public static final int BUFFER_ID_STD_KIT_SN_SOFT = 2;
    public static final int BUFFER_ID_STD_KIT_SN_GST = 3;
    public static final int BUFFER_ID_STD_KIT_FT = 4;
    public static final int BUFFER_ID_STD_KIT_MT = 5;
    public static final int BUFFER_ID_STD_KIT_HT = 6;
    public static final int BUFFER_ID_STD_KIT_CHH = 7;
    public static final int BUFFER_ID_STD_KIT_CHH_SOFT = 8;
    public static final int BUFFER_ID_STD_KIT_OHH = 9;
    public static final int BUFFER_ID_STD_KIT_OHH_SOFT = 10;
    public static final int BUFFER_ID_STD_KIT_CC = 11;
    public static final int BUFFER_ID_STD_KIT_CHOKE = 12;
    public static final int BUFFER_ID_STD_KIT_R = 13;
    public static final int BUFFER_ID_STD_KIT_COW = 14;
    public static final int BUFFER_ID_STD_KIT_CLAP = 15;
    public static final int BUFFER_ID_STD_KIT_CLAVES = 16;
    public static final int BUFFER_ID_STD_KIT_MARACAS = 17;
    public static final int BUFFER_ID_STD_KIT_METRONOME_BELL = 18;
    public static final int BUFFER_ID_STD_KIT_METRONOME_CLICK = 19;
    public static final int BUFFER_ID_STD_KIT_SNARE_RIM = 20;
    public static final int BUFFER_ID_STD_KIT_STICKS = 21;
    public static final int BUFFER_ID_STD_KIT_WOOD_BLOCK_HIGH = 22;
    public static final int BUFFER_ID_STD_KIT_WOOD_BLOCK_LOW = 23;
    public static final int BUFFER_ID_STD_KIT_R_BELL = 24;

    public static final int BUFFER_ID_JAZZ_KIT_B = 25;
    public static final int BUFFER_ID_JAZZ_KIT_SN = 26;
    public static final int BUFFER_ID_JAZZ_KIT_SN_SOFT = 27;
    public static final int BUFFER_ID_JAZZ_KIT_SN_SWISH = 28;
    public static final int BUFFER_ID_JAZZ_KIT_SNARE_RIM = 29;
    public static final int BUFFER_ID_JAZZ_KIT_FT = 30;
    public static final int BUFFER_ID_JAZZ_KIT_MT = 31;
    public static final int BUFFER_ID_JAZZ_KIT_HT = 32;
    public static final int BUFFER_ID_JAZZ_KIT_CHH = 33;
    public static final int BUFFER_ID_JAZZ_KIT_CHH_SOFT = 34;
    public static final int BUFFER_ID_JAZZ_KIT_OHH = 35;
    public static final int BUFFER_ID_JAZZ_KIT_OHH_SOFT = 36;
    public static final int BUFFER_ID_JAZZ_KIT_CC = 37;
    public static final int BUFFER_ID_JAZZ_KIT_CHOKE = 38;
    public static final int BUFFER_ID_JAZZ_KIT_R = 39;
    public static final int BUFFER_ID_JAZZ_KIT_R_BELL = 40;

    public static final int BUFFER_ID_ROCK_KIT_B = 41;
    public static final int BUFFER_ID_ROCK_KIT_SN = 42;
    public static final int BUFFER_ID_ROCK_KIT_SN_SOFT = 43;
    public static final int BUFFER_ID_ROCK_KIT_FT = 44;
    public static final int BUFFER_ID_ROCK_KIT_MT = 45;
    public static final int BUFFER_ID_ROCK_KIT_HT = 46;
    public static final int BUFFER_ID_ROCK_KIT_CHH = 47;
    public static final int BUFFER_ID_ROCK_KIT_CHH_SOFT = 48;
    public static final int BUFFER_ID_ROCK_KIT_OHH = 49;
    public static final int BUFFER_ID_ROCK_KIT_OHH_SOFT = 50;
    public static final int BUFFER_ID_ROCK_KIT_CC = 51;
    public static final int BUFFER_ID_ROCK_KIT_CHOKE = 52;
    public static final int BUFFER_ID_ROCK_KIT_R = 53;
    public static final int BUFFER_ID_ROCK_KIT_R_BELL = 54;

    public static final int BUFFER_ID_FUNK_KIT_B = 55;
    public static final int BUFFER_ID_FUNK_KIT_SN = 56;
    public static final int BUFFER_ID_FUNK_KIT_SN_SOFT = 57;
    public static final int BUFFER_ID_FUNK_KIT_FT = 58;
    public static final int BUFFER_ID_FUNK_KIT_MT = 59;
    public static final int BUFFER_ID_FUNK_KIT_HT = 60;
    public static final int BUFFER_ID_FUNK_KIT_CHH = 61;
    public static final int BUFFER_ID_FUNK_KIT_CHH_SOFT = 62;
    public static final int BUFFER_ID_FUNK_KIT_OHH = 63;
    public static final int BUFFER_ID_FUNK_KIT_OHH_SOFT = 64;
    public static final int BUFFER_ID_FUNK_KIT_CC = 65;
    public static final int BUFFER_ID_FUNK_KIT_CHOKE = 66;
    public static final int BUFFER_ID_FUNK_KIT_R = 67;
    public static final int BUFFER_ID_FUNK_KIT_R_BELL = 68;

    public static final int BUFFER_ID_ELECTRO_KIT_B = 69;
    public static final int BUFFER_ID_ELECTRO_KIT_SN = 70;
    public static final int BUFFER_ID_ELECTRO_KIT_SN_SOFT = 71;
    public static final int BUFFER_ID_ELECTRO_KIT_FT = 72;
    public static final int BUFFER_ID_ELECTRO_KIT_MT = 73;
    public static final int BUFFER_ID_ELECTRO_KIT_HT = 74;
    public static final int BUFFER_ID_ELECTRO_KIT_CHH = 75;
    public static final int BUFFER_ID_ELECTRO_KIT_CHH_SOFT = 76;
    public static final int BUFFER_ID_ELECTRO_KIT_OHH = 77;
    public static final int BUFFER_ID_ELECTRO_KIT_OHH_SOFT = 78;
    public static final int BUFFER_ID_ELECTRO_KIT_CC = 79;
    public static final int BUFFER_ID_ELECTRO_KIT_CHOKE = 80;
    public static final int BUFFER_ID_ELECTRO_KIT_R = 81;
    public static final int BUFFER_ID_ELECTRO_KIT_R_BELL = 82;
    public static final int BUFFER_ID_ELECTRO_KIT_CLAP = 83;

    // Soft variants: the kit's normal sample played at a lower gain
    public static final int BUFFER_ID_STD_KIT_R_SOFT = 84;
    public static final int BUFFER_ID_JAZZ_KIT_R_SOFT = 85;
    public static final int BUFFER_ID_ROCK_KIT_R_SOFT = 86;
    public static final int BUFFER_ID_FUNK_KIT_R_SOFT = 87;
    public static final int BUFFER_ID_ELECTRO_KIT_R_SOFT = 88;

    public static final int BUFFER_ID_STD_KIT_MT_SOFT = 89;
    public static final int BUFFER_ID_JAZZ_KIT_MT_SOFT = 90;
    public static final int BUFFER_ID_ROCK_KIT_MT_SOFT = 91;
    public static final int BUFFER_ID_FUNK_KIT_MT_SOFT = 92;
    public static final int BUFFER_ID_ELECTRO_KIT_MT_SOFT = 93;

    public static final int BUFFER_ID_STD_KIT_HT_SOFT = 94;
    public static final int BUFFER_ID_JAZZ_KIT_HT_SOFT = 95;
    public static final int BUFFER_ID_ROCK_KIT_HT_SOFT = 96;
    public static final int BUFFER_ID_FUNK_KIT_HT_SOFT = 97;
    public static final int BUFFER_ID_ELECTRO_KIT_HT_SOFT = 98;
    public static final int BUFFER_ID_STD_KIT_FT_SOFT = 99;
    public static final int BUFFER_ID_JAZZ_KIT_FT_SOFT = 100;
    public static final int BUFFER_ID_ROCK_KIT_FT_SOFT = 101;
    public static final int BUFFER_ID_FUNK_KIT_FT_SOFT = 102;
    public static final int BUFFER_ID_ELECTRO_KIT_FT_SOFT = 103;
    public static final int BUFFER_ID_STD_KIT_B_SOFT = 104;
    public static final int BUFFER_ID_JAZZ_KIT_B_SOFT = 105;
    public static final int BUFFER_ID_ROCK_KIT_B_SOFT = 106;
    public static final int BUFFER_ID_FUNK_KIT_B_SOFT = 107;
    public static final int BUFFER_ID_ELECTRO_KIT_B_SOFT = 108;
    public static final int BUFFER_ID_STD_KIT_R_BELL_SOFT = 109;
    public static final int BUFFER_ID_JAZZ_KIT_R_BELL_SOFT = 110;
    public static final int BUFFER_ID_ROCK_KIT_R_BELL_SOFT = 111;
    public static final int BUFFER_ID_FUNK_KIT_R_BELL_SOFT = 112;
    public static final int BUFFER_ID_ELECTRO_KIT_R_BELL_SOFT = 113;
    public static final int BUFFER_ID_STD_KIT_CLAVES_SOFT = 114;
    public static final int BUFFER_ID_STD_KIT_COW_SOFT = 115;

    /**
     * Rebuilds the name-to-resource map from scratch. Soft snare and hi-hats have their own
     * recordings; the other soft names point at the normal piece's resource, so SoundPool loads
     * that file twice and playSound makes it quieter by the _SOFT rule.
     */
    public void addSounds() {
        sounds = new HashMap<>();

        sounds.put(STD_KIT_STICKS,R.raw.std_kit_sticks);
        sounds.put(STD_KIT_B, R.raw.std_kit_b);
        sounds.put(STD_KIT_SN, R.raw.std_kit_sn);
        sounds.put(STD_KIT_SN_SOFT, R.raw.std_kit_sn_soft);
        sounds.put(STD_KIT_SN_GST, R.raw.std_kit_sn_gst);
        sounds.put(STD_KIT_FT, R.raw.std_kit_ft);
        sounds.put(STD_KIT_MT, R.raw.std_kit_mt);
        sounds.put(STD_KIT_HT, R.raw.std_kit_ht);
        sounds.put(STD_KIT_CHH, R.raw.std_kit_chh);
        sounds.put(STD_KIT_CHH_SOFT, R.raw.std_kit_chh_soft);
        sounds.put(STD_KIT_OHH, R.raw.std_kit_ohh);
        sounds.put(STD_KIT_OHH_SOFT, R.raw.std_kit_ohh_soft);
        sounds.put(STD_KIT_CC, R.raw.std_kit_cc);
        sounds.put(STD_KIT_CHOKE, R.raw.std_kit_choke);
        sounds.put(STD_KIT_R, R.raw.std_kit_r);
        sounds.put(STD_KIT_COW, R.raw.std_kit_cow);
        sounds.put(STD_KIT_CLAP, R.raw.std_kit_clap);
        sounds.put(STD_KIT_CLAVES, R.raw.std_kit_claves);
        sounds.put(STD_KIT_MARACAS, R.raw.std_kit_maracas);
        sounds.put(STD_KIT_METRONOME_BELL, R.raw.std_kit_metronome_bell);
        sounds.put(STD_KIT_METRONOME_CLICK, R.raw.std_kit_metronome_click);
        sounds.put(STD_KIT_SNARE_RIM, R.raw.std_kit_snare_rim);
        sounds.put(STD_KIT_WOOD_BLOCK_HIGH, R.raw.std_kit_wood_block_high);
        sounds.put(STD_KIT_WOOD_BLOCK_LOW, R.raw.std_kit_wood_block_low);
        sounds.put(STD_KIT_R_BELL, R.raw.std_kit_r_bell);

        sounds.put(JAZZ_KIT_B, R.raw.jazz_kit_b);
        sounds.put(JAZZ_KIT_SN, R.raw.jazz_kit_sn);
        sounds.put(JAZZ_KIT_SN_SOFT, R.raw.jazz_kit_sn_soft);
        sounds.put(JAZZ_KIT_SN_SWISH, R.raw.jazz_kit_sn_swish);
        sounds.put(JAZZ_KIT_SNARE_RIM, R.raw.jazz_kit_snare_rim);
        sounds.put(JAZZ_KIT_FT, R.raw.jazz_kit_ft);
        sounds.put(JAZZ_KIT_MT, R.raw.jazz_kit_mt);
        sounds.put(JAZZ_KIT_HT, R.raw.jazz_kit_ht);
        sounds.put(JAZZ_KIT_CHH, R.raw.jazz_kit_chh);
        sounds.put(JAZZ_KIT_CHH_SOFT, R.raw.jazz_kit_chh_soft);
        sounds.put(JAZZ_KIT_OHH, R.raw.jazz_kit_ohh);
        sounds.put(JAZZ_KIT_OHH_SOFT, R.raw.jazz_kit_ohh_soft);
        sounds.put(JAZZ_KIT_CC, R.raw.jazz_kit_cc);
        sounds.put(JAZZ_KIT_CHOKE, R.raw.jazz_kit_choke);
        sounds.put(JAZZ_KIT_R, R.raw.jazz_kit_r);
        sounds.put(JAZZ_KIT_R_BELL, R.raw.jazz_kit_r_bell);

        sounds.put(ROCK_KIT_B, R.raw.rock_kit_b);
        sounds.put(ROCK_KIT_SN, R.raw.rock_kit_sn);
        sounds.put(ROCK_KIT_SN_SOFT, R.raw.rock_kit_sn_soft);
        sounds.put(ROCK_KIT_FT, R.raw.rock_kit_ft);
        sounds.put(ROCK_KIT_MT, R.raw.rock_kit_mt);
        sounds.put(ROCK_KIT_HT, R.raw.rock_kit_ht);
        sounds.put(ROCK_KIT_CHH, R.raw.rock_kit_chh);
        sounds.put(ROCK_KIT_CHH_SOFT, R.raw.rock_kit_chh_soft);
        sounds.put(ROCK_KIT_OHH, R.raw.rock_kit_ohh);
        sounds.put(ROCK_KIT_OHH_SOFT, R.raw.rock_kit_ohh_soft);
        sounds.put(ROCK_KIT_CC, R.raw.rock_kit_cc);
        sounds.put(ROCK_KIT_CHOKE, R.raw.rock_kit_choke);
        sounds.put(ROCK_KIT_R, R.raw.rock_kit_r);
        sounds.put(ROCK_KIT_R_BELL, R.raw.rock_kit_r_bell);

        sounds.put(FUNK_KIT_B, R.raw.funk_kit_b);
        sounds.put(FUNK_KIT_SN, R.raw.funk_kit_sn);
        sounds.put(FUNK_KIT_SN_SOFT, R.raw.funk_kit_sn_soft);
        sounds.put(FUNK_KIT_FT, R.raw.funk_kit_ft);
        sounds.put(FUNK_KIT_MT, R.raw.funk_kit_mt);
        sounds.put(FUNK_KIT_HT, R.raw.funk_kit_ht);
        sounds.put(FUNK_KIT_CHH, R.raw.funk_kit_chh);
        sounds.put(FUNK_KIT_CHH_SOFT, R.raw.funk_kit_chh_soft);
        sounds.put(FUNK_KIT_OHH, R.raw.funk_kit_ohh);
        sounds.put(FUNK_KIT_OHH_SOFT, R.raw.funk_kit_ohh_soft);
        sounds.put(FUNK_KIT_CC, R.raw.funk_kit_cc);
        sounds.put(FUNK_KIT_CHOKE, R.raw.funk_kit_choke);
        sounds.put(FUNK_KIT_R, R.raw.funk_kit_r);
        sounds.put(FUNK_KIT_R_BELL, R.raw.funk_kit_r_bell);

        sounds.put(ELECTRO_KIT_B, R.raw.electro_kit_b);
        sounds.put(ELECTRO_KIT_SN, R.raw.electro_kit_sn);
        sounds.put(ELECTRO_KIT_SN_SOFT, R.raw.electro_kit_sn_soft);
        sounds.put(ELECTRO_KIT_FT, R.raw.electro_kit_ft);
        sounds.put(ELECTRO_KIT_MT, R.raw.electro_kit_mt);
        sounds.put(ELECTRO_KIT_HT, R.raw.electro_kit_ht);
        sounds.put(ELECTRO_KIT_CHH, R.raw.electro_kit_chh);
        sounds.put(ELECTRO_KIT_CHH_SOFT, R.raw.electro_kit_chh_soft);
        sounds.put(ELECTRO_KIT_OHH, R.raw.electro_kit_ohh);
        sounds.put(ELECTRO_KIT_OHH_SOFT, R.raw.electro_kit_ohh_soft);
        sounds.put(ELECTRO_KIT_CC, R.raw.electro_kit_cc);
        sounds.put(ELECTRO_KIT_CHOKE, R.raw.electro_kit_choke);
        sounds.put(ELECTRO_KIT_R, R.raw.electro_kit_r);
        sounds.put(ELECTRO_KIT_R_BELL, R.raw.electro_kit_r_bell);
        sounds.put(ELECTRO_KIT_CLAP, R.raw.electro_kit_clap);

        // From here each soft key reuses the normal piece's resource id.
        sounds.put(STD_KIT_R_SOFT, R.raw.std_kit_r);
        sounds.put(JAZZ_KIT_R_SOFT, R.raw.jazz_kit_r);
        sounds.put(ROCK_KIT_R_SOFT, R.raw.rock_kit_r);
        sounds.put(FUNK_KIT_R_SOFT, R.raw.funk_kit_r);
        sounds.put(ELECTRO_KIT_R_SOFT, R.raw.electro_kit_r);

        sounds.put(STD_KIT_MT_SOFT, R.raw.std_kit_mt);
        sounds.put(JAZZ_KIT_MT_SOFT, R.raw.jazz_kit_mt);
        sounds.put(ROCK_KIT_MT_SOFT, R.raw.rock_kit_mt);
        sounds.put(FUNK_KIT_MT_SOFT, R.raw.funk_kit_mt);
        sounds.put(ELECTRO_KIT_MT_SOFT, R.raw.electro_kit_mt);

        sounds.put(STD_KIT_HT_SOFT, R.raw.std_kit_ht);
        sounds.put(JAZZ_KIT_HT_SOFT, R.raw.jazz_kit_ht);
        sounds.put(ROCK_KIT_HT_SOFT, R.raw.rock_kit_ht);
        sounds.put(FUNK_KIT_HT_SOFT, R.raw.funk_kit_ht);
        sounds.put(ELECTRO_KIT_HT_SOFT, R.raw.electro_kit_ht);

        sounds.put(STD_KIT_FT_SOFT, R.raw.std_kit_ft);
        sounds.put(JAZZ_KIT_FT_SOFT, R.raw.jazz_kit_ft);
        sounds.put(ROCK_KIT_FT_SOFT, R.raw.rock_kit_ft);
        sounds.put(FUNK_KIT_FT_SOFT, R.raw.funk_kit_ft);
        sounds.put(ELECTRO_KIT_FT_SOFT, R.raw.electro_kit_ft);

        sounds.put(STD_KIT_B_SOFT, R.raw.std_kit_b);
        sounds.put(JAZZ_KIT_B_SOFT, R.raw.jazz_kit_b);
        sounds.put(ROCK_KIT_B_SOFT, R.raw.rock_kit_b);
        sounds.put(FUNK_KIT_B_SOFT, R.raw.funk_kit_b);
        sounds.put(ELECTRO_KIT_B_SOFT, R.raw.electro_kit_b);

        sounds.put(STD_KIT_R_BELL_SOFT, R.raw.std_kit_r_bell);
        sounds.put(JAZZ_KIT_R_BELL_SOFT, R.raw.jazz_kit_r_bell);
        sounds.put(ROCK_KIT_R_BELL_SOFT, R.raw.rock_kit_r_bell);
        sounds.put(FUNK_KIT_R_BELL_SOFT, R.raw.funk_kit_r_bell);
        sounds.put(ELECTRO_KIT_R_BELL_SOFT, R.raw.electro_kit_r_bell);

        sounds.put(STD_KIT_CLAVES_SOFT, R.raw.std_kit_claves);
        sounds.put(STD_KIT_COW_SOFT, R.raw.std_kit_cow);
    }

    /**
     * Loads every sound resource into the SoundPool and records the SoundPool id by sound
     * name (String key, id value).
     */
    private void loadSounds() {

        // With no pool, a fresh full manager is built and stored in instance, and this object
        // returns with soundsLoaded untouched.
        if(mSoundPool == null) {
            Log.e(LOG_TAG, "mPercussionSoundPool is null. Reinstantiating audio");
            instance = new SoundManager(mContext);
            return;
        }

        // Replaced before loading, so if every load call fails the table is empty and playSound
        // rebuilds the manager on its next hit.
        soundsLoaded = null;
        soundsLoaded = new HashMap<>();

        if(mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        // SoundPool.load returns at once and decodes in the background; an id of 0 means the load
        // call failed, and that name is left out of soundsLoaded, so playSound falls back to
        // another kit or logs a miss for it.
        for (Map.Entry<String, Integer> entry : sounds.entrySet()) {
            String soundName = entry.getKey();
            int soundId = entry.getValue();

            int id;
            if (mSoundPool != null) {
                if ((id = mSoundPool.load(mContext,soundId, 1)) != 0) {
                    if (soundsLoaded != null) {
                        // Silent play right after loading
                        mSoundPool.play(id, musicStreamVolume * 0, musicStreamVolume * 0,
                                1,
                                0,
                                1f);
                        soundsLoaded.put(soundName, id);
                    }
                }
            }
        }
        hasLoadedSounds = true;
    }


    /**
     * Always releases the shared pool and builds a SoundPool-only manager, skipping native setup;
     * startDrumloop calls it on every pass of its wait loop.
     */
    public static SoundManager forceNewInstance(Context context)
    {
        Log.v(LOG_TAG, "SoundManager forceNewInstance called");
        if(mSoundPool != null){
            Log.v("SoundManager", "SoundManager releasing soundPool");
            mSoundPool.release();
            mSoundPool = null;
        }

        instance = new SoundManager(context,true);

        return instance;
    }

    // Triggers a native buffer directly
    public void playSound(int drumItemIdx) {
        // The caller supplies a BUFFER_ID value; unlike playSound(String, float) there is no kit
        // lookup, no fallback and no catch, so a native error reaches the caller.
        MenuActivity.triggerNative(drumItemIdx);
    }

    /*
     * Maps a drum sound and native kit prefix to a native buffer id, falling back to the
     * standard or jazz kit when the kit has no such sound
     */
    public static int getDrumIndex(String drumSound,String kitPrefix){

        // For example kit JAZZ and drum SN give JAZZ_KIT_SN, which matches the JAZZ_KIT_SN
        // constant used as the map key.
        String drumSoundKey = kitPrefix + "_KIT_" + drumSound;

        // If the kit lacks the drum: try the standard key unless the selected kit is standard,
        // then the jazz key. This tests recommendedKitPrefix, not the kitPrefix argument. Trace:
        // kit ROCK, drum SN_SWISH gives ROCK_KIT_SN_SWISH, missing, then STD_KIT_SN_SWISH,
        // missing, then JAZZ_KIT_SN_SWISH, buffer 28.
        if(!drumSoundToNativeBufferId.containsKey(drumSoundKey))
        {
            if(JAZZ_KIT_PREFIX.equals(recommendedKitPrefix) || ROCK_KIT_PREFIX.equals(recommendedKitPrefix) || FUNK_KIT_PREFIX.equals(recommendedKitPrefix) || ELECTRO_KIT_PREFIX.equals(recommendedKitPrefix)) {
                drumSoundKey = STD_KIT_PREFIX + drumSound;
            }
            if(!drumSoundToNativeBufferId.containsKey(drumSoundKey)){
                drumSoundKey = JAZZ_KIT_PREFIX + drumSound;
            }
        }

        // Default when no key matches, so an unknown name plays the standard snare, buffer 1, and
        // is logged.
        int index = BUFFER_ID_STD_KIT_SN;
        if(drumSoundToNativeBufferId != null && drumSoundToNativeBufferId.containsKey(drumSoundKey)){
            index = drumSoundToNativeBufferId.get(drumSoundKey);
        }
        else{
            Log.v(LOG_TAG,"SoundManager - getDrumIndex could not find bufferId drumSound:" + drumSound + " kit:" + kitPrefix);
        }

        return index;
    }

    /**
     * Plays one hit by bare drum name. In SoundPool mode it looks the sample up in soundsLoaded,
     * stops earlier streams and plays at the mixer volume; otherwise it maps the name to a native
     * buffer and triggers it. backbeatVolume matters only on the SoundPool path.
     */
    public void playSound(String drumSound, float backbeatVolume) {

        if(MenuActivity.isNonCPlusPlusSoundsNeeded || MenuActivity.isSoundPoolModeWanted){

            // A missing or empty table rebuilds the manager with the full constructor; this call
            // then carries on with the static pool and table, which that rebuild has refilled.
            if(soundsLoaded == null || mSoundPool == null || soundsLoaded.size() < 1) {
                Log.e("SoundManager","Sound not already instantiated soundsLoaded:"+soundsLoaded + " mSoundPool:" + mSoundPool + " reinstantiaing with context:" + mContext);
                instance = new SoundManager(mContext);
            }

            float volumeRatio = 1.0f;
            if (drumSound != null) {
                // Soft names share their piece's ratio only where volumeRatioMap lists them:
                // SN_SOFT follows the snare setter, but B_SOFT always gets 1.0.
                volumeRatio = getVolumeRatio(drumSound);
            }

            int id = 0;
            String kitDrumSound = recommendedKitPrefix + drumSound;
            String stdDrumSound = STD_KIT_PREFIX + drumSound;
            String jazzDrumSound = JAZZ_KIT_PREFIX + drumSound;
            String rockDrumSound = ROCK_KIT_PREFIX + drumSound;
            String funkDrumSound = FUNK_KIT_PREFIX + drumSound;
            String electroDrumSound = ELECTRO_KIT_PREFIX + drumSound;

            // Lookup order: selected kit, then the standard kit unless it is the selected one,
            // then the jazz kit unless it is the selected one. Example: with the jazz kit, STICKS
            // misses JAZZ_KIT_STICKS and finds STD_KIT_STICKS. If all miss, id stays 0 and nothing
            // plays.
            if (soundsLoaded.containsKey(kitDrumSound)) {
                id = soundsLoaded.get(kitDrumSound);
            } else if((JAZZ_KIT_PREFIX.equals(recommendedKitPrefix) || ROCK_KIT_PREFIX.equals(recommendedKitPrefix) || FUNK_KIT_PREFIX.equals(recommendedKitPrefix) || ELECTRO_KIT_PREFIX.equals(recommendedKitPrefix))
                    && soundsLoaded.containsKey(stdDrumSound)) {
                id = soundsLoaded.get(stdDrumSound);
            } else if((STD_KIT_PREFIX.equals(recommendedKitPrefix) || ROCK_KIT_PREFIX.equals(recommendedKitPrefix) || FUNK_KIT_PREFIX.equals(recommendedKitPrefix) || ELECTRO_KIT_PREFIX.equals(recommendedKitPrefix))
                    && soundsLoaded.containsKey(jazzDrumSound)) {
                id = soundsLoaded.get(jazzDrumSound);
            } else {
                Log.e(LOG_TAG, "Key not found in soundsLoaded:" + kitDrumSound);
            }

            // Stop older streams before starting a new one
            if (mSoundPool != null && currentStreamId != 0) {
                // For a latest stream id of 20 this stops ids 16, 15, 14 and 13; SoundPool ignores
                // ids that are no longer playing.
                mSoundPool.stop(currentStreamId - 4);
                mSoundPool.stop(currentStreamId - 5);
                mSoundPool.stop(currentStreamId - 6);
                mSoundPool.stop(currentStreamId - 7);
            }

            // Stop the previous stream of the same drum sound before it is retriggered
            if (setOfDrumSounds.contains(drumSound)) {
                // Names are stored with _SOFT stripped, so a soft hit does not stop its own piece
                // here, but its stream is recorded under the plain name: CHH_SOFT plays and is
                // stored as CHH, and a following CHH stops that stream first.
                int streamIdToStop = drumSoundStreamMap.get(drumSound);
                mSoundPool.stop(streamIdToStop);
                setOfDrumSounds.remove(drumSound);
                drumSoundStreamMap.remove(drumSound);
            }

            if (mSoundPool != null && id != 0) {
                // Soft drum items play at a lower gain
                if (drumSound != null && drumSound.endsWith("_SOFT")) {
                    // Left and right get the same value, so SoundPool adds no pan; the PAN
                    // constants reach only native buffers. Example: volume 0.5, backbeat 1 and
                    // snare ratio 0.6 give 0.5 times 0.3 times 1 times 0.6, 0.09, for SN_SOFT,
                    // against 0.3 for SN.
                    currentStreamId = mSoundPool.play(id, musicStreamVolume * 0.3f * backbeatVolume * volumeRatio,
                            musicStreamVolume * 0.3f * backbeatVolume * volumeRatio,
                            1,
                            0,
                            this.rate);
                } else {
                    currentStreamId = mSoundPool.play(id, musicStreamVolume * backbeatVolume * volumeRatio,
                            musicStreamVolume * backbeatVolume * volumeRatio,
                            1,
                            0,
                            this.rate);
                }

                if (drumSound.contains("_SOFT")) {
                    // Changes "CHH_SOFT" to "CHH"
                    drumSound = drumSound.substring(0, drumSound.length() - 5);
                }

                setOfDrumSounds.add(drumSound);
                drumSoundStreamMap.put(drumSound, currentStreamId);
            }

        }
        else {
            // The selected kit's prefix is mapped to its native name, STD if unmapped, and
            // resolved by getDrumIndex; a Throwable from the trigger is logged, so a failing hit
            // does not end the loop thread that made it.
            int drumIndex = getDrumIndex(drumSound,kitPrefixMap.getOrDefault(recommendedKitPrefix, NATIVE_STD_KIT_PREFIX));
            try {
                MenuActivity.triggerNative(drumIndex);
            }
            catch (Throwable e) {
                Log.v(LOG_TAG, "Throwable thrown playing native sound drumSound:" + drumSound + " Exception:" + e.getMessage());
            }
        }
    }

    /**
     * After this, getInstance and loadSoundPoolContigency build a new manager on their next call,
     * and loadSounds or playSound on this object rebuild too.
     */
    public void releaseSoundPool()
    {
        if(mSoundPool != null)
        {
            Log.v("SoundManager", "releasing soundPool");
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Setter for the SoundPool playback rate
     *
     * @param rate playback rate
     */
    public void setRate(float rate) {
        // Static field, so the rate applies to every instance and to loop playback from the next
        // hit on.
        this.rate = rate;
    }

    /**
     * Setter for the volume factor applied to SoundPool playback.
     *
     * @param newVolume volume factor
     */
    public void setMusicStreamVolume(float newVolume) {
        // Overwritten by each constructor, so a value set before a rebuild is lost unless set
        // again; startDrumloop keeps it across its own rebuilds.
        musicStreamVolume = newVolume;
    }

    /*
    * Updates the drum loop settings and starts the loop thread if it is not running.
     */
    public void updateClick(Drumloop drumloop,int bpm,int loopType, boolean isKeepRollOnWanted, String drumKitPrefix)
    {
        this.bpm = bpm;
        // A running thread keeps playing the Drumloop it was started with; only bpm, loop type and
        // the keep-roll flag reach it. The stored drumloop and kit prefix are used only when this
        // call has to start a new thread.
        this.drumloop = drumloop;

        this.drumKitPrefix = drumKitPrefix;

        // Asking for the roll already queued while keep-roll is on turns it off: a current
        // ROLL_ONE_LOOP plus a request for ROLL_ONE_LOOP becomes MAIN_LOOP.
        if(isKeepRollOnWanted && loopType == this.loopType){
            loopType = DrumloopManager.MAIN_LOOP;
        }

        // NO_CHANGE_IN_LOOP keeps whatever pattern is already queued.
        if(loopType != DrumloopManager.NO_CHANGE_IN_LOOP) {
            this.loopType = loopType;
        }

        this.isKeepRollOnWanted = isKeepRollOnWanted;

        // With no live thread a new one starts on the main loop, so a roll requested in this same
        // call is dropped. isIntroWanted is passed as it stands, which is false once a count-in
        // has played.
        if(drumloopThread != null && drumloopThread.getState() == Thread.State.TERMINATED){
            this.loopType = DrumloopManager.MAIN_LOOP;
            startDrumloop(drumloop,bpm,isIntroWanted,this.drumKitPrefix);
        }
        else if(drumloopThread == null)
        {
            this.loopType = DrumloopManager.MAIN_LOOP;
            startDrumloop(drumloop,bpm,isIntroWanted,this.drumKitPrefix);
        }
    }

    /**
     * Static, written by updateClick and startDrumloop through this; the kit used for playback
     * comes from recommendedKitPrefix instead.
     */
    private static String drumKitPrefix = STD_KIT_PREFIX;

    /*
     * Stops any running loop thread and starts a new one for the given drum loop
     */
    public void startDrumloop(Drumloop fDrumloop,
                              int bpm,
                              boolean isFirstRun,
                              String drumKitPrefix)
    {
        // isFirstRun requests a count-in on the new thread's first pass.
        this.bpm = bpm;
        this.isIntroWanted = isFirstRun;

        // Keeps interrupting until the old thread is dead, releasing and rebuilding the shared
        // static SoundPool through forceNewInstance on every pass. The calling thread waits here
        // the whole time. The rebuild's constructor resets the volume, so the set one is kept.
        float volume = musicStreamVolume;
        while(drumloopThread != null && drumloopThread.isAlive()) {
            Log.v(LOG_TAG, "startDrumloop drumloopThread still alive...interrupting it before continuing");
            drumloopThread.interrupt();
            forceNewInstance(mContext);
        }
        musicStreamVolume = volume;

        this.drumKitPrefix = drumKitPrefix;

        // The thread reads its pattern from the fDrumloop captured here, so later changes to the
        // drumloop field do not reach it.
        drumloop = fDrumloop;

        drumloopThread = new Thread() {
            public void run() {
                // Clears any stop flag left by an earlier thread, so it does not end this one on
                // its first tick.
                DrumKitActivity.isStopDesired = false;
                isDrumloopDesired = true;
                // Loop length, beat subdivision, time signature and title are read once; the time
                // string must be two numbers around a slash, such as 3/4, because the count-in and
                // metronome builders parse it.
                int ticksInLoop = fDrumloop.getTicksInLoop();
                int ticksInBeat = fDrumloop.getTicksInBeat();
                String time = fDrumloop.getTime();
                String title = fDrumloop.getTitle();

                float gapBetweenTicks;

                long timestampLastTick = 0;
                long elapsedTimestamp;

                float expectedMillisElapsed = 0;
                float actualMillisElapsed = 0;

                float adjustedGapBetweenTicks;
                boolean isFirstLoop = true;

                while(isDrumloopDesired) {
                    // Recomputed each loop so bpm changes take effect
                    gapBetweenTicks = (60f * 1000f) / SoundManager.this.bpm / ticksInBeat;
                    TreeMap<Integer, List<String>> patternMap;
                    // Pattern for this pass: a count-in once when requested for a non-metronome
                    // title, then a queued roll, else the metronome clicks or the main loop.
                    // Metronome titles skip the count-in and click from the first pass.
                    if(isIntroWanted && !title.toLowerCase().contains("metronome")) {
                        patternMap = constructIntroTicks(title,ticksInLoop,ticksInBeat, time);
                        isIntroWanted = false;
                    }
                    else if(loopType == DrumloopManager.ROLL_ONE_LOOP) {
                        Log.v(LOG_TAG, "DrumKitActivity - soundManager DrumRoll1 Playing isKeepRollOnWanted:" +isKeepRollOnWanted);

                        // A roll plays for one pass and hands back to the main loop unless
                        // keep-roll is set, in which case it repeats until loopType is changed
                        // from outside.
                        patternMap = fDrumloop.getDrumRoll1();
                        if(isKeepRollOnWanted) {
                            loopType = DrumloopManager.ROLL_ONE_LOOP;
                        }
                        else {
                            loopType = DrumloopManager.MAIN_LOOP;
                        }
                        drumKitActivityInstance.rollOneStarted();
                    }
                    else if(loopType == DrumloopManager.ROLL_TWO_LOOP){
                        patternMap = fDrumloop.getDrumRoll2();
                        if(isKeepRollOnWanted) {
                            loopType = DrumloopManager.ROLL_TWO_LOOP;
                        }
                        else {
                            loopType = DrumloopManager.MAIN_LOOP;
                        }
                        drumKitActivityInstance.rollTwoStarted();
                    }
                    else{
                        if(title.toLowerCase().contains("metronome")){
                            // Metronome ticks are rebuilt every pass from the saved preferences,
                            // so a new click sound is heard from the next pass; the main-loop
                            // branch also shows the main tab each pass.
                            patternMap = constructMetronomeTicks(title,ticksInLoop,ticksInBeat,time, mContext);
                            drumKitActivityInstance.turnOffDrumRollOneButton();
                            drumKitActivityInstance.turnOffDrumRollTwoButton();
                        }
                        else {
                            patternMap = fDrumloop.getMainLoop();
                            drumKitActivityInstance.turnOffDrumRollOneButton();
                            drumKitActivityInstance.turnOffDrumRollTwoButton();
                            drumKitActivityInstance.showDrumTab(DrumloopManager.MAIN_LOOP);
                        }
                    }

                    drumKitActivityInstance.doAnimationDrumTabMarker();

                    // Ticks with no entry in the pattern are silent but still take their gap, so
                    // rests keep the timing.
                    for (int i = 0; i < ticksInLoop; i++) {
                        // Checked before each tick, so a stop ends the thread within one gap; the
                        // flag is cleared so it does not stop the next thread.
                        if(DrumKitActivity.isStopDesired){
                            DrumKitActivity.isStopDesired = false;
                            return;
                        }
                        List<String> measure = patternMap.get(i);

                        if (measure != null) {
                            for (String tick : measure) {
                                // playSound applies the mixer ratio itself, so a loop tick is
                                // as loud as a pad tap of the same drum. The native path does
                                // not use either value.
                                playSound(tick, 1f);
                                drumKitActivityInstance.doAnimationFromLoop(tick,false);
                            }
                        }

                        // The first tick of the thread has no previous timestamp, so it counts as
                        // exactly on time.
                        if(isFirstLoop) {
                            elapsedTimestamp = (long) gapBetweenTicks;
                            isFirstLoop = false;
                        }
                        else {
                            elapsedTimestamp = System.currentTimeMillis() - timestampLastTick;
                        }

                        timestampLastTick = System.currentTimeMillis();

                        // Both totals run across passes and pattern changes; only the far-behind
                        // case below resets them.
                        expectedMillisElapsed = expectedMillisElapsed + gapBetweenTicks;
                        actualMillisElapsed += elapsedTimestamp;

                        // Drift correction: each tick sleeps the nominal gap minus how far the
                        // running total of real time has got ahead of the scheduled total. Both
                        // totals are in milliseconds. At 120 bpm with 4 ticks per beat the gap
                        // is 125 ms. If three ticks really took 380 ms against an expected
                        // 375 ms, the next sleep is 125 - 5 = 120 ms. A tick that came in early
                        // makes the next sleep longer in the same way.
                        adjustedGapBetweenTicks = gapBetweenTicks - (actualMillisElapsed - expectedMillisElapsed);

                        // Example: a 125 ms gap with 1200 ms of lag gives -1075, so the next sleep
                        // is 10 ms and both totals start over rather than rushing ticks to catch
                        // up.
                        if(adjustedGapBetweenTicks < -1000f) {
                            // Far behind schedule: reset the drift tracking
                            adjustedGapBetweenTicks = 10;
                            actualMillisElapsed = 0;
                            expectedMillisElapsed = 0;
                        }
                        else if(adjustedGapBetweenTicks < 0) {
                            // Smaller lags still sleep at least 10 ms and stay in the totals, so
                            // later ticks are shortened until the lag is made up.
                            adjustedGapBetweenTicks = 10;
                        }
                        try {
                            Thread.sleep((long) adjustedGapBetweenTicks);
                        }
                        catch (InterruptedException ie)
                        {
                            // An interrupt ends the thread: stopDrumloop and a new startDrumloop
                            // both interrupt it and wait for no further tick.
                            Log.v(LOG_TAG,"startDrumloop drumloopThread interrrupted ie:" + ie + " isStopDesired:" + DrumKitActivity.isStopDesired + " adjustedGapBetweenTicks:" + adjustedGapBetweenTicks);
                            return;
                        }
                        catch (Exception e)
                        {
                            // Other exceptions from sleep are logged and the loop moves to the
                            // next tick without waiting.
                            Log.e(LOG_TAG,"startDrumloop Exception interrrupted e:" + e + " adjustedGapBetweenTicks:" + adjustedGapBetweenTicks);
                        }
                    }

                }
            }
        };

        // The caller returns at once without waiting for the first tick.
        drumloopThread.start();

    }

    /**
     * Takes effect when the loop thread chooses its next pattern, at the start of a pass, not in
     * the middle of one.
     */
    public void setLoopType(int loopType)
    {
        this.loopType = loopType;
    }

    /**
     * Read by the loop thread after a roll pass to decide whether the roll repeats.
     */
    public void setIsKeepRollOn(boolean isKeepRollOn) {this.isKeepRollOnWanted = isKeepRollOn; }

    /***
     * Stops the drum loop thread.
     */
    public void stopDrumloop() {
        // The interrupt ends the thread at its sleep. Otherwise it exits at its next tick check once
        // isStopDesired is set below, or at the end of the pass once isDrumloopDesired is false.
        if(drumloopThread != null && drumloopThread.isAlive()) {
            drumloopThread.interrupt();
        }

        // Static, so this stops whichever thread is running, even one started by another instance.
        isDrumloopDesired = false;
        Log.v(LOG_TAG, "Stop drumloopThread called isStopDesired set to true");
        DrumKitActivity.isStopDesired = true;
    }

    /**
     * Builds one loop of clicks: the saved bar sound on tick 0 and the saved beat sound on every
     * other tick that starts a beat. Example: 16 ticks with 4 per beat gives the bar sound at 0
     * and the beat sound at 4, 8 and 12. The bar sound marks only tick 0 even when the loop holds
     * several bars.
     */
    public static TreeMap<Integer,List<String>> constructMetronomeTicks(String title, int ticksInLoop, int ticksInBeat, String time,Context context) {
        TreeMap<Integer,List<String>> patternMap = new TreeMap<>();

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // The saved indexes select entries of MenuActivity.metronomeSettingValues, and those
        // strings are then played as drum names by playSound.
        int beatIdx = sharedPreferences.getInt("Key_Metronome_Beat_Idx", MenuActivity.defaultMetronomeBeatIdx);
        String beatSound = MenuActivity.metronomeSettingValues[beatIdx];

        int barIdx = sharedPreferences.getInt("Key_Metronome_Bar_Idx", MenuActivity.defaultMetronomeBarIdx);
        String barSound = MenuActivity.metronomeSettingValues[barIdx];

        // A time string without a slash, or with parts that are not numbers, throws here.
        String[] timeSplit = time.split("/");

        int beatsPerBar = Integer.parseInt(timeSplit[0]);
        int beatUnit = Integer.parseInt(timeSplit[1]);

        for(int i = 0; i < ticksInLoop; i++) {
            if(i == 0) {
                List<String> measure = new ArrayList<>();
                measure.add(barSound);
                patternMap.put(i, measure);
            }
            else if(i % ticksInBeat == 0) {
                List<String> measure = new ArrayList<>();
                measure.add(beatSound);
                patternMap.put(i, measure);
            }
        }

        return patternMap;
    }

    /**
     * Builds a count-in over the last bar of the loop, one hit per beat, using the click for
     * metronome titles and the sticks otherwise; every entry shares the same list.
     */
    public static TreeMap<Integer,List<String>> constructIntroTicks(String title, int ticksInLoop, int ticksInBeat, String time) {
        TreeMap<Integer,List<String>> patternMap = new TreeMap<>();

        String[] timeSplit = time.split("/");

        int beatsPerBar = Integer.parseInt(timeSplit[0]);

        int beatsInLoop = ticksInLoop / ticksInBeat;
        List<String> measure = new ArrayList<>();

        if(title.toLowerCase().contains("metronome")) {
            measure.add(METRONOME_CLICK);
        }
        else {
            measure.add(STICKS);
        }

        // The intro covers the last beatsPerBar beats of the loop
        int startPointForIntroLoop = 0;
        // Example: 4/4 with 4 ticks per beat over 32 ticks gives introTicks 16, start 16, and hits
        // on 16, 20, 24 and 28. A loop of 8 ticks, shorter than a bar, starts at 0 and gets hits
        // on 0 and 4.
        int introTicks = beatsPerBar * ticksInBeat;
        if (ticksInLoop > introTicks) {
            startPointForIntroLoop = ticksInLoop - introTicks;
        }

        for (int i = startPointForIntroLoop; i < ticksInLoop; i++) {
            if (i % ticksInBeat == 0) {
                patternMap.put(i, measure);
            }
        }

        return patternMap;
    }

    /**
     * Returns the distance in ticks between the first two non-empty ticks of the main loop.
     * Example: hits on ticks 2 and 6 give 4. With one hit, at tick 3, the default second index of
     * 4 gives 1; with no hits the result is 4.
     */
    public int getTicksGapBetweenFirst2(Drumloop drumloop){
        TreeMap<Integer,List<String>> patternMap = drumloop.getMainLoop();
        int ticksInLoop = drumloop.getTicksInLoop();

        boolean isFirstFound = false;
        int firstFoundIdx = 0;
        // Used when no second non-empty tick is found
        int secondFoundIdx = 4;

        for(int i = 0; i < ticksInLoop;i++){
            List<String> measure = patternMap.get(i);
            if(measure != null && measure.size() > 0){
                if(!isFirstFound) {
                    isFirstFound = true;
                    firstFoundIdx = i;
                }
                else{
                    secondFoundIdx = i;
                    break;
                }
            }
        }

        return secondFoundIdx - firstFoundIdx;
    }

    /**
     * Looked up by the bare name, so kit-prefixed keys never match; playSound passes bare names.
     */
    private float getVolumeRatio(String drumSound) {
        return volumeRatioMap.getOrDefault(drumSound,1.0f);
    }

    /**
     * Each setter updates its field and the map entry playSound reads. The snare setter also
     * covers SN_SOFT and SN_GST, and the hi-hat setters cover their soft names; soft ride, bell,
     * toms, bass, claves and cowbell have no entries and stay at 1.0.
     */
    public void setBVolumeRatio(float toSet) {
        this.bVolumeRatio = toSet;
        volumeRatioMap.put(B, toSet);
    }

    public void setSNVolumeRatio(float toSet) {
        this.sNVolumeRatio = toSet;
        volumeRatioMap.put(SN, toSet);
        volumeRatioMap.put(SN_SOFT, toSet);
        volumeRatioMap.put(SN_GST, toSet);
    }

    public void setSNARE_RIMVolumeRatio(float toSet) {
        this.sNARE_RIMVolumeRatio = toSet;
        volumeRatioMap.put(SNARE_RIM, toSet);
    }

    public void setFTVolumeRatio(float toSet) {
        this.fTVolumeRatio = toSet;
        volumeRatioMap.put(FT, toSet);
    }

    public void setMTVolumeRatio(float toSet) {
        this.mTVolumeRatio = toSet;
        volumeRatioMap.put(MT, toSet);
    }

    public void setHTVolumeRatio(float toSet) {
        hTVolumeRatio = toSet;
        volumeRatioMap.put(HT, toSet);
    }

    public void setCHHVolumeRatio(float toSet) {
        this.cHHVolumeRatio = toSet;
        volumeRatioMap.put(CHH, toSet);
        volumeRatioMap.put(CHH_SOFT, toSet);
    }

    public void setOHHVolumeRatio(float toSet) {
        this.oHHVolumeRatio = toSet;
        volumeRatioMap.put(OHH, toSet);
        volumeRatioMap.put(OHH_SOFT, toSet);
    }

    public void setCCVolumeRatio(float toSet) {
        this.cCVolumeRatio = toSet;
        volumeRatioMap.put(CC, toSet);
    }

    public void setCHOKEVolumeRatio(float toSet) {
        this.chokeVolumeRatio = toSet;
        volumeRatioMap.put(CHOKE, toSet);
    }

    /**
     * Covers only R; R_SOFT has no entry and R_BELL has its own setter.
     */
    public void setRVolumeRatio(float toSet) {
        this.rVolumeRatio = toSet;
        volumeRatioMap.put(RIDE, toSet);
    }

    public void setR_BELLVolumeRatio(float toSet) {
        this.r_BELLVolumeRatio = toSet;
        volumeRatioMap.put(R_BELL, toSet);
    }

    public void setCOWVolumeRatio(float toSet) {
        this.cowVolumeRatio = toSet;
        volumeRatioMap.put(COW, toSet);
    }

    public void setCLAVESVolumeRatio(float toSet) {clavesVolumeRatio = toSet; volumeRatioMap.put(CLAVES, toSet);}

    public void setCLAPVolumeRatio(float toSet) {clapVolumeRatio = toSet; volumeRatioMap.put(CLAP, toSet);}

    /**
     * Same index rules as setDrumKit but returns the prefix instead of changing the selected kit;
     * out-of-range indexes give STD_KIT_PREFIX.
     */
    public static String getDrumKitPrefix(int drumKitIdx) {
        String drumKitPrefix = STD_KIT_PREFIX;

        if(drumKitIdx == STD_KIT_IDX){
            drumKitPrefix = STD_KIT_PREFIX;
        }
        else if(drumKitIdx == JAZZ_KIT_IDX) {
            drumKitPrefix = JAZZ_KIT_PREFIX;
        }
        else if(drumKitIdx == ROCK_KIT_IDX) {
            drumKitPrefix = ROCK_KIT_PREFIX;
        }
        else if(drumKitIdx == FUNK_KIT_IDX) {
            drumKitPrefix = FUNK_KIT_PREFIX;
        }
        else if(drumKitIdx == ELECTRO_KIT_IDX) {
            drumKitPrefix = ELECTRO_KIT_PREFIX;
        }

        return drumKitPrefix;
    }

}
