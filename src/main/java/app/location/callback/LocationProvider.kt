package app.location.callback

/**
 * Providers report results back through callback.
 */
abstract class LocationProvider(val callback: LocationCallback) {
    abstract fun startLocating()
}
