/*
 * Exercises FmActivity's main screen: the hour-based greeting and header image, the volume seek
 * bar, and the night-mode switch that reopens the screen through SplashActivity. It also covers
 * the drawer items, the Facebook link builder, the help mail and the exit confirmation. Only the
 * theme test plays audio, to check that playback stops before the reopen.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.livestream.radiomaisha.R;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import common.app.config.AppConfig;

public class MainScreenTest extends AppTest {

    @Test
    public void greetingAndHeaderImageFollowTheHour() {
        // Both ends of each period: night runs from 20 to 5, morning from 6 to 11, afternoon from
        // 12 to 15 and evening from 16 to 19.
        int[] hours = {0, 5, 6, 11, 12, 15, 16, 19, 20, 23};
        int[] greetings = {R.string.title_good_night, R.string.title_good_night, R.string.title_good_morning,
                R.string.title_good_morning, R.string.title_good_afternoon, R.string.title_good_afternoon,
                R.string.title_good_evening, R.string.title_good_evening, R.string.title_good_night, R.string.title_good_night};
        // Header images are picked from a string array per period, so the test checks membership
        // rather than one image.
        int[] images = {R.array.night, R.array.night, R.array.morning, R.array.morning, R.array.after_noon,
                R.array.after_noon, R.array.evening, R.array.evening, R.array.night, R.array.night};
        // Saved so that the finally block restores the JVM default zone for later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int i = 0; i < hours.length; i++) {
                // A zone in which it is now that hour.
                int offset = hours[i] - ZonedDateTime.now(ZoneOffset.UTC).getHour();
                TimeZone.setDefault(new SimpleTimeZone(offset * 3_600_000, "hour" + hours[i]));
                FmActivity activity = mainScreen();

                TextView title = activity.findViewById(R.id.title_welcome);
                assertEquals(activity.getString(greetings[i]), title.getText().toString());
                ImageView header = activity.findViewById(R.id.imagehome);
                // Glide stores its request on the view under this tag, and the request's model
                // field holds what it was asked to load.
                Object request = header.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
                Object image = ReflectionHelpers.getField(request, "model");
                assertTrue(image + " at " + hours[i], Arrays.asList(activity.getResources().getStringArray(images[i])).contains(image));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void seekBarSetsTheMusicVolume() {
        FmActivity activity = mainScreen();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = activity.findViewById(R.id.seekBar);
        // The seek bar's range is the music stream's own volume scale, from 0 to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());

        volume.setProgress(3);
        // Moving the bar sets the stream volume directly, with no scaling.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Expects exactly one started activity, SplashActivity, then builds a new main screen to
     * confirm that the stored theme is now day.
     */
    private static void assertReopenedInDayTheme(FmActivity activity) {
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        FmActivity reopened = mainScreen();
        assertFalse(AppConfig.nightMode);
        assertFalse(((Switch) reopened.findViewById(R.id.item_switch)).isChecked());
    }

    @Test
    public void themeSwitchReopensInTheOtherTheme() {
        FmActivity activity = mainScreen();
        // A fresh start comes up in night mode with the switch on.
        assertTrue(AppConfig.nightMode);
        Switch night = activity.findViewById(R.id.item_switch);
        assertTrue(night.isChecked());

        night.performClick();
        assertReopenedInDayTheme(activity);
    }

    @Test
    public void themeSwitchWhilePlayingStopsTheAudioFirst() {
        FmActivity activity = mainScreen();
        play(activity);
        // Drops the interstitial that play started, so only the theme switch's own start remains.
        shadowOf(activity).clearNextStartedActivities();

        ((Switch) activity.findViewById(R.id.item_switch)).performClick();
        // The switch sends exactly one stop to the service before reopening, and idle lets that
        // stop complete.
        assertEquals("action.ACTION_STOP", shadowOf(activity).getNextStartedService().getAction());
        assertNull(shadowOf(activity).getNextStartedService());
        idle();
        assertReopenedInDayTheme(activity);
    }

    @Test
    public void drawerItemsOpenTheirPagesAndCloseTheDrawer() {
        FmActivity activity = mainScreen();
        ShadowActivity screen = shadowOf(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        menu.performIdentifierAction(R.id.nav_home, 0);
        // The drawer slides shut over the next frames.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Home only closes the drawer and starts nothing.
        assertNull(screen.getNextStartedActivity());

        menu.performIdentifierAction(R.id.nav_facebook, 0);
        // With no Facebook app installed, the link is the plain web page.
        assertEquals("https://www.facebook.com/" + AppConfig.facebookPageId, screen.getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_web, 0);
        Intent web = screen.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConfig.webUrl, web.getStringExtra("URL"));
        menu.performIdentifierAction(R.id.nav_share, 0);
        // Share opens the store page for this package's own name.
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                screen.getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_policy, 0);
        // Policy opens a dialog whose WebView loads the bundled asset page, instead of starting an
        // activity.
        WebView policy = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals("file:///android_asset/index.html", shadowOf(policy).getLastLoadedUrl());
    }

    @Test
    public void facebookLinkOpensTheAppByItsVersionWhenInstalled() {
        FmActivity activity = mainScreen();
        // Without the app, the URL is the web address built from the page name.
        assertEquals("https://www.facebook.com/page", activity.buildFacebookUrl("page"));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // At version 3002850 the link wraps the web URL in a facewebmodal link, and one below, at
        // 3002849, it uses the page name directly; installing again with the same package replaces
        // the version.
        facebook.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/page", activity.buildFacebookUrl("page"));

        facebook.versionCode = 3002849;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/page", activity.buildFacebookUrl("page"));
    }

    @Test
    public void helpWritesToSupport() {
        FmActivity activity = mainScreen();
        // Reached through clickMenuItem rather than through the drawer's menu.
        shadowOf(activity).clickMenuItem(R.id.nav_help);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:" + AppConfig.supportEmail, mail.getDataString());
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backAsksBeforeExiting() {
        FmActivity activity = mainScreen();
        // The negative button keeps the screen open and the positive one finishes it; idle runs
        // any work that the click posts.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
