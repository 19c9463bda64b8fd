package com.npaw.youbora.lib6.adapter;

import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.Map;

/**
 * Stand-in for NPAW's Youbora library (see plugin.Plugin): the view of one player. Each fired
 * event moves its flags and goes to Youbora's log, as no analytics server can be had.
 */
public class PlayerAdapter<T> {

    public static class Flags {
        public boolean isStarted;
        public boolean isJoined;
        public boolean isPaused;
        public boolean isSeeking;
        public boolean isBuffering;
        public boolean isAdBreakStarted;
    }

    private T player;
    private Plugin plugin;
    private final Flags flags = new Flags();

    public PlayerAdapter(T player) {
        setPlayer(player);
    }

    public T getPlayer() {
        return player;
    }

    public void setPlayer(T player) {
        if (this.player != null) {
            unregisterListeners();
        }
        this.player = player;
        if (player != null) {
            registerListeners();
        }
    }

    public void registerListeners() {
    }

    public void unregisterListeners() {
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public Flags getFlags() {
        return flags;
    }

    public Double getDuration() {
        return null;
    }

    public Double getPlayhead() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getPlayerName() {
        return null;
    }

    public String getVersion() {
        return "6.7.9";
    }

    protected void report(String event, Map<String, String> params) {
        YouboraLog.debug(getPlayerName() + " " + event + (params == null ? "" : " " + params));
    }

    public void fireStart() {
        if (!flags.isStarted) {
            flags.isStarted = true;
            report("start", null);
        }
    }

    public void fireJoin() {
        if (flags.isStarted && !flags.isJoined) {
            flags.isJoined = true;
            report("join", null);
        }
    }

    public void firePause() {
        if (flags.isJoined && !flags.isPaused) {
            flags.isPaused = true;
            report("pause", null);
        }
    }

    public void fireResume() {
        if (flags.isJoined && flags.isPaused) {
            flags.isPaused = false;
            report("resume", null);
        }
    }

    /**
     * The argument is ignored here; in Youbora a true value turns a buffer that is already running
     * into this seek.
     */
    public void fireSeekBegin(boolean convertFromBuffer) {
        if (flags.isJoined && !flags.isSeeking) {
            flags.isSeeking = true;
            report("seek", null);
        }
    }

    /**
     * Only the flag moves here and nothing is reported, while Youbora's adapter reports buffering
     * to its plugin.
     */
    public void fireBufferBegin() {
        flags.isBuffering = true;
    }

    public void fireBufferEnd() {
        flags.isBuffering = false;
    }

    public void fireStop() {
        fireStop(null);
    }

    public void fireStop(Map<String, String> params) {
        if (flags.isStarted) {
            flags.isStarted = flags.isJoined = flags.isPaused = flags.isSeeking = false;
            report("stop", params);
        }
    }

    public void fireError(String code, String message, String metadata) {
        report("error " + code + " " + message, null);
    }

    public void fireFatalError(String code, String message, String metadata, Exception exception) {
        fireError(code, message, metadata);
        fireStop();
    }
}
