/*
 * Drives PlayerService through FmActivity and its notification: playing and pausing, closing and
 * replaying, a stream that fails to prepare, media keys before and after the service stops, and
 * audio focus and noisy events. A notification tap is replayed by running the saved intent of the
 * action's PendingIntent through onStartCommand. View state is read from FmActivity's static
 * views.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.livestream.radiomaisha.R;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import common.app.config.AppConfig;
import fenvazo.gukena.Receiver.MediaButtonIntentReceiver;

public class PlayerServiceTest extends AppTest {

    /**
     * The application context, where the service registers its receivers and the player
     * notification is posted.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    private static int backgroundOf(View view) {
        // Reports which drawable resource the background was created from, which tells the play
        // and pause icons apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private Notification playerNotification() {
        // 101 is the id the player notification is posted under.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    /** Runs the intent behind a notification action, as a tap on it does. */
    private static void tap(PlayerService service, Notification.Action action) {
        // Start id 2 follows the 1 that pressPlay uses.
        service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 2);
    }

    @Test
    public void playPreparesAndStartsTheStreamInTheForeground() {
        FmActivity activity = mainScreen();
        PlayerService service = pressPlay(activity).get();
        // The loading view shows as soon as the command runs, before prepare completes during
        // idle.
        assertEquals(View.VISIBLE, FmActivity.loadingLayout.getVisibility());

        idle();
        assertTrue(AppConfig.mediaPlayer.isPlaying());
        assertEquals(View.INVISIBLE, FmActivity.loadingLayout.getVisibility());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // While playing, the first action pauses and the second closes.
        assertEquals("Pause", notification.actions[0].title);
        assertEquals("Close", notification.actions[1].title);
        assertEquals(R.drawable.pause, backgroundOf(FmActivity.playButton));
        assertNotNull(ReflectionHelpers.getField(FmActivity.visualizer, "visualizer"));
    }

    @Test
    public void playButtonPausesAndTheNotificationResumes() {
        FmActivity activity = mainScreen();
        PlayerService service = play(activity);

        activity.findViewById(R.id.play).performClick();
        // The button press starts the service again, and its intent is delivered by hand to the
        // running service.
        service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 2);
        assertFalse(AppConfig.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, backgroundOf(FmActivity.playButton));
        Notification.Action toggle = playerNotification().actions[0];
        // Once paused, the first action becomes Play.
        assertEquals("Play", toggle.title);

        tap(service, toggle);
        assertTrue(AppConfig.mediaPlayer.isPlaying());
        assertEquals("Pause", playerNotification().actions[0].title);
        assertEquals(R.drawable.pause, backgroundOf(FmActivity.playButton));
    }

    @Test
    public void closeStopsAndReleasesThePlayerAndTheNextPressPlaysAgain() {
        FmActivity activity = mainScreen();
        PlayerService service = play(activity);
        MediaPlayer player = AppConfig.mediaPlayer;

        // actions[1] is Close.
        tap(service, shadowOf(service).getLastForegroundNotification().actions[1]);
        // END means the shadow player was released, not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(AppConfig.playing || AppConfig.active);
        assertTrue(shadowOf(service).isForegroundStopped());
        // Only the manifest receiver remains for media buttons, so the service's own listener is
        // gone.
        for (BroadcastReceiver receiver : shadowOf(context).getReceiversForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON))) {
            assertTrue(receiver instanceof MediaButtonIntentReceiver);
        }
        // The noisy receiver is gone too.
        assertTrue(shadowOf(context).getReceiversForIntent(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).isEmpty());

        activity.findViewById(R.id.play).performClick();
        // After a close, the next press asks for a fresh play rather than a toggle.
        assertEquals("action.ACTION_PLAY", shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void aStreamThatFailsToPrepareLeavesThePlayButtonToTryAgain() {
        // Makes setting the stream as the data source throw, so prepare never begins.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppConfig.streamUrl), new IOException("unreachable"));
        FmActivity activity = mainScreen();
        PlayerService service = play(activity);
        assertFalse(AppConfig.playing || AppConfig.active);
        assertEquals(View.INVISIBLE, FmActivity.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, FmActivity.playButton.getVisibility());
        // A failed stream never enters the foreground.
        assertNull(shadowOf(service).getLastForegroundNotification());

        // Drops the injected failure, and freshStart registers the stream again and resets the
        // flags and the task queue.
        ShadowMediaPlayer.resetStaticState();
        freshStart();
        activity.findViewById(R.id.play).performClick();
        service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 2);
        idle();
        assertTrue(AppConfig.mediaPlayer.isPlaying());
    }

    private static Intent key(int keyCode) {
        // Only the key-down is sent, the one action serviceIntent maps; a real press also sends a
        // key-up, which maps to null.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void mediaButtonsReachThePlayer() {
        PlayerService service = play(mainScreen());

        // While the service plays its own receiver takes the keys.
        context.sendOrderedBroadcast(key(KeyEvent.KEYCODE_HEADSETHOOK), null);
        idle();
        assertFalse(AppConfig.mediaPlayer.isPlaying());
        // Also ordered: the service's listener handles it and aborts, so the manifest receiver
        // starts no service, as the null check below shows.
        context.sendOrderedBroadcast(key(KeyEvent.KEYCODE_MEDIA_STOP), null);
        idle();
        // The stop key ends playback and the foreground state.
        assertFalse(AppConfig.active);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf(context).getNextStartedService());

        // Then the manifest's receiver starts the service with the key's action.
        context.sendBroadcast(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        idle();
        // The press after the stop reached only the manifest receiver, which started the service
        // with the toggle action.
        Intent toggle = shadowOf(context).getNextStartedService();
        assertEquals(PlayerService.class.getName(), toggle.getComponent().getClassName());
        assertEquals("action.ACTION_TOGGLE", toggle.getAction());
    }

    @Test
    public void focusLossPausesGainResumesDuckLowersAndNoisePausesOnlyAPlayer() {
        play(mainScreen());
        MediaPlayer player = AppConfig.mediaPlayer;
        // The listener from the last focus request that the service made.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.2 without pausing.
        assertEquals(0.2f, shadowOf(player).getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());
        // A gain after a loss resumes playback and restores full volume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        assertEquals(1f, shadowOf(player).getRightVolume(), 0.001f);
        // A second gain with nothing paused leaves the player playing.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());

        // Sent twice: the first noisy event pauses, and the second finds the player paused and
        // must not start it.
        for (int i = 0; i < 2; i++) {
            context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            idle();
            assertFalse(player.isPlaying());
        }
    }
}
