/*
 * Sends DRM provisioning and license requests as blocking OkHttp POSTs and also drives the owning
 * ExoAdaptivePlayer from each reply. ExoPlayer calls executeProvisionRequest or executeKeyRequest;
 * each builds a URL, hands it to executePost and wraps any IOException in
 * MediaDrmCallbackException. executePost chooses the content type, adds the shared key-request
 * headers only for key requests, stores the X-Auth-Device-ID response header on the player, and
 * after a key request posts either player start-up or an onError callback to the UI thread. A
 * successful request dereferences player, so the three-argument constructor must be used before
 * any request can succeed.
 */
package com.cydara.media.player.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A {@link MediaDrmCallback} that posts provision and key requests with OkHttp.
 */
public class CustomHttpMediaDrmCallback implements MediaDrmCallback {

  private static final String TAG = CustomHttpMediaDrmCallback.class.getName();
  private static final int MAX_MANUAL_REDIRECTS = 5;

  /**
   * Used when forceDefaultLicenseUrl is set or the key request carries an empty server URL.
   */
  private final String defaultLicenseUrl;
  private final boolean forceDefaultLicenseUrl;
  /**
   * Headers added to key requests only; every access synchronizes on this map, so setters and
   * request building can run on different threads.
   */
  private final Map<String, String> keyRequestProperties;

  /**
   * Both stay null with the first two constructors; the UI-thread steps run only when context is
   * an Activity.
   */
  private ExoAdaptivePlayer player;
  private Context context;

  public CustomHttpMediaDrmCallback(String defaultLicenseUrl) {
    this(defaultLicenseUrl, false);
  }

  public CustomHttpMediaDrmCallback(String defaultLicenseUrl, boolean forceDefaultLicenseUrl) {
    this.defaultLicenseUrl = defaultLicenseUrl;
    this.forceDefaultLicenseUrl = forceDefaultLicenseUrl;
    this.keyRequestProperties = new HashMap<>();
  }

  public CustomHttpMediaDrmCallback(String defaultLicenseUrl,ExoAdaptivePlayer player,Context context) {
    this(defaultLicenseUrl,false);
    this.player = player;
    this.context = context;
  }

  /**
   * Sets a header for key requests made by the callback.
   *
   * @param name The name of the header field.
   * @param value The value of the field.
   */
  public void setKeyRequestProperty(String name, String value) {
    Assertions.checkNotNull(name);
    Assertions.checkNotNull(value);
    synchronized (keyRequestProperties) {
      keyRequestProperties.put(name, value);
    }
  }

  /**
   * Clears a header for key requests made by the callback.
   *
   * @param name The name of the header field.
   */
  public void clearKeyRequestProperty(String name) {
    Assertions.checkNotNull(name);
    synchronized (keyRequestProperties) {
      keyRequestProperties.remove(name);
    }
  }

  /** Clears all headers for key requests made by the callback. */
  public void clearAllKeyRequestProperties() {
    synchronized (keyRequestProperties) {
      keyRequestProperties.clear();
    }
  }

  @Override
  public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request)
      throws MediaDrmCallbackException {
    // The request data is decoded with the platform charset and appended as signedRequest, and the
    // POST body is empty; the '&' expects the default URL to already carry a query, for example
    // ?x=1 becomes ?x=1&signedRequest=<data>.
    String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());


    // An IOException is rethrown as a MediaDrmCallbackException.
    byte[] bytes = new byte[0];
    try {
      // true keeps the key-request headers off this call and skips the playback step afterward.
      bytes = executePost(url,new byte[0], true);
    } catch (IOException e) {
      e.printStackTrace();
      throw new MediaDrmCallbackException(
          new DataSpec(Uri.parse(url)), Uri.parse(url), new HashMap<>(), 0, e);
    }
    return bytes;
  }

  @Override
  public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request)
      throws MediaDrmCallbackException {
    String url = request.getLicenseServerUrl();
    // Example: with forceDefaultLicenseUrl false and a request URL of null or "",
    // defaultLicenseUrl is used, while a non-empty request URL wins.
    if (forceDefaultLicenseUrl || TextUtils.isEmpty(url)) {
      url = defaultLicenseUrl;
    }
    byte[] bytes = new byte[0];
    try {
      bytes = executePost(url,request.getData(), false);
    } catch (IOException e) {
      e.printStackTrace();
      throw new MediaDrmCallbackException(
          new DataSpec(Uri.parse(url)), Uri.parse(url), new HashMap<>(), 0, e);
    }
    return bytes;
  }


  private byte[] executePost(String url, byte[] data, boolean isProvisionRequest) throws IOException {
    MediaType mediaType = null;
    // A URL containing googleapis gets a JSON content type and any other gets octet-stream; the
    // bytes sent are the same either way.
    if (url != null && url.contains("googleapis")) {
      mediaType = MediaType.parse("application/json");
    } else {
      mediaType = MediaType.parse("application/octet-stream");
    }
    RequestBody body = RequestBody.create(mediaType, data);
    Request.Builder requestBuilder = new Request.Builder()
            .url(url)
            .post(body);
    if (!isProvisionRequest) {
      synchronized (keyRequestProperties) {
        for (Map.Entry<String, String> entry : keyRequestProperties.entrySet()) {
          requestBuilder.header(entry.getKey(), entry.getValue());
        }
      }
    }
    Request request = requestBuilder.build();

    // A new client is built for each request, with call, connect and read timeouts of 5*60*1000 =
    // 300000 ms, five minutes each; execute blocks this thread until the reply arrives or a
    // timeout fires.
    OkHttpClient client = new OkHttpClient();
    client = client.newBuilder()
            .callTimeout(5*60*1000, TimeUnit.MILLISECONDS)
            .connectTimeout(5*60*1000, TimeUnit.MILLISECONDS)
            .readTimeout(5*60*1000, TimeUnit.MILLISECONDS)
            .build();

    Response response = client.newCall(request).execute();
    // A non-200 reply is logged and raised as an IOException.
    if (response.code() != 200) {
      Log.e(TAG, "Unable to attain X-Auth-Device-ID");
      response.close();
      throw new IOException("Unexpected response code: " + response.code());
    }

    if(response != null){
      Log.e(TAG, "X-Auth-Device-ID received: " + (response.header("X-Auth-Device-ID") != null));
    }
    Log.e(TAG, "isProvisionRequest:" + isProvisionRequest);
    // Runs after every successful request of either type, passing null when the header is absent.
    player.setAuthDeviceId(response.header("X-Auth-Device-ID"));
    // After a key request, start playback once a device id was obtained, otherwise report an error
    if (!isProvisionRequest) {
      // Reads the field after setAuthDeviceId, so how the setter handles this reply decides which
      // branch runs.
      if (player.authDeviceId != null) {
        // If context is not an Activity, neither start-up nor the error is posted, yet the license
        // bytes are still returned.
        if (context instanceof Activity) {
          ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // initializePlayer then playVideo run in that order on the UI thread, while this
              // thread goes on to return the license bytes.
              player.initializePlayer();
              player.playVideo();
            }
          });
        }
      } else {
        if (context instanceof Activity) {
          ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The listener may be unset, so it is checked before the error is reported with
              // error code 0, message id 0 and whatCode 100.
              if(player.mOnMediaPlayerListener != null){
                player.mOnMediaPlayerListener.onError(player, 0,0,100);
              }
            }
          });
        }
      }
    }
    // The body is read to the end before the response is closed, which releases the connection.
    byte[] responseBody = Util.toByteArray(response.body().byteStream());
    response.close();
    return responseBody;
  }

  private static String getRedirectUrl(HttpDataSource.InvalidResponseCodeException exception) {
    Map<String, List<String>> headerFields = exception.headerFields;
    if (headerFields != null) {
      List<String> locationHeaders = headerFields.get("Location");
      if (locationHeaders != null && !locationHeaders.isEmpty()) {
        return locationHeaders.get(0);
      }
    }
    return null;
  }

}
