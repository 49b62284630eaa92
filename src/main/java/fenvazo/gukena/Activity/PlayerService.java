/*
 * Plays a live audio stream in a foreground service through the MediaPlayer stored in AppConfig,
 * with start intents choosing to play, toggle or stop. ACTION_PLAY shows the loading panel and
 * passes the stream URL to PrepareTrackTask, which prepares the player on a background thread and
 * then, back on the main thread, starts playback, takes the wake lock and posts the notification.
 * Notification taps, audio focus changes and headset unplugging go through togglePlayPause, which
 * flips AppConfig.playing and redraws the notification and the FmActivity play button via
 * updatePlayState. showNotification must run before updatePlayState, because it creates
 * notificationBuilder and remoteViews.
 */
package fenvazo.gukena.Activity;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.livestream.radiomaisha.R;

import java.io.IOException;

import common.app.config.AppConfig;
import fenvazo.gukena.Receiver.MediaButtonIntentReceiver;
import fenvazo.gukena.Receiver.MediaButtonListener;

public class PlayerService extends IntentService implements Player.EventListener, MediaButtonListener.Callback {
    /**
     * Audio manager used for audio focus and media button registration
     */
    AudioManager audioManager;
    /**
     * Component of the media button receiver
     */
    ComponentName mediaButtonReceiver;
    /**
     * Player foreground notification manager and builder
     */
    DefaultBandwidthMeter bandwidthMeter;
    /**
     * Kept from showNotification so updatePlayState can swap the toggle action and rebuild the
     * same notification.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Set in onCreate; used to create the channel and to repost notification 101 on each state
     * change.
     */
    NotificationManager notificationManager;

    /**
     * Partial wake lock, held while the stream plays, so it goes on with the screen off; released
     * on pause, and on destroy if held.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * The remoteView holding the play and pause button
     */
    RemoteViews remoteViews;
    /**
     * Created on first use in showNotification, and only on API 26 and up; onDestroy releases it
     * if it exists.
     */
    MediaSessionCompat mMediaSession;
    /**
     * Assigned only by getInstance.
     */
    static PlayerService instance;

    /**
     * Registered in onCreate for ACTION_MEDIA_BUTTON and unregistered at the end of stop(Intent).
     */
    private MediaButtonListener mediaButtonListener;
    /**
     * Permanent and transient loss are handled the same way. Ducking only lowers the volume to
     * 20%, so a duck followed by a gain takes the volume from 0.20 to 1.0 and leaves playback
     * running.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    //reduce volume
                    AppConfig.mediaPlayer.setVolume(0.20f, 0.20f);
                    break;
                // togglePlayPause() toggles, so it is called only while playing. resumeOnFocus marks
                // this pause as caused by focus loss, so a later gain resumes playback.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // pause
                    if(AppConfig.playing) {
                        togglePlayPause();
                        AppConfig.resumeOnFocus = true;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // pause
                    if(AppConfig.playing) {
                        togglePlayPause();
                        AppConfig.resumeOnFocus = true;
                    }
                    break;
                // Volume always returns to full. Playback resumes only if a loss above set
                // resumeOnFocus, so a pause the user made stays paused.
                case AudioManager.AUDIOFOCUS_GAIN:
                    //up volume
                    AppConfig.mediaPlayer.setVolume(1.0f, 1.0f);
                    if(AppConfig.resumeOnFocus)
                    {
                        AppConfig.resumeOnFocus = false;
                        togglePlayPause();
                    }
                    break;
            }
        }
    };

    /**
     * Registered in onCreate for ACTION_AUDIO_BECOMING_NOISY, which is sent when output is about
     * to move from headphones to the speaker.
     */
    BroadcastReceiver noisyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // handle audio becoming noisy
            try {
                // togglePlayPause() toggles, so this check keeps an unplugged headset from starting
                // playback that was already paused.
                if (AppConfig.playing) {
                    togglePlayPause();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    public PlayerService(){
        super(null);
    }

    /**
     * Builds the player notification and promotes the service to the foreground. On API 26 and up
     * it uses a MediaStyle notification with two actions. Below that it uses the small custom
     * layout. It runs after every successful prepare, and always starts by showing Pause, because
     * playback has just begun.
     */
    private void showNotification(){

        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_noti_small);

        // Tapping the notification relaunches SplashActivity with the "isnoti" extra set.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("isnoti", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent(this, PlayerService.class);
        playIntent.setAction("action.ACTION_TOGGLE");
        // The toggle and close intents both use request code 0 but carry different actions, so
        // they stay separate PendingIntents. FLAG_CANCEL_CURRENT replaces any earlier close
        // intent.
        PendingIntent pAction = PendingIntent.getService(this, 0, playIntent, 0);

        Intent closeIntent = new Intent(this, PlayerService.class);
        closeIntent.setAction("action.ACTION_STOP");
        PendingIntent pActionClose = PendingIntent.getService(this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setColor(Color.WHITE);
        builder.setContentIntent(pendingIntent);
        // small status bar icon
        builder.setSmallIcon(R.drawable.ic_stat_radio);
        builder.setTicker(AppConfig.trackName);
        // The same id names the channel created below on API 26 and up, where a notification
        // without a matching channel is not shown.
        String NOTIFICATION_CHANNEL_ID = "onlinemp3_ch_1";
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        builder.setOngoing(true);

        notificationBuilder = builder;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);

            if (mMediaSession == null) {
                mMediaSession = new MediaSessionCompat(this.getApplicationContext(), getString(R.string.app_name));
            }
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // The toggle action must stay at index 0, because updatePlayState(Boolean) replaces
            // whatever action sits at index 0.
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_pause_white_24dp, "Pause", pAction));
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_close_white_24dp, "Close", pActionClose));

            androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
            style.setMediaSession(mMediaSession.getSessionToken());
            style.setShowCancelButton(true);
            // Indexes 0 and 1 are the toggle and close actions added above.
            style.setShowActionsInCompactView(0, 1);

            style.setCancelButtonIntent(androidx.media.session.MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(), PlaybackStateCompat.ACTION_STOP));

            builder.setStyle(style);

            builder.setContentTitle(AppConfig.trackName);
            builder.setContentText(AppConfig.artistName);
        } else {
            // Below API 26 the toggle and close controls live in the custom layout, so their
            // clicks are wired to the views directly.
            remoteViews.setOnClickPendingIntent(R.id.imageView_noti_play,pAction);
            remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse,pActionClose);
            remoteViews.setImageViewResource(R.id.imageView_noti_play, R.drawable.ic_pause_white_24dp);

            remoteViews.setTextViewText(R.id.status_bar_track_name, AppConfig.trackName);
            remoteViews.setTextViewText(R.id.status_bar_artist_name, AppConfig.artistName);

            builder.setCustomBigContentView(remoteViews);
            builder.setCustomContentView(remoteViews);
        }

        // Id 101 is also used by updatePlayState(Boolean), so state updates replace this
        // notification instead of adding another.
        startForeground(101, builder.build());

    }

    /**
     * Handles ACTION_STOP. The AppConfig flags are cleared first, so the rest of the app sees the
     * stopped state even if a later step throws. After release the player cannot be used again in
     * this service instance.
     */
    private void stop(Intent intent){

        try {
            AppConfig.running = false;
            AppConfig.active = false;
            AppConfig.playing = false;

            try {
                AppConfig.mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // never prepared, as when the sleep timer fires after a close
                e.printStackTrace();
            }
            AppConfig.mediaPlayer.release();

            try {
                audioManager.abandonAudioFocus(audioFocusListener);

                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
                unregisterReceiver(noisyReceiver);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The intent targets this service, so stopService ends it and onDestroy runs its
            // cleanup again. The inner try blocks there catch the repeats.
            stopService(intent);
            stopForeground(true);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Outside the try, so this receiver is unregistered even when an earlier step threw.
        unregisterReceiver(mediaButtonListener);
    }

    /**
     * true means playing and shows a Pause control. false shows Play. Both paths also swap the
     * FmActivity play button background, and then notification 101 is reposted. If
     * showNotification has not run yet, notificationBuilder is null and the exception is caught
     * and printed.
     */
    private void updatePlayState(Boolean state) {



        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Index 0 holds the toggle action added in showNotification(), so Close stays at
                // index 1 after the re-insert.
                notificationBuilder.mActions.remove(0);

                Intent playIntent = new Intent(this, PlayerService.class);
                playIntent.setAction("action.ACTION_TOGGLE");
                // FLAG_UPDATE_CURRENT keeps the existing toggle PendingIntent and refreshes its
                // extras.
                PendingIntent pAction = PendingIntent.getService(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);


                if (!state){
                    notificationBuilder.mActions.add(0, new NotificationCompat.Action(R.drawable.ic_play_arrow_white_24dp, "Play", pAction));
                    FmActivity.playButton.setBackgroundResource(R.drawable.play);
                }
                else
                {
                    notificationBuilder.mActions.add(0, new NotificationCompat.Action(R.drawable.ic_pause_white_24dp, "Pause", pAction));
                    FmActivity.playButton.setBackgroundResource(R.drawable.pause);
                }

            } else {
                // The builder already holds remoteViews as its custom content, so changing the
                // icon here and rebuilding is enough.
                if(!state)
                {
                    remoteViews.setImageViewResource(R.id.imageView_noti_play, R.drawable.ic_play_arrow_white_24dp);
                    FmActivity.playButton.setBackgroundResource(R.drawable.play);

                }else
                {
                    remoteViews.setImageViewResource(R.id.imageView_noti_play, R.drawable.ic_pause_white_24dp);
                    FmActivity.playButton.setBackgroundResource(R.drawable.pause);
                }
            }

            notificationManager.notify(101, notificationBuilder.build());


        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Returns the stored instance, creating one with the no-argument constructor on the first
     * call.
     */
    public static PlayerService getInstance() {
        if (instance == null) {
            instance = new PlayerService();
        }
        return instance;
    }

    /**
     * Reached only through ACTION_PLAY. active marks a stream as requested, and the play button
     * stays hidden until PrepareTrackTask reports back.
     */
    private void play() {

        AppConfig.active = true;
        // show loading panel
        FmActivity.loadingLayout.setVisibility(View.VISIBLE);
        FmActivity.playButton.setVisibility(View.INVISIBLE);
        // execute loading of the stream
        new PrepareTrackTask().execute(AppConfig.streamUrl);
    }

    /**
     * Expects a prepared player. For example, with playing true the flag goes to false, the player
     * pauses, the wake lock is released and updatePlayState(false) shows Play. The reverse path
     * starts the player and acquires the lock.
     */
    private void togglePlayPause() {

        if (AppConfig.playing) {

            AppConfig.playing = false;

            AppConfig.mediaPlayer.pause();
            wakeLock.release();

        } else {

            AppConfig.playing = true;

            AppConfig.mediaPlayer.start();
            wakeLock.acquire();

        }

        updatePlayState(AppConfig.playing);

    }

    @Override
    public void onCreate() {

        // One player per service creation. It is stored in AppConfig so the activities and
        // PrepareTrackTask share it.
        AppConfig.mediaPlayer = new MediaPlayer();
        AppConfig.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        AppConfig.mediaPlayer.setVolume(100, 100);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested once, at creation, before anything plays.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        // register noisy receiver
        try {
            registerReceiver(noisyReceiver, new IntentFilter(
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } catch(Exception e){
            e.printStackTrace();
        }

        bandwidthMeter = new DefaultBandwidthMeter();
        new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "onlinemp3"), bandwidthMeter);
        new DefaultExtractorsFactory();

        // Creating a instance of a wakeLock in service
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PlayerService.class.getName());
        // Not reference counted, so repeated acquire or release calls from togglePlayPause and
        // onPostExecute don't stack.
        wakeLock.setReferenceCounted(false);

        mediaButtonListener = new MediaButtonListener(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority 1001 places this receiver ahead of lower-priority receivers of the ordered
        // media button broadcast.
        filter.setPriority(1001);
        registerReceiver(mediaButtonListener, filter);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Overrides IntentService's handling without calling super, so actions run here on the main
     * thread and onHandleIntent is never reached. On a sticky restart the intent is null. The
     * resulting NullPointerException is caught and printed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //handle player actions
        try {
            String action = intent.getAction();
                switch (action) {
                case "action.ACTION_PLAY":
                    play();
                    break;
                case "action.ACTION_TOGGLE":
                    togglePlayPause();
                    break;
                // Previous, next and seek are accepted but do nothing.
                case "action.ACTION_PREVIOUS":
                    break;
                case "action.ACTION_NEXT":
                    break;
                case "action.ACTION_STOP":
                    stop(intent);
                    break;
                case "action.ACTION_SEEKTO":
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // isHeld guards the release, since the lock is held only while playing.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

            try {
                AppConfig.mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // never prepared, or already released by stop(Intent)
                e.printStackTrace();
            }
            AppConfig.mediaPlayer.release();
            if (mMediaSession != null) {
                mMediaSession.release();
            }

            try {
                audioManager.abandonAudioFocus(audioFocusListener);
                unregisterReceiver(noisyReceiver);

                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * prepare() blocks on the network, so it runs in doInBackground. onPostExecute gets the result
     * on the main thread, where the views may be touched.
     */
    class PrepareTrackTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            // prepare player
            try {
                // setDataSource is valid only from the idle state. The reset in the catch returns
                // the player there after a failed prepare.
                AppConfig.mediaPlayer.setDataSource(urls[0]);


                AppConfig.mediaPlayer.prepare();
                AppConfig.prepared = true;

            } catch (IOException e) {
                e.printStackTrace();
                // back to idle, so the next play can set the stream again
                AppConfig.mediaPlayer.reset();
                AppConfig.prepared = false;
            }

            return AppConfig.prepared;
        }

        @Override
        protected void onPostExecute(Boolean prepared) {
            super.onPostExecute(prepared);
            if (!prepared) {
                // nothing to play: the next tap asks for the stream again
                AppConfig.active = false;
                FmActivity.loadingLayout.setVisibility(View.INVISIBLE);
                FmActivity.playButton.setVisibility(View.VISIBLE);
                return;
            }
            // start player
            AppConfig.playing = true;
            AppConfig.mediaPlayer.start();
            wakeLock.acquire();
            // setup notification
            showNotification();
            updatePlayState(AppConfig.playing);
            // configure visualizer
            FmActivity.visualizer.setPlayer(AppConfig.mediaPlayer);
            // dismiss loading panel
            FmActivity.loadingLayout.setVisibility(View.INVISIBLE);
            FmActivity.playButton.setVisibility(View.VISIBLE);
        }
    }
}
