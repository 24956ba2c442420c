/*
 * Checks the buttons of GeneralHelpActivity under Robolectric. Each link button starts an
 * ACTION_VIEW intent for its page, and back finishes the screen. Contact either shows a toast or
 * opens an email chooser, depending on whether any app handles message/rfc822 sends. The four FAQ
 * expanders each show their own answer and hide it again.
 */
package com.jallerel.df;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import com.jallerel.df.ui.activities.GeneralHelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
    }

    @Test
    public void linksOpenTheirPagesAndBackCloses() {
        GeneralHelpActivity help = App.open(GeneralHelpActivity.class);
        // links and pages are parallel arrays: button i must start a view intent for page i.
        int[] links = {R.id.video_button, R.id.watchLearningModeButton, R.id.privacy_button};
        String[] pages = {"https://youtu.be/FLOf7fsT7hQ", "https://youtu.be/D85gbOqloXA",
                "https://support.example/privacypolicy.html"};
        for (int i = 0; i < links.length; i++) {
            help.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent page = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }

        help.findViewById(R.id.back_button).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void contactOpensAnEmailChooserOnlyWithAnEmailApp() {
        GeneralHelpActivity help = App.open(GeneralHelpActivity.class);
        View contact = help.findViewById(R.id.contact_us_button);
        // With no email app known to the package manager, contact starts nothing and only shows
        // the toast.
        contact.performClick();
        assertNull(shadowOf(help).getNextStartedActivity());
        assertEquals("No email app installed", ShadowToast.getTextOfLatestToast());

        // Registers a mail activity for ACTION_SEND with type message/rfc822, so the second click
        // finds a handler.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "example.mail";
        mail.activityInfo.name = "example.mail.Compose";
        shadowOf(help.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
        contact.performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser under EXTRA_INTENT and carries the support
        // address as a one-element EXTRA_EMAIL array.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"info@support.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void faqsExpandAndCollapse() {
        GeneralHelpActivity help = App.open(GeneralHelpActivity.class);
        int[][] faqs = {
                {R.id.faq1_expand, R.id.faq1_answer_image, R.id.faq1_answer},
                {R.id.faq2_expand, R.id.faq2_answer_image, R.id.faq2_answer},
                {R.id.faq3_expand, R.id.faq3_answer_image, R.id.faq3_answer},
                {R.id.faq4_expand, R.id.faq4_answer_image, R.id.faq4_answer}};
        for (int[] faq : faqs) {
            ImageView expand = help.findViewById(faq[0]);
            // Each expander is clicked twice. The first click shows only its own answer image and
            // text, the second hides them, and every other FAQ stays INVISIBLE throughout.
            for (boolean open : new boolean[] {true, false}) {
                expand.performClick();
                for (int[] other : faqs) {
                    // other == faq compares array identity, which picks out the row currently
                    // being clicked.
                    int shown = open && other == faq ? View.VISIBLE : View.INVISIBLE;
                    assertEquals(shown, help.findViewById(other[1]).getVisibility());
                    assertEquals(shown, help.findViewById(other[2]).getVisibility());
                }
                // The arrow icon is expand_less while the answer is open and expand_more once it
                // is closed.
                assertEquals(open ? R.drawable.expand_less : R.drawable.expand_more,
                        shadowOf(expand.getDrawable()).getCreatedFromResId());
            }
        }
    }
}
