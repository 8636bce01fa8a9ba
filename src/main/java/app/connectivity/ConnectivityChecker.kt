package app.connectivity

import android.app.Application
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import app.network.ConnectivityListener
import app.network.ConnectivityProbe

/**
 *
 * This class checks whether the device is connected to the network and is ready
 * for making network requests.
 *
 * @param application pass the application so the class can get the ConnectivityManager,
 * which would give us the state of the network connection.
 */
class ConnectivityChecker(private val application: Application) : ConnectivityProbe {

  // These listeners get notified when the network connection is lost.
  private val listeners = mutableListOf<ConnectivityListener>()

  // Call each listener's onConnectedChange.
  private fun notifyListeners(connected: Boolean) {
    for (listener in listeners) {
      listener.onConnectedChange(connected)
    }
  }

  override fun isConnected(): Boolean {

    val systemService = ContextCompat.getSystemService(application, ConnectivityManager::class.java)

    val activeNetworkInfo = systemService?.activeNetworkInfo
    // A missing ConnectivityManager or no active network counts as disconnected; a network that is
    // still connecting counts as connected.
    val connectedOrConnecting = activeNetworkInfo?.isConnectedOrConnecting ?: false

    // Notify listeners only when there is no connection.
    if (!connectedOrConnecting) {
      // Listeners hear only about loss, again on every check that finds no connection, and are
      // never called with true.
      notifyListeners(false)
    }

    return connectedOrConnecting
  }
}
