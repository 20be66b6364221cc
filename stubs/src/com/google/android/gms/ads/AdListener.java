// Stand-in for the Google Mobile Ads AdListener: banner load callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
