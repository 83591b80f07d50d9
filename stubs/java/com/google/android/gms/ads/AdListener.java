// Stand-in for the ad service's listener, used only so the app runs here; never loads an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
}
