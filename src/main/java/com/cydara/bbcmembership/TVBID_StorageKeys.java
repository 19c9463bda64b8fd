/*
 * Appends an environment-dependent suffix to storage key names so that values saved for different
 * environments stay apart. init computes the suffix once into a static field that every caller of
 * get shares, and getInstance hands out one lazily created instance. init should run before get;
 * until then the suffix is empty and get returns keys unchanged.
 */
package com.cydara.bbcmembership;

public class TVBID_StorageKeys {
    private static String deviceTypeSuffix = "";
    private static TVBID_StorageKeys _instance = null;
    
    public static void init(String type){
        deviceTypeSuffix = getKeyBasedOnDeviceType(type);
    }

    private TVBID_StorageKeys(){
    }
    /**
     * Singleton instance
     * @return TVBID_StorageKeys object
     */
    public static TVBID_StorageKeys getInstance() {

        if( _instance == null ){
            synchronized (TVBID_StorageKeys.class){
                if( _instance == null )
                    _instance = new TVBID_StorageKeys();
            }
        }
        return _instance;

    }

    /**
     * determine key suffix based on given device type
     * @param device_type environment name
     * @return suffix appended to storage keys
     */
    private final static String getKeyBasedOnDeviceType(String device_type){
        // Matching is exact and case-sensitive, so "dev" and "QA" map to "_qa" but "DEV" falls
        // through to the last branch and gives "_DEV".
        if("qa".equals(device_type) || "QA".equals(device_type) || "Dev".equals(device_type) || "dev".equals(device_type)){
            device_type = "_qa";
        }else if("prod".equals(device_type) || "Production".equals(device_type) || "Staging".equals(device_type)){
            device_type = "";
        }else{
            // Any other name gets an underscore prefix, for example "uat" gives "_uat"; a null
            // type becomes "_null" through string concatenation.
            device_type =  "_" + device_type;
        }
        return device_type;
    }

    public String get(String key){
        // With init("dev"), get("token") returns "token_qa"; with init("prod") it returns "token".
        return key + deviceTypeSuffix;
    }


}
