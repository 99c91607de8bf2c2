/*
 * Shows router details fetched over HTTP from the stored router IP, then asks the home screen
 * widgets to refresh. onCreate starts one background thread that calls fetchData for six API paths
 * in turn. It then hands the maps to runOnUiThread, which relabels each one and appends it line by
 * line to the info TextView before sending the widget update broadcast.
 */
package com.quavonia.hilinkstatuswidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.weldefen.net.WeldeFenClient
import app.weldefen.net.StatusFormatter
import app.ui.UiHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class InfoActivity : AppCompatActivity() {

    /**
     * Button handler that finishes this screen and starts the home launcher in a new task, the
     * same steps onBackPressed takes.
     */
    fun close_view(view: View) {
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        finish()
        startActivity(homeIntent)
    }

    override fun onBackPressed() {
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        finish()
        startActivity(homeIntent)
    }

    fun open_device_in_browser(view: View) {
        val routerIP = StatusFormatter.getRouterIp(this) ?: return
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("http://$routerIP/html/index.html"))
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        val adView = findViewById<AdView>(R.id.ad_view_info)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        val routerIP = StatusFormatter.getRouterIp(this)
        // With no stored IP, onCreate returns here, so the ad still loads but no text is shown and
        // no widget refresh is sent.
        routerIP ?: let { return }

        val weldeFenClient = WeldeFenClient(routerIP) { _ -> null }

        val infoTextView = findViewById<TextView>(R.id.device_info_text)

        // Android rejects network calls on the main thread, so the six requests run one after
        // another here, and nothing is shown until all six have returned.
        val updateThread = Thread {
            weldeFenClient.logger("Fetching device information.")
            val deviceInfoMap = weldeFenClient.fetchData("api/device/information", true) as MutableMap<String, String>?

            weldeFenClient.logger("Fetching device connection status")
            val statusMap = weldeFenClient.fetchData("api/monitoring/status", true) as MutableMap<String, String>?

            weldeFenClient.logger("Fetching device signal info")
            val deviceSignalInfoMap = weldeFenClient.fetchData("api/device/signal", true) as MutableMap<String, String>?

            weldeFenClient.logger("Fetching traffic statistics")
            val trafficStatsMap = weldeFenClient.fetchData("api/monitoring/traffic-statistics", true) as MutableMap<String, String>?

            weldeFenClient.logger("Fetching monthly traffic statistics")
            val monthlyTrafficStatsMap = weldeFenClient.fetchData("api/monitoring/month_statistics", true) as MutableMap<String, String>?

            weldeFenClient.logger("Fetching carrier information")
            val plmnMap = weldeFenClient.fetchData("api/net/current-plmn", true) as MutableMap<String, String>?

            runOnUiThread {
                // mapOf keeps insertion order, so sections print as device, connection, signal,
                // traffic, monthly traffic, carrier.
                val maps = mapOf(
                        "device" to deviceInfoMap,
                        "connection" to statusMap,
                        "signal" to deviceSignalInfoMap,
                        "traffic" to trafficStatsMap,
                        "monthly traffic" to monthlyTrafficStatsMap,
                        "carrier" to plmnMap
                )
                for ((type, systemMap) in maps) {
                    // A null or empty map prints one line, e.g. "Couldn't get signal information
                    // from device."
                    if (systemMap.isNullOrEmpty()) {
                        UiHelper.appendLine(infoTextView, "Couldn't get $type information from device.")
                        continue
                    }
                    StatusFormatter.relabelFields(systemMap)
                    // Checked after relabelFields, so a map whose "error" key then holds "1" is
                    // skipped with no line at all.
                    if (systemMap.containsKey("error") && systemMap["error"] == "1") {
                        continue
                    }
                    // Each remaining entry becomes one "label: value" line, in the map's key
                    // order.
                    for (label in systemMap.keys) {
                        UiHelper.appendLine(infoTextView, "$label: ${systemMap[label]}")
                    }
                }

                // Once the info is shown, an explicit update broadcast reaches
                // WeldeFenWidget.onReceive, which refreshes every widget instance.
                val intent = Intent(applicationContext, WeldeFenWidget::class.java)
                intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                val mgr = AppWidgetManager.getInstance(this)
                val appWidgetIds = mgr.getAppWidgetIds(ComponentName(this, WeldeFenWidget::class.java))
                mgr.notifyAppWidgetViewDataChanged(appWidgetIds, android.R.id.list)
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                sendBroadcast(intent)

            }
        }
        updateThread.start()
    }
}
