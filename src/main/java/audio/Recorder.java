/*
 * Opens the target file on the caller's thread, then runs Transport.start on a new thread named
 * Recorder, which writes into the file until the transport is stopped. That thread owns the stream
 * and closes it whether the transport ends normally or with an IOException, which is only printed.
 * stopRecording signals the transport and joins the thread, so startRecording must come first.
 */
package audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records through a Transport into a file, on a thread of its own.
 */
public class Recorder {
    private final Transport transport;
    private final File file;
    private Thread thread;

    Recorder(Transport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    public void startRecording() throws IOException {
        // Opened before the thread exists, so a file that can't be created throws to the caller
        // and no thread is started.
        final OutputStream outputStream = new FileOutputStream(file);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transport.start(outputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "Recorder");
        thread.start();
    }

    /** Returns once the last chunk is written and the file is closed. */
    public void stopRecording() {
        transport.stop();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and the method then returns without waiting for the
            // writer to finish.
            Thread.currentThread().interrupt();
        }
    }
}
