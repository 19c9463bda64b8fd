package loginresult;

import facebooklogin.FacebookLoginResult;

/** Holds Facebook's sign-in result under the name that the home screen uses. */
public class FacebookLogin {

    public static class LoginResult extends FacebookLoginResult {

        public LoginResult(com.facebook.login.LoginResult result) {
            super(result);
        }
    }
}
