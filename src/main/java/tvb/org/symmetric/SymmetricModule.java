/*
 * Exposes AESHelper to React Native JavaScript as RNBBCSymmetricManager, passing the bytes of the
 * key string as the seed. Neither method ever rejects its promise: when AESHelper throws, the
 * stack trace is printed and the promise resolves with an empty string.
 */
package tvb.org.symmetric;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SymmetricModule extends ReactContextBaseJavaModule {
    private static final String TAG = SymmetricModule.class.getName();
    private static final String REACT_MODULE_NAME = "RNBBCSymmetricManager";
    private static SymmetricModule INSTANCE;

    public SymmetricModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void encrypt(String payload, String key, Promise promise) {
        String ret = "";
        try {
            // getBytes() uses the platform default charset, so the same key text must be passed to
            // encrypt and decrypt for the seeds to match.
            ret = AESHelper.encrypt(key.getBytes(),payload);
            promise.resolve(ret);
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(ret);
        }
    }
    @ReactMethod
    public void decrypt(String payload, String key, Promise promise) {
        String ret = "";
        try {
            ret = AESHelper.decrypt(key.getBytes(),payload);
            promise.resolve(ret);
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(ret);
        }
    }

    @Override
    public String getName() {
        return REACT_MODULE_NAME;
    }
}
