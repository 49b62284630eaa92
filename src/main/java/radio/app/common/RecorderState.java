/*
 * Keeps recording and sleep timer state in mutable statics, so it outlives any one activity
 * instance; AppTest resets the timer and record flags before each test.
 */
package radio.app.common;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.concurrent.TimeUnit;

import audio.Recorder;

/**
 * State of the recording and of the sleep timer, shared by FmActivity and MyReceiver.
 */
public class RecorderState {

    public static Recorder recorder;
    /** Set after a recording stops and cleared when one starts, so the first tap records. */
    public static boolean readyToRecord = true;

    public static boolean timerActive;
    public static AlarmManager alarmManager;
    public static PendingIntent alarmIntent;

    /** "hours:minutes" as milliseconds: "1:30" is 5,400,000. */
    public static long parseTimeToMillis(String time) {
        String[] parts = time.split(":");
        // parts[0] is hours and parts[1] is minutes. A string without a colon throws
        // ArrayIndexOutOfBoundsException, non-numbers throw NumberFormatException, and anything
        // after a second colon is ignored.
        return TimeUnit.HOURS.toMillis(Long.parseLong(parts[0])) + TimeUnit.MINUTES.toMillis(Long.parseLong(parts[1]));
    }
}
