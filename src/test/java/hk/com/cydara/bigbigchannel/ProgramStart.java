package hk.com.cydara.bigbigchannel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.StandInCatalystInstance;
import com.facebook.react.bridge.StandInCatalystInstance.JSCall;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Test helper: the program's start as it runs (MainApplication, then MainActivity, whose React
 * Native host starts the React context through the host stand-in), and what a run reads from it:
 * a module or view manager from the registry, and the calls into JS from the stand-in
 * CatalystInstance.
 */
public final class ProgramStart {
    public final MainApplication app;
    public final ActivityController<MainActivity> activityController;
    public final MainActivity activity;
    public final ReactInstanceManager manager;
    public final ReactContext context;

    private ProgramStart() {
        // React Native's frame callbacks post themselves again on each frame: frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        app = (MainApplication) RuntimeEnvironment.getApplication();
        createContentProviders(app);
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
        manager = app.getReactNativeHost().getReactInstanceManager();
        context = startedContext(manager);
    }

    /** Starts the program and waits for its React context. */
    public static ProgramStart start() {
        return new ProgramStart();
    }

    /** Android creates the manifest's content providers as the process starts; Robolectric only once one is used. */
    static void createContentProviders(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                context.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** React Native sets the context up on its native modules thread; waits for it. */
    static ReactContext startedContext(ReactInstanceManager manager) {
        for (int i = 0; i < 200 && manager.getCurrentReactContext() == null; i++) {
            idle(50);
        }
        assertNotNull("the React context started", manager.getCurrentReactContext());
        shadowOf(Looper.getMainLooper()).idle();
        return manager.getCurrentReactContext();
    }

    /** Lets the main looper's clock run for the given time, and other threads work meanwhile. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The registered native module with this JS name. */
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String jsName) {
        NativeModule module = context.getCatalystInstance().getNativeModule(jsName);
        assertNotNull(jsName + " is registered", module);
        return (T) module;
    }

    /** The registered view manager with this JS name. */
    @SuppressWarnings("unchecked")
    public <T extends ViewManager> T viewManager(String jsName) {
        for (ViewManager viewManager : manager.getOrCreateViewManagers((ReactApplicationContext) context)) {
            if (viewManager.getName().equals(jsName)) {
                return (T) viewManager;
            }
        }
        throw new AssertionError(jsName + " is not a registered view manager");
    }

    /**
     * A view of this manager as React Native makes one (on a themed context over the React context,
     * whose current activity is MainActivity), with its tag, laid out in MainActivity at the given size.
     */
    public <V extends View> V attachView(ViewManager manager, int tag, ViewGroup.LayoutParams size) {
        return attachView(manager, tag, size, null);
    }

    /** The same, with the props that JS creates it with: React Native sets them before it attaches the view. */
    @SuppressWarnings("unchecked")
    public <V extends View> V attachView(ViewManager manager, int tag, ViewGroup.LayoutParams size, ReactStylesDiffMap props) {
        idle(100); // the window's first frame
        V view = (V) manager.createView(new ThemedReactContext((ReactApplicationContext) context, activity), props, null, null);
        view.setId(tag);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, size);
        return view;
    }

    /** Every call into JS so far, oldest first. */
    public List<JSCall> jsCalls() {
        return ((StandInCatalystInstance) context.getCatalystInstance()).getJSCalls();
    }

    /** The calls into JS whose method (an event's emitter method) and first argument (the event name) match. */
    public List<JSCall> events(String eventName) {
        List<JSCall> found = new ArrayList<>();
        for (JSCall call : jsCalls()) {
            if (!call.args.isEmpty() && eventName.equals(call.args.get(call.module.equals("RCTEventEmitter") ? 1 : 0))) {
                found.add(call);
            }
        }
        return found;
    }

    /** A Promise as React Native hands one to a module, that keeps what the module settled it with. */
    public static final class Answer {
        public volatile Object value;
        public volatile ReadableMap error;
        public volatile boolean settled;
        public final PromiseImpl promise = new PromiseImpl(
                args -> { value = args.length > 0 ? args[0] : null; settled = true; },
                args -> { error = (ReadableMap) args[0]; settled = true; });

        /** Waits (the main looper running) until the module settles the promise. */
        public Answer await(long timeoutMillis) {
            for (long waited = 0; !settled && waited < timeoutMillis; waited += 20) {
                idle(20);
            }
            return this;
        }
    }
}
