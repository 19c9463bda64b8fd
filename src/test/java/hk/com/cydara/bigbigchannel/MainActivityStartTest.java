/*
 * Starts the program through ProgramStart and checks two things: every native module that the 34
 * packages beyond React Native's core package declare is registered in the running React context,
 * and no two view managers share a name. Each package is printed with its modules and view
 * managers, so the test output lists what was registered.
 */
package hk.com.cydara.bigbigchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: MainApplication, then MainActivity, through the React Native host
 * stand-in. Prints the native modules and view managers that the 34 packages registered.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /**
     * A TurboReactPackage is read from its module-info provider, which lists names without
     * creating modules; any other package creates its modules with the given context and reports
     * each one's name.
     */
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
        ProgramStart program = ProgramStart.start();
        ReactInstanceManager manager = program.manager;
        ReactContext context = program.context;

        Set<String> registered = new HashSet<>();
        // The modules that the catalyst instance actually holds; each package's declared names are
        // checked against this set.
        for (NativeModule module : context.getCatalystInstance().getNativeModules()) {
            registered.add(module.getName());
        }
        List<ReactPackage> packages = new ArrayList<>(manager.getPackages());
        // CoreModulesPackage, and any class whose name starts with it, belongs to React Native
        // itself and is left out of the count of 34.
        packages.removeIf(p -> p.getClass().getName().startsWith("com.facebook.react.CoreModulesPackage"));
        assertEquals(34, packages.size());

        ReactApplicationContext reactContext = (ReactApplicationContext) context;
        Set<String> viewManagers = new HashSet<>();
        for (ReactPackage reactPackage : packages) {
            System.out.println(reactPackage.getClass().getName());
            for (String name : moduleNames(reactPackage, reactContext)) {
                System.out.println("  module " + name);
                assertTrue(name + " is registered", registered.contains(name));
            }
            // Here the view managers are only printed; the uniqueness check runs on the instance
            // manager's combined list below.
            for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
                System.out.println("  view   " + viewManager.getName());
            }
        }
        for (ViewManager viewManager : manager.getOrCreateViewManagers(reactContext)) {
            // Set.add returns false for a name already seen, so a duplicate view manager fails
            // with its name in the message.
            assertTrue("one view manager is named " + viewManager.getName(), viewManagers.add(viewManager.getName()));
        }
    }
}
