/*
 * Keeps a catalogue of drum loops stored as XML resources, split into lists: every loop, nine
 * levels, a new list and favorites rebuilt from shared preferences. Each list is a static map from
 * a one-based position to an R.xml id (favorites excepted), filled in listing order by an add
 * method. The populate methods walk keys 1 to size and parse each resource only far enough to read
 * one drumloop attribute, so array index i matches key i+1. A group code selects a list.
 * getDrumloop or readXml turns a whole resource into a Drumloop, and getInstance builds every list
 * once.
 */
package com.jallerel.df.ui.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.jallerel.df.R;
import com.jallerel.df.models.Drumloop;
import com.jallerel.df.ui.activities.DrumKitActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A single shared object: the constructor is private and getInstance hands out one instance, while
 * the lists themselves are static fields, so every caller sees the same maps and the Context
 * captured at first construction. Titles, styles and times are never cached; each lookup reopens
 * and reparses the XML resource, so any method that builds a whole array or searches by title
 * parses every resource in the list it walks.
 */
public class DrumloopManager {

    /**
     * Context passed to the first getInstance call; it opens every XML resource and the favorites
     * preferences, and it is held for as long as the singleton lives.
     */
    private Context mContext;

    /**
     * Sentinel -1 lies outside the 0 to 2 range of the three loop codes below, so it cannot be
     * mistaken for any of them.
     */
    public static final int NO_CHANGE_IN_LOOP = -1;

    public static final int MAIN_LOOP = 0;
    public static final int ROLL_ONE_LOOP = 1;
    public static final int ROLL_TWO_LOOP = 2;

    /**
     * Group codes taken by populateDrumloopNames and getLoopsFromSelectedGroup: 0 to 8 pick one of
     * the nine level lists, 9 all loops, 10 favorites, 11 new. The twelve values are distinct, and
     * any other value falls back to all loops in both methods.
     */
    public static final int GROUP_LEVEL1_BEGINNER = 0;
    public static final int GROUP_LEVEL2_NOVICE = 1;
    public static final int GROUP_LEVEL3_BASIC_BEATS_GUY = 2;
    public static final int GROUP_LEVEL4_GARAGE_DRUMMER = 3;
    public static final int GROUP_LEVEL5_PUB_CIRCUIT_DRUMMER = 4;
    public static final int GROUP_LEVEL6_TEACHER = 5;
    public static final int GROUP_LEVEL7_SESSION_DRUMMER = 6;
    public static final int GROUP_LEVEL8_ARENA_DRUMMER = 7;
    public static final int GROUP_LEVEL9_STADIUM_DRUMMER = 8;
    public static final int GROUP_ALL = 9;
    public static final int GROUP_FAVORITES = 10;
    public static final int GROUP_NEW = 11;

    /**
     * Full catalogue: the key is the one-based position in the order addAllDrumloops lists the
     * loops, and the value is the R.xml resource id. The populate methods need keys to run 1 to
     * size with no gap because they call get(i+1); a missing key would return null and unboxing it
     * into int would throw NullPointerException. 1000 is only an initial capacity, not a limit.
     */
    private static Map<Integer, Integer> allDrumloops = new HashMap<>(1000);
    /**
     * Rebuilt by addFavoriteDrumloops. The key is the position i+1 of the title in the all-loops
     * name array, which is also that loop's allDrumloops key; the value is whatever
     * getAllLoopsKeyFromTitle returns for the title, so it holds an allDrumloops key rather than a
     * resource id. populateFavoriteDrumloopNames reads only the key. Keys here have gaps, so this
     * map is walked by entry, never by get(i+1).
     */
    private static Map<Integer, Integer> favoriteLoops = new HashMap<>(1000);

    /**
     * Per-level lists shaped like allDrumloops: one-based display position to R.xml id, each
     * filled by its own addLevelNDrumLoops. The maps are independent, so one resource id can sit
     * in more than one level, and changing one level never touches another.
     */
    private static Map<Integer, Integer> level1Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level2Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level3Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level4Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level5Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level6Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level7Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level8Drumloops = new HashMap<>(500);
    private static Map<Integer, Integer> level9Drumloops = new HashMap<>(500);

    /**
     * Loops shown under the new group, same key shape as the level lists; every resource put here
     * also appears in allDrumloops, so getDrumloop can find each of them by title.
     */
    private static Map<Integer, Integer> newDrumloops = new HashMap<>(50);

    /**
     * Assigned by the first getInstance call; nothing in this class resets it, so the lists are
     * built once per process.
     */
    private static DrumloopManager instance = null;

    /**
     * Order matters: addAllDrumloops must run before addFavoriteDrumloops, because the favorites
     * step reads every title out of allDrumloops and resolves keys against it. Because the maps
     * are static, a second construction would overwrite the same keys rather than append to them.
     */
    private DrumloopManager(Context ctx) {
        this.mContext = ctx;
        addAllDrumloops();
        addLevel1DrumLoops();
        addLevel2DrumLoops();
        addLevel3DrumLoops();
        addLevel4DrumLoops();
        addLevel5DrumLoops();
        addLevel6DrumLoops();
        addLevel7DrumLoops();
        addLevel8DrumLoops();
        addLevel9DrumLoops();
        addFavoriteDrumloops();
        addNewDrumloops();

        // The populate calls return arrays that are thrown away here; their effect is to parse
        // every resource of every list once, logging each title read.
        // populateFavoriteDrumloopNames also reruns addFavoriteDrumloops, so the favorites map and
        // the preferences are rebuilt again each time, and it appears twice in this sequence.
        populateAllDrumloopNames();
        populateFavoriteDrumloopNames();
        populateNewDrumloopNames();
        populateFavoriteDrumloopNames();
        populateLevel1DrumloopNames();
        populateLevel2DrumloopNames();
        populateLevel3DrumloopNames();
        populateLevel4DrumloopNames();
        populateLevel5DrumloopNames();
        populateLevel6DrumloopNames();
        populateLevel7DrumloopNames();
        populateLevel8DrumloopNames();
        populateLevel9DrumloopNames();
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards; the ctx
     * passed on later calls is ignored, so the Context from the first call stays in use.
     */
    public static DrumloopManager getInstance(Context ctx) {
        if(instance == null) {
            instance = new DrumloopManager(ctx);
        }
        return instance;
    }

    /**
     * Fills the new list with five loops keyed 1 to 5 in the order written; that order is what
     * populateNewDrumloopNames returns, since the new list is not sorted.
     */
    public void addNewDrumloops() {
        // Boxed Integer; each drumloopKey++ passes the current value and then stores the next, so
        // keys start at 1 and rise by one with no gap.
        Integer drumloopKey = 1;
        newDrumloops.put(drumloopKey++, R.xml.avril_lavigne_bite_me);
        newDrumloops.put(drumloopKey++, R.xml.blink_one_eight_two_dumpweed);
        newDrumloops.put(drumloopKey++, R.xml.blink_one_eight_two_whats_my_age_again);
        newDrumloops.put(drumloopKey++, R.xml.neck_deep_in_bloom);
        newDrumloops.put(drumloopKey++, R.xml.paramore_misery_business);
    }

    /**
     * Defines the catalogue and its order: the nth put gets key n. Inserting or removing a line
     * renumbers every later loop, which shifts the indexes returned by getPositionWithinAllLoops
     * and the positions in the name, style and time arrays. Favorites survive such a change
     * because their preferences are keyed by title, and the favorites map is rebuilt from titles.
     */
    public void addAllDrumloops() {
        Integer drumloopKey = 1;

        // Key 1. Nothing sorts this list afterwards, so the order written here is exactly the
        // order of the all group.
        allDrumloops.put(drumloopKey++, R.xml.abaqua);
        allDrumloops.put(drumloopKey++, R.xml.acdc_back_in_black);
        allDrumloops.put(drumloopKey++, R.xml.aerosmith_sweet_emotion);
        allDrumloops.put(drumloopKey++, R.xml.aerosmith_walk_this_way);
        allDrumloops.put(drumloopKey++, R.xml.afoxe);
        allDrumloops.put(drumloopKey++, R.xml.afro_rock);
        allDrumloops.put(drumloopKey++, R.xml.afrobeat);
        allDrumloops.put(drumloopKey++, R.xml.afrobeat_two);
        allDrumloops.put(drumloopKey++, R.xml.afrobeat_three);
        allDrumloops.put(drumloopKey++, R.xml.afrobeat_four);
        allDrumloops.put(drumloopKey++, R.xml.afrobeat_five);
        allDrumloops.put(drumloopKey++, R.xml.afrobeats);
        allDrumloops.put(drumloopKey++, R.xml.afrobeats_six_eight);
        allDrumloops.put(drumloopKey++, R.xml.afrocuban);
        allDrumloops.put(drumloopKey++, R.xml.afrocuban_bembe);
        allDrumloops.put(drumloopKey++, R.xml.afrocuban_bembe_claves);
        allDrumloops.put(drumloopKey++, R.xml.alanis_morissette_you_oughta_know);
        allDrumloops.put(drumloopKey++, R.xml.alice_cooper_billion_dollar_babies);
        allDrumloops.put(drumloopKey++, R.xml.alice_cooper_schools_out);
        allDrumloops.put(drumloopKey++, R.xml.alice_in_chains_would);
        allDrumloops.put(drumloopKey++, R.xml.alternative);
        allDrumloops.put(drumloopKey++, R.xml.amy_winehouse_valerie);
        allDrumloops.put(drumloopKey++, R.xml.anthem_groove);
        allDrumloops.put(drumloopKey++, R.xml.arctic_monkeys_brianstorm);
        allDrumloops.put(drumloopKey++, R.xml.asking_alexandria_moving_on);
        allDrumloops.put(drumloopKey++, R.xml.avril_lavigne_bite_me);
        allDrumloops.put(drumloopKey++, R.xml.axe);
        allDrumloops.put(drumloopKey++, R.xml.bachata);
        allDrumloops.put(drumloopKey++, R.xml.baiao_one);
        allDrumloops.put(drumloopKey++, R.xml.baiao_two);
        allDrumloops.put(drumloopKey++, R.xml.ballad_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.ballroom_rumba);
        allDrumloops.put(drumloopKey++, R.xml.basic_eight_beat);
        allDrumloops.put(drumloopKey++, R.xml.bastille_pompeii);
        allDrumloops.put(drumloopKey++, R.xml.beguine);
        allDrumloops.put(drumloopKey++, R.xml.benny_goodman_sing_sing_sing);
        allDrumloops.put(drumloopKey++, R.xml.bill_withers_use_me);
        allDrumloops.put(drumloopKey++, R.xml.billy_cobham_groove);
        allDrumloops.put(drumloopKey++, R.xml.birdland_weather_report);
        allDrumloops.put(drumloopKey++, R.xml.black_eyed_peas_boom_boom_pow);
        allDrumloops.put(drumloopKey++, R.xml.blink_one_eight_two_dumpweed);
        allDrumloops.put(drumloopKey++, R.xml.blink_one_eight_two_whats_my_age_again);
        allDrumloops.put(drumloopKey++, R.xml.blondie_dreamin);
        allDrumloops.put(drumloopKey++, R.xml.blue_oyster_cult_dont_fear_the_reaper);
        allDrumloops.put(drumloopKey++, R.xml.blues_rock);
        allDrumloops.put(drumloopKey++, R.xml.blur_song_two);
        allDrumloops.put(drumloopKey++, R.xml.bob_marley_three_little_birds);
        allDrumloops.put(drumloopKey++, R.xml.bob_marley_dont_rock_the_boat);
        allDrumloops.put(drumloopKey++, R.xml.bob_marley_exodus);
        allDrumloops.put(drumloopKey++, R.xml.bob_marley_jammin);
        allDrumloops.put(drumloopKey++, R.xml.bolero);
        allDrumloops.put(drumloopKey++, R.xml.bomba_xica);
        allDrumloops.put(drumloopKey++, R.xml.bon_jovi_you_give_love_a_bad_name);
        allDrumloops.put(drumloopKey++, R.xml.boogaloo_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.boogaloo_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.bongo_band_apache_break);
        allDrumloops.put(drumloopKey++, R.xml.boom_bap);
        allDrumloops.put(drumloopKey++, R.xml.bossa_nova_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.breakbeat_climax);
        allDrumloops.put(drumloopKey++, R.xml.bts_butter);
        allDrumloops.put(drumloopKey++, R.xml.camila_cabello_havana);
        allDrumloops.put(drumloopKey++, R.xml.cascara_cumbia);
        allDrumloops.put(drumloopKey++, R.xml.cascara_rumba);
        allDrumloops.put(drumloopKey++, R.xml.cascara_son);
        allDrumloops.put(drumloopKey++, R.xml.cha_cha_cha);
        allDrumloops.put(drumloopKey++, R.xml.chuck_berry_johnny_b_goode);
        allDrumloops.put(drumloopKey++, R.xml.classic_rock_with_kick);
        allDrumloops.put(drumloopKey++, R.xml.classic_rock_with_snare);
        allDrumloops.put(drumloopKey++, R.xml.coldplay_clocks);
        allDrumloops.put(drumloopKey++, R.xml.coldplay_paradise);
        allDrumloops.put(drumloopKey++, R.xml.common_i_used_to_love_her);
        allDrumloops.put(drumloopKey++, R.xml.conga_de_comparse);
        allDrumloops.put(drumloopKey++, R.xml.congas_tombao);
        allDrumloops.put(drumloopKey++, R.xml.country_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.country_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.country_pattern_three);
        allDrumloops.put(drumloopKey++, R.xml.country_pop);
        allDrumloops.put(drumloopKey++, R.xml.country_rock);
        allDrumloops.put(drumloopKey++, R.xml.cream_born_under_a_bad_sign);
        allDrumloops.put(drumloopKey++, R.xml.cream_crossroads);
        allDrumloops.put(drumloopKey++, R.xml.cross_stick_basic);
        allDrumloops.put(drumloopKey++, R.xml.cross_stick_groove);
        allDrumloops.put(drumloopKey++, R.xml.cumbia);
        allDrumloops.put(drumloopKey++, R.xml.cumbia_columbiana);
        allDrumloops.put(drumloopKey++, R.xml.cumbia_cow);
        allDrumloops.put(drumloopKey++, R.xml.daft_punk_lucky);
        allDrumloops.put(drumloopKey++, R.xml.dance);
        allDrumloops.put(drumloopKey++, R.xml.dandy_warhols_bohemian_like_you);
        allDrumloops.put(drumloopKey++, R.xml.danzon);
        allDrumloops.put(drumloopKey++, R.xml.dave_brubeck_take_five);
        allDrumloops.put(drumloopKey++, R.xml.deep_purple_smoke_on_the_water);
        allDrumloops.put(drumloopKey++, R.xml.disco_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.disco_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.double_bass_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.double_time);
        allDrumloops.put(drumloopKey++, R.xml.drake_dancehall);
        allDrumloops.put(drumloopKey++, R.xml.drill);
        allDrumloops.put(drumloopKey++, R.xml.dua_lipa_dont_start_now);
        allDrumloops.put(drumloopKey++, R.xml.drum_and_bass_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.drum_and_bass_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.ed_sheran_thinking_out_load);
        allDrumloops.put(drumloopKey++, R.xml.electro_pop);
        allDrumloops.put(drumloopKey++, R.xml.elvis_a_little_less_conversation);
        allDrumloops.put(drumloopKey++, R.xml.elvis_burning_love);
        allDrumloops.put(drumloopKey++, R.xml.eminem_cleanin_out_my_closet);
        allDrumloops.put(drumloopKey++, R.xml.eminem_mockingbird);
        allDrumloops.put(drumloopKey++, R.xml.erykah_badu_on_and_one);
        allDrumloops.put(drumloopKey++, R.xml.fast_reggae);
        allDrumloops.put(drumloopKey++, R.xml.flo_rida_whistle);
        allDrumloops.put(drumloopKey++, R.xml.folk_rock);
        allDrumloops.put(drumloopKey++, R.xml.franz_ferdinand_take_me_out);
        allDrumloops.put(drumloopKey++, R.xml.frevo);
        allDrumloops.put(drumloopKey++, R.xml.fun_we_are_young);
        allDrumloops.put(drumloopKey++, R.xml.funk_blues_one);
        allDrumloops.put(drumloopKey++, R.xml.funk_blues_two);
        allDrumloops.put(drumloopKey++, R.xml.funk_jazz_one);
        allDrumloops.put(drumloopKey++, R.xml.funk_jazz_two);
        allDrumloops.put(drumloopKey++, R.xml.funk_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.funk_rock_one);
        allDrumloops.put(drumloopKey++, R.xml.funk_rock_two);
        allDrumloops.put(drumloopKey++, R.xml.funk_seventies_one);
        allDrumloops.put(drumloopKey++, R.xml.funk_seventies_two);
        allDrumloops.put(drumloopKey++, R.xml.funk_seventies_three);
        allDrumloops.put(drumloopKey++, R.xml.funky_reggae);
        allDrumloops.put(drumloopKey++, R.xml.ghost_groove);
        allDrumloops.put(drumloopKey++, R.xml.gospel_ballad);
        allDrumloops.put(drumloopKey++, R.xml.gospel_caribbean_american);
        allDrumloops.put(drumloopKey++, R.xml.gospel_contemporary);
        allDrumloops.put(drumloopKey++, R.xml.gospel_funk_shuffle);
        allDrumloops.put(drumloopKey++, R.xml.gospel_linear_triplets);
        allDrumloops.put(drumloopKey++, R.xml.gospel_shout);
        allDrumloops.put(drumloopKey++, R.xml.gospel_shuffle_triplets);
        allDrumloops.put(drumloopKey++, R.xml.gospel_waltz);
        allDrumloops.put(drumloopKey++, R.xml.green_day_american_idiot);
        allDrumloops.put(drumloopKey++, R.xml.green_day_longview);
        allDrumloops.put(drumloopKey++, R.xml.guiro);
        allDrumloops.put(drumloopKey++, R.xml.guns_n_roses_knockin_on_heavens_door);
        allDrumloops.put(drumloopKey++, R.xml.guns_n_roses_you_could_be_mine);
        allDrumloops.put(drumloopKey++, R.xml.half_time_one);
        allDrumloops.put(drumloopKey++, R.xml.half_time_two);
        allDrumloops.put(drumloopKey++, R.xml.half_time_three);
        allDrumloops.put(drumloopKey++, R.xml.hard_rock);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal_two);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal_three);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal_four);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal_five);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal_six);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal_seven);
        allDrumloops.put(drumloopKey++, R.xml.heavy_metal_eight);
        allDrumloops.put(drumloopKey++, R.xml.herbie_hancock_chameleon);
        allDrumloops.put(drumloopKey++, R.xml.highlife);
        allDrumloops.put(drumloopKey++, R.xml.hip_hop_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.hip_hop_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.house_electronic_drumming);
        allDrumloops.put(drumloopKey++, R.xml.house_of_pain_jump_around);
        allDrumloops.put(drumloopKey++, R.xml.iggy_pop_lust_for_life);
        allDrumloops.put(drumloopKey++, R.xml.imagine_dragons_believer);
        allDrumloops.put(drumloopKey++, R.xml.iron_maiden_fear_of_the_dark);
        allDrumloops.put(drumloopKey++, R.xml.iron_maiden_phantom_of_the_opera);
        allDrumloops.put(drumloopKey++, R.xml.jaco_pastorius_the_chicken);
        allDrumloops.put(drumloopKey++, R.xml.james_brown_funky_drummer);
        allDrumloops.put(drumloopKey++, R.xml.james_brown_sex_machine);
        allDrumloops.put(drumloopKey++, R.xml.james_sit_down);
        allDrumloops.put(drumloopKey++, R.xml.jazz_basic_one);
        allDrumloops.put(drumloopKey++, R.xml.jazz_basic_two);
        allDrumloops.put(drumloopKey++, R.xml.jazz_basic_three);
        allDrumloops.put(drumloopKey++, R.xml.jazz_basic_four);
        allDrumloops.put(drumloopKey++, R.xml.jazz_basic_five);
        allDrumloops.put(drumloopKey++, R.xml.jazz_basic_six);
        allDrumloops.put(drumloopKey++, R.xml.jazz_four_beat);
        allDrumloops.put(drumloopKey++, R.xml.jazz_patterns_one);
        allDrumloops.put(drumloopKey++, R.xml.jazz_patterns_two);
        allDrumloops.put(drumloopKey++, R.xml.jazz_rolls_one);
        allDrumloops.put(drumloopKey++, R.xml.jazz_rolls_two);
        allDrumloops.put(drumloopKey++, R.xml.jazz_style_miles_davis);
        allDrumloops.put(drumloopKey++, R.xml.jazz_uptempo);
        allDrumloops.put(drumloopKey++, R.xml.jazz_waltz);
        allDrumloops.put(drumloopKey++, R.xml.jimi_hendrix_manic_depression);
        allDrumloops.put(drumloopKey++, R.xml.joe_satriani_satch_boogie);
        allDrumloops.put(drumloopKey++, R.xml.joe_walsh_rocky_moutain_way);
        allDrumloops.put(drumloopKey++, R.xml.jungle_beat);
        allDrumloops.put(drumloopKey++, R.xml.jungle_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.kaiser_chiefs_i_predict_a_riot);
        allDrumloops.put(drumloopKey++, R.xml.katrina_and_the_waves_walking_on_sunshine);
        allDrumloops.put(drumloopKey++, R.xml.keith_stix_mcjimson_one);
        allDrumloops.put(drumloopKey++, R.xml.keith_stix_mcjimson_two);
        allDrumloops.put(drumloopKey++, R.xml.keith_urban_blue_aint_your_color);
        allDrumloops.put(drumloopKey++, R.xml.kick_to_double_up);
        allDrumloops.put(drumloopKey++, R.xml.korn_freak_on_a_leash);
        allDrumloops.put(drumloopKey++, R.xml.lady_gaga_ariana_grande_rain_on_me);
        allDrumloops.put(drumloopKey++, R.xml.latin_waltz);
        allDrumloops.put(drumloopKey++, R.xml.led_zeppelin_fool_in_the_rain);
        allDrumloops.put(drumloopKey++, R.xml.led_zeppelin_immigration_song);
        allDrumloops.put(drumloopKey++, R.xml.led_zeppelin_moby_dick);
        allDrumloops.put(drumloopKey++, R.xml.led_zeppelin_rock_n_roll);
        allDrumloops.put(drumloopKey++, R.xml.led_zeppelin_when_the_levee_breaks);
        allDrumloops.put(drumloopKey++, R.xml.led_zeppelin_whole_lotta_love);
        allDrumloops.put(drumloopKey++, R.xml.limp_bizkit_rollin);
        allDrumloops.put(drumloopKey++, R.xml.luis_fonsi_despacito);
        allDrumloops.put(drumloopKey++, R.xml.lynyrd_skynyrd_sweet_home_alabama);
        allDrumloops.put(drumloopKey++, R.xml.madness_baggy_trousers);
        allDrumloops.put(drumloopKey++, R.xml.makossa);
        allDrumloops.put(drumloopKey++, R.xml.makossa_two);
        allDrumloops.put(drumloopKey++, R.xml.makossa_three);
        allDrumloops.put(drumloopKey++, R.xml.mambo);
        allDrumloops.put(drumloopKey++, R.xml.mambo_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.maracatu);
        allDrumloops.put(drumloopKey++, R.xml.mark_ronson_uptown_funk);
        allDrumloops.put(drumloopKey++, R.xml.mazurka);
        allDrumloops.put(drumloopKey++, R.xml.meghan_trainor_all_about_the_bass);
        allDrumloops.put(drumloopKey++, R.xml.merengue);
        allDrumloops.put(drumloopKey++, R.xml.metallica_enter_sandman);
        allDrumloops.put(drumloopKey++, R.xml.metallica_hit_the_lights);
        allDrumloops.put(drumloopKey++, R.xml.metronome_two_four);
        allDrumloops.put(drumloopKey++, R.xml.metronome_three_four);
        allDrumloops.put(drumloopKey++, R.xml.metronome_four_four);
        allDrumloops.put(drumloopKey++, R.xml.metronome_five_four);
        allDrumloops.put(drumloopKey++, R.xml.metronome_three_eight);
        allDrumloops.put(drumloopKey++, R.xml.metronome_five_eight);
        allDrumloops.put(drumloopKey++, R.xml.metronome_six_eight);
        allDrumloops.put(drumloopKey++, R.xml.metronome_seven_eight);
        allDrumloops.put(drumloopKey++, R.xml.metronome_nine_eight);
        allDrumloops.put(drumloopKey++, R.xml.metronome_twelve_eight);
        allDrumloops.put(drumloopKey++, R.xml.michael_jackson_beat_it);
        allDrumloops.put(drumloopKey++, R.xml.miley_cyrus_midnight_sky);
        allDrumloops.put(drumloopKey++, R.xml.missy_elliott_the_rain);
        allDrumloops.put(drumloopKey++, R.xml.mozambique);
        allDrumloops.put(drumloopKey++, R.xml.motorhead_ace_of_spades);
        allDrumloops.put(drumloopKey++, R.xml.motown);
        allDrumloops.put(drumloopKey++, R.xml.motown_rock);
        allDrumloops.put(drumloopKey++, R.xml.muse_uprising);
        allDrumloops.put(drumloopKey++, R.xml.musette_waltz);
        allDrumloops.put(drumloopKey++, R.xml.nanigo);
        allDrumloops.put(drumloopKey++, R.xml.neck_deep_in_bloom);
        allDrumloops.put(drumloopKey++, R.xml.new_order_blue_monday);
        allDrumloops.put(drumloopKey++, R.xml.nirvana_smells_like_teen_spirit);
        allDrumloops.put(drumloopKey++, R.xml.oasis_dont_look_back_in_anger);
        allDrumloops.put(drumloopKey++, R.xml.oasis_fcking_in_the_bushes);
        allDrumloops.put(drumloopKey++, R.xml.oasis_live_forever);
        allDrumloops.put(drumloopKey++, R.xml.oasis_wonderwall);
        allDrumloops.put(drumloopKey++, R.xml.one_republic_counting_stars);
        allDrumloops.put(drumloopKey++, R.xml.outhere_brothers_boom_boom_boom);
        allDrumloops.put(drumloopKey++, R.xml.ozzy_osbourne_crazy_train);
        allDrumloops.put(drumloopKey++, R.xml.paramore_misery_business);
        allDrumloops.put(drumloopKey++, R.xml.partido_alto);
        allDrumloops.put(drumloopKey++, R.xml.pasodoble);
        allDrumloops.put(drumloopKey++, R.xml.paul_simon_fifty_ways_to_leave_your_lover);
        allDrumloops.put(drumloopKey++, R.xml.pharrell_williams_happy);
        allDrumloops.put(drumloopKey++, R.xml.pilon);
        allDrumloops.put(drumloopKey++, R.xml.plena);
        allDrumloops.put(drumloopKey++, R.xml.pop_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.pop_rock);
        allDrumloops.put(drumloopKey++, R.xml.pop_rock_two);
        allDrumloops.put(drumloopKey++, R.xml.pop_six_eight);
        allDrumloops.put(drumloopKey++, R.xml.primal_scream_rocks);
        allDrumloops.put(drumloopKey++, R.xml.primus_wynomas_big_brown_beaver);
        allDrumloops.put(drumloopKey++, R.xml.pulp_common_people);
        allDrumloops.put(drumloopKey++, R.xml.pulp_fiction_misirlou);
        allDrumloops.put(drumloopKey++, R.xml.punk_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.purdie_shuffle);
        allDrumloops.put(drumloopKey++, R.xml.queen_we_will_rock_you);
        allDrumloops.put(drumloopKey++, R.xml.radiohead_paranoid_android);
        allDrumloops.put(drumloopKey++, R.xml.ravel_bolero);
        allDrumloops.put(drumloopKey++, R.xml.ray_charles_i_got_a_woman);
        allDrumloops.put(drumloopKey++, R.xml.red_swan_attack_on_titan);
        allDrumloops.put(drumloopKey++, R.xml.reggae_one_drop_pattern);
        allDrumloops.put(drumloopKey++, R.xml.reggaeton_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.reggaeton_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.rhumba);
        allDrumloops.put(drumloopKey++, R.xml.rhumba_clave);
        allDrumloops.put(drumloopKey++, R.xml.rhumba_guaguanco);
        allDrumloops.put(drumloopKey++, R.xml.ringo_starr_the_end);
        allDrumloops.put(drumloopKey++, R.xml.robert_glasper_f_t_b);
        allDrumloops.put(drumloopKey++, R.xml.robert_johnson_sweet_home_chicago);
        allDrumloops.put(drumloopKey++, R.xml.rock_n_roll);
        allDrumloops.put(drumloopKey++, R.xml.rock_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.rock_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.rock_pattern_three);
        allDrumloops.put(drumloopKey++, R.xml.rock_pattern_four);
        allDrumloops.put(drumloopKey++, R.xml.rock_shuffle);
        allDrumloops.put(drumloopKey++, R.xml.rush_tom_sawyer);
        allDrumloops.put(drumloopKey++, R.xml.sade_smooth_operator);
        allDrumloops.put(drumloopKey++, R.xml.salsa);
        allDrumloops.put(drumloopKey++, R.xml.salsa_songo);
        allDrumloops.put(drumloopKey++, R.xml.sam_fender_will_we_talk);
        allDrumloops.put(drumloopKey++, R.xml.samba_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.samba_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.samba_pattern_three);
        allDrumloops.put(drumloopKey++, R.xml.samba_reggae);
        allDrumloops.put(drumloopKey++, R.xml.santana_smooth);
        allDrumloops.put(drumloopKey++, R.xml.savage_megan_three_stallion);
        allDrumloops.put(drumloopKey++, R.xml.seal_kiss_from_a_rose);
        allDrumloops.put(drumloopKey++, R.xml.sebene);
        allDrumloops.put(drumloopKey++, R.xml.second_line_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_three);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_four);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_five);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_six);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_seven);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_eight);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_nine);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_ten);
        allDrumloops.put(drumloopKey++, R.xml.shuffle_pattern_eleven);
        allDrumloops.put(drumloopKey++, R.xml.ska_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.ska_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.skrillex_scary_monsters_and_nice_sprites);
        allDrumloops.put(drumloopKey++, R.xml.slipknot_psychosocial);
        allDrumloops.put(drumloopKey++, R.xml.slow_blues_drum_pattern);
        allDrumloops.put(drumloopKey++, R.xml.slow_reggae);
        allDrumloops.put(drumloopKey++, R.xml.slow_reggae_triplets);
        allDrumloops.put(drumloopKey++, R.xml.slow_waltz_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.slow_waltz_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.snare_skip_beat);
        allDrumloops.put(drumloopKey++, R.xml.snoop_dog_drop_it_like_its_hot);
        allDrumloops.put(drumloopKey++, R.xml.soad_lonely_day);
        allDrumloops.put(drumloopKey++, R.xml.soad_toxicity);
        allDrumloops.put(drumloopKey++, R.xml.soca_calypso_two);
        allDrumloops.put(drumloopKey++, R.xml.soca_soul_calypso);
        allDrumloops.put(drumloopKey++, R.xml.son_clave_two_three);
        allDrumloops.put(drumloopKey++, R.xml.songo);
        allDrumloops.put(drumloopKey++, R.xml.soukous);
        allDrumloops.put(drumloopKey++, R.xml.soul_coughing_super_bon_bon);
        allDrumloops.put(drumloopKey++, R.xml.soul_makossa);
        allDrumloops.put(drumloopKey++, R.xml.spanish_bolero);
        allDrumloops.put(drumloopKey++, R.xml.stereophonics_dakota);
        allDrumloops.put(drumloopKey++, R.xml.stevie_ray_vaughan_pride_and_joy);
        allDrumloops.put(drumloopKey++, R.xml.stevie_wonder_superstition);
        allDrumloops.put(drumloopKey++, R.xml.stray_cats_rock_this_town);
        allDrumloops.put(drumloopKey++, R.xml.stray_cats_stray_cat_strut);
        allDrumloops.put(drumloopKey++, R.xml.surfaris_wipeout);
        allDrumloops.put(drumloopKey++, R.xml.swing_slow_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.swing_medium_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.swing_fast_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.t_rex_i_love_to_boogie);
        allDrumloops.put(drumloopKey++, R.xml.tango);
        allDrumloops.put(drumloopKey++, R.xml.taylor_swift_shake_it_off);
        allDrumloops.put(drumloopKey++, R.xml.techno_pattern);
        allDrumloops.put(drumloopKey++, R.xml.the_beatles_come_together);
        allDrumloops.put(drumloopKey++, R.xml.the_beatles_day_tripper);
        allDrumloops.put(drumloopKey++, R.xml.the_chainsmokers_dont_let_me_down);
        allDrumloops.put(drumloopKey++, R.xml.the_charlatans_the_only_one_i_know);
        allDrumloops.put(drumloopKey++, R.xml.the_corrs_runaway);
        allDrumloops.put(drumloopKey++, R.xml.the_eagles_hotel_california);
        allDrumloops.put(drumloopKey++, R.xml.the_honeydrippers_impeach_the_president);
        allDrumloops.put(drumloopKey++, R.xml.the_jam_town_called_malice);
        allDrumloops.put(drumloopKey++, R.xml.the_knack_my_sharona);
        allDrumloops.put(drumloopKey++, R.xml.the_meters_cissy_strut);
        allDrumloops.put(drumloopKey++, R.xml.the_police_message_in_a_bottle);
        allDrumloops.put(drumloopKey++, R.xml.the_ramones_blitzkrieg_bop);
        allDrumloops.put(drumloopKey++, R.xml.the_sex_pistols_anarchy_in_the_uk);
        allDrumloops.put(drumloopKey++, R.xml.the_smiths_what_difference_does_it_make);
        allDrumloops.put(drumloopKey++, R.xml.the_stone_roses_fools_gold);
        allDrumloops.put(drumloopKey++, R.xml.the_stone_roses_i_am_the_resurrection);
        allDrumloops.put(drumloopKey++, R.xml.the_twelve_eight_groove);
        allDrumloops.put(drumloopKey++, R.xml.the_weeknd_blinding_lights);
        allDrumloops.put(drumloopKey++, R.xml.the_who_wont_get_fooled_again);
        allDrumloops.put(drumloopKey++, R.xml.the_white_stripes_seven_nation_army);
        allDrumloops.put(drumloopKey++, R.xml.the_winstons_amen_brother);
        allDrumloops.put(drumloopKey++, R.xml.toto_rosanna);
        allDrumloops.put(drumloopKey++, R.xml.trance_electronic_drumming);
        allDrumloops.put(drumloopKey++, R.xml.transition_groove);
        allDrumloops.put(drumloopKey++, R.xml.trap_pattern_one);
        allDrumloops.put(drumloopKey++, R.xml.trap_pattern_two);
        allDrumloops.put(drumloopKey++, R.xml.twist);
        allDrumloops.put(drumloopKey++, R.xml.twisted_sister_were_not_gonna_take_it);
        allDrumloops.put(drumloopKey++, R.xml.u_two_sunday_bloody_sunday);
        allDrumloops.put(drumloopKey++, R.xml.van_halen_hot_for_teacher);
        allDrumloops.put(drumloopKey++, R.xml.viennese_waltz);
        allDrumloops.put(drumloopKey++, R.xml.vilma_palma_la_pachanga);
        allDrumloops.put(drumloopKey++, R.xml.war_low_rider);
        allDrumloops.put(drumloopKey++, R.xml.weezer_holiday);
        allDrumloops.put(drumloopKey++, R.xml.wet_leg_chaise_longue);
        allDrumloops.put(drumloopKey++, R.xml.white_town_your_woman);
        allDrumloops.put(drumloopKey++, R.xml.worrow);
        allDrumloops.put(drumloopKey++, R.xml.xote_forro);
        allDrumloops.put(drumloopKey++, R.xml.zouk);
    }

    /**
     * Rebuilds favoriteLoops from shared preferences, where each loop has an int stored under
     * "favorite_" plus its title: 1 marks a favorite, any other stored value leaves the loop out,
     * and a missing entry is seeded with 0. Example: if the third title is stored as 1, the map
     * gets key 3 mapped to the key getAllLoopsKeyFromTitle finds for that title. Every favorite
     * found triggers another full title scan on top of the one that builds allLoops.
     */
    public void addFavoriteDrumloops() {
        // Clearing first means a loop whose stored value went back to 0 drops out of the rebuilt
        // map instead of lingering from an earlier pass.
        if(this.favoriteLoops != null) {
            this.favoriteLoops.clear();
        }

        // Titles of every loop in key order, so allLoops[i] belongs to allDrumloops key i+1; this
        // alone parses every resource once.
        String[] allLoops = populateAllDrumloopNames();

        // The package name plus "_preferences" is the file name Android uses for an app's default
        // shared preferences, so these flags live in that same file; MODE_PRIVATE keeps it to this
        // app.
        final String FAVORITES_PREFS_NAME = this.mContext.getPackageName() + "_preferences";
        final int FAVORITES_PREFS_MODE = Context.MODE_PRIVATE;
        SharedPreferences prefs = this.mContext.getSharedPreferences(FAVORITES_PREFS_NAME, FAVORITES_PREFS_MODE);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < allLoops.length; i++) {
            // Flags are keyed by title, so two loops with one title share a flag, and changing a
            // title in its XML leaves the old flag behind and starts the loop as not favorite.
            String favoriteKey = "favorite_" + allLoops[i];
            // First time a title is seen, an explicit 0 is stored so later passes find an entry
            // and only test its value.
            if (!prefs.contains(favoriteKey)) {
                editor.putInt(favoriteKey, 0);
            }
            else if(prefs.getInt(favoriteKey, 0) == 1) {
                // Resolves the title back to an allDrumloops key by scanning again; with unique
                // titles the result equals i+1, and a title that matches nothing yields the
                // fallback 1.
                int favoriteLoop = getAllLoopsKeyFromTitle(allLoops[i]);
                // Keyed by position i+1, which populateFavoriteDrumloopNames later uses to look up
                // the resource in allDrumloops.
                DrumloopManager.favoriteLoops.put(i+1, favoriteLoop);
            }
            // commit writes synchronously and runs once per title, whether or not anything was
            // put, so each seeded 0 is stored before the next title is examined.
            editor.commit();
        }
    }

    /**
     * Linear search by title across allDrumloops, parsing one resource per entry until a title
     * matches. HashMap iteration order is unspecified, so when two resources share a title either
     * key may come back. A null or unmatched title returns 1, which is also the key of the first
     * loop, so the result alone does not tell a miss from a hit on that loop.
     */
    public int getAllLoopsKeyFromTitle(String loopTitle) {
        for(Map.Entry<Integer, Integer> entry : DrumloopManager.allDrumloops.entrySet()) {
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            String readTitle = readXmlTitle(value);

            // Testing the argument for null keeps equals from throwing; readTitle may itself be
            // null when the title attribute is absent, and then it simply never matches.
            if(loopTitle != null && loopTitle.equals(readTitle)) {
                return key;
            }
        }
        return 1;
    }

    /**
     * Beginner list; each put takes the next key from 1 up, and that order is the order
     * populateLevel1DrumloopNames returns.
     */
    public void addLevel1DrumLoops() {
        Integer drumloopKey = 1;
        // Beginner level drum loops
        level1Drumloops.put(drumloopKey++, R.xml.the_white_stripes_seven_nation_army);
        level1Drumloops.put(drumloopKey++, R.xml.country_rock);
        level1Drumloops.put(drumloopKey++, R.xml.afro_rock);
        level1Drumloops.put(drumloopKey++, R.xml.james_sit_down);
        level1Drumloops.put(drumloopKey++, R.xml.weezer_holiday);
        level1Drumloops.put(drumloopKey++, R.xml.blues_rock);
        level1Drumloops.put(drumloopKey++, R.xml.cha_cha_cha);
        level1Drumloops.put(drumloopKey++, R.xml.queen_we_will_rock_you);
        level1Drumloops.put(drumloopKey++, R.xml.fast_reggae);
        level1Drumloops.put(drumloopKey++, R.xml.basic_eight_beat);
        level1Drumloops.put(drumloopKey++, R.xml.gospel_contemporary);
        level1Drumloops.put(drumloopKey++, R.xml.seal_kiss_from_a_rose);
        level1Drumloops.put(drumloopKey++, R.xml.primal_scream_rocks);
        level1Drumloops.put(drumloopKey++, R.xml.viennese_waltz);
        level1Drumloops.put(drumloopKey++, R.xml.snoop_dog_drop_it_like_its_hot);
        level1Drumloops.put(drumloopKey++, R.xml.maracatu);
        level1Drumloops.put(drumloopKey++, R.xml.mark_ronson_uptown_funk);
        level1Drumloops.put(drumloopKey++, R.xml.frevo);
        level1Drumloops.put(drumloopKey++, R.xml.electro_pop);
        level1Drumloops.put(drumloopKey++, R.xml.jazz_basic_one);
        level1Drumloops.put(drumloopKey++, R.xml.jazz_basic_two);
        level1Drumloops.put(drumloopKey++, R.xml.jazz_basic_three);
        level1Drumloops.put(drumloopKey++, R.xml.jazz_basic_four);
        level1Drumloops.put(drumloopKey++, R.xml.jazz_basic_five);
        level1Drumloops.put(drumloopKey++, R.xml.jazz_basic_six);
    }

    /**
     * Fills level 2; each line's key is its row in the level's name array plus one, e.g. the third
     * put here becomes key 3 and names[2].
     */
    public void addLevel2DrumLoops() {
        Integer drumloopKey = 1;
        // Novice level drum loops
        level2Drumloops.put(drumloopKey++, R.xml.metallica_enter_sandman);
        level2Drumloops.put(drumloopKey++, R.xml.rock_n_roll);
        level2Drumloops.put(drumloopKey++, R.xml.latin_waltz);
        level2Drumloops.put(drumloopKey++, R.xml.slow_blues_drum_pattern);
        level2Drumloops.put(drumloopKey++, R.xml.led_zeppelin_rock_n_roll);
        level2Drumloops.put(drumloopKey++, R.xml.soad_lonely_day);
        level2Drumloops.put(drumloopKey++, R.xml.swing_fast_pattern_one);
        level2Drumloops.put(drumloopKey++, R.xml.slow_reggae);
        level2Drumloops.put(drumloopKey++, R.xml.boogaloo_pattern_one);
        level2Drumloops.put(drumloopKey++, R.xml.cumbia);
        level2Drumloops.put(drumloopKey++, R.xml.reggaeton_pattern_one);
        level2Drumloops.put(drumloopKey++, R.xml.funk_seventies_one);
        level2Drumloops.put(drumloopKey++, R.xml.disco_pattern_two);
        level2Drumloops.put(drumloopKey++, R.xml.reggaeton_pattern_two);
        level2Drumloops.put(drumloopKey++, R.xml.snare_skip_beat);
        level2Drumloops.put(drumloopKey++, R.xml.robert_johnson_sweet_home_chicago);
    }

    /**
     * Fills level 3. Each put takes a fresh drumloopKey, so a resource id written on two lines
     * gets two rows rather than overwriting the first.
     */
    public void addLevel3DrumLoops() {
        Integer drumloopKey = 1;
        // Basic beats begineer level drum loops
        level3Drumloops.put(drumloopKey++, R.xml.gospel_ballad);
        level3Drumloops.put(drumloopKey++, R.xml.the_sex_pistols_anarchy_in_the_uk);
        level3Drumloops.put(drumloopKey++, R.xml.boogaloo_pattern_two);
        level3Drumloops.put(drumloopKey++, R.xml.disco_pattern_one);
        level3Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_one);
        level3Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_two);
        level3Drumloops.put(drumloopKey++, R.xml.tango);
        level3Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_two);
        level3Drumloops.put(drumloopKey++, R.xml.aerosmith_sweet_emotion);
        level3Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_three);
        level3Drumloops.put(drumloopKey++, R.xml.plena);
        level3Drumloops.put(drumloopKey++, R.xml.gospel_waltz);
        level3Drumloops.put(drumloopKey++, R.xml.stereophonics_dakota);
        level3Drumloops.put(drumloopKey++, R.xml.heavy_metal_three);
        level3Drumloops.put(drumloopKey++, R.xml.amy_winehouse_valerie);
        level3Drumloops.put(drumloopKey++, R.xml.heavy_metal_four);
        level3Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_four);
        level3Drumloops.put(drumloopKey++, R.xml.alice_cooper_schools_out);
        level3Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_five);
        level3Drumloops.put(drumloopKey++, R.xml.trance_electronic_drumming);
        level3Drumloops.put(drumloopKey++, R.xml.t_rex_i_love_to_boogie);
        level3Drumloops.put(drumloopKey++, R.xml.gospel_shuffle_triplets);
        level3Drumloops.put(drumloopKey++, R.xml.half_time_two);
        level3Drumloops.put(drumloopKey++, R.xml.sade_smooth_operator);
        level3Drumloops.put(drumloopKey++, R.xml.danzon);
        level3Drumloops.put(drumloopKey++, R.xml.asking_alexandria_moving_on);
        level3Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_six);
        level3Drumloops.put(drumloopKey++, R.xml.muse_uprising);
        level3Drumloops.put(drumloopKey++, R.xml.the_weeknd_blinding_lights);
        level3Drumloops.put(drumloopKey++, R.xml.ozzy_osbourne_crazy_train);
        level3Drumloops.put(drumloopKey++, R.xml.wet_leg_chaise_longue);
        level3Drumloops.put(drumloopKey++, R.xml.skrillex_scary_monsters_and_nice_sprites);
        level3Drumloops.put(drumloopKey++, R.xml.pharrell_williams_happy);
    }

    /**
     * Fills level 4 in display order. Some resources here also sit in other level lists; since
     * each level is its own map, editing this one never changes the others.
     */
    public void addLevel4DrumLoops() {
        Integer drumloopKey = 1;
        // Beginner pro: Garage drummer level drum loops
        level4Drumloops.put(drumloopKey++, R.xml.aerosmith_walk_this_way);
        level4Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_seven);
        level4Drumloops.put(drumloopKey++, R.xml.cross_stick_groove);
        level4Drumloops.put(drumloopKey++, R.xml.pop_rock_two);
        level4Drumloops.put(drumloopKey++, R.xml.afrobeat);
        level4Drumloops.put(drumloopKey++, R.xml.stray_cats_stray_cat_strut);
        level4Drumloops.put(drumloopKey++, R.xml.pilon);
        level4Drumloops.put(drumloopKey++, R.xml.new_order_blue_monday);
        level4Drumloops.put(drumloopKey++, R.xml.keith_urban_blue_aint_your_color);
        level4Drumloops.put(drumloopKey++, R.xml.classic_rock_with_kick);
        level4Drumloops.put(drumloopKey++, R.xml.common_i_used_to_love_her);
        level4Drumloops.put(drumloopKey++, R.xml.stevie_ray_vaughan_pride_and_joy);
        level4Drumloops.put(drumloopKey++, R.xml.stray_cats_rock_this_town);
        level4Drumloops.put(drumloopKey++, R.xml.country_pattern_two);
        level4Drumloops.put(drumloopKey++, R.xml.green_day_american_idiot);
        level4Drumloops.put(drumloopKey++, R.xml.abaqua);
        level4Drumloops.put(drumloopKey++, R.xml.sam_fender_will_we_talk);
        level4Drumloops.put(drumloopKey++, R.xml.drake_dancehall);
        level4Drumloops.put(drumloopKey++, R.xml.guiro);
        level4Drumloops.put(drumloopKey++, R.xml.one_republic_counting_stars);
        level4Drumloops.put(drumloopKey++, R.xml.half_time_three);
        level4Drumloops.put(drumloopKey++, R.xml.country_pattern_three);
        level4Drumloops.put(drumloopKey++, R.xml.elvis_burning_love);
        level4Drumloops.put(drumloopKey++, R.xml.savage_megan_three_stallion);
        level4Drumloops.put(drumloopKey++, R.xml.acdc_back_in_black);
        level4Drumloops.put(drumloopKey++, R.xml.soul_makossa);
        level4Drumloops.put(drumloopKey++, R.xml.afrocuban_bembe);
        level4Drumloops.put(drumloopKey++, R.xml.coldplay_clocks);
        level4Drumloops.put(drumloopKey++, R.xml.classic_rock_with_snare);
        level4Drumloops.put(drumloopKey++, R.xml.heavy_metal_five);
        level4Drumloops.put(drumloopKey++, R.xml.cascara_rumba);
        level4Drumloops.put(drumloopKey++, R.xml.afrocuban_bembe_claves);
        level4Drumloops.put(drumloopKey++, R.xml.pop_six_eight);
        level4Drumloops.put(drumloopKey++, R.xml.michael_jackson_beat_it);
        level4Drumloops.put(drumloopKey++, R.xml.axe);
        level4Drumloops.put(drumloopKey++, R.xml.heavy_metal_six);
        level4Drumloops.put(drumloopKey++, R.xml.billy_cobham_groove);
        level4Drumloops.put(drumloopKey++, R.xml.the_beatles_day_tripper);
        level4Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_eight);
        level4Drumloops.put(drumloopKey++, R.xml.kaiser_chiefs_i_predict_a_riot);
        level4Drumloops.put(drumloopKey++, R.xml.heavy_metal_seven);
        level4Drumloops.put(drumloopKey++, R.xml.cascara_son);
        level4Drumloops.put(drumloopKey++, R.xml.luis_fonsi_despacito);
        level4Drumloops.put(drumloopKey++, R.xml.black_eyed_peas_boom_boom_pow);
        level4Drumloops.put(drumloopKey++, R.xml.the_corrs_runaway);
        level4Drumloops.put(drumloopKey++, R.xml.sebene);
        level4Drumloops.put(drumloopKey++, R.xml.the_honeydrippers_impeach_the_president);
        level4Drumloops.put(drumloopKey++, R.xml.heavy_metal_eight);
        level4Drumloops.put(drumloopKey++, R.xml.the_chainsmokers_dont_let_me_down);
        level4Drumloops.put(drumloopKey++, R.xml.gospel_caribbean_american);
        level4Drumloops.put(drumloopKey++, R.xml.country_pattern_one);
        level4Drumloops.put(drumloopKey++, R.xml.lady_gaga_ariana_grande_rain_on_me);
        level4Drumloops.put(drumloopKey++, R.xml.soul_coughing_super_bon_bon);
    }

    /**
     * Fills level 5. The last put uses drumloopKey without ++; nothing follows it, so that key is
     * still the next unused one and the run of keys stays unbroken.
     */
    public void addLevel5DrumLoops() {
        Integer drumloopKey = 1;
        //Pub circuit drummer level drum loops
        level5Drumloops.put(drumloopKey++, R.xml.rock_pattern_four);
        level5Drumloops.put(drumloopKey++, R.xml.purdie_shuffle);
        level5Drumloops.put(drumloopKey++, R.xml.afoxe);
        level5Drumloops.put(drumloopKey++, R.xml.afrobeat_two);
        level5Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_nine);
        level5Drumloops.put(drumloopKey++, R.xml.zouk);
        level5Drumloops.put(drumloopKey++, R.xml.spanish_bolero);
        level5Drumloops.put(drumloopKey++, R.xml.transition_groove);
        level5Drumloops.put(drumloopKey++, R.xml.miley_cyrus_midnight_sky);
        level5Drumloops.put(drumloopKey++, R.xml.jazz_four_beat);
        level5Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_ten);
        level5Drumloops.put(drumloopKey++, R.xml.the_stone_roses_i_am_the_resurrection);
        level5Drumloops.put(drumloopKey++, R.xml.blue_oyster_cult_dont_fear_the_reaper);
        level5Drumloops.put(drumloopKey++, R.xml.afrobeat_three);
        level5Drumloops.put(drumloopKey++, R.xml.bob_marley_dont_rock_the_boat);
        level5Drumloops.put(drumloopKey++, R.xml.shuffle_pattern_eleven);
        level5Drumloops.put(drumloopKey++, R.xml.the_beatles_come_together);
        level5Drumloops.put(drumloopKey++, R.xml.the_charlatans_the_only_one_i_know);
        level5Drumloops.put(drumloopKey++, R.xml.cumbia_cow);
        level5Drumloops.put(drumloopKey++, R.xml.slow_reggae_triplets);
        level5Drumloops.put(drumloopKey++, R.xml.toto_rosanna);
        level5Drumloops.put(drumloopKey++, R.xml.samba_reggae);
        level5Drumloops.put(drumloopKey++, R.xml.franz_ferdinand_take_me_out);
        level5Drumloops.put(drumloopKey++, R.xml.double_time);
        level5Drumloops.put(drumloopKey++, R.xml.songo);
        level5Drumloops.put(drumloopKey++, R.xml.motown_rock);
        level5Drumloops.put(drumloopKey++, R.xml.dance);
        level5Drumloops.put(drumloopKey++, R.xml.joe_walsh_rocky_moutain_way);
        level5Drumloops.put(drumloopKey++, R.xml.makossa);
        level5Drumloops.put(drumloopKey++, R.xml.imagine_dragons_believer);
        level5Drumloops.put(drumloopKey++, R.xml.dua_lipa_dont_start_now);
        level5Drumloops.put(drumloopKey++, R.xml.bastille_pompeii);
        level5Drumloops.put(drumloopKey++, R.xml.nanigo);
        level5Drumloops.put(drumloopKey++, R.xml.cascara_cumbia);
        level5Drumloops.put(drumloopKey++, R.xml.birdland_weather_report);
        level5Drumloops.put(drumloopKey++, R.xml.eminem_cleanin_out_my_closet);
        level5Drumloops.put(drumloopKey++, R.xml.makossa_two);
        level5Drumloops.put(drumloopKey++, R.xml.santana_smooth);
        level5Drumloops.put(drumloopKey++, R.xml.soukous);
        level5Drumloops.put(drumloopKey++, R.xml.herbie_hancock_chameleon);
        level5Drumloops.put(drumloopKey++, R.xml.partido_alto);
        level5Drumloops.put(drumloopKey++, R.xml.lynyrd_skynyrd_sweet_home_alabama);
        level5Drumloops.put(drumloopKey++, R.xml.ballad_pattern_one);
        level5Drumloops.put(drumloopKey++, R.xml.makossa_three);
        level5Drumloops.put(drumloopKey++, R.xml.alanis_morissette_you_oughta_know);
        level5Drumloops.put(drumloopKey++, R.xml.heavy_metal_two);
        level5Drumloops.put(drumloopKey++, R.xml.eminem_mockingbird);
        level5Drumloops.put(drumloopKey++, R.xml.funk_seventies_two);
        level5Drumloops.put(drumloopKey++, R.xml.afrocuban);
        level5Drumloops.put(drumloopKey++, R.xml.the_knack_my_sharona);
        level5Drumloops.put(drumloopKey++, R.xml.heavy_metal);
        level5Drumloops.put(drumloopKey++, R.xml.ska_pattern_two);
        level5Drumloops.put(drumloopKey++, R.xml.the_jam_town_called_malice);
        level5Drumloops.put(drumloopKey++, R.xml.bachata);
        level5Drumloops.put(drumloopKey++, R.xml.funk_rock_one);
        level5Drumloops.put(drumloopKey++, R.xml.flo_rida_whistle);
        level5Drumloops.put(drumloopKey++, R.xml.jazz_patterns_one);
        level5Drumloops.put(drumloopKey++, R.xml.twisted_sister_were_not_gonna_take_it);
        level5Drumloops.put(drumloopKey++, R.xml.jazz_patterns_two);
        level5Drumloops.put(drumloopKey++, R.xml.funk_seventies_three);
        level5Drumloops.put(drumloopKey++, R.xml.motown);
        level5Drumloops.put(drumloopKey++, R.xml.bob_marley_jammin);
        level5Drumloops.put(drumloopKey++, R.xml.mazurka);
        level5Drumloops.put(drumloopKey++, R.xml.dandy_warhols_bohemian_like_you);
        level5Drumloops.put(drumloopKey++, R.xml.jazz_style_miles_davis);
        level5Drumloops.put(drumloopKey++, R.xml.funky_reggae);
        level5Drumloops.put(drumloopKey++, R.xml.beguine);
        level5Drumloops.put(drumloopKey++, R.xml.blur_song_two);
        level5Drumloops.put(drumloopKey++, R.xml.erykah_badu_on_and_one);
        level5Drumloops.put(drumloopKey++, R.xml.folk_rock);
        level5Drumloops.put(drumloopKey++, R.xml.jazz_rolls_one);
        level5Drumloops.put(drumloopKey++, R.xml.guns_n_roses_knockin_on_heavens_door);
        level5Drumloops.put(drumloopKey++, R.xml.afrobeats);
        level5Drumloops.put(drumloopKey++, R.xml.jazz_rolls_two);
        level5Drumloops.put(drumloopKey++, R.xml.ringo_starr_the_end);
        level5Drumloops.put(drumloopKey++, R.xml.funk_pattern_one);
        level5Drumloops.put(drumloopKey++, R.xml.rhumba);
        level5Drumloops.put(drumloopKey++, R.xml.funk_blues_one);
        level5Drumloops.put(drumloopKey++, R.xml.led_zeppelin_when_the_levee_breaks);
        level5Drumloops.put(drumloopKey++, R.xml.led_zeppelin_whole_lotta_love);
        level5Drumloops.put(drumloopKey++, R.xml.funk_jazz_one);
        level5Drumloops.put(drumloopKey++, R.xml.merengue);
        level5Drumloops.put(drumloopKey++, R.xml.ska_pattern_one);
        level5Drumloops.put(drumloopKey++, R.xml.the_ramones_blitzkrieg_bop);
        level5Drumloops.put(drumloopKey++, R.xml.green_day_longview);
        level5Drumloops.put(drumloopKey++, R.xml.rush_tom_sawyer);
        level5Drumloops.put(drumloopKey++, R.xml.bossa_nova_pattern_one);
        level5Drumloops.put(drumloopKey++, R.xml.limp_bizkit_rollin);
        level5Drumloops.put(drumloopKey++, R.xml.son_clave_two_three);
        level5Drumloops.put(drumloopKey++, R.xml.rhumba_clave);
        level5Drumloops.put(drumloopKey++, R.xml.boom_bap);
        level5Drumloops.put(drumloopKey++, R.xml.cumbia_columbiana);
        level5Drumloops.put(drumloopKey++, R.xml.worrow);
        level5Drumloops.put(drumloopKey++, R.xml.salsa_songo);
        // A line added after this one would need this put to use drumloopKey++ first, or the new
        // line would reuse this key and overwrite this entry.
        level5Drumloops.put(drumloopKey, R.xml.bon_jovi_you_give_love_a_bad_name);
    }

    /**
     * Fills level 6, keys from 1 in the order written; like levels 5, 7, 8 and 9 it ends with a
     * put that leaves drumloopKey unchanged.
     */
    public void addLevel6DrumLoops() {
        Integer drumloopKey = 1;

        //Teacher level drum loops
        level6Drumloops.put(drumloopKey++, R.xml.gospel_funk_shuffle);
        level6Drumloops.put(drumloopKey++, R.xml.hip_hop_pattern_one);
        level6Drumloops.put(drumloopKey++, R.xml.funk_rock_two);
        level6Drumloops.put(drumloopKey++, R.xml.luis_fonsi_despacito);
        level6Drumloops.put(drumloopKey++, R.xml.radiohead_paranoid_android);
        level6Drumloops.put(drumloopKey++, R.xml.reggae_one_drop_pattern);
        level6Drumloops.put(drumloopKey++, R.xml.house_electronic_drumming);
        level6Drumloops.put(drumloopKey++, R.xml.funk_blues_two);
        level6Drumloops.put(drumloopKey++, R.xml.led_zeppelin_fool_in_the_rain);
        level6Drumloops.put(drumloopKey++, R.xml.trap_pattern_one);
        level6Drumloops.put(drumloopKey++, R.xml.funk_jazz_two);
        level6Drumloops.put(drumloopKey++, R.xml.house_of_pain_jump_around);
        level6Drumloops.put(drumloopKey++, R.xml.coldplay_paradise);
        level6Drumloops.put(drumloopKey++, R.xml.punk_pattern_one);
        level6Drumloops.put(drumloopKey++, R.xml.pulp_fiction_misirlou);
        level6Drumloops.put(drumloopKey++, R.xml.mambo);
        level6Drumloops.put(drumloopKey++, R.xml.bob_marley_exodus);
        level6Drumloops.put(drumloopKey++, R.xml.second_line_pattern_one);
        level6Drumloops.put(drumloopKey++, R.xml.war_low_rider);
        level6Drumloops.put(drumloopKey++, R.xml.white_town_your_woman);
        level6Drumloops.put(drumloopKey++, R.xml.xote_forro);
        level6Drumloops.put(drumloopKey++, R.xml.katrina_and_the_waves_walking_on_sunshine);
        level6Drumloops.put(drumloopKey++, R.xml.dave_brubeck_take_five);
        level6Drumloops.put(drumloopKey++, R.xml.jungle_beat);
        level6Drumloops.put(drumloopKey++, R.xml.bolero);
        level6Drumloops.put(drumloopKey++, R.xml.iggy_pop_lust_for_life);
        level6Drumloops.put(drumloopKey++, R.xml.james_brown_sex_machine);
        level6Drumloops.put(drumloopKey++, R.xml.afrobeat_four);
        level6Drumloops.put(drumloopKey++, R.xml.kick_to_double_up);
        level6Drumloops.put(drumloopKey++, R.xml.afrobeat_five);
        level6Drumloops.put(drumloopKey++, R.xml.outhere_brothers_boom_boom_boom);
        level6Drumloops.put(drumloopKey++, R.xml.hip_hop_pattern_two);
        level6Drumloops.put(drumloopKey++, R.xml.drill);
        level6Drumloops.put(drumloopKey++, R.xml.fun_we_are_young);
        level6Drumloops.put(drumloopKey++, R.xml.rhumba_guaguanco);
        level6Drumloops.put(drumloopKey++, R.xml.afrobeats_six_eight);
        level6Drumloops.put(drumloopKey++, R.xml.bob_marley_three_little_birds);
        level6Drumloops.put(drumloopKey++, R.xml.alternative);
        level6Drumloops.put(drumloopKey++, R.xml.ray_charles_i_got_a_woman);
        level6Drumloops.put(drumloopKey++, R.xml.bongo_band_apache_break);
        level6Drumloops.put(drumloopKey++, R.xml.taylor_swift_shake_it_off);
        level6Drumloops.put(drumloopKey++, R.xml.jaco_pastorius_the_chicken);
        level6Drumloops.put(drumloopKey++, R.xml.drum_and_bass_pattern_one);
        level6Drumloops.put(drumloopKey++, R.xml.cream_born_under_a_bad_sign);
        level6Drumloops.put(drumloopKey++, R.xml.daft_punk_lucky);
        level6Drumloops.put(drumloopKey++, R.xml.led_zeppelin_moby_dick);
        level6Drumloops.put(drumloopKey++, R.xml.stevie_wonder_superstition);
        level6Drumloops.put(drumloopKey++, R.xml.the_meters_cissy_strut);
        level6Drumloops.put(drumloopKey++, R.xml.techno_pattern);
        level6Drumloops.put(drumloopKey++, R.xml.avril_lavigne_bite_me);
        level6Drumloops.put(drumloopKey++, R.xml.bomba_xica);
        // Takes the key left by the previous ++, so the keys stay contiguous up to this final
        // entry.
        level6Drumloops.put(drumloopKey, R.xml.trap_pattern_one);
    }

    /**
     * Fills level 7 in display order; positions are all the name arrays expose, so swapping two
     * lines swaps their rows on screen.
     */
    public void addLevel7DrumLoops() {
        Integer drumloopKey = 1;
        //Session drummer level drum loops
        level7Drumloops.put(drumloopKey++, R.xml.led_zeppelin_immigration_song);
        level7Drumloops.put(drumloopKey++, R.xml.nirvana_smells_like_teen_spirit);
        level7Drumloops.put(drumloopKey++, R.xml.gospel_shout);
        level7Drumloops.put(drumloopKey++, R.xml.ballroom_rumba);
        level7Drumloops.put(drumloopKey++, R.xml.jimi_hendrix_manic_depression);
        level7Drumloops.put(drumloopKey++, R.xml.breakbeat_climax);
        level7Drumloops.put(drumloopKey++, R.xml.oasis_live_forever);
        level7Drumloops.put(drumloopKey++, R.xml.joe_satriani_satch_boogie);
        level7Drumloops.put(drumloopKey++, R.xml.blondie_dreamin);
        level7Drumloops.put(drumloopKey++, R.xml.salsa);
        level7Drumloops.put(drumloopKey++, R.xml.slipknot_psychosocial);
        level7Drumloops.put(drumloopKey++, R.xml.oasis_dont_look_back_in_anger);
        level7Drumloops.put(drumloopKey++, R.xml.paramore_misery_business);
        level7Drumloops.put(drumloopKey++, R.xml.trap_pattern_two);
        level7Drumloops.put(drumloopKey++, R.xml.blink_one_eight_two_whats_my_age_again);
        level7Drumloops.put(drumloopKey++, R.xml.korn_freak_on_a_leash);
        level7Drumloops.put(drumloopKey++, R.xml.oasis_fcking_in_the_bushes);
        level7Drumloops.put(drumloopKey++, R.xml.drum_and_bass_pattern_two);
        level7Drumloops.put(drumloopKey++, R.xml.mambo_pattern_two);
        level7Drumloops.put(drumloopKey++, R.xml.alice_cooper_billion_dollar_babies);
        level7Drumloops.put(drumloopKey++, R.xml.robert_glasper_f_t_b);
        level7Drumloops.put(drumloopKey++, R.xml.benny_goodman_sing_sing_sing);
        level7Drumloops.put(drumloopKey++, R.xml.ghost_groove);
        level7Drumloops.put(drumloopKey++, R.xml.missy_elliott_the_rain);
        level7Drumloops.put(drumloopKey++, R.xml.soca_calypso_two);
        level7Drumloops.put(drumloopKey++, R.xml.u_two_sunday_bloody_sunday);
        level7Drumloops.put(drumloopKey++, R.xml.the_who_wont_get_fooled_again);
        level7Drumloops.put(drumloopKey++, R.xml.samba_pattern_two);
        // Final level 7 entry without an increment; the same rule as the other level endings
        // applies to anything added below.
        level7Drumloops.put(drumloopKey, R.xml.pasodoble);
    }

    /**
     * Fills level 8; the listing order here is the only ordering, since nothing sorts a level list
     * later.
     */
    public void addLevel8DrumLoops() {
        Integer drumloopKey = 1;
        //Arena drummer level
        level8Drumloops.put(drumloopKey++, R.xml.anthem_groove);
        level8Drumloops.put(drumloopKey++, R.xml.james_brown_funky_drummer);
        level8Drumloops.put(drumloopKey++, R.xml.soca_soul_calypso);
        level8Drumloops.put(drumloopKey++, R.xml.oasis_wonderwall);
        level8Drumloops.put(drumloopKey++, R.xml.samba_pattern_one);
        level8Drumloops.put(drumloopKey++, R.xml.elvis_a_little_less_conversation);
        level8Drumloops.put(drumloopKey++, R.xml.paul_simon_fifty_ways_to_leave_your_lover);
        level8Drumloops.put(drumloopKey++, R.xml.iron_maiden_fear_of_the_dark);
        level8Drumloops.put(drumloopKey++, R.xml.metallica_hit_the_lights);
        level8Drumloops.put(drumloopKey++, R.xml.keith_stix_mcjimson_one);
        level8Drumloops.put(drumloopKey++, R.xml.the_smiths_what_difference_does_it_make);
        level8Drumloops.put(drumloopKey++, R.xml.conga_de_comparse);
        level8Drumloops.put(drumloopKey++, R.xml.alice_in_chains_would);
        level8Drumloops.put(drumloopKey++, R.xml.blink_one_eight_two_dumpweed);
        level8Drumloops.put(drumloopKey++, R.xml.van_halen_hot_for_teacher);
        level8Drumloops.put(drumloopKey++, R.xml.arctic_monkeys_brianstorm);
        level8Drumloops.put(drumloopKey++, R.xml.mozambique);
        level8Drumloops.put(drumloopKey++, R.xml.primus_wynomas_big_brown_beaver);
        level8Drumloops.put(drumloopKey++, R.xml.jazz_uptempo);
        level8Drumloops.put(drumloopKey++, R.xml.motorhead_ace_of_spades);
        level8Drumloops.put(drumloopKey++, R.xml.bill_withers_use_me);
        level8Drumloops.put(drumloopKey++, R.xml.iron_maiden_phantom_of_the_opera);
        level8Drumloops.put(drumloopKey++, R.xml.the_police_message_in_a_bottle);
        level8Drumloops.put(drumloopKey, R.xml.the_winstons_amen_brother);
    }

    /**
     * Fills level 9, the last level list, which GROUP_LEVEL9_STADIUM_DRUMMER (8) selects.
     */
    public void addLevel9DrumLoops() {
        Integer drumloopKey = 1;

        //Stadium drummer level drum loops
        level9Drumloops.put(drumloopKey++, R.xml.congas_tombao);
        level9Drumloops.put(drumloopKey++, R.xml.surfaris_wipeout);
        level9Drumloops.put(drumloopKey++, R.xml.red_swan_attack_on_titan);
        level9Drumloops.put(drumloopKey++, R.xml.samba_pattern_three);
        level9Drumloops.put(drumloopKey++, R.xml.keith_stix_mcjimson_two);
        level9Drumloops.put(drumloopKey++, R.xml.guns_n_roses_you_could_be_mine);
        level9Drumloops.put(drumloopKey++, R.xml.the_stone_roses_fools_gold);
        level9Drumloops.put(drumloopKey++, R.xml.jungle_pattern_one);
        level9Drumloops.put(drumloopKey++, R.xml.neck_deep_in_bloom);
        level9Drumloops.put(drumloopKey++, R.xml.soad_toxicity);
        // Final entry with no increment, matching levels 5 to 8; a line added below must change
        // this put to drumloopKey++.
        level9Drumloops.put(drumloopKey, R.xml.double_bass_pattern_one);
    }

    /**
     * Returns the zero-based index of a title in populateAllDrumloopNames, which is its
     * allDrumloops key minus one. Example: the title of key 2 returns 1. Null and unmatched titles
     * return 0, the same as the first loop. The match is exact and case-sensitive, the first match
     * wins when titles repeat, and every call reparses every resource.
     */
    public int getPositionWithinAllLoops(String searchValue) {
        if(searchValue == null) {
            return 0;
        }
        String[] allDrumloopNames = populateAllDrumloopNames();
        for(int i = 0; i<allDrumloopNames.length; i++) {
            if(searchValue.equals(allDrumloopNames[i])) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * Maps a group code to its title array. The codes are distinct, so the order of the tests does
     * not change the result. Example: 10 gives the sorted favorites, 11 the new list, and 12 or -1
     * the full catalogue.
     */
    public String[] populateDrumloopNames(int bundleValue) {
        if(bundleValue == GROUP_ALL) return populateAllDrumloopNames();
        if(bundleValue == GROUP_FAVORITES) return populateFavoriteDrumloopNames();
        if(bundleValue == GROUP_LEVEL1_BEGINNER) return populateLevel1DrumloopNames();
        if(bundleValue == GROUP_LEVEL2_NOVICE) return populateLevel2DrumloopNames();
        if(bundleValue == GROUP_LEVEL3_BASIC_BEATS_GUY) return populateLevel3DrumloopNames();
        if(bundleValue == GROUP_LEVEL4_GARAGE_DRUMMER) return populateLevel4DrumloopNames();
        if(bundleValue == GROUP_LEVEL5_PUB_CIRCUIT_DRUMMER) return populateLevel5DrumloopNames();
        if(bundleValue == GROUP_LEVEL6_TEACHER) return populateLevel6DrumloopNames();
        if(bundleValue == GROUP_LEVEL7_SESSION_DRUMMER) return populateLevel7DrumloopNames();
        if(bundleValue == GROUP_LEVEL8_ARENA_DRUMMER) return populateLevel8DrumloopNames();
        if(bundleValue == GROUP_LEVEL9_STADIUM_DRUMMER) return populateLevel9DrumloopNames();
        if(bundleValue == GROUP_NEW) return populateNewDrumloopNames();
        return populateAllDrumloopNames();
    }

    /**
     * Titles in key order, one resource parsed per key from 1 to size, so names[i] belongs to key
     * i+1. An empty map gives an empty array; a resource that fails to parse contributes an empty
     * string, and one lacking a title attribute contributes null.
     */
    public String[] populateAllDrumloopNames() {
        String[] names = new String[this.allDrumloops.size()];
        for(int i=0; i<this.allDrumloops.size(); i++) {
            int resourceId = this.allDrumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Reloads favorites from preferences first, so the result reflects the latest stored flags.
     * The array is sized from the refreshed map, filled in HashMap iteration order and then
     * sorted, so favorites appear in String natural order rather than catalogue order. That order
     * compares UTF-16 code units, putting uppercase before lowercase: titles "tango" and "Zouk"
     * come out as "Zouk", "tango".
     */
    public String[] populateFavoriteDrumloopNames() {
        addFavoriteDrumloops(); //Update

        int currPos = 0;
        String[] names = new String[this.favoriteLoops.size()];
        for(Map.Entry<Integer, Integer> entry : DrumloopManager.favoriteLoops.entrySet()) {
            Integer key = entry.getKey();
            // The key, not the value, indexes allDrumloops here: it is the position i+1 set in
            // addFavoriteDrumloops, which equals the all-loops key.
            int resourceId = this.allDrumloops.get(key);
            names[currPos++] = readXmlTitle(resourceId);
        }

        Arrays.sort(names);
        return names;
    }
    
    /**
     * Level 1 titles by walking keys 1 to size; like the full list, this needs contiguous keys
     * starting at 1.
     */
    public String[] populateLevel1DrumloopNames() {
        String[] names = new String[this.level1Drumloops.size()];
        for(int i=0; i<this.level1Drumloops.size(); i++) {
            int resourceId = this.level1Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 2 titles; names[i] comes from key i+1, so the array follows the order of
     * addLevel2DrumLoops.
     */
    public String[] populateLevel2DrumloopNames() {
        String[] names = new String[this.level2Drumloops.size()];
        for(int i=0; i<this.level2Drumloops.size(); i++) {
            int resourceId = this.level2Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 3 titles; a resource listed twice in that level yields its title twice here, once per
     * key.
     */
    public String[] populateLevel3DrumloopNames() {
        String[] names = new String[this.level3Drumloops.size()];
        for(int i=0; i<this.level3Drumloops.size(); i++) {
            int resourceId = this.level3Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 4 titles, one resource parse per entry, in the order the level was filled.
     */
    public String[] populateLevel4DrumloopNames() {
        String[] names = new String[this.level4Drumloops.size()];
        for(int i=0; i<this.level4Drumloops.size(); i++) {
            int resourceId = this.level4Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 5 titles; its last key comes from the put without increment, and the walk to size
     * still reaches it because keys have no gap.
     */
    public String[] populateLevel5DrumloopNames() {
        String[] names = new String[this.level5Drumloops.size()];
        for(int i=0; i<this.level5Drumloops.size(); i++) {
            int resourceId = this.level5Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 6 titles in key order; the array length equals the number of distinct keys, not the
     * number of distinct resources.
     */
    public String[] populateLevel6DrumloopNames() {
        String[] names = new String[this.level6Drumloops.size()];
        for(int i=0; i<this.level6Drumloops.size(); i++) {
            int resourceId = this.level6Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 7 titles, index i for key i+1.
     */
    public String[] populateLevel7DrumloopNames() {
        String[] names = new String[this.level7Drumloops.size()];
        for(int i=0; i<this.level7Drumloops.size(); i++) {
            int resourceId = this.level7Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 8 titles, index i for key i+1, in listing order.
     */
    public String[] populateLevel8DrumloopNames() {
        String[] names = new String[this.level8Drumloops.size()];
        for(int i=0; i<this.level8Drumloops.size(); i++) {
            int resourceId = this.level8Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Level 9 titles, the last level walk; same key rule as the others.
     */
    public String[] populateLevel9DrumloopNames() {
        String[] names = new String[this.level9Drumloops.size()];
        for(int i=0; i<this.level9Drumloops.size(); i++) {
            int resourceId = this.level9Drumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Titles of the new list in key order 1 to 5; unlike favorites they are returned unsorted.
     */
    public String[] populateNewDrumloopNames() {
        String[] names = new String[this.newDrumloops.size()];
        for(int i=0; i<this.newDrumloops.size(); i++) {
            int resourceId = this.newDrumloops.get(i+1);
            names[i] = readXmlTitle(resourceId);
        }
        return names;
    }

    /**
     * Styles in the same key order as populateAllDrumloopNames, so styles[i] and names[i] describe
     * the same loop. An absent style attribute gives null, and a parse failure gives an empty
     * string.
     */
    public String[] populateAllDrumloopStyles() {
        String[] styles = new String[this.allDrumloops.size()];
        for(int i=0; i<this.allDrumloops.size(); i++) {
            int resourceId = this.allDrumloops.get(i+1);
            styles[i] = readXmlStyle(resourceId);
        }
        return styles;
    }

    /**
     * Time attribute for each loop, aligned index for index with the name and style arrays.
     * readXmlTime drops parse errors without logging, so a broken resource shows up only as an
     * empty string in this array.
     */
    public String[] populateAllDrumloopTimes() {
        String[] times = new String[this.allDrumloops.size()];
        for(int i=0; i<this.allDrumloops.size(); i++) {
            int resourceId = this.allDrumloops.get(i+1);
            times[i] = readXmlTime(resourceId);
        }
        return times;
    }

    /**
     * Hands the full title array, in catalogue order, to DrumKitActivity.setDrumloopNames; each
     * call reparses every resource to build it.
     */
    public void populateAndSetTuneNames() {
        DrumKitActivity.setDrumloopNames(populateAllDrumloopNames());
    }

    /**
     * Returns the live static map for a group, not a copy, so a caller that changes it changes
     * what every later lookup sees. Level and new maps give positions to R.xml ids, while the
     * favorites map gives positions to allDrumloops keys. An unknown code yields allDrumloops,
     * matching populateDrumloopNames.
     */
    public Map<Integer, Integer> getLoopsFromSelectedGroup(int bundleValue) {
        if(bundleValue == GROUP_ALL) return allDrumloops;
        if(bundleValue == GROUP_FAVORITES) return favoriteLoops;
        if(bundleValue == GROUP_LEVEL1_BEGINNER) return level1Drumloops;
        if(bundleValue == GROUP_LEVEL2_NOVICE) return level2Drumloops;
        if(bundleValue == GROUP_LEVEL3_BASIC_BEATS_GUY) return level3Drumloops;
        if(bundleValue == GROUP_LEVEL4_GARAGE_DRUMMER) return level4Drumloops;
        if(bundleValue == GROUP_LEVEL5_PUB_CIRCUIT_DRUMMER) return level5Drumloops;
        if(bundleValue == GROUP_LEVEL6_TEACHER) return level6Drumloops;
        if(bundleValue == GROUP_LEVEL7_SESSION_DRUMMER) return level7Drumloops;
        if(bundleValue == GROUP_LEVEL8_ARENA_DRUMMER) return level8Drumloops;
        if(bundleValue == GROUP_LEVEL9_STADIUM_DRUMMER) return level9Drumloops;
        if(bundleValue == GROUP_NEW) return newDrumloops;
        return allDrumloops;
    }

    /**
     * Finds the first loop in catalogue order whose title equals searchValue and parses it in
     * full; returns null when none match. Each entry checked costs one title parse, and a hit
     * parses the matching resource a second time through readXml. A null searchValue matches
     * nothing and returns null after the whole scan.
     */
    public Drumloop getDrumloop(String searchValue) {
        for(int i=0; i<this.allDrumloops.size(); i++) {
            Integer resourceId = this.allDrumloops.get(i+1);
            String title = readXmlTitle(resourceId);
            if (title.equals(searchValue)) {
                    return readXml(resourceId);
            }
        }
        return null; //Drumloop not found
    }

    /**
     * Streams through the resource once and builds a Drumloop when the closing drumloop tag
     * arrives. Flags record which section is open (main, roll one or roll two) and whether a drum
     * element is open; text inside a drum joins the current tick's list, and that list is stored
     * under the tick's count when the tick closes. Returns null if no drumloop element is closed,
     * or if an XML or I/O error stops parsing first.
     */
    public Drumloop readXml(int resourceId) {
        Drumloop drumloop = null;
        // try-with-resources closes the parser even when parsing throws, since XmlResourceParser
        // is AutoCloseable.
        try (XmlResourceParser xmlRes = this.mContext.getResources().getXml(resourceId) ) {
            int eventType;
            String drumloopTitle = null;
            String drumloopStyle = null;
            String drumloopKitName = null;
            // Defaults that stay if the drumloop tag never appears; in that case no Drumloop is
            // built and the method returns null anyway.
            int drumloopBPM = 0;
            String drumloopTime = null;
            int drumloopTicksInLoop = 0;
            int drumloopTicksInBeat = 0;
            boolean readingMainLoop = false;
            boolean readingRollOneLoop = false;
            boolean readingRollTwoLoop = false;
            // TreeMaps keep ticks sorted by count whatever order they appear in the file; a
            // repeated count within one section replaces the earlier list.
            TreeMap<Integer, List<String>> drumloopMainLoop = new TreeMap<>();
            TreeMap<Integer, List<String>> drumloopRollOneLoop = new TreeMap<>();
            TreeMap<Integer, List<String>> drumloopRollTwoLoop = new TreeMap<>();
            // Replaced at each tick start, so every tick gets its own list; this first list only
            // collects drum text that comes before any tick.
            List<String> tmpDrums = new ArrayList<>();
            int tmpTick = 0;
            boolean readingDrum = false;

            // next() reports START_TAG, END_TAG and TEXT among other events; events matching none
            // of the branches are passed over.
            while((eventType = xmlRes.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlRes.getName();
                    if("drumloop".equals(tagName)) {
                        drumloopTitle = xmlRes.getAttributeValue(null, "title");
                        drumloopStyle = xmlRes.getAttributeValue(null, "style");
                        drumloopKitName = xmlRes.getAttributeValue(null, "recommendedKit");
                        // Integer.parseInt throws NumberFormatException for a missing or
                        // non-numeric attribute, and that exception is not among those caught
                        // below, so it reaches the caller; the same holds for ticksInLoop,
                        // ticksInBeat and the tick count.
                        drumloopBPM = Integer.parseInt(xmlRes.getAttributeValue(null, "recommendedBPM"));
                        drumloopTime = xmlRes.getAttributeValue(null, "time");
                        drumloopTicksInLoop = Integer.parseInt(xmlRes.getAttributeValue(null, "ticksInLoop"));
                        drumloopTicksInBeat = Integer.parseInt(xmlRes.getAttributeValue(null, "ticksInBeat"));
                    }
                    else if("mainLoop".equals(tagName)) {
                        // The tick end handler tests main, then roll one, then roll two, so the
                        // first open flag in that order decides where a tick is stored.
                        readingMainLoop = true;
                    }
                    else if("rollOneLoop".equals(tagName)) {
                        readingRollOneLoop = true;
                    }
                    else if("rollTwoLoop".equals(tagName)) {
                        readingRollTwoLoop = true;
                    }
                    else if("tick".equals(tagName)) {
                       // Example: a tick with count 4 holding two drum elements with text ends as
                       // key 4 mapped to a two-item list in whichever section is open.
                       tmpTick = Integer.parseInt(xmlRes.getAttributeValue(null, "count"));
                       tmpDrums = new ArrayList<>();
                    }
                    else if("drum".equals(tagName)) {
                        // Only this flag lets TEXT events count as drum names; text elsewhere in
                        // the file is skipped.
                        readingDrum = true;
                    }
                }
                else if(eventType == XmlPullParser.END_TAG) {
                    String tagName = xmlRes.getName();
                    if("drumloop".equals(tagName)) {
                        // Built at the closing tag, after every tick has been added, so the three
                        // maps are complete; they are passed in directly, not copied here.
                        drumloop = new Drumloop(
                            drumloopTitle,
                            drumloopStyle,
                            drumloopKitName,
                            drumloopBPM,
                            drumloopTime,
                            drumloopTicksInLoop,
                            drumloopTicksInBeat,
                            drumloopMainLoop,
                            drumloopRollOneLoop,
                            drumloopRollTwoLoop
                        );
                    }
                    else if("mainLoop".equals(tagName)) {
                        readingMainLoop = false;
                    }
                    else if("rollOneLoop".equals(tagName)) {
                        readingRollOneLoop = false;
                    }
                    else if("rollTwoLoop".equals(tagName)) {
                        readingRollTwoLoop = false;
                    }
                    else if("tick".equals(tagName)) {
                        // A tick that closes while no section flag is set is not stored anywhere.
                        if(readingMainLoop) {
                            drumloopMainLoop.put(tmpTick, tmpDrums);
                        }
                        else if(readingRollOneLoop) {
                            drumloopRollOneLoop.put(tmpTick, tmpDrums);
                        }
                        else if(readingRollTwoLoop) {
                            drumloopRollTwoLoop.put(tmpTick, tmpDrums);
                        }
                    }
                    else if("drum".equals(tagName)) {
                        // Clearing the flag stops whitespace between drum elements from being
                        // taken as drum text.
                        readingDrum = false;
                    }
                }
                else if(eventType == XmlPullParser.TEXT) {
                   // Text is added as read, without trimming, and each piece is logged at verbose
                   // level.
                   if(readingDrum) {
                       String drumVal = xmlRes.getText();
                       Log.v("DrumloopManager", "TEXT:"+drumVal);
                       tmpDrums.add(drumVal);
                   }
                }

            }
        } catch (XmlPullParserException | IOException ex) {
            // Parse and I/O errors are logged and swallowed; the method then returns whatever
            // drumloop holds, which is null unless the closing drumloop tag was already reached.
            Log.v("DrumloopManager", "xml - Exception thrown:"+ex.getMessage(), ex);
        }
        return drumloop;
    }

    /**
     * Reads only the title attribute of the first drumloop tag, then stops with break so the rest
     * of the file is never parsed. Returns an empty string when no such tag exists or parsing
     * fails, and null when the tag has no title attribute. Every list builder and title search
     * calls this once per loop.
     */
    public String readXmlTitle(int resourceId) {
        String title = "";
        try (XmlResourceParser xmlRes = this.mContext.getResources().getXml(resourceId)) {
            int eventType;

            while((eventType = xmlRes.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlRes.getName();
                    if ("drumloop".equals(tagName)) {
                        title = xmlRes.getAttributeValue(null, "title");
                        // Verbose log per title read, so each catalogue-wide scan writes one line
                        // per loop.
                        Log.v("DrumloopManager", "Read title:" + title);
                        break;
                    }
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            Log.v("DrumloopManager", "xml - Exception thrown:"+ex.getMessage(), ex);
        }

        return title;
    }

    /**
     * Same early-exit read as readXmlTitle, for the time attribute; errors are ignored without
     * logging and leave the empty string.
     */
    public String readXmlTime(int resourceId) {
        String time = "";
        try (XmlResourceParser xmlRes = this.mContext.getResources().getXml(resourceId) ){
            int eventType;

            while((eventType = xmlRes.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlRes.getName();
                    if ("drumloop".equals(tagName)) {
                        time = xmlRes.getAttributeValue(null, "time");
                        break;
                    }
                }
            }
        } catch (XmlPullParserException | IOException ignored) { }
        return time;
    }

    /**
     * Same early-exit read for the style attribute; errors are logged and leave the empty string,
     * while a tag without a style attribute gives null.
     */
    public String readXmlStyle(int resourceId) {
        String style = "";
        try (XmlResourceParser xmlRes = this.mContext.getResources().getXml(resourceId)) {
            int eventType;

            while((eventType = xmlRes.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xmlRes.getName();
                    if ("drumloop".equals(tagName)) {
                        style = xmlRes.getAttributeValue(null, "style");
                        break;
                    }
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            Log.v("DrumloopManager", "xml - Exception thrown:"+ex.getMessage(), ex);
        }

        return style;
    }
}
