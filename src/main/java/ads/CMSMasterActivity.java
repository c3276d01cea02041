package ads;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.example.myrecepiesmaker.R;
import com.ironsource.mediationsdk.IronSource;

/**
 * master activity for all CMS activity to easily managing ads and common function of it
 * <p>
 * You can extend this if you are creating CMS app(s)
 */
public class CMSMasterActivity extends FragmentActivity implements AdsController.IAdsListener {
    /**
     * The listener is set before init; keep this order so this activity is already registered when
     * init starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initiate ads controller and ironSource
        AdsController.getInstance().setListener(this);
        // Config is not loaded here; onResume, which always follows onCreate, loads it.
        AdsController.getInstance().init(this, getString(R.string.app_id), getString(R.string.iron_source_app_id));
    }

    //show start ad interstitial
    public void showStartInterstitial() {
        AdsController.getInstance().showStartInterstitial(this);
    }

    //use for showing interstitial to user for each event
    public boolean showInterstitial(int event) {
        return AdsController.getInstance().showInterstitial(event);
    }

    //show reward interstitial to user when you use reward feature
    public boolean showReward() {
        return AdsController.getInstance().showReward();
    }

    //show reward interstitial to user when you use reward feature
    public boolean showReward(int event) {
        return AdsController.getInstance().showReward(event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //on activity resume we need to set listener and refresh config(if any)
        IronSource.onResume(this);
        // The controller is shared by every activity, so the listener is set again on each resume
        // to send callbacks to the activity now in front.
        AdsController.getInstance().setListener(this);
        AdsController.getInstance().loadConfig(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //pause ironSource services
        IronSource.onPause(this);
    }

    /**
     * Callbacks are left empty; subclasses override only the ones they need.
     */
    @Override
    public void startinterstitialAvailable() {

    }

    @Override
    public void startinterstitialUnAvailable() {

    }

    @Override
    public void startinterstitialClosed() {

    }

    @Override
    public void startinterstitialShow() {

    }

    /**
     * Banners are not placed by this class; CMSMasterAppCompatActivity shows how to host one.
     */
    @Override
    public void bannerAvailable(View banner) {

    }

    @Override
    public void bannerUnavailable(View banner) {

    }

    @Override
    public void interstitalAvailable() {

    }

    @Override
    public void interstitalUnavailable() {

    }

    @Override
    public void interstitialClosed(int placement) {

    }

    @Override
    public void rewardStarted() {

    }

    @Override
    public void rewardInterrupted() {

    }

    @Override
    public void rewardedSuccessfully() {

    }
}
