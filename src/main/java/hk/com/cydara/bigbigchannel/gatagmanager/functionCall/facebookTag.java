package hk.com.cydara.bigbigchannel.gatagmanager.functionCall;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.google.android.gms.tagmanager.CustomTagProvider;

import hk.com.cydara.bigbigchannel.gatagmanager.FacebookTrackingHelper;
import hk.com.cydara.bigbigchannel.gatagmanager.RNGATagManagerModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Tag Manager custom tag that reports a product view or add-to-cart event to Facebook,
 * priced in HKD.
 */
public class facebookTag implements CustomTagProvider{
    
    @Override
    public void execute (Map<String, Object> tagArgs){
        String ID = null;
        double value = 0;
        String event = null;

        //retrieve parameters
        Map<String, Object> map = new HashMap<String, Object>();
        map = RNGATagManagerModule.updateLocalProperties(tagArgs);
        map = RNGATagManagerModule.updateFloatToInt(map);
    
        // Keys match case-insensitively; the "label" value becomes the event value when it parses
        // as a double, and a text label leaves it at 0.
        for (Map.Entry<String, Object> item : map.entrySet()) {
            Log.d("tracking","[TrackingManager] emarsysTag Debug: " + item.getKey() + " = \"" + item.getValue() + "\"");
            if((item.getKey()).equalsIgnoreCase("ID")){
                ID = item.getValue().toString();
            }else if((item.getKey()).equalsIgnoreCase("event")){
                event = item.getValue().toString();
            }else if((item.getKey()).equalsIgnoreCase("label")){
                try {
                    value = Double.parseDouble(item.getValue().toString());
                } catch (NumberFormatException e) {
                    // a text label leaves the value at 0
                }
            }
            
            
        }
        
        // Without an ID nothing is logged. With an ID but no "event", nothing is logged
        // either.
        if(ID != null){
            Bundle parameters = new Bundle();
            parameters.putString("fb_content_id", ID); // content id / product id
            parameters.putString("fb_content_type", "product");
            parameters.putString("fb_currency", "HKD"); // e.g. "JPY"
            
            // Only "scnOpen" and "btnClick" are mapped; any other event name logs nothing.
            if("scnOpen".equals(event)){
                FacebookTrackingHelper.logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, value, parameters);
            }else if("btnClick".equals(event)){
                FacebookTrackingHelper.logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, value, parameters);
            }
            
        }

        
        
    }
    
}
