/*
 * Logging contract with verbose, debug, info, warning and error levels; each takes a tag and a
 * message, optionally a throwable, and returns an int.
 */
package com.obnorel.pickImage.photoview.log;

public interface Logger {
    int v(String tag,String msg);
    int v(String tag,String msg,Throwable throwable);

    int d(String tag,String msg);
    int d(String tag,String msg,Throwable throwable);

    int i(String tag,String msg);
    int i(String tag,String msg,Throwable throwable);

    int w(String tag,String msg);
    int w(String tag,String msg,Throwable throwable);

    int e(String tag,String msg);
    int e(String tag,String msg,Throwable throwable);
}
