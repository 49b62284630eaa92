/*
 * Attaches an audio Visualizer to a player's session, keeps the latest captured waveform and
 * redraws on each capture. onDraw samples density evenly spaced bytes from that waveform and draws
 * one bar per sample. Colour and density changes apply on the next draw. release frees the
 * Visualizer, and setPlayer calls it first so only one capture is ever active.
 */
package fenvazo.gukena.My_visualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform of a MediaPlayer's audio as density bars rising from the bottom, in the
 * colour set.
 */
public class BarVisualizer extends View {

    private final Paint paint = new Paint();
    /**
     * Number of bars; 0 or less draws nothing, because the draw loop never runs.
     */
    private int density = 50;
    private Visualizer visualizer;
    /**
     * The latest capture, replaced whole by each callback; null until the first capture arrives.
     */
    private byte[] waveform;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    /** Captures the waveform of the player's audio session, replacing any earlier player. */
    public void setPlayer(MediaPlayer player) {
        release();
        visualizer = new Visualizer(player.getAudioSessionId());
        // Set while the new Visualizer is still disabled, before setEnabled below, because
        // Visualizer rejects size changes once it is enabled.
        visualizer.setCaptureSize(1024);
        // Registered for waveform capture only, at half the maximum capture rate, so the FFT
        // callback is never needed and stays empty.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    /** Waveform bytes are unsigned 8-bit samples around 128: a bar's height is its distance from it. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveform == null || waveform.length == 0) {
            return;
        }
        float barWidth = getWidth() / (float) density;
        for (int i = 0; i < density; i++) {
            // The index spreads the bars over the whole capture: with 1024 bytes and 50 bars, bar
            // 1 reads byte 20 and bar 49 reads byte 1003; & 0xFF turns the signed byte into
            // 0..255.
            int sample = waveform[i * waveform.length / density] & 0xFF;
            // 128 is silence: a sample of 0 gives the full view height, 128 gives 0 and 192 gives
            // half.
            float height = getHeight() * Math.abs(sample - 128) / 128f;
            // The right edge stops one pixel short of the next bar to leave a gap, and bars rise
            // from the bottom edge.
            canvas.drawRect(i * barWidth, getHeight() - height, (i + 1) * barWidth - 1, getHeight(), paint);
        }
    }
}
