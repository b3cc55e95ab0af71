// Stand-in for Google Play services: com.google.android.gms.maps.model.Marker
// (a marker the stand-in GoogleMap shows as a view).
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

public final class Marker {
    private final View view;
    private final LatLng position;
    private final String title;

    public Marker(View view, LatLng position, String title) {
        this.view = view;
        this.position = position;
        this.title = title;
    }

    public void remove() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
