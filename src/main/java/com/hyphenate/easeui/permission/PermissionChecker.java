/*
 * Checks Android runtime permissions, asks for missing ones, and reads the grant results that come
 * back. lacksPermissions tests the current state. requestPermissions either sends the system
 * request at once or first shows an explanation dialog. hasAllPermissionsGranted checks the int
 * array the Activity receives in onRequestPermissionsResult under the same requestCode. The
 * listener hears only a cancel from the dialog; the grant outcome reaches the Activity callback.
 */
package com.hyphenate.easeui.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;

/**
 * 运行时权限检查与申请，结果回到Activity的onRequestPermissionsResult
 */
public class PermissionChecker {

    /**
     * Returns true at the first permission that is not granted. With no permissions passed, the
     * loop never runs and the result is false.
     */
    public static boolean lacksPermissions(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 曾被拒绝过时先用dialog的title、message说明原因，取消时listener收到false
     */
    public static void requestPermissions(final Activity activity, HashMap<String, String> dialog,
                                          final ModuleResultListener listener, final int requestCode,
                                          final String... permissions) {
        // The results are ORed together, so a single permission that needs a rationale puts the
        // dialog in front of the request for all of them.
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!explain) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        // Title and message are read from the map keys "title" and "message"; a missing key makes
        // HashMap.get return null for that text.
        new AlertDialog.Builder(activity)
                .setTitle(dialog.get("title"))
                .setMessage(dialog.get("message"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Confirming sends exactly the same request as the no-rationale path, with
                        // the same permissions and requestCode.
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onResult(false);
                    }
                })
                .show();
    }

    /**
     * Returns false on the first denied entry. An empty array passes the loop untouched and
     * returns true.
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
