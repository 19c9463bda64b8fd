/*
 * Builds shared ExoPlayer plumbing: a lazily created on-disk media cache with its database,
 * OkHttp-backed HTTP data source factories, a read-only cache data source factory, and a Widevine
 * DRM session manager. The cache, its directory and the database provider are process-wide
 * statics, each created on first use under the class lock, so every caller gets the same
 * instances. getDownloadCache resolves the directory and the database provider before it creates
 * the cache. getDrmSessionManager wraps the private builder and turns an unsupported DRM scheme
 * into a null result instead of an exception.
 */
package com.cydara.media.player.exoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ExoUtil {
    public static final String TAG = "ExoUtil";

    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    /**
     * Held statically because SimpleCache allows only one instance per folder in a process.
     */
    private static Cache downloadCache;
    private static File downloadDirectory;

    private static DatabaseProvider databaseProvider;

    /**
     * Returns the shared cache, creating it on the first call under <app files dir>/downloads;
     * later calls ignore the context passed in.
     */
    public static synchronized Cache getDownloadCache(Context context) {
        // 用来保存下载的分段文件，同事也可用来读取缓存内容
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(context), DOWNLOAD_CONTENT_DIRECTORY);
            // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; past it, the least recently used
            // cached spans are evicted.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024L);// 缓存为100M
            // The cache keeps its index in the process-wide database provider.
            downloadCache = new SimpleCache(downloadContentDirectory, evictor, getDatabaseProvider(context));
        }
        return downloadCache;
    }

    //获取media下载文件夹
    private static synchronized File getDownloadDirectory(Context context) {
        // Resolved once and reused, so a later change in external storage state does not move the
        // cache.
        if (downloadDirectory == null) {
            downloadDirectory = context.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                // getExternalFilesDir returns null when shared storage is unavailable, so the code
                // falls back to internal app storage.
                downloadDirectory = context.getFilesDir();
            }
        }
        return downloadDirectory;
    }
    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        //同一进程，数据库只能有一个，所以做成单例
        if (databaseProvider == null) {
            // Created from whichever context asks first and kept for the life of the process.
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    /**
     * Each call builds a new client and factory; nothing is cached. The 30,000 ms limits apply
     * separately to the whole call, to each connect and to each read.
     */
    public static synchronized HttpDataSource.Factory getOKHttpDataSourceFactory(Context context) {
        context = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient().newBuilder()
                .callTimeout(30000, TimeUnit.MILLISECONDS)//如果失败了会重试，这个是总时长
                .connectTimeout(30000, TimeUnit.MILLISECONDS)//下面是单次请求的时常，如果超网新建连接，那超网时没次超网的时值
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
        HttpDataSource.Factory factory = new OkHttpDataSource.Factory(client);
        return factory;
    }


    /**
     * Returns a {@link CacheDataSource.Factory} for creating read-only {@link CacheDataSource}
     * instances.
     */
    public static CacheDataSource.Factory buildReadOnlyCacheDataSource(
            DataSource.Factory upstreamFactory, Cache cache) {
            // Cache hits are served from the cache and misses from upstreamFactory without being
            // stored; on a cache read error the rest of the request goes to upstream.
            CacheDataSource.Factory factory = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(upstreamFactory)
                    .setCacheWriteDataSinkFactory(null) // Disable writing.
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        return factory;
    }


    /**
     * Always asks for Widevine; the license server is passed on as the license URL. A null result
     * means the device cannot build a Widevine session manager, and the player starts without DRM,
     * as the log states.
     */
    public static DrmSessionManager getDrmSessionManager(Context context,ExoAdaptivePlayer adaptivePlayer,String deviceId, String deviceIdServer, String licenseServer, HashMap<String, String> mDrmProps) {
        //drm
        DrmSessionManager drmSessionManager = null;
        try {
            drmSessionManager = buildDrmSessionManager(context,C.WIDEVINE_UUID, adaptivePlayer,deviceId, deviceIdServer, licenseServer, mDrmProps);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }
        if (drmSessionManager == null) {
            Log.i(TAG,
                    "This device does not support the required DRM scheme. Will ignore and continue to init player.");
        }
        return drmSessionManager;
    }

    /**
     * Two paths: with a null deviceId and a non-empty deviceIdServer, key requests go through
     * CustomHttpMediaDrmCallback at deviceIdServer, and licenseUrl and the header map are not
     * used. Otherwise a plain HttpMediaDrmCallback posts to licenseUrl with the given headers. An
     * empty (not null) deviceId with a deviceIdServer takes the second path and sends no device
     * header.
     */
    private static DrmSessionManager buildDrmSessionManager(Context context,UUID uuid, ExoAdaptivePlayer adaptivePlayer,String deviceId, String deviceIdServer, String licenseUrl, HashMap<String, String> keyRequestPropertiesArray) throws UnsupportedDrmException {
        if (deviceId == null && !TextUtils.isEmpty(deviceIdServer)){
            // Throws UnsupportedDrmException when the scheme is not available;
            // getDrmSessionManager turns that into null.
            FrameworkMediaDrm frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid);
            Log.d(TAG,"deviceIdServer"+deviceIdServer);
            CustomHttpMediaDrmCallback mediaDrmCallback = new CustomHttpMediaDrmCallback(deviceIdServer,adaptivePlayer,context);
            DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(uuid, new ExoMediaDrm.Provider() {
                        @Override
                        public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
                            // The same FrameworkMediaDrm is handed out on every request; acquire()
                            // increments its reference count, and the manager's release decrements
                            // it.
                            frameworkMediaDrm.acquire();
                            return frameworkMediaDrm;
                        }
                    });
            return builder.build(mediaDrmCallback);
        }

        // License requests on this path get 300,000 ms (5 minute) limits, far above the 30,000 ms
        // used for media.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .callTimeout(5 * 60000, TimeUnit.MILLISECONDS)//5分钟
                .connectTimeout(5 * 60000, TimeUnit.MILLISECONDS)
                .readTimeout(5 * 60000, TimeUnit.MILLISECONDS)
                .build();
        HttpDataSource.Factory httpDataSourceFactory = new OkHttpDataSource.Factory(client);

        HttpMediaDrmCallback httpMediaDrmCallback = new HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory);
        // Each map entry becomes a header on every key request; a null or empty map adds none.
        if (keyRequestPropertiesArray != null && !keyRequestPropertiesArray.isEmpty()) {
            for (Map.Entry<String, String> entry : keyRequestPropertiesArray.entrySet()) {
                httpMediaDrmCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(deviceId)) {
            // Set after the map entries, so it replaces an X-Auth-Device-ID value that came from
            // keyRequestPropertiesArray.
            httpMediaDrmCallback.setKeyRequestProperty("X-Auth-Device-ID", deviceId);
        }
        // DEFAULT_PROVIDER creates its own FrameworkMediaDrm when the manager asks for one,
        // instead of sharing a single instance.
        return new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(uuid,
                FrameworkMediaDrm.DEFAULT_PROVIDER).build(httpMediaDrmCallback);
    }
}
