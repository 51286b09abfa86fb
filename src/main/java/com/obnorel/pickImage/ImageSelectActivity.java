/*
 * onCreate reads the already selected paths and the limit, then launches one picker request;
 * onActivityResult gathers URIs from ClipData, the single data URI or the camera output, copies
 * them into the cache dir up to the limit, and returns the earlier paths followed by the copies.
 * cameraUri links the two steps and is saved across recreation.
 */
package com.obnorel.pickImage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens Android's own picker (and the camera when "showCamera"), copies each returned image into
 * the cache dir and answers "select_result". With "limit" 1 the new image replaces the old one.
 * Cancel answers nothing.
 */
public class ImageSelectActivity extends Activity {

    private ArrayList<String> selected;
    private int limit;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = new ArrayList<>((List<String>) getIntent().getSerializableExtra("selected"));
        limit = getIntent().getIntExtra("limit", 1);
        // With limit 1 the old path is dropped: selected [a] becomes [], one copy is added and the
        // loop stops at size 1.
        if (limit == 1) {
            selected.clear();
        }
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            // After recreation the picker is already running and its result still reaches
            // onActivityResult, so only cameraUri is restored and nothing is launched again.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        if (limit > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent intent = pick;
        if (getIntent().getBooleanExtra("showCamera", false)) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into this new MediaStore entry instead of returning the image in
            // the result.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent = Intent.createChooser(pick, "选择图片");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraUri != null && resultCode == RESULT_OK) {
            uris.add(cameraUri);
        }
        // The camera's empty gallery entry goes when the photo was not taken.
        if (cameraUri != null && !uris.contains(cameraUri)) {
            getContentResolver().delete(cameraUri, null, null);
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        ArrayList<String> result = new ArrayList<>(selected);
        // Stops once limit paths are held: with limit 9, 7 already selected and 4 picked, only the
        // first 2 are copied.
        for (int i = 0; i < uris.size() && result.size() < limit; i++) {
            // Millis plus the index keep names apart within one batch, where the millis value can
            // repeat.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                result.add(file.getAbsolutePath());
            } catch (IOException e) {
                // A failed copy leaves no partial file and is skipped, so it does not count toward
                // the limit.
                file.delete();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("select_result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
