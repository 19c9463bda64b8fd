package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for NexStreaming's NexPlayer SDK engine, which is proprietary and native. It decodes
 * and renders nothing: open() fetches the URL it is given over HTTP on a thread of its own (an
 * HLS playlist gives the duration, the streams, whether it is live and whether it is protected;
 * an MP4, such as an ad's media, its duration from its movie header), and the position runs on
 * the main looper's clock while playing. Open, start (onPlay), pause (onPaused), the end of a
 * pause (onPause, the play/pause toggle), seek and the end are reported to the IListener on the
 * main looper. A protected stream asks its licence through the licence request listener, or posts
 * to the key server that it was given; a URL that can't be read, or a licence that is refused, is
 * reported as an invalid URL. With DYNAMIC_THUMBNAIL on, an opened stream reports one thumbnail
 * per segment, at the segment's start (a plain bitmap: nothing is decoded), then the end of them.
 */
public class NexPlayer {

    public static final int NEXPLAYER_STATE_CLOSED = 1;
    public static final int NEXPLAYER_STATE_STOP = 2;
    public static final int NEXPLAYER_STATE_PLAY = 3;
    public static final int NEXPLAYER_STATE_PAUSE = 4;

    /** The callbacks, in the shape the player wrapper implements. */
    public interface IListener {
        void onVideoRenderingStart();
        void onRegisterVMManager(NexPlayer nexPlayer, int vmAppID);
        void onDeregisterVMManager(NexPlayer nexPlayer, int vmAppID);
        void onFirstFrameRender(NexPlayer nexPlayer);
        void onInvalidURL(NexPlayer nexPlayer);
        boolean onCheckDownloadFileType(NexPlayer nexPlayer, int licenseExpiredStatus);
        void onStartBuffering(NexPlayer nexPlayer);
        void onEndBuffering(NexPlayer nexPlayer);
        void onEndOfContent(NexPlayer nexPlayer);
        void onVideoSizeChange(NexPlayer nexPlayer, int width, int height);
        void onSessionConnecting(NexPlayer nexPlayer);
        void onSessionConnected(NexPlayer nexPlayer);
        void onGetCurrentContentInfo(NexContentInformation info);
        void onGetProgramInfo(String dateTime);
        void onUpdateSubtitle(int subtitleType, NexClosedCaption subtitle);
        void onNotifySubtitleType(int subtitleType);
        void onAspectRatioChange(int aspectWidth, int aspectHeight, int videoWidth, int videoHeight);
        void onAudioRenderingStart();
        void onNotifyUpdatedAudioLevel(byte[] level);
        void onStop(NexPlayer nexPlayer);
        void onPause(NexPlayer nexPlayer);
        void onBuffering(NexPlayer nexPlayer, int percent);
        void onSeekComplete(NexPlayer nexPlayer);
        void onPlay(NexPlayer nexPlayer);
        void onSetDataSource(NexPlayer nexPlayer, int errCode);
        void onSourceOpen(NexPlayer nexPlayer, int errCode);
        void onContentOpen(NexPlayer nexPlayer, NexContentInformation content);
        void onTimedMetaRenderRender(NexID3TagInformation nexID3Tag);
        void onNotifyEndOfContent(NexPlayer nexPlayer);
        void onStarted(NexPlayer nexPlayer);
        void onPaused(NexPlayer nexPlayer);
        void onClosed(NexPlayer nexPlayer);
        void onBluRayPlayListEnd(NexPlayer nexPlayer, int NexPlayerReturnVal);
        boolean onUnknownEvent(int nexPlayerReturnValue);
        /** A thumbnail of the stream, at cts ms, while DYNAMIC_THUMBNAIL is on; then the end of them. */
        default void onDynamicThumbnailData(int width, int height, int cts, Object bitmap) { }
        default void onDynamicThumbnailRecvEnd() { }
    }

    public enum NexErrorCategory {
        GENERAL, PROTOCOL, API, NOT_SUPPORT, VMDRM, AUTH, BASE, INTERNAL, CONTENT_ERROR, NETWORK, SYSTEM, DOWNLOADER
    }

    /** The video renderer's callbacks (StreamPlayerListenersAdapter); the stand-in renders no video and calls none. */
    public interface IVideoRendererListener {
        void onVideoRenderPrepared(NexPlayer nexPlayer);
        void onVideoRenderCreate(NexPlayer nexPlayer, int width, int height, Object rgbBuffer);
        void onVideoRenderRender(NexPlayer nexPlayer);
        void onVideoRenderDelete(NexPlayer nexPlayer);
        void onVideoRenderCapture(NexPlayer nexPlayer, int width, int height, int pixelByteSize, Object bitmap);
    }

    public enum NexProperty {
        INITIAL_BUFFERING_DURATION, RE_BUFFERING_DURATION, START_WITH_AV, SOCKET_OPERATION_TIMEOUT,
        MAX_BW, DATA_INACTIVITY_TIMEOUT, SOURCE_OPEN_TIMEOUT, CHECK_HTTP_HEADER_LENGTH,
        PREFER_LANGUAGE_AUDIO, PREFER_LANGUAGE_TEXT, TIMED_ID3_META_KEY, DYNAMIC_THUMBNAIL
    }

    public enum NexErrorCode {
        NONE(0), UNKNOWN(-1), INVALID_PARAMETER(1), INVALID_STATE(3), ERROR_NETWORK_PROTOCOL(0x80000050),
        // the codes that StreamPlayerListenersAdapter maps, with their categories
        HAS_NO_EFFECT(2), PLAYER_ERROR_NOT_AES_ENCRYPTION(4), PLAYER_ERROR_TIME_LOCKED(5), UNSUPPORTED_SDK_FEATURE(6),
        CODEC_DECODING_ERROR(-2), SOURCE_OPEN_TIMEOUT(-3), DATA_INACTIVITY_TIMEOUT(-4), ERROR_MEDIA_NOT_FOUND(-5),
        PLAYER_ERROR_INIT(-6), INVALID_MEDIA(0x80000070, NexErrorCategory.CONTENT_ERROR);

        private final int code;
        private final NexErrorCategory category;

        NexErrorCode(int code) {
            this(code, code == 0x80000050 ? NexErrorCategory.PROTOCOL : code > 0 ? NexErrorCategory.API : NexErrorCategory.GENERAL);
        }

        NexErrorCode(int code, NexErrorCategory category) {
            this.code = code;
            this.category = category;
        }

        public NexErrorCategory getCategory() {
            return category;
        }

        public int getIntegerCode() {
            return code;
        }

        public static NexErrorCode fromIntegerValue(int value) {
            for (NexErrorCode errorCode : values()) {
                if (errorCode.code == value) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> headers = new HashMap<>();
    private HashMap<String, String> drmHeaders = new HashMap<>();
    private IListener listener;
    private INexDRMLicenseListener licenseListener;
    private String keyServerUri;
    private boolean initialized;
    private int state = NEXPLAYER_STATE_CLOSED;
    private NexContentInformation content;
    private boolean live;
    private long basePosition;
    private long playingSince;
    private int openCount;
    private boolean dynamicThumbnail;

    /**
     * The factory is dropped in this stub; NexPlayer needs it set before init to reach its codecs.
     */
    public void setNexALFactory(NexALFactory factory) {
    }

    /**
     * This always succeeds here and reads neither the context nor the log level; NexPlayer's init
     * returns false when its engine fails to start.
     */
    public boolean init(Context context, int logLevel) {
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Only DYNAMIC_THUMBNAIL takes effect in this stub, and any value other than 1 turns it off;
     * NexPlayer applies every property, such as the buffering durations and the timeouts.
     */
    public int setProperty(NexProperty property, int value) {
        if (property == NexProperty.DYNAMIC_THUMBNAIL) {
            dynamicThumbnail = value == 1;
        }
        return 0;
    }

    /**
     * Every string property is ignored here, such as the preferred audio and text languages, which
     * NexPlayer uses when it picks streams.
     */
    public int setProperty(NexProperty property, String value) {
        return 0;
    }

    public int setProperties(int property, int value) {
        return 0;
    }

    public String getUniqueID(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public int addHTTPHeaderFields(String header) {
        int colon = header.indexOf(':');
        if (colon <= 0) {
            return NexErrorCode.INVALID_PARAMETER.getIntegerCode();
        }
        headers.put(header.substring(0, colon), header.substring(colon + 1));
        return 0;
    }

    public void setNexMediaDrmKeyServerUri(String uri) {
        keyServerUri = uri;
    }

    public void setNexMediaDrmOptionalHeaderFields(HashMap<String, String> fields) {
        drmHeaders = fields;
    }

    public void setLicenseRequestListener(INexDRMLicenseListener listener) {
        licenseListener = listener;
    }

    public boolean getInheritedSurface() {
        return false;
    }

    /** The engine version: 6.60. */
    public int getVersion(int part) {
        return part == 0 ? 6 : part == 1 ? 60 : 0;
    }

    public String getSDKName() {
        return "NexPlayer stand-in";
    }

    /**
     * Opens the source: returns at once, and reports onSourceOpen and onContentOpen, or
     * onInvalidURL, on the main looper once the URL has been read.
     */
    public int open(final String path, String subtitle, String externalPD, int type, int transportType) {
        // Only the path is read here; the subtitle, externalPD, type and transport type arguments
        // are ignored, while NexPlayer opens a subtitle file given with the source.
        if (state != NEXPLAYER_STATE_CLOSED) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        if (path == null || path.isEmpty()) {
            return NexErrorCode.INVALID_PARAMETER.getIntegerCode();
        }
        final int session = ++openCount;
        final HashMap<String, String> requestHeaders = new HashMap<>(headers);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HlsSource source = new HlsSource();
                boolean ok = source.load(path, requestHeaders);
                if (ok && source.keyUri != null) {
                    ok = requestLicense(source.keyUri.getBytes());
                }
                final boolean opened = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session != openCount || listener == null) {
                            return;
                        }
                        if (!opened) {
                            listener.onInvalidURL(NexPlayer.this);
                            return;
                        }
                        content = source.toContentInformation();
                        live = source.live;
                        state = NEXPLAYER_STATE_STOP;
                        listener.onSourceOpen(NexPlayer.this, 0);
                        listener.onContentOpen(NexPlayer.this, content);
                        if (dynamicThumbnail) {
                            for (int cts : source.segmentStarts) {
                                Bitmap thumbnail = Bitmap.createBitmap(160, 90, Bitmap.Config.RGB_565);
                                thumbnail.eraseColor(0xFFB0BEC5); // one plain grey, which shows over the video
                                listener.onDynamicThumbnailData(160, 90, cts, thumbnail);
                            }
                            listener.onDynamicThumbnailRecvEnd();
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    private boolean requestLicense(byte[] request) {
        byte[] license = null;
        if (licenseListener != null) {
            license = licenseListener.onLicenseRequest(request);
        } else if (keyServerUri != null) {
            license = NexHTTPUtil.executePost(keyServerUri, request, drmHeaders);
        }
        return license != null && license.length > 0;
    }

    public int start(int msec) {
        if (state == NEXPLAYER_STATE_CLOSED) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        basePosition = msec;
        play(false);
        return 0;
    }

    public int start(int msec, boolean forceSeek) {
        return start(msec);
    }

    public int resume() {
        if (state != NEXPLAYER_STATE_PAUSE && state != NEXPLAYER_STATE_STOP) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        play(true);
        return 0;
    }

    private void play(final boolean resumed) {
        state = NEXPLAYER_STATE_PLAY;
        playingSince = SystemClock.uptimeMillis();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && state == NEXPLAYER_STATE_PLAY) {
                    if (resumed) {
                        listener.onPause(NexPlayer.this);
                    } else {
                        listener.onPlay(NexPlayer.this);
                    }
                }
            }
        });
        watchEnd();
    }

    private final Runnable endWatcher = new Runnable() {
        @Override
        public void run() {
            if (state != NEXPLAYER_STATE_PLAY) {
                return;
            }
            if (getCurrentPosition() >= content.mMediaDuration) {
                basePosition = content.mMediaDuration;
                state = NEXPLAYER_STATE_STOP;
                if (listener != null) {
                    listener.onEndOfContent(NexPlayer.this);
                }
            } else {
                main.postDelayed(this, 200);
            }
        }
    };

    private void watchEnd() {
        main.removeCallbacks(endWatcher);
        if (!live) {
            main.postDelayed(endWatcher, 200);
        }
    }

    public int pause() {
        if (state != NEXPLAYER_STATE_PLAY) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        basePosition = getCurrentPosition();
        state = NEXPLAYER_STATE_PAUSE;
        main.removeCallbacks(endWatcher);
        if (listener != null) {
            listener.onPaused(this);
        }
        return 0;
    }

    public int seek(int msec) {
        if (state == NEXPLAYER_STATE_CLOSED) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        basePosition = live ? msec : Math.max(0, Math.min(msec, content.mMediaDuration));
        playingSince = SystemClock.uptimeMillis();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSeekComplete(NexPlayer.this);
                }
            }
        });
        if (state == NEXPLAYER_STATE_PLAY) {
            watchEnd();
        }
        return 0;
    }

    public int stop() {
        if (state == NEXPLAYER_STATE_CLOSED) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        basePosition = 0;
        state = NEXPLAYER_STATE_STOP;
        main.removeCallbacks(endWatcher);
        if (listener != null) {
            listener.onStop(this);
        }
        return 0;
    }

    public int close() {
        openCount++;
        state = NEXPLAYER_STATE_CLOSED;
        main.removeCallbacks(endWatcher);
        content = null;
        if (listener != null) {
            listener.onClosed(this);
        }
        return 0;
    }

    public void release() {
        close();
        listener = null;
        initialized = false;
    }

    public int getState() {
        return state;
    }

    public int getCurrentPosition() {
        long position = basePosition;
        if (state == NEXPLAYER_STATE_PLAY) {
            position += SystemClock.uptimeMillis() - playingSince;
        }
        return (int) position;
    }

    public NexContentInformation getContentInfo() {
        return content;
    }

    /**
     * The volume is ignored in this stub, which plays no sound; NexPlayer sets its audio output
     * level with it.
     */
    public void setVolume(float volume) {
    }

    /**
     * Picks the audio or text stream (-1 leaves a kind as it is, -2 picks none); a paused stream
     * plays on from where it was.
     */
    public int setMediaStream(int audioStreamId, int textStreamId, int videoStreamId, int videoTrackId) {
        if (content == null) {
            return NexErrorCode.INVALID_STATE.getIntegerCode();
        }
        if (audioStreamId != -1) {
            content.mCurrAudioStreamID = audioStreamId;
        }
        if (textStreamId != -1) {
            content.mCurrTextStreamID = textStreamId;
        }
        if (state == NEXPLAYER_STATE_PAUSE) {
            play(true);
        }
        return 0;
    }

    /**
     * This reports success without reading the path; NexPlayer loads the subtitle file the path
     * names.
     */
    public int changeSubtitlePath(String path) {
        return 0;
    }

    public void setVideoRendererListener(Object listener) {
    }

    public int setVMOfflineMode(int mode) {
        return 0;
    }

    public int storeVMOfflineKey(int store) {
        return 0;
    }

    public void setVMLogging(Context context, int level) {
    }

    /** Verimatrix's VCAS server can't be had: the DRM never starts. */
    public int initVMDRM(Context context, String server, String company, String storePath) {
        return NexErrorCode.UNKNOWN.getIntegerCode();
    }

    /** The parts of an HLS source that the engine reads before it plays. */
    static class HlsSource {
        int durationMs;
        final List<Integer> segmentStarts = new ArrayList<>();
        boolean live;
        String keyUri;
        String dateTime;
        int width = 1280;
        int height = 720;
        final List<String[]> renditions = new ArrayList<>();

        boolean load(String url, HashMap<String, String> headers) {
            byte[] body = NexHTTPUtil.execute(url, null, headers);
            String text = body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
            if (text == null || !text.startsWith("#EXTM3U")) {
                return body != null && readMp4(body);
            }
            String variant = null;
            for (String line : text.split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF") && variant == null) {
                    String resolution = attribute(line, "RESOLUTION");
                    if (resolution != null && resolution.contains("x")) {
                        width = Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
                        height = Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
                    }
                    variant = "";
                } else if (line.startsWith("#EXT-X-MEDIA")) {
                    renditions.add(new String[] {attribute(line, "TYPE"), attribute(line, "LANGUAGE")});
                } else if (variant != null && variant.isEmpty() && !line.isEmpty() && !line.startsWith("#")) {
                    variant = line;
                }
            }
            if (variant != null) {
                String media = NexHTTPUtil.executeGet(java.net.URI.create(url).resolve(variant).toString(), headers);
                return media != null && readMedia(media);
            }
            return readMedia(text);
        }

        /** A progressive MP4 (an ad's media): its duration from the movie header, mvhd. */
        private boolean readMp4(byte[] body) {
            java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(body);
            for (int i = 4; i + 32 <= body.length; i++) {
                if (body[i] == 'm' && body[i + 1] == 'v' && body[i + 2] == 'h' && body[i + 3] == 'd') {
                    boolean version1 = body[i + 4] == 1;
                    int scale = i + (version1 ? 24 : 16);
                    long timescale = buffer.getInt(scale) & 0xffffffffL;
                    long duration = version1 ? buffer.getLong(scale + 4) : buffer.getInt(scale + 4) & 0xffffffffL;
                    durationMs = timescale == 0 ? 0 : (int) (duration * 1000 / timescale);
                    return timescale > 0;
                }
            }
            return false;
        }

        private boolean readMedia(String text) {
            live = !text.contains("#EXT-X-ENDLIST");
            double seconds = 0;
            for (String line : text.split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    segmentStarts.add((int) Math.round(seconds * 1000));
                    seconds += Double.parseDouble(value.contains(",") ? value.substring(0, value.indexOf(',')) : value);
                } else if (line.startsWith("#EXT-X-KEY") && !"NONE".equals(attribute(line, "METHOD"))) {
                    keyUri = attribute(line, "URI");
                } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && dateTime == null) {
                    dateTime = line.substring(25);
                }
            }
            durationMs = (int) Math.round(seconds * 1000);
            return true;
        }

        static String attribute(String line, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
            return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
        }

        NexContentInformation toContentInformation() {
            NexContentInformation info = new NexContentInformation();
            info.mMediaDuration = durationMs;
            info.mDateTime = dateTime;
            List<NexStreamInformation> streams = new ArrayList<>();
            streams.add(new NexStreamInformation(NexContentInformation.NEX_STREAM_TYPE_VIDEO, 0, null, width, height));
            for (String[] rendition : renditions) {
                int type = "AUDIO".equals(rendition[0]) ? NexContentInformation.NEX_STREAM_TYPE_AUDIO
                        : "SUBTITLES".equals(rendition[0]) ? NexContentInformation.NEX_STREAM_TYPE_TEXT : -1;
                if (type != -1) {
                    if (type == NexContentInformation.NEX_STREAM_TYPE_AUDIO && info.mCurrAudioStreamID == -1) {
                        info.mCurrAudioStreamID = streams.size();
                    }
                    streams.add(new NexStreamInformation(type, streams.size(), rendition[1], 0, 0));
                }
            }
            info.mArrStreamInformation = streams.toArray(new NexStreamInformation[0]);
            info.mStreamNum = streams.size();
            return info;
        }
    }
}
