package facebooklogin;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;

import loginresult.FacebookLogin;

/**
 * Facebook's LoginManager under the name that the older screens use; a sign-in's result reaches
 * their callbacks as a FacebookLogin.LoginResult.
 */
public class FacebookLoginManager {

    private static final FacebookLoginManager instance = new FacebookLoginManager();

    public static FacebookLoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<? super FacebookLogin.LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess(new FacebookLogin.LoginResult(result));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }
}
