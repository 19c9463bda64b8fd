/*
 * Uploads a local file to a list of pre-supplied HTTPS URLs, one URL per fixed-size chunk, and
 * reports progress to JavaScript through app events. uploadFileWithUrlsMap records the URLs by
 * index and starts an AsyncTask whose background thread runs splitFile. splitFile reads the file
 * chunk by chunk, hashes each chunk with MD5 and PUTs it through uploadFile to the URL with the
 * same index. After each 200 response, uploadCallBack compares the returned ETag with that chunk's
 * MD5, counts the matches in md5ListForValid and emits the finish event once the count equals the
 * number of URLs. didCancel, which JavaScript sets, is checked before each chunk.
 */
package tvb.react.uploadvideo;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class UploadVideoModule extends ReactContextBaseJavaModule {

    private static final String ON_UPLOAD_PROGRESS_CHANGE = "onUploadProgressChange";
    private static final String ON_UPLOAD_VIDEO_FAILED = "onUploadVideoFailed";
    private static final String ON_UPLOAD_VIDEO_FINISH = "onUploadVideoFinish";
    /**
     * Chunk size in bytes, 5,242,880 by default; because it is static, setUploadChunkSize changes
     * it for every instance, and splitFile reads it once when sizing its buffer.
     */
    public static int uploadChunkSize = 5 * 1024 * 1024;
    private static final String REACT_MODULE_NAME = "UploadVideoModule";
    private static final String TAG = UploadVideoModule.class.getName();
    /**
     * Lowercase hex MD5 of each part whose ETag matched, in upload order; its size is the progress
     * number sent to JavaScript, and on finish it becomes the ETags array.
     */
    private ArrayList<String> md5ListForValid;
    /**
     * Maps each 0-based part index to its upload URL; its size is the part count that must match
     * before the finish event fires.
     */
    private HashMap<Integer, String> uploadUrlHashMap;
    private Handler mainHandler;
    private boolean didCancel;
    private String tempUpload_filepath;

    public UploadVideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    @SuppressLint("StaticFieldLeak")
    public void uploadFileWithUrlsMap(ReadableMap params, Promise promise) {
        System.out.println("====== uploadFileWithUrlsMap ===== " + params);
        // Only these three keys are checked; if any is missing, nothing starts and the promise is
        // left unresolved.
        if (params != null && params.hasKey("video_upload_urls") && params.hasKey("video_upload_id") && params.hasKey("upload_filepath")) {
            String post_id = params.getString("post_id");
            String video_title = params.getString("video_title");
            String video_upload_id = params.getString("video_upload_id");
            String upload_filepath = params.getString("upload_filepath");
            File video_file = new File(upload_filepath);
            // Both collections are replaced on each call, so a new upload starts its progress
            // count and URL mapping from empty.
            md5ListForValid = new ArrayList<>();
            uploadUrlHashMap = new HashMap<>();
            ReadableArray readableVideoUrls = params.getArray("video_upload_urls");
            for (int i = 0; i < readableVideoUrls.size(); i++) {
                String upload_url = readableVideoUrls.getString(i);
                uploadUrlHashMap.put(i, upload_url);
            }
            // The upload runs off the bridge thread and the promise resolves as soon as the task
            // starts, so completion and failure reach JavaScript only as events.
            new AsyncTask<Object, Integer, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Object... params) {
                    File file = (File) params[0];
                    splitFile(this, file, uploadUrlHashMap);
                    return null;
                }

            }.execute(video_file);
            tempUpload_filepath = upload_filepath;
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void setUploadChunkSize(int chunkSize) {
        uploadChunkSize = chunkSize;
    }

    @ReactMethod
    public void didCancel(boolean didCancel) {
        this.didCancel = didCancel;
    }


    public void splitFile(AsyncTask<Object, Integer, Void> asyncTask, File f, HashMap<Integer, String> uploadUrls) {
        int partCounter = 0;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The buffer is sized once and reused for every part; only its first bytesAmount bytes are
        // hashed and sent.
        byte[] buffer = new byte[uploadChunkSize];

        String fileName = f.getName();

        BufferedInputStream bis = null;
        try {

            bis = new BufferedInputStream(new FileInputStream(f));
            int bytesAmount = 0;
            // With the default size and reads that fill the buffer, a 12 MiB file gives parts 0, 1
            // and 2 of 5, 5 and 2 MiB, so it needs three URLs; end of file returns -1 and ends the
            // loop.
            while ((bytesAmount = bis.read(buffer)) > 0) {
                // upload each chunk to the url of its part number
                if (didCancel) {
                    WritableMap node = Arguments.createMap();
                    node.putInt("progress", partCounter);
                    sendEventTOJS(ON_UPLOAD_VIDEO_FAILED, node);
                    break;
                }
                // digest() resets md, so each hash covers only the current part's bytes and not
                // the file read so far.
                md.update(buffer, 0, bytesAmount);
                StringBuilder result = new StringBuilder();
                for (byte b : md.digest()) {
                    result.append(String.format("%02x", b & 0xff));
                }
                Log.d(TAG, "test service original md = " + result.toString());
                // An index with no URL gives null here, the URL constructor then throws inside
                // uploadFile, that call returns false, and the failed event is sent.
                String current_upload_url = uploadUrlHashMap.get(partCounter);
                if (uploadFile(null, buffer, current_upload_url, bytesAmount, result.toString(), uploadUrls,asyncTask)) {
                    // partCounter advances only on a 200 response, so it is both the next URL
                    // index and, in failure events, the number of parts the server accepted.
                    partCounter++;
                    Log.e("UploadVideoModule", "partCounter====" + partCounter);
                } else {
                    WritableMap node = Arguments.createMap();
                    node.putInt("progress", partCounter);
                    sendEventTOJS(ON_UPLOAD_VIDEO_FAILED, node);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            WritableMap node = Arguments.createMap();
            node.putInt("progress", partCounter);
            sendEventTOJS(ON_UPLOAD_VIDEO_FAILED, node);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
        }

    }


    private boolean isUploading = true;

    private boolean uploadFile(OutputStream os, byte[] file_content, String uploadUrlString, int byteRead, String orignalMd5, HashMap<Integer, String> uploadUrls, AsyncTask<Object, Integer, Void> asyncTask) {
        try {
            URL url = new URL(uploadUrlString);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("PUT");
            // The header is an empty string when there is more than one URL, and
            // application/octet-stream for a single-URL upload.
            con.setRequestProperty("Content-Type", uploadUrls.size() > 1 ? "" : "application/octet-stream");

            OutputStream output = con.getOutputStream();
            // Only byteRead bytes are written, so a shorter last part does not resend stale bytes
            // left in the buffer by the previous read.
            output.write(file_content, 0, byteRead);
            int responseCodeForUploadFormData = con.getResponseCode();
            // Only status 200 counts as success; any other status, including other 2xx codes,
            // returns false, and splitFile then stops with a failed event.
            if (responseCodeForUploadFormData == HttpURLConnection.HTTP_OK) {
                isUploading = false;
                Log.d(TAG, "test service ETAG = " + con.getHeaderField("ETag").replaceAll("^\"|\"$", "").trim().toLowerCase());
                // Surrounding quotes are stripped and the value is lowercased so it can be
                // compared with the lowercase hex MD5.
                String etag = con.getHeaderField("ETag").replaceAll("^\"|\"$", "").trim().toLowerCase();
                // The callback runs on this background thread before true is returned, so its
                // events go out before splitFile reads the next part.
                uploadCallBack.onUploadSuccess(orignalMd5, etag);
                return true;
            } else {
                Log.d(TAG, "test service FAIL");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    UploadCallBack uploadCallBack = new UploadCallBack() {
        @Override
        public void onUploadSuccess(String originalMd5, String etag) {
            Log.d(TAG, "test service md = " + originalMd5.toString());
            Log.d(TAG, "test service upload success etag = " + etag);
            // On a mismatch the failed event is sent here, but uploadFile still returns true, so
            // splitFile carries on with the next part.
            if (originalMd5.equals(etag)) {//if upload finish valid md5
                md5ListForValid.add(etag);
                Log.e(TAG, "onUploadSuccess=====" + md5ListForValid.size());
                WritableMap node = Arguments.createMap();

                node.putInt("progress", md5ListForValid.size());
                sendEventTOJS(ON_UPLOAD_PROGRESS_CHANGE, node);
            } else {
                WritableMap node = Arguments.createMap();
                node.putInt("progress", md5ListForValid.size());
                sendEventTOJS(ON_UPLOAD_VIDEO_FAILED, node);
            }
            // This is checked after each 200 response; with three URLs, the finish event fires
            // once three ETags have matched and carries progress 3 and those three ETags.
            if (md5ListForValid.size() == uploadUrlHashMap.size()) {
                Log.d(TAG, "test service upload valid");
                WritableMap node = Arguments.createMap();
                node.putInt("progress", md5ListForValid.size());
                node.putArray("ETags", Arguments.fromList(md5ListForValid));
                sendEventTOJS(ON_UPLOAD_VIDEO_FINISH, node);
            }

        }

        @Override
        public void onUploadFail() {

        }
    };

    interface UploadCallBack {
        void onUploadSuccess(String orignalMd5, String etag);

        void onUploadFail();
    }

    /**
     * JavaScript listens for these by event name, and receives a map holding progress, plus ETags
     * on finish.
     */
    public void sendEventTOJS(String eventName, WritableMap params) {
        getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);
    }

    @Override
    public String getName() {
        return REACT_MODULE_NAME;
    }
}
