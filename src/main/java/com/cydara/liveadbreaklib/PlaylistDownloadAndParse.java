/*
 * Chains the inherited redirect-following download to an M3U playlist parser and reports through
 * its own Callback. Download errors pass straight through, a stream that parses gives onDone, and
 * a parse failure becomes onOtherError with INTERNAL_ERROR. Each DownloadCallback call leads to
 * exactly one Callback call. The header fields and the final URL after redirects are handed on
 * unchanged.
 */
package com.cydara.liveadbreaklib;

import com.cydara.httpdownloadwithredirect.HTTPDownloadWithRedirect;
import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.Playlist;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

/**
 * Downloads a playlist, following redirects, and parses it.
 */
public class PlaylistDownloadAndParse extends HTTPDownloadWithRedirect {

    public interface Callback {
        void onDone(Playlist playlist, Map<String, List<String>> headerFields, boolean redirectsLimitReached, String finalUrl);

        void onHTTPError(int error, boolean redirectsLimitReached, String finalUrl);

        void onOtherError(ERROR error, String errorMessage, boolean redirectsLimitReached, String finalUrl);
    }

    public PlaylistDownloadAndParse(String className) {
        super(className);
    }

    public void startDownloadAndParse(String url, int maxRedirect, long timeout, final Callback callback) {
        // The callback must not be null, because every branch calls it without a check.
        getDownloadInputStream(url, maxRedirect, timeout, new DownloadCallback() {
            @Override
            public void onOtherError(ERROR err, String message, boolean isRedirect, String url) {
                callback.onOtherError(err, message, isRedirect, url);
            }

            @Override
            public void onHTTPError(int error, boolean isRedirect, String url) {
                callback.onHTTPError(error, isRedirect, url);
            }

            @Override
            public void onInputStreamReady(BufferedInputStream is, Map<String, List<String>> headerFields,
                    boolean isRedirect, String url) {
                Playlist playlist;
                try {
                    // The stream is read as UTF-8 extended M3U in the parser's LENIENT mode.
                    playlist = new PlaylistParser(is, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT).parse();
                } catch (Exception e) {
                    // Any exception from parsing, checked or not, is reported with its toString as
                    // the message.
                    callback.onOtherError(ERROR.INTERNAL_ERROR, e.toString(), isRedirect, url);
                    // Returning here keeps onDone from also running after a parse error.
                    return;
                }
                callback.onDone(playlist, headerFields, isRedirect, url);
            }
        });
    }
}
