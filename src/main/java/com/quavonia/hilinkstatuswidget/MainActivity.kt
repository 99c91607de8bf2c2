/*
 * Lets the user choose a router address and store it under the preference key IP_ADDRESS. It works
 * both as the app's main screen and as a widget's configuration screen. onCreate sets up the ads
 * SDK under a lock and loads a banner. It then reads any widget id from the launching intent and
 * fills the address field from the saved value or, failing that, from the active network's
 * gateway. test_link checks the typed address through WeldeFenClient on a background thread and
 * enables the save button once a device name comes back. save_ip stores the address and, for a
 * widget, also updates it, schedules alarms and returns RESULT_OK.
 */
package com.quavonia.hilinkstatuswidget

import a.c.b.a.a.w.c_2
import a.c.b.a.b.l.d
import a.c.b.a.c.b_2
import a.c.b.a.e.a.bi2
import a.c.b.a.e.a.il2
import a.c.b.a.e.a.mk2
import a.c.b.a.e.a.nk2
import a.c.b.a.e.a.ok2
import a.c.b.a.e.a.pk2
import a.c.b.a.e.a.qa
import a.c.b.a.e.a.s
import a.c.b.a.e.a.va
import a.c.b.a.e.a.ym
import app.weldefen.net.AlarmScheduler
import app.weldefen.net.WeldeFenClient
import app.weldefen.net.OutputLogUpdater
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RemoteViews
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.UiHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.net.InetAddress
import java.util.HashMap

/*
The widget ID will be 0 if it's the main activity and not the widget configuration activity
 */
class MainActivity : AppCompatActivity() {
    /**
     * Set once in onCreate. save_ip treats any value other than INVALID_APPWIDGET_ID as a
     * configuration launch that must update that widget and return a result.
     */
    private var widgetId:Int = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Created lazily by findCachedView. It stays null until the first log line is written.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Handed to the SDK setup below as its status listener and to the posted fallback. The status
     * it receives is ignored.
     */
    object NoOpInitListener : c_2 {
        override fun a(status: a.c.b.a.a.w.b_2?) {

        }
    }

    /**
     * Of the three callbacks, only afterTextChanged acts. After every edit to the watched text it
     * scrolls to the bottom, so the newest log line stays visible.
     */
    class AutoScrollWatcher(private val scrollView: ScrollView) : TextWatcher{
        override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(p0: Editable?) {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        //Initialise the ads SDK once per process
        val listener = NoOpInitListener
        val adsManager = nk2.c()
        synchronized(adsManager.a_5) {
            if (!adsManager.c) {
                // Any RemoteException thrown inside this block skips its remaining steps and is
                // only logged. onCreate then carries on and still requests the banner below.
                try {
                    if (qa.b == null) {
                        qa.b = qa()
                    }
                    qa.b.b(this, null)
                    adsManager.b(this)
                    adsManager.c = true
                    adsManager.b_4.O1(adsManager.a_2(listener, null))
                    adsManager.b_4.Y1(va())
                    adsManager.b_4.F0()
                    adsManager.b_4.i7(null, b_2(mk2(adsManager, this)))
                    // The configuration is sent only when at least one of these two fields differs
                    // from -1. A failure here is logged and the setup continues.
                    if (adsManager.e.a != -1 || adsManager.e.b != -1) {
                        val requestConfiguration = adsManager.e
                        try {
                            adsManager.b_4.Q6(il2(requestConfiguration))
                        } catch (ex: RemoteException) {
                            d.g2("Unable to set request configuration parcel.", ex)
                        }
                    }
                    s.a(this)
                    if (!bi2.j.f.a(s.v2) && !adsManager.a().endsWith("0")) {
                        d.C2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.")
                        adsManager.f = ok2(adsManager)
                        ym.b.post(pk2(adsManager, listener))
                    }
                } catch (ex: RemoteException) {
                    d.k2("MobileAdsSettingManager initialization failed", ex)
                }
            }
        }
        val adView = findViewById<AdView>(R.id.ad_view_main)
        val adRequest = AdRequest.Builder().build()
        // The banner is requested whether or not the setup above completed.
        adView.loadAd(adRequest)
        // This preference file name must match the one in save_ip, or the saved address would not
        // be found on the next launch.
        val sharedPreferences = getSharedPreferences("com.quavonia.hilinkstatuswidget.prefs", Context.MODE_PRIVATE)
        // Both a launch without extras and extras without the id leave widgetId at
        // INVALID_APPWIDGET_ID (0).
        widgetId = intent?.extras?.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        //Automatically fill in the router address if set, open app
        var routerIP : InetAddress = InetAddress.getByName("192.168.8.1")
        // An empty default means a missing key falls through to gateway detection. The stored text
        // is otherwise passed straight to getByName.
        val savedIP = sharedPreferences.getString("IP_ADDRESS", "")
        if (savedIP != "") {
            routerIP = InetAddress.getByName(savedIP)
            // In this code the save button is otherwise enabled only by test_link after a device
            // answers.
            findViewById<Button>(R.id.save_button).isEnabled = true
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //Try to find the default gateway and set the IP
            var gatewayAddress: InetAddress? = null
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val cn = cm.activeNetwork
            if (cn != null) {
                val lp = cm.getLinkProperties(cn)
                if (lp != null) {
                    val gatewayRoutes = lp.routes
                    if (gatewayRoutes.isNotEmpty()) {
                        // Routes are scanned in list order, and the first one with a non-null
                        // gateway wins. Routes without a gateway are skipped.
                        for (route in gatewayRoutes) {
                            val gateway = route.gateway ?: continue
                            gatewayAddress = gateway
                            break
                        }
                    }
                }
            }
            //Keep the default 192.168.8.1 unless the gateway address is valid
            if (gatewayAddress != null) {
                val hostAddress = gatewayAddress.hostAddress
                // The gateway replaces the default only when UiHelper.isIpAddress accepts its text form.
                if (UiHelper.isIpAddress(hostAddress)) {
                    routerIP = gatewayAddress
                }
            }
        }

        //Set the router ip address in the IP field
        findViewById<EditText>(R.id.ip_address).setText(routerIP.hostAddress)

        //Reset the output log to scroll to the end of its text when new text is added
        val scrollView = findViewById<ScrollView>(R.id.scroll_view)
        val textView = findViewById<TextView>(R.id.output_log)
        // Log lines are added to this TextView by UiHelper.appendLine, so the watcher fires after
        // each one.
        textView.addTextChangedListener(AutoScrollWatcher(scrollView))
    }

    /**
     * Validates the field and saves it. It then closes the activity, first returning the widget
     * result if a widget is being configured. An invalid address only logs a message and keeps the
     * screen open.
     */
    @Suppress("UNUSED_PARAMETER")
    fun save_ip(view:View) { //Button handler
        val sharedPrefs = getSharedPreferences("com.quavonia.hilinkstatuswidget.prefs", Context.MODE_PRIVATE)
        val ipAddress = findViewById<EditText>(R.id.ip_address)
        // Only a valid address is stored, since the next launch resolves the saved text.
        if (!UiHelper.isIpAddress(ipAddress.text.toString())) {
            UiHelper.appendLine(findCachedView(R.id.output_log) as TextView, "Invalid IP Address")
            return
        }
        val editor = sharedPrefs.edit()
        editor.putString("IP_ADDRESS", ipAddress.text.toString())
        editor.apply()
        // For a plain app launch this block is skipped, and the activity just finishes after
        // saving.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            val appWidgetManager = AppWidgetManager.getInstance(this)
            val rv = RemoteViews(packageName, R.layout.hi_link_widget)
            appWidgetManager.updateAppWidget(widgetId, rv)
            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            AlarmScheduler().schedule(this)
            setResult(RESULT_OK, resultValue)
        }
        finish()
    }

    /**
     * Validates the typed address, logs progress and asks the device for its information. A
     * non-empty DeviceName in the reply enables the save button.
     */
    @Suppress("UNUSED_PARAMETER")
    fun test_link(view: View){ //Button handler
        val ipAddressBox = findViewById<EditText>(R.id.ip_address)
        val ipAddress = ipAddressBox.text.toString()
        //validate ip, display warning if invalid
        if (!UiHelper.isIpAddress(ipAddress)) {
            UiHelper.appendLine(findCachedView(R.id.output_log) as TextView, "Invalid IP Address")
            return
        } else {
            UiHelper.appendLine(findCachedView(R.id.output_log) as TextView, "Connecting to $ipAddress")
        }

        // Forwards the client's log text to the UI thread through OutputLogUpdater. The client may
        // call it from the worker thread below.
        val appender = object : Function1<String, Unit> {
            override fun invoke(toAppend: String) {
                runOnUiThread(OutputLogUpdater(this@MainActivity, toAppend))
            }
        }
        val client = WeldeFenClient(ipAddress, appender)

        // The fetch runs off the main thread. Every view change it causes is posted back with
        // runOnUiThread.
        Thread {
            client.logger("Fetching device information.")
            val map = client.fetchData("api/device/information", true)
            runOnUiThread {
                //Display device name
                if (map == null || map.isEmpty()) {
                    UiHelper.appendLine(findCachedView(R.id.output_log) as TextView, "Couldn't get information from device.")
                } else if (!map["DeviceName"].isNullOrEmpty()) {
                    UiHelper.appendLine(findCachedView(R.id.output_log) as TextView, "Found a ${map["DeviceName"]}!")
                //If successful enable the save button so the ip will be stored
                    findViewById<Button>(R.id.save_button).isEnabled = true
                }
            }
        }.start()
    }

    /**
     * Memoises findViewById per id. For example, the first call for output_log looks the view up
     * and stores it, and later calls return the stored view. A null result is stored too, but it
     * counts as missing and is looked up again on the next call.
     */
    fun findCachedView(id: Int) : View?{
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var viewRef = viewCache?.get(id)
        if (viewRef == null) {
            viewRef = findViewById(id)
            viewCache?.set(id, viewRef)
        }
        return viewRef
    }
}
