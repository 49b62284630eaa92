/*
 * Wraps the bytes of one pulled read; Transport.Default sizes the array to the byte count that
 * read returned.
 */
package audio;

/**
 * One read of PCM audio from the source.
 */
public class Chunk {

    public final byte[] bytes;

    public Chunk(byte[] bytes) {
        this.bytes = bytes;
    }
}
