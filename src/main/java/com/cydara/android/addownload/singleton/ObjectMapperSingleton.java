/*
 * Lazily creates one shared Jackson ObjectMapper; synchronized so concurrent first calls cannot
 * build two instances.
 */
package com.cydara.android.addownload.singleton;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperSingleton {
    private static ObjectMapper mInstance = null;

    public static synchronized ObjectMapper getInstance(){
        if (mInstance == null){
            mInstance = new ObjectMapper();
        }
        return (mInstance);
    }
}
