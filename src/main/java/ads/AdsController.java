/*
 * Wraps IronSource's interstitial and rewarded-video calls behind a lazily created singleton and
 * turns their outcomes into IAdsListener callbacks. init registers a close handler and starts the
 * SDK. The show paths check readiness first, record in shownEvent which event an interstitial
 * belongs to, and the close handler later reads that field. When nothing is ready, an interstitial
 * load is requested and the caller gets an unavailable callback or false instead. A listener has
 * to be set before any of these calls, since each callback goes straight to it.
 */
package ads;

import android.app.Activity;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;

/**
 * One controller shared by every screen: it starts IronSource once, shows its interstitials and
 * rewarded videos, and reports to the listener that was set last, the activity in front.
 */
public class AdsController {

    public interface IAdsListener {
        void startinterstitialAvailable();

        void startinterstitialUnAvailable();

        void startinterstitialClosed();

        void startinterstitialShow();

        void bannerAvailable(View banner);

        void bannerUnavailable(View banner);

        void interstitalAvailable();

        void interstitalUnavailable();

        void interstitialClosed(int event);

        void rewardStarted();

        void rewardInterrupted();

        void rewardedSuccessfully();
    }

    // The event whose interstitial is showing; START marks the start interstitial.
    private static final int START = -1;
    private static AdsController instance;
    /**
     * Replaced outright by setListener, so only the listener set most recently receives callbacks,
     * including the close of an interstitial shown for an earlier one.
     */
    private IAdsListener listener;
    /**
     * Keeps the close handler registration and IronSource.init to a single run per process,
     * however many screens call init.
     */
    private boolean initialized;
    private int shownEvent;

    public static AdsController getInstance() {
        if (instance == null)
            instance = new AdsController();
        return instance;
    }

    public void setListener(IAdsListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity, String appId, String ironSourceAppId) {
        if (initialized)
            return;
        initialized = true;
        // shownEvent is read when the ad closes, not when the handler is registered. For example,
        // showInterstitial(3) followed by a close gives interstitialClosed(3), and
        // showStartInterstitial followed by a close gives startinterstitialClosed.
        IronSource.setInterstitialListener(() -> {
            if (shownEvent == START)
                listener.startinterstitialClosed();
            else
                listener.interstitialClosed(shownEvent);
        });
        IronSource.init(activity, ironSourceAppId);
    }

    public void loadConfig(Activity activity) {
        // A ready interstitial is reported at once; otherwise a load is only requested and nothing
        // is reported here.
        if (IronSource.isInterstitialReady())
            listener.interstitalAvailable();
        else
            IronSource.loadInterstitial();
    }

    public void showStartInterstitial(Activity activity) {
        if (show(START))
            listener.startinterstitialShow();
        else
            listener.startinterstitialUnAvailable();
    }

    /**
     * On failure the caller gets both signals, a false result and interstitalUnavailable.
     */
    public boolean showInterstitial(int event) {
        if (show(event))
            return true;
        listener.interstitalUnavailable();
        return false;
    }

    private boolean show(int event) {
        // Requesting a load lets a later call find an ad ready; shownEvent stays unchanged on this
        // path.
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
            return false;
        }
        // Set before showing so the close handler sees this event.
        shownEvent = event;
        IronSource.showInterstitial();
        return true;
    }

    public boolean showReward() {
        return showReward(0);
    }

    public boolean showReward(int event) {
        if (!IronSource.isRewardedVideoAvailable())
            return false;
        // rewardStarted fires before the video is shown; with no video available the caller gets
        // only false and no callback.
        listener.rewardStarted();
        IronSource.showRewardedVideo();
        return true;
    }
}
