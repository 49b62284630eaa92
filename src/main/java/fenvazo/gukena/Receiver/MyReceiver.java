/*
 * Runs when the sleep timer's alarm fires. It clears the timer flag first, then asks PlayerService
 * to stop with the same stop action the media stop key produces.
 */
package fenvazo.gukena.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fenvazo.gukena.Activity.PlayerService;
import radio.app.common.RecorderState;

/**
 * Target of the sleep timer's alarm: stops playback and ends the timer, which ends the countdown.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RecorderState.timerActive = false;
        context.startService(new Intent(context, PlayerService.class).setAction("action.ACTION_STOP"));
    }
}
