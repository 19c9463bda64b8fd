package loginhelper;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import facebooklogin.FacebookLoginManager;

import loginresult.FacebookLogin;

/** Registers a screen's callback for Facebook sign-in results. */
public class FacebookLoginButtonHelper {

    public FacebookLoginButtonHelper(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<FacebookLogin.LoginResult> callback) {
        FacebookLoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
