/*
 * Main screen of a radio player. It picks the light or night theme from saved preferences before
 * inflating the layout, then wires up a play button, volume bar, sleep timer, recorder, navigation
 * drawer and ads. Playback is driven by sending action intents to PlayerService. Shared static
 * flags in AppConfig and RecorderState (playing, active, timerActive, readyToRecord, the recorder
 * and the alarm) tell this activity what state it is in. The sleep timer schedules a one-shot
 * broadcast alarm and ticks an on-screen countdown once a second until its flag clears or the time
 * runs out, and a theme change saves the choice and relaunches through SplashActivity so onCreate
 * applies it.
 */
package fenvazo.gukena.Activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.livestream.radiomaisha.R;
import com.shawnlin.numberpicker.NumberPicker;

import audio.Chunk;
import audio.RecordConfig;
import audio.RecorderFactory;
import audio.Source;
import audio.Transport;

import common.app.config.AppConfig;
import radio.app.common.RecorderState;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import fenvazo.gukena.My_visualizer.visualizer.BarVisualizer;
import fenvazo.gukena.Receiver.MyReceiver;

public class FmActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * These views are static so they can be reached without a reference to this activity; each run
     * of onCreate overwrites them with the newest instance's views.
     */
    public static Button playButton;
    public static RelativeLayout loadingLayout;
    public static BarVisualizer visualizer;
    public static ImageView timerImage;
    public static ImageView recordImage;
    public static TextView timerText;
    public static TextView stopTimerText;
    ImageView homeImage;
    TextView titleText;
    TextView mobileNumberText;
    AudioManager audioManager;
    RelativeLayout mobileLayout;
    private Switch nightSwitch;
    private SeekBar volumeBar;
    TextView notsText;
    /**
     * Activity-private preferences from getPreferences, holding the night_mode flag; it must be
     * assigned before isNightMode or saveNightMode run, which is why onCreate sets it first.
     */
    private SharedPreferences preferences;

    /**
     * Builds a fresh recorder writing to a newly named file, so each start of recording goes to
     * its own file; the result replaces RecorderState.recorder, which toggleRecording then starts
     * or stops.
     */
    private void setupRecorder() {
        RecorderState.recorder = RecorderFactory.create(new Transport.Default(createRecorderConfig(), new Transport.OnChunkPulledListener() {
            @Override
            public void onChunkPulled(Chunk chunk) {
                // Pulled audio chunks need no extra handling.
            }
        }), createRecordingFile());

    }

    /**
     * Shows the time left until t + milliseconds and re-posts itself once a second, passing the
     * same t and duration so each tick recomputes from the clock rather than counting down a
     * stored value.
     */
    private void startCountdown(final long t, final int milliseconds) {

        // Time left in ms. Example: with 5,430,000 ms left, hours are 1, minutes 90 % 60 = 30 and
        // seconds 5430 % 60 = 30, giving 01:30:30.
        long d = t + milliseconds - System.currentTimeMillis();
        // At zero or below the countdown ends and the stop label comes back, so a timer that has
        // run out stops ticking by itself.
        if (d > 0) {
            final String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(d), TimeUnit.MILLISECONDS.toMinutes(d) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(d) % TimeUnit.MINUTES.toSeconds(1));

            stopTimerText.setVisibility(View.GONE);
            timerText.setVisibility(View.VISIBLE);
            timerText.setText(hms);

            // A Handler made with no arguments binds to the calling thread's looper, which is the
            // main thread when reached from the dialog click, so the views can be touched in run.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Checked on each tick, so clearing RecorderState.timerActive, as
                    // confirmCancelTimer does, ends the loop at the next second.
                    if (RecorderState.timerActive) {
                        startCountdown(t, milliseconds);

                    } else {
                        stopTimerText.setVisibility(View.VISIBLE);
                        timerText.setVisibility(View.GONE);

                    }
                }
            }, 1000); // 1 second delay (takes millis)

        } else {
            stopTimerText.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
        }
    }

    private void saveNightMode(boolean nightMode) {

        // apply writes to disk in the background, but the new value is visible at once through the
        // same preferences object, so isNightMode reads it right away.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("night_mode", nightMode);
        editor.apply();

    }

    /**
     * A theme only affects views inflated afterwards, which is why onCreate calls this before
     * super.onCreate and setContentView.
     */
    private void applyTheme(int theme) {

        setTheme(theme);

    }

    private void loadHeaderImage(String nameOfUrl) {
        // The gradient drawable is shown until the image arrives; caching all data on disk lets
        // later loads of the same URL reuse the download.
        RequestBuilder<Drawable> request = Glide.with(this).load(nameOfUrl).placeholder(R.drawable.gradient_8);

        request.diskCacheStrategy(DiskCacheStrategy.ALL).into(homeImage);

    }

    /**
     * Runs only when AppConfig.showAdDialog is set. The dialog ignores back and outside touches,
     * so the cancel button, hidden for the first 2.5 seconds, is the way out.
     */
    private void showAdDialog() {
        if (AppConfig.showAdDialog) {
            View dialog_layout = LayoutInflater.from(this).inflate(R.layout.admob_dialog, null);

            final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
            dialog.setContentView(dialog_layout);
            final Button cancel_btn = dialog_layout.findViewById(R.id.cancel_btn);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // A new ad request is made each time the dialog opens.
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = dialog_layout.findViewById(R.id.adView);
            mAdView.loadAd(adRequest);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            cancel_btn.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancel_btn.setVisibility(View.VISIBLE);
                }
            }, 2500);
        }
    }


    /**
     * The banner is requested in every case; AppConfig.showBannerAd decides only whether it is
     * visible.
     */
    private void bannerAd() {
        AdView mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(AppConfig.showBannerAd ? View.VISIBLE : View.GONE);
    }

    /**
     * Status bar colouring needs API 21, so older devices keep their default bar; together with
     * the layout flags set in onCreate, content draws behind the clear bar.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

    }

    /**
     * Creates the folder if it is missing. Names are picked at random from Recording-0.mp3 to
     * Recording-9999.mp3; a name that is taken gets a number after it, such as Recording-42-1.mp3.
     */
    private File createRecordingFile() {

        // The folder sits under the external storage root; mkdirs creates any missing parents and
        // leaves an existing folder as it is.
        String directory = Environment.getExternalStorageDirectory() + "/" + AppConfig.recordingFolder;
        File folder = new File(directory);
        folder.mkdirs();
        String fname = "Recording-" + new Random().nextInt(10000);
        String name = fname + ".mp3";
        File file = new File(directory, name);
        // Suffixes count up from 1 until a free name turns up: if Recording-42.mp3 and
        // Recording-42-1.mp3 both exist, the result is Recording-42-2.mp3.
        for (int i = 1; file.exists(); i++) {
            file = new File(directory, fname + "-" + i + ".mp3");
        }
        return file;

    }

    /**
     * Picks a greeting and a header image list from the current hour, loads one random image from
     * that list into homeImage as a side effect, and returns the greeting text.
     */
    private String getGreeting() {
        String message = getString(R.string.title_good_day);
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        //image urls
        String[] urls = new String[0];

        //messages according to the time of the day
        if (timeOfDay >= 0 && timeOfDay < 6) {
            message = getString(R.string.title_good_night);
            urls = getResources().getStringArray(R.array.night);

        } else if (timeOfDay >= 6 && timeOfDay < 12) {
            message = getString(R.string.title_good_morning);
            urls = getResources().getStringArray(R.array.morning);
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            message = getString(R.string.title_good_afternoon);
            urls = getResources().getStringArray(R.array.after_noon);
        } else if (timeOfDay >= 16 && timeOfDay < 20) {
            message = getString(R.string.title_good_evening);
            urls = getResources().getStringArray(R.array.evening);
        } else if (timeOfDay >= 20 && timeOfDay < 24) {
            message = getString(R.string.title_good_night);
            urls = getResources().getStringArray(R.array.night);
        }

        Random rand = new Random();
        // Each of these array resources must hold at least one URL, because Random.nextInt(0)
        // throws IllegalArgumentException.
        int randomUrl = rand.nextInt(urls.length);
        String nameOfUrl = urls[randomUrl];

        loadHeaderImage(nameOfUrl);// gets random header images

        return message;
    }

    private boolean isNightMode() {

        // A missing key defaults to true, so before any choice is saved the night theme is used.
        return preferences.getBoolean("night_mode", true);

    }

    private Source createRecorderConfig() {

        // Captures mono 16-bit PCM at 44,100 Hz from the voice-communication input, which is
        // 44,100 × 2 = 88,200 bytes of raw audio per second.
        RecordConfig audioEncoder = new RecordConfig.Default(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
				AudioFormat.ENCODING_PCM_16BIT,
				AudioFormat.CHANNEL_IN_MONO, 44100);

        return new Source.Default(audioEncoder);
    }

    /**
     * Asks before cancelling. Yes clears the timer flag, restores the stop label and cancels the
     * alarm stored by showTimerDialog, which must already have set RecorderState.alarmManager and
     * alarmIntent. No only closes the dialog.
     */
    private void confirmCancelTimer() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.cancel_timer));
        builder.setMessage(getString(R.string.sure_cancel_timer));


        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The running countdown reads this flag on its next tick and stops posting itself.
                RecorderState.timerActive = false;

                stopTimerText.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);

                RecorderState.alarmManager.cancel(RecorderState.alarmIntent);
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Returns an app deep link when the package named below is installed, and the plain web URL
     * otherwise, with NameNotFoundException marking the missing package. Installed version codes
     * at or above the threshold get the facewebmodal form that wraps the web URL, and lower ones
     * get the page form built from the id.
     */
    public String buildFacebookUrl(String pageId) {
        String FACEBOOK_URL = "https://www.facebook.com/" + pageId;
        String URL = "";
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {//newer versions of fb app
                URL = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {//older versions of fb app
                URL = "fb://page/" + pageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            URL = FACEBOOK_URL;
        }
        return URL;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every handled item, and any unmatched id, ends by closing the drawer; nav_home does
        // nothing besides that.
        switch (item.getItemId()) {

            case R.id.nav_home:


                break;

            case R.id.nav_facebook:


                openFacebook(AppConfig.facebookPageId);

                break;

            case R.id.nav_web:

                openWebPage(AppConfig.webUrl);

                break;

            case R.id.nav_policy:

                showPrivacyPolicy();

                break;

            case R.id.nav_share:

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                // Opens the store listing for this app's own package through whatever app handles
                // the http link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));

                break;

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    protected void openFacebook(String facebook_id) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(buildFacebookUrl(facebook_id)));
        startActivity(intent);

    }

    public void openWebPage(String WebUrl) {

        // The address goes to WebActivity under the extra key URL.
        Intent webIntent = new Intent(this.getApplicationContext(), WebActivity.class);
        webIntent.putExtra("URL", WebUrl);
        startActivity(webIntent);
    }

    /**
     * The bar colour follows the saved theme, and the visualizer attaches to the shared media
     * player only while AppConfig.playing is set; otherwise it has no player.
     */
    protected void setupVisualizer() {

        visualizer = findViewById(R.id.visualizer);

        if (isNightMode()) {
            visualizer.setColor(ContextCompat.getColor(this, R.color.white));
        } else {
            visualizer.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        visualizer.setDensity(50);
        if (AppConfig.playing) {
            visualizer.setPlayer(AppConfig.mediaPlayer);
        }
    }

    /**
     * Back does not close the screen directly; it asks first and calls finish only on the confirm
     * button, while cancel leaves everything as it was.
     */
    @Override
    public void onBackPressed() {


        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.sure_exit));


        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        builder.show();
    }

    /**
     * The theme must be chosen before super.onCreate and setContentView so the inflated layout
     * uses it, and preferences must exist before isNightMode reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        boolean night;
        preferences = getPreferences(Context.MODE_PRIVATE);

        if (isNightMode()) {

            applyTheme(R.style.AppTheme2);
            night = true;
        } else {
            applyTheme(R.style.AppTheme);
            night = false;
        }
        AppConfig.nightMode = night;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            // Layout stable plus layout fullscreen lets the content extend under the status bar,
            // which makeStatusBarTransparent then makes see-through.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        makeStatusBarTransparent();
        showAdDialog();

        playButton = findViewById(R.id.play);
        loadingLayout = findViewById(R.id.rl_loading);

        // Coming back to this screen while audio plays shows the pause state and may open an
        // interstitial.
        if (AppConfig.playing) {

            playButton.setBackgroundResource(R.drawable.selector_pause);

            final Intent _adIntent = new Intent(this, Interstitial_Ad_Activity.class);
            if (AppConfig.showInterstitial) {
                startActivity(_adIntent);
            }

        } else {
            playButton.setBackgroundResource(R.drawable.selector_play);
        }


        nightSwitch = findViewById(R.id.item_switch);
        // The switch is set before its listener is attached, so this initial state triggers no
        // theme change.
        if (FmActivity.this.isNightMode()) {
            nightSwitch.setChecked(true);
        } else {
            nightSwitch.setChecked(false);
        }

        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // While audio plays, the switch is first put back to the saved state, then
                // playback is stopped through the service, and the theme flip runs from a task
                // posted with zero delay on a later pass of the message loop.
                if (AppConfig.playing) { // stops the audio first

                    if (FmActivity.this.isNightMode()) {
                        nightSwitch.setChecked(true);
                    } else {
                        nightSwitch.setChecked(false);
                    }

                    Toast.makeText(FmActivity.this, "Stop Audio", Toast.LENGTH_SHORT).show();
                    Intent _intent = new Intent(FmActivity.this, PlayerService.class);
                    _intent.setAction("action.ACTION_STOP");
                    startService(_intent);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The saved mode is read again when the task runs, then the opposite
                            // is saved and SplashActivity is started, so the new theme is applied
                            // by a fresh onCreate.
                            if (isNightMode()) {

                                saveNightMode(false);
                                applyTheme(R.style.AppTheme);
                                FmActivity.this.overridePendingTransition(0, 0);
                                FmActivity.this.overridePendingTransition(0, 0);
                                startActivity(new Intent(FmActivity.this, SplashActivity.class));


                            } else {

                                saveNightMode(true);
                                applyTheme(R.style.AppTheme2);
                                FmActivity.this.overridePendingTransition(0, 0);
                                FmActivity.this.overridePendingTransition(0, 0);
                                startActivity(new Intent(FmActivity.this, SplashActivity.class));

                            }
                        }
                    }, 0);


                } else {

                    // With no playback the flip happens at once: save the opposite of the stored
                    // mode and relaunch through SplashActivity.
                    if (FmActivity.this.isNightMode()) {

                        saveNightMode(false);
                        applyTheme(R.style.AppTheme);
                        FmActivity.this.overridePendingTransition(0, 0);
                        FmActivity.this.overridePendingTransition(0, 0);
                        startActivity(new Intent(FmActivity.this, SplashActivity.class));


                    } else {

                        saveNightMode(true);
                        applyTheme(R.style.AppTheme2);
                        FmActivity.this.overridePendingTransition(0, 0);
                        FmActivity.this.overridePendingTransition(0, 0);
                        startActivity(new Intent(FmActivity.this, SplashActivity.class));
                    }
                }
            }


        });
        homeImage = findViewById(R.id.imagehome);
        titleText = findViewById(R.id.title_welcome);
        titleText.setText(getGreeting());

        mobileLayout = findViewById(R.id.mobil);
        mobileNumberText = findViewById(R.id.mobil_number);
        notsText = findViewById(R.id.nots);

        // Both texts come from AppConfig; the showNots and showMobileLayout flags below decide
        // whether they are shown.
        mobileNumberText.setText(AppConfig.phoneNumber);
        notsText.setText(AppConfig.notsMessage);

        //GONE or Visible

        if (AppConfig.showNots) {
            notsText.setVisibility(View.VISIBLE);
        } else {
            notsText.setVisibility(View.GONE);
        }

        if (AppConfig.showMobileLayout) {
            mobileLayout.setVisibility(View.VISIBLE);
        } else {
            mobileLayout.setVisibility(View.GONE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        timerImage = findViewById(R.id.imageView_timer_myfm);
        timerText = findViewById(R.id.textView_timer);
        stopTimerText = findViewById(R.id.textView_stoptimer);
        recordImage = findViewById(R.id.imageView_record_myfm);
        bannerAd();

        volumeBar = findViewById(R.id.seekBar);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The range is 0 to the music stream's maximum index, so each seek bar step is one volume
        // step.
        volumeBar.setMax(maxVolume);

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel; user drags
                // and code changes both set the volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The timer is offered only while audio plays; with a timer already running, a tap asks to
        // cancel it instead of opening a new one.
        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.playing) {
                    if (!RecorderState.timerActive) {
                        showTimerDialog();
                    } else {
                        confirmCancelTimer();
                    }
                } else {
                    Toast.makeText(FmActivity.this, FmActivity.this.getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Recording is allowed only while audio plays. An IOException from the recorder is
        // printed, and the icon and flag stay as they were because those lines come after the
        // call.
        recordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.playing) {
                    try {
                        toggleRecording();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FmActivity.this, FmActivity.this.getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();

                }


            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent _intent = new Intent(FmActivity.this, PlayerService.class);
                final Intent _adIntent = new Intent(FmActivity.this, Interstitial_Ad_Activity.class);

                // While the service is active a tap toggles play and pause. Otherwise it asks the
                // service to play and may show an interstitial.
                if (AppConfig.active) {

                    _intent.setAction("action.ACTION_TOGGLE");
                    startService(_intent);
                } else {

                    _intent.setAction("action.ACTION_PLAY");
                    startService(_intent);
                    if (AppConfig.showInterstitial) {
                        startActivity(_adIntent);
                    }
                }
            }
        });


        bannerAd();
        setupVisualizer();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.min, menu);
        return true;
    }

    @Override
    protected void onDestroy() {


        if (visualizer != null) {
            visualizer.clearFocus();
        }
        visualizer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Help opens a mail composer addressed to AppConfig.supportEmail with the app name as
        // subject; other items get the default handling.
        if (id == R.id.nav_help) {

            Intent helpIntent = new Intent(Intent.ACTION_VIEW);
            helpIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            helpIntent.setData(Uri.parse("mailto:" + AppConfig.supportEmail));
            startActivity(helpIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the bundled asset page index.html in a WebView with JavaScript enabled, in a dialog
     * with no title.
     */
    public void showPrivacyPolicy() {
        Dialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialog = new Dialog(this);
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_privacy);

        WebView webview =   dialog.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/index.html");

        dialog.show();
        // Sizing is set after show, once the dialog window exists, so it spans the full width and
        // its height wraps the content.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * RecorderState.readyToRecord picks the branch. True means idle, so a new recorder and file
     * are made and started. False means a recording is running, so it is stopped and the flag set
     * back to true.
     */
    public void toggleRecording() throws IOException {

        // readyToRecord is set after a recording stops and cleared when one starts.
        if (AppConfig.playing) {
            if (!RecorderState.readyToRecord) {


                // Stops the recorder that the last start created; the file it wrote stays where
                // createRecordingFile put it.
                RecorderState.recorder.stopRecording();

                // The idle icon depends on the theme, while the recording icon is the same in
                // both.
                if (isNightMode()) {
                    recordImage.setImageResource(R.drawable.ic_microphone2);
                } else {
                    recordImage.setImageResource(R.drawable.ic_microphone);
                }


                Toast.makeText(FmActivity.this, FmActivity.this.getResources().getString(R.string.recording_complite), Toast.LENGTH_SHORT).show();

                RecorderState.readyToRecord = true;

            } else {

                // A new recorder is built before each start, so a stopped recorder is never
                // started again.
                setupRecorder();
                RecorderState.recorder.startRecording();
                RecorderState.readyToRecord = false;

                recordImage.setImageResource(R.drawable.ic_microphone_b);


                Toast.makeText(FmActivity.this, FmActivity.this.getResources().getString(R.string.recording_start), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(FmActivity.this, FmActivity.this.getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads hours and minutes from the pickers and turns them into a delay. It then schedules a
     * one-shot broadcast to MyReceiver at now plus that delay and starts the on-screen countdown
     * from the same moment.
     */
    public void showTimerDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        final NumberPicker hoursPicker = dialog.findViewById(R.id.hours_picker);
        final NumberPicker minutePicker = dialog.findViewById(R.id.minute_picker);

        Button dialogButton = dialog.findViewById(R.id.button_dialog);

        // if button is clicked, set the stop timer and close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String time = String.valueOf(hoursPicker.getValue()) + ":" + String.valueOf(minutePicker.getValue());
                // The delay is narrowed to int, so it must stay under Integer.MAX_VALUE ms, about
                // 24.8 days, to keep its value.
                final int milliseconds = (int) RecorderState.parseTimeToMillis(time);

                RecorderState.timerActive = true;
                Intent alarmIntent = new Intent(FmActivity.this, MyReceiver.class);
                // The stored PendingIntent, with request code 0 and FLAG_ONE_SHOT, is what
                // confirmCancelTimer later passes to cancel this alarm.
                RecorderState.alarmIntent = PendingIntent.getBroadcast(FmActivity.this.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
                RecorderState.alarmManager = (AlarmManager) FmActivity.this.getSystemService(Context.ALARM_SERVICE);

                // From KitKat onwards set may be batched and delivered late, so setExact is used
                // there; RTC_WAKEUP wakes the device if it is asleep.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    RecorderState.alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliseconds, RecorderState.alarmIntent);
                } else {
                    RecorderState.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliseconds, RecorderState.alarmIntent);
                }

                startCountdown(System.currentTimeMillis(), milliseconds);

                dialog.dismiss();

            }
        });

        dialog.show();
    }

}
