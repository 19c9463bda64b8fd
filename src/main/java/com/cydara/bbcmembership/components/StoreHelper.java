/*
 * Reads and writes settings in one SharedPreferences file opened in multi-process mode, and
 * derives environment-dependent values from them. The stored device_type chooses between
 * production and QA hosts, but a non-null AppConfig.MEMBERSHIP_SERVER overrides all of them.
 * device_language chooses the locale and language codes, and app_type chooses drawable resources.
 * Each accessor returns a default instead of failing when the context is null.
 */
package com.cydara.bbcmembership.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.cydara.bbcmembership.R;

import tvb.org.membership.apiUtil.AppConfig;

import java.util.Locale;

public class StoreHelper {

    /**
     * This is the name of the preferences file, not a key inside it.
     */
    private static final String KEY = "BCPreferenceKey";
    private final Context context;
    public StoreHelper(Context context){
        this.context = context;
    }

    /**
     * Returns null when the context is null or the key is absent.
     */
    public String get(String key) {
        if (context == null) return null;
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_MULTI_PROCESS);

        return sp.getString(key, null);
    }

    public String get(String key, String defaultValue) {
        if (context == null) return defaultValue;
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_MULTI_PROCESS);

        return sp.getString(key, defaultValue);
    }

    /**
     * Returns false when the context is null, when the key is absent, or when reading throws.
     * Reading throws, for example, when the stored value is not a boolean: set stores a
     * non-Boolean "true" as a string, and it reads back here as false.
     */
    public boolean getBoolean(String key) {
        if (context == null) return false;
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_MULTI_PROCESS);

        try {
            return sp.getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only Boolean keeps its type; everything else is stored as String.valueOf(value), so null
     * becomes "null" and 5 becomes "5". apply writes asynchronously.
     */
    public void set(String key, Object value) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_MULTI_PROCESS);

        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }

        editor.apply();
    }

    /**
     * Maps "hk" and "zh-Hant" to Locale.CHINESE, "cn" and "zh-Hans" to SIMPLIFIED_CHINESE, and
     * anything else to ENGLISH. It then resolves the string through a context built for that
     * locale.
     */
    public String getLocaleStringResource(int resourceId) {

        Locale locale = Locale.ENGLISH;
        if ("hk".equals(new StoreHelper(context).get("device_language"))) {
            locale = Locale.CHINESE;
        } else if ("cn".equals(new StoreHelper(context).get("device_language"))) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh-Hant".equals(new StoreHelper(context).get("device_language"))) {
            locale = Locale.CHINESE;
        } else if ("zh-Hans".equals(new StoreHelper(context).get("device_language"))) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }

        // Side effect: this also changes the JVM-wide default locale for all later
        // locale-sensitive code.
        Locale.setDefault(locale);

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config).getText(resourceId).toString();
    }

    /**
     *
     * @return Icon1
     */
    public int getIcon1(){
        // Returns 0 (no resource) when app_type is missing, is the text "null" that set stores for
        // null, or is not recognised. SG and GLOBAL share a logo.
        if(new StoreHelper(context).get("app_type") != null && !"null".equals(new StoreHelper(context).get("app_type"))) {
            if ("HK".equals(new StoreHelper(context).get("app_type"))) {
                return R.drawable.tvbid_bbc_logo_01;
            }
            else if ("SG".equals(new StoreHelper(context).get("app_type"))) {
                return R.drawable.anywhere_logo_01;
            }
            else if ("GLOBAL".equals(new StoreHelper(context).get("app_type"))) {
                return R.drawable.anywhere_logo_01;
            }
            else if ("BIGBIGK".equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.karaoke_logo01;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     *
     * @return Icon2
     */
    public int getIcon2(){
        // Same rules as getIcon1: 0 for a missing, "null" or unknown app_type, and one shared
        // drawable for SG and GLOBAL.
        if(new StoreHelper(context).get("app_type") != null && !"null".equals(new StoreHelper(context).get("app_type"))) {
            if(("HK").equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.tvbid_bbc_logo_02;
            }
            else if(("SG").equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.anywhere_logo_04;
            }
            else if(("GLOBAL").equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.anywhere_logo_04;
            }
            else if ("BIGBIGK".equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.karaoke_logo02;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     *
     * @return Background
     */
    public int getBackground(){
        // HK and SG share this background while GLOBAL has its own; any other app_type gives 0.
        if(new StoreHelper(context).get("app_type") != null && !"null".equals(new StoreHelper(context).get("app_type"))) {
            if(("HK").equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.tvbid_bg;
            }
            else if(("SG").equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.tvbid_bg;
            }
            else if(("GLOBAL").equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.tvbid_anywhere_sg_bg;
            }
            else if ("BIGBIGK".equals(new StoreHelper(context).get("app_type"))){
                return R.drawable.bg01;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * A non-null AppConfig.MEMBERSHIP_SERVER wins whatever the device_type. Otherwise qa, QA, dev
     * and Dev choose the QA host, and every other value, including null, chooses production.
     * endpoint is added with no separator.
     */
    public String getApiHost(String endpoint) {
        String apiHost;
        if (AppConfig.MEMBERSHIP_SERVER != null)
            apiHost = AppConfig.MEMBERSHIP_SERVER;
        else if (("prod".equals(get("device_type"))) || ("Production".equals(get("device_type"))) || ("Staging".equals(get("device_type"))))
            apiHost = "https://id-api.service.example";
        else if (("qa".equals(get("device_type"))) || ("QA".equals(get("device_type"))) || ("dev".equals(get("device_type"))) || ("Dev".equals(get("device_type"))))
            apiHost = "https://qa-id-api.service.example";
        else
            apiHost = "https://id-api.service.example";

        return apiHost+endpoint;
    }

    /**
     * Uses the same order as getApiHost. The result always ends in "/", and one is added to the
     * override value.
     */
    public String getWebHost() {
        String webHost;
        if (AppConfig.MEMBERSHIP_SERVER != null)
            webHost = AppConfig.MEMBERSHIP_SERVER + "/";
        else if (("prod".equals(get("device_type"))) || ("Production".equals(get("device_type"))) || ("Staging".equals(get("device_type"))))
            webHost = "https://id.service.example/";
        else if (("qa".equals(get("device_type"))) || ("QA".equals(get("device_type"))) || ("dev".equals(get("device_type"))) || ("Dev".equals(get("device_type"))))
            webHost = "https://qa-id.service.example/";
        else
            webHost = "https://id.service.example/";
        return webHost;
    }

    /**
     * Maps the language passed in, not the stored device_language. "zh-Hant" becomes "hk",
     * "zh-Hans" becomes "cn", and null or anything unknown becomes "en".
     */
    public String getDeviceLanguageToAPI(String language) {
        if(("hk").equals(language))
            return "hk";

        if(("cn").equals(language))
            return "cn";

        if(("zh-Hant").equals(language))
            return "hk";

        if(("zh-Hans").equals(language))
            return "cn";
        return "en";
    }

    /**
     * Reads the stored device_language and maps the same four values to "tc" or "sc", falling back
     * to "en".
     */
    public String getDeviceLanguageToWeb() {
        if(("hk").equals(get("device_language")))
            return "tc";

        if(("cn").equals(get("device_language")))
            return "sc";

        if(("zh-Hant").equals(get("device_language")))
            return "tc";

        if(("zh-Hans").equals(get("device_language")))
            return "sc";
        return "en";
    }

    /**
     * Adds the Android geoip check path to whichever host is chosen, in the same order as
     * getApiHost.
     */
    public String getCheckIPApiHost() {
        String apiHost;
        if (AppConfig.MEMBERSHIP_SERVER != null)
            apiHost = AppConfig.MEMBERSHIP_SERVER + "/geoip/check/platform/android";
        else if (("prod".equals(get("device_type"))) || ("Production".equals(get("device_type"))) || ("Staging".equals(get("device_type"))))
            apiHost = "https://geo.service.example/geoip/check/platform/android";
        else if (("qa".equals(get("device_type"))) || ("QA".equals(get("device_type"))) || ("dev".equals(get("device_type"))) || ("Dev".equals(get("device_type"))))
            apiHost = "https://geo.qa.service.example/geoip/check/platform/android";
        else
            apiHost = "https://geo.service.example/geoip/check/platform/android";

        return apiHost;
    }

}
