/*
 * Keeps a local cache of ad video files in the app's files directory, with an SQLite table
 * "in_stream_ad" holding one row per cached ad: its url, end time and type. A refresh gets a JSON
 * ad list over HTTP, or as a string, and parses it into mAdList. For each entry it then either
 * merges the entry into the existing row, when row and file both exist, or downloads the file and
 * inserts or updates the row. A synchronized counter fires completion to the registered listeners
 * once every entry has been handled. getAd and getRandomAd only resolve rows to file paths.
 * houseKeep deletes expired or remotely retired ads, and deletes the oldest .mp4 files when free
 * internal storage is under 1 GiB. The singleton's flags, list, counter and call map are shared
 * between the caller's thread and OkHttp callback threads, and a new refresh is ignored while one
 * is still running.
 */
package com.cydara.android.addownload.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cydara.android.addownload.pojo.Ad;
import com.cydara.android.addownload.singleton.ObjectMapperSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One shared instance from getInstance; its fields carry the state of the current refresh between
 * public calls and download callbacks.
 */
public class AdDownloadManager {
    /**
     * Passed to the download client's dispatcher, so at most five ad downloads run at once and the
     * rest wait in OkHttp's queue.
     */
    public static final int MAX_REQUEST = 5;
    /**
     * Upper bound on the copy buffer in writeResponseBodyToDisk.
     */
    private static final int MAX_BUFFER_SIZE = 4096;
    /**
     * 1073741824 bytes is 2^30, i.e. 1 GiB; when free internal storage is below this, houseKeep
     * frees space and each finished download cancels the rest of the refresh.
     */
    public static final long MAXAVAILABLESIZE = 1073741824;
    public final static String URL_SMART_DOWNLOAD = "https://api.ads.broadcaster.example/app/ad/smart?os=android&device=phone&ver=2.9.0&did=abcde";

    /**
     * Format of the "end" value both in the parsed list and in stored rows; it has no zone, so
     * mDateFormat reads it in the device's default time zone.
     */
    private final static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private final static String AD_TYPE_HOUSE = "HOUSE";
    private final static String AD_TYPE_OTHERS = "OTHERS";

    private static AdDownloadManager mInstance;
    /**
     * Set by cancelRefreshAdList and reset at the start of each refresh; while true, listener
     * notifications are dropped and writeResponseBodyToDisk aborts mid-stream.
     */
    private boolean mIsAdListRefreshCancelled = false;
    /**
     * Blocks a second refresh from starting; set when a refresh starts, cleared by the
     * complete/error notifiers, by cancelRefreshAdList, or directly when no files are to be
     * downloaded.
     */
    private boolean mIsAdListRefreshing = false;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    private List<AdRefreshStateChangeListener> mListeners;
    /**
     * The list request in flight, kept so cancelRefreshAdList can cancel it; cleared in both
     * callbacks.
     */
    private Call mGetAdListCall;
    /**
     * Entries parsed by the last refresh, reset to null when a refresh starts; houseKeep also
     * reads it to find ads the remote list marks inactive or expired.
     */
    private List<Ad> mAdList;
    /**
     * Entries of mAdList already handled (cached, downloaded or failed) in the current refresh;
     * reset before each parse and compared to the list size in processAd.
     */
    private int mAdProcessedCount = 0;
    /**
     * Created lazily from the first Context passed to a public entry point.
     */
    private AdDbHelper mDbHelper;
    /**
     * In-flight downloads keyed by guessed file name; concurrent because download callbacks remove
     * entries on OkHttp threads while cancelRefreshAdList may iterate.
     */
    private ConcurrentHashMap<String, Call> mDownloadCalls;
    /**
     * Set only by refreshAdListFromJson and handed to onAdProcess; refreshAdList leaves the
     * previous value in place.
     */
    private String mType;
    /**
     * Download client, built once in downloadAd and reused; refreshAdList uses its own separate
     * client.
     */
    OkHttpClient client = null;
    private HouseKeepListener mHouseKeepListener;

    private final static String TAG = AdDownloadManager.class.getSimpleName();

    /**
     * Synchronized so that two threads calling it first at the same time still share one instance.
     */
    public static synchronized AdDownloadManager getInstance() {
        if (null == mInstance) {
            mInstance = new AdDownloadManager();
        }
        return mInstance;
    }

    /**
     * 新增廣告刷新狀態的監聽器
     *
     * @param listener 廣告刷新狀態的監聽器
     */
    public void addAdRefreshStateChangeListener(AdRefreshStateChangeListener listener) {
        // Null is ignored and duplicates are not checked, so adding the same listener twice makes
        // it hear each event twice.
        if (null == listener) return;
        if (null == mListeners) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    /**
     * 取消廣告刷新
     */
    public void cancelRefreshAdList() {
        Log.d(TAG, String.valueOf(mIsAdListRefreshing));
        // The cancelled flag is set before the calls are cancelled, so callbacks that still fire
        // afterwards find it and stay silent.
        if (!mIsAdListRefreshing) return;
        mIsAdListRefreshCancelled = true;
        if (null != mGetAdListCall) {
            mGetAdListCall.cancel();
            mGetAdListCall = null;
        }
        // Cancelling makes OkHttp report each download through onFailure, whose own remove is then
        // a no-op; removing during iteration is allowed by ConcurrentHashMap's weakly consistent
        // iterator.
        if (null != mDownloadCalls && mDownloadCalls.size() > 0) {
            for (Map.Entry<String, Call> entry : mDownloadCalls.entrySet()) {
                mDownloadCalls.get(entry.getKey()).cancel();
                mDownloadCalls.remove(entry.getKey());
            }
        }
        // Cleared here so a new refresh can start at once; late completion notices from cancelled
        // work also clear it without reaching listeners.
        mIsAdListRefreshing = false;
    }

    /**
     * Fetches ad.getUrl() into the files directory under a name guessed from the URL's last path
     * segment, e.g. a URL ending in spot.mp4 yields spot.mp4. On success it records the row and
     * reports the full path; every failure goes through notifyAdDownloadError.
     */
    private void downloadAd(final Context context, final Ad ad, final GetAdCallback callback) {
        // Computed before the try so that every error path, including the outer catch, can name
        // the file.
        final String adFilename = URLUtil.guessFileName(ad.getUrl(), null, null);

        try {
            if (null == client) {
                client = new OkHttpClient();
                client.dispatcher().setMaxRequests(MAX_REQUEST);
            }
            // Inactive ads are not fetched; NO_AD_AVAILABLE lets processAdList count them without
            // reporting a failed item.
            if (!ad.isActive()) {
                notifyAdDownloadError(context, adFilename, callback, AdError.NO_AD_AVAILABLE);
                return;
            }

            String urlPath = ad.getUrl();

            Request request = new Request.Builder().url(urlPath).build();
            Call call = client.newCall(request);
            if (mDownloadCalls == null) {
                mDownloadCalls = new ConcurrentHashMap<>();
            }
            // Registered before enqueue so a cancel can reach it; a later download with the same
            // guessed name replaces the entry.
            mDownloadCalls.put(adFilename, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Removed first on both outcomes, so the map holds only calls still running.
                    mDownloadCalls.remove(adFilename);
                    e.printStackTrace();
                    notifyAdDownloadError(context, adFilename, callback, AdError.NETWORK_ERROR);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    mDownloadCalls.remove(adFilename);
                    if (!response.isSuccessful()) {
                        notifyAdDownloadError(context, adFilename, callback, AdError.NETWORK_ERROR);
                        return;
                    }
                    // The row is written only after the whole body is on disk and the stream has
                    // closed.
                    if (writeResponseBodyToDisk(context, adFilename, response.body())) {
                        try {
                            updateOrInsertAdDbRecord(context, ad);
                            callback.onAdDownloadComplete(context.getApplicationContext().getFilesDir() + "/" + adFilename);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyAdDownloadError(context, adFilename, callback, AdError.GENERAL_ERROR);
                        }

                    } else {
                        notifyAdDownloadError(context, adFilename, callback, AdError.GENERAL_ERROR);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyAdDownloadError(context, adFilename, callback, AdError.GENERAL_ERROR);
        }
    }

    /**
     * 取得廣告
     *
     * @param context  目前 Context
     * @param adUrl    廣告 URL
     * @param callback 廣告取得結果回調
     */
    public void getAd(final Context context, final String adUrl, final GetAdCallback callback) {
        // Answers from the local cache only and never downloads, calling back on the caller's
        // thread: row and file give the full path, row without file gives AD_FILE_DELETED, and no
        // row completes with a null path.
        if (null == mDbHelper) {
            mDbHelper = new AdDbHelper(context);
        }
        // The row is matched by the full URL, the file by the name guessed from it.
        if (isAdDbRecordExist(adUrl)) {
            String adFilename = URLUtil.guessFileName(adUrl, null, null);
            if (isAdFileExist(context, adFilename)) {
                callback.onAdDownloadComplete(context.getApplicationContext().getFilesDir() + "/" + adFilename);
            } else {
                callback.onAdDownloadError(AdError.AD_FILE_DELETED);
            }
        } else {
            callback.onAdDownloadComplete(null);
        }
    }

    /**
     * 從 Database 取得廣告
     *
     * @param context 目前 Context
     * @param adUrl   廣告 URL
     * @return 廣告
     */
    private Ad getAdDbRecord(Context context, String adUrl) {
        // Returns the first row whose url equals adUrl exactly, mapped to an Ad with db id, end,
        // type and url, or null when none matches; the cursor is closed on both branches.
        if (null == mDbHelper) {
            mDbHelper = new AdDbHelper(context);
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

// Define a projection that specifies which columns from the database
// you will actually use after this query.
        String[] projection = {
                "_id",
                "end",
                "type",
                "url"
        };

        String selection = "url = ?";
        String[] selectionArgs = {adUrl};
        Cursor cursor = db.query(
                "in_stream_ad",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        if (cursor.moveToFirst()) {
            Ad ad = new Ad();
            ad.setDbId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            ad.setEnd(cursor.getString(cursor.getColumnIndexOrThrow("end")));
            ad.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            ad.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            cursor.close();
            return ad;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 從資料庫隨機取得一筆廣告紀錄
     *
     * @param context 目前 Context
     */
    public void getRandomAd(Context context, GetAdCallback callback) {
        // Picks uniformly among HOUSE rows: with 3 rows, nextInt(3) gives 0, 1 or 2 for
        // moveToPosition. The path is returned without checking that the file still exists.
        if (null == mDbHelper) {
            mDbHelper = new AdDbHelper(context);
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {
                "url"
        };
        String selection = "type = ?";
        // Stored rows are written as HOUSE or OTHERS; only rows of type HOUSE are picked.
        String[] selectionArgs = {AD_TYPE_HOUSE};
        Cursor cursor = db.query(
                "in_stream_ad",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        // No HOUSE rows means there is nothing to pick, reported as NO_AD_AVAILABLE.
        if (cursor.getCount() <= 0) {
            cursor.close();
            callback.onAdDownloadError(AdError.NO_AD_AVAILABLE);
        } else {
            cursor.moveToPosition(new Random().nextInt(cursor.getCount()));
            String adUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            cursor.close();
            callback.onAdDownloadComplete(context.getApplicationContext().getFilesDir() + "/" + URLUtil.guessFileName(adUrl, null, null));
        }
    }

    /**
     * Parses the JSON into mAdList without downloading, then runs houseKeep whether parsing
     * succeeded or failed, so the expiry pass over stored rows still happens. Empty JSON does
     * nothing, and if a refresh is already running the parse returns early without calling back,
     * so houseKeep and the listener are skipped.
     */
    public void houseKeepFromJson(final Context context, String type, String json, final HouseKeepListener listener) {
        if (!TextUtils.isEmpty(json)) {
            // This listener is called directly by the refresh method and is never added to
            // mListeners.
            refreshAdListFromJson(context, type, json, false, new AdRefreshStateChangeListener() {
                @Override
                public void onAdRefreshComplete() {
                    Log.d(TAG, "houseKeep onAdRefreshComplete");
                    houseKeep(context, listener);
                }

                @Override
                public void onAdRefreshError(AdError error) {
                    Log.d(TAG, "houseKeep onAdRefreshError" + error);
                    houseKeep(context, listener);
                }

                @Override
                public void onAdProcess(String type, String adFilename, boolean success) {

                }
            });
        }
    }

    /**
     * Same as houseKeepFromJson, but the list is fetched from adListUrl; houseKeep then runs on
     * the OkHttp callback thread.
     */
    public void houseKeep(final Context context, String adListUrl, final HouseKeepListener listener) {
        if (!TextUtils.isEmpty(adListUrl)) {
            refreshAdList(context, adListUrl, false, new AdRefreshStateChangeListener() {
                @Override
                public void onAdRefreshComplete() {
                    Log.d(TAG, "houseKeep onAdRefreshComplete");
                    houseKeep(context, listener);
                }

                @Override
                public void onAdRefreshError(AdError error) {
                    Log.d(TAG, "houseKeep onAdRefreshError" + error);
                    houseKeep(context, listener);
                }

                @Override
                public void onAdProcess(String type, String adFilename, boolean success) {

                }
            });
        }
    }

    /**
     * Runs synchronously on the calling thread in two passes: expired or remotely retired rows
     * with their files, then oldest .mp4 files while free storage is below 1 GiB.
     */
    public void houseKeep(Context context, HouseKeepListener listener) {
        Log.d(TAG, "houseKeep: " + listener);
        if (null == mDbHelper) {
            mDbHelper = new AdDbHelper(context);
        }
        Date currentDate = new Date();
        // Remote entries keyed by URL that are inactive or whose end has passed; stored rows with
        // these URLs are removed below.
        Map<String, Ad> adFromRemoteMap = new HashMap<>();

        //1. delete ad when it has expired, or when the remote config list marks it expired or inactive.
        if (null != mAdList) {
            for (Ad ad : mAdList) {
                if (ad == null)
                    continue;
                try {
                    // Entries without an end are skipped before the active check, so they are
                    // never flagged, even when inactive.
                    if (ad.getEnd() == null) {
                        continue;
                    }
                    Date date = mDateFormat.parse(ad.getEnd());
                    // Only active entries ending now or later are kept; an active entry ending in
                    // an hour is skipped, while an inactive one ending tomorrow is flagged.
                    if (ad.isActive() && !date.before(currentDate)) {
                        continue;
                    }
                    adFromRemoteMap.put(ad.getUrl(), ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(
                "in_stream_ad",   // The table to query
                new String[]{"_id", "end", "url"},             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        while (cursor.moveToNext()) {
            try {
                String end = cursor.getString(cursor.getColumnIndexOrThrow("end"));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                // An empty end becomes a Date taken after currentDate, which is never before it,
                // so such rows are removed only when the remote list flags them.
                Date date = TextUtils.isEmpty(end) ? new Date() : mDateFormat.parse(end);
                if (date.before(currentDate) || adFromRemoteMap.containsKey(url)) {
                    String adFilename = URLUtil.guessFileName(url, null, null);
                    File file = new File(context.getApplicationContext().getFilesDir() + "/" + adFilename);
                    // The row is deleted only when the file delete succeeds; if the file is
                    // already gone, delete returns false and the row stays.
                    if (file.delete()) {
                        String selection = "_id = ?";
                        String[] selectionArgs = {String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("_id")))};
                        db.delete("in_stream_ad", selection, selectionArgs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        // 2.  if the rom available size is less than MAXAVAILABLESIZE,
        // delete ads, oldest modified first, until the freed size covers the shortfall
        Log.d(TAG, "housekeep getRomAvailableSize" + getRomAvailableSize());
        // Example: with 700 MiB free, needDeleteSize is 1024 − 700 = 324 MiB, and the oldest files
        // are deleted until the freed sizes add up to at least that.
        if (getRomAvailableSize() < MAXAVAILABLESIZE) {
            //the difference value between MAXAVAILABLESIZE and current rom available size, is the needDeleteSize
            long needDeleteSize = MAXAVAILABLESIZE - getRomAvailableSize();
            Log.d(TAG, "needDeleteSize " + needDeleteSize);

            //Obtain all the mp4 files and sort them by modify time, oldest first
            List<File> files = listFileSortByModifyTime(context, context.getFilesDir().listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".mp4");
                }
            }));
            if (null != files) {
                //loop the files
                for (File file : files) {
                    //if needDeleteSize <=0 then break.
                    if (needDeleteSize <= 0) break;

                    long size = file.length();
                    String name = file.getName();
                    if (file.delete()) {
                        Log.d(TAG, "housekeep file deleted name" + name);
                        Log.d(TAG, "housekeep file deleted size" + size);
                        needDeleteSize -= size;
                        //delete the db records of the deleted mp4 file
                        String selection = "url LIKE ?";
                        // The file name sits between % signs as a LIKE pattern, so every row whose
                        // url contains it is deleted, and _ or % in the name match any character.
                        String[] selectionArgs = {"%" + name + "%"};
                        db.delete("in_stream_ad", selection, selectionArgs);
                    }
                }
            }
        }

        // Called after both passes on the same thread; a null listener is allowed.
        if (listener != null)
            listener.onHouseKeepComplete();
    }

    /**
     * 資料庫中是否有該廣告的紀錄
     *
     * @param adUrl 廣告的 URL
     * @return true：有，false：無
     */
    private boolean isAdDbRecordExist(String adUrl) {
        // Relies on mDbHelper already being created by a public entry point; the match is exact
        // equality on the url column.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String selection = "url = ?";
        String[] selectionArgs = {adUrl};
        Cursor cursor = db.query(
                "in_stream_ad",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        } else {
            cursor.close();
            return true;
        }
    }

    /**
     * 已下載的廣告中是否有該廣告檔案
     *
     * @param context  目前 Context
     * @param filename 廣告檔案名稱
     * @return true：有，false：無
     */
    private boolean isAdFileExist(Context context, String filename) {
        // Checks only that the file exists, not that it was written completely.
        return new File(context.getApplicationContext().getFilesDir() + "/" + filename).exists();
    }

    /**
     * 廣告刷新中
     *
     * @return 是否刷行中
     */
    public boolean isAdListRefreshing() {
        return mIsAdListRefreshing;
    }

    /**
     * Looks up rows whose url equals the given file name and, when none matches, deletes the local
     * file of that name, so partial output does not linger; the callback then receives the error.
     */
    private void notifyAdDownloadError(Context context, String adFilename, GetAdCallback callback, AdError adError) {
        if (!isAdDbRecordExist(adFilename)) {
            if (isAdFileExist(context, adFilename)) {
                File file = new File(context.getApplicationContext().getFilesDir() + "/" + adFilename);
                file.delete();
            }
        }
        callback.onAdDownloadError(adError);
    }

    private void notifyAdProcess(String type, String adFilename, boolean success) {
        Log.d(TAG, "notifyAdProcess");
        if (null == mListeners || mIsAdListRefreshCancelled) return;
        // Walks from last to first, so a listener that removes itself during the callback does not
        // make the loop skip another.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onAdProcess(type, adFilename, success);
        }
    }

    private void notifyAdRefreshComplete() {
        Log.d(TAG, "notifyAdRefreshComplete");
        // The refresh flag is cleared before the cancel check, so even a cancelled refresh ends in
        // the not-refreshing state.
        mIsAdListRefreshing = false;
        if (null == mListeners || mIsAdListRefreshCancelled) return;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onAdRefreshComplete();
        }
    }

    private void notifyAdRefreshError(AdError adError) {
        Log.d(TAG, "notifyAdRefreshError AdError:" + adError);
        mIsAdListRefreshing = false;
        if (null == mListeners || mIsAdListRefreshCancelled) return;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onAdRefreshError(adError);
        }
    }

    /**
     * Synchronized because download callbacks call it from OkHttp threads; with 3 entries, the
     * third call raises the count to 3, matching the size, and only that call notifies.
     */
    private synchronized void processAd() {
        List<Ad> adList = mAdList;
        Log.d(TAG, "processAd mAdProcessedCount:" + mAdProcessedCount + " mAdList.size():" + (null == adList ? 0 : adList.size()));
        // The list is read once, so a null list is logged as size 0; the counter reaches
        // mAdList.size() exactly once per refresh, and only that call reports completion.
        if (null != adList && ++mAdProcessedCount == adList.size()) {
            Log.d(TAG, "onAdRefreshComplete");
            mIsAdListRefreshing = false;
            notifyAdRefreshComplete();
        }
    }

    /**
     * 開始處理廣告列表
     */
    private void processAdList(final Context context) {
        // A null or empty list completes at once, so listeners still hear the end of the refresh.
        if (null == mAdList || mAdList.size() == 0) {
            notifyAdRefreshComplete();
            return;
        }
        // Each entry reaches processAd either directly, when already cached, or through the
        // download callback's success or error branch.
        for (Ad ad : mAdList) {
            final String adFilename = URLUtil.guessFileName(ad.getUrl(), null, null);

            Log.d(TAG, "adFilename = " + adFilename +
                    " isAdDbRecordExist = " + isAdDbRecordExist(ad.getUrl()) +
                    " isAdFileExist = " + isAdFileExist(context, adFilename));

            // Cached means a row with the same URL and a file with the guessed name both exist;
            // then only the row's type and end are merged, with no download.
            if (isAdDbRecordExist(ad.getUrl()) && isAdFileExist(context, adFilename)) {
                try {
                    updateAdDbRecord(context, ad);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                processAd();
            } else {
                downloadAd(context, ad, new GetAdCallback() {
                    @Override
                    public void onAdDownloadComplete(String filename) {
                        Log.d(TAG, adFilename + " download succeed");
                        notifyAdProcess(mType, adFilename, true);
                        processAd();
                        // After each successful download, low free space cancels the rest of the
                        // refresh: queued downloads stop and later notifications are dropped.
                        if (getRomAvailableSize() < MAXAVAILABLESIZE) {
                            cancelRefreshAdList();
                        }
                    }

                    @Override
                    public void onAdDownloadError(AdError adError) {
                        Log.d(TAG, adFilename + " download failed " + adError.name());
                        // NO_AD_AVAILABLE comes from an inactive ad; it still counts toward
                        // completion but is not reported as a failed item.
                        if (adError != AdError.NO_AD_AVAILABLE) {
                            notifyAdProcess(mType, adFilename, false);
                        }
                        processAd();
                    }
                });
            }
        }
    }


    /**
     * Convenience form that downloads the files and reports only to registered listeners.
     */
    public void refreshAdListFromJson(final Context context, String type, String json) {
        refreshAdListFromJson(context, type, json, true, null);
    }

    public void refreshAdListFromJson(Context context, String type, String json, boolean autoFileDownload, AdRefreshStateChangeListener listener) {
        if (null == mDbHelper) {
            mDbHelper = new AdDbHelper(context);
        }
        Log.d(TAG, "refreshAdList mIsAdListRefreshing:" + mIsAdListRefreshing);
        // Returns silently while a refresh runs; neither the registered nor the direct listener
        // hears anything.
        if (mIsAdListRefreshing) return;
        mAdList = null;
        mIsAdListRefreshCancelled = false;
        mIsAdListRefreshing = true;
        mType = type;

        // Empty JSON reports GENERAL_ERROR to registered listeners and to the direct listener;
        // notifyAdRefreshError also clears the refreshing flag.
        if (TextUtils.isEmpty(json)) {
            notifyAdRefreshError(AdError.GENERAL_ERROR);
            if (null != listener) {
                listener.onAdRefreshError(AdError.GENERAL_ERROR);
            }
            return;
        }
        mAdProcessedCount = 0;
        try {
            // The JSON must be an array of Ad objects and is parsed on the caller's thread; a
            // literal null gives a null list, which then completes with nothing processed.
            mAdList = ObjectMapperSingleton.getInstance().readValue(json, new TypeReference<List<Ad>>() {
            });
            if (mAdList != null) {
                Log.d(TAG, "refreshAdList mAdList.size:" + mAdList.size() + " autoDownload:" + autoFileDownload);
            }
            // With downloading, completion reaches only registered listeners through
            // processAdList; without it, only the direct listener is told.
            if (autoFileDownload) {
                processAdList(context);
            } else {
                mIsAdListRefreshing = false;
                if (null != listener) {
                    listener.onAdRefreshComplete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyAdRefreshError(AdError.GENERAL_ERROR);
            if (null != listener) {
                listener.onAdRefreshError(AdError.GENERAL_ERROR);
            }
        }
    }

    /**
     * 透過廣告清單API 刷新廣告
     *
     * @param context     目前 Context
     * @param adListUrl   廣告清單API URL
     */
    public void refreshAdList(final Context context, String adListUrl) {
        refreshAdList(context, adListUrl, true, null);
    }



    /**
     * 透過廣告清單API 刷新廣告
     *
     * @param context     目前 Context
     * @param adListUrl   廣告清單API URL
     * @param autoFileDownload 是否廣告檔案自動下載
     * @param listener         廣告刷新監聽器
     */
    public void refreshAdList(final Context context, String adListUrl, boolean autoFileDownload, final AdRefreshStateChangeListener listener) {
        // Same flow as refreshAdListFromJson, but the list comes from an HTTP GET to adListUrl,
        // and parsing and processing run on the OkHttp callback thread; mType is not set here.
        if (null == mDbHelper) {
            mDbHelper = new AdDbHelper(context);
        }
        Log.d(TAG, "refreshAdList mIsAdListRefreshing:" + mIsAdListRefreshing);
        if (mIsAdListRefreshing) return;
        mAdList = null;
        mIsAdListRefreshCancelled = false;
        mIsAdListRefreshing = true;
        try {
            // A fresh client for the list request only, separate from the shared download client.
            OkHttpClient client = new OkHttpClient();
            Log.d(TAG, "refreshAdList adListUrl:" + adListUrl);
            mGetAdListCall = client.newCall(new Request.Builder().url(adListUrl).build());
            mGetAdListCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Cleared on both outcomes so cancelRefreshAdList does not cancel a finished
                    // call.
                    mGetAdListCall = null;
                    e.printStackTrace();
                    notifyAdRefreshError(AdError.NETWORK_ERROR);
                    if (null != listener) {
                        listener.onAdRefreshError(AdError.NETWORK_ERROR);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.d(TAG, "refreshAdList onResponse");
                    mGetAdListCall = null;
                    if (!response.isSuccessful()) {
                        notifyAdRefreshError(AdError.NETWORK_ERROR);
                        if (null != listener) {
                            listener.onAdRefreshError(AdError.NETWORK_ERROR);
                        }
                        return;
                    }
                    mAdProcessedCount = 0;
                    try {
                        // The whole body is read into a string before parsing; a non-2xx response
                        // is reported as NETWORK_ERROR above, and unreadable or malformed bodies
                        // as GENERAL_ERROR.
                        mAdList = ObjectMapperSingleton.getInstance().readValue(response.body().string(), new TypeReference<List<Ad>>() {
                        });
                        if (mAdList != null) {
                            Log.d(TAG, "refreshAdList mAdList.size:" + mAdList.size() + " autoDownload:" + autoFileDownload);
                        }
                        if (autoFileDownload) {
                            processAdList(context);
                        } else {
                            mIsAdListRefreshing = false;
                            if (null != listener) {
                                listener.onAdRefreshComplete();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyAdRefreshError(AdError.GENERAL_ERROR);
                        if (null != listener) {
                            listener.onAdRefreshError(AdError.GENERAL_ERROR);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyAdRefreshError(AdError.GENERAL_ERROR);
            if (null != listener) {
                listener.onAdRefreshError(AdError.GENERAL_ERROR);
            }
        }
    }

    /**
     * 移除廣告刷新狀態的監聽器
     *
     * @param listener 廣告刷新狀態的監聽器
     */
    public void removeAdRefreshStateChangeListener(AdRefreshStateChangeListener listener) {
        // Removes one occurrence; a listener added twice must be removed twice.
        if (null == listener) return;
        if (null == mListeners) return;
        mListeners.remove(listener);
    }

    /**
     * 更新廣告資料紀錄至資料庫
     *
     * @param context 目前 Context
     * @param ad      廣告
     * @throws ParseException
     */
    private void updateAdDbRecord(Context context, Ad ad) throws ParseException {
        // Merges the remote entry into the stored row. The type becomes HOUSE when the stored type
        // is non-null and either side is HOUSE, and OTHERS otherwise, so a stored null type stays
        // OTHERS even if the remote one is HOUSE. The end takes the later of the two, with an
        // empty end counted as now.
        Ad _ad = getAdDbRecord(context, ad.getUrl());
        // Any failure, such as no matching row or an unparseable end, is logged and leaves the row
        // unchanged, so the declared ParseException never escapes.
        try {
            if (_ad.getType() != null && (_ad.getType().equals(AD_TYPE_HOUSE) || AD_TYPE_HOUSE.equals(ad.getType()))) {
                _ad.setType(AD_TYPE_HOUSE);
            } else {
                _ad.setType(AD_TYPE_OTHERS);
            }

            Date current = TextUtils.isEmpty(ad.getEnd()) ? new Date() : mDateFormat.parse(ad.getEnd());
            Date stored = TextUtils.isEmpty(_ad.getEnd()) ? new Date() : mDateFormat.parse(_ad.getEnd());

            // Example: a stored end already past and an empty remote end make now count as later,
            // so the stored end is replaced by the empty value.
            if (current.after(stored)) {
                _ad.setEnd(ad.getEnd());
            }
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", _ad.getType());
            values.put("end", _ad.getEnd());
            String selection = "_id = ?";
            String[] selectionArgs = {String.valueOf(_ad.getDbId())};

            // Updates only the row found above, by its _id.
            db.update(
                    "in_stream_ad",
                    values,
                    selection,
                    selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新或新增廣告資料紀錄至資料庫
     *
     * @param context 目前 Context
     * @param ad      廣告
     * @throws ParseException
     */
    private void updateOrInsertAdDbRecord(Context context, Ad ad) throws ParseException {
        // New rows default to OTHERS when the entry has no type; end is stored as given, possibly
        // null.
        if (isAdDbRecordExist(ad.getUrl())) {
            updateAdDbRecord(context, ad);
        } else {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("end", ad.getEnd());
            values.put("type", null == ad.getType() ? AD_TYPE_OTHERS : ad.getType());
            values.put("url", ad.getUrl());
            db.insert("in_stream_ad", null, values);
        }
    }

    /**
     * 寫入廣告檔案
     *
     * @param context  目前 Context
     * @param filename 廣告檔案名稱
     * @param body     廣告 Response body
     * @return true：成功，false：失敗
     */
    private boolean writeResponseBodyToDisk(Context context, String filename, ResponseBody body) {
        // Copies the body stream into an app-private file with the given name and returns whether
        // the whole copy and both closes succeeded.
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            long totalBytesRead = 0,
                    totalSize = body.contentLength(),
                    length = totalSize - totalBytesRead;

            // unknown or empty content length falls back to the full buffer size
            byte[] buffer = length > MAX_BUFFER_SIZE || length <= 0 ? new byte[MAX_BUFFER_SIZE] : new byte[(int) length];
            inputStream = body.byteStream();
            // MODE_PRIVATE truncates an existing file, so a repeated download replaces the old
            // content.
            out = context.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Checked after each read; a cancel mid-stream returns false and leaves a partial
                // file behind.
                if (mIsAdListRefreshCancelled) throw new Exception();
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                // A return in finally overrides the earlier return true, so a failed close reports
                // failure even after a full write.
                return false;
            }
        }
    }

    /**
     * 取得 ROM 剩餘空間
     *
     * @return ROM 剩餘空間
     */
    private long getRomAvailableSize() {
        // Free bytes on the data partition: e.g. 4096-byte blocks × 262,144 available blocks = 1
        // GiB; both int getters are widened to long before multiplying.
        File root = Environment.getDataDirectory();
        StatFs stat = new StatFs(root.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * list all the files sorted by modify time, oldest first
     *
     * @param context 目前 Context
     * @param files   files to sort
     * @return the sorted files, or null when there are none
     */
    public static List<File> listFileSortByModifyTime(Context context, File[] files) {

        List<File> list = null;
        if (files != null && files.length > 0) {
            // Arrays.asList is backed by the given array, so sorting also reorders the caller's
            // array.
            list = Arrays.asList(files);
            // Ascending by last-modified time, with equal times compared as 0.
            Collections.sort(list, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return -1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        return list;
    }

    // Enum - 廣告錯誤訊息
    public enum AdError {
        /**
         * AD_FILE_DELETED comes only from getAd; NETWORK_ERROR from failed or unsuccessful HTTP;
         * NO_AD_AVAILABLE from an inactive ad or no HOUSE rows; GENERAL_ERROR from empty or
         * unparseable lists, failed writes or database errors.
         */
        AD_FILE_DELETED, NETWORK_ERROR, NO_AD_AVAILABLE, GENERAL_ERROR
    }

    // Interface - 廣告刷新狀態的監聽器
    public interface AdRefreshStateChangeListener {
        /**
         * Called on the thread that finishes the refresh, which may be the caller's or an OkHttp
         * thread.
         */
        void onAdRefreshComplete();

        void onAdRefreshError(AdError adError);

        /**
         * Reported for each downloaded entry with mType and its file name; entries already cached
         * are not reported.
         */
        void onAdProcess(String type, String adFilename, boolean success);
    }

    // Interface - 取得廣告回調
    public interface GetAdCallback {
        /**
         * getAd passes null here when no row matches the URL.
         */
        void onAdDownloadComplete(String fullPath);

        void onAdDownloadError(AdError adError);
    }

    public interface HouseKeepListener {
        /**
         * Called synchronously at the end of houseKeep.
         */
        void onHouseKeepComplete();
    }
}
