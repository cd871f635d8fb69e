// Stands in for OnEngineInitListener of the HERE Android SDK (not served by any registry): told when the map
// engine is ready.
package com.here.android.mpa.common;

public interface OnEngineInitListener {

    enum Error { NONE }

    void onEngineInitializationCompleted(Error error);
}
