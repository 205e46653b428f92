/*
 * Passes one registration result to every listener queued in StatDeviceManager, then resets that
 * queue.
 */
package app.stat.device

class DeviceReadyDispatcher : DeviceReadyListener {

    override fun onDeviceReady(ready: Boolean) {
        StatDeviceManager.registering = false
        for (listener in StatDeviceManager.listeners) {
            listener.onDeviceReady(ready)
        }
        StatDeviceManager.listeners.clear()
    }
}
