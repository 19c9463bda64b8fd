package hk.com.cydara.bigbigchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ViewManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The program's start: MainApplication, then MainActivity, through the React Native host
 * stand-in. Prints the native modules and view managers that the 33 packages registered.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /** React Native's frame callbacks post themselves again on each frame: frames wait for the clock. */
    @Before
    public void framesWaitForTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** React Native sets the context up on its native modules thread; waits for it. */
    static ReactContext startedContext(ReactInstanceManager manager) {
        for (int i = 0; i < 200 && manager.getCurrentReactContext() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("the React context started", manager.getCurrentReactContext());
        shadowOf(Looper.getMainLooper()).idle();
        return manager.getCurrentReactContext();
    }

    private static List<String> moduleNames(ReactPackage reactPackage, ReactApplicationContext context) {
        List<String> names = new ArrayList<>();
        if (reactPackage instanceof TurboReactPackage) {
            for (ReactModuleInfo info : ((TurboReactPackage) reactPackage).getReactModuleInfoProvider().getReactModuleInfos().values()) {
                names.add(info.name());
            }
        } else {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                names.add(module.getName());
            }
        }
        return names;
    }

    @Test
    public void startRegistersEveryModuleAndViewManagerOfThePackages() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        ReactContext context = startedContext(manager);

        Set<String> registered = new HashSet<>();
        for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
            registered.add(module.getName());
        }
        List<ReactPackage> packages = new ArrayList<>(manager.getPackages());
        packages.removeIf(p -> p.getClass().getName().startsWith("com.facebook.react.CoreModulesPackage"));
        assertEquals(33, packages.size());

        ReactApplicationContext reactContext = (ReactApplicationContext) context;
        Set<String> viewManagers = new HashSet<>();
        for (ReactPackage reactPackage : packages) {
            System.out.println(reactPackage.getClass().getName());
            for (String name : moduleNames(reactPackage, reactContext)) {
                System.out.println("  module " + name);
                assertTrue(name + " is registered", registered.contains(name));
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
                System.out.println("  view   " + viewManager.getName());
            }
        }
        for (ViewManager viewManager : manager.getOrCreateViewManagers(reactContext)) {
            assertTrue("one view manager is named " + viewManager.getName(), viewManagers.add(viewManager.getName()));
        }
    }
}
