/*
 * Robolectric tests of InfoActivity. It reads the saved address, fetches the device's sections in
 * the background, writes their formatted fields into one TextView and then asks the widgets to
 * refresh. The first test runs against a copied response folder, edited so one section is missing
 * and another fails. The second uses an address with no device, to check the buttons and the back
 * key.
 */
package com.quavonia.hilinkstatuswidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.TextView
import app.weldefen.net.TestRouter
import app.weldefen.net.click
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InfoActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()

    private fun open(address: String): InfoActivity {
        // This is the same preferences file and key the app reads; commit writes synchronously, so
        // the value is in place before the activity starts.
        context.getSharedPreferences("com.quavonia.hilinkstatuswidget.prefs", 0).edit().putString("IP_ADDRESS", address).commit()
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(InfoActivity::class.java).setup().get()
    }


    @Test
    fun showsTheFormattedSectionsThenRefreshesTheWidgets() {
        // The carrier section is missing and the signal section answers an error.
        val responses = folder.root.toPath()
        // Copies the shared responses, so the edits below leave them untouched.
        File("stubs/router/responses").copyRecursively(responses.toFile())
        File(responses.toFile(), "api/net/current-plmn.xml").delete()
        File(responses.toFile(), "api/device/signal.xml").writeText("<error><code>100002</code><message></message></error>")
        val device = TestRouter.start(responses)
        try {
            val activity = open(TestRouter.ADDRESS)
            val text = activity.findViewById<TextView>(R.id.device_info_text)
            // The carrier message is written last, so waiting for it means every section has
            // arrived.
            TestRouter.waitFor { text.text.contains("carrier") }
            val lines = text.text.lines()
            // Each field appears under a readable label with its formatted value, with the device
            // name first.
            assertEquals("Device Name: E5577", lines[0])
            assertTrue(lines.containsAll(listOf("IMEI: 861234567890123", "Connection Status: Connected (901)",
                    "Current Network Type: LTE (19)", "Battery Percent: 80%", "Current Connect Time: 1h1m1s",
                    "Month Last Clear Time: 2026-07-01")))
            // The error answer for the signal section adds no signal lines at all.
            assertFalse(text.text.contains("Signal Icon") || text.text.contains("signal"))
            assertEquals("Couldn't get carrier information from device.", lines.last())

            // The last broadcast is an explicit widget update addressed to WeldeFenWidget.
            val broadcast = shadowOf(context).broadcastIntents.last()
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, broadcast.action)
            assertEquals(WeldeFenWidget::class.java.name, broadcast.component!!.className)
        } finally {
            device.stop()
        }
    }

    @Test
    fun buttonsAndBackLeaveForHomeOrTheBrowser() {
        val activity = open("127.0.0.2")
        activity.click("Open in browser")
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // The browser link is built from the saved address.
        assertEquals("http://127.0.0.2/html/index.html", browser.dataString)
        assertFalse(activity.isFinishing)

        activity.click("Close")
        assertTrue(activity.isFinishing)
        // Close finishes the activity and starts the home screen.
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        val other = open("127.0.0.2")
        // Back does the same as Close.
        other.onBackPressed()
        assertTrue(other.isFinishing)
        assertTrue(shadowOf(other).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }
}
