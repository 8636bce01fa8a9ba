package app.network

/**
 * Hears from a ConnectivityProbe when a check finds the device offline.
 */
interface ConnectivityListener {
    fun onConnectedChange(connected: Boolean)
}
