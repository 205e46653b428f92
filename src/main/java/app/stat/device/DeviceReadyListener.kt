/*
 * Receives whether device registration left a usable device id.
 */
package app.stat.device

interface DeviceReadyListener {
    fun onDeviceReady(ready: Boolean)
}
