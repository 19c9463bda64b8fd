package hk.com.cydara.bigbigchannel.gatagmanager.functionCall;

import static org.junit.Assert.assertEquals;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.FacebookInitProvider;

import hk.com.cydara.bigbigchannel.ProgramStart;
import hk.com.cydara.bigbigchannel.gatagmanager.RNGATagManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The Facebook tag, called as the tag manager calls it, once the program has set up its analytics. */
@RunWith(RobolectricTestRunner.class)
public class facebookTagTest {

    private static Map<String, Object> tagArgs(String... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    @Test
    public void tagLogsFacebookAppEventsInHkd() throws Exception {
        // Android creates the manifest's providers, Facebook's SDK's among them, as the program starts
        Robolectric.setupContentProvider(FacebookInitProvider.class, "hk.com.cydara.bigbigchannel.FacebookInitProvider");
        ProgramStart program = ProgramStart.start();
        program.<RNGATagManagerModule>module("RNGATagManager").initializeContainer();
        // Facebook's SDK tells of each app event it is handed
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        facebookTag tag = new facebookTag();
        tag.execute(tagArgs("event", "scnOpen", "ID", "p1", "label", "12.7"));
        tag.execute(tagArgs("event", "btnClick", "ID", "p2", "label", "30"));
        // A tag call without an ID logs nothing
        tag.execute(tagArgs("event", "btnClick", "label", "5"));
        // A text label gives no amount
        tag.execute(tagArgs("event", "btnClick", "ID", "p3", "label", "ok"));

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.startsWith("Created app event '")) {
                JSONObject event = new JSONObject(item.msg.substring(19, item.msg.length() - 1));
                events.add(event.getString("_eventName") + " " + event.getString("fb_content_id") + " "
                        + event.getDouble("_valueToSum") + " " + event.getString("fb_currency"));
            }
        }
        assertEquals(List.of("fb_mobile_content_view p1 12.0 HKD", "fb_mobile_add_to_cart p2 30.0 HKD",
                "fb_mobile_add_to_cart p3 0.0 HKD"), events);
    }
}
