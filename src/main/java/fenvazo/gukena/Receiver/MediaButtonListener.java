/*
 * Maps media key broadcasts to PlayerService action intents in one static method, which the
 * manifest receiver shares. While registered, the listener feeds those intents straight into the
 * service's onStartCommand through Callback instead of starting the service. Aborting an ordered
 * broadcast it has handled keeps that press from reaching the manifest receiver as a second
 * command.
 */
package fenvazo.gukena.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import fenvazo.gukena.Activity.PlayerService;

/**
 * Registered by PlayerService for ACTION_MEDIA_BUTTON while it runs: hands the service the intent
 * of each pressed media key.
 */
public class MediaButtonListener extends BroadcastReceiver {

    /**
     * Has the signature of Service.onStartCommand so that PlayerService can be passed in directly;
     * onReceive ignores the return value.
     */
    public interface Callback {
        int onStartCommand(Intent intent, int flags, int startId);
    }

    private final Callback callback;

    public MediaButtonListener(Callback callback) {
        this.callback = callback;
    }

    /**
     * The PlayerService intent for a media button intent: play and pause keys toggle, the stop key
     * stops. Null for other keys and for key releases, so one press acts once.
     */
    public static Intent serviceIntent(Context context, Intent intent) {
        // A broadcast without a key event extra is ignored, like a key release.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return null;
        }
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "action.ACTION_TOGGLE";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "action.ACTION_STOP";
                break;
            default:
                return null;
        }
        // An explicit intent to PlayerService. PLAY and PAUSE keys also produce the toggle action,
        // so their effect depends on the current state rather than on the key.
        return new Intent(context, PlayerService.class).setAction(action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = serviceIntent(context, intent);
        if (serviceIntent != null) {
            // A direct, synchronous call, so the command has run before the broadcast is aborted
            // below.
            callback.onStartCommand(serviceIntent, 0, 0);
            // Handled here, so the manifest receiver doesn't act on the same press.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
