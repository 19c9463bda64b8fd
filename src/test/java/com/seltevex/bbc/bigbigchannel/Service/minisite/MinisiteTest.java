/*
 * Opens the minisite activity under Robolectric with a signed-in device whose server holds one
 * promo page, then checks which page the web view loads and how its WebViewClient answers each
 * kind of link. signIn() must run before open(), so that device.app and the server's page exist,
 * and stop() shuts the device down after each test.
 */
package com.seltevex.bbc.bigbigchannel.Service.minisite;

import static com.seltevex.bbc.bigbigchannel.Service.SignedInDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.seltevex.bbc.bigbigchannel.Service.SignedInDevice;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A promo's page in the web view, with the code's rules for the links it follows. */
@RunWith(RobolectricTestRunner.class)
public class MinisiteTest {

    /**
     * The promo 7 URL that the server hands back; the test also builds the in-site link PAGE +
     * "/page2" from it, so both share this prefix.
     */
    private static final String PAGE = "https://mobileapp.bigbigchannel.com.hk/promos/7";
    private SignedInDevice device;

    @Before
    public void signIn() throws Exception {
        device = new SignedInDevice("me@example.com");
        // Only the promos/7 pair is registered, which is why opening events/7 later finds nothing
        // to load.
        device.server.addPage("promos", "7", PAGE);
    }

    @After
    public void stop() {
        device.stop();
    }

    private BBC_Minisite_Activity open(String type, String id) {
        // The activity reads its post from the postType and postID extras; setup() runs it through
        // create, start and resume, so its page request has begun before this returns.
        Intent intent = new Intent(device.app, BBC_Minisite_Activity.class).putExtra("postType", type).putExtra("postID", id);
        return Robolectric.buildActivity(BBC_Minisite_Activity.class, intent).setup().get();
    }

    @Test
    public void aPromoPageFollowsTheLinkRules() {
        // An event that the server does not have shows no page.
        BBC_Minisite_Activity unknown = open("events", "7");
        // Half a second of looper and real time lets the unknown lookup finish, so a null last URL
        // means no page was loaded, not that one had not loaded yet.
        ProgramStart.idle(500);
        assertNull(shadowOf(unknown.webView).getLastLoadedUrl());

        final BBC_Minisite_Activity screen = open("promos", "7");
        // embedUrls is set only once the page lookup has answered, so waiting on it puts the URL
        // assertion after the load.
        await(() -> screen.embedUrls != null);
        assertEquals(PAGE, shadowOf(screen.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();

        // False lets the web view load a link under the promo page itself; after the close-popup
        // URL is then intercepted, the last loaded URL is PAGE/page2, the link let through just
        // before.
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, PAGE + "/page2"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "https://www.facebook.com/plugins/close_popup.php?a=1"));
        assertEquals(PAGE + "/page2", shadowOf(screen.webView).getLastLoadedUrl());
        // Other plugin URLs load in place, while a link off the site is intercepted and handed to
        // a new activity as its data URI.
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, "https://www.facebook.com/plugins/like.php"));
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "https://example.org/elsewhere"));
        assertEquals("https://example.org/elsewhere", shadowOf(screen).getNextStartedActivity().getDataString());

        // The bbcapp scheme's closeWebview link is intercepted and finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "bbcapp://closeWebview"));
        assertTrue(screen.isFinishing());
    }
}
