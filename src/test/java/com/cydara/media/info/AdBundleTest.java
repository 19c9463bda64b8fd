/*
 * Checks how AdBundle builds ad tag URLs and cust_params strings from what initForStreamAd stores
 * and what each call adds, for plain and SpotX tags and for a flash-sync Bundle.
 */
package com.cydara.media.info;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBundleTest {

    /**
     * A one-entry map for the common and extra cust params.
     */
    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** The extra value wins over the common one; an empty keyword and a missing part are left out. */
    @Test
    public void adTagsAndCustParamsComeFromTheirInputs() {
        AdBundle ad = new AdBundle();
        ad.initForStreamAd(AdNature.InStreamAd, "http://ads.test/gampad/ads?sz=640x480", "/123/app/vod",
                map("ch", "common"), "preroll");
        // The unit is URL-encoded into iu. The cust_params are joined with & and = and then
        // encoded as one value, so ch comes from the extra map over the common one, dfn is d1,
        // adtype is preroll, and the empty keyword is dropped.
        assertEquals("http://ads.test/gampad/ads?sz=640x480&iu=%2F123%2Fapp%2Fvod&cust_params="
                + "ch%3Dnews%26dfn%3Dd1%26adtype%3Dpreroll", ad.generateAdTag("d1", null, "", map("ch", "news")));
        // With no extra map the common ch stays; podremaindur 75 is podplandur 120 minus
        // podpassdur 45.
        assertEquals("ch%3Dcommon%26part%3D2%26adtype%3Dpreroll%26adbkctrl%3D1%26podpassdur%3D45%26podplandur%3D120"
                + "%26podremaindur%3D75", ad.generateCustParams(null, "2", null, null, 1, 45, 120));

        ad.setIsSpotX(true);
        ad.setCommonCustParams(map("sid", "a,b"));
        // The SpotX form writes each param as custom[name], and the comma list a,b splits into one
        // repeated custom[sid][] per item.
        assertEquals("http://ads.test/gampad/ads?sz=640x480&custom[sid][]=a&custom[sid][]=b&custom[keyword]=k"
                + "&custom[adtype]=preroll", ad.generateAdTagForSpotX(null, null, "k", null));

        // The common sid and the given adtype come back as separate Bundle strings.
        Bundle flashSync = ad.generateCustParamsForFlashSyncUwallAd(map("adtype", "flash"));
        assertEquals("a,b flash", flashSync.getString("sid") + " " + flashSync.getString("adtype"));
    }
}
