/*
 * Exposes whether a default network is present as a Boolean LiveData: true when one becomes
 * available, false when it is lost. It also stores the downstream bandwidth in AppPreferences
 * whenever capabilities change. The callback is registered only while the LiveData has active
 * observers and is unregistered when it becomes inactive.
 */
package link.mikan.mikanandroid

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData
import link.mikan.mikanandroid.data.model.AppPreferences

class ConnectivityLiveData(context: Context) : LiveData<Boolean>() {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val model = AppPreferences.instance
    /**
     * ConnectivityManager calls this callback off the main thread, so values are posted rather
     * than set.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object: ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            postValue(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            postValue(false)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities,
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Integer division truncates: 2500 kbps is stored as 2 Mbps, and anything under 1000
            // kbps as 0.
            val bandwidthMbps = networkCapabilities.linkDownstreamBandwidthKbps / 1000
            model.setLatestBandwidthMbps(context, bandwidthMbps)
        }
    }

    /**
     * onActive and onInactive alternate, so the single callback object is registered once per
     * active period.
     */
    override fun onActive() {
        super.onActive()
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
