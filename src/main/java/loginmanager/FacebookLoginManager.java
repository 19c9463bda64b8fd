package loginmanager;

/** facebooklogin.FacebookLoginManager under the name that the home screen imports. */
public class FacebookLoginManager extends facebooklogin.FacebookLoginManager {
}
