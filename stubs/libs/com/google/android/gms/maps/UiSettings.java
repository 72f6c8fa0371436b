// Stand-in for Maps' UiSettings: which gestures a map takes.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
