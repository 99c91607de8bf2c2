package app.weldefen.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

class NetworkMonitor(val context: Context) {

	fun register() {
		// API 28 and up uses a default-network callback; older versions use the connectivity
		// broadcast.
		if (Build.VERSION.SDK_INT >= 28) {
			val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
			val netCallback = object : ConnectivityManager.NetworkCallback() {
				override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
					super.onCapabilitiesChanged(network, capabilities)
					if (!hasResult()) result(true)
				}

				override fun onLost(network: Network) {
					super.onLost(network)
					if (hasResult()) result(false)
				}
			}
			connectivityManager.registerDefaultNetworkCallback(netCallback)
		} else {
			val intentFilter = IntentFilter()
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
			context.registerReceiver(receiver, intentFilter)
		}
	}

	private val receiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			val connectivityMan = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
			val activeNetwork: NetworkInfo? = connectivityMan.activeNetworkInfo
			// True only when a network is active and result has never been assigned.
			val isConnected: Boolean = activeNetwork != null && !hasResult()
			if (isConnected) {
				result(true)
			} else {
				if (hasResult()) result(false)
			}
		}
	}

	// Returns whether result has been set; if so, replaces it with a callback
	// that records the value it is given.
	fun hasResult(): Boolean {
		// testResult is not changed before returning, so this is true whenever result was
		// assigned, and the assigned callback is replaced on that call.
		if (!::result.isInitialized) return false
		var testResult = true
		result = { testResult = it }
		return testResult
	}

	lateinit var result: (Boolean) -> Unit
}
