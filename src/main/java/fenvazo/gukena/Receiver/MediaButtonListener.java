package fenvazo.gukena.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Registered by PlayerService for ACTION_MEDIA_BUTTON while it runs: hands the player action of
 * each pressed media key to the service.
 */
public class MediaButtonListener extends BroadcastReceiver {

    public interface Callback {
        int onStartCommand(Intent intent, int flags, int startId);
    }

    private final Callback callback;

    public MediaButtonListener(Callback callback) {
        this.callback = callback;
    }

    /**
     * The PlayerService action for a media button intent: play and pause keys toggle, the stop key
     * stops. Null for other keys and for key releases, so one press acts once.
     */
    public static String actionOf(Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return null;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return "action.ACTION_TOGGLE";
            case KeyEvent.KEYCODE_MEDIA_STOP:
                return "action.ACTION_STOP";
            default:
                return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = actionOf(intent);
        if (action != null) {
            callback.onStartCommand(new Intent(action), 0, 0);
            // Handled here, so the manifest receiver doesn't act on the same press.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
