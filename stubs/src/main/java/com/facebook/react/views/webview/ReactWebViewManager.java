/*
 * Stand-in for React Native's own WebView manager, which left React Native's core in 0.60 and
 * which react-native-webview-bridge extends: a WebView with JavaScript on, and the navigation
 * commands.
 */
package com.facebook.react.views.webview;

import android.webkit.WebView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ReactWebViewManager extends SimpleViewManager<WebView> {
    public static final int COMMAND_GO_BACK = 1;
    public static final int COMMAND_GO_FORWARD = 2;
    public static final int COMMAND_RELOAD = 3;
    public static final int COMMAND_STOP_LOADING = 4;

    @Override
    public String getName() {
        return "RCTWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        WebView webView = new WebView(reactContext);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    /**
     * React Native's manager also maps postMessage and injectJavaScript; this map has only the
     * four navigation commands.
     */
    @Override
    public @Nullable Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commands = new HashMap<>();
        commands.put("goBack", COMMAND_GO_BACK);
        commands.put("goForward", COMMAND_GO_FORWARD);
        commands.put("reload", COMMAND_RELOAD);
        commands.put("stopLoading", COMMAND_STOP_LOADING);
        return commands;
    }

    @Override
    public void receiveCommand(WebView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_GO_BACK:
                root.goBack();
                break;
            case COMMAND_GO_FORWARD:
                root.goForward();
                break;
            case COMMAND_RELOAD:
                root.reload();
                break;
            case COMMAND_STOP_LOADING:
                root.stopLoading();
                break;
            default:
                break;
        }
    }
}
