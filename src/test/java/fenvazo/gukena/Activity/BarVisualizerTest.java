/*
 * Plays the stream, feeds the view's Visualizer a fixed waveform through its shadow, and records
 * every bar drawn on a 500 by 100 view to check heights, spacing and colour. A second test closes
 * the main screen with and without playback and checks that the view's Visualizer is released both
 * times.
 */
package fenvazo.gukena.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import fenvazo.gukena.My_visualizer.visualizer.BarVisualizer;

public class BarVisualizerTest extends AppTest {

    @Test
    public void barsFollowThePlayersWaveformInTheThemesColour() {
        FmActivity activity = mainScreen();
        play(activity);
        BarVisualizer view = FmActivity.visualizer;
        // Reads the view's private visualizer field by reflection, so renaming that field breaks
        // the test.
        ShadowVisualizer capture = Shadow.extract(ReflectionHelpers.getField(view, "visualizer"));
        // First half at full swing, second half silent.
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, 0, waveform.length / 2, (byte) 0);
                // (byte) 128 is -128, which & 0xFF in onDraw reads back as 128, the silent level;
                // bytes of 0 read as full swing.
                Arrays.fill(waveform, waveform.length / 2, waveform.length, (byte) 128);
                return Visualizer.SUCCESS;
            }
        });
        capture.triggerDataCapture();

        final List<RectF> bars = new ArrayList<>();
        final List<Integer> colours = new ArrayList<>();
        // Width 500 over the default 50 bars gives 10 px per bar, so bar 1 starts at x 10, and
        // height 100 is a full bar.
        view.layout(0, 0, 500, 100);
        // This Canvas only records rectangles and paint colours, so nothing is rendered.
        view.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(new RectF(left, top, right, bottom));
                colours.add(paint.getColor());
            }
        });
        assertEquals(50, bars.size());
        assertEquals(100, bars.get(0).height(), 0.001f);
        assertEquals(0, bars.get(49).height(), 0.001f);
        assertEquals(10, bars.get(1).left, 0.001f);
        // White is the bar colour for the night theme that a fresh start comes up in.
        assertEquals(Color.WHITE, (int) colours.get(0));
    }

    @Test
    public void closingTheScreenReleasesTheVisualizerWithOrWithoutAPlayer() {
        ActivityController<FmActivity> screen =
                Robolectric.buildActivity(FmActivity.class).setup();
        // This first screen never plays, so destroying it has to cope with no Visualizer.
        screen.pause().stop().destroy();

        screen = Robolectric.buildActivity(FmActivity.class).setup();
        play(screen.get());
        screen.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(FmActivity.visualizer, "visualizer"));
    }
}
