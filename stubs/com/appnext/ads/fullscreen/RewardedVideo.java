/*
 * Stand-in for the Appnext rewarded video (ad service, not rebuilt): no network; a load answers later
 * on the main thread, and showing writes a log line.
 */
package com.appnext.ads.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appnext.core.callbacks.OnAdLoaded;

public class RewardedVideo {
    private final String placement;
    private OnAdLoaded callback;
    private boolean loaded;

    public RewardedVideo(Context context, String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                loaded = true;
                if (callback != null) callback.adLoaded();
            }
        });
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        this.callback = callback;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        Log.i("RewardedVideo", "showAd " + placement);
    }
}
