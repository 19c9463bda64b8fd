/*
 * Exercises the ad managers end to end against a local HTTP server, whose handler records each
 * request as path and query in requests and picks its answer by path prefix. The managers'
 * callbacks append each ready ad to ads and its clickthrough image to clickthroughs. One test
 * walks a fixed order: a native U-shape load with targeting, then showing and hiding it on mobile
 * and on a set-top box, then a unit with no ad, a key-up ad, and two banners from BannerAds. Later
 * steps index the shared lists by position, so each load is awaited through waitForAd before the
 * next one begins.
 */
package com.cydara.media.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydara.media.OnScreen;
import com.cydara.media.extension.ads.AdsHelper;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.mediaplayer.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.ShadowAdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.sun.net.httpserver.HttpServer;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** U-shape / inverted-L, key-up and banner display ads from an ad server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TVBAdManagerTest {
    /**
     * Every request the server sees, as path?query, plus the marker clicked from the ad callback;
     * a request with no query is stored with the text null after the question mark.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Ready ads in load order, with null kept for a failed load, so index 0 is the U-shape ad, 1
     * the empty unit and 2 the key-up ad.
     */
    private final List<NativeCustomTemplateAd> ads = new ArrayList<>();
    /** The clickthrough image that each manager gives as its callback hears of a loaded ad. */
    private final List<String> clickthroughs = new ArrayList<>();

    /**
     * Idles up to 100 steps of 50 ms, about five seconds, until count ads have arrived. It returns
     * quietly on timeout, so a missing ad surfaces as an IndexOutOfBoundsException at the next
     * ads.get.
     */
    private void waitForAd(int count) {
        for (int i = 0; i < 100 && ads.size() < count; i++) {
            ProgramStart.idle(50);
        }
    }

    @Test
    public void loadsShowsAndOpensDisplayAds() throws Exception {
        // Port 0 lets the system choose a free port and backlog 0 takes the default; the port
        // actually bound is read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + "?" + exchange.getRequestURI().getQuery());
            // The banner unit's path also starts with /5678/, so it receives this same U-shape
            // JSON; any path that matches neither prefix gets a null body.
            String body = path.startsWith("/5678/") ? "{\"template\":\"10063171\",\"text\":{\"Type\":\"Inverted-L-Shape\","
                    + "\"ScanLandingURL\":\"https://shop.example/item 9\",\"ScanTrackingURL\":\"https://track.example/?b=[[bossId]]&d=[[deviceId]]"
                    + "&a=[[actionKey]]&to=[[destUrl]]\"},\"images\":{\"Image\":\"" + base + "/img/u.png\",\"ClickthroughImage\":\"" + base + "/img/c.png\"},"
                    + "\"click\":\"https://advertiser.example/landing\",\"impression\":\"" + base + "/impression\"}"
                    : path.startsWith("/4321/") ? "{\"template\":\"20000001\",\"images\":{\"Image\":\"" + base + "/img/k.png\",\"ClickthroughImage\":\"" + base + "/img/kc.png\"}}" : null;
            // Image paths get a fixed short byte body, and other paths get the chosen JSON encoded
            // as UTF-8, or nothing.
            byte[] bytes = path.startsWith("/img/") ? new byte[] {(byte) 0x89, 'P', 'N', 'G'}
                    : body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // Paths with no body and no image answer 204. A length of -1 tells HttpServer there is
            // no body, while 0 would mean chunked, so empty bodies must use -1.
            exchange.sendResponseHeaders(body == null && !path.startsWith("/img/") ? 204 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ShadowAdLoader.adServer = base;

        Activity activity = ProgramStart.start().activity;
        // The managers are process-wide; one made by an earlier test's player holds that run's application.
        ReflectionHelpers.setStaticField(TVBAdManager.class, "MANAGER", null);
        ReflectionHelpers.setStaticField(TVBKeyUpManager.class, "MANAGER", null);
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE); // as the player view sets it
        FrameLayout root = new FrameLayout(activity);
        FrameLayout holder = new FrameLayout(activity);
        FrameLayout player = new FrameLayout(activity);
        root.addView(holder, new FrameLayout.LayoutParams(-1, -1));
        root.addView(player, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);

        TVBAdManager manager = TVBAdManager.getInstance(activity);
        TVBAdManager.Callback callback = new TVBAdManager.Callback() {
            public void onAdStartLoad() {}
            public void onAdReady(NativeCustomTemplateAd ad) {
                if (ad != null) {
                    // Read while the manager holds this ad. A null ad from a failed load adds
                    // nothing here, which is why the list ends up with just two images.
                    clickthroughs.add(manager.getClickthroughImage());
                }
                ads.add(ad);
            }
            public void onAdClick() {
                requests.add("clicked");
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("channel", "j2");
        // The server's U-shape answer uses template 10063171, one of the two template ids
        // requested here.
        manager.initAd("/5678/ushape", new String[] {"10063170", "10063171"}, bundle);
        manager.setPpid("member-7");
        manager.setBossId("boss1");
        manager.setDeviceId("dev9");
        // A 1000 by 500 output area; the shrunk player asserted later is four fifths of each side.
        manager.setOutputPos(0, 0, 1000, 500);
        HashMap<String, String> custParams = new HashMap<>();
        custParams.put("genre", "");
        manager.loadAd(false, "2", "1001", "drama", custParams, callback);
        waitForAd(1);
        NativeCustomTemplateAd ad = ads.get(0);
        // The request text is the assertion message, so a failure shows what was sent. Index 0 is
        // the ad request itself, since the image fetches follow it.
        assertTrue(requests.get(0), requests.get(0).matches("/5678/ushape\\?templates=10063170,10063171&ppid=member-7&.*"));
        for (String targeting : new String[] {"channel=j2", "dfn=1001", "part=2", "keyword=drama", "genre=x"}) {
            assertTrue(requests.get(0), requests.get(0).contains("&" + targeting));
        }

        manager.changePlayerSize(player, holder, ad, true);
        // 800 is 1000 × 0.8, and the height of 400 is 500 × 0.8.
        assertEquals(800, player.getLayoutParams().width);
        assertEquals(400, player.getLayoutParams().height);
        ImageView image = holder.findViewById(R.id.contentad_image);
        assertNotNull(image.getDrawable());
        // The click opens the click URL from the ad's JSON as the data of a started activity.
        image.performClick();
        assertEquals("https://advertiser.example/landing",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // Each placeholder is replaced: bossId by boss1, deviceId by dev9, actionKey by
        // qrScanFrom, and destUrl by the form-encoded scan landing URL, in which slashes become
        // %2F and the space becomes +.
        assertEquals("https://track.example/?b=boss1&d=dev9&a=qrScanFrom&to=https%3A%2F%2Fshop.example%2Fitem+9", manager.getScanTrackUrl());
        // Gives the click callback and the impression request time to arrive before the check.
        ProgramStart.idle(300);
        // The impression request carries no query, and getQuery returns null for it, so the stored
        // entry reads ?null.
        assertTrue(requests.toString(), requests.contains("clicked") && requests.contains("/impression?null"));
        manager.changePlayerSize(player, holder, ad, false);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
        // Hiding restores a full-width player and empties the holder.
        assertEquals(0, holder.getChildCount());

        // On a set-top box the player shrinks above the U-shape, and the scan link's learn-more notice shows on it
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.STB);
        manager.changePlayerSize(player, holder, ad, true);
        // Up to 40 steps of 50 ms, until the animated ad view has been added into the player.
        for (int i = 0; i < 40 && player.getChildCount() == 0; i++) {
            ProgramStart.idle(50); // the animation goes a frame a step
        }
        OnScreen.shownApart(player.findViewById(R.id.contentad_image));
        manager.changePlayerSize(player, holder, ad, false);
        for (int i = 0; i < 40 && player.getChildCount() > 0; i++) {
            ProgramStart.idle(50);
        }
        assertEquals(0, player.getChildCount());
        // Back to mobile, so the next loads take the same path as the first one.
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);

        // A unit that the server has no ad for: the failure reaches the code as no ad.
        manager.initAd("/9999/none", new String[] {"10063170"}, bundle);
        // A null keyword and null custom params mean this load carries no extra targeting.
        manager.loadAd(false, "3", "1001", null, null, callback);
        waitForAd(2);
        // The server's 204 arrives as a null ad at index 1. The player stays full width because
        // nothing was shown.
        assertEquals(null, ads.get(1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);

        TVBKeyUpManager keyUp = TVBKeyUpManager.getInstance(activity);
        keyUp.initAd("/4321/keyup", new String[] {"20000001"}, new Bundle());
        keyUp.loadAd(false, "cooking", "P77", "12", new TVBKeyUpManager.Callback() {
            public void onAdReady(NativeCustomTemplateAd ad) {
                clickthroughs.add(keyUp.getClickthroughImage());
                ads.add(ad);
            }
            public void onAdClick() {}
            public void onAdStartLoad() {}
        });
        waitForAd(3);
        // findFirst().get() throws if no key-up request was made, failing the test at this point.
        String keyUpRequest = requests.stream().filter(request -> request.startsWith("/4321/")).findFirst().get();
        assertTrue(keyUpRequest, keyUpRequest.contains("programmeId=P77") && keyUpRequest.contains("episode=12"));
        // Only the two ads that loaded added images, in load order.
        assertEquals(List.of(base + "/img/c.png", base + "/img/kc.png"), clickthroughs);
        keyUp.displayAd(holder, ads.get(2));
        assertTrue(keyUp.isShowing());
        assertNotNull(((ImageView) holder.findViewById(R.id.contentad_image)).getDrawable());
        keyUp.dismissAd(holder, ads.get(2));
        assertEquals(0, holder.getChildCount());

        // Unit 9999 matches no server prefix and gets a 204, so that banner should stay hidden.
        PublisherAdView banner = new BannerAds().banner(activity, "5678", "bbc", "banner");
        PublisherAdView none = new BannerAds().banner(activity, "9999", "none");
        for (int i = 0; i < 100 && banner.getVisibility() != View.VISIBLE; i++) {
            ProgramStart.idle(50);
        }
        // Stopped only after the wait, since both banners load asynchronously.
        server.stop(0);
        // sizes=320x50 is AdSize.BANNER, ppid is null because no ppid was set for banners, and
        // section=home comes from the tags in BannerAds.
        assertTrue(requests.toString(), requests.contains("/5678/bbc/banner?sizes=320x50&ppid=null&section=home"));
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, none.getVisibility());
    }

    /** Banners through AdsHelper, with a section tag. */
    static class BannerAds extends AdsHelper {
        /**
         * Network 5678 matches the server's native-ad prefix.
         */
        protected int getNetworkId() {
            return 5678;
        }

        protected String getAdSite() {
            return "bbc";
        }

        /**
         * units goes to getAdUnitId; the request asserted above shows 5678, bbc and banner joined
         * into the path /5678/bbc/banner.
         */
        PublisherAdView banner(Activity activity, Object... units) {
            ContentValues tags = new ContentValues();
            tags.put("section", "home");
            return prepareAdView(activity, new PublisherAdView(activity), new AdSize[] {AdSize.BANNER},
                    getPublisherAdRequest(getAdMobExtras(tags)), getAdUnitId(units));
        }
    }
}
