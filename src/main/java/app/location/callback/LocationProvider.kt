package app.location.callback

/**
 * Providers report results back through locationChains.
 */
abstract class LocationProvider(val locationChains: LocationCallback) {
    abstract fun startLocating()
}
