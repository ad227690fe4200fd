// Stand-in for Google Play services' LocationRequest (not served here): how often and how
// precisely fixes are wanted.
package com.google.android.gms.location;

public class LocationRequest {

    /** Precise fixes: satellite positioning as well as the network. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /** Coarse fixes from the network alone. */
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 60 * 60 * 1000;
    private long fastestInterval = -1;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** The shortest time between two fixes; the interval itself unless set. */
    public long getFastestInterval() {
        return fastestInterval < 0 ? interval : fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
