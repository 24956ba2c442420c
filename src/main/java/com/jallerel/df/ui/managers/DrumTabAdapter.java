/*
 * Feeds a RecyclerView with a strip of drum notation: a row with the time-signature image, one row
 * per tick in the supplied tick map, and a closing row. getItemCount, getItemViewType and
 * onBindViewHolder share one position rule: position 0 is the start, position size+1 is the end,
 * and everything between is a tick. onCreateViewHolder picks a layout from that type. For a tick
 * row, onBindViewHolder decides whether a bar line shows and picks an image for each instrument.
 * It does this by looking ahead for the next similar instrument and turning the distance into a
 * note length, which getNoteDrawable maps to a drawable. update swaps in new data and rebinds
 * every row.
 */
package com.jallerel.df.ui.managers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerel.df.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Positions are 0 for the start row, 1..n for the n ticks in ascending key order, and n+1 for the
 * end row. Any change to this mapping must be made in getItemCount, getItemViewType and
 * onBindViewHolder together, or the casts in onBindViewHolder will meet the wrong holder type.
 */
public class DrumTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to resolve note and time drawables while binding; layouts are inflated from the
     * parent's context instead.
     */
    private Context mContext;
    private TreeMap<Integer, List<String>> mTicks; // key for mTicks is the tick number, value is a list for what instruments r supposed to be played at that tick
    private TreeMap<Integer, List<String>> mTicksAndABeat; // a clone of mTicks but includes an extra beat taken from the start
    /**
     * Ticks that make up one beat. onBindViewHolder uses it for bar spacing, for the length of the
     * wrapped lookahead and as the base of every note-length fraction, so with 4 a gap of 2 ticks
     * is a quaver and a gap of 1 tick is a semiquaver.
     */
    private int mTicksInBeat;
    /**
     * Time signature as "numerator/denominator", e.g. "6/8". When it is null, no time image is set
     * and the note logic falls back to four crotchet beats per bar.
     */
    private String mTime;
    /**
     * View-type ids returned by getItemViewType and tested in onCreateViewHolder; the two methods
     * must agree on these values.
     */
    private static int VIEW_TYPE_START = 0;
    private static int VIEW_TYPE_END = 2;
    private static int VIEW_TYPE_NOTE = 1;

    /**
     * Length codes passed to getNoteDrawable to pick the tail style of a note image.
     */
    private static int LENGTH_TYPE_NORMAL = 0;
    private static int LENGTH_TYPE_QUAVER = 1;
    private static int LENGTH_TYPE_SEMIQUAVER = 2;
    private static int LENGTH_TYPE_DEMISEMIQUAVER = 3;
    private static int LENGTH_TYPE_QUAVER_DOTTED = 4;

    /**
     * Compared against the denominator of the time signature. A value of 8 enables quaver tails
     * for notes a whole beat apart, and 4 is the default denominator when no signature is parsed.
     */
    private static int LENGTH_BEATS_QUAVER = 8;
    private static int LENGTH_BEATS_CROCHET = 4;

    /**
     * Keeps the caller's tick map itself rather than a copy, so later changes by the caller show
     * up on the next bind. After changing that map in place, the caller still needs a notify call,
     * or can use update instead.
     */
    public DrumTabAdapter(Context context, TreeMap<Integer, List<String>> ticks, int ticksInBeat, String time) {
        mContext = context;
        mTicks = ticks;
        this.mTicksInBeat = ticksInBeat;
        this.mTime = time;
    }

    /**
     * Maps a time-signature string to a background drawable; setTimeImage uses bg_time_notime for
     * any string not listed here.
     */
    private static final Map<String, Integer> timeDrawableMap = new HashMap<String, Integer>();

    static {
        timeDrawableMap.put("4/4", R.drawable.bg_time_four_four);
        timeDrawableMap.put("12/8", R.drawable.bg_time_twelve_eight);
        timeDrawableMap.put("6/8", R.drawable.bg_time_six_eight);
        timeDrawableMap.put("2/2", R.drawable.bg_time_two_two);
        timeDrawableMap.put("2/4", R.drawable.bg_time_two_four);
        timeDrawableMap.put("3/4", R.drawable.bg_time_three_four);
        timeDrawableMap.put("5/4", R.drawable.bg_time_five_four);
        timeDrawableMap.put("3/8", R.drawable.bg_time_three_eight);
        timeDrawableMap.put("5/8", R.drawable.bg_time_five_eight);
        timeDrawableMap.put("9/8", R.drawable.bg_time_nine_eight);
    }

    /**
     * Inflates the start, end or note layout for the type from getItemViewType. attachToRoot is
     * false because RecyclerView attaches item views itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == VIEW_TYPE_START) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_drum_notation_start, parent, false);
            viewHolder = new GrooveStartHolder(view);
        } else if (viewType == VIEW_TYPE_END) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_drum_notation_end, parent, false);
            viewHolder = new GrooveEndHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_drum_notation_item, parent, false);
            viewHolder = new NoteHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row is always the start row, even for an empty tick map: there the total is 2
        // rows and position 1 is the end row.
        if (position == 0) {
            return VIEW_TYPE_START;
        } else if (position == mTicks.size() + 1) {
            return VIEW_TYPE_END;
        } else {
            return VIEW_TYPE_NOTE;
        }
    }

    /**
     * Binds one row: the start row gets its time image, the end row gets nothing, and a tick row
     * gets its bar line and note images. The note path rebuilds the lookahead map, walks mTicks to
     * the entry for this position, then fills the images one instrument at a time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.v("DrumTabAdapter", "");
        // Rows are told apart by position exactly as in getItemViewType, so each cast below
        // matches the holder that onCreateViewHolder built.
        if (position == 0) {
            GrooveStartHolder h = (GrooveStartHolder) holder;
            // With a null time the start image keeps whatever the layout or a recycled view
            // already shows.
            if (mTime != null) setTimeImage(h, mTime);
        } else if (position == mTicks.size() + 1) {

        } else {
            NoteHolder h = (NoteHolder) holder;
            // TreeMap.clone makes a shallow copy, so adding the wrapped beat below leaves mTicks
            // untouched while the instrument lists are shared. The copy is rebuilt on every note
            // bind.
            mTicksAndABeat = (TreeMap<Integer, List<String>>) mTicks.clone();
            // Appends the first beat again after the last tick. With 16 ticks and 4 ticks per
            // beat, keys 16..19 get the lists of keys 0..3, so notes near the end can find a
            // following note across the loop point. Keys are read by number, so this relies on
            // mTicks keys running 0, 1, 2 and so on.
            for (int i = 0; i < mTicksInBeat; i++) {
                mTicksAndABeat.put(mTicks.size() + i, mTicks.get(i));
            }
            // -1 coz of head
            if (mTicks != null) {
                // count walks the entries in ascending key order, and the row at position p is the
                // entry where count equals p - 1, because position 0 is the start row. The walk
                // runs from the first entry on every bind.
                int count = 0;
                for (Map.Entry<Integer, List<String>> entry : mTicks.entrySet()) {
                    if (count == position - 1) {
                        List<String> instruments = entry.getValue();
                        // These defaults model 4/4 when the time is null or has no slash.
                        int beatLength = LENGTH_BEATS_CROCHET;
                        int beats = 4;
                        if (mTime != null && mTime.contains("/")) {
                            // "6/8" gives beats 6 and beatLength 8; a part that is not a number
                            // makes parseInt throw NumberFormatException.
                            String timeParts[] = mTime.split("/");
                            beats = Integer.parseInt(timeParts[0]);
                            beatLength = Integer.parseInt(timeParts[1]);
                        }
                        // add bar after each bar is complete
                        if (position % (mTicksInBeat * beats) == 0 && position != mTicks.size()) {
                            // A bar line is drawn every mTicksInBeat * beats positions, e.g. every
                            // 16 with 4 ticks per beat in 4/4. It is skipped on the last tick
                            // because the end row follows it. Both factors must be nonzero or the
                            // modulo throws.
                            h.barImage.setVisibility(View.VISIBLE);
                        } else h.barImage.setVisibility(View.GONE);
                        // show one image per note
                        if (instruments.size() == 1) {
                            // One image is shown per instrument, up to three. With more than
                            // three, the visibilities are left as they were on the recycled view,
                            // and every instrument after the second draws into noteImage3.
                            h.noteImage1.setVisibility(View.VISIBLE);
                            h.noteImage2.setVisibility(View.GONE);
                            h.noteImage3.setVisibility(View.GONE);
                        } else if (instruments.size() == 2) {
                            h.noteImage1.setVisibility(View.VISIBLE);
                            h.noteImage2.setVisibility(View.VISIBLE);
                            h.noteImage3.setVisibility(View.GONE);
                        } else if (instruments.size() == 3) {
                            h.noteImage1.setVisibility(View.VISIBLE);
                            h.noteImage2.setVisibility(View.VISIBLE);
                            h.noteImage3.setVisibility(View.VISIBLE);
                        } else if (instruments.size() == 0) {
                            // An empty tick shows no notes. The break leaves the entry walk, since
                            // the matching entry has been dealt with and later entries are never
                            // used.
                            h.noteImage1.setVisibility(View.GONE);
                            h.noteImage2.setVisibility(View.GONE);
                            h.noteImage3.setVisibility(View.GONE);
                            break;
                        }
                        // populate note types
                        int notePos = 0;
                        // notePos advances once per instrument whether or not a lookahead match
                        // was found, so images fill their slots in list order.
                        for (String instrument : instruments) {
                            boolean isHandled = false;
                            // Scans forward from this tick, into the wrapped beat, for a tick
                            // holding a similar instrument; the gap i - count sets the tail. Gap 0
                            // is the tick itself and fits no case, so the scan moves on. A match
                            // whose gap fits no case does not stop the scan. Gaps longer than one
                            // beat never fit, so such notes end with the plain image.
                            for (int i = count; i < mTicksAndABeat.size(); i++) {
                                for (String str : mTicksAndABeat.get(i)) {
                                    // Similarity groups: equal strings; any two hi-hat names; any
                                    // two names starting SN, which also covers SNARE; crash with
                                    // hi-hat or with ride, in either order; any two names starting
                                    // R, including R_BELL; and two names sharing the B, HT, MT or
                                    // FT prefix. Since && binds tighter than ||, each line is its
                                    // own pair test, and hi-hat with ride has no direct pair.
                                    if (str.equals(instrument) ||
                                            str.contains("HH") && instrument.contains("HH") ||
                                            str.startsWith("SN") && instrument.startsWith("SN") ||
                                            str.contains("CC") && instrument.contains("HH") ||
                                            str.contains("HH") && instrument.contains("CC") ||
                                            str.contains("CC") && instrument.startsWith("R") ||
                                            str.startsWith("R") && instrument.contains("CC") ||
                                            str.startsWith("R") && instrument.startsWith("R") ||
                                            str.startsWith("B") && instrument.startsWith("B") ||
                                            str.startsWith("HT") && instrument.startsWith("HT") ||
                                            str.startsWith("MT") && instrument.startsWith("MT") ||
                                            str.startsWith("FT") && instrument.startsWith("FT")) {
                                        // A gap of a whole beat becomes a quaver only when the
                                        // denominator is 8. For example, in 6/8 with 2 ticks per
                                        // beat, a note repeated 2 ticks later gets a quaver tail.
                                        if (i - count == mTicksInBeat && beatLength == LENGTH_BEATS_QUAVER) {
                                            if (notePos == 0) {
                                                // The image slot is chosen by notePos, the
                                                // instrument's place in this tick's list, so the
                                                // first instrument always lands in noteImage1.
                                                h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER), null));
                                            } else if (notePos == 1) {
                                                h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER), null));
                                            } else {
                                                h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER), null));
                                            }
                                            notePos++;
                                            isHandled = true;
                                            break;
                                        }
                                        // dont handle full beat notes that arent quavers (we've already handled full beat quavers)
                                        if (i - count == mTicksInBeat) {
                                            // The gap is a full beat in a signature whose
                                            // denominator is not 8. continue moves on to the next
                                            // name at the same tick, and the scan then carries on
                                            // past this tick.
                                            continue;
                                        }
                                        // Each fraction is a float compared with the integer gap,
                                        // so a case can only fire when the fraction is a whole
                                        // number. With 4 ticks per beat, /2 is 2 and /4 is 1,
                                        // while /3 is 1.33 and never matches. The cases are tested
                                        // in order, so the first fitting one wins.
                                        if (i - count == mTicksInBeat/2f) {
                                            if (notePos == 0) {
                                                h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER), null));
                                            } else if (notePos == 1) {
                                                h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER), null));
                                            } else {
                                                h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER), null));
                                            }
                                            notePos++;
                                            isHandled = true;
                                            break;
                                        } else if (i - count == mTicksInBeat/4f) {
                                            if (notePos == 0) {
                                                h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_SEMIQUAVER), null));
                                            } else if (notePos == 1) {
                                                h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_SEMIQUAVER), null));
                                            } else {
                                                h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_SEMIQUAVER), null));
                                            }
                                            notePos++;
                                            isHandled = true;
                                            break;
                                        } else if (i - count == mTicksInBeat/3f || i - count == mTicksInBeat/6f) {
                                            // Triplet spacing gets a semiquaver tail. With 3 ticks
                                            // per beat this is a gap of 1 (via /3); with 6 ticks
                                            // per beat it is a gap of 1 (via /6) or 2 (via /3),
                                            // while a gap of 3 was already taken as a quaver by
                                            // /2.
                                            if (notePos == 0) {
                                                h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_SEMIQUAVER), null));
                                            } else if (notePos == 1) {
                                                h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_SEMIQUAVER), null));
                                            } else {
                                                h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_SEMIQUAVER), null));
                                            }
                                            notePos++;
                                            isHandled = true;
                                            break;
                                        } else if(i - count == mTicksInBeat*2f/3f || i - count == mTicksInBeat*4f/6f){
                                            // A gap of two thirds of a beat gets a dotted quaver
                                            // tail, e.g. 2 ticks with 3 per beat or 4 ticks with 6
                                            // per beat.
                                            if (notePos == 0) {
                                                h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER_DOTTED), null));
                                            } else if (notePos == 1) {
                                                h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER_DOTTED), null));
                                            } else {
                                                h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER_DOTTED), null));
                                            }
                                            notePos++;
                                            isHandled = true;
                                            break;
                                        } else if (i - count == mTicksInBeat/8f) {
                                            // Reachable only when the tick count per beat divides
                                            // by 8. For example, with 8 per beat a gap of 1 lands
                                            // here, since /2 is 4 and /4 is 2.
                                            if (notePos == 0) {
                                                h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_DEMISEMIQUAVER), null));
                                            } else if (notePos == 1) {
                                                h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_DEMISEMIQUAVER), null));
                                            } else {
                                                h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_DEMISEMIQUAVER), null));
                                            }
                                            notePos++;
                                            isHandled = true;
                                            break;
                                        } else if(i - count == mTicksInBeat*3f/4f){
                                            // A gap of three quarters of a beat also gets the
                                            // dotted quaver tail, e.g. 3 ticks with 4 per beat, or
                                            // 6 ticks with 8 per beat.
                                            if (notePos == 0) {
                                                h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER_DOTTED), null));
                                            } else if (notePos == 1) {
                                                h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER_DOTTED), null));
                                            } else {
                                                h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_QUAVER_DOTTED), null));
                                            }
                                            notePos++;
                                            isHandled = true;
                                            break;
                                        }
                                    }
                                }
                                // Stops the forward scan at the first tick that produced an image
                                // for this instrument, so nearer notes decide before farther ones.
                                if (isHandled) break;
                            }
                            // The plain note image is used when no similar instrument followed at
                            // a fitting gap, including when the instrument appears in only this
                            // tick.
                            if (!isHandled) {
                                if (notePos == 0) {
                                    h.noteImage1.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_NORMAL), null));
                                } else if (notePos == 1) {
                                    h.noteImage2.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_NORMAL), null));
                                } else {
                                    h.noteImage3.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), getNoteDrawable(instrument, LENGTH_TYPE_NORMAL), null));
                                }
                                notePos++;
                            }
                        }
                    }
                    count++;
                }
            }
        }
    }

    /**
     * Sets the start row's image from the signature string; only called when mTime is non-null.
     */
    private void setTimeImage(GrooveStartHolder h, String time) {
        // getOrDefault falls back to the no-time drawable for signatures missing from the map,
        // such as "7/8".
        Integer resourceId = timeDrawableMap.getOrDefault(time, R.drawable.bg_time_notime);
        h.timeImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), resourceId, null));
    }

    /**
     * Maps an instrument name and a LENGTH_TYPE code to a drawable id. Soft and variant names
     * share their base instrument's images, except SN_SOFT, which has its own set. An unknown
     * length code gives the plain image, and an unknown name gives R.drawable.bg.
     */
    private int getNoteDrawable(String instrument, int length) {
        switch (instrument) {

            case "B":
            case "B_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_b;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_b_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_b_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_b_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_b_quaver_dotted;
                } else {
                    return R.drawable.note_b;
                }
            case "CHH":
            case "CHH_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_chh;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_chh_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_chh_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_chh_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_chh_quaver_dotted;
                } else {
                    return R.drawable.note_chh;
                }
            case "OHH":
            case "OHH_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_ohh;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_ohh_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_ohh_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_ohh_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_ohh_quaver_dotted;
                } else {
                    return R.drawable.note_ohh;
                }
            case "R":
            case "R_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_r;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_r_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_r_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_r_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_r_quaver_dotted;
                } else {
                    return R.drawable.note_r;
                }
            case "R_BELL":
            case "R_BELL_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_r_bell;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_r_bell_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_r_bell_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_r_bell_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_r_bell_quaver_dotted;
                } else {
                    return R.drawable.note_r_bell;
                }
            case "MT":
            case "MT_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_mt;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_mt_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_mt_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_mt_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_mt_quaver_dotted;
                } else {
                    return R.drawable.note_mt;
                }
            case "HT":
            case "HT_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_ht;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_ht_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_ht_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_ht_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_ht_quaver_dotted;
                } else {
                    return R.drawable.note_ht;
                }
            case "FT":
            case "FT_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_ft;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_ft_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_ft_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_ft_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_ft_quaver_dotted;
                } else {
                    return R.drawable.note_ft;
                }
            case "SN":
            case "SN_SWISH":
            case "SN_GST":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_sn;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_sn_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_sn_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_sn_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_sn_quaver_dotted;
                } else {
                    return R.drawable.note_sn;
                }
            case "SN_SOFT":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_sn_soft;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_sn_soft_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_sn_soft_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_sn_soft_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_sn_soft_quaver_dotted;
                } else {
                    return R.drawable.note_sn_soft;
                }
            case "SNARE":
            case "SNARE_RIM":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_snare;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_snare_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_snare_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_snare_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_snare_quaver_dotted;
                } else {
                    return R.drawable.note_snare;
                }
            case "CC":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_cc;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_cc_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_cc_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_cc_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_cc_quaver_dotted;
                } else {
                    return R.drawable.note_cc;
                }
            // Several hand-percussion and stick names all share the cowbell image set.
            case "COW":
            case "COW_SOFT":
            case "CLAVES":
            case "CLAVES_SOFT":
            case "STICKS":
            case "MARACAS":
            case "CLAP":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_cow;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_cow_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_cow_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_cow_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_cow_quaver_dotted;
                } else {
                    return R.drawable.note_cow;
                }
            case "CHOKE":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_choke;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_choke_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_choke_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_choke_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_choke_quaver_dotted;
                } else {
                    return R.drawable.note_choke;
                }
            case "WOOD_BLOCK_HIGH":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_wood_block_high;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_wood_block_high_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_wood_block_high_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_wood_block_high_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_wood_block_high_quaver_dotted;
                } else {
                    return R.drawable.note_wood_block_high;
                }
            case "WOOD_BLOCK_LOW":
                if (length == LENGTH_TYPE_NORMAL) {
                    return R.drawable.note_wood_block_low;
                } else if (length == LENGTH_TYPE_QUAVER) {
                    return R.drawable.note_wood_block_low_quaver;
                } else if (length == LENGTH_TYPE_SEMIQUAVER) {
                    return R.drawable.note_wood_block_low_semi_quaver;
                } else if (length == LENGTH_TYPE_DEMISEMIQUAVER) {
                    return R.drawable.note_wood_block_low_demi_semi_quaver;
                } else if (length == LENGTH_TYPE_QUAVER_DOTTED) {
                    return R.drawable.note_wood_block_low_quaver_dotted;
                } else {
                    return R.drawable.note_wood_block_low;
                }
            // Metronome names return one image whatever the length code.
            case "METRONOME_BELL":
            case "METRONOME_CLICK":
                return R.drawable.note_metronome_bell;
        }
        // Reached only for names that have no case above.
        return R.drawable.bg;
    }

    /**
     * Tick count plus the start and end rows, so an empty map still yields 2 rows.
     */
    @Override
    public int getItemCount() {
        return mTicks.size() + 2;
    }

    /**
     * Replaces the data without copying and calls notifyDataSetChanged, so every visible row is
     * rebound. mTicksAndABeat needs no reset here because each note bind rebuilds it.
     */
    public void update(TreeMap<Integer, List<String>> ticks, int ticksInBeat, String time) {
        mTicks = ticks;
        mTicksInBeat = ticksInBeat;
        mTime = time;
        notifyDataSetChanged();
    }

    /**
     * Views of one tick row: three note images and a bar-line image, whose visibilities
     * onBindViewHolder sets on every tick row.
     */
    private static class NoteHolder extends RecyclerView.ViewHolder {
        RelativeLayout noteParent;
        ImageView noteImage1, noteImage2, noteImage3, barImage;

        NoteHolder(View view) {
            super(view);
            noteParent = view.findViewById(R.id.note_parent);
            barImage = view.findViewById(R.id.bar_image);
            noteImage1 = view.findViewById(R.id.note_image1);
            noteImage2 = view.findViewById(R.id.note_image2);
            noteImage3 = view.findViewById(R.id.note_image3);
        }
    }

    /**
     * Start row; only the time-signature image, found under the id note_image, is bound.
     */
    private static class GrooveStartHolder extends RecyclerView.ViewHolder {
        ImageView timeImage;

        GrooveStartHolder(View view) {
            super(view);
            timeImage = view.findViewById(R.id.note_image);
        }
    }

    /**
     * End row; it has no views to bind.
     */
    private static class GrooveEndHolder extends RecyclerView.ViewHolder {
        GrooveEndHolder(View view) {
            super(view);
        }
    }

}
