package com.nexstreaming.nexplayerengine;

import java.util.HashMap;

/**
 * Stand-in for NexPlayer's software Widevine module (see NexPlayer). Its native library never
 * loads here, so the player wrapper takes the MediaDrm path and this class is never started.
 */
public class NexWVDRM {
    public interface IWVDrmListener {
        String onModifyKeyAttribute(String inputKeyInfo);
    }

    public int initDRMManager(String enginePath, String storePath, String serverUrl, int mode) {
        return -1;
    }

    public void releaseDRMManager() {
    }

    public void enableWVDRMLogs(boolean enable) {
    }

    public void setListener(IWVDrmListener listener) {
    }

    public void setNexWVDrmOptionalHeaderFields(HashMap<String, String> headers) {
    }

    public void setLicenseRequestListener(INexDRMLicenseListener listener) {
    }
}
