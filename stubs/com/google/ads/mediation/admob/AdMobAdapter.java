// Stand-in for the AdMob adapter class of Google Mobile Ads (no registry serves the SDK here): it
// names the extras of a request, such as "npa" for non-personalised ads.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
