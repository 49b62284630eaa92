/*
 * Builds one AudioRecord from a RecordConfig, giving it exactly the buffer size that
 * AudioRecord.getMinBufferSize reports for the rate, channel mask and encoding. Transport.Default
 * reads the same size back to allocate its read buffer.
 */
package audio;

import android.media.AudioRecord;

/**
 * The AudioRecord that a recording reads from, made from a RecordConfig with the smallest buffer
 * that the config allows.
 */
public interface Source {

    AudioRecord audioRecord();

    int minimumBufferSize();

    class Default implements Source {
        private final AudioRecord audioRecord;
        private final int minimumBufferSize;

        public Default(RecordConfig config) {
            // Computed first because the AudioRecord constructor takes it as its buffer size; a
            // negative error code from getMinBufferSize is passed along unchanged.
            minimumBufferSize = AudioRecord.getMinBufferSize(config.sampleRate(), config.channelMask(), config.audioEncoding());
            audioRecord = new AudioRecord(config.audioSource(), config.sampleRate(), config.channelMask(),
                    config.audioEncoding(), minimumBufferSize);
        }

        @Override
        public AudioRecord audioRecord() {
            return audioRecord;
        }

        @Override
        public int minimumBufferSize() {
            return minimumBufferSize;
        }
    }
}
