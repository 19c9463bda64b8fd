/*
 * Passes DRM license and preview events from the MPS layer on to an optional preview listener,
 * logging each event and silently dropping it when no listener is set.
 */
package com.cydara.media.player;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cydara.drm.mps.MpsLicenseShadow;
import com.cydara.drm.mps.MpsNexAdapter;
import com.cydara.drm.mps.MpsResult;

public class TVBMpsNexAdapter implements MpsNexAdapter
{
    private PreViewListener mPreViewListener;
    private Context ctx;
    /**
     * Keeps the application context rather than the one passed in.
     */
    public TVBMpsNexAdapter(Context context){
        ctx = context.getApplicationContext();
    }

    public void setPreViewListener(PreViewListener listener) {
        this.mPreViewListener = listener;
    }

    /**
     * After this, license and preview events are only logged.
     */
    public void release(){
        mPreViewListener = null;
    }
    @Override
    public void didReceiveLicenseResponse(MpsResult result, MpsLicenseShadow licenseShadow) {
        Log.i("TVBMpsNexAdapter","license response: "+result);
        if(mPreViewListener == null) return;
        if(result != null && result.isOk()) {
            // 拿到预览时長
            Long durationMs = licenseShadow.previewDuration();
            Log.i("TVBMpsNexAdapter","license preview duration: "+durationMs);
            // A successful response without a preview duration notifies the listener of nothing.
            if(durationMs != null){
                mPreViewListener.onPreViewStart(durationMs);
            }
        }else{
            // Reached for a null result too, which is why onError accepts null.
            mPreViewListener.onError(result);
        }
    }

    @Override
    public void willFinishPreviewing(long durationMs) {
        Log.i("TVBMpsNexAdapter","Preview ended, durationMs = "+durationMs);
        if(mPreViewListener != null){
            mPreViewListener.onPreViewStop(durationMs);
        }
    }

    public interface PreViewListener{
        void onPreViewStart(long durationMs);
        void onPreViewStop(long durationMs);
        void onError(@Nullable MpsResult mpsResult);
    }
}
