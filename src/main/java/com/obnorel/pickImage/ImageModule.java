package com.obnorel.pickImage;

import android.app.Activity;
import android.content.Intent;

import com.obnorel.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image picker entry: params "showCamera" (Boolean) and "limit" (Integer); the caller's
 * onActivityResult gets "select_result", the selected paths plus the new ones.
 */
public class ImageModule {

    private static ImageModule instance;

    public static ImageModule getInstance(Activity activity) {
        if (instance == null) {
            instance = new ImageModule();
        }
        return instance;
    }

    public void pick(Activity activity, HashMap<String, Object> params, ArrayList<String> selected) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("showCamera", Boolean.TRUE.equals(params.get("showCamera")));
        intent.putExtra("limit", (Integer) params.get("limit"));
        intent.putExtra("selected", selected);
        activity.startActivityForResult(intent, Constant.PICK_REQUEST_CODE);
    }
}
