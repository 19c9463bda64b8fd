/*
 * Sends one JSON POST over HTTPS on a background thread and hands the outcome to a
 * WebserviceInterface listener on the main thread. The constructor stores the request, listener,
 * service name and optional bearer token, and doInBackground reads only these stored values, not
 * its varargs. Every path through doInBackground builds a BCResponse, which onPostExecute unpacks
 * into the listener's BC_response call. HTTP 200 and HTTP 500 bodies are parsed as JSON; any other
 * status, a timeout or an exception comes back with a null JSON object and a message.
 */
package tvb.org.membership.apiUtil;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class WebConnectionManager extends AsyncTask<AsynType, Object, WebConnectionManager.BCResponse> {

    final int SESSION_EXPIRE = 1;
    public boolean allowUpdateToken = true;

    public final String TAG = getClass().getSimpleName();
    private AsynType asynType;
    public WebserviceInterface onSuccessApi = null;
    String servireName;
    private String serviceTrackName;
    private String sessionToken;

    public WebConnectionManager(AsynType type, WebserviceInterface listener , String servireName,
                                String sessionToken){
        super();
        asynType = type;
        onSuccessApi = listener;
        this.servireName = servireName;
        serviceTrackName = servireName;
        this.sessionToken  = sessionToken;

    }


    @Override
    protected void  onPreExecute(){
        super.onPreExecute();
    }


    @Override
    protected synchronized BCResponse doInBackground(AsynType... params) {
        HttpsURLConnection urlConnection = null;
        BCResponse responseData = null;
        int responseCode = 0;
        try {
            Log.d(TAG, "--------------Asy Start Request URL : " + asynType.link + " --------------");
            URL url= new URL(asynType.link);
            // The cast needs an https link: an http URL yields a plain connection, the cast throws
            // ClassCastException, and the generic catch reports it as msg with responseCode 0.
            urlConnection  = (HttpsURLConnection) url.openConnection();
            // A null or empty token sends the request without an Authorization header.
            if (!TextUtils.isEmpty(sessionToken)) {
                Log.d(TAG, "Authorization =   |bearer ***");

                urlConnection.setRequestProperty("Authorization", "bearer " + sessionToken);
            }
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("POST");
            // A read that waits more than 30000 ms for data throws SocketTimeoutException, which
            // is caught below and reported as "connection time out!".
            urlConnection.setReadTimeout(30000);

            // With no JSON body nothing is written, and the request still goes out as a POST.
            if(asynType.jsonParams != null) {
                Log.d( getClass().getSimpleName(), "request body length = " + asynType.jsonParams.length());
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputStreamWriter.write(asynType.jsonParams);
                outputStreamWriter.close();
            }
            // getResponseCode sends the request; an exception thrown before this line leaves
            // responseCode at 0 in the returned BCResponse.
            responseCode = urlConnection.getResponseCode();

            if(responseCode == HttpsURLConnection.HTTP_OK){
                Log.d(TAG , "Connect success, responseCode = " + responseCode );
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                String line = null;
                while ((line = responseStreamReader.readLine()) != null) {
                    // Each line gets a newline appended, which JSON tolerates as whitespace; a
                    // body that is not a JSON object makes the JSONObject constructor throw,
                    // reaching the generic catch with responseCode still 200.
                    stringBuilder.append(line + "\n");
                }
                responseStreamReader.close();
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                Log.d(getClass().getSimpleName() , "API response received, responseCode = " + responseCode );
                responseData = new BCResponse(jsonObject,servireName,null,responseCode);
                return responseData;
            }else if(responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR){
                // the server sends its error details as JSON in the error stream
                Log.d(TAG , "!!!Connect failed, responseCode = " + responseCode );
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), "utf-8"));
                String line = null;
                while ((line = responseStreamReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                responseStreamReader.close();
                if(stringBuilder.toString() != null) {
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    Log.d(getClass().getSimpleName() , "API response received, responseCode = " + responseCode );
                    responseData = new BCResponse(jsonObject,servireName,null,responseCode);
                    return responseData;
                }else{
                    Log.d(TAG , "No response from connection! , responseCode = " + responseCode );
                    responseData = new BCResponse(null,servireName,"No response from connection!",responseCode);
                    return responseData;
                }
            }

            urlConnection.disconnect();
        }catch (SocketTimeoutException e) {
            Log.d(TAG, "Request timeout Exception e in request: " + e.getMessage());
            e.printStackTrace();
            responseData = new BCResponse(null,servireName,"connection time out!",responseCode);
            return responseData;
        }catch (Exception e){
            Log.d(TAG, "Request Exception e in request: " + e);
            responseData = new BCResponse(null,servireName,e.toString() ,responseCode);
            return responseData;
        }finally {
            Log.d(TAG , "-------------- End request api -------------");
        }

        // Reached for any status other than 200 or 500; for example, 404 gives jsonObject null,
        // msg "connection fail!" and responseCode 404.
        responseData = new BCResponse(null,servireName,"connection fail!" ,responseCode);
        return responseData;

    }

    /**
     * When the task is cancelled, AsyncTask calls this instead of onPostExecute, so the listener
     * receives no callback.
     */
    @Override
    protected void onCancelled () {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(BCResponse result) {
        if(result != null) {
            Log.d(TAG, " onPostExecute  result = " + result);
            // Runs on the main thread; urlLink carries the service name given to the constructor,
            // not the request URL.
            onSuccessApi.BC_response(result.jsonObject, result.urlLink, result.msg, result.responseCode);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }


    /**
     * Result handed from doInBackground to onPostExecute: jsonObject is set when a 200 or 500 body
     * parsed, otherwise it is null and msg describes the failure.
     */
    public class BCResponse {
        public JSONObject jsonObject;
        public String urlLink;
        public String msg;
        public int responseCode;

        public BCResponse(JSONObject jsonObject , String urlLink, String msg , int responseCode){
            this.jsonObject = jsonObject;
            this.urlLink = urlLink;
            this.msg = msg;
            this.responseCode = responseCode;
        }
    }

}
