/*
 * Starts the ad SDKs once the base activity has finished its own onCreate setup. StartApp is
 * initialised first. On API 14 and above, an Appnext rewarded video is loaded and then shown from
 * its load callback. The application context is also kept in a static field.
 */
package caldaren.idmvideodownloader;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.core.callbacks.OnAdLoaded;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends baseactivity {
    /**
     * Hides the inherited static show, so code that names show in this class reads this field
     * rather than baseactivity.show.
     */
    public static boolean show;
    public static  final int ITEMS_PER_AD = 4;
    public static Context context;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeAdsAds();
        this.context = getApplicationContext();
    }
    void initializeAdsAds() {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final RewardedVideo appNextV = new RewardedVideo(this, "YOUR_APPNEXT_PLACEMENT_ID");
            appNextV.loadAd();
            appNextV.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override public void adLoaded() {
                    // Called when the ad is loaded and ready to be shown using the showAd() method.
                    if (appNextV.isAdLoaded())
                        appNextV.showAd();
                }
            });
        }
    }
}
