package fenvazo.gukena.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fenvazo.gukena.Activity.PlayerService;

/**
 * The manifest's media button receiver, also reached by the media notification's cancel intent:
 * sends the key's action to PlayerService.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = MediaButtonListener.actionOf(intent);
        if (action != null) {
            context.startService(new Intent(context, PlayerService.class).setAction(action));
        }
    }
}
