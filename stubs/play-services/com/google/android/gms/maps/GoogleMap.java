// Stand-in for Google Play services: com.google.android.gms.maps.GoogleMap.
// Keeps the camera and shows each marker as an ImageView in the MapFragment's FrameLayout.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Markers are placed by a Web-Mercator projection: the centre of the view is the camera target and
 * the world is 256 * 2^zoom density-independent pixels wide. A click on a marker's view calls the
 * OnMarkerClickListener; a click on the bare FrameLayout calls the OnMapClickListener with the
 * LatLng under the last touch point (under the centre when there was no touch).
 */
public class GoogleMap {
    public static final int MAP_TYPE_TERRAIN = 3;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final FrameLayout view;
    /**
     * Nothing here reads these settings, so gesture and control switches change nothing, whereas
     * the real map applies them.
     */
    private final UiSettings uiSettings = new UiSettings();
    private final List<Pin> pins = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private float minZoom = 2;
    private float maxZoom = 21;
    private int mapType = 1;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private float[] touch;

    GoogleMap(FrameLayout view) {
        this.view = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch = new float[] {event.getX(), event.getY()};
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng point = touch == null ? target : fromScreen(touch[0], touch[1]);
                touch = null;
                if (onMapClickListener != null) {
                    onMapClickListener.onMapClick(point);
                }
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placeAll();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Context context = view.getContext();
        ImageView markerView = new ImageView(context);
        Drawable icon = options.getIcon().getDrawable(context);
        markerView.setImageDrawable(icon);
        markerView.setContentDescription(options.getTitle());
        markerView.setZ(options.getZIndex());
        final Marker marker = new Marker(markerView, options.getPosition(), options.getTitle());
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    // The listener's result is ignored. Returning false therefore never centres
                    // the camera on the marker or opens an info window, as the real map does by
                    // default.
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        Pin pin = new Pin(marker, markerView, options.getAnchorU() * icon.getIntrinsicWidth(),
                options.getAnchorV() * icon.getIntrinsicHeight());
        pins.add(pin);
        view.addView(markerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        place(pin);
        return marker;
    }

    /**
     * The circle is drawn by a view over the whole map, beneath the markers.
     */
    public Circle addCircle(final CircleOptions options) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(options.getFillColor());
        View circleView = new View(view.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                LatLng center = options.getCenter();
                // metres per pixel at the centre's latitude, from an equator of 40075 km
                double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(center.latitude)) / worldSize();
                canvas.drawCircle(screenX(center), screenY(center),
                        (float) (options.getRadius() / metresPerPixel), paint);
            }
        };
        view.addView(circleView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return new Circle(circleView);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        placeAll();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Returns whether the style is JSON that parses (a style is an array of rules).
     */
    public boolean setMapStyle(MapStyleOptions style) {
        try {
            // The style is only parsed to decide the result and is never applied, since this stub
            // draws no map content to restyle.
            new JSONArray(style.getJson());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void setMapType(int type) {
        // The type is only stored and never read, whereas the real map switches its tiles; this
        // stub draws no tiles at all.
        mapType = type;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * Takes every marker and circle off the map.
     */
    public void clear() {
        view.removeAllViews();
        pins.clear();
    }

    /**
     * Places every marker still on the map again and redraws the circles.
     */
    private void placeAll() {
        Iterator<Pin> iterator = pins.iterator();
        while (iterator.hasNext()) {
            Pin pin = iterator.next();
            if (pin.view.getParent() == null) {
                iterator.remove();
            } else {
                place(pin);
            }
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).invalidate();
        }
    }

    private void place(Pin pin) {
        LatLng position = pin.marker.getPosition();
        pin.view.setTranslationX(screenX(position) - pin.anchorX);
        pin.view.setTranslationY(screenY(position) - pin.anchorY);
    }

    private double worldSize() {
        return 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double worldX(LatLng point, double size) {
        return (point.longitude + 180) / 360 * size;
    }

    private static double worldY(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private float screenX(LatLng point) {
        double size = worldSize();
        return (float) (worldX(point, size) - worldX(target, size) + view.getWidth() / 2.0);
    }

    private float screenY(LatLng point) {
        double size = worldSize();
        return (float) (worldY(point, size) - worldY(target, size) + view.getHeight() / 2.0);
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double worldX = worldX(target, size) + x - view.getWidth() / 2.0;
        double worldY = worldY(target, size) + y - view.getHeight() / 2.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
        return new LatLng(latitude, worldX / size * 360 - 180);
    }

    private static class Pin {
        final Marker marker;
        final View view;
        final float anchorX;
        final float anchorY;

        Pin(Marker marker, View view, float anchorX, float anchorY) {
            this.marker = marker;
            this.view = view;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }
}
