/*
 * Draws the home screen widget, makes a tap open InfoActivity, and refreshes router status for
 * each widget instance. onUpdate sets the click intent, pushes the layout, then starts one
 * StatusFetchTask thread per widget id. onReceive routes the custom "AUTO_UPDATE" action and the
 * screen-on, view and update broadcasts to updateWidgets, which reruns onUpdate for all ids. A
 * process-wide NetworkMonitor is set up on the first enable or update, and onDisabled tears it
 * down along with the AlarmScheduler alarm.
 */
package com.quavonia.hilinkstatuswidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast
import app.weldefen.net.AlarmScheduler
import app.weldefen.net.WeldeFenClient
import app.weldefen.net.NetworkMonitor
import app.weldefen.net.ParamNullCheck
import app.weldefen.net.StatusFetchTask
import app.weldefen.net.StatusFormatter
import app.weldefen.net.WidgetRefreshCallback

class WeldeFenWidget : AppWidgetProvider() {
    companion object {
        // Android makes a new provider object for each broadcast, so the monitor is kept for the
        // whole process.
        var networkMonitor: NetworkMonitor? = null
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val i = Intent(context, InfoActivity::class.java)
        // The layout and its click intent are pushed before the IP check, so a widget stays
        // tappable even when no IP is stored.
        appWidgetIds.forEach { appWidgetId ->
            Log.i("UPDATE", "Updating app widget.")
            // Construct the RemoteViews object
            val updateViews =
                RemoteViews(context.getPackageName(), R.layout.hi_link_widget)

            // The monitor is created and registered only while the process has none, so repeated
            // updates do not register it twice.
            if (networkMonitor == null) {
                val scheduledUpdater = AlarmScheduler()
                networkMonitor = NetworkMonitor(context)
                networkMonitor!!.register()
                // This callback is set only when onUpdate is the first to create the monitor; if
                // onEnabled created it, that lambda stays in place.
                networkMonitor!!.result = WidgetRefreshCallback(this, scheduledUpdater, context)
            }

            updateViews.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, 0, i, 0))

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, updateViews)

            val routerIP = StatusFormatter.getRouterIp(context)
            // If we don't have an IP address set yet, we shouldn't be at this point.
            routerIP ?: let {
                Toast.makeText(context, "No IP configured for WeldeFenWidget! This shouldn't be possible.", Toast.LENGTH_LONG).show()
                // Skips only this widget id; the loop goes on, so each remaining id shows the same
                // toast.
                return@forEach
            }

            val weldeFenClient = WeldeFenClient(routerIP, ParamNullCheck.INSTANCE)
            // Each widget id gets its own thread and client, and the task receives the RemoteViews
            // built above.
            Thread(StatusFetchTask(weldeFenClient, context, updateViews, appWidgetId)).start()
        }

    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        val views = RemoteViews(context.packageName, R.layout.hi_link_widget)
        val intent = Intent(context, InfoActivity::class.java)
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, 0, intent, 0))
        val scheduledUpdater = AlarmScheduler()
        if (networkMonitor == null) {
            networkMonitor = NetworkMonitor(context)
            networkMonitor!!.register()
            // When connected, it refreshes and then starts the alarm; when not, it cancels the
            // alarm first and still refreshes.
            networkMonitor!!.result = { result ->
                if (result) {
                    updateWidgets(context)
                    scheduledUpdater.schedule(context)
                } else {
                    scheduledUpdater.cancel(context)
                    updateWidgets(context)
                }
            }
        }
        // Because the monitor is already made above, the onUpdate branch that would install a
        // WidgetRefreshCallback is skipped here.
        updateWidgets(context)
        scheduledUpdater.schedule(context)
    }


    /**
     * ACTION_APPWIDGET_UPDATE is handled here instead of by super, so the ids extra is never read;
     * updateWidgets queries all ids itself.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            "AUTO_UPDATE",
            Intent.ACTION_SCREEN_ON,
            Intent.ACTION_VIEW,
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> updateWidgets(context)
            else -> super.onReceive(context, intent)
        }
    }

    override fun onDisabled(context: Context) {
        val scheduledUpdater = AlarmScheduler()
        // NetworkMonitor cleanup
        networkMonitor?.also {
            // The SDK level picks which listener to remove: the network callback on Android P and
            // later, the receiver before that.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                val connMgr = it.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connMgr.unregisterNetworkCallback(it.networkCallback)
            } else {
                it.context.unregisterReceiver(it.receiver)
            }
            // Clearing the field lets a later onEnabled or onUpdate build and register a fresh
            // monitor.
            networkMonitor = null
        }

        // Runs even when no monitor is held, so alarms stop whenever the last widget
        // goes.
        scheduledUpdater.cancel(context)
    }

    fun updateWidgets(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(
                context.packageName, WeldeFenWidget::class.java.name))

        onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
