/*
 * Walks the launch chain from the intro screen's button through SplashActivity to FmActivity.
 * Robolectric only records the activity a screen starts, so each next screen is built from the
 * intent the previous one recorded, and each earlier screen must be finishing.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.livestream.radiomaisha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs on the Robolectric runner directly instead of extending AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void enterOpensSplashWhichOpensTheMainScreen() {
        intActivity intro = Robolectric.setupActivity(intActivity.class);
        intro.findViewById(R.id.btn).performClick();

        Intent splashIntent = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(FmActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FmActivity main = Robolectric.buildActivity(FmActivity.class, mainIntent).setup().get();
        String title = ((TextView) main.findViewById(R.id.title_welcome)).getText().toString();
        // Passing the title as the message shows the actual greeting when it does not start with
        // "Good ".
        assertTrue(title, title.startsWith("Good "));
    }
}
