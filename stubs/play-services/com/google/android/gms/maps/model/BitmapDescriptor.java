// Stand-in for Google Play services: com.google.android.gms.maps.model.BitmapDescriptor.
// It is a drawable resource, or a coloured dot for a default marker.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class BitmapDescriptor {
    private final int resource;
    private final float hue;

    BitmapDescriptor(int resource, float hue) {
        this.resource = resource;
        this.hue = hue;
    }

    /**
     * The drawable the stand-in GoogleMap shows for a marker with this icon.
     */
    public Drawable getDrawable(Context context) {
        if (resource != 0) {
            return context.getDrawable(resource);
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.HSVToColor(new float[] {hue, 1, 1}));
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }
}
