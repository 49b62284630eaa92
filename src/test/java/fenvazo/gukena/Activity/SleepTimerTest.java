/*
 * Checks the sleep timer of the main screen: setting it through its number-picker dialog, its
 * alarm firing and stopping playback, cancelling it with a second tap, refusing it without
 * playback, and parsing the picked time. Robolectric records alarms and started services without
 * running them, so the tests fire the alarm's PendingIntent and hand the started service intent to
 * the PlayerService by hand. The static views of FmActivity and the flags of RecorderState are
 * read after each step to see the UI and timer state.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.livestream.radiomaisha.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import common.app.config.AppConfig;
import fenvazo.gukena.Receiver.MyReceiver;
import radio.app.common.RecorderState;

public class SleepTimerTest extends AppTest {

    /**
     * Shadow of the application's AlarmManager, used to read the alarms that the timer dialog
     * schedules.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));

    /** Taps the timer icon and sets a timer of one minute in its dialog. */
    private ShadowAlarmManager.ScheduledAlarm setOneMinute(FmActivity activity) {
        activity.findViewById(R.id.imageView_timer_myfm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(1);
        dialog.findViewById(R.id.button_dialog).performClick();
        // The earliest alarm still scheduled, or null when the dialog scheduled none.
        return alarms.peekNextScheduledAlarm();
    }

    @Test
    public void timerStopsPlaybackWhenItsAlarmFires() throws Exception {
        FmActivity activity = mainScreen();
        PlayerService service = play(activity);
        long now = System.currentTimeMillis();

        ShadowAlarmManager.ScheduledAlarm alarm = setOneMinute(activity);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm is due one minute after now; two seconds of slack cover the time spent opening
        // the dialog.
        assertEquals(now + 60_000, alarm.getTriggerAtMs(), 2_000);
        // The countdown reads 00:01:00 or, once a second has passed, 00:00:50 to 00:00:59.
        assertTrue(FmActivity.timerText.getText().toString().matches("00:0(0:5\\d|1:00)"));

        // Fires the alarm by hand, as the shadow AlarmManager never does so itself.
        alarm.operation.send();
        idle();
        // The alarm leads to a service start, which Robolectric only records; passing its intent
        // to onStartCommand runs what the real service would do.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service.onStartCommand(stop, 0, 2);
        // END means the media player has been released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(AppConfig.mediaPlayer).getState());
        assertFalse(RecorderState.timerActive);
        // Runs the main looper one second ahead so the UI update posted with a delay takes effect.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, FmActivity.stopTimerText.getVisibility());
    }

    @Test
    public void secondTapCancelsTheTimer() {
        FmActivity activity = mainScreen();
        play(activity);
        setOneMinute(activity);

        activity.findViewById(R.id.imageView_timer_myfm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(RecorderState.timerActive);
        assertEquals(View.VISIBLE, FmActivity.stopTimerText.getVisibility());
        assertEquals(View.GONE, FmActivity.timerText.getVisibility());
    }

    @Test
    public void withoutPlaybackTheTimerOnlySaysSo() {
        FmActivity activity = mainScreen();
        // Whatever dialog is already showing after start-up, kept to prove the timer tap opens
        // none.
        Dialog adDialog = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.imageView_timer_myfm).performClick();
        assertEquals(activity.getString(R.string.not_start_fm), ShadowToast.getTextOfLatestToast());
        assertEquals(adDialog, ShadowDialog.getLatestDialog());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void pickedTimeIsReadAsHoursAndMinutes() {
        // Hours and minutes after the colon: 1:30 gives 1 × 3,600,000 + 30 × 60,000 = 5,400,000
        // ms, and 23:59 gives 82,800,000 + 3,540,000 = 86,340,000.
        assertEquals(5_400_000, RecorderState.parseTimeToMillis("1:30"));
        assertEquals(60_000, RecorderState.parseTimeToMillis("0:1"));
        assertEquals(0, RecorderState.parseTimeToMillis("0:0"));
        assertEquals(86_340_000, RecorderState.parseTimeToMillis("23:59"));
    }
}
