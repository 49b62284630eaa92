/*
 * Builds Recorders from outside the package, since Recorder's constructor is package-private.
 */
package audio;

import java.io.File;

public class RecorderFactory {

    /** A recorder that writes what the transport pulls into the file. */
    public static Recorder create(Transport transport, File file) {
        return new Recorder(transport, file);
    }
}
