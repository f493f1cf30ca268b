/*
 * Constant holder for custom permission names declared in the app manifest, so code can refer to
 * them without repeating the strings.
 */
package com.yunos.childwatch;

/**
 * Wrapper class for AndroidManifest.xml file.
 */
public final class Manifest {

    public static final class permission {
        public static final String DEVICE_STATE = "com.ut.permission.DEVICE_STATE";

        public static final String RECEIVE = "com.yunos.baseservice.cmns_clientsdk.RECEIVE";
    }
}
