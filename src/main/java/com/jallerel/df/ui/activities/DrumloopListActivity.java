package com.jallerel.df.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jallerel.df.R;
import com.jallerel.df.ui.managers.SoundManager;

/**
 * Lists the loops of the group that DrumKitActivity passes, with a search field, and returns to
 * the kit once the adapter has selected a loop.
 */
public class DrumloopListActivity extends Activity {

    private static final String LOG_TAG = "DrumloopListActivity";

    /**
     * Loaded in onCreate for users who aren't premium; the adapter offers the video only when
     * this is set. Null after a failed load and after the ad has been dismissed.
     */
    public static RewardedAd admobRewardedAd;

    private SharedPreferences sharedPrefs;
    private DrumloopListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.drumloop_list);

        sharedPrefs = getSharedPreferences(getPackageName() + MenuActivity.PREF_SUFFIX,
                Context.MODE_PRIVATE);

        String groupName = getIntent().getStringExtra(DrumKitActivity.EXTRA_GROUP_NAME);
        ((TextView) findViewById(R.id.group_name_text)).setText(groupName);
        findViewById(R.id.list_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(false);
            }
        });

        // The adapter calls goBack itself when the group has no titles or a title failed to
        // load; it is then left half built and must not be bound.
        adapter = new DrumloopListAdapter(this, groupName);
        if (isFinishing()) {
            return;
        }
        ListView listView = findViewById(R.id.drumloop_list_view);
        listView.setAdapter(adapter);

        ((EditText) findViewById(R.id.search_edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });

        if (!sharedPrefs.getBoolean(MenuActivity.KEY_IS_PREMIUM_VERSION, false)) {
            RewardedAd.load(this, MenuActivity.ADMOB_REWARDED_AD_UNIT_ID,
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            admobRewardedAd = rewardedAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.v(LOG_TAG, "Rewarded ad failed to load: " + loadAdError);
                            admobRewardedAd = null;
                        }
                    });
        }
    }

    /**
     * Stops a playing sample and returns to the drum kit. With showRewardedAd the rewarded ad is
     * shown first: earning its reward adds a free choice, and its dismissal finishes the screen.
     */
    public void goBack(boolean showRewardedAd) {
        stopSample();
        if (!showRewardedAd || admobRewardedAd == null) {
            finish();
            return;
        }
        admobRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                admobRewardedAd = null;
                finish();
            }
        });
        admobRewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                int freeChoices = sharedPrefs.getInt(MenuActivity.KEY_NUMBER_OF_FREE_CHOICES,
                        MenuActivity.defaultNoFreeChoices);
                sharedPrefs.edit().putInt(MenuActivity.KEY_NUMBER_OF_FREE_CHOICES,
                        freeChoices + 1).apply();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setImmersiveStickyMode();
    }

    @Override
    public void onPause() {
        stopSample();
        super.onPause();
    }

    private void stopSample() {
        if (DrumloopListAdapter.sampleToStopHandler != null) {
            DrumloopListAdapter.sampleToStopHandler.removeCallbacksAndMessages(null);
        }
        SoundManager.getInstance(this).stopDrumloop();
    }

    public void setImmersiveStickyMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
