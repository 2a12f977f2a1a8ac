// Stand-in for play-services-ads (see AdView): the callbacks of an ad, never called by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
