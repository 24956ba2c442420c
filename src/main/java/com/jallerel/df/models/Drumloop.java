/*
 * Holds one parsed drum loop: its title, style, time string, recommended BPM and tick counts, plus
 * three maps from tick to the sounds on that tick, one for the main pattern and one for each of
 * two rolls.
 */
package com.jallerel.df.models;

import java.util.List;
import java.util.TreeMap;

/**
 * One drum loop as DrumloopManager.readXml parses it: each section maps a tick to the sounds
 * played on it.
 */
public class Drumloop {

    private String title;
    private String style;
    private String recommendedKit;
    private int recommendedBPM;
    private String time;
    /**
     * The ticks in one pass divided by the ticks per beat gives the beats per pass, so 16 and 4
     * give 4 beats; DrumKitActivity divides by ticksInBeat to time its tab scroll, so it must not
     * be 0.
     */
    private int ticksInLoop;
    private int ticksInBeat;
    /**
     * A TreeMap keeps its keys sorted, so walking a section visits its ticks in ascending order.
     */
    private TreeMap<Integer, List<String>> mainLoop;
    private TreeMap<Integer, List<String>> rollOneLoop;
    private TreeMap<Integer, List<String>> rollTwoLoop;

    public Drumloop(String title, String style, String recommendedKit, int recommendedBPM,
                    String time, int ticksInLoop, int ticksInBeat,
                    TreeMap<Integer, List<String>> mainLoop,
                    TreeMap<Integer, List<String>> rollOneLoop,
                    TreeMap<Integer, List<String>> rollTwoLoop) {
        this.title = title;
        this.style = style;
        this.recommendedKit = recommendedKit;
        this.recommendedBPM = recommendedBPM;
        this.time = time;
        this.ticksInLoop = ticksInLoop;
        this.ticksInBeat = ticksInBeat;
        // The maps are stored and later returned as the same objects, so a change made through a
        // getter changes this loop too.
        this.mainLoop = mainLoop;
        this.rollOneLoop = rollOneLoop;
        this.rollTwoLoop = rollTwoLoop;
    }

    public String getTitle() {
        return title;
    }

    public String getStyle() {
        return style;
    }

    public String getTime() {
        return time;
    }

    public int getRecommendedBPM() {
        return recommendedBPM;
    }

    public int getTicksInLoop() {
        return ticksInLoop;
    }

    public int getTicksInBeat() {
        return ticksInBeat;
    }

    public TreeMap<Integer, List<String>> getMainLoop() {
        return mainLoop;
    }

    public TreeMap<Integer, List<String>> getDrumRoll1() {
        return rollOneLoop;
    }

    public TreeMap<Integer, List<String>> getDrumRoll2() {
        return rollTwoLoop;
    }
}
