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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
			networkCallback = netCallback
			connectivityManager.registerDefaultNetworkCallback(netCallback)
		} else {
			val intentFilter = IntentFilter()
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
			context.registerReceiver(receiver, intentFilter)
		}
	}

	lateinit var networkCallback: ConnectivityManager.NetworkCallback

	val receiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			val connectivityMan = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
			val activeNetwork: NetworkInfo? = connectivityMan.activeNetworkInfo
			// True only when a network is active and no gain has been reported since the last loss.
			val isConnected: Boolean = activeNetwork != null && !hasResult()
			if (isConnected) {
				result(true)
			} else {
				if (hasResult()) result(false)
			}
		}
	}

	// Returns whether the last value handed to result was true, so a gained network is reported
	// once and a loss after it once.
	fun hasResult(): Boolean = lastResult

	private var lastResult = false
	private lateinit var assigned: (Boolean) -> Unit

	// Calling result hands the value to the assigned callback and records it. Before a callback is
	// assigned, the value is neither handed on nor recorded.
	var result: (Boolean) -> Unit
		get() = { if (::assigned.isInitialized) { assigned(it); lastResult = it } }
		set(value) { assigned = value }
}
