/*
 * Shows short toasts through one shared static Toast: each call cancels the one still showing, so
 * quick calls replace each other instead of queueing.
 */
package com.smart.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        toastCancle();
        // The application context keeps the static field from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** Shows a number, such as an error code. */
    public static void showToast(Context context, int code) {
        showToast(context, String.valueOf(code));
    }

    public static void toastCancle() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
