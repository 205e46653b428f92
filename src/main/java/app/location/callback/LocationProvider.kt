package app.location.callback

/**
 * Providers report results back through locationChains.
 */
abstract class LocationProvider(protected val locationChains: LocationCallback) {
    abstract fun startLocating()
}
