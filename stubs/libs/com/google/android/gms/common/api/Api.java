// Stand-in for Play services' Api: an API a GoogleApiClient connects to, here named by the
// platform system service that does its work.
package com.google.android.gms.common.api;

public final class Api {

    final String systemService;

    public Api(String systemService) {
        this.systemService = systemService;
    }
}
