// Stand-in for Maps' Marker: a marker on a GoogleMap. At most one marker of a map shows its info
// window at a time.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final String title;
    private String snippet;
    private boolean infoWindowShown;
    private final List<Marker> markersOfMap;

    public Marker(MarkerOptions options, List<Marker> markersOfMap) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.markersOfMap = markersOfMap;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        for (Marker marker : markersOfMap) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
