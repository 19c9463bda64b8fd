/*
 * React Native module that opens a WebSocket, parses each text frame as JSON, and uses its integer
 * "e" field as the message type. Types outside the configured set go straight to JS as
 * didReceiveMessage events. For configured types, chat and heart go to one HandlerThread, the
 * live-end types are handled inline, and the rest go to a default thread, where WSHandler
 * throttles delivery. The handlers share dataMap, countMap and the over flag with the module.
 * createWebSocketWithUrl must run before connect or sendMessage, and cleanEVN tears everything
 * down.
 */
package com.cydara.websocketmeaasger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RNWebSocketModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNWebSocketModule";
    /**
     * Static, so it outlives a module instance. sendEvent emits only while it is non-null.
     */
    private static SampleWebSocketClient mWebSocketClient;
    private String mUri;

    private Handler mRNWSHandler_HeartAndChat;
    private Handler mWSHandler_Default;

    private static HandlerThread mWebSocketThread_Default;
    private HandlerThread mWebSocketThread_HeartAndChat;

    public static final int WS_MESSAGE = 1;
    public static final int WS_ONLINE_STATUS = 3;
    public static final int WS_PERFORMER_END_LIVE = 7;
    public static final int WS_LIVE_END_BY_PERFORMER = 5;
    public static final int WS_LIVE_END = 6;
    public static final int WS_GIFT = 4;
    public static final int WS_VIEWER_ENTER = 14;
    public static final int WS_START_COUNTDOWN = 16;

    public static final int WS_BAN_USER = 8;
    public static final int WS_BAN_MESSAGE = 9;
    public static final int WS_HEART = 2;
    public static final int WS_INTERACTIVE_ICON_LIST = 11;
    public static final int WS_GIFT_SENDER = 12;
    public static final int WS_LIKE_COUNT = 18;
    public static final int WS_MSG_DURATION = 19;

    /**
     * Already holds both live-end types, so initDataWithConfig never calls addAll on this
     * fixed-size Arrays.asList list.
     */
    private List<Integer> defaultHandleWhat = Arrays.asList(WS_MESSAGE, WS_HEART, WS_LIVE_END, WS_LIVE_END_BY_PERFORMER);


    /**
     * Configurable
     */
    public static int MAX_HEART_COUNT = 20;
    /**
     * These limits are static and are changed only by setHandleWhatConfig, so overrides carry over
     * into later sessions. MAX_MESSAGE_COUNT also sets the size of each per-type buffer.
     */
    private static int MESSAGE_DELAY = 1500;
    private static int HEART_DELAY = 1500;
    private static int MAX_MESSAGE_COUNT = 50;

    /**
     * Looked up by reflection on the current activity's class. It stays null when the activity has
     * no public handleWebSocketReceiveMessage(Message).
     */
    private Method handleWebSocketReceiveMessageMethod;
    private HashMap<String, Promise> mPromiseStore;

    /**
     * For each configured type, dataMap holds a buffer and countMap holds its fill count. Both are
     * built by initDataWithConfig and nulled by cleanEVN.
     */
    private HashMap<Integer, AtomicReferenceArray<Message>> dataMap;
    private HashMap<Integer, AtomicInteger> countMap;
    List<Integer> localnNativeHandleWhatArr;

    /**
     * Once true, the listener and the handlers drop messages. Each createWebSocketWithUrl call
     * replaces it with a fresh false flag.
     */
    AtomicBoolean over;

    public RNWebSocketModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.e(TAG, "RNWebSocketModule: create");
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Setting over before the teardown makes handler work that is already running stop at its
        // next check.
        if (over != null) {
            over.set(true);
        }
        cleanEVN();
        System.gc();
    }

    /**
     * Quitting each HandlerThread discards its queued messages. Nulling the maps makes check()
     * return true for any handler work still running.
     */
    private void cleanEVN() {
        if (mWebSocketClient != null) {
            mWebSocketClient.destroy();
            mWebSocketClient = null;
        }

        if (mWebSocketThread_Default != null) {
            try {
                mWebSocketThread_Default.quit();
                mWebSocketThread_Default = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mWebSocketThread_HeartAndChat != null) {
            try {
                mWebSocketThread_HeartAndChat.quit();
                mWebSocketThread_HeartAndChat = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (dataMap != null) {
            dataMap.clear();
            dataMap = null;
        }

        if (countMap != null) {
            countMap.clear();
            countMap = null;
        }
        mWSHandler_Default = null;
        mRNWSHandler_HeartAndChat = null;
    }

    /**
     * Events raised after cleanEVN has nulled the client are not emitted.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        if (mWebSocketClient != null) {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }

    }

    /**
     * Config is applied before initDataWithConfig so that MAX_MESSAGE_COUNT sizes the buffers.
     * Each thread is started before its handler is built, because getLooper waits for a running
     * looper. A new client is created on every call.
     */
    @ReactMethod
    public void createWebSocketWithUrl(String uri, ReadableArray MessageType, ReadableMap Config, ReadableMap ConfigCusKey) {
        Log.e(TAG, "createWebSocketWithUrl: ==with=url===="+uri);
        over = new AtomicBoolean(false);

        if (mUri != uri) {
            if (mWebSocketClient != null) {
                cleanEVN();

            }
            setHandleWhatConfig(Config);
            localnNativeHandleWhatArr = initDataWithConfig(MessageType);
            try {
                handleWebSocketReceiveMessageMethod = getCurrentActivity().getClass()
                        .getMethod("handleWebSocketReceiveMessage", Message.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            mWebSocketThread_HeartAndChat = new HandlerThread("WebSocketEventThread-Heart&Chat");
            mWebSocketThread_HeartAndChat.start();

            mWebSocketThread_Default = new HandlerThread("WebSocketEventThread-default");
            mWebSocketThread_Default.start();

            mWSHandler_Default = new WSHandler(mWebSocketThread_Default.getLooper());
            mRNWSHandler_HeartAndChat = new WSHandler(mWebSocketThread_HeartAndChat.getLooper());
        }

        mUri = uri;
        URI webSocketUri = URI.create(mUri);

        ArrayList<BasicNameValuePair> arrayList = mapToPairList(ConfigCusKey);
        mWebSocketClient = new SampleWebSocketClient(webSocketUri, new SampleWebSocketClient.Listener() {
            @Override
            public void onConnect() {
                sendEvent("didConnect", Arguments.createMap());

            }

            @Override
            public void onMessageString(String message) {
                // Frames are dropped when no activity is attached or the session is over.
                if (getCurrentActivity() == null || over.get()) {
                    return;
                }
                // strToHandleMsg returns null on bad JSON; such messages are dropped.
                Message msg = strToHandleMsg(message);
                if (msg == null) {
                    return;
                }
                // Copies what and obj into a pooled Message, which is the one that gets
                // dispatched.
                Message obtain = Message.obtain(msg);

                // Unconfigured types skip throttling. For example, with the set [1, 2], the frame
                // {"e":4} is emitted to JS at once.
                if (localnNativeHandleWhatArr.contains(msg.what)) {
                    switch (obtain.what) {
                        case WS_MESSAGE:
                        case WS_HEART:
                            mRNWSHandler_HeartAndChat.sendMessage(obtain);
                            break;
                        case WS_LIVE_END_BY_PERFORMER:
                            sentMessgeToRN(obtain);
                            break;
                        // The event is emitted before cleanEVN because sendEvent needs the client
                        // to still be non-null.
                        case WS_LIVE_END:
                            sentMessgeToRN(obtain);
                            over.set(true);
                            cleanEVN();
                            break;

                        // Any other configured type is queued on the default thread, where
                        // WSHandler's default branch delays it.
                        default:{
                            Log.e(TAG, "WSMessageValue==1====="+obtain.obj);

                            mWSHandler_Default.sendMessage(obtain);
                        }
                    }
                } else {
                    sentMessgeToRN(obtain);
                }

            }

            @Override
            public void onMessage(byte[] data) {
            }

            // Both the disconnect and error callbacks emit didDisconnect. One carries a "reason"
            // key and the other an "error" key.
            @Override
            public void onDisconnect(int code, String reason) {

                WritableMap params = Arguments.createMap();
                params.putString("reason", reason);
                Log.e(TAG, "onDisconnect: reason=="+reason);
                sendEvent("didDisconnect", params);
            }

            @Override
            public void onError(Exception error) {
                WritableMap params = Arguments.createMap();
                params.putString("error", error.getMessage());
                Log.e(TAG, "onDisconnect: error=="+error.getMessage());
                sendEvent("didDisconnect", params);
            }
        }, arrayList);


    }

    /**
     * A frame without an integer "e" also throws JSONException and yields null. For example,
     * {"e":2,"n":3} gives what 2 with the whole JSONObject as obj.
     */
    private Message strToHandleMsg(String src) {
        JSONObject object = null;
        Message message = null;
        try {
            object = new JSONObject(src);
            Integer msgWhat = 0;
            msgWhat = object.getInt("e");
            message = new Message();
            message.what = msgWhat;
            message.obj = object;
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty array falls back to defaultHandleWhat. Either way, the result always
     * includes both live-end types.
     */
    @NonNull
    private List<Integer> initDataWithConfig(ReadableArray msgWhatArr) {
        dataMap = new HashMap<>();
        countMap = new HashMap<>();

        List<Integer> localnNativeHandleWhatArr;

        if(msgWhatArr == null || msgWhatArr.size() <= 0) {
            localnNativeHandleWhatArr = defaultHandleWhat;
        } else {
            localnNativeHandleWhatArr = new ArrayList(Arguments.toList(msgWhatArr));
        }

        if (!localnNativeHandleWhatArr.containsAll(Arrays.asList(WS_LIVE_END, WS_LIVE_END_BY_PERFORMER))) {
            // When only one live-end type is present, both are appended, so one appears twice. The
            // loop below then simply replaces that type's buffer with a fresh one.
            localnNativeHandleWhatArr.addAll(Arrays.asList(WS_LIVE_END, WS_LIVE_END_BY_PERFORMER));
        }
        Log.e(TAG, "initDataWithConfig: localnNativeHandleWhatArr =="+localnNativeHandleWhatArr);
        // Each type gets an empty buffer of MAX_MESSAGE_COUNT slots and a counter starting at 0.
        for (Integer what : localnNativeHandleWhatArr) {
            dataMap.put(what, new AtomicReferenceArray<Message>(MAX_MESSAGE_COUNT));
            countMap.put(what, new AtomicInteger());
        }
        return localnNativeHandleWhatArr;
    }

    /**
     * Only positive values are applied. For example, {"message_delay":0} keeps the previous 1500.
     */
    private void setHandleWhatConfig(ReadableMap Config) {
        if(Config != null) {
            if(Config.hasKey("max_heart_count")) {
                if (Config.getInt("max_heart_count") > 0)
                MAX_HEART_COUNT = Config.getInt("max_heart_count");
            }
            if(Config.hasKey("message_delay")) {
                if (Config.getInt("message_delay") > 0)
                MESSAGE_DELAY = Config.getInt("message_delay");
            }
            if(Config.hasKey("heart_delay")) {
                if (Config.getInt("heart_delay") > 0)
                HEART_DELAY = Config.getInt("heart_delay");
            }
            if(Config.hasKey("max_message_count")) {
                if (Config.getInt("max_message_count") > 0) {
                    MAX_MESSAGE_COUNT = Config.getInt("max_message_count");
                }
            }
        }
    }

    private void sentMessgeToRN(Message message){
        Log.e(TAG, "WSMessageValue==3====="+message.obj);
        if (message != null && message.obj != null) {
            WritableMap params = Arguments.createMap();
            // The JSON text of obj is sent under the key "message".
            params.putString("message", message.obj.toString());
            sendEvent("didReceiveMessage", params);
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty map. Every value is read with
     * getString.
     */
    private ArrayList<BasicNameValuePair> mapToPairList(ReadableMap map) {
        if (map == null || !map.keySetIterator().hasNextKey()) {
            return null;
        }

        ArrayList<BasicNameValuePair> arrayList = new ArrayList<>();
        ReadableMapKeySetIterator keySetIterator = map.keySetIterator();
        while (keySetIterator.hasNextKey()) {
            String key = keySetIterator.nextKey();
            arrayList.add(new BasicNameValuePair(key, map.getString(key)));
        }

        return arrayList;
    }

    /**
     * The client is connected first if needed, and the promise resolves as soon as sendString
     * returns.
     */
    @ReactMethod
    public void sendMessage(String message, Promise promise) {
        if (mWebSocketClient != null) {
            if (!mWebSocketClient.isConnected()) {
                mWebSocketClient.connect();
            }
            mWebSocketClient.sendString(message);
            promise.resolve(null);
        } else {
            promise.reject("sendMessage error ", "WebSocketClient Must be created before use");
        }
    }

    @ReactMethod
    public void connect(Promise promise) {
        if (mWebSocketClient == null) {
            // With no client, the promise is rejected.
            promise.reject("connect error ", "WebSocketClient Must be created before use");
            return;
        }
        mWebSocketClient.connect();
        promise.resolve(null);
    }

    /**
     * The promise resolves even with no client. After cleanEVN, createWebSocketWithUrl must run
     * again before connect or sendMessage will work.
     */
    @ReactMethod
    public void disconnect(Promise promise) {

        if (mWebSocketClient == null) {
            promise.resolve(null);
            return;
        }
        Log.e(TAG, "mWebSocketClient  native disconnect() ======");
        mWebSocketClient.disconnect();
        cleanEVN();
        promise.resolve(null);
    }

    @ReactMethod
    public void isConnected(Promise promise) {
        if (mWebSocketClient == null) {
            promise.resolve(false);
            return;
        }
        promise.resolve(mWebSocketClient.isConnected());
    }

    @Override
    public String getName() {
        return TAG;
    }



    /**
     * Each instance runs on its own HandlerThread and handles one message at a time. A
     * Thread.sleep here therefore delays every later message on the same thread.
     */
    public class WSHandler extends Handler {

        public WSHandler(Looper looper) {
            super(looper);
        }

        /**
         * Resetting the counter to 0 reopens the window after the limit was reached.
         */
        public Runnable chatR = new Runnable() {
            @Override
            public void run() {
                if (over.get()) {
                    return;
                }
                countMap.get(WS_MESSAGE).set(0);

            }
        };
        public Runnable heartR = new Runnable() {
            @Override
            public void run() {
                if (over.get()) {
                    return;
                }
                countMap.get(WS_HEART).set(0);

            }
        };

        @Override
        public void handleMessage(Message inputMsg) {
            // Drops the message when the session has ended, teardown has run, or the type has no
            // buffer.
            if (check(inputMsg)) return;

            Message msg = Message.obtain(inputMsg);
            switch (msg.what) {
                case WS_HEART: {
                    // Stores at the current count before the limit check, only while the index
                    // fits the buffer.
                    if (countMap.get(WS_HEART).get() < dataMap.get(WS_HEART).length()) {
                        dataMap.get(WS_HEART).set(countMap.get(WS_HEART).get(), msg);
                    }
                    // With a limit of 20, the first 20 heart messages are each counted and
                    // delivered. While the count equals 20, each further message is dropped and
                    // posts another heartR, which later resets the count.
                    if (countMap.get(WS_HEART).get() < MAX_HEART_COUNT) {
                        countMap.get(WS_HEART).getAndIncrement();
                        // The reflected activity method is preferred, and JS receives the message
                        // only when that method is absent.
                        if (handleWebSocketReceiveMessageMethod != null) {
                            try {
                                Log.e(TAG, "handleWebSocketReceiveMessageMethod: "+getCurrentActivity().getLocalClassName());

                                handleWebSocketReceiveMessageMethod.invoke(getCurrentActivity(), msg);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else {
                            sentMessgeToRN(msg);
                        }
                    } else if (countMap.get(WS_HEART).get() == MAX_HEART_COUNT) {

                        this.postDelayed(heartR, HEART_DELAY);
                    }
                }
                break;
                case WS_LIVE_END_BY_PERFORMER:
                    break;
                // Marks the session over and cancels any pending counter resets.
                case WS_LIVE_END: {
                    over.set(true);

                    this.removeCallbacks(chatR);
                    this.removeCallbacks(heartR);
                }
                break;
                case WS_MESSAGE: {
                    // Trace: the count goes from 0 to 1 when the message is stored in slot 0, then
                    // the thread sleeps, then the count drops back to 0 and slot 0 is read. So
                    // each chat message is delivered once, after MESSAGE_DELAY.
                    if (countMap.get(WS_MESSAGE).get() < MAX_MESSAGE_COUNT) {
                        AtomicReferenceArray<Message> messResArr = dataMap.get(WS_MESSAGE);
                        messResArr.set(countMap.get(WS_MESSAGE).getAndIncrement(), msg);
                        try {
                            Thread.sleep(MESSAGE_DELAY);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Checked again because the session may have ended during the sleep.
                        if (check(inputMsg)) {
                            return;
                        }
                        int currentPositon;
                        if (countMap.get(WS_MESSAGE).get() <= 0) {
                            return;
                        }
                        currentPositon = countMap.get(WS_MESSAGE).decrementAndGet();


                        msg = dataMap.get(WS_MESSAGE).get(currentPositon);

                        sentMessgeToRN(msg);
                    } else if (countMap.get(WS_MESSAGE).get() == MAX_HEART_COUNT) {
                        this.postDelayed(chatR, HEART_DELAY);
                    }
                }
                break;

                // Every type here except WS_GIFT and WS_GIFT_SENDER waits MESSAGE_DELAY, and each
                // is re-checked before it is sent.
                default: {
                    Log.e(TAG, "WSMessageValue==2=====: "+msg.obj);

                    // gifts are forwarded without the delay
                    if (msg.what != WS_GIFT && msg.what != WS_GIFT_SENDER) {
                        try {
                            Thread.sleep(MESSAGE_DELAY);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (check(inputMsg)) {
                        return;
                    }
                    sentMessgeToRN(msg);
                }
                break;
            }


        }
    }

    /**
     * Returns true when the message must be dropped. It is called both before and after the
     * delays.
     */
    boolean check(Message inputMsg) {
        return getCurrentActivity() == null || over.get() || countMap == null || dataMap == null || countMap.get(inputMsg.what) == null || dataMap.get(inputMsg.what) == null;
    }



}
