/*
 * Robolectric tests of WeldeFenWidget and its helpers. Placing a widget fetches the device status
 * in the background and draws it, and a failed fetch draws the exclaim icon. Several broadcasts
 * each trigger a redraw. AlarmScheduler schedules and cancels the AUTO_UPDATE alarm and BootClass
 * schedules it again, while NetworkMonitor turns connectivity events into gain and loss reports.
 * WeldeFenWidget.networkMonitor is static, so it is cleared before each test.
 */
package com.quavonia.hilinkstatuswidget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.weldefen.net.AlarmScheduler
import app.weldefen.net.NetworkMonitor
import app.weldefen.net.TestRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeldeFenWidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    /**
     * The AlarmManager shadow lets the next scheduled alarm be read and checked.
     */
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The ConnectivityManager shadow is used to read the registered network callbacks and to set
     * the active network.
     */
    private val connectivity = shadowOf(connectivityManager)

    /**
     * This is the file and key the widget reads its address from; commit makes the value visible
     * before the widget is placed.
     */
    private fun saveAddress(address: String) =
            context.getSharedPreferences("com.quavonia.hilinkstatuswidget.prefs", 0).edit().putString("IP_ADDRESS", address).commit()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * createdFromResId gives the drawable resource that was set on the ImageView.
     */
    private fun View.drawableId(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    // Each test is a new process, which holds no monitor yet.
    @Before
    fun startWithoutAMonitor() {
        WeldeFenWidget.networkMonitor = null
    }

    private fun placeWidget(): View {
        // createWidget runs the provider's update for the new id, and getViewFor returns the views
        // it drew.
        val id = shadowOf(manager).createWidget(WeldeFenWidget::class.java, R.layout.hi_link_widget)
        return shadowOf(manager).getViewFor(id)
    }

    @Test
    fun showsTheDeviceStatusAndOpensTheInfoScreen() {
        saveAddress(TestRouter.ADDRESS)
        val device = TestRouter.start()
        try {
            val view = placeWidget()
            // The fetch writes roaming_text last, so every view read below has landed.
            TestRouter.waitFor { view.text(R.id.roaming_text) != "" }
            // The signal, type, roaming and battery views come from the device's stored answers.
            assertEquals(R.drawable.signal_4, view.drawableId(R.id.signal_image))
            assertEquals("", view.text(R.id.connection_status))
            assertEquals("LTE", view.text(R.id.connection_type))
            assertEquals("R", view.text(R.id.roaming_text))
            assertEquals("80%", view.text(R.id.battery_percent))
            assertEquals(R.drawable.batt, view.drawableId(R.id.batt_icon))

            // Clicking the widget layout opens InfoActivity.
            view.findViewById<View>(R.id.widget_layout).performClick()
            assertEquals(InfoActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        } finally {
            device.stop()
        }
    }

    @Test
    fun showsTheExclaimIconWhenTheFetchFails() {
        // Nothing listens on this loopback address.
        saveAddress("127.0.0.2")
        val view = placeWidget()
        // The signal image is set when the fetch ends, whether it succeeds or fails, so its
        // drawable marks that point.
        TestRouter.waitFor { view.findViewById<ImageView>(R.id.signal_image).drawable != null }
        assertEquals(R.drawable.exclaim, view.drawableId(R.id.signal_image))
        // A failed fetch leaves the type, roaming and battery texts empty.
        assertEquals("", view.text(R.id.connection_type) + view.text(R.id.roaming_text) + view.text(R.id.battery_percent))
    }

    @Test
    fun triggersRedrawAndTheAlarmFollowsScheduleCancelAndBoot() {
        saveAddress("127.0.0.2")
        val view = placeWidget()
        TestRouter.waitFor { view.findViewById<ImageView>(R.id.signal_image).drawable != null }
        // Clearing the image before each broadcast means only a new draw can satisfy the wait, so
        // every listed action, ACTION_VIEW included, must redraw.
        for (action in listOf("AUTO_UPDATE", Intent.ACTION_SCREEN_ON, Intent.ACTION_VIEW, AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            view.findViewById<ImageView>(R.id.signal_image).setImageDrawable(null)
            WeldeFenWidget().onReceive(context, Intent(action))
            TestRouter.waitFor { view.findViewById<ImageView>(R.id.signal_image).drawable != null }
        }
        // Android makes a new provider for each broadcast; the process still holds one monitor.
        assertEquals(1, connectivity.networkCallbacks.size)

        AlarmScheduler().schedule(context)
        val alarm = alarms.nextScheduledAlarm!!
        // The alarm is RTC with a 10-second repeat.
        assertEquals(AlarmManager.RTC, alarm.type)
        assertEquals(10_000L, alarm.interval)
        assertEquals("AUTO_UPDATE", shadowOf(alarm.operation).savedIntent.action)
        AlarmScheduler().cancel(context)
        assertNull(alarms.nextScheduledAlarm)

        // A boot with a placed widget schedules the alarm again.
        BootClass().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun bootSchedulesNothingWithoutAWidget() {
        // With no widget placed, a boot schedules nothing.
        BootClass().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun networkChangesReachTheWidgetUntilItIsDisabled() {
        // onEnabled registers exactly one network callback.
        WeldeFenWidget().onEnabled(context)
        val callback = connectivity.networkCallbacks.single()
        // Clears the alarm, so any alarm seen next was set by the callback.
        AlarmScheduler().cancel(context)

        val network = connectivityManager.activeNetwork!!
        // Trace: a gain in capabilities schedules the alarm, losing the network cancels it, and a
        // second gain schedules it again.
        callback.onCapabilitiesChanged(network, NetworkCapabilities())
        assertNotNull(alarms.nextScheduledAlarm)
        callback.onLost(network)
        assertNull(alarms.nextScheduledAlarm)
        callback.onCapabilitiesChanged(network, NetworkCapabilities())
        assertNotNull(alarms.nextScheduledAlarm)

        // onDisabled both unregisters the callback and cancels the alarm.
        WeldeFenWidget().onDisabled(context)
        assertTrue(connectivity.networkCallbacks.isEmpty())
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun monitorReportsAGainOnceAndALossAfterIt() {
        val reported = mutableListOf<Boolean>()
        val monitor = NetworkMonitor(context)
        // register adds the callback before result is set, so a reporter can be attached
        // afterwards.
        monitor.register()
        val callback = connectivity.networkCallbacks.single()
        val network = connectivityManager.activeNetwork!!
        // An event before the callback is assigned is dropped.
        callback.onCapabilitiesChanged(network, NetworkCapabilities())
        monitor.result = { reported.add(it) }
        callback.onLost(network)
        callback.onCapabilitiesChanged(network, NetworkCapabilities())
        callback.onCapabilitiesChanged(network, NetworkCapabilities())
        callback.onLost(network)
        callback.onLost(network)
        // Trace: the loss before any reported gain is ignored, and the first gain reports true.
        // The repeated gain reports nothing, the first loss reports false, and the repeated loss
        // reports nothing.
        assertEquals(listOf(true, false), reported)

        // Below API 28 the connectivity broadcast reports the same way.
        monitor.receiver.onReceive(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        connectivity.setActiveNetworkInfo(null)
        monitor.receiver.onReceive(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        monitor.receiver.onReceive(context, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(listOf(true, false, true, false), reported)
    }
}
