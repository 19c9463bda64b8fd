/*
 * Part of the stand-in for the React Native host (see README.md). React Native's CatalystInstance
 * joins the native modules to the JS engine, a native library that a JVM cannot load, and no JS
 * bundle is part of this project. This stand-in holds the native module registry that React Native
 * built from the packages, runs no JS, and records every call that native code makes into JS
 * (module events, view events, AppRegistry calls) so that it can be read.
 */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import com.facebook.react.bridge.queue.QueueThreadExceptionHandler;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.turbomodule.core.interfaces.JSCallInvokerHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StandInCatalystInstance implements CatalystInstance {

    /** One call from native code into a JS module. */
    public static class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? Collections.emptyList() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    private final NativeModuleRegistry registry;
    private final ReactQueueConfigurationImpl queues;
    private final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<JSCall>());
    private volatile boolean destroyed;

    public StandInCatalystInstance(NativeModuleRegistry registry, final NativeModuleCallExceptionHandler handler) {
        this.registry = registry;
        this.queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(),
                new QueueThreadExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        handler.handleException(e);
                    }
                });
    }

    /** The calls into JS so far, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // React Native keeps one proxy per interface and passes each call on to JS through
        // callFunction. This builds a new proxy on every call instead. The proxy appends the call
        // to jsCalls and returns null, and methods declared by Object, such as toString, run on
        // this instance.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    jsCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args));
                    return null;
                });
    }

    @Override
    public void runJSBundle() {
        // No JS engine: the bundle is not run, and the instance goes no further.
    }

    @Override
    public boolean hasRunJSBundle() {
        // Always false here, where React Native answers true once the bundle has run.
        return false;
    }

    @Override
    public void initialize() {
        registry.notifyJSInstanceInitialized();
    }

    @Override
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            registry.notifyJSInstanceDestroy();
            queues.destroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return queues;
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return registry.hasModule(nativeModuleInterface);
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return registry.getModule(nativeModuleInterface);
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return registry.getModule(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return registry.getAllModules();
    }

    @Override
    public void extendNativeModules(NativeModuleRegistry modules) {
        registry.registerModules(modules);
    }

    @Override
    public void invokeCallback(int callbackID, NativeArrayInterface arguments) {
        // React Native hands the callback and its arguments to the JS engine; here the call is
        // only recorded, as module "Callback" with the id as its method name.
        jsCalls.add(new JSCall("Callback", String.valueOf(callbackID), new Object[]{arguments}));
    }

    @Override
    public void callFunction(String module, String method, NativeArray arguments) {
        // React Native runs this JS function, or holds it until the bundle has loaded; here it is
        // only recorded.
        jsCalls.add(new JSCall(module, method, new Object[]{arguments}));
    }

    @Override
    public String getSourceURL() {
        return null;
    }

    @Override
    public JSIModule getJSIModule(JSIModuleType moduleType) {
        return null;
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void registerSegment(int segmentId, String path) {
    }

    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
    }

    @Override
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return new JavaScriptContextHolder(0);  // no JS runtime, as when JS runs in a remote debugger
    }

    @Override
    public void addJSIModules(List<JSIModuleSpec> jsiModules) {
    }

    @Override
    public JSCallInvokerHolder getJSCallInvokerHolder() {
        return null;
    }

    @Override
    public void setTurboModuleManager(JSIModule getter) {
    }

    @Override
    public void handleMemoryPressure(int level) {
    }

    @Override
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {
    }

    @Override
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
    }

    @Override
    public void loadScriptFromDeltaBundle(String sourceURL, NativeDeltaClient deltaClient, boolean loadSynchronously) {
    }

    @Override
    public void setSourceURLs(String deviceURL, String remoteURL) {
    }
}
