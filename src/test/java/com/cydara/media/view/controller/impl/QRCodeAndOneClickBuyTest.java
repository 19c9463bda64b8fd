/*
 * Robolectric tests of two overlays a host lays over a running player: the QR code/SMS controller
 * and the one-click-buy product controller. showPlayer serves a product JSON and a URL shortener
 * that records each long URL and answers a numbered short link. It also serves a catch-all /api/
 * handler that records each request and answers whatever apiAnswer holds at that moment. It then
 * shows a VOD fragment whose parent becomes the overlays' container. Each test sets apiAnswer
 * before the action that sends a request, idles until text or state settles, then checks the
 * recorded requests and events in order.
 */
package com.cydara.media.view.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.media.PlayerRun;
import com.cydara.media.oneclickbuy.view.OneClickBuyUIController;
import com.cydara.mediaplayer.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The QR code / SMS overlay and the one-click-buy overlay over the player of the program's start, as a
 * host app adds them, with the URL shortener, the SMS and companion-app APIs and the product served here.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeAndOneClickBuyTest {
    /**
     * The product both overlays show: id A100, price 899.0, discounted price 699.0, one delivery
     * method, a delivery date and a summary, with names under zh_hant.
     */
    private static final String ITEM = "{\"item_id\":\"A100\",\"name\":{\"zh_hant\":\"Rice cooker\"},\"price\":{\"amount\":899.0},"
            + "\"discounted_price\":699.0,\"delivery_methods\":[{\"name\":{\"zh_hant\":\"Courier\"}}],"
            + "\"supplier\":{\"delivery_date\":\"3 days\"},\"summary\":{\"zh_hant\":\"5 litres\"}}";
    private PlayerRun run;
    private ViewGroup container;
    /**
     * The server handlers add to these lists off the test thread while the test reads them, which
     * is why copy-on-write lists are used.
     */
    private final List<String> longUrls = new CopyOnWriteArrayList<>();
    /** Each API request: its path, client token and JSON body. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The server thread reads this on each API request, so it must be set before the action that
     * sends one; volatile makes the test thread's write visible there.
     */
    private volatile String apiAnswer;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void showPlayer() throws Exception {
        run = new PlayerRun();
        run.serve("/item.json", ITEM);
        run.serve("/shorten", exchange -> {
            // Pulls the inurl value out of a body shaped like {"inurl":"…"} and undoes JSON's
            // escaped slashes, so the stored URL equals the one passed in.
            longUrls.add(body(exchange).replaceAll("^\\{\"inurl\":\"(.*)\"}$", "$1").replace("\\/", "/"));
            // The n-th request is answered with base/s/n, so the first short link is /s/1 and the
            // second /s/2.
            PlayerRun.answer(exchange, (run.base + "/s/" + longUrls.size()).getBytes(StandardCharsets.UTF_8));
        });
        run.serve("/api/", exchange -> {
            // Each request is stored as "path token body", so a test can strip a known prefix and
            // parse the rest as JSON.
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Tvb-Boss-Client-Token")
                    + " " + body(exchange));
            PlayerRun.answer(exchange, apiAnswer.getBytes(StandardCharsets.UTF_8));
        });
        // The overlays are added to the parent of the fragment's view, so they lie over the player
        // rather than inside it.
        container = (ViewGroup) run.show("video_path", run.base + "/vod.m3u8", "drm_type", "PLAIN").getView().getParent();
    }

    @After
    public void stop() {
        QRCodeUIController.mShowing = false; // the IMA ad agent reads it
        run.stop();
    }

    private static String body(HttpExchange exchange) throws java.io.IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The view's text once it reads as expected, or after 5 s. */
    private String awaitText(int id, String expected) {
        // Polls up to 100 × 50 ms = 5 s. The last read is returned even if it never matched, so
        // the caller's assertEquals shows the actual text.
        for (int i = 0; i < 100 && !text(container.findViewById(id)).equals(expected); i++) {
            ProgramStart.idle(50);
        }
        return text(container.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String decode(ImageView image) throws Exception {
        // The image's ARGB pixels go through zxing's luminance source and hybrid binarizer, and
        // the decoded text is returned.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private QRCodeUIController qrCode() {
        // Each call builds a fresh controller wired to this run's shortener and SMS API. The SMS
        // URL is the one that gets shortened when an SMS is sent.
        QRCodeUIController qr = new QRCodeUIController(run.program.activity);
        qr.setShortenUrl(run.base + "/shorten");
        qr.setQRCodeSMSApiUrl(run.base + "/api/sms");
        qr.setSMSUrl("https://shop.example/ad?c=7");
        // Only event names are recorded, in the order they fire.
        qr.setViewEventListener((event, params) -> events.add(event.toString()));
        return qr;
    }

    private OneClickBuyUIController oneClickBuy() {
        OneClickBuyUIController ocb = new OneClickBuyUIController(run.program.activity);
        ocb.setAdPlaceHolder(container);
        ocb.setSMSApiUrl(run.base + "/api/ocb-sms");
        ocb.setRemoteAppApiUrl(run.base + "/api/ocb-app");
        // [[bbsItemNo]] is replaced by the product's item_id, which gives .../item/A100 in the SMS
        // request.
        ocb.setScanUrl("https://shop.example/item/[[bbsItemNo]]");
        // When an event has more than six params, params 5 and 6 are appended; for the remote-app
        // success these are the app URL and the device id.
        ocb.setViewEventListener((event, params) -> events.add(event + (params.length > 6 ? " " + params[5] + " " + params[6] : "")));
        return display(ocb);
    }

    /** Shows the product page; Buy is enabled once the product is filled in. */
    private OneClickBuyUIController display(OneClickBuyUIController ocb) {
        ocb.display(run.base + "/item.json");
        // Waits up to 5 s for the MAIN state, which follows once the product JSON has loaded.
        for (int i = 0; i < 100 && ocb.getState() != OneClickBuyUIController.State.MAIN; i++) {
            ProgramStart.idle(50);
        }
        return ocb;
    }

    @Test
    public void showsTheAdsShortLinkAsAQRCodeAndSendsItBySMS() throws Exception {
        QRCodeUIController qr = qrCode();
        qr.displayQRCode(container, "https://shop.example/landing?id=9");
        ImageView image = container.findViewById(R.id.scan_track_image);
        // The image is filled only after the shortener answers, so the test polls for up to 5 s.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            ProgramStart.idle(50);
        }
        assertSame(container, qr.getContainerView().getParent());
        assertTrue(qr.showed());
        assertEquals("https://shop.example/landing?id=9", longUrls.get(0));
        // The code holds the short link from the first shortener call, /s/1, not the landing URL.
        assertEquals(run.base + "/s/1", decode(image));

        qr.displaySMS();
        // Set before the click below, because that click sends the SMS request.
        apiAnswer = "{\"ad_sales_sms_record\":{\"id\":1}}";
        TextView number = container.findViewById(R.id.sms_newnum);
        number.setText("91234567");
        number.performClick();
        assertEquals("Send to 91234567", awaitText(R.id.dialog_title, "Send to 91234567"));
        // This is the first API request; after the path and token prefix, its body holds an
        // ad_sales_sms_record.
        JSONObject sms = new JSONObject(requests.get(0).substring("/api/sms YOUR_CLIENT_TOKEN ".length())).getJSONObject("ad_sales_sms_record");
        // The SMS carries area code 852, the typed number and the second short link, /s/2, made
        // from the SMS URL set in qrCode.
        assertEquals("852 91234567 " + run.base + "/s/2", sms.getString("area_code") + " " + sms.getString("mobile_number") + " " + sms.getString("ad_url"));
        assertEquals("https://shop.example/ad?c=7", longUrls.get(1));
        qr.dismissQRCode();
        ProgramStart.idle(50);
        // Dismissing detaches the controller's view from the container.
        assertEquals(null, qr.getContainerView().getParent());
        assertEquals("[SHOW_QRCODE, SHOW_SMS, SEND_SMS]", events.toString());
        qr.onDestroy();
    }

    @Test
    public void showsTheProductAndSendsItsLinkBySMSOrToTheApp() throws Exception {
        OneClickBuyUIController ocb = oneClickBuy();
        // Each field comes from ITEM; the prices carry an HK$ prefix and the date a "Delivery:"
        // label.
        assertEquals("Rice cooker HK$699.0 HK$899.0 Courier Delivery: 3 days 5 litres", text(container.findViewById(R.id.name))
                + " " + text(container.findViewById(R.id.price)) + " " + text(container.findViewById(R.id.discounted_price))
                + " " + text(container.findViewById(R.id.delivery_methods_value)) + " " + text(container.findViewById(R.id.delivery_date_value))
                + " " + text(container.findViewById(R.id.summary)));

        container.findViewById(R.id.buy).performClick();
        ProgramStart.idle(50);
        // Buy moves the controller to the SMS state, the number entry page.
        assertEquals(OneClickBuyUIController.State.SMS, ocb.getState());
        apiAnswer = "{\"one_click_buy_sms_record\":{\"status\":\"success\"}}";
        ((TextView) container.findViewById(R.id.sms_num)).setText("61234567");
        container.findViewById(R.id.send).performClick();
        assertEquals("The link is sent by SMS", awaitText(R.id.sms_dialog_message, "The link is sent by SMS"));
        JSONObject sms = new JSONObject(requests.get(0).substring("/api/ocb-sms YOUR_CLIENT_TOKEN ".length())).getJSONObject("one_click_buy_sms_record");
        // The redirect link is the scan URL with A100 filled in, and the number gets area code
        // 852.
        assertEquals("852 61234567 A100 https://shop.example/item/A100", sms.getString("area_code") + " " + sms.getString("mobile_number")
                + " " + sms.getString("item_id") + " " + sms.getString("redirect_info"));
        // The countdown only advances with the looper clock, so the clock is moved 10 s in one go;
        // after that the buy button is gone from the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the dialog's countdown closes the overlay
        assertEquals(null, container.findViewById(R.id.buy));

        // The product page is shown again, so the app path also starts from MAIN.
        display(ocb);
        apiAnswer = "{\"one_click_buy_url\":{\"url\":\"https://app.example/A100\"}}";
        // The device id goes to the app API; a url answer counts as success, so no number is asked
        // for.
        ocb.checkNumberSaved("device-5");
        assertEquals("The link is sent to your app", awaitText(R.id.sms_dialog_message, "The link is sent to your app"));
        // The second API request goes to the app URL and begins with the device id; the message
        // shows the whole request if the check fails.
        assertTrue(requests.get(1), requests.get(1).startsWith("/api/ocb-app YOUR_CLIENT_TOKEN {\"one_click_buy_url_record\":{\"device_id\":\"device-5\""));
        // The SMS path ends with HIDE_OCB after the countdown; the app path adds the answered URL
        // and the device id.
        assertEquals("[SHOW_OCB, SHOW_SMS, SEND_SMS, SEND_SMS_SUCCESS, HIDE_OCB, SHOW_OCB, SEND_REMOTE_SUCCESS https://app.example/A100 device-5]",
                events.toString());
        ocb.onDestroy();
    }

    @Test
    public void refusesBadNumbersAndShowsTheServersErrors() throws Exception {
        OneClickBuyUIController ocb = oneClickBuy();
        // With this error answered to the app check, the controller falls back to the number page,
        // as the poll below confirms.
        apiAnswer = "{\"errors\":{\"code\":\"20111500\"}}";
        ocb.checkNumberSaved("device-5"); // the app is not linked: the number page is shown
        for (int i = 0; i < 100 && ocb.getState() != OneClickBuyUIController.State.SMS; i++) {
            ProgramStart.idle(50);
        }
        // The number field's grandparent is the number page, which must be visible.
        assertEquals(View.VISIBLE, ((View) container.findViewById(R.id.sms_num).getParent().getParent()).getVisibility());
        ocb.sendSMS("31234567");
        // 31234567 is refused at once, with no request sent, so the check needs no idle.
        assertEquals("Please enter an 8-digit mobile number", text(container.findViewById(R.id.error)));
        ocb.sendSMS("51234567");
        // The same error body, answered to an SMS send, shows the network error message.
        assertEquals("Network error, please try again", awaitText(R.id.error, "Network error, please try again"));
        apiAnswer = "{\"errors\":{\"code\":\"20111405\"}}";
        ocb.sendSMS("51234567");
        // A different error code yields its own message.
        assertEquals("Daily limit reached", awaitText(R.id.error, "Daily limit reached"));
        ocb.setSMSApiUrl("http://127.0.0.1:1/sms"); // no server there
        ocb.sendSMS("51234567");
        assertEquals("Network error, please try again", awaitText(R.id.error, "Network error, please try again"));
        assertEquals(View.VISIBLE, container.findViewById(R.id.error).getVisibility());
        // One app check and two SMS sends reached the server; the local refusal and the send to
        // port 1 did not.
        assertEquals(3, requests.size());
        ocb.closeProductInfoPage();
        // display returns the controller, so the app URL is switched to port 1 before the check.
        display(ocb).setRemoteAppApiUrl("http://127.0.0.1:1/app");
        ocb.checkNumberSaved("device-5"); // the app can't be reached: the number page is shown
        for (int i = 0; i < 100 && ocb.getState() != OneClickBuyUIController.State.SMS; i++) {
            ProgramStart.idle(50);
        }
        assertEquals(View.VISIBLE, ((View) container.findViewById(R.id.sms_num).getParent().getParent()).getVisibility());
        // The failed send logs SEND_SMS_FAIL; closing the page, reopening it and the failed app
        // check then give HIDE_OCB, SHOW_OCB, SHOW_SMS.
        assertTrue(events.toString(), events.toString().endsWith("SEND_SMS_FAIL, HIDE_OCB, SHOW_OCB, SHOW_SMS]"));
        ocb.onDestroy();

        QRCodeUIController qr = qrCode();
        qr.displayQRCode(container, "https://shop.example/landing?id=9");
        qr.displaySMS();
        // A bracket and only seven digits are refused locally.
        qr.sendSMS("(9123456");
        assertEquals("Please enter an 8-digit mobile number", text(container.findViewById(R.id.sms_error)));
        apiAnswer = "{\"errors\":{\"code\":\"20111309\"}}";
        qr.sendSMS("91234567");
        // This error shows in the dialog title, while the one-click-buy errors show in their own
        // error view.
        assertEquals("Sending limit reached", awaitText(R.id.dialog_title, "Sending limit reached"));
        // There is one more API request than before; the shortener calls go to /shorten and are
        // not counted here.
        assertEquals(4, requests.size());
        qr.onDestroy();
    }
}
