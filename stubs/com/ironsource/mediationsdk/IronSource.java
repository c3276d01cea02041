/*
 * Plain stand-in for the IronSource ad SDK, an ad service that is not rebuilt here: only the
 * members the app calls. It never has an interstitial or a rewarded video ready, so no ad is
 * ever shown and its listener is never called.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    public interface InterstitialListener {
        void onInterstitialAdClosed();
    }

    public static void init(Activity activity, String appKey) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void loadInterstitial() {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo() {
    }
}
