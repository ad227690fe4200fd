// Stand-in for Google Maps' MapView (not served here): a view that shows a plain background
// (nothing is drawn) and holds a GoogleMap. Its owner forwards onCreate, onResume and onDestroy;
// callbacks asked for with getMapAsync are called on the main thread once the view is created,
// and onDestroy drops those not yet called.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    /** The plain colour an empty map shows. */
    static final int BACKGROUND = 0xFFE8E4DA;

    private final GoogleMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap();
        MapsInitializer.initialize(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    /** The map shows from here on. */
    public void onResume() {
        setBackgroundColor(BACKGROUND);
    }

    /** Callbacks not yet called are dropped. */
    public void onDestroy() {
        waiting.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }
}
