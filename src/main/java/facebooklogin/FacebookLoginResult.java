package facebooklogin;

import com.facebook.login.LoginResult;

/** Facebook's LoginResult under the name that the sign-in screen uses. */
public class FacebookLoginResult extends LoginResult {

    public FacebookLoginResult(LoginResult result) {
        super(result.getAccessToken(), result.getRecentlyGrantedPermissions(), result.getRecentlyDeniedPermissions());
    }
}
