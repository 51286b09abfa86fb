package com.smart.library.util;

public class TimeUtils {

    /** The current time in seconds since the epoch, as a String. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
