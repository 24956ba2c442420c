/*
 * Runs an onboarding sequence in the caller's own window: startOnBoarding installs the onboarding
 * layout, then one click listener walks through the page list by index. The listener is set on the
 * Next button and also called once directly. On each step it restyles the same background, image,
 * title and description views for the next page. After the last page, each further press calls the
 * finish callback.
 */
package com.jallerel.df.onboarding;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.df.R;

import java.util.List;

/*
 * Shows onboarding pages in an activity, one at a time, each with a Next button.
 */
public class OnBoarder {

    private static final String LOG_TAG = "OnBoarder";

    /**
     * Replaces the activity's content with the first page. Next shows the following page; Next on
     * the last page calls onFinishLastPage.onNext().
     */
    public static void startOnBoarding(Activity activity, final List<OnBoardingPage> pages,
                                       final OnFinishLastPage onFinishLastPage) {
        // setContentView has to come first, because the views below are looked up in this layout.
        activity.setContentView(R.layout.onboarding_page);
        final View pageView = activity.findViewById(R.id.onboarding_page);
        final ImageView imageView = activity.findViewById(R.id.onboarding_image);
        final TextView titleView = activity.findViewById(R.id.onboarding_title);
        final TextView descriptionView = activity.findViewById(R.id.onboarding_description);
        View nextButton = activity.findViewById(R.id.onboarding_next);

        View.OnClickListener showNextPage = new View.OnClickListener() {
            // Starts at -1 so the direct call below shows page 0; with three pages, presses then
            // show pages 1 and 2, and the next press calls onNext.
            private int pageIdx = -1;

            @Override
            public void onClick(View v) {
                // An empty list calls onNext at once, inside startOnBoarding itself. pageIdx never
                // moves past the last page, so every later press calls onNext again.
                if (pageIdx + 1 >= pages.size()) {
                    Log.v(LOG_TAG, "last page finished");
                    onFinishLastPage.onNext();
                    return;
                }
                OnBoardingPage page = pages.get(++pageIdx);
                Log.v(LOG_TAG, "showing page " + pageIdx + ": " + page.title);
                pageView.setBackgroundColor(page.backgroundColor);
                imageView.setImageResource(page.imageResId);
                titleView.setText(page.title);
                // The title and the description share one text colour per page.
                titleView.setTextColor(page.textColor);
                descriptionView.setText(page.description);
                descriptionView.setTextColor(page.textColor);
            }
        };
        nextButton.setOnClickListener(showNextPage);
        // Calling the listener directly shows the first page without waiting for a press.
        showNextPage.onClick(nextButton);
    }
}
