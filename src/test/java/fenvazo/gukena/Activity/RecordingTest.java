/*
 * Exercises the record button of the main screen through Robolectric, with the shadow AudioRecord
 * fed by a fake microphone source. Each test opens the main screen, often starts playback, taps
 * the record icon and then checks the icon, the latest toast and the files in the recording
 * folder. Playback must be started before the taps, since the last test expects nothing to be
 * recorded without it.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ImageView;

import com.livestream.radiomaisha.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import common.app.config.AppConfig;

public class RecordingTest extends AppTest {

    /**
     * Where the app writes recordings: the recordingFolder of AppConfig under the test's external
     * storage.
     */
    private File folder;

    /** Each test has external storage of its own, so it starts with no recordings. */
    @Before
    public void noRecordingsYet() {
        folder = new File(Environment.getExternalStorageDirectory(), AppConfig.recordingFolder);
    }

    /**
     * Gives the drawable resource id the view's image was inflated from, so the icon can be
     * compared with R.drawable ids.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void twoTapsRecordTheMicrophoneIntoANewFile() throws Exception {
        final byte[] audio = {1, 2, 3, 4, 5, 6, 7, 8};
        // Counted down by the first read, so the test knows the recorder has taken the audio
        // before it stops.
        final CountDownLatch fed = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Every read after the first returns 0 bytes, so the file should hold the eight
                // bytes exactly once.
                if (fed.getCount() == 0) {
                    return 0;
                }
                System.arraycopy(audio, 0, buffer, offset, audio.length);
                fed.countDown();
                return audio.length;
            }
        });
        FmActivity activity = mainScreen();
        play(activity);

        activity.findViewById(R.id.imageView_record_myfm).performClick();
        assertEquals(R.drawable.ic_microphone_b, imageOf(FmActivity.recordImage));
        assertEquals(activity.getString(R.string.recording_start), ShadowToast.getTextOfLatestToast());
        // Waits up to five seconds for the recorder's read; the result is not checked, so on
        // timeout the byte comparison below is what fails.
        fed.await(5, TimeUnit.SECONDS);

        activity.findViewById(R.id.imageView_record_myfm).performClick();
        assertEquals(R.drawable.ic_microphone2, imageOf(FmActivity.recordImage));
        assertEquals(activity.getString(R.string.recording_complite), ShadowToast.getTextOfLatestToast());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertArrayEquals(audio, Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void aNameThatIsTakenIsNotRecordedOver() throws Exception {
        // Fills Recording-0.mp3 up to Recording-9999.mp3, so any name the app picks in that range
        // is taken.
        folder.mkdirs();
        for (int i = 0; i < 10000; i++) {
            new File(folder, "Recording-" + i + ".mp3").createNewFile();
        }
        FmActivity activity = mainScreen();
        play(activity);

        activity.findViewById(R.id.imageView_record_myfm).performClick();
        activity.findViewById(R.id.imageView_record_myfm).performClick();
        // 10000 old files plus one new one: the app must find a free name rather than overwrite
        // one.
        assertEquals(10001, folder.listFiles().length);
    }

    @Test
    public void withoutPlaybackNothingIsRecorded() {
        FmActivity activity = mainScreen();
        activity.findViewById(R.id.imageView_record_myfm).performClick();
        assertEquals(activity.getString(R.string.cannot_use_save_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_microphone, imageOf(FmActivity.recordImage));
        // The failed tap must not even create the recording folder.
        assertFalse(folder.exists());
    }
}
