/*
 * Shows a full-screen interstitial ad from the Google Mobile Ads library, opening without a
 * transition. It requests one ad as soon as the screen is created and shows it from the loaded
 * callback. Closing the ad, a load failure or a tap on the close button each call finish.
 */
package fenvazo.gukena.Activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.livestream.radiomaisha.R;

/**
 * Full-screen host for an interstitial ad. It finishes itself on the close button, on a load
 * failure, or when the ad closes.
 */
public class Interstitial_Ad_Activity extends AppCompatActivity {

    ImageView closeButton;
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero animations, set before super.onCreate, make the screen appear without a transition.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial__ad);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        makeStatusBarTransparent();
        // Loading starts before the close button is wired, and the button stays usable while the
        // ad loads.
        loadInterstitialAd();

        closeButton = findViewById(R.id.ca);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadInterstitialAd() {
        // The ads SDK is initialized with the app id from string resources before the ad object is
        // made and requested.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        interstitialAd = new InterstitialAd(getApplicationContext());

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitia_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(Interstitial_Ad_Activity.this, "onAdFailedToLoad() with error code: " + errorCode, Toast.LENGTH_SHORT).show();
                // On a load failure the error code is shown briefly and the screen closes,
                // returning to whatever opened it.
                finish();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // Show the ad if it is ready.

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                } else {
                    Log.d("TAG", "not Loaded");
                }

                Toast.makeText(Interstitial_Ad_Activity.this, "onAdLoaded()", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClicked() {

            }
        });

    }

    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

    }
}
