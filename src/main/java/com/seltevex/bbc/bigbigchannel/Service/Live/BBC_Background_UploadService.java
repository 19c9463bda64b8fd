/*
 * Uploads a video file to the server in 5 MB parts as a foreground service. onStartCommand takes
 * the post id, title, file path and a JSON list of per-part upload URLs from the intent.
 * startUpload then parses the URLs, sets up the progress notification, broadcasts an initial state
 * and starts a thread running uploadChunks. That thread PUTs each part to its numbered URL through
 * uploadChunk, which checks the returned ETag against the part's MD5 and records it. After the
 * last part, the post id, upload id and all ETags are submitted through ApiClient and the service
 * stops, with progress, finish and failure reported as "start_broadcast_upload" broadcasts.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.AppConfig;

import bi.DeviceStore;

import hk.com.cydara.bigbigchannel.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_Background_UploadService extends Service {
    //region ## Field ##
    final String logTag = getClass().getSimpleName();
    Thread uploadThread;
    /**
     * Maps each part number, counting from 1, to the URL that part is PUT to. Its size is the
     * expected part count and the denominator of every progress value.
     */
    HashMap<Integer,String> uploadUrls;
    String uploadId;
    String postId, videoTitle;
    File uploadFile;
    DeviceStore deviceStore;
    List<Integer> chunkSizes;
    /**
     * Filled only by uploadChunk, in part order, so list position n holds the ETag of part n+1.
     */
    List<String> etags; //ETag of each chunks uploaded for verification
    final String currentFileKey = "current_uploading_file_ID";
    /**
     * For example, a 12 MB file is normally read as parts of 5, 5 and 2 MB, so the URL JSON must
     * list three URLs.
     */
    final int chunkSize = 5 * 1024 * 1024; //5MB each chunks for upload
    String accessToken;
    String deviceHash;
    Semaphore uploadPermits = new Semaphore(10);
    Map<Integer, File> uploadFileMap;
    LocalBroadcastManager localBroadcastManager;
    boolean initialized = false;
    boolean isUploading = false;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    ExecutorService executor;
    Timer timer;
    /**
     * Used for the initial broadcast. Later progress, finish and failure messages replace it with
     * new intents of the same action.
     */
    Intent broadcastIntent = new Intent("start_broadcast_upload");
    String uploadUrlJson;

    //endregion

    //region ## Override ##
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "service onstartcommand");
        // The system can deliver a null intent on restart. There is nothing to upload then, so the
        // service stops and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        Log.d(this.getClass().getSimpleName(), "upload file path service = " + intent.getExtras().getString("UploadFilePath"));
        Log.d(this.getClass().getSimpleName(), "post_id service = " + intent.getExtras().getString("post_id"));
        Log.d(this.getClass().getSimpleName(), "uploadURLJSON service = " + intent.getExtras().getString("uploadURLJSON"));
        Log.d(this.getClass().getSimpleName(), "Videotitle service = " + intent.getExtras().getString("Videotitle"));

        // All four extras must be present. postId must parse as an int because it doubles as the
        // notification id.
        this.postId = intent.getExtras().getString("post_id");
        this.videoTitle = intent.getExtras().getString("Videotitle");
        this.uploadFile = new File(intent.getExtras().getString("UploadFilePath"));
        this.uploadUrlJson = intent.getExtras().getString("uploadURLJSON");
        // startUpload runs on the calling thread and hands the file and network work to
        // uploadThread.
        startUpload();
        return super.onStartCommand(intent, flags, startId);
    }

    public void startUpload() {
        Log.d(logTag, "initService");
        try {
            if (timer != null) {
                timer.cancel();
            }
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            deviceStore = new DeviceStore(BBC_Application.getInstance().getApplicationContext());

            Log.d(logTag, "start token loaded = " + (deviceStore.getValue("BC_device_hash") != null));
            accessToken = BBC_Application.getInstance().getAccessToken();
            deviceHash = AppConfig.getDeviceHash(getApplicationContext());
            // Per-upload collections are recreated here, so a second start command begins with an
            // empty URL map and part list.
            chunkSizes = new ArrayList<>();
            uploadThread = null;
            executor = Executors.newFixedThreadPool(1);
            uploadUrls=new HashMap<>();
            uploadFileMap=new HashMap<>();
            Log.d(logTag, ".getDataFromSharedPreference string = " + postId);
            // Must run after uploadUrls is created and before the progress calls below, which use
            // its size. A JSON error leaves the map empty.
            parseUploadUrls();
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.bbc_live_button)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.bbc_live_button))
                    .setContentTitle(this.videoTitle).setContentText("Uploading");
            Intent notificationIntent = new Intent(this, BBC_Background_UploadService.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Initial progress.
            notificationBuilder.setProgress(uploadUrls.size(), 0, false);
            broadcastIntent.setAction("start_broadcast_upload");
            // Receivers get the part count as max, progress 0 and isInit true to set up their own
            // progress display.
            broadcastIntent.putExtra("start_broadcast_upload_msg",uploadUrls.size());
            broadcastIntent.putExtra("max", uploadUrls.size());
            broadcastIntent.putExtra("progress", 0);
            broadcastIntent.putExtra("isInit", true);
            //setInit Values
            sendBroadcast(broadcastIntent);

            notificationBuilder.setOngoing(false);
            // Runs as a foreground service under the numeric post id, the same id later used to
            // update and cancel the notification.
            startForeground(Integer.valueOf(postId), notificationBuilder.build());
            notificationManager.cancelAll();
            // File reading and all PUTs happen on this thread, which onDestroy interrupts.
            uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadChunks(uploadFile);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            uploadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"data":{"video_upload_id":..., "video_upload_urls":[...]}}. URLs are keyed from 1,
     * so array element 0 goes under key 1, matching the part index used in uploadChunks.
     */
    private void parseUploadUrls() {
        try {
            JSONObject   dataResult = new JSONObject(uploadUrlJson);
            uploadId = dataResult.getJSONObject("data").getString("video_upload_id");
            JSONArray jsonArray = dataResult.getJSONObject("data").getJSONArray("video_upload_urls");
            for(int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.getString(i);
                uploadUrls.put(i + 1, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (uploadThread != null) {
            uploadThread.interrupt();
        }
        stopSelf();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        Log.d(this.getClass().getSimpleName(), "*** service onDestory");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //endregion

    //region ## Private ##
    private boolean uploadChunk(OutputStream os, byte[] buffer, String urlPath, int size, MessageDigest digest) {
        // PUTs one part and returns true only when the server answers 200 and its ETag matches the
        // part's MD5. The last matching part triggers the final submit instead of a progress
        // update.
        try {
            URL url = new URL(urlPath);
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setRequestMethod("PUT");
            httpsURLConnection.setRequestProperty("Content-Type", uploadUrls.size() > 1 ? "" : "application/octet-stream");
            OutputStream outputStream = httpsURLConnection.getOutputStream();
            // Only the first size bytes are sent, so a short final part carries no leftover bytes
            // from the previous read.
            outputStream.write(buffer, 0, size);
            int httpCode = httpsURLConnection.getResponseCode();
            if (httpCode == HttpsURLConnection.HTTP_OK) {
                // digest() also resets the MessageDigest. That way the hash for the next part
                // covers only that part's bytes.
                byte[] md5 = digest.digest();
                StringBuilder md5Hex = new StringBuilder();
                for (byte b : md5) {
                    // Masking with 0xff and formatting with %02x gives two lowercase hex digits
                    // per byte; for example, byte -1 becomes "ff" and 10 becomes "0a".
                    md5Hex.append(String.format("%02x", b & 0xff));
                }
                Log.d(logTag, "MD5 = " + md5Hex.toString().trim());
                Log.d(logTag, "ETAG = " + httpsURLConnection.getHeaderField("ETag").replaceAll("^\"|\"$", "").trim());
                // The ETag is compared after stripping one leading and one trailing double quote
                // and ignoring case, so a quoted "0A1B" matches the MD5 hex 0a1b.
                if (md5Hex.toString().trim().toLowerCase().equals(httpsURLConnection.getHeaderField("ETag").replaceAll("^\"|\"$", "").trim().toLowerCase())) {
                    etags.add(httpsURLConnection.getHeaderField("ETag").replaceAll("^\"|\"$", ""));
                    // Completion is detected by count: when etags reaches the URL count, for
                    // example the third ETag of three, the finish branch runs.
                    if (etags.size() != uploadUrls.size()) {//Not the last chunk
                        notificationBuilder.setProgress(uploadUrls.size(), etags.size(), false);
                        broadcastIntent = new Intent("start_broadcast_upload");
                        broadcastIntent.putExtra("progress",etags.size());
                        broadcastIntent.putExtra("isInit", false);
                        broadcastIntent.setAction("start_broadcast_upload");
                        sendBroadcast(broadcastIntent);
                        Log.d(logTag, "md5ListForValid not =  " + etags.size());
                        Log.d(logTag, "uploadUrlHashMap not =  " + uploadUrls.size());
                        notificationManager.notify(Integer.valueOf(postId), notificationBuilder.build());
                        httpsURLConnection.disconnect();
                    } else { //Last index file Uploaded
                        //Notifiy server upload done
                        ApiClient.getInstance().submitUpload(null, new ApiResponseListener() {
                            @Override
                            public void onApiResponse(JSONObject apiResponse, String endPoint, String RequestName) {
                                notificationBuilder.setProgress(uploadUrls.size(), uploadUrls.size(), false);
                                broadcastIntent = new Intent("start_broadcast_upload");
                                broadcastIntent.putExtra("progress",uploadUrls.size());
                                broadcastIntent.putExtra("isFinish", true);
                                sendBroadcast(broadcastIntent);
                                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                notificationManager.notify(Integer.valueOf(postId), notificationBuilder.build());
                                notificationManager.cancel(Integer.valueOf(postId));
                                isUploading = false;
                                stopSelf();
                            }
                        }, buildUploadResult());
                    }
                } else {
                    // A mismatched ETag returns false with no broadcast here; uploadChunks sends
                    // the failure broadcast.
                    httpsURLConnection.disconnect();
                    return false;
                }
                return true;
            } else {
                // Any status other than 200 broadcasts isFail, interrupts and drops the upload
                // thread, and stops the service from inside this method.
                Log.d(this.getClass().getSimpleName(), "httpsURLConnection.getResponseCode() = " + httpsURLConnection.getResponseCode());
                broadcastIntent = new Intent("start_broadcast_upload");
                broadcastIntent.putExtra("isFail", true);
                broadcastIntent.setAction("start_broadcast_upload");
                sendBroadcast(broadcastIntent);
                uploadThread.interrupt();
                uploadThread = null;
                stopSelf();
                stopForeground(true);
                return false;
            }
        } catch (UnknownHostException ex) {
            // Network and protocol errors also return false, leaving the failure broadcast to
            // uploadChunks.
            ex.printStackTrace();
            return false;
        } catch (ProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the file in chunkSize pieces and uploads them in order, sending part n to uploadUrls
     * key n. The first false from uploadChunk broadcasts failure, stops the service and ends the
     * loop.
     */
    public void uploadChunks(File file) {
        byte[] buffer = new byte[chunkSize];
        int size;
        // Reset for every run, so ETags from an earlier upload are not counted toward completion.
        etags = new ArrayList<>();
        MessageDigest md = null;
        OutputStream os = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            String filename = file.getName();
            int index = 1;
            while ((size = bufferedInputStream.read(buffer)) > 0) {
                chunkSizes.add(size);
                // The digest receives exactly this part's bytes before uploadChunk digests and
                // resets it.
                md.update(buffer, 0, size);
                // The file must not produce more parts than there are URLs.
                String chunkUrl = uploadUrls.get(index);
                Log.d(logTag, "urlUploadPath  = " + chunkUrl);
                long startTime = (System.currentTimeMillis() / 1000);
                boolean isSuccess;
                // Each chunk is sent once; a failed chunk ends the upload.
                isSuccess = uploadChunk(os, buffer, chunkUrl, size, md);
                if (!isSuccess) {
                    broadcastIntent = new Intent("start_broadcast_upload");
                    broadcastIntent.putExtra("isFail", true);
                    broadcastIntent.setAction("start_broadcast_upload");
                    sendBroadcast(broadcastIntent);
                    stopSelf();
                    break;
                } else {
                    index++;
                    continue;
                }
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException ex) {
            }
        }
    }


    /**
     * Builds the payload for submitUpload with post_id, video_upload_id and video_etags. For
     * example, three parts give an array of three ETags, with the first part's ETag first.
     */
    private JSONObject buildUploadResult() {
        JSONObject uploadResult = new JSONObject();
        try {
            uploadResult.put("post_id", postId);
            uploadResult.put("video_upload_id", uploadId);
            JSONArray etagsArray = new JSONArray();
            for (int i = 0; i < etags.size(); i++) {
                etagsArray.put(etags.get(i));
            }
            uploadResult.put("video_etags", etagsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadResult;
    }

    //endregion

}
