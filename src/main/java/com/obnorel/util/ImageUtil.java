/*
 * Turns images into Base64 or PNG bytes and saves images handed over by web pages. imgToBase64 and
 * saveImgToSD both read their streams through readAll. saveImgToSD downloads a URL or decodes
 * Base64 text, writes the bytes to the app's external pictures directory, then reports the outcome
 * in a toast posted to the main thread.
 */
package com.obnorel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    /**
     * 本地图片转base64
     */
    public static String imgToBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // NO_WRAP keeps the Base64 on one line; a failed read returns an empty string instead
            // of throwing.
            return Base64.encodeToString(readAll(in), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 保存网页传来的图片（图片地址，或base64，可带data:前缀），在js线程调用
     */
    public static void saveImgToSD(String imgData, final Context context) {
        String msg;
        try {
            byte[] bytes;
            // Any text starting with "http", https included, is treated as a URL and downloaded on
            // the calling thread, which blocks until the download ends.
            if (imgData.startsWith("http")) {
                try (InputStream in = new URL(imgData).openStream()) {
                    bytes = readAll(in);
                }
            } else {
                // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA"
                // decodes "AAAA"; with no comma indexOf gives -1 and the whole string is decoded.
                bytes = Base64.decode(imgData.substring(imgData.indexOf(',') + 1), Base64.DEFAULT);
            }
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The name is the current time in milliseconds with ".jpg", whatever format the bytes
            // really are.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            msg = "图片已保存到" + file.getAbsolutePath();
        } catch (Exception e) {
            // Any exception, such as bad Base64 or a failed download or write, ends up as this one
            // message.
            msg = "图片保存失败";
        }
        final String toast = msg;
        // A toast must be shown on the main looper, so the message is posted there from whatever
        // thread called this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Drains the stream to its end and returns every byte; closing the stream is left to the
     * caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
