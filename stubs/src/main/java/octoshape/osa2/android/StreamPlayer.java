package octoshape.osa2.android;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import octoshape.osa2.android.listeners.MediaPlayerListener;
import octoshape.osa2.android.listeners.StreamPlayerListener;

/**
 * Stand-in for the Octoshape SDK's StreamPlayer. The SDK is proprietary and its P2P network can't
 * be had: the stand-in plays the part of the Octoshape client on this machine, which hands the app
 * an HTTP URL for a stream. An "octoshape://" link resolves to the same path on LOCAL_CLIENT (a
 * setting; a run points it at its own server); any other link is played as it is. The playlist is
 * read once: without #EXT-X-ENDLIST the stream is live. The answer goes to the listener as
 * resolvedNativeSeek then gotUrl, on the main looper; a stream that can't be read is
 * resolved with no seek, and its URL is still handed on, for the player to report.
 */
public class StreamPlayer {

    /** Where the Octoshape client serves its streams. */
    public static String LOCAL_CLIENT = "http://127.0.0.1:8247/";

    private static final AtomicInteger ids = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String playerId = "osa-" + ids.incrementAndGet();
    private StreamPlayerListener listener;
    private MediaPlayerListener mediaPlayerListener;
    private volatile boolean closed;

    public void setStreamPlayerListener(StreamPlayerListener listener) {
        this.listener = listener;
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.mediaPlayerListener = listener;
    }

    public void requestPlay(final String link) {
        final String url = link.startsWith("octoshape://")
                ? LOCAL_CLIENT + link.substring("octoshape://".length()) : link;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Boolean live = readLive(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (closed || listener == null) {
                            return;
                        }
                        if (live == null) {
                            listener.resolvedNoSeek(true, playerId);
                        } else {
                            listener.resolvedNativeSeek(live, playerId);
                        }
                        listener.gotUrl(url, -1, mediaPlayerListener);
                    }
                });
            }
        }).start();
    }

    /** ID3 text frames of the stream, which the client reads for its own reports. */
    public void gotID3TextFrame(String id, byte[] data, byte encoding, boolean last) {
    }

    public void close() {
        closed = true;
    }

    private static Boolean readLive(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("#EXT-X-ENDLIST")) {
                        return false;
                    }
                }
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
