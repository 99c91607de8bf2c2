/*
 * Robolectric tests of MainActivity, the screen that picks the device address. It prefills a saved
 * address or the default gateway, tests the link, and saves the address. When it was started for a
 * widget, saving also completes that widget's setup. The extension helpers read the address field,
 * the output log and whether Save is enabled. open builds the activity from a given intent.
 */
package com.quavonia.hilinkstatuswidget

import android.app.Activity
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.LinkProperties
import android.net.RouteInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import a.c.b.a.e.a.nk2
import app.weldefen.net.TestRouter
import app.weldefen.net.click
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * This is the same preferences file the app reads its address from.
     */
    private val prefs = context.getSharedPreferences("com.quavonia.hilinkstatuswidget.prefs", 0)

    /**
     * The default intent carries no widget id.
     */
    private fun open(intent: Intent = Intent(context, MainActivity::class.java)) =
            Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.address() = findViewById<EditText>(R.id.ip_address).text.toString()
    private fun MainActivity.log() = findViewById<TextView>(R.id.output_log).text.toString()
    private fun MainActivity.saveEnabled() = findViewById<Button>(R.id.save_button).isEnabled


    @Test
    fun opensWithTheSavedAddressAndTheAdsStarted() {
        // commit writes before the activity reads the address during setup.
        prefs.edit().putString("IP_ADDRESS", "10.1.2.3").commit()
        val activity = open()
        assertEquals("10.1.2.3", activity.address())
        assertTrue(activity.saveEnabled())
        assertEquals("Ad", activity.findViewById<AdView>(R.id.ad_view_main).text.toString())
        assertTrue(nk2.c().c)
    }

    @Test
    fun withoutASavedAddressTakesTheGatewayOrTheDefault() {
        // With no saved address, the address comes from the active network's default route.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val links = LinkProperties()
        links.addRoute(RouteInfo(IpPrefix("0.0.0.0/0"), InetAddress.getByName("10.0.0.138")))
        shadowOf(cm).setLinkProperties(cm.activeNetwork, links)
        var activity = open()
        assertEquals("10.0.0.138", activity.address())
        // An address taken from the gateway leaves Save disabled.
        assertFalse(activity.saveEnabled())

        links.clear()
        links.addRoute(RouteInfo(IpPrefix("::/0"), InetAddress.getByName("fe80::1")))
        shadowOf(cm).setLinkProperties(cm.activeNetwork, links)
        activity = open()
        assertEquals("192.168.8.1", activity.address())
    }

    @Test
    fun testLinkFindsTheDevice() {
        val device = TestRouter.start()
        try {
            val activity = open()
            activity.findViewById<EditText>(R.id.ip_address).setText(TestRouter.ADDRESS)
            // The link test finishes in the background, so waitFor runs the looper until its
            // result line appears.
            activity.click("Test")
            TestRouter.waitFor { activity.log().contains("Found a") }
            // The log runs in order: the connect line with the address, the fetch line, and
            // finally the device name.
            assertTrue(activity.log().startsWith("Connecting to 127.0.0.1\nFetching device information.\n"))
            assertTrue(activity.log().endsWith("\nFound a E5577!"))
            // A successful test enables Save.
            assertTrue(activity.saveEnabled())
        } finally {
            device.stop()
        }
    }

    @Test
    fun testLinkReportsABadAddressOrNoDevice() {
        val activity = open()
        activity.findViewById<EditText>(R.id.ip_address).setText("300.1.1.1")
        activity.click("Test")
        // An invalid address is rejected at once with this single line, so no wait is needed.
        assertEquals("Invalid IP Address", activity.log())

        // Nothing listens on this loopback address.
        activity.findViewById<EditText>(R.id.ip_address).setText("127.0.0.2")
        activity.click("Test")
        TestRouter.waitFor { activity.log().contains("Couldn't get information") }
        // An unreachable device ends the log with this line and leaves Save disabled.
        assertTrue(activity.log().endsWith("\nCouldn't get information from device."))
        assertFalse(activity.saveEnabled())
    }

    @Test
    fun saveStoresTheAddressAndSetsUpThePlacedWidget() {
        // Placing a widget gives the id that the configuration intent carries.
        val widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WeldeFenWidget::class.java, R.layout.hi_link_widget)
        val intent = Intent(context, MainActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = open(intent)
        activity.findViewById<EditText>(R.id.ip_address).setText(TestRouter.ADDRESS)
        activity.findViewById<Button>(R.id.save_button).performClick()
        assertEquals(TestRouter.ADDRESS, prefs.getString("IP_ADDRESS", ""))
        // Started for a widget, Save returns RESULT_OK with the same widget id, finishes, and
        // schedules the AUTO_UPDATE alarm.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(activity.isFinishing)
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertEquals("AUTO_UPDATE", shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent.action)
    }

    @Test
    fun saveFromTheAppJustFinishes() {
        val activity = open()
        // Text that is not an address, such as a host name, is not stored.
        activity.findViewById<EditText>(R.id.ip_address).setText("router.home")
        activity.findViewById<Button>(R.id.save_button).performClick()
        // The rejection writes the same line as Test does, and the activity stays open.
        assertEquals("Invalid IP Address", activity.log())
        assertFalse(activity.isFinishing)
        activity.findViewById<EditText>(R.id.ip_address).setText("192.168.8.1")
        activity.findViewById<Button>(R.id.save_button).performClick()
        assertEquals("192.168.8.1", prefs.getString("IP_ADDRESS", ""))
        // With no widget id, Save stores the address and finishes with RESULT_CANCELED, scheduling
        // no alarm.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm)
    }
}
