/*
 * Shows a full-screen help screen with four collapsible FAQ entries and buttons that open two
 * tutorial videos, the privacy policy, an email composer, or the onboarding flow again. onCreate
 * logs where the screen was opened from, registers this activity as the one click listener for
 * every button and FAQ toggle, and hides all answers. onClick then picks a branch by view id. Each
 * branch first logs a Category_Help analytics event through the shared instance held by
 * SplashScreenActivity, and skips the event when that instance is null. The FAQ toggles keep no
 * state of their own: the visibility of each answer image is the open or closed flag.
 */
package com.jallerel.df.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jallerel.df.R;

public class GeneralHelpActivity extends Activity implements View.OnClickListener {

    /**
     * Each FAQ has three views: an expand icon that receives clicks, and an answer image and
     * answer text that are shown or hidden together.
     */
    private ImageView backNavigationButton, faq1ExpandButton, faq1AnswerImageView, faq2ExpandButton, faq2AnswerImageView,
                            faq3ExpandButton, faq3AnswerImageView, faq4ExpandButton, faq4AnswerImageView;
    private TextView faq1AnswerTextView, faq2AnswerTextView, faq3AnswerTextView, faq4AnswerTextView;
    /**
     * Static, so every instance shares one pair, and each onCreate reloads them; expandMore is
     * shown while an answer is hidden and expandLess while it is open.
     */
    private static Drawable expandMore, expandLess;
    private Button watchButton, learnModeButton, guideButton, contactUsButton, privacyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.general_help);

        Intent intent = getIntent();
        // The analytics source is from_shortcut only for an ACTION_VIEW intent whose shortcut
        // extra equals shortcut_id1. A null intent, another action, or ACTION_VIEW without that
        // extra is all logged as from_other_source.
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(Intent.ACTION_VIEW)) {
            String shortcutId = intent.getStringExtra(Intent.EXTRA_SHORTCUT_ID);
            if (shortcutId != null &&
                    shortcutId.equals("shortcut_id1")) {
                Log.v("DrumsApp", "Help - From shortcut");

                if (SplashScreenActivity.mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Help_Source",
                            "from_shortcut");
                    SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
                }
            }
            else {
                if (SplashScreenActivity.mFirebaseAnalytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Help_Source",
                            "from_other_source");
                    SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
                }
            }
        }
        else {
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Source",
                        "from_other_source");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }
        }

        // These ids must exist in the general_help layout, otherwise findViewById returns null and
        // setOnClickListener throws.
        backNavigationButton = (ImageView) findViewById(R.id.back_button);
        backNavigationButton.setOnClickListener(this);

        watchButton = (Button) findViewById(R.id.video_button);
        watchButton.setOnClickListener(this);

        learnModeButton = (Button) findViewById(R.id.watchLearningModeButton);
        learnModeButton.setOnClickListener(this);

        guideButton = (Button) findViewById(R.id.guide_button);
        guideButton.setOnClickListener(this);

        privacyButton = (Button) findViewById(R.id.privacy_button);
        privacyButton.setOnClickListener(this);

        contactUsButton = (Button) findViewById(R.id.contact_us_button);
        contactUsButton.setOnClickListener(this);

        // Loaded before any click can arrive, since the FAQ branches in onClick read these fields.
        expandMore = ContextCompat.getDrawable(this, R.drawable.expand_more);
        expandLess = ContextCompat.getDrawable(this, R.drawable.expand_less);

        faq1ExpandButton = (ImageView) findViewById(R.id.faq1_expand);
        faq1ExpandButton.setOnClickListener(this);
        faq1AnswerImageView = (ImageView) findViewById(R.id.faq1_answer_image);
        faq1AnswerTextView = (TextView) findViewById(R.id.faq1_answer);

        faq2ExpandButton = (ImageView) findViewById(R.id.faq2_expand);
        faq2ExpandButton.setOnClickListener(this);
        faq2AnswerImageView = (ImageView) findViewById(R.id.faq2_answer_image);
        faq2AnswerTextView = (TextView) findViewById(R.id.faq2_answer);

        faq3ExpandButton = (ImageView) findViewById(R.id.faq3_expand);
        faq3ExpandButton.setOnClickListener(this);
        faq3AnswerImageView = (ImageView) findViewById(R.id.faq3_answer_image);
        faq3AnswerTextView = (TextView) findViewById(R.id.faq3_answer);

        faq4ExpandButton = (ImageView) findViewById(R.id.faq4_expand);
        faq4ExpandButton.setOnClickListener(this);
        faq4AnswerImageView = (ImageView) findViewById(R.id.faq4_answer_image);
        faq4AnswerTextView = (TextView) findViewById(R.id.faq4_answer);

        // Every answer starts hidden, so the first tap on a toggle opens it. INVISIBLE keeps the
        // views' space in the layout, so the page does not reflow when answers open or close.
        faq1AnswerImageView.setVisibility(View.INVISIBLE);
        faq1AnswerTextView.setVisibility(View.INVISIBLE);
        faq2AnswerImageView.setVisibility(View.INVISIBLE);
        faq2AnswerTextView.setVisibility(View.INVISIBLE);
        faq3AnswerImageView.setVisibility(View.INVISIBLE);
        faq3AnswerTextView.setVisibility(View.INVISIBLE);
        faq4AnswerImageView.setVisibility(View.INVISIBLE);
        faq4AnswerTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        // Runs on every resume so the system bars are hidden again after the user returns from
        // another screen, such as a video, the browser or the email chooser.
        setImmersiveStickyMode();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // One branch per view registered in onCreate. A click from any other view matches no
        // branch and is ignored.
        if (view.getId() == R.id.back_button) {
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "back_button");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }
            // Leaves the way the system back key would, by calling the activity's own back
            // handling.
            onBackPressed();
        } else if (view.getId() == R.id.video_button) {

            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "Tutorial_Video");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }

            // An ACTION_VIEW link goes to whatever app handles it. If none is installed,
            // startActivity throws ActivityNotFoundException, and the catch shows a toast instead
            // of crashing.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://youtu.be/FLOf7fsT7hQ"));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Unable to perform task. No YouTube application found.", Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.watchLearningModeButton) {
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "Unlock_Video");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }
            // Same open-link-or-toast pattern as the tutorial video branch, with a different video
            // link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://youtu.be/D85gbOqloXA"));

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Unable to perform task. No YouTube application found.", Toast.LENGTH_LONG).show();
            }
        }
        else if (view.getId() == R.id.privacy_button) {
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "privacy_button");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }
            // Needs an app that can open web links. If none is installed, the error toast replaces
            // the crash.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://support.example/privacypolicy.html"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Error opening Privacy Policy. Need browser and internet connection", Toast.LENGTH_LONG).show();
            }
        }
        else if (view.getId() == R.id.guide_button) {

            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "guide_button");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }

            //Open the on boarding activity again
            SharedPreferences sharedPrefs = getApplicationContext().
                    getSharedPreferences(getApplicationContext().getPackageName() + "_preferences",
                            Context.MODE_PRIVATE);
            // Writes Key_Is_On_Boarding into the same preferences file that OnBoardingActivity
            // opens. commit() writes synchronously, so the flag is stored before the onboarding
            // screen starts.
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("Key_Is_On_Boarding", true);
            editor.commit();

            // This activity stays on the back stack. OnBoardingActivity finishes itself when its
            // last page is done.
            Intent intent = new Intent(GeneralHelpActivity.this, OnBoardingActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.contact_us_button) {

            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "contact_us");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }

            // The message/rfc822 type narrows the share targets to email apps. The recipient,
            // subject and body are filled in in advance.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@support.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Learn Drums App");//email subject
            intent.putExtra(Intent.EXTRA_TEXT, "Please write your message:");//add email body text
            // Here a handler is checked for before starting, rather than catching
            // ActivityNotFoundException as the link branches do. createChooser lets the user pick
            // an email client.
            if (intent.resolveActivity(getPackageManager()) != null) {

                startActivity(Intent.createChooser(intent, "Choose an Email client:"));

            }
            else
                Toast.makeText(this, "No email app installed", Toast.LENGTH_SHORT).show();
        }

        else if (view.getId() == R.id.faq1_expand) {

            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "faq1");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }

            // Toggle: when the answer is hidden, the icon switches to expandLess and both answer
            // views appear. Otherwise the icon returns to expandMore and both hide. Only the
            // image's visibility is checked, so the text must always be changed along with it.
            if (faq1AnswerImageView.getVisibility() == View.INVISIBLE) {
                faq1ExpandButton.setImageDrawable(expandLess);
                faq1AnswerImageView.setVisibility(View.VISIBLE);
                faq1AnswerTextView.setVisibility(View.VISIBLE);
            }
            else {
                faq1ExpandButton.setImageDrawable(expandMore);
                faq1AnswerImageView.setVisibility(View.INVISIBLE);
                faq1AnswerTextView.setVisibility(View.INVISIBLE);
            }
        }
        else if (view.getId() == R.id.faq2_expand) {

            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "faq2");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }

            // Same toggle as FAQ 1, for the second entry's views.
            if (faq2AnswerImageView.getVisibility() == View.INVISIBLE) {
                faq2ExpandButton.setImageDrawable(expandLess);
                faq2AnswerImageView.setVisibility(View.VISIBLE);
                faq2AnswerTextView.setVisibility(View.VISIBLE);
            }
            else {
                faq2ExpandButton.setImageDrawable(expandMore);
                faq2AnswerImageView.setVisibility(View.INVISIBLE);
                faq2AnswerTextView.setVisibility(View.INVISIBLE);
            }
        }
        else if (view.getId() == R.id.faq3_expand) {
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "faq3");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }

            // Same toggle as FAQ 1, for the third entry's views.
            if (faq3AnswerImageView.getVisibility() == View.INVISIBLE) {
                faq3ExpandButton.setImageDrawable(expandLess);
                faq3AnswerImageView.setVisibility(View.VISIBLE);
                faq3AnswerTextView.setVisibility(View.VISIBLE);
            }
            else {
                faq3ExpandButton.setImageDrawable(expandMore);
                faq3AnswerImageView.setVisibility(View.INVISIBLE);
                faq3AnswerTextView.setVisibility(View.INVISIBLE);
            }
        }
        else if (view.getId() == R.id.faq4_expand) {
            if (SplashScreenActivity.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Help_Action", "faq4");
                SplashScreenActivity.mFirebaseAnalytics.logEvent("Category_Help", bundle);
            }

            // Same toggle as FAQ 1, for the fourth entry's views.
            if (faq4AnswerImageView.getVisibility() == View.INVISIBLE) {
                faq4ExpandButton.setImageDrawable(expandLess);
                faq4AnswerImageView.setVisibility(View.VISIBLE);
                faq4AnswerTextView.setVisibility(View.VISIBLE);
            }
            else {
                faq4ExpandButton.setImageDrawable(expandMore);
                faq4AnswerImageView.setVisibility(View.INVISIBLE);
                faq4AnswerTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the status and navigation bars. The sticky flag means a swipe shows them only for a
     * short time before they hide again, without clearing the flags.
     */
    public void setImmersiveStickyMode() {
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
