/*
 * Base AppCompatActivity for ad-driven screens that ties the shared AdsController singleton and
 * the IronSource SDK to the activity lifecycle. On create it registers itself as the controller's
 * listener, initialises the controller with two app-id string resources and loads config; on each
 * resume it resumes IronSource, registers again and reloads config, and on pause it pauses
 * IronSource. The show methods just forward to the controller and return its result. Of the
 * listener callbacks, only the banner ones have bodies: they move the delivered banner view into a
 * container with id "adView" or empty that container.
 */
package ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myrecepiesmaker.R;
import com.ironsource.mediationsdk.IronSource;

public class CMSMasterAppCompatActivity extends AppCompatActivity implements AdsController.IAdsListener {

    RelativeLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //initiate ads controller and ironSource
        AdsController.getInstance().setListener(this);
        AdsController.getInstance().init(this, getString(R.string.app_id), getString(R.string.iron_source_app_id));
        AdsController.getInstance().loadConfig(this);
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

    @Override
    public void bannerAvailable(View banner) {
        // The container is looked up by resource name on every call, so a subclass layout without
        // an "adView" id yields null here, the banner is skipped, and the field is left null.
        bannerContainer = findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
        if (bannerContainer != null && banner != null) {
            RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            banner.setVisibility(View.VISIBLE);
            // A view can have only one parent, and addView throws if the banner is still attached
            // elsewhere, so it is detached from any earlier container first.
            ViewParent viewParent = banner.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(banner);
            }
            // Clearing first makes a newly delivered banner replace the previous one instead of
            // stacking beside it.
            bannerContainer.removeAllViews();
            bannerContainer.addView(banner, bannerParam);
            bannerContainer.setVisibility(View.VISIBLE);
            bannerContainer.invalidate();
        }
    }

    @Override
    public void bannerUnavailable(View banner) {
        // The field is set only by bannerAvailable, so before that call, or after it found no
        // container, nothing is removed.
        if (bannerContainer != null)
            bannerContainer.removeAllViews();
    }

    @Override
    public void interstitalAvailable() {

    }

    @Override
    public void interstitalUnavailable() {

    }

    @Override
    public void interstitialClosed(int event) {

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

    @Override
    protected void onResume() {
        super.onResume();

        //on activity resume we need to set listener and refresh config(if any)
        IronSource.onResume(this);
        // Registering again on resume passes the activity now in front to the shared controller as
        // its listener.
        AdsController.getInstance().setListener(this);
        AdsController.getInstance().loadConfig(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //pause ironSource services
        IronSource.onPause(this);
    }
}
