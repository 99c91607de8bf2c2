/*
 * Robolectric tests for ResponseParser, which turns a device's XML answer into a flat map, and
 * StatusFormatter, which relabels those fields and renders codes, signal levels, byte counts,
 * durations and dates for display. Expected decimal strings are built with String.format, so they
 * follow the test's default locale.
 */
package app.weldefen.net

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsingAndFormattingTest {
    @Test
    fun parserKeepsTheChildrenOfResponseOrError() {
        val parser = ResponseParser()
        // Only the children of <response> are kept; the sibling <x> and <c> and the whitespace
        // between children are dropped.
        assertEquals(mapOf("a" to "1", "b" to "2"),
                parser.parse("<?xml version=\"1.0\"?><x>0</x><response><a>1</a>\n<b>2</b></response><c>3</c>"))
        // An <error> answer gives "error" mapped to "1" plus its children, and the empty <message>
        // gives no entry.
        assertEquals(mapOf("error" to "1", "code" to "125002"),
                parser.parse("<error><code>125002</code><message></message></error>"))
    }

    @Test
    fun relabelsFormatsAndHidesFields() {
        val fields = mutableMapOf("DeviceName" to "E5577", "msisdn" to "555", "SignalIcon" to "4",
                "RoamingStatus" to "1", "rssi" to "", "TotalDownload" to "1536", "sc" to "")
        StatusFormatter.relabelFields(fields)
        // Trace: DeviceName, msisdn and rssi get readable labels, and RoamingStatus 1 becomes
        // "Roaming (1)". TotalDownload 1536 becomes 1536 / 1024 = 1.50kB, and SignalIcon and sc
        // are removed.
        assertEquals(mapOf("Device Name" to "E5577", "SIM Phone Number" to "555", "Roaming Status" to "Roaming (1)",
                "Received Signal Strength Indicator" to "", "Total Download" to String.format("%.2f", 1.5) + "kB"), fields)

        val error = mutableMapOf("error" to "1", "code" to "100002")
        StatusFormatter.relabelFields(error)
        // A map that carries "error" is left as it came.
        assertEquals(mapOf("error" to "1", "code" to "100002"), error)
    }

    @Test
    fun codesAndSignalRatings() {
        assertEquals("Connected (901)", StatusFormatter.describeCode("901", StatusFormatter.connectionStates))
        // A code missing from the table comes back unchanged, with no label.
        assertEquals("77", StatusFormatter.describeCode("77", StatusFormatter.connectionStates))
        // The three thresholds split levels from best to worst, and -60 is at or above -70, so it
        // rates Excellent.
        assertEquals("Excellent (-60)", StatusFormatter.rateSignal("-60", -70, -85, -100))
        // -95 lies between -84 and -102, and the "dBm" suffix is accepted and kept in the output.
        assertEquals("Good (-95dBm)", StatusFormatter.rateSignal("-95dBm", -84, -102, -111))
        assertEquals("OK (-110)", StatusFormatter.rateSignal("-110", -84, -102, -111))
        assertEquals("Poor (-120)", StatusFormatter.rateSignal("-120", -84, -102, -111))
        // Text with no number comes back unchanged, and so does empty text.
        assertEquals("n/a", StatusFormatter.rateSignal("n/a", -84, -102, -111))
        assertEquals("", StatusFormatter.rateSignal("", -84, -102, -111))
        assertEquals("a, b", StatusFormatter.formatList("a|b"))
        assertEquals("Carrier Aggregation Enabled (1)", StatusFormatter.formatCarrierAggregation("1"))
        assertEquals("Off (0)", StatusFormatter.formatCarrierAggregation("0"))
        assertEquals("Low battery (-1)", StatusFormatter.formatBatteryStatus("-1"))
        // An unrecognised status such as 7 is shown as Not charging with code 0.
        assertEquals("Not charging (0)", StatusFormatter.formatBatteryStatus("7"))
        assertEquals("5G Wifi Enabled (5G)", StatusFormatter.formatWifiStatus("5G"))
        assertEquals("Disabled (0)", StatusFormatter.formatWifiStatus("0"))
        assertEquals("", StatusFormatter.roamingSuffix(0))
        assertEquals(false, StatusFormatter.isConnected(902))
    }

    @Test
    fun bytesDurationsAndDates() {
        assertEquals("0B", StatusFormatter.formatBytes(""))
        assertEquals("0B/s", StatusFormatter.formatBytes("0", true))
        // 1073741824 is 1024 cubed, so it shows as 1.00 with the GB unit and the rate suffix.
        assertEquals(String.format("%.2f", 1.0) + "GB/s", StatusFormatter.formatBytes("1073741824", true))
        assertEquals("0s", StatusFormatter.formatDuration("0"))
        // One of each unit, with a year here being 31449600 seconds, which is 52 weeks, so each
        // part prints 1 in order from years to seconds.
        assertEquals("1y1w1d1h1m1s", StatusFormatter.formatDuration((31449600 + 604800 + 86400 + 3600 + 60 + 1).toString()))
        // The date is found inside surrounding text, and its month and day are padded to two
        // digits.
        assertEquals("2026-07-01", StatusFormatter.formatDate("on 2026-7-1 at noon"))
        // Month 13 rolls over into January of the next year.
        assertEquals("2027-01-01", StatusFormatter.formatDate("2026-13-1"))
        // A year too large to handle is returned as given, and so is text with no date.
        assertEquals("99999999999-1-1", StatusFormatter.formatDate("99999999999-1-1"))
        assertEquals("never", StatusFormatter.formatDate("never"))
    }
}
