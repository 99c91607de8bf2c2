/*
 * Robolectric tests of WeldeFenClient.fetchData against a WeldeFenDevice. The client first gets a
 * session cookie from the device's index page, then requests the path, and reports each step
 * through the callback. The log lines are compared exactly, so they fix the order of cookie
 * fetches and retries.
 */
package app.weldefen.net

import android.webkit.CookieManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import router.WeldeFenDevice
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class WeldeFenClientTest {
    private lateinit var device: WeldeFenDevice
    private val log = mutableListOf<String>()
    /**
     * Every message the client reports is recorded in log.
     */
    private val client = WeldeFenClient(TestRouter.ADDRESS) { log.add(it) }

    @Before
    fun startDevice() {
        // Every test starts with no cookie, so the first fetch must get one.
        CookieManager.getInstance().removeAllCookies(null)
        device = TestRouter.start()
    }

    @After
    fun stopDevice() = device.stop()

    @Test
    fun fetchesTheCookieFromTheIndexThenTheAskedPath() {
        val map = client.fetchData("api/device/information", true)
        assertEquals("E5577", map!!["DeviceName"])
        // Only one message appears, the cookie fetch, with no retry.
        assertEquals(listOf("Fetching cookie from device."), log)
    }

    @Test
    fun sessionErrorsAndFailedAnswers() {
        client.fetchData("api/device/information", true)
        // The device starts a new session, so the stored cookie is refused with 125002.
        device.stop()
        device = TestRouter.start()
        log.clear()
        // Trace: the stored cookie is refused, so the client logs that, fetches a new cookie and
        // repeats the request once.
        assertEquals("901", client.fetchData("api/monitoring/status", true)!!["ConnectionStatus"])
        assertEquals(listOf("Cookie is invalid/expired.", "Fetching cookie from device."), log)

        log.clear()
        assertNull(client.fetchData("api/unknown", true))
        // A 404 answer returns null and is reported with its status code.
        assertEquals(listOf("Couldn't connect: 404"), log)

        // An empty address returns null.
        assertNull(WeldeFenClient("", ParamNullCheck.INSTANCE).fetchData("api/device/information", true))

        CookieManager.getInstance().removeAllCookies(null)
        log.clear()
        // Asking for the index page itself with no cookie fails with the cookie message.
        assertNull(client.fetchData("html/index.html", true))
        assertEquals(listOf("Couldn't get cookie.  Not a WeldeFen device?"), log)

        // A device that refuses even a new cookie with 125002 gets one retry; the error is returned.
        val refusing = Files.createTempDirectory("refusing")
        Files.createDirectories(refusing.resolve("api/device"))
        Files.write(refusing.resolve("api/device/information.xml"), "<error><code>125002</code></error>".toByteArray())
        device.stop()
        device = TestRouter.start(refusing)
        log.clear()
        assertEquals("125002", client.fetchData("api/device/information", true)!!["code"])
        // The second refusal is not retried, so only two cookie fetches are logged and the error
        // map is returned.
        assertEquals(listOf("Fetching cookie from device.", "Cookie is invalid/expired.", "Fetching cookie from device."), log)
    }
}
