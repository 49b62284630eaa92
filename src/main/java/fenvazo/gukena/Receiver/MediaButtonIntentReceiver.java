/*
 * Turns a media key broadcast into a PlayerService start through
 * MediaButtonListener.serviceIntent, and does nothing for keys that map to null. It acts only on
 * presses that the service's registered listener didn't abort.
 */
package fenvazo.gukena.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The manifest's media button receiver, also reached by the media notification's cancel intent:
 * starts PlayerService with the key's action.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = MediaButtonListener.serviceIntent(context, intent);
        if (serviceIntent != null) {
            context.startService(serviceIntent);
        }
    }
}
