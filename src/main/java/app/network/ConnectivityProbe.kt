package app.network

/**
 * Answers whether the device can make network requests now.
 */
interface ConnectivityProbe {
    fun isConnected(): Boolean
}
