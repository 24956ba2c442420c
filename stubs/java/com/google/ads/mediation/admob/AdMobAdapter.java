// Stand-in for the AdMob mediation adapter class that AdRequest.Builder.addNetworkExtrasBundle names.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
