// Stands in for AMap's BitmapDescriptor: a marker image, from a Bitmap or a drawable resource drawn on first use.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
    private final int res;
    private Bitmap bitmap;

    BitmapDescriptor(int res, Bitmap bitmap) {
        this.res = res;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(Context c) {
        if (bitmap == null && res != 0) {
            Drawable d = c.getDrawable(res);
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48, h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
