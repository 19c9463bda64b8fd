/*
 * React Native module that loads a Google Tag Manager container for JavaScript, pushes JS data
 * into the tag manager's data layer, sets up the Emarsys Mobile Engage and Predict SDKs, and
 * connects container function-call tags to a tracking agent, Emarsys and Facebook app events.
 * initializeContainer must run first. It creates the shared agent and sets up Emarsys when
 * credentials are given. On a successful load it stores the container holder and registers the tag
 * callbacks, and push rejects until then. initEmarsysSdk stores the credentials and contact field
 * id that setPushToken and loginAsGuest check, and the static tag callbacks read the static agent
 * and contact field id.
 */
package com.cydara.reactnative.gatagmanager;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebView;

import com.annimon.stream.Stream;
import com.emarsys.mobileengage.MobileEngage;
import com.emarsys.mobileengage.config.MobileEngageConfig;
import com.emarsys.predict.CartItem;
import com.emarsys.predict.Session;
import com.emarsys.predict.Transaction;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.cydara.reactnative.gatagmanager.Emarsys.AndroidStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RNGATagManagerModule extends ReactContextBaseJavaModule {

    private static final String TAG = RNGATagManagerModule.class.getSimpleName();
    /**
     * Longest wait, in milliseconds, passed to the container result callback.
     */
    private static final long kContainerOpenTimeoutMs = 2000;

    /**
     * Static so the tag callbacks in the static nested class can read it; 0 means Emarsys is not
     * set up, and in that case setPushToken rejects.
     */
    private static int emarsysContactFieldId = 0;

    /**
     * Set only after a container loads successfully; push uses a null value to tell that no
     * container is ready.
     */
    private ContainerHolder containerHolder;
    private boolean loggingOn = false;
    /**
     * Replaced on each initializeContainer call and read by the customTag, customVideoStart and
     * customVideoAction callbacks.
     */
    private static TVBMobileTrackingAgent agent;

    /**
     * These stay empty until initEmarsysSdk accepts credentials; setPushToken and loginAsGuest
     * reject while they are empty.
     */
    private String emarsysAppCode = "";
    private String emarsysAppPassword = "";
    private String emarsysMerchantId = "";
    /**
     * Set by a successful setPushToken; loginAsGuest needs it to be non-empty.
     */
    private String pushToken = "";

    public RNGATagManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNGATagManager";
    }

    private TagManager tm() {
        return TagManager.getInstance(getReactApplicationContext());
    }

    private void info(String message) {
        if (loggingOn) {
            Log.i(TAG, message);
        }
    }

    @ReactMethod
    public void enableLogging(boolean enable) {
        loggingOn = enable;
    }

    private void initEmarsysSdk(String emarsysAppCode, String emarsysAppPassword, String emarsysMerchantId, int emarsysContactFieldId) {
        // The merchant id is not checked; when a checked value is missing, nothing is stored or
        // set up, and later Emarsys calls reject.
        if (emarsysAppCode != null && emarsysAppPassword != null && emarsysContactFieldId != 0) {
            this.emarsysAppCode = emarsysAppCode;
            this.emarsysAppPassword = emarsysAppPassword;
            this.emarsysMerchantId = emarsysMerchantId;
            // Writes the static field shared with the tag callbacks.
            this.emarsysContactFieldId = emarsysContactFieldId;

            MobileEngageConfig config = new MobileEngageConfig.Builder()
                    .application((Application) getReactApplicationContext().getApplicationContext())
                    .credentials(emarsysAppCode, emarsysAppPassword)
                    .enableDefaultChannel("bigbigchannel_emarsys", "bigbigchannel_emarsys")
                    .build();
            MobileEngage.setup(config);


            Log.d(TAG, "setup: MobileEngage====="+emarsysAppCode);

            // Session has to be initialized with its storage before getInstance is used, both here
            // and in setUserId and the tag callbacks.
            Session.initialize(new AndroidStorage(getReactApplicationContext()));
            Session.getInstance().setMerchantId(this.emarsysMerchantId);
        }
    }

    @ReactMethod
    public void initializeContainer(String containerId, @Nullable String fallbackBundleName, String emarsysAppCode, String emarsysAppPassword, String emarsysMerchantId, int emarsysContactFieldId, final Promise jsResult) {
        int fallbackId;
        // A fallback name becomes a raw resource id. Example: "gtm_default" becomes the id of
        // res/raw/gtm_default. An unknown name gives 0, which rejects the promise before anything
        // else is set up.
        if (fallbackBundleName == null) {
            fallbackId = 0;
        } else {
            Context ctx = getReactApplicationContext();
            Resources res = ctx.getResources();
            fallbackId = res.getIdentifier(fallbackBundleName, "raw", ctx.getPackageName());
            if (fallbackId == 0) {
                jsResult.reject("res.getId", "No such resource: " + fallbackBundleName);
                return;
            }
        }
        Log.d(TAG, "run: binaryResourceName====="+containerId);
        agent = new TVBMobileTrackingAgent(getReactApplicationContext());
        if (getCurrentActivity() != null) {
            initEmarsysSdk(emarsysAppCode, emarsysAppPassword, emarsysMerchantId, emarsysContactFieldId);
        }else {
            // No activity attached yet; try again a second later.
            new Handler().postDelayed(() -> {
                initEmarsysSdk(emarsysAppCode, emarsysAppPassword, emarsysMerchantId, emarsysContactFieldId);
            },1000);
        }
        // fallbackId is 0 when no fallback name was given.
        final PendingResult<ContainerHolder> pending = tm().loadContainerPreferNonDefault(containerId, fallbackId);
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(@NonNull final ContainerHolder cachedContainerHolder) {
                // The result is handled on a new thread; the holder it receives may hold a saved
                // container rather than the newest one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final ContainerHolder containerHolder = cachedContainerHolder;
                        Status status = containerHolder.getStatus();

                        if (status.isSuccess()) {
                            // Asks for a newer version; when one arrives, the listener registered
                            // below repeats the registration steps for it.
                            cachedContainerHolder.refresh();
                            // The agent gets the container before the tag callbacks that use the
                            // agent are registered.
                            agent.container=cachedContainerHolder.getContainer();
                            // The promise is resolved at most once: getAndSet(null) hands it to
                            // the first taker, and later refreshes find null.
                            final AtomicReference<Promise> jsResultBox = new AtomicReference<>(jsResult);
                            info("GTM.onResult: Got a possibly non-fresh container.");
                            holdReferenceToContainer(containerHolder);
                            GTMContainerHolderSingleton.setContainerHolder(containerHolder);
                            GTMContainerHolderSingleton.containerSetTrue();
                            // Tag callbacks are bound to this container instance, so the listener
                            // registers them again on each refreshed container.
                            ContainerLoadedCallback.registerCallbacksForContainer(containerHolder.getContainer(), getReactApplicationContext());
                            Promise loadedPr = jsResultBox.getAndSet(null);
                            if (loadedPr != null) {
                                loadedPr.resolve(null);
                            }
                            containerHolder.setContainerAvailableListener(new ContainerHolder.ContainerAvailableListener() {
                                @Override
                                public void onContainerAvailable(ContainerHolder refreshedContainerHolder, String containerVersion) {
                                    holdReferenceToContainer(refreshedContainerHolder);
                                    info("GTM.onAvailable: container refreshed, version = " + containerVersion);
                                    GTMContainerHolderSingleton.setContainerHolder(refreshedContainerHolder);
                                    GTMContainerHolderSingleton.containerSetTrue();
                                    ContainerLoadedCallback.registerCallbacksForContainer(refreshedContainerHolder.getContainer(), getReactApplicationContext());

                                    Promise pr = jsResultBox.getAndSet(null);
                                    if (pr != null) {
                                        info("GTM.onAvailable: tell JS.");
                                        pr.resolve(null);
                                    }
                                }
                            });
                        } else {
                            // A failed load rejects the promise with the status code and leaves
                            // containerHolder unset, so push keeps rejecting.
                            Log.e(TAG, "Failed to load GTM container.");
                            jsResult.reject("GTM.initializeContainer", "status.code = " + status.getStatusCode());
                        }
                    }
                }).start();
            }
        }, kContainerOpenTimeoutMs, TimeUnit.MILLISECONDS);
    }

    @ReactMethod
    public void push(ReadableMap data, boolean dispatchNow, Promise jsResult) {
        if (containerHolder == null) {
            jsResult.reject("GTM.push", "No container available");
        } else {
            // Every value reaches the data layer as a string, empty for values that are not JS
            // strings. Example: {event: 'open', count: 3} pushes event 'open' and count ''.
            Map<String, Object> kvs = fromJSMap(data);
            if (loggingOn) {
                info("GTM.push, kvs = " + new JSONObject(kvs));
                info("GTM.push, dispatchNow = " + dispatchNow);
            }
            tm().getDataLayer().push(kvs);
            // dispatchNow asks the tag manager to send queued hits at once instead of waiting.
            if (dispatchNow) tm().dispatch();
            jsResult.resolve(null);
        }
    }

    @ReactMethod
    public void setPushToken(String pushToken, String emarsysContactId, Promise jsResult) {
        // Needs credentials and a non-zero contact field id from initEmarsysSdk; on success the
        // token is stored for loginAsGuest, and the contact is logged in under that field id.
        if (!emarsysAppCode.isEmpty() && !emarsysAppPassword.isEmpty() && emarsysContactFieldId != 0) {
            this.pushToken = pushToken;
            MobileEngage.setPushToken(this.pushToken);
            MobileEngage.appLogin(emarsysContactFieldId, emarsysContactId);
            jsResult.resolve(null);
        }else {
            jsResult.reject("GTM.setPushToken", "No app code nor password");
        }
    }

    @ReactMethod
    public void setUserId(String emarsysContactId, Promise jsResult) {
        // Uses the Predict Session, which is initialized only in initEmarsysSdk, so this call has
        // to follow a successful setup.
        Session.getInstance().setCustomerId(emarsysContactId);
        jsResult.resolve(null);
    }

    @ReactMethod
    public void loginAsGuest(Promise jsResult) {
        // Anonymous login is allowed only after credentials are set and setPushToken has stored a
        // push token.
        if (!emarsysAppCode.isEmpty() && !emarsysAppPassword.isEmpty() && !pushToken.isEmpty()) {
            MobileEngage.appLogin();
            jsResult.resolve(null);
        }else {
            jsResult.reject("GTM.loginAsGuest", "No app code nor password");
        }
    }

    @ReactMethod
    public void setFBBridgeForWebView(final int handle, final Promise jsResult) {
        // The UI block runs against the native view hierarchy, where handle, a React view tag, is
        // resolved; it must name a WebView for the cast to work. The promise resolves only after
        // the block has run.
        getReactApplicationContext()
                .getNativeModule(UIManagerModule.class)
                .addUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                        WebView module = (WebView) nativeViewHierarchyManager.resolveView(handle);
                        // Connects the Facebook SDK's app events to this WebView's page.
                        AppEventsLogger.augmentWebView(module, getReactApplicationContext());
                        jsResult.resolve(null);
                    }
                });
    }

    /**
     * Keeping the holder in a field marks the module as ready for push.
     */
    protected void holdReferenceToContainer(ContainerHolder holder) {
        containerHolder = holder;
    }

    private Map<String, Object> fromJSMap(ReadableMap rm) {
        Log.e(TAG, "fromJSMap:==== "+rm);
        Map<String, Object> result = new HashMap<>();
        ReadableMapKeySetIterator i = rm.keySetIterator();
        // Each key of the JS map gets exactly one entry in the result.
        while (i.hasNextKey()) {
            String k = i.nextKey();
            String v = "";
            try {
                // Only string values are passed on; anything else becomes "".
                v = rm.getString(k);
            } catch (Exception e) {
            }
            result.put(k, v);
        }
        return result;
    }

    /**
     * Tag callback registration used for the first container and for each refreshed one. context
     * and logger are static, so the values from the latest registration serve every callback.
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

        static Context context;
        private static AppEventsLogger logger;

        public ContainerLoadedCallback(Context context){
            // Assigns the static field through the instance, so each construction changes the
            // context for every user of the class.
            this.context=context;
        }

        @Override
        public void onContainerAvailable(ContainerHolder containerHolder,
                                         String containerVersion) {
            // We load each container when it becomes available.
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container,context);

        }

        public static void sendEmarsysPredictTransaction(String bookId, String code) {
            try {
                List<CartItem> items = new ArrayList<>();
                // code is a JSON array of cart lines. Example:
                // [{"item":"B1","price":12.5,"quantity":2}] adds one CartItem for B1 at 12.5, as a
                // float, with quantity 2. A missing key or bad JSON throws, the whole transaction
                // is dropped and the trace is printed.
                JSONArray myJson = new JSONArray(code);
                int length = myJson.length();
                for (int i = 0; i < length; i++) {
                    JSONObject isVal = myJson.getJSONObject(i);
                    String item   = isVal.getString("item");
                    double price  = isVal.getDouble("price");
                    int quantity = isVal.getInt("quantity");
                    items.add(new CartItem(item, (float) price, quantity));
                }

                Transaction transaction = new Transaction();
                // The viewed item and the cart are sent together in one Predict transaction.
                transaction.view(bookId);
                transaction.cart(items);
                Session.getInstance().sendTransaction(transaction);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void registerCallbacksForContainer(Container container, Context context){

            Log.e(TAG, "registerCallbacksForContainer: =============");

            // Each registration makes a new logger, which replaces the one the facebookTag
            // callback uses.
            logger = AppEventsLogger.newLogger(context);

            // Each name has to match a function-call tag in the container; the three custom tags
            // pass their parameters to the shared agent.
            container.registerFunctionCallTagCallback("customTag",new customTag());
            container.registerFunctionCallTagCallback("customVideoStart",new customVideoStart());
            container.registerFunctionCallTagCallback("customVideoAction",new customVideoAction());
            // Logs the user into Mobile Engage under the static contact field id and sets the same
            // id as the Predict customer; if userID is absent, nothing happens.
            container.registerFunctionCallTagCallback("emarsysLoginTag",(tagName, dataLayer) -> {
                if (dataLayer.containsKey("userID")) {
                    try {
                        String emarsysContactId = dataLayer.get("userID").toString();
                        MobileEngage.appLogin(emarsysContactFieldId, emarsysContactId);
                        Session.getInstance().setCustomerId(emarsysContactId);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            container.registerFunctionCallTagCallback("emarsysLogoutTag",(tagName, dataLayer) -> {
                // Ends the contact's session and starts an anonymous one in its place.
                MobileEngage.appLogout();
                MobileEngage.appLogin();
            });

            container.registerFunctionCallTagCallback("emarsysTag",(tagName, dataLayer) -> {
                // Both ID and code are needed; code holds the cart JSON that
                // sendEmarsysPredictTransaction reads.
                if (dataLayer.containsKey("ID") && dataLayer.containsKey("code")) {
                    String bookId = dataLayer.get("ID").toString();
                    String code = dataLayer.get("code").toString();
                    sendEmarsysPredictTransaction(bookId, code);
                }
            });
            // The value from "label" is passed as the event amount, 0 if absent or not a number;
            // events other than scnOpen and btnClick are not logged.
            container.registerFunctionCallTagCallback("facebookTag",(tagName, dataLayer) -> {
                if (dataLayer.containsKey("ID")) {
                    // The event name picks the Facebook event. Example: event scnOpen, ID 42 and
                    // label 30 log a viewed-content event worth 30, in HKD, for content 42.
                    String event=dataLayer.get("event").toString();
                    String bookId = dataLayer.get("ID").toString();
                    double value = 0;
                    if (dataLayer.containsKey("label")) {
                        try {
                            value = Double.parseDouble(dataLayer.get("label").toString());
                        } catch (NumberFormatException e) {
                            // a text label leaves the value at 0
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("fb_content_id",bookId);
                    bundle.putString("fb_content_type", "product");
                    bundle.putString("fb_currency","HKD");
                    if(event.equals("scnOpen")){
                        logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT,value,bundle);
                    }else if(event.equals("btnClick")){
                        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART,value,bundle);
                    }
                }
            });
        }

        /**
         * Each value is stored as its toString form under the same key.
         */
        public static Map<String,String> parametersToStrMap(
                Map<String, Object> dataLayer) {

            final Map<String,String> map = new HashMap<>();

            Stream.of(dataLayer).forEach(set -> {
                String key   = set.getKey();
                Object value = set.getValue();
                map.put(key,value.toString());
            });
            return map;
        }

        /**
         * Every entry is stored with putString, so numbers and other values arrive as text.
         */
        public static Bundle mapToBundle(Map<String,Object> map) {
            final Bundle bundle = new Bundle();
            Stream.of(map).forEach(kv -> {
                bundle.putString(kv.getKey(),kv.getValue().toString());
            });
            return bundle;
        }

        private static class customVideoAction implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                // The static agent comes from initializeContainer, which creates it before it
                // registers these callbacks.
                agent.customVideoAction(parameters);
                Log.e(TAG, "execute: customVideoAction"+parameters );
            }
        }

        private static class customVideoStart implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                agent.customVideoStart(parameters);
                Log.e(TAG, "execute: customVideoStart"+parameters );
            }
        }

        private static class customTag implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                 agent.customTag(parameters);
                Log.e(TAG, "execute: customTag"+parameters );
            }
        }
    }

}
