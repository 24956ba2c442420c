package com.jallerel.df.onboarding;

/*
 * Called when Next is pressed on the last onboarding page.
 */
public interface OnFinishLastPage {
    void onNext();
}
