// Stand-in for Google Maps' LocationSource (not served here): where the map's my-location layer
// gets its fixes. The map activates it while the layer is on and deactivates it when the layer
// goes off or another source takes its place.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
