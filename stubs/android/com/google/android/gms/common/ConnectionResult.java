// Stand-in for Google Play services' ConnectionResult (not served here): why a GoogleApiClient
// could not connect.
package com.google.android.gms.common;

public class ConnectionResult {

    /** The device offers no service behind one of the client's APIs. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", message=" + errorMessage + "}";
    }
}
