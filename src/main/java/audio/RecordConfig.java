/*
 * Names the four AudioRecord construction parameters and gives Default, an immutable holder that
 * returns each value exactly as passed to its constructor. Source.Default reads these when it
 * sizes and builds its AudioRecord, and nothing here checks them, so an invalid combination only
 * shows up there.
 */
package audio;

/**
 * What AudioRecord is made from: the audio source, the encoding, the channel mask and the sample
 * rate.
 */
public interface RecordConfig {

    int audioSource();

    int audioEncoding();

    int channelMask();

    int sampleRate();

    class Default implements RecordConfig {
        private final int audioSource, audioEncoding, channelMask, sampleRate;

        /**
         * The order is audioSource, audioEncoding, channelMask, sampleRate, which is not the
         * AudioRecord constructor's order, so arguments can't be copied positionally from an
         * AudioRecord call.
         */
        public Default(int audioSource, int audioEncoding, int channelMask, int sampleRate) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelMask = channelMask;
            this.sampleRate = sampleRate;
        }

        @Override
        public int audioSource() {
            return audioSource;
        }

        @Override
        public int audioEncoding() {
            return audioEncoding;
        }

        @Override
        public int channelMask() {
            return channelMask;
        }

        @Override
        public int sampleRate() {
            return sampleRate;
        }
    }
}
