// Stand-in for Google Play services: com.google.android.gms.maps.model.Circle
// (a circle the stand-in GoogleMap draws in a view of its own).
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Circle {
    private final View view;

    public Circle(View view) {
        this.view = view;
    }

    public void remove() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
