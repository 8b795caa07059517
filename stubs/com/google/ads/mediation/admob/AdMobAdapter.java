/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app
 * calls. No ad ever loads: every request is answered with no fill, and nothing is ever rewarded.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
