/*
 * Binds a ListView of drum loop titles for one chosen group, showing each loop's time, BPM, style,
 * lock state, star rating and favorite flag taken from shared preferences. The constructor copies
 * the title, style and time arrays from DrumKitActivity into static fields and builds a sorted
 * first-letter section index, and filter() rebuilds the working title list that getCount, getItem
 * and getView read. A row click turns a filtered position back into an index in the full title
 * array, then either selects that loop in DrumKitActivity and calls goBack, or offers an unlock
 * dialog, the shop or a rewarded video for a locked loop. A sample button starts a preview through
 * SoundManager, and a static Handler stops it after SAMPLE_LENGTH_MS, with two instance fields
 * recording which row shows the playing icon.
 */
package com.jallerel.df.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jallerel.df.R;
import com.jallerel.df.models.Drumloop;
import com.jallerel.df.ui.managers.DrumloopManager;
import com.jallerel.df.ui.managers.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to populate the listview and interact with elements.
 */

public class DrumloopListAdapter extends BaseAdapter implements Filterable, SectionIndexer {

    /**
     * Preview length in milliseconds; when it runs out, the posted Runnable stops playback, clears
     * both playing fields and redraws the list.
     */
    private static final int SAMPLE_LENGTH_MS = 7000;
    private LayoutInflater mInflater;
    /**
     * The title, style and time arrays are parallel by index, and filter() reads all three at the
     * same index. They are static, so every adapter shares them, and the constructor replaces
     * these 700-slot arrays with the ones DrumKitActivity returns.
     */
    private static String[] drumloopTitles = new String[700];
    private static String[] drumloopStyles = new String[700];
    private static String[] drumloopTimes = new String[700];

    /**
     * The titles currently shown, either all of them or the filter's matches. It is static, so it
     * is shared the same way as the arrays, and positions passed to getView index this list, not
     * drumloopTitles.
     */
    private static ArrayList<String> drumloopTitlesAL  = new ArrayList<>();
    private Context context;

    /**
     * Static and overwritten each time a row is bound. The click listeners re-read the title from
     * drumloopTitlesAL at click time instead of using this field.
     */
    private static String title = "";

    public ListView listview;

    /**
     * Passed to TextView.setTextSize(float), which reads the value as scaled pixels. Titles of 30
     * or more characters get the smaller size.
     */
    private static float dipBigTextSize = 24;
    private static float dipSmallTextSize = 18;
    /**
     * Static, so the last constructor to run sets them. The favorite click listener compares the
     * shown drawable's constant state with favoriteOff to decide which way to toggle.
     */
    private static Drawable favoriteOn;
    private static Drawable favoriteOff;
    /**
     * Maps an upper-cased first letter to the index of the first title in the full array that
     * starts with it. Only its key set is used after construction.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * The sorted, unique first letters that getSections returns. getPositionForSection indexes
     * into this array.
     */
    private String [] sections;
    /**
     * Public and static, so one pending auto-stop exists across all adapters. Each preview start
     * replaces it, and every stop path cancels its callbacks with
     * removeCallbacksAndMessages(null).
     */
    public static Handler sampleToStopHandler;
    /**
     * Holds "drumloop_<title>" (0 means locked, 1 to 4 mean unlocked with a star level),
     * "favorite_<title>" (1 means favorite) and "Key_No_Of_Free_Choices" (the unlock credits).
     */
    private static SharedPreferences sharedPrefs = null;
    private SoundManager soundManager;
    /**
     * The index of the previewing loop in the full title array; -1 means no preview is playing.
     * The sample listener compares against it to turn a second press into a stop.
     */
    private int idxOfLoopSamplePlaying = -1;
    /**
     * The list position of the previewing row, which getView uses to show the playing icon. It is
     * reset to -1 together with idxOfLoopSamplePlaying.
     */
    private int positionOfLoopSamplePlaying = -1;
    private DrumloopManager drumloopManager;
    /**
     * Compared with the DrumKitActivity group constants. DRUMLOOPS_ALL drops the row numbering,
     * DRUMLOOPS_FAVORITES changes how the preview resource is found, and the rest pick the group
     * map.
     */
    private String chosenGroup;
    /*
     * Constructor that allows interaction with the listview and
     * linking to the correct XML
     */
    public DrumloopListAdapter(final Context pContext, String chosenGroup) {
        mInflater = LayoutInflater.from(pContext);
        this.context = pContext;
        this.chosenGroup = chosenGroup;
        soundManager = SoundManager.getInstance(pContext);
        drumloopStyles = DrumKitActivity.getDrumloopStyles();
        drumloopTimes = DrumKitActivity.getDrumloopTimes();
        drumloopTitles = DrumKitActivity.getDrumloopNames();
        // With no titles the activity is sent back, and this call sets none of the section index,
        // drumloopManager, sharedPrefs or drawables, leaving the static list as it was.
        if( drumloopTitles == null || drumloopTitles.length == 0) {
            ((DrumloopListActivity)pContext).goBack(false);
        } else {
            // In this case something went wrong with the loading of the drumloop files we should go back,
            // leaving the adapter half built as for an empty group
            for (String title : drumloopTitles) {
                // Any null title also sends the activity back and returns before anything is
                // built; the substring(0, 1) calls below would throw on a null title.
                if (title == null) {
                    ((DrumloopListActivity) pContext).goBack(false);
                    return;
                }
            }

            // Copied into a real ArrayList because the list Arrays.asList returns has a fixed
            // size, and filter() calls clear() on this list.
            drumloopTitlesAL = new ArrayList<String>(Arrays.asList(drumloopTitles));

            drumloopManager = DrumloopManager.getInstance(pContext);
            alphaIndexer = new HashMap<String, Integer>();
            for (int i = 0; i < drumloopTitles.length; i++) {
                // An empty title makes substring(0, 1) throw. For example, titles ["rock 1",
                // "Blues", "rock 2"] give R->0 and B->1, so a duplicate letter keeps its first
                // index.
                String ch = drumloopTitles[i].substring(0, 1);
                ch = ch.toUpperCase();

                if (!alphaIndexer.containsKey(ch))
                    alphaIndexer.put(ch, i);
            }

            Set<String> sectionLetters = alphaIndexer.keySet();

            // create a list from the set to sort
            ArrayList<String> sectionList = new ArrayList<String>(
                    sectionLetters);

            // Natural String order on the upper-cased letters, so digits and most punctuation sort
            // before A. For the example above, sections becomes ["B", "R"].
            Collections.sort(sectionList);

            sections = new String[sectionList.size()];

            for (int i = 0; i < sectionList.size(); i++)
                sections[i] = sectionList.get(i);
            String packageName = pContext.getPackageName();
            // Built as packageName + "_preferences" with MODE_PRIVATE, the same file name the
            // platform's default shared preferences use, so keys written elsewhere through that
            // default are read here.
            sharedPrefs = pContext.getSharedPreferences(
                    packageName + "_preferences", Context.MODE_PRIVATE);

            favoriteOn = ContextCompat.getDrawable(pContext, R.drawable.favorite);
            favoriteOff = ContextCompat.getDrawable(pContext, R.drawable.favorite_dark);
        }
    }

    /* View Holder for improving performance of the listview */

    static class ViewHolder {
        RelativeLayout relativeLayout;
        TextView drumloopTextView;
        TextView bpmTextView;
        TextView timeTextView;
        TextView styleTextView;
        ImageView lockedImage;
        ImageView starGoldImage;
        ImageView starSilverImage;
        ImageView starBronzeImage;
        ImageView sampleImage;
        ImageView favoriteImage;
    }

    @Override
    public int getCount() {
        // Follows the filtered list, so a search shrinks the row count.
        return drumloopTitlesAL.size();
    }

    @Override
    public Object getItem(int position) {
        return drumloopTitlesAL.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {

        // An out-of-range section falls back to section 0, while a negative section would throw on
        // the array access. For example, with sections ["B", "R"], section 5 becomes 0 and returns
        // the first shown title starting with "B".
        if (section >= sections.length) {
            section = 0;
        }
        // The position is that of the first shown title under the letter, as a filter may have
        // shortened the list; a letter that no shown title starts with goes to the top.
        for (int i = 0; i < drumloopTitlesAL.size(); i++) {
            // The comparison uses the upper-cased first character, matching how the section
            // letters were built.
            if (drumloopTitlesAL.get(i).substring(0, 1).toUpperCase().equals(sections[section])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Returns 1 for every position, so the section reported never depends on the row.
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        final int finalPos = position;
        // A new row is inflated once and its views are cached in a ViewHolder stored as the view's
        // tag. A recycled row reuses that holder, so every property below is set again on each
        // bind.
        if (convertView == null) {

            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_all_content, parent, false);
            holder.drumloopTextView =  view.findViewById(R.id.drumLoopTextView);
            holder.timeTextView = view
                    .findViewById(R.id.timeTextView);
            holder.bpmTextView = view
                    .findViewById(R.id.bpmTextView);
            holder.styleTextView = view
                    .findViewById(R.id.styleTextView);
            holder.relativeLayout = view
                    .findViewById(R.id.lineItem);
            holder.lockedImage = view
                    .findViewById(R.id.lockedImage);
            holder.favoriteImage = view
                    .findViewById(R.id.favoriteImage);
            holder.starGoldImage  = view
                    .findViewById(R.id.goldStarImage);
            holder.starSilverImage  = view
                    .findViewById(R.id.silverStarImage);
            holder.starBronzeImage  = view
                    .findViewById(R.id.bronzeStarImage);
            holder.sampleImage = view
                    .findViewById(R.id.sampleImage);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Examples: a 30-character title gets dipSmallTextSize (18), and a 29-character one gets
        // dipBigTextSize (24).
        title = drumloopTitlesAL.get(position);
        if (title.length() >= 30) {
            holder.drumloopTextView.setTextSize(dipSmallTextSize);
        } else {
            holder.drumloopTextView.setTextSize(dipBigTextSize);
        }
        // Show only the title for drumloop all other case show  a count along with title (0. Title)
        if (DrumKitActivity.DRUMLOOPS_ALL.equals(chosenGroup)){
            holder.drumloopTextView.setText(title);
        } else {
            // The number follows the shown position, so position 0 reads "1. Title", and after a
            // search the numbers restart at 1 over the matches.
            holder.drumloopTextView.setText(position + 1 + ". " + title);
        }
        // The details come from DrumloopManager by title, not from the static time and style
        // arrays.
        Drumloop drumloop = drumloopManager.getDrumloop(title);
        holder.timeTextView.setText("Time:"+drumloop.getTime());
        holder.bpmTextView.setText("BPM:"+drumloop.getRecommendedBPM());
        holder.styleTextView.setText("Style: "+drumloop.getStyle());
        // For unlocked loops the stars are set as follows: 1 lights none, 2 lights bronze, 3
        // lights silver and bronze, and 4 lights all three. Any other nonzero value leaves the
        // star images as the recycled row had them.
        final int eligibleValue = sharedPrefs.getInt(
                "drumloop_" + title, 0);
        // Locked rows are greyed, show the lock and hide the favorite and stars. The else branch
        // restores every one of these properties, because a recycled row may have been drawn
        // locked.
        if (eligibleValue == 0) {
            holder.relativeLayout.setBackgroundResource(R.drawable.gradient_grey);
            holder.drumloopTextView.setTextColor(ContextCompat.getColor(context,android.R.color.darker_gray));
            holder.timeTextView.setTextColor(ContextCompat.getColor(context,android.R.color.darker_gray));
            holder.bpmTextView.setTextColor(ContextCompat.getColor(context,android.R.color.darker_gray));
            holder.styleTextView.setTextColor(ContextCompat.getColor(context,android.R.color.darker_gray));
            holder.lockedImage.setVisibility(View.VISIBLE);
            holder.favoriteImage.setVisibility(View.INVISIBLE);
            holder.starGoldImage.setVisibility(View.INVISIBLE);
            holder.starSilverImage.setVisibility(View.INVISIBLE);
            holder.starBronzeImage.setVisibility(View.INVISIBLE);
        } else {
            holder.relativeLayout.setBackgroundResource(R.drawable.bg_black_status);
            // White color
            holder.drumloopTextView.setTextColor(Color.parseColor("#FFFFFF"));
            // Yellowish color
            holder.timeTextView.setTextColor(Color.parseColor("#FBB117"));
            holder.bpmTextView.setTextColor(Color.parseColor("#FBB117"));
            holder.styleTextView.setTextColor(Color.parseColor("#FBB117"));
            holder.lockedImage.setVisibility(View.INVISIBLE);
            holder.favoriteImage.setVisibility(View.VISIBLE);
            holder.starGoldImage.setVisibility(View.VISIBLE);
            holder.starSilverImage.setVisibility(View.VISIBLE);
            holder.starBronzeImage.setVisibility(View.VISIBLE);

            if( eligibleValue == 1) {
                holder.starGoldImage.setImageResource(R.drawable.star_dark);
                holder.starSilverImage.setImageResource(R.drawable.star_dark);
                holder.starBronzeImage.setImageResource(R.drawable.star_dark);
            } else if( eligibleValue == 2) {
                holder.starGoldImage.setImageResource(R.drawable.star_dark);
                holder.starSilverImage.setImageResource(R.drawable.star_dark);
                holder.starBronzeImage.setImageResource(R.drawable.star);
            } else if( eligibleValue == 3) {
                holder.starGoldImage.setImageResource(R.drawable.star_dark);
                holder.starSilverImage.setImageResource(R.drawable.star);
                holder.starBronzeImage.setImageResource(R.drawable.star);
            } else if( eligibleValue == 4) {
                holder.starGoldImage.setImageResource(R.drawable.star);
                holder.starSilverImage.setImageResource(R.drawable.star);
                holder.starBronzeImage.setImageResource(R.drawable.star);
            }
        }

        // Read on every bind so a recycled row never keeps another loop's favorite icon.
        final int favorite = sharedPrefs.getInt(
                "favorite_" + title, 0);

        if( favorite == 1) {
            holder.favoriteImage.setImageDrawable(favoriteOn);
        } else {
            holder.favoriteImage.setImageDrawable(favoriteOff);
        }

        final ViewHolder fholder = holder;

        /**
         * Favorite action
         */
        holder.favoriteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position was captured when the row was bound, and the title is looked up by
                // it when clicked, so the toggle applies to whatever title now sits at that
                // position in the shown list.
                String localTitle = drumloopTitlesAL.get(position);
                String fav = "favorite_" + localTitle;
                String packageName = context.getPackageName();
                // Re-fetches the same preferences file and reassigns the static field before
                // editing.
                sharedPrefs = context
                        .getSharedPreferences(packageName + "_preferences",
                                Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPrefs.edit();
                // The toggle direction follows the drawable on screen, not the stored value.
                // Drawables loaded from the same resource share a constant state, so the
                // comparison matches favoriteOff.
                if (fholder.favoriteImage.getDrawable()
                        .getConstantState()
                        .equals(DrumloopListAdapter.favoriteOff
                                .getConstantState())) {
                    fholder.favoriteImage.setImageDrawable(DrumloopListAdapter.favoriteOn);

                    editor.putInt(fav, 1);
                    if( SplashScreenActivity.mFirebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("favorite", localTitle);
                        // Both branches log an event named "favorite"; only the bundle key
                        // ("favorite" or "unfavorite") tells them apart.
                        SplashScreenActivity.mFirebaseAnalytics.logEvent("favorite", bundle);
                    }
                } else {
                    fholder.favoriteImage.setImageDrawable(DrumloopListAdapter.favoriteOff);
                    editor.putInt(fav, 0);
                    if( SplashScreenActivity.mFirebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("unfavorite", localTitle);
                        SplashScreenActivity.mFirebaseAnalytics.logEvent("favorite", bundle);
                    }
                }

                // apply() saves asynchronously, and the icon has already been switched above, so
                // the screen does not wait for the write.
                editor.apply();
            }
        });
        // Initialization with default image
        if (position == positionOfLoopSamplePlaying) {
            holder.sampleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sample_playing));
        } else {
            holder.sampleImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sample));
        }

        /**
         * Play a drum kit sample action
         */
        holder.sampleImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"LongLogTag", "NewApi"})
            @Override
            public void onClick(View v) {

                String drumLoop;
                int idxOfLoop = 0;
                Log.v("DrumloopListActivity", "Sample pressed position:" + position);
                // We have a filter
                if (drumloopTitles.length != drumloopTitlesAL.size()) {
                    // Sanity check. Can happen abnormal?
                    if (position >= drumloopTitlesAL.size()) {
                        // We will go back to the list
                        if (DrumloopListAdapter.sampleToStopHandler != null) {
                            DrumloopListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
                        }
                        ((DrumloopListActivity) context).goBack(false);
                        return;
                    }
                    // Maps the shown title back to its full-array index by case-insensitive match,
                    // and the first match wins. For example, shown ["Rock 2"] with full ["Blues",
                    // "Rock 2"] gives idxOfLoop 1; with no match, idxOfLoop stays 0.
                    drumLoop = drumloopTitlesAL.get(position);
                    for (int i = 0; i < drumloopTitles.length; i++) {
                        if (drumLoop.equalsIgnoreCase(drumloopTitles[i])) {
                            idxOfLoop = i;
                            Log.v("DrumloopListActivity", "Sample Searched idxOfLoop:" + idxOfLoop);
                            break;
                        }
                    }
                } else {
                    // With no filter the list is the full array, so the position is the index.
                    idxOfLoop = position;
                    Log.v("DrumloopListActivity", "Sample Filter not on idxOfLoop:"+idxOfLoop);
                }
                // Any earlier preview and its pending auto-stop end before the press is handled,
                // so only one preview plays at a time.
                soundManager.stopDrumloop();
                if (DrumloopListAdapter.sampleToStopHandler != null) {
                    DrumloopListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
                }
                // We press the same sample button to stop
                if (idxOfLoop == idxOfLoopSamplePlaying) {
                    // Clearing both fields without starting playback makes a second press on the
                    // same row a stop.
                    idxOfLoopSamplePlaying = -1;
                    positionOfLoopSamplePlaying = -1;
                } else {
                    // Beginner is the group used when chosenGroup is null or matches none of the
                    // names below.
                    int indexOfselectedGroup = DrumloopManager.GROUP_LEVEL1_BEGINNER;
                    if(chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL1)) {
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL1_BEGINNER;
                    } else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL2)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL2_NOVICE;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL3)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL3_BASIC_BEATS_GUY;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL4)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL4_GARAGE_DRUMMER;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL5)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL5_PUB_CIRCUIT_DRUMMER;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL6)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL6_TEACHER;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL7)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL7_SESSION_DRUMMER;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL8)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL8_ARENA_DRUMMER;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_LEVEL9)){
                        indexOfselectedGroup = DrumloopManager.GROUP_LEVEL9_STADIUM_DRUMMER;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_ALL)){
                        indexOfselectedGroup = DrumloopManager.GROUP_ALL;
                    } else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_FAVORITES)){
                        indexOfselectedGroup = DrumloopManager.GROUP_FAVORITES;
                    }
                    else if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_NEW)){
                        indexOfselectedGroup = DrumloopManager.GROUP_NEW;
                    }

                    Integer xmlResourceId = null;
                    if( chosenGroup != null && chosenGroup.equals(DrumKitActivity.DRUMLOOPS_FAVORITES)) {

                        // Favorites are looked up by title in the GROUP_ALL map, through the
                        // all-loops key that DrumloopManager derives from the title, rather than
                        // by idxOfLoop.
                        Map<Integer, Integer> loopsFromSelectedGroup = drumloopManager.getLoopsFromSelectedGroup(DrumloopManager.GROUP_ALL);
                        String drumloopTitle = drumloopTitlesAL.get(position);
                        int allLoopsKey = drumloopManager.getAllLoopsKeyFromTitle(drumloopTitle);
                        xmlResourceId = loopsFromSelectedGroup.get(allLoopsKey);
                    }
                    else {
                        // The group keys start from 1, so the index is shifted by one.
                        xmlResourceId = drumloopManager.getLoopsFromSelectedGroup(indexOfselectedGroup).get(idxOfLoop+1);
                    }
                    Drumloop currentDrumloop = drumloopManager.readXml(xmlResourceId);
                    // A roll left pending by the kit would otherwise play first
                    soundManager.setLoopType(DrumloopManager.MAIN_LOOP);
                    soundManager.startDrumloop(currentDrumloop, currentDrumloop.getRecommendedBPM(), false, "STD_KIT_");
                    // Both playing fields are set only after playback has started, and getView
                    // then marks this row.
                    idxOfLoopSamplePlaying = idxOfLoop;
                    positionOfLoopSamplePlaying = position;

                    final SoundManager fSoundManager = SoundManager.getInstance(context);
                    // A new Handler is built on each start, bound to the looper of the click's
                    // thread, and replaces the static reference, whose callbacks were already
                    // cleared above.
                    DrumloopListAdapter.sampleToStopHandler = new Handler();
                    DrumloopListAdapter.sampleToStopHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After SAMPLE_LENGTH_MS (7000 ms), this Runnable stops the loop,
                            // clears the playing state and redraws so the icon returns to normal.
                            fSoundManager.stopDrumloop();
                            idxOfLoopSamplePlaying = -1;
                            positionOfLoopSamplePlaying = -1;
                            notifyDataSetChanged();
                        }
                    }, SAMPLE_LENGTH_MS);
                }
                // Redraw the positions
                notifyDataSetChanged();
            }
        });

        view.setOnClickListener(

                new View.OnClickListener() {

                    @SuppressLint({"LongLogTag", "NewApi"})
                    @Override
                    public void onClick(View v) {

                        String drumLoop;
                        int idxOfLoop = 0;
                        // Every row click first cancels a pending auto-stop and stops any preview,
                        // whether the loop is locked or not.
                        if (DrumloopListAdapter.sampleToStopHandler != null) {
                            DrumloopListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
                        }
                        SoundManager sm = SoundManager.getInstance(context);
                        if(sm != null) {
                            sm.stopDrumloop();
                        }
                        // Unlocked
                        if(eligibleValue != 0) {
                            // Get the DrumKit Title
                            if (drumloopTitles.length == drumloopTitlesAL.size()) {
                                Log.v("DrumloopListAdapter", "onClick no-searched position:" + position);
                                // Unfiltered, the position is already the full-array index handed
                                // to DrumKitActivity.
                                DrumKitActivity.setDrumloopNamesIdx(position);
                            } else {
                                // Needs to be looked for in the drumloopTitles the exact same title and take the index
                                drumLoop = drumloopTitlesAL.get(position);
                                Log.v("DrumloopListAdapter", "onClick searched title:" + drumLoop + " position:" + position);
                                // This loop does not break, so when titles differ only in case the
                                // last match is the index that gets selected, unlike the sample
                                // listener, which keeps the first.
                                for (int i = 0; i < drumloopTitles.length; i++) {
                                    if (drumLoop.equalsIgnoreCase(drumloopTitles[i])) {
                                        idxOfLoop = i;
                                        DrumKitActivity.setDrumloopNamesIdx(idxOfLoop);
                                    }
                                }
                            }
                            sm.stopDrumloop();
                            if (DrumloopListAdapter.sampleToStopHandler != null) {
                                DrumloopListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
                            }
                            ((DrumloopListActivity) context).goBack(false);
                        } else {
                            // Locked
                            int noOfFreeChoices = sharedPrefs.getInt(
                                    "Key_No_Of_Free_Choices", MenuActivity.defaultNoFreeChoices);
                            // The rewarded-video offer appears only when an ad is loaded and no
                            // credits remain; otherwise the unlock dialog or the shop opens.
                            if (DrumloopListActivity.admobRewardedAd != null && noOfFreeChoices < 1) {
                                showRewardedInfo();
                            } else {

                                // No filter
                                if (drumloopTitles.length == drumloopTitlesAL.size()) {
                                    displayLockedInfo(finalPos);
                                } else {
                                    drumLoop = drumloopTitlesAL.get(finalPos);
                                    // displayLockedInfo takes a full-array index, so the shown
                                    // title is matched back case-insensitively, and each matching
                                    // entry opens its own dialog.
                                    for (int i = 0; i < drumloopTitles.length; i++) {
                                        if (drumLoop.equalsIgnoreCase(drumloopTitles[i])) {
                                            displayLockedInfo(i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        );
        return view;
    }

    /* Filters the Search */

    public void filter(String charText) {
        // Matching is case-insensitive using the default locale. For example, "rock" keeps a loop
        // whose style is "Rock" even if its title lacks the word.
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared first so the loop below appends only matches; the time and style arrays must be
        // at least as long as drumloopTitles.
        drumloopTitlesAL.clear();
        if (charText.length() == 0) {
            // An empty query restores a fresh copy of all titles rather than filtering.
            drumloopTitlesAL = new ArrayList<String>(
                    Arrays.asList(drumloopTitles));
        } else {
            for (int i = 0; i < drumloopTitles.length; i++) {
                if (drumloopTimes[i].toLowerCase(Locale.getDefault())
                        .contains(charText) || drumloopStyles[i].toLowerCase(Locale.getDefault())
                        .contains(charText) || drumloopTitles[i].toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    drumloopTitlesAL .add(drumloopTitles[i]);
                }
            }
        }
        // Redraws so getCount and getView see the new list.
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Returns null, so searching goes only through filter(String).
        return null;
    }

    /*
     * Displays the dialog for unlocking a locked drum loop with a credit,
     * or opens the shop when no credits are left.
     */

    private void displayLockedInfo(final int finalPos) {

        // The credit count decides everything below: 1 gives a singular message, 0 or less lists
        // the Pro features, and 2 or more gives a plural message.
        final int currentNoOfFreeChoices = sharedPrefs.getInt("Key_No_Of_Free_Choices", MenuActivity.defaultNoFreeChoices);

        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.pro_dialog, null);
        TextView proText = view.findViewById(R.id.shouldGoProText);
        String dialogTitle = "Upgrade to Learn To Master Drums Pro";
        if (currentNoOfFreeChoices == 1) {
            proText.setText("You have " + currentNoOfFreeChoices + " Credits available. You can use it to unlock this drum loop.");
            dialogTitle = "Unlock";
        }
        else if (currentNoOfFreeChoices <= 1) {
            proText.setText("\n" + " \u2714" + " All the Drum Sets");
            proText.append("\n" + " \u2714" + " No ads");
            proText.append("\n" + " \u2714" + " All the Rhythms");
            proText.append("\n");

        } else {
            proText.setText("You have " + currentNoOfFreeChoices + " Credits available. You can use one of these to unlock this drum loop.");
            dialogTitle = "Unlock";

        }

        // With exactly 0 credits no dialog appears and the shop opens directly; a negative count
        // still shows the dialog, with the feature list and no Unlock button.
        if (currentNoOfFreeChoices == 0) {
            if( SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("origin", "ListAdapterZero");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle);
            }
            Intent shopIntent = new Intent(context, ShopActivity.class);
            context.startActivity(shopIntent);
        } else {

            final AlertDialog sendDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(dialogTitle).setView(view).create();
            sendDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            sendDialog.dismiss();
                        }
                    });
            // The Unlock button is added only while at least one credit remains.
            if (currentNoOfFreeChoices > 0) {
                sendDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Unlock",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                sendDialog.dismiss();
                                // index 0 means a default drumloop. We should look in that case the first unlock and
                                // set that one as the default
                                if( currentNoOfFreeChoices >= 1) {
                                    // Marks the loop unlocked at level 1 (no stars lit), then
                                    // re-reads the stored credits and writes them back one lower.
                                    // For example, 3 becomes 2 before the loop is selected and the
                                    // activity goes back.
                                    SharedPreferences.Editor editor = sharedPrefs.edit();
                                    editor.putInt(
                                            "drumloop_" + drumloopTitles[finalPos], 1);
                                    editor.apply();
                                    int minusDefaultNoFreeChoices = sharedPrefs.getInt("Key_No_Of_Free_Choices",
                                            MenuActivity.defaultNoFreeChoices);
                                    minusDefaultNoFreeChoices--;
                                    editor = sharedPrefs.edit();
                                    editor.putInt("Key_No_Of_Free_Choices", minusDefaultNoFreeChoices);
                                    editor.apply();

                                    // finalPos is already an index into the full title array, as
                                    // the row click resolved it.
                                    DrumKitActivity.setDrumloopNamesIdx(finalPos);
                                    ((DrumloopListActivity) context).goBack(false);
                                }
                                else {
                                    // Decrease
                                    int nextAvailable = finalPos;
                                    if( drumloopTitles.length <= nextAvailable) {
                                        nextAvailable = 0;
                                    }
                                    while(sharedPrefs.getInt("drumloop_" + drumloopTitles[nextAvailable], 0) == 0
                                            && nextAvailable != 0) {
                                        nextAvailable--;
                                    }
                                    if(nextAvailable != 0) {
                                        DrumKitActivity.setDrumloopNamesIdx(nextAvailable);
                                    }
                                    ((DrumloopListActivity) context).goBack(false);
                                }
                            }
                        });
            }
            // The shop is opened from the premium button whatever the credit count.
            sendDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Premium Version",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            sendDialog.dismiss();
                            if( SplashScreenActivity.mFirebaseAnalytics != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("origin", "ListAdapterPremium");
                                SplashScreenActivity.mFirebaseAnalytics.logEvent("Shop", bundle);
                            }
                            Intent shopIntent = new Intent(context, ShopActivity.class);
                            context.startActivity(shopIntent);
                        }
                    });
            // Any preview is silenced before the dialog appears.
            soundManager.stopDrumloop();
            if (sampleToStopHandler != null) {
                sampleToStopHandler.removeCallbacksAndMessages(null);
            }
            sendDialog.show();
            // The rounded background and full-width, wrap-height layout are applied to the window
            // after show().
            Drawable dr = MenuActivity.getRoundedBackgroundShape();
            sendDialog.getWindow().setBackgroundDrawable(dr);

            // Dialog dimensions
            sendDialog.getWindow().setLayout(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /*
     * Displays the dialog if the user wants to watch a rewarded video
     */

    private void showRewardedInfo() {
        // Reuses the pro_dialog layout but leaves its text as the layout defines it; only the
        // title and buttons differ.
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.pro_dialog, null);
        TextView proText = view.findViewById(R.id.shouldGoProText);


        String dialogTitle = "Earn Credit by Watching Video";

        final AlertDialog sendDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(dialogTitle).setView(view).create();
        sendDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        sendDialog.dismiss();
                    }
                });

        sendDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Watch Video",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // goBack(true) hands the choice back to the activity, which handles the
                        // video; Cancel just dismisses.
                        sendDialog.dismiss();
                        ((DrumloopListActivity) context).goBack(true);
                    }
                });
        sendDialog.show();
        Drawable dr = MenuActivity.getRoundedBackgroundShape();
        // Styled the same way as the unlock dialog, with a rounded background, full width and
        // wrapped height.
        sendDialog.getWindow().setBackgroundDrawable(dr);
        // Dialog dimensions
        sendDialog.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

    }
}
