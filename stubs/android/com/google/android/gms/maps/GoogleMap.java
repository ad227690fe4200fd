// Stand-in for Google Maps' GoogleMap (not served here; nothing is drawn). The map keeps what it
// is given so that it can be read back: its markers (getMarkers), its camera
// (getCameraPosition), its padding, its UiSettings, the listeners set on it, and the
// my-location layer (isMyLocationEnabled, getLocationSource, getMyLocation: the last fix the
// active LocationSource handed it). Camera moves asked for by code tell the
// OnCameraMoveStartedListener REASON_API_ANIMATION; REASON_GESTURE is a user's move.
package com.google.android.gms.maps;

import android.graphics.Rect;
import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /** True when the click was used up. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;

        void onCameraMoveStarted(int reason);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Rect padding = new Rect();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean locationSourceActive;
    private Location myLocation;

    GoogleMap() {
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        startCameraMove();
        cameraPosition = update.apply(cameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
    }

    public Rect getPadding() {
        return new Rect(padding);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public OnCameraMoveStartedListener getOnCameraMoveStartedListener() {
        return onCameraMoveStartedListener;
    }

    /** Turns the my-location layer on or off; it takes its fixes from the location source. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocationSource();
        } else {
            deactivateLocationSource();
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The source in place is deactivated; the new one is activated while the layer is on. */
    public void setLocationSource(LocationSource source) {
        deactivateLocationSource();
        locationSource = source;
        if (myLocationEnabled) {
            activateLocationSource();
        }
    }

    public LocationSource getLocationSource() {
        return locationSource;
    }

    /** The last fix the location source handed the layer, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    private void activateLocationSource() {
        if (locationSource != null && !locationSourceActive) {
            locationSourceActive = true;
            locationSource.activate(location -> myLocation = location);
        }
    }

    private void deactivateLocationSource() {
        if (locationSource != null && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    private void startCameraMove() {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_API_ANIMATION);
        }
    }
}
