/*
 * Checks the ad flow around the main screen. The startup ad dialog's close button appears only
 * after a delay, and dismissing the dialog reveals the banner. Pressing play opens the
 * interstitial screen, which closes itself when no ad loads or when its close button is tapped.
 * Time is advanced on the main looper, and the failed load arrives through AppTest.idle.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.livestream.radiomaisha.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTest {

    @Test
    public void adDialogClosesOnlyAfterItsDelayAndTheBannerShows() {
        FmActivity activity = mainScreen();
        Dialog ad = ShadowDialog.getLatestDialog();
        View close = ad.findViewById(R.id.cancel_btn);
        assertEquals(View.GONE, close.getVisibility());
        // At 2400 ms the close button is still hidden, and 100 ms later it shows, which pins the
        // delay between 2400 and 2500 ms.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertFalse(ad.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView3).getVisibility());
    }

    @Test
    public void playOpensTheInterstitialWhichClosesWhenNoAdLoads() {
        FmActivity activity = mainScreen();
        pressPlay(activity);
        // Besides the service, the play press starts the interstitial screen.
        Intent interstitial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Interstitial_Ad_Activity.class.getName(), interstitial.getComponent().getClassName());

        ActivityController<Interstitial_Ad_Activity> screen = Robolectric.buildActivity(Interstitial_Ad_Activity.class, interstitial).create();
        // The screen stays open until the load fails, and that only happens once idle runs the
        // queued work.
        assertFalse(screen.get().isFinishing());
        idle();
        // The exact toast text, error code included, that the screen shows when a load fails.
        assertEquals("onAdFailedToLoad() with error code: 3", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void interstitialClosesOnItsButton() {
        Interstitial_Ad_Activity screen = Robolectric.buildActivity(Interstitial_Ad_Activity.class).create().get();
        screen.findViewById(R.id.ca).performClick();
        assertTrue(screen.isFinishing());
    }
}
