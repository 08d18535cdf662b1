package com.lanvebex.yikatong;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated from a permission the app manifest declares; change it there.
     */
    public final static class permission {
        public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
