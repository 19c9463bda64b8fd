/*
 * Appends text lines to a .txt file named by a title, kept at the root of external storage when it
 * is mounted and in the download cache directory otherwise. Call initLog first, or the title stays
 * empty and the file is named just ".txt".
 */
package com.cydara.media.manager;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

public class LogManager {
    /**
     * The lazily created shared instance, built on the first getInstance call.
     */
    private static LogManager MANAGER;

    private boolean isInit = false;
    private String mTitle = "";

    public static LogManager getInstance() {
        if (MANAGER == null) {
            synchronized (LogManager.class) {
                if (MANAGER == null) {
                    MANAGER = new LogManager();
                }
            }
        }
        return MANAGER;
    }

    public void initLog(String title) {
        mTitle = title;
    }

    /**
     * Despite its name this method returns nothing. It builds the path again on each call, creates
     * parent folders and the file if needed, and appends the text followed by CRLF. With the title
     * "play" the path is "<storage root>/play.txt". Any exception is printed and swallowed, so the
     * caller never learns that a write failed.
     */
    public void getString(String log) {
        String path = "";
        String head = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().toString()
                : Environment.getDownloadCacheDirectory().toString();
        path = head + File.separator + mTitle + ".txt";
        try {
            File myFile;
            myFile = new File(path);
            if (!myFile.exists()) {
                File dir = new File(myFile.getParent());
                dir.mkdirs();
                myFile.createNewFile();
            }
            FileWriter fw = new FileWriter(myFile, true);
            fw.write(log);
            fw.write("\r\n");
            fw.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyLog() {
    }
}
