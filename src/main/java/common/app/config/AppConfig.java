/*
 * Holds app-wide settings and the playback flags as mutable statics, so the values last for the
 * life of the process and are shared by every activity and the service. AppTest resets the flags
 * before each test because nothing else clears them between runs.
 */
package common.app.config;

import android.media.MediaPlayer;

/**
 * Settings and shared player state of the app. PlayerService owns the player and its flags;
 * FmActivity and WebActivity read them.
 */
public class AppConfig {

    /** The live stream. Runs point it at this machine. */
    public static String streamUrl = "http://localhost:8000/live";
    public static String trackName = "Live Radio";
    public static String artistName = "On air";

    public static String facebookPageId = "liveradio";
    /**
     * The drawer passes webUrl to WebActivity as its URL extra, and facebookPageId builds the
     * Facebook link, as MainScreenTest checks.
     */
    public static String webUrl = "http://localhost:8000/";
    public static String phoneNumber = "+1 555 0100";
    public static String notsMessage = "Call or text the studio while we are on air.";
    public static String supportEmail = "support@example.com";
    /** Under the external storage directory. */
    public static String recordingFolder = "LiveRadio/Recordings";

    public static boolean showNots = true;
    public static boolean showMobileLayout = true;
    public static boolean showAdDialog = true;
    public static boolean showBannerAd = true;
    public static boolean showInterstitial = true;

    /** Set by FmActivity from the stored theme, read by WebActivity. */
    public static boolean nightMode;

    public static MediaPlayer mediaPlayer;
    /** Set when playback is asked for, cleared when the service stops. */
    public static boolean active;
    /**
     * playing and active are both false after the service closes or a stream fails to prepare, as
     * PlayerServiceTest checks.
     */
    public static boolean playing;
    public static boolean prepared;
    public static boolean running;
    /** Set when focus loss paused the player, so that the next gain resumes it. */
    public static boolean resumeOnFocus;
}
