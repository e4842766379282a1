// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the callback an interstitial calls.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
