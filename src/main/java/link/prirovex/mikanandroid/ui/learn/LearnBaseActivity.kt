package link.prirovex.mikanandroid.ui.learn

import android.net.ConnectivityManager
import android.net.Network
import link.mikan.mikanandroid.ui.word_details.BaseActivity

/**
 * Base of the card learning screen (written from LearnActivity): its view model from the app's
 * view-model component; it hears while shown when the network comes and goes (the cards' sound needs it).
 */
abstract class LearnBaseActivity : BaseActivity() {
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = runOnUiThread { onNetworkAvailable() }
        override fun onLost(network: Network) = runOnUiThread { onNetworkLost() }
    }

    abstract fun onNetworkAvailable()

    abstract fun onNetworkLost()

    override fun onStart() {
        super.onStart()
        getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(networkCallback)
    }

    override fun onStop() {
        getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(networkCallback)
        super.onStop()
    }
}
