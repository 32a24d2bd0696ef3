/*
 * Writes a web socket's outgoing frames on the calling thread, one per call, until none is written
 * or writing fails.
 */
package app.net.ws;

import java.io.IOException;

import okhttp3.internal.ws.RealWebSocket;

public final class WriterRunnable implements Runnable {
    public final RealWebSocket socket;

    @Override
    public final void run() {
        RealWebSocket realWebSocket = this.socket;
        while (true) {
            try {
                // A false result means no frame was written, so the thread exits.
                if (!realWebSocket.writeOneFrame()) {
                    return;
                }
            } catch (IOException e) {
                // An I/O error fails the whole socket rather than retrying, and the loop stops.
                realWebSocket.failWebSocket(e, null);
                return;
            }
        }
    }

    public WriterRunnable(RealWebSocket realWebSocket) {
        this.socket = realWebSocket;
    }
}
