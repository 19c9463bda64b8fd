/*
 * Runs one HTTPS POST per task in the background and hands the outcome to a WebserviceInterface on
 * the main thread. The URL, body and service name come from the AsynType given at construction;
 * the arguments passed to execute are not read. For paths starting with /users or /devices the
 * connection is opened first and its certificate chain is checked against a set of SHA-256
 * public-key pins before any body is sent. Every outcome, whether success, server error or
 * exception, becomes a BCResponse, which onPostExecute unpacks into one BC_response call.
 */
package com.cydara.bbcmembership.apiUtil;

import android.net.http.X509TrustManagerExtensions;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import tvb.org.membership.apiUtil.AppConfig;
import tvb.org.membership.apiUtil.AsynType;
import tvb.org.membership.apiUtil.WebserviceInterface;

/**
 * Performs one POST per task and delivers a BCResponse to onSuccessApi on the main thread; the
 * params passed to execute are ignored in favour of asynType.
 */
public class WebConnectionManager extends AsyncTask<AsynType, Object, WebConnectionManager.BCResponse> {
	final int SESSION_EXPIRE = 1;
	public boolean allowUpdateToken = true;

	private AsynType asynType;
	public final String TAG = getClass().getSimpleName();
	public WebserviceInterface onSuccessApi = null;
	/**
	 * Echoed back as urlLink in every BCResponse so the listener can tell which call produced the
	 * result.
	 */
	String servireName;
	private String serviceTrackName;
	private String sessionToken;

	public WebConnectionManager(AsynType asynType, WebserviceInterface onSuccessApi, String servireName, String sessionToken) {
		this.asynType = asynType;
		this.onSuccessApi = onSuccessApi;
		this.servireName = servireName;
		this.serviceTrackName = servireName;
		this.sessionToken = sessionToken;
			
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 启动异步请求的地方，请求数据取自构造时传入的AsynType
	 */
	@Override
	protected synchronized BCResponse doInBackground(AsynType... params) {
		HttpsURLConnection connection = null;
		JSONObject jObject = null;
        int responseCode = 0;
		try {
			Log.d(TAG,"--------------Asy Start Request URL : " + asynType.link + " --------------");
			URL url = new URL(asynType.link);
			connection = (HttpsURLConnection) url.openConnection();

			// A null or empty token means no Authorization header is sent at all.
			if (!TextUtils.isEmpty(sessionToken)) {
				Log.d(TAG, "Authorization =   |bearer <redacted>");
				connection.setRequestProperty("Authorization", "bearer " + sessionToken);
			}

			connection.setRequestProperty("Content-Type","application/json");
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Only the read timeout is set; a read lasting over 30000 ms ends in
			// SocketTimeoutException and the "connection time out!" response.
			connection.setReadTimeout(30000);
			// indexOf == 0 acts as a prefix test, so "/users/login" is pinned while "/api/users"
			// is not.
			if (url.getPath().indexOf("/users") == 0|| url.getPath().indexOf("/devices") == 0) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore initialises the factory with the platform's default trust store;
                // the loop keeps the first X509TrustManager it finds.
                tmf.init((KeyStore) null);
                X509TrustManager x509TrustMgr = null;
                for (TrustManager trustMgr : tmf.getTrustManagers()) {
                    if (trustMgr instanceof X509TrustManager) {
                        x509TrustMgr= (X509TrustManager) trustMgr;
                        break;
                    }
                }
                X509TrustManagerExtensions trustMgrExt = new X509TrustManagerExtensions(x509TrustMgr);
                // Certificates are only available after the handshake, so connect must come before
                // validatePinning or getServerCertificates throws IllegalStateException.
                connection.connect(); // for certificate pinning
                Set<String> pins = new HashSet<String>();
                Collections.addAll(pins, AppConfig.BBC_ALLOWED_SERVER_CERTIFICATES);
                // A failed pin check throws SSLPeerUnverifiedException, which the generic catch
                // turns into a response, so the request body is never written.
                validatePinning(trustMgrExt, connection, pins);
            }
			
			if (asynType.jsonParams != null) {
				Log.d(getClass().getSimpleName(), "request body length = " + asynType.jsonParams.length());
				OutputStreamWriter wr = new OutputStreamWriter( connection.getOutputStream());
				wr.write(asynType.jsonParams);
				wr.close();
			}

            responseCode = connection.getResponseCode();
			// A 200 body is read line by line with a newline after each line and parsed as one
			// JSONObject; a body that is not JSON throws JSONException and ends in the generic
			// catch.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "Connect success, responseCode = " + responseCode);
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));//读取流
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				br.close();
				jObject = new JSONObject(sb.toString());
				Log.d(getClass().getSimpleName(), "API response received, responseCode = " + responseCode);
                return new BCResponse(jObject, servireName, null, responseCode);
			} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {		//HTTP_INTERNAL_ERROR == 500
				Log.d(TAG, "!!!Connect failed, responseCode = " + responseCode);
				StringBuilder sb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(connection.getErrorStream(),"utf-8"));//读取流
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				br.close();
				if (sb.toString() != null) {
					jObject = new JSONObject(sb.toString());
					Log.d(getClass().getSimpleName(), "API response received, responseCode = " + responseCode);
					return new BCResponse(jObject, servireName, null, responseCode);
				}else {
					Log.d(TAG, "No response from connection! , responseCode = " + responseCode);
					return new BCResponse(null, servireName, "No response from connection!", responseCode);
				}
			} else {
				// Any other status, for example 401 or 404, disconnects and falls through to the
				// final "connection fail!" response with that status code.
				connection.disconnect();
			}
		} catch (SocketTimeoutException e) {
			Log.d(TAG, "Request timeout Exception e in request: " + e.getMessage());
			e.printStackTrace();
			// responseCode stays 0 when the timeout hits before a status line was read.
			return new BCResponse(null, servireName, "connection time out!", responseCode);
		} catch (Exception e) {
			Log.d(TAG, "Request Exception e in request: " + e);
			// Malformed URLs, pinning failures and JSON parse errors all end here, with msg set to
			// the exception's toString.
			return new BCResponse(null, servireName, e.toString(), responseCode);
		}finally {
			Log.d(TAG, "-------------- End request api -------------");
		}
		// Reached only for statuses other than 200 and 500, after the connection has been
		// disconnected.
		return new BCResponse(null, servireName, "connection fail!", responseCode);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
	 * onPostExecute是界面操作Handler相关的类，可以更新UI 现在onPostExecute接收到的返回值，就是所需要的
	 */

	@Override
	protected void onPostExecute(BCResponse result) {
		// Every path in doInBackground returns a new BCResponse, so this check always passes and
		// the listener is called once per completed task.
		if (result!=null){
			Log.d(TAG, " onPostExecute  result = " + result);
			// On success jsonObject is set and msg is null; on failure jsonObject is null and msg
			// describes the error.
			onSuccessApi.BC_response(result.jsonObject, result.urlLink,result.msg, result.responseCode);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	public class BCResponse {
		public JSONObject jsonObject;
		public String urlLink;
		public String msg;
		public int responseCode;

		public BCResponse(JSONObject jsonObject, String urlLink, String msg, int responseCode) {
			this.jsonObject = jsonObject;
			this.urlLink = urlLink;
			this.msg = msg;
			this.responseCode = responseCode;
		}
	}
    /**
     * Each certificate's encoded public key is hashed with SHA-256 and Base64-encoded without line
     * wrapping; digest() resets the digest, so every certificate is hashed on its own. The first
     * match returns, so a pin on any certificate in the validated chain (leaf, intermediate or
     * root) is enough.
     */
    public static void validatePinning(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection conn, Set<String> pinnedCerts) throws SSLException {
        List<X509Certificate> trustedChain = trustedChain(trustManagerExt, conn);

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (X509Certificate cert : trustedChain) {
                byte[] publickey = cert.getPublicKey().getEncoded();
                digest.update(publickey, 0, publickey.length);
                String pin = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
                if (pinnedCerts.contains(pin)) return;
            }
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-256 implementation is wrapped so that callers only need to handle
            // SSLException.
            throw new SSLException(e);
        }

        StringBuilder msg = new StringBuilder("Certificate pinning failure");
        msg.append("\n  Peer certificate chain:\n");
        // Reached when the chain is empty or no certificate's hash is in pinnedCerts.
        throw new SSLPeerUnverifiedException(msg.toString());
    }

    /**
     * Returns the chain as validated by the platform against its trust store and the connection's
     * host; a CertificateException is wrapped in SSLException. Arrays.copyOf throws
     * ArrayStoreException if the server sent a certificate that is not X509.
     */
    public static List<X509Certificate> trustedChain(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection conn) throws SSLException {
        Certificate[] serverCerts = conn.getServerCertificates();
        X509Certificate[] untrustedCerts = Arrays.copyOf(serverCerts, serverCerts.length, X509Certificate[].class);
        String host = conn.getURL().getHost();
        try {
            return trustManagerExt.checkServerTrusted(untrustedCerts, "RSA", host);

        } catch (CertificateException e) {
            throw new SSLException(e);
        }
    }
}
