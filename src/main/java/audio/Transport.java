/*
 * Defines a blocking pump: start starts the AudioRecord and loops, reading into a buffer of the
 * source's minimum size. Each non-empty read is copied, handed to the listener and then written to
 * the stream. stop, called from another thread, clears a volatile flag that the loop checks before
 * each read. The finally block stops and releases the AudioRecord even if a write throws.
 */
package audio;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Moves audio from a Source to an output stream, chunk by chunk, until stopped.
 */
public interface Transport {

    /** Blocks, pulling chunks, until stop() is called; then stops and releases the AudioRecord. */
    void start(OutputStream outputStream) throws IOException;

    void stop();

    interface OnChunkPulledListener {
        void onChunkPulled(Chunk chunk);
    }

    class Default implements Transport {
        private final Source source;
        private final OnChunkPulledListener onChunkPulledListener;
        /** A transport pulls once: stop() may come before start() has begun. */
        private volatile boolean pulling = true;

        public Default(Source source, OnChunkPulledListener onChunkPulledListener) {
            this.source = source;
            this.onChunkPulledListener = onChunkPulledListener;
        }

        @Override
        public void start(OutputStream outputStream) throws IOException {
            AudioRecord audioRecord = source.audioRecord();
            byte[] buffer = new byte[source.minimumBufferSize()];
            audioRecord.startRecording();
            try {
                while (pulling) {
                    // A read of zero or a negative error code is skipped, and the loop reads
                    // again.
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        // Trimmed to the read length, so a read of 300 bytes into a 640-byte
                        // buffer gives a 300-byte chunk that the listener may keep after the
                        // buffer is reused.
                        Chunk chunk = new Chunk(Arrays.copyOf(buffer, read));
                        onChunkPulledListener.onChunkPulled(chunk);
                        outputStream.write(chunk.bytes);
                    }
                }
            } finally {
                audioRecord.stop();
                // A released AudioRecord can't be started again, so each Source serves a single
                // start.
                audioRecord.release();
            }
        }

        @Override
        public void stop() {
            pulling = false;
        }
    }
}
