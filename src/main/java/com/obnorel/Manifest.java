/*
 * Holds the app's custom permission names as compile-time string constants, grouped in a nested
 * class named permission.
 */
package com.obnorel;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.obnorel.permission.JPUSH_MESSAGE";
        public static final String C2D_MESSAGE = "com.obnorel.app.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.obnorel.app.permission.MIPUSH_RECEIVE";
    }
}
