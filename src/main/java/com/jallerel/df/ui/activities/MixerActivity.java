/*
 * Shows a mixer screen where the user sets a volume percentage for each drum sound and, for the
 * hi-hats and snare, picks a sound variant, keeping every choice in the app's shared preferences.
 * onCreate finds the views and makes this activity the listener for the seek bars and both
 * buttons, then restores the saved values. Because the listeners are already attached, a restored
 * seek bar value that differs from the current one runs through onProgressChanged, as a user drag
 * would. That handler clamps the value to at least 10, shows it, saves it and pushes a scaled gain
 * to the SoundManager singleton for each kit variant of that drum. Leaving the screen stops any
 * playing drum loop through onBackPressed.
 */
package com.jallerel.df.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallerel.df.R;
import com.jallerel.df.ui.managers.SoundManager;

/**
 * The activity is its own click and seek bar listener, so onClick and onProgressChanged receive
 * events from many views and pick the branch by comparing view ids.
 */
public class MixerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener  {

	/**
	 * Opened in onCreate on the package's default-named preferences file; every key this screen
	 * reads or writes lives there.
	 */
	private SharedPreferences sharedPrefs;
	/**
	 * One Editor is created in onCreate and shared by every handler, so a put from one handler
	 * stays pending until any later commit, including a commit made by a different handler, writes
	 * it out.
	 */
	private SharedPreferences.Editor editor;
	private ImageView backNavigationButton;
	/**
	 * Set in onCreate before any saved value is restored, because restoring a seek bar can already
	 * call onProgressChanged, which uses this field.
	 */
	private SoundManager soundManager;

	/**
	 * Each ...FromPrefs string holds the raw value read for its key in onCreate; it is filled only
	 * when the key exists, so it stays null on a first run.
	 */
	private String crashVolumeFromPrefs;
	private TextView crashVolumePercentageTV;
	private SeekBar crashVolumeSeekBar;

	private String chokeVolumeFromPrefs;
	private TextView chokeVolumePercentageTV;
	private SeekBar chokeVolumeSeekBar;

	/**
	 * Unlike the volume strings, the type strings are also updated by the radio handlers and by
	 * reset, so they follow the variant currently selected.
	 */
	private String closedHiHatTypeFromPrefs;
	private RadioButton closedHiHatRegularRadio;
	private RadioButton closedHiHatSoftRadio;

	private String closedHiHatVolumeFromPrefs;
	private TextView closedHiHatVolumePercentageTV;
	private SeekBar closedHiHatVolumeSeekBar;

	private String openHiHatTypeFromPrefs;
	private RadioButton openHiHatRegularRadio;
	private RadioButton openHiHatSoftRadio;

	private String openHiHatVolumeFromPrefs;
	private TextView openHiHatVolumePercentageTV;
	private SeekBar openHiHatVolumeSeekBar;

	private String snareTypeFromPrefs;
	private RadioButton snareRegularRadio;
	private RadioButton snareSoftRadio;
	private RadioButton snareRingingRadio;

	private String snareVolumeFromPrefs;
	private TextView snareVolumePercentageTV;
	private SeekBar snareVolumeSeekBar;

	private String snareRimVolumeFromPrefs;
	private TextView snareRimVolumePercentageTV;
	private SeekBar snareRimVolumeSeekBar;

	private String bassDrumVolumeFromPrefs;
	private TextView bassDrumVolumePercentageTV;
	private SeekBar bassDrumVolumeSeekBar;

	private String highTomVolumeFromPrefs;
	private TextView highTomVolumePercentageTV;
	private SeekBar highTomVolumeSeekBar;

	private String mediumTomVolumeFromPrefs;
	private TextView mediumTomVolumePercentageTV;
	private SeekBar mediumTomVolumeSeekBar;

	private String floorTomVolumeFromPrefs;
	private TextView floorTomVolumePercentageTV;
	private SeekBar floorTomVolumeSeekBar;

	private String rideVolumeFromPrefs;
	private TextView rideVolumePercentageTV;
	private SeekBar rideVolumeSeekBar;

	private String rideBellVolumeFromPrefs;
	private TextView rideBellVolumePercentageTV;
	private SeekBar rideBellVolumeSeekBar;

	private String cowBellVolumeFromPrefs;
	private TextView cowBellVolumePercentageTV;
	private SeekBar cowBellVolumeSeekBar;

	private String clavesVolumeFromPrefs;
	private TextView clavesVolumePercentageTV;
	private SeekBar clavesVolumeSeekBar;

	private String clapVolumeFromPrefs;
	private TextView clapVolumePercentageTV;
	private SeekBar clapVolumeSeekBar;
	
	/**
	 * Restores every volume and variant to the defaults held in MenuActivity.
	 */
	private Button resetButton; 

	// load the native audio library
	static {
		// Runs once, when the class is loaded and before any instance exists. Catching Throwable
		// also covers the Error thrown when the library cannot be found, so a failed load is only
		// logged and the class still loads.
		try {
			Log.v("JalleRel", "MixerActivity - Before loading native library");
			System.loadLibrary("drumthumper");
		} catch (Throwable e) {
			Log.v("JalleRel", "MixerActivity - Can't load native library Throwable:" + e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The base class must be created first; the window setup and view lookups below need the
		// activity's window.
		super.onCreate(savedInstanceState);

		// no title bar!
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full-screen!
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The content view is set only after the title feature is requested above, because Android
		// throws if requestWindowFeature is called once content has been added.
		setContentView(R.layout.mixer);

		// The singleton is fetched before the restore steps at the end of this method, since any
		// seek bar whose restored value differs from its current one calls onProgressChanged,
		// which dereferences this field.
		soundManager = SoundManager.getInstance(this);

		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The file name is the package name plus "_preferences", which is the file
		// PreferenceManager's default shared preferences use. MODE_PRIVATE keeps it readable only
		// by this app.
		sharedPrefs = 
				getApplicationContext().getSharedPreferences
				(getApplicationContext().getPackageName() + "_preferences", 
						Context.MODE_PRIVATE);
		// A single Editor is kept for the life of the activity instead of calling edit() in each
		// handler.
		editor = sharedPrefs.edit();

		backNavigationButton = (ImageView)findViewById(R.id.back_button);
		// The back arrow is an ImageView, so it reaches onClick through a plain click listener and
		// is matched there by R.id.back_button.
		backNavigationButton.setOnClickListener(this);

		// Every seek bar is paired with the TextView that shows its percentage. Both must be
		// looked up before the restore steps below, because onProgressChanged writes to the label
		// as soon as the bar's value changes.
		crashVolumeSeekBar = (SeekBar) findViewById(R.id.crashVolumeSeekBar);
		crashVolumePercentageTV = (TextView) findViewById(R.id.crashVolumePercentage);
		crashVolumeSeekBar.setOnSeekBarChangeListener(this);

		chokeVolumeSeekBar = (SeekBar) findViewById(R.id.chokeVolumeSeekBar);
		chokeVolumePercentageTV = (TextView) findViewById(R.id.chokeVolumePercentage);
		chokeVolumeSeekBar.setOnSeekBarChangeListener(this);

		// The closed hi-hat, open hi-hat and snare rows also have radio buttons for the sound
		// variant; no click listener is attached here, and these buttons are only read or checked
		// further down.
		closedHiHatRegularRadio = (RadioButton) findViewById(R.id.closed_hihat_regular);
		closedHiHatSoftRadio = (RadioButton) findViewById(R.id.closed_hihat_soft);
		closedHiHatVolumeSeekBar = (SeekBar) findViewById(R.id.closedHiHatVolumeSeekBar);
		closedHiHatVolumePercentageTV = (TextView) findViewById(R.id.closedHiHatVolumePercentage);
		closedHiHatVolumeSeekBar.setOnSeekBarChangeListener(this);

		openHiHatRegularRadio = (RadioButton) findViewById(R.id.open_hihat_regular);
		openHiHatSoftRadio = (RadioButton) findViewById(R.id.open_hihat_soft);
		openHiHatVolumeSeekBar = (SeekBar) findViewById(R.id.openHiHatVolumeSeekBar);
		openHiHatVolumePercentageTV = (TextView) findViewById(R.id.openHiHatVolumePercentage);
		openHiHatVolumeSeekBar.setOnSeekBarChangeListener(this);

		snareRegularRadio = (RadioButton) findViewById(R.id.snare_regular);
		snareSoftRadio = (RadioButton) findViewById(R.id.snare_soft);
		snareRingingRadio = (RadioButton) findViewById(R.id.snare_ringing);
		snareVolumeSeekBar = (SeekBar) findViewById(R.id.snareVolumeSeekBar);
		snareVolumePercentageTV = (TextView) findViewById(R.id.snareVolumePercentage);
		snareVolumeSeekBar.setOnSeekBarChangeListener(this);

		snareRimVolumeSeekBar = (SeekBar) findViewById(R.id.snareRimVolumeSeekBar);
		snareRimVolumePercentageTV = (TextView) findViewById(R.id.snareRimVolumePercentage);
		snareRimVolumeSeekBar.setOnSeekBarChangeListener(this);

		bassDrumVolumeSeekBar = (SeekBar) findViewById(R.id.bassDrumVolumeSeekBar);
		bassDrumVolumePercentageTV = (TextView) findViewById(R.id.bassDrumVolumePercentage);
		bassDrumVolumeSeekBar.setOnSeekBarChangeListener(this);

		highTomVolumeSeekBar = (SeekBar) findViewById(R.id.highTomVolumeSeekBar);
		highTomVolumePercentageTV = (TextView) findViewById(R.id.highTomVolumePercentage);
		highTomVolumeSeekBar.setOnSeekBarChangeListener(this);

		mediumTomVolumeSeekBar = (SeekBar) findViewById(R.id.mediumTomVolumeSeekBar);
		mediumTomVolumePercentageTV = (TextView) findViewById(R.id.mediumTomVolumePercentage);
		mediumTomVolumeSeekBar.setOnSeekBarChangeListener(this);

		floorTomVolumeSeekBar = (SeekBar) findViewById(R.id.floorTomVolumeSeekBar);
		floorTomVolumePercentageTV = (TextView) findViewById(R.id.floorTomVolumePercentage);
		floorTomVolumeSeekBar.setOnSeekBarChangeListener(this);

		rideVolumeSeekBar = (SeekBar) findViewById(R.id.rideVolumeSeekBar);
		rideVolumePercentageTV = (TextView) findViewById(R.id.rideVolumePercentage);
		rideVolumeSeekBar.setOnSeekBarChangeListener(this);

		rideBellVolumeSeekBar = (SeekBar) findViewById(R.id.rideBellVolumeSeekBar);
		rideBellVolumePercentageTV = (TextView) findViewById(R.id.rideBellVolumePercentage);
		rideBellVolumeSeekBar.setOnSeekBarChangeListener(this);

		cowBellVolumeSeekBar = (SeekBar) findViewById(R.id.cowBellVolumeSeekBar);
		cowBellVolumePercentageTV = (TextView) findViewById(R.id.cowBellVolumePercentage);
		cowBellVolumeSeekBar.setOnSeekBarChangeListener(this);

		clavesVolumeSeekBar = (SeekBar) findViewById(R.id.clavesVolumeSeekBar);
		clavesVolumePercentageTV = (TextView) findViewById(R.id.clavesVolumePercentage);
		clavesVolumeSeekBar.setOnSeekBarChangeListener(this);

		clapVolumeSeekBar = (SeekBar) findViewById(R.id.clapVolumeSeekBar);
		// The clap listener is attached before its label is found. No callback can fire until the
		// restore steps below, and by then the label field has been assigned.
		clapVolumeSeekBar.setOnSeekBarChangeListener(this);
		clapVolumePercentageTV = (TextView) findViewById(R.id.clapVolumePercentage);

		resetButton = (Button) findViewById(R.id.resetButton); 
		// Reset shares onClick with the back arrow; the two are told apart by view id.
		resetButton.setOnClickListener(this);

		// choke volume
		int theProgressValue = 0;
		// Each restore block runs only when its key is present, so on a first run the seek bars
		// keep the values set in the layout and nothing is written back. Because the key exists,
		// the MenuActivity default passed to getString is never returned here.
		if(sharedPrefs.contains("Key_Choke_Volume")) { // if value exists 
			chokeVolumeFromPrefs = sharedPrefs.getString("Key_Choke_Volume", 
					MenuActivity.defaultChokeVolume); // retrieve it 
			// Stored volumes are decimal integer strings such as "75". A value that is not an
			// integer makes parseInt throw NumberFormatException and ends onCreate.
			theProgressValue = Integer.parseInt(chokeVolumeFromPrefs);
			// setProgress clamps the value to the bar's range. If the value changes, the bar calls
			// onProgressChanged with fromUser false, which rewrites the same key and pushes the
			// saved gain to the SoundManager before the screen is shown.
			chokeVolumeSeekBar.setProgress(theProgressValue);
		}

		// crash volume
		if(sharedPrefs.contains("Key_Crash_Volume")) { // if value exists 
			crashVolumeFromPrefs = sharedPrefs.getString("Key_Crash_Volume", 
					MenuActivity.defaultCrashVolume); // retrieve it 
			theProgressValue = Integer.parseInt(crashVolumeFromPrefs);
			crashVolumeSeekBar.setProgress(theProgressValue);
		}

		// closed hi-hat volume
		if(sharedPrefs.contains("Key_Closed_HiHat_Volume")) { // if value exists 
			closedHiHatVolumeFromPrefs = sharedPrefs.getString("Key_Closed_HiHat_Volume", 
					MenuActivity.defaultClosedHiHatVolume); // retrieve it 
			theProgressValue = Integer.parseInt(closedHiHatVolumeFromPrefs);
			closedHiHatVolumeSeekBar.setProgress(theProgressValue);
		}
		// closed hi-hat type
		if(sharedPrefs.contains("Key_Closed_HiHat_Type")) { // if value exists
			// The variant is stored as a sound code string. Only the exact code for the regular
			// sound checks the regular radio; any other stored value, such as "CHH_SOFT", checks
			// the soft one.
			closedHiHatTypeFromPrefs = sharedPrefs.getString("Key_Closed_HiHat_Type", 
					MenuActivity.defaultClosedHiHatType);
			if(closedHiHatTypeFromPrefs.equals("CHH"))
				closedHiHatRegularRadio.setChecked(true);
			else 
				closedHiHatSoftRadio.setChecked(true);
		}		

		// open hi-hat volume
		if(sharedPrefs.contains("Key_Open_HiHat_Volume")) { // if value exists 
			// Same pattern as the closed hi-hat block: restoring the value may run
			// onProgressChanged, which saves the open hi-hat key and gains.
			openHiHatVolumeFromPrefs = sharedPrefs.getString("Key_Open_HiHat_Volume", 
					MenuActivity.defaultClosedHiHatVolume); // retrieve it 
			theProgressValue = Integer.parseInt(openHiHatVolumeFromPrefs);
			openHiHatVolumeSeekBar.setProgress(theProgressValue);
		}
		// open hi-hat type
		if(sharedPrefs.contains("Key_Open_HiHat_Type")) { // if value exists
			openHiHatTypeFromPrefs = sharedPrefs.getString("Key_Open_HiHat_Type", 
					MenuActivity.defaultClosedHiHatType);
			// The regular open hi-hat code is "OHH"; any other stored string selects the soft
			// radio, which its handler saves as "OHH_SOFT".
			if(openHiHatTypeFromPrefs.equals("OHH"))
				openHiHatRegularRadio.setChecked(true);
			else 
				openHiHatSoftRadio.setChecked(true);
		}		


		// snare
		if(sharedPrefs.contains("Key_Snare_Volume")) { // if value exists 
			snareVolumeFromPrefs = sharedPrefs.getString("Key_Snare_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(snareVolumeFromPrefs);
			snareVolumeSeekBar.setProgress(theProgressValue);
		}
		if(sharedPrefs.contains("Key_Snare_Type")) { // if value exists
			snareTypeFromPrefs = sharedPrefs.getString("Key_Snare_Type", 
					MenuActivity.defaultSnareType);
			// The three-way choice: "SN" selects regular, "SN_SOFT" selects soft, and every other
			// string, including the "SN_GST" that the ringing handler writes, selects ringing.
			if(snareTypeFromPrefs.equals("SN"))
				snareRegularRadio.setChecked(true);
			else if (snareTypeFromPrefs.equals("SN_SOFT"))
				snareSoftRadio.setChecked(true);
			else snareRingingRadio.setChecked(true);
		}

		// snare rim
		if(sharedPrefs.contains("Key_Snare_Rim_Volume")) { // if value exists 
			// The rest of the restores follow the same pattern for one drum each. A later restore
			// reuses theProgressValue, so nothing from an earlier block carries over.
			snareRimVolumeFromPrefs = sharedPrefs.getString("Key_Snare_Rim_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(snareRimVolumeFromPrefs);
			snareRimVolumeSeekBar.setProgress(theProgressValue);
		}

		// bass drum
		if(sharedPrefs.contains("Key_Bass_Drum_Volume")) { // if value exists 
			bassDrumVolumeFromPrefs = sharedPrefs.getString("Key_Bass_Drum_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(bassDrumVolumeFromPrefs);
			bassDrumVolumeSeekBar.setProgress(theProgressValue);
		}

		// high tom
		if(sharedPrefs.contains("Key_High_Tom_Volume")) { // if value exists 
			highTomVolumeFromPrefs = sharedPrefs.getString("Key_High_Tom_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(highTomVolumeFromPrefs);
			highTomVolumeSeekBar.setProgress(theProgressValue);
		}

		// medium tom
		if(sharedPrefs.contains("Key_Medium_Tom_Volume")) { // if value exists 
			mediumTomVolumeFromPrefs = sharedPrefs.getString("Key_Medium_Tom_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(mediumTomVolumeFromPrefs);
			mediumTomVolumeSeekBar.setProgress(theProgressValue);
		}

		// floor tom
		if(sharedPrefs.contains("Key_Floor_Tom_Volume")) { // if value exists 
			floorTomVolumeFromPrefs = sharedPrefs.getString("Key_Floor_Tom_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(floorTomVolumeFromPrefs);
			floorTomVolumeSeekBar.setProgress(theProgressValue);
		}

		// ride
		if(sharedPrefs.contains("Key_Ride_Volume")) { // if value exists 
			rideVolumeFromPrefs = sharedPrefs.getString("Key_Ride_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(rideVolumeFromPrefs);
			rideVolumeSeekBar.setProgress(theProgressValue);
		}

		// ride bell
		if(sharedPrefs.contains("Key_Ride_Bell_Volume")) { // if value exists 
			rideBellVolumeFromPrefs = sharedPrefs.getString("Key_Ride_Bell_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(rideBellVolumeFromPrefs);
			rideBellVolumeSeekBar.setProgress(theProgressValue);
		}

		// cow bell
		if(sharedPrefs.contains("Key_Cow_Bell_Volume")) { // if value exists 
			cowBellVolumeFromPrefs = sharedPrefs.getString("Key_Cow_Bell_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(cowBellVolumeFromPrefs);
			cowBellVolumeSeekBar.setProgress(theProgressValue);
		}

		// claves
		if(sharedPrefs.contains("Key_Claves_Volume")) { // if value exists 
			clavesVolumeFromPrefs = sharedPrefs.getString("Key_Claves_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(clavesVolumeFromPrefs);
			clavesVolumeSeekBar.setProgress(theProgressValue);
		}

		// claps
		if(sharedPrefs.contains("Key_Clap_Volume")) { // if value exists 
			clapVolumeFromPrefs = sharedPrefs.getString("Key_Clap_Volume", 
					MenuActivity.defaultSnareVolume); // retrieve it 
			theProgressValue = Integer.parseInt(clapVolumeFromPrefs);
			clapVolumeSeekBar.setProgress(theProgressValue);
		}

	}

	@Override
	public void onResume() {
		// The hiding flags are reapplied each time the screen returns to the foreground, not just
		// once in onCreate, so the bars are hidden again after the user comes back from another
		// screen.
		setImmersiveStickyMode();
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_button) {
			
			// Routed through the overridden onBackPressed so that pressing the arrow also stops
			// the drum loop before the activity finishes.
			onBackPressed();
			
		}
		else if(v.getId() == R.id.resetButton) {
			
			// Each volume is reset by moving its seek bar. If the bar's value changes,
			// onProgressChanged saves the key and pushes the gains, the same as a drag; a bar
			// already at its default fires no callback, so nothing is written for it.
			int theProgressValue;
			
			// choke volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultChokeVolume);
			// Defaults are strings and are parsed the same way as saved values, so each
			// MenuActivity default must be a decimal integer string.
			chokeVolumeSeekBar.setProgress(theProgressValue);
			
			// crash volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultCrashVolume);
			crashVolumeSeekBar.setProgress(theProgressValue);
			// closed hi-hat type
			closedHiHatTypeFromPrefs = MenuActivity.defaultClosedHiHatType;
			// Checking a radio in code is not a click, so none of the radio handlers below runs.
			// The type field and the preference key are therefore set here directly, next to the
			// radio change.
			closedHiHatRegularRadio.setChecked(true);
			// This put stays pending in the shared editor. A commit inside onProgressChanged, or
			// the final commit below, writes it.
			editor.putString("Key_Closed_HiHat_Type", MenuActivity.defaultClosedHiHatType);
			// closed hi-hat volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultClosedHiHatVolume);
			closedHiHatVolumeSeekBar.setProgress(theProgressValue);

			// open hi-hat type
			openHiHatTypeFromPrefs = MenuActivity.defaultOpenHiHatType;
			openHiHatRegularRadio.setChecked(true);
			editor.putString("Key_Open_HiHat_Type", MenuActivity.defaultOpenHiHatType);
			// open hi-hat volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultOpenHiHatVolume);
			openHiHatVolumeSeekBar.setProgress(theProgressValue);

			// snare type
			snareTypeFromPrefs = MenuActivity.defaultSnareType;
			// Reset always selects the regular snare, as with the hi-hats, whichever variant was
			// chosen before.
			snareRegularRadio.setChecked(true);
			editor.putString("Key_Snare_Type", MenuActivity.defaultSnareType);
			// snare volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultSnareVolume);
			snareVolumeSeekBar.setProgress(theProgressValue);
			// snare rim volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultSnareRimVolume);
			snareRimVolumeSeekBar.setProgress(theProgressValue);
			// bass drum volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultBassDrumVolume);
			bassDrumVolumeSeekBar.setProgress(theProgressValue);			
			// high tom volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultHighTomVolume);
			highTomVolumeSeekBar.setProgress(theProgressValue);			
			// medium tom volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultMediumTomVolume);
			mediumTomVolumeSeekBar.setProgress(theProgressValue);			
			// floor tom volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultFloorTomVolume);
			floorTomVolumeSeekBar.setProgress(theProgressValue);			
			// ride volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultRideVolume);
			rideVolumeSeekBar.setProgress(theProgressValue);			
			// ride bell volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultRideBellVolume);
			rideBellVolumeSeekBar.setProgress(theProgressValue);			
			// cow bell volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultCowBellVolume);
			cowBellVolumeSeekBar.setProgress(theProgressValue);			
			// claves volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultClavesVolume);
			clavesVolumeSeekBar.setProgress(theProgressValue);			
			// claps volume
			theProgressValue = Integer.parseInt(MenuActivity.defaultClapVolume);
			clapVolumeSeekBar.setProgress(theProgressValue);			

			// Writes the three pending type keys and anything else still held by the shared
			// editor. The volume keys have already been committed by each onProgressChanged call
			// that fired during the reset.
			editor.commit();
			
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Dispatch is by comparing ids with the bars stored in onCreate; a bar with an id matching
		// none of them does nothing.
		if(seekBar.getId() == chokeVolumeSeekBar.getId())
		{
			int max = seekBar.getMax();
			// The value is read from the bar, so it is the same for user drags and for setProgress
			// calls from onCreate and reset.
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			chokeVolumePercentageTV.setText(progressValue + "%");

			// Volumes are saved as strings so that onCreate can read them back with getString and
			// parseInt.
			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Choke_Volume", prefsSoundVol);
			// Committed on every change event, so a drag writes the file many times, and the last
			// value is kept even if the process ends right after.
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			// The percentage becomes a 0.10 to 1.0 ratio. Example: progress 75 becomes "75", then
			// 75.0f, then 0.75.
			float myNativeGain = gainFactor / 100;

			// The ratio is handed to the SoundManager on its own, separately from the per-kit
			// gains set next.
			soundManager.setCHOKEVolumeRatio( myNativeGain );

			// set gain values for each kit
			// STD
			int drumSoundArrayIndex = soundManager.getDrumIndex("CHOKE", "STD");
			// Each gain is MAX_NATIVE_GAIN scaled by the ratio, so 100% gives MAX_NATIVE_GAIN
			// itself and the 10% floor gives one tenth of it.
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("CHOKE", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("CHOKE", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("CHOKE", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("CHOKE", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

		}
		else if(seekBar.getId() == crashVolumeSeekBar.getId())
		{
			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			crashVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Crash_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The crash cymbal follows the same steps as the choke above, under the "CC" sound
			// code and its own key.
			soundManager.setCCVolumeRatio( myNativeGain );

			// set gain values for each kit
			// STD
			int drumSoundArrayIndex = soundManager.getDrumIndex("CC", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("CC", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("CC", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("CC", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("CC", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

		}
		else if(seekBar.getId() == closedHiHatVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			closedHiHatVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Closed_HiHat_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The closed hi-hat slider controls two sounds: the regular "CHH" samples and the
			// "CHH_SOFT" samples.
			soundManager.setCHHVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// CHH-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// CHH-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// CHH-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// CHH-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// CHH-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// CHH-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH_SOFT", "STD");
			// Soft samples get half the regular gain. Example: at 60%, regular CHH gets
			// MAX_NATIVE_GAIN times 0.6 and CHH_SOFT gets MAX_NATIVE_GAIN times 0.3, so moving the
			// slider keeps the soft variant at half the level of the regular one.
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// CHH-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// CHH-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// CHH-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// CHH-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("CHH_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));

		}
		else if(seekBar.getId() == openHiHatVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			openHiHatVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Open_HiHat_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// Same layout as the closed hi-hat branch: full gain for the "OHH" samples in each kit
			// and half gain for "OHH_SOFT".
			soundManager.setOHHVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// OHH-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// OHH-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// OHH-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// OHH-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// OHH-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// OHH-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// OHH-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// OHH-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// OHH-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// OHH-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("OHH_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));		
		}

		else if(seekBar.getId() == snareVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			snareVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Snare_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The snare slider covers three sound codes: "SN" at full gain, "SN_SOFT" at 0.30 of
			// it, and "SN_GST" at full gain.
			soundManager.setSNVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// SN-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("SN", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SN-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("SN", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SN-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("SN", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SN-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("SN", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SN-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("SN", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// SN-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("SN_SOFT", "STD");
			// The soft snare gets 0.30 of the gain. Example: at 50%, SN gets MAX_NATIVE_GAIN times
			// 0.5 and SN_SOFT gets MAX_NATIVE_GAIN times 0.15.
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// SN-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("SN_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// SN-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("SN_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// SN-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("SN_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// SN-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("SN_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));

			// SN-GST-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("SN_GST", "STD");
			// The ringing snare is set only for the STD kit, at the same gain as the regular
			// snare.
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

		}
		else if(seekBar.getId() == snareRimVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			snareRimVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Snare_Rim_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The rim sound has no soft variant here, so only the five full-gain kit entries are
			// set.
			soundManager.setSNARE_RIMVolumeRatio( myNativeGain );

			// set gain values for each kit
			// SNARE_RIM-STD
			int drumSoundArrayIndex = soundManager.getDrumIndex("SNARE_RIM", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SNARE_RIM-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("SNARE_RIM", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SNARE_RIM-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("SNARE_RIM", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SNARE_RIM-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("SNARE_RIM", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// SNARE_RIM-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("SNARE_RIM", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

		}
		else if(seekBar.getId() == bassDrumVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			bassDrumVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Bass_Drum_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The bass drum uses the "B" code at full gain and "B_SOFT" at half gain across all
			// five kits.
			soundManager.setBVolumeRatio( myNativeGain );

			// set gain values for each kit
			// B-STD
			int drumSoundArrayIndex = soundManager.getDrumIndex("B", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// B-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("B", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// B-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("B", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// B-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("B", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// B-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("B", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// B-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("B_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// B-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("B_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// B-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("B_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// B-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("B_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// B-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("B_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));

		}
		else if(seekBar.getId() == highTomVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			highTomVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_High_Tom_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The three tom branches (HT, MT, FT) are alike: full gain for the regular code and
			// half gain for the _SOFT code in every kit.
			soundManager.setHTVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// HT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("HT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// HT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("HT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// HT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("HT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// HT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("HT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// HT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("HT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// HT-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("HT_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// HT-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("HT_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// HT-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("HT_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// HT-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("HT_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// HT-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("HT_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
		}

		else if(seekBar.getId() == mediumTomVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			mediumTomVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Medium_Tom_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			soundManager.setMTVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// MT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("MT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// MT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("MT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// MT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("MT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// MT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("MT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// MT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("MT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// MT-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("MT_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// MT-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("MT_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// MT-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("MT_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// MT-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("MT_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// MT-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("MT_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
		}

		else if(seekBar.getId() == floorTomVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			floorTomVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Floor_Tom_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			soundManager.setFTVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// FT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("FT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// FT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("FT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// FT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("FT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// FT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("FT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// FT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("FT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// FT-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("FT_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// FT-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("FT_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// FT-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("FT_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// FT-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("FT_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
			// FT-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("FT_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.50f * myNativeGain));
		}

		else if(seekBar.getId() == rideVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			rideVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Ride_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The ride and ride bell branches scale their soft variants by 0.30 instead of 0.50.
			// Example: at 80%, R gets MAX_NATIVE_GAIN times 0.8 and R_SOFT gets MAX_NATIVE_GAIN
			// times 0.24.
			soundManager.setRVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// R-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("R", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("R", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("R", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("R", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("R", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// R-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("R_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("R_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("R_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("R_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("R_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));

		}

		else if(seekBar.getId() == rideBellVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			rideBellVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Ride_Bell_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			// The ride bell uses the "R_BELL" code at full gain and "R_BELL_SOFT" at 0.30 of it
			// across the five kits.
			soundManager.setR_BELLVolumeRatio( myNativeGain );

			int drumSoundArrayIndex = 0;

			// set gain values for each kit
			// R_BELL-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R_BELL-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R_BELL-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R_BELL-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// R_BELL-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

			// R_BELL-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R_BELL-SOFT-JAZZ
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL_SOFT", "JAZZ");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R_BELL-SOFT-ROCK
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL_SOFT", "ROCK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R_BELL-SOFT-FUNK
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL_SOFT", "FUNK");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));
			// R_BELL-SOFT-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("R_BELL_SOFT", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));

		}

		else if(seekBar.getId() == cowBellVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			cowBellVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Cow_Bell_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			soundManager.setCOWVolumeRatio( myNativeGain );

			// set gain values
			// COW-STD
			int drumSoundArrayIndex = soundManager.getDrumIndex("COW", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// COW-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("COW_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));

		}

		else if(seekBar.getId() == clavesVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			clavesVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Claves_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			soundManager.setCLAVESVolumeRatio( myNativeGain );

			// set gain values
			// CLAVES-STD
			int drumSoundArrayIndex = soundManager.getDrumIndex("CLAVES", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// CLAVES-SOFT-STD
			drumSoundArrayIndex = soundManager.getDrumIndex("CLAVES_SOFT", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * (0.30f * myNativeGain));

		}

		else if(seekBar.getId() == clapVolumeSeekBar.getId()) {

			int max = seekBar.getMax();
			int progressValue = seekBar.getProgress();

			// minimum volume is 10%
			if(progressValue < 10) {
				progressValue = 10;
			}

			clapVolumePercentageTV.setText(progressValue + "%");

			String prefsSoundVol = "" + progressValue;
			editor.putString("Key_Clap_Volume", prefsSoundVol);
			editor.commit();

			float gainFactor =  Float.parseFloat(prefsSoundVol);
			float myNativeGain = gainFactor / 100;

			soundManager.setCLAPVolumeRatio( myNativeGain );

			// set gain values
			// CLAP-STD
			int drumSoundArrayIndex = soundManager.getDrumIndex("CLAP", "STD");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);
			// CLAP-ELECTRO
			drumSoundArrayIndex = soundManager.getDrumIndex("CLAP", "ELECTRO");
			soundManager.setGain(drumSoundArrayIndex, SoundManager.MAX_NATIVE_GAIN * myNativeGain);

		}

	}

	/**
	 * The handler receives the clicked view and casts it to RadioButton. It saves the variant only
	 * when the view is now checked, so a click that leaves a button unchecked writes nothing, and
	 * an id that is not one of the two cases is ignored.
	 */
	public void onClosedHiHatRadioButtonClicked(View view) { 
		// Is the button now checked? 
		boolean checked = ((RadioButton) view).isChecked(); 

		// Check which radio button was clicked 
		switch(view.getId()) { 
		case R.id.closed_hihat_regular: 
			if (checked) {
				// The saved code is the one onCreate compares against when it restores the radio
				// selection.
				editor.putString("Key_Closed_HiHat_Type","CHH");
				// Committed right away, so the chosen variant is kept even if the user leaves
				// without touching a slider.
				editor.commit();
				closedHiHatTypeFromPrefs = "CHH";
			}
			break; 
		case R.id.closed_hihat_soft: 
			if (checked) { 
				editor.putString("Key_Closed_HiHat_Type","CHH_SOFT");
				editor.commit();
				closedHiHatTypeFromPrefs = "CHH_SOFT";
			}
			break; 
		} 
	}

	/**
	 * Same pattern as the closed hi-hat handler, writing "OHH" or "OHH_SOFT" to the open hi-hat
	 * key.
	 */
	public void onOpenHiHatRadioButtonClicked(View view) { 
		// Is the button now checked? 
		boolean checked = ((RadioButton) view).isChecked(); 

		// Check which radio button was clicked 
		switch(view.getId()) { 
		case R.id.open_hihat_regular: 
			if (checked) {
				editor.putString("Key_Open_HiHat_Type","OHH");
				editor.commit();
				openHiHatTypeFromPrefs = "OHH";
			}
			break; 
		case R.id.open_hihat_soft: 
			if (checked) { 
				editor.putString("Key_Open_HiHat_Type","OHH_SOFT");
				editor.commit();
				openHiHatTypeFromPrefs = "OHH_SOFT";
			}
			break; 
		} 
	}

	/**
	 * A three-way version of the same pattern, with one case per snare variant.
	 */
	public void onSnareRadioButtonClicked(View view) { 
		// Is the button now checked? 
		boolean checked = ((RadioButton) view).isChecked(); 

		// Check which radio button was clicked 
		switch(view.getId()) { 
		case R.id.snare_regular: 
			if (checked) {
				editor.putString("Key_Snare_Type","SN");
				editor.commit();
				snareTypeFromPrefs = "SN";
			}
			break; 
		case R.id.snare_ringing: 
			if (checked) { 
				// The ringing button saves "SN_GST", which onCreate restores through its final
				// else branch.
				editor.putString("Key_Snare_Type","SN_GST");
				editor.commit();
				snareTypeFromPrefs = "SN_GST";
			}
			break; 
		case R.id.snare_soft: 
			if (checked) { 
				editor.putString("Key_Snare_Type","SN_SOFT");
				editor.commit();
				snareTypeFromPrefs = "SN_SOFT";
			}
			break; 
		} 
	}	

	/**
	 * Required by SeekBar.OnSeekBarChangeListener; all the work happens in onProgressChanged as
	 * the value moves.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onBackPressed() {
		// Fetches the singleton again instead of using the field, and stops the drum loop only if
		// a non-null instance comes back.
		SoundManager soundManager = SoundManager.getInstance(this);
		if(soundManager != null) {
			soundManager.stopDrumloop();
		}
		// The base implementation finishes the activity after the loop has been stopped.
		super.onBackPressed();
	}

	@Override
	public void onPause() {

		Log.v("DrumloopListActivity", "onPause called.");

		// Leaving the screen for good runs onBackPressed, which stops the drum loop. Pressing home
		// or another app coming to the front keeps the mixer to come back to.
		if (isFinishing()) {
			onBackPressed();
		}
		// The base onPause is called last, after the stop decision above.
		super.onPause();
	}

	@Override
	public void onStop() {

		Log.v("DrumloopListActivity", "onStop called.");

		// The same finishing check as in onPause, so the drum loop is also stopped from this
		// callback when the activity is finishing.
		if (isFinishing()) {
			onBackPressed();
		}
		super.onStop();

	}

	// This snippet hides the system bars.
	public void setImmersiveStickyMode() { // Set the IMMERSIVE flag.
		// HIDE_NAVIGATION and FULLSCREEN hide the navigation bar and the status bar.
		// IMMERSIVE_STICKY lets a swipe show them for a moment, and they hide again on their own
		// without clearing these flags.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

}
