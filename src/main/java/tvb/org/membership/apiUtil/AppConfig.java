/*
 * Central constant store for the membership client: relative REST paths for user sign-in, member
 * and performer registration and device setup, plus the JSON content type, the preferences file
 * name, user-type labels and a deep-link URI. The paths carry no scheme or host. A caller must
 * therefore join them to a base URL before passing a link to WebserviceManager, whose connection
 * code needs an absolute https address.
 */
package tvb.org.membership.apiUtil;

public class AppConfig {

    public static final String usersEcommerceTncAccept = "/users/ecommerce/tnc/accept";
    public static final String user_skip = "/users/skip";
    /**
     * SharedPreferencesHelper uses this as the name of the whole preferences file, not as a key
     * inside it, so changing it points the app at a new, empty file.
     */
    public static final String PREFERENCE_KEY = "tvb.org.bbc";
    public static final String user_login = "/users/login";
    public static final String user_logout = "/users/logout";
    public static final String member_register = "/users/member/register";
    public static final String usersMemberRegisterAgreementsPost = "/users/member/register/agreements";
    public static final String usersMemberRegisterPromotionsPost = "/users/member/register/promotions";
    public static final String performer_register = "/users/performer/register";
    public static final String usersResendverifyPost = "/users/resendverify";
    public static final String usersPasswordResetRequestPost = "/users/password/reset/request";

    public static final String device_init = "/devices/init";
    public static final String device_login = "/devices/login";
    public static final String device_access = "/devices/access";
    /**
     * WebConnectionManager writes this same value as a literal Content-Type, so editing the
     * constant alone does not change the header that is sent.
     */
    public static final String contenttype_application_json = "application/json";

    /**
     * The performer registration endpoints all share one prefix, so a change of prefix must be
     * made on each of these lines.
     */
    public static final String usersPerformerRegisterStart = "/users/performer/register/start";
    public static final String usersPerformerRegisterSubmit= "/users/performer/register/submit";
    public static final String usersPerformerRegisterCheck= "/users/performer/register/check";
    public static final String usersPerformerRegisterPersonalValidate= "/users/performer/register/personal/validate";
    public static final String usersPerformerRegisterPersonalPaymentValidate= "/users/performer/register/personal/payment/methods/validate";
    public static final String usersPerformerRegisterPersonalIdentityValidate= "/users/performer/register/personal/identity/validate";
    public static final String usersPerformerRegisterPersonalIdentityStart= "/users/performer/register/personal/identity/start";
    public static final String usersPerformerRegisterAgreements= "/users/performer/register/agreements";
    public static final String usersPerformerRegisterPersonalIdentitySubmit= "/users/performer/register/personal/identity/submit";
    public static final String usersPerformerRegisterMediaRequest= "/users/performer/register/media/request";

    public static final String KEY_LANGUAGE = "language";
    public static final String bc_os = "android";

    public static final String USER_TYPE_USER = "user";
    /**
     * The stored label for a skipped sign-in is "visitor", not "skip", so compare against this
     * constant rather than a guessed literal.
     */
    public static final String USER_TYPE_SKIP = "visitor";
    public static final String USER_TYPE_PERFORMER = "performer";

    public static final String LINE_CHEANNEL_ID = "1506021091";

    /**
     * The sign-in server setting. MEMBERSHIP_SERVER ("https://host:port"), when set, is the host
     * that StoreHelper's API, web and geo hosts point at instead of their placeholder hosts.
     * BBC_ALLOWED_SERVER_CERTIFICATES holds the Base64 SHA-256 pins of the server's certificates,
     * which WebConnectionManager requires on the /users and /devices paths. None are known here,
     * so those calls are refused until the server's pins are set.
     */
    public static String MEMBERSHIP_SERVER = null;
    public static String[] BBC_ALLOWED_SERVER_CERTIFICATES = {};

    /**
     * requestPath is percent-encoded so its colon and slashes stay inside one query value; keep it
     * encoded if the path changes.
     */
    public static final String MYTVSUPER_DEEPLINK_REGISTER = "mytvsuper://requestUserToken?requestPath=bigbigchannel%3A%2F%2FsetmyTVSUPERToken&requestTokenParam=tok";

}
