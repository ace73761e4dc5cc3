// Stand-in for the Facebook Audience Network SDK: an interstitial that "loads" when it has a
// placement id and "shows" by reporting displayed then dismissed. No ad network is called.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdExtendedListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdExtendedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId != null && !placementId.isEmpty()) {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded(InterstitialAd.this);
                    }
                } else {
                    loaded = false;
                    if (listener != null) {
                        listener.onError(InterstitialAd.this, new AdError());
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Audience Network opens a full-screen ad and reports dismissal when the user closes it; this
     * stub reports displayed and dismissed at once, inside show().
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
