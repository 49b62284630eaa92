/*
 * Base for the app's Robolectric tests. Before each test it clears the static play, timer and
 * record flags, registers the stream URL with ShadowMediaPlayer, and routes AsyncTasks into a list
 * that only idle() runs. The helpers build the main screen, press play and run the service command
 * that the press starts, and drain background work and then the main looper.
 */
package fenvazo.gukena.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.livestream.radiomaisha.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import common.app.config.AppConfig;
import radio.app.common.RecorderState;

/**
 * The app's shared state is static and outlives each test: it starts as on a fresh start. The
 * stream at AppConfig.streamUrl is known to the player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The app's AsyncTasks, run by idle(). */
    private static final List<Runnable> background = new ArrayList<>();

    @Before
    public void freshStart() {
        AppConfig.active = AppConfig.playing = AppConfig.prepared = AppConfig.resumeOnFocus = false;
        RecorderState.timerActive = false;
        RecorderState.readyToRecord = true;
        // 3_600_000 ms is a one-hour duration and 0 is the prepare delay, so prepare completes as
        // soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.streamUrl), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        background.clear();
        // Queued tasks wait here instead of running, so each test decides when background work
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    static FmActivity mainScreen() {
        return Robolectric.setupActivity(FmActivity.class);
    }

    static void idle() {
        // Runs tasks in queue order, including any that a task adds while it runs; tasks queued
        // later by the looper's work wait for the next idle().
        while (!background.isEmpty()) {
            background.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses play and runs the service with the intent that the press starts. */
    static ServiceController<PlayerService> pressPlay(FmActivity activity) {
        activity.findViewById(R.id.play).performClick();
        // startCommand(0, 1) delivers the press's intent with flags 0 and start id 1, and later
        // commands in the tests use start id 2.
        return Robolectric.buildService(PlayerService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** Presses play and waits until the stream plays. */
    static PlayerService play(FmActivity activity) {
        PlayerService service = pressPlay(activity).get();
        idle();
        return service;
    }
}
