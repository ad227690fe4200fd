// Stand-in for Google Play services' Api (not served here): names a service a GoogleApiClient
// connects to, and the system service it needs on the device.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;
    private final String systemService;

    public Api(String name, String systemService) {
        this.name = name;
        this.systemService = systemService;
    }

    public String getName() {
        return name;
    }

    /** The Context.getSystemService name the API works through. */
    public String getSystemService() {
        return systemService;
    }
}
