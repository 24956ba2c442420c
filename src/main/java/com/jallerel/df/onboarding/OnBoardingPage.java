package com.jallerel.df.onboarding;

/*
 * One onboarding page: a drawable resource, ARGB background and text colours, a title and a
 * description.
 */
public class OnBoardingPage {

    final int imageResId;
    final int backgroundColor;
    final int textColor;
    final String title;
    final String description;

    public OnBoardingPage(int imageResId, int backgroundColor, int textColor, String title, String description) {
        this.imageResId = imageResId;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.title = title;
        this.description = description;
    }
}
