/*
 * Turns the raw status fields a modem reports into display-ready labels and values. Lookup tables
 * map numeric codes to descriptions, and small formatters render byte counts, durations, dates,
 * percentages and signal ratings. relabelFields ties them together. It lowercases each key and
 * picks a label from fieldLabels or builds one from the name. It then runs the value through the
 * matching entry in fieldFormatters, drops keys listed in hiddenKeys and rewrites the caller's map
 * in place. Members marked @JvmStatic or @JvmField can be reached from Java without going through
 * INSTANCE.
 */
package app.weldefen.net

import android.content.Context
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Formats the status fields reported by a WeldeFen modem for display.
 */
object StatusFormatter {

    /**
     * Keys are the numeric codes that describeCode parses; many failure codes share one text, so
     * only the code appended in parentheses tells them apart. Used for both connectionstatus and
     * wificonnectionstatus.
     */
    val connectionStates = mapOf<Int, String>(
        901 to "Connected",
        902 to "Disconnected",
        903 to "Disconnecting",
        904 to "Connection failed or disabled",

        2 to "Connection failed; invalid profile",
        3 to "Connection failed; invalid profile",
        5 to "Connection failed; invalid profile",
        8 to "Connection failed; invalid profile",
        20 to "Connection failed; invalid profile",
        21 to "Connection failed; invalid profile",
        23 to "Connection failed; invalid profile",
        27 to "Connection failed; invalid profile",
        28 to "Connection failed; invalid profile",
        29 to "Connection failed; invalid profile",
        30 to "Connection failed; invalid profile",
        31 to "Connection failed; invalid profile",
        32 to "Connection failed; invalid profile",
        33 to "Connection failed; invalid profile"
    )

    /**
     * Transform a status field into a human-readable description
     */
    @JvmStatic
    fun describeCode(value: String, map: Map<Int, String>) = map[value.toInt()]?.let { "$it ($value)" } ?: value

    /**
     * 901 is the code labelled Connected in connectionStates; any other code, including the
     * failure codes, counts as not connected.
     */
    @JvmStatic
    fun isConnected(status: Int) = status == 901

    @JvmStatic
    fun getRouterIp(context: Context): String? {
        // Reads the stored address from private preferences, with an empty string as the default
        // when the key is absent.
        val ip = context.getSharedPreferences("com.quavonia.hilinkstatuswidget.prefs", Context.MODE_PRIVATE).getString("IP_ADDRESS", "")
        if (ip == null) {
            // The toast only warns; null is still returned, so callers must handle a null result.
            Toast.makeText(context, "No IP configured for WeldeFenWidget! This shouldn't be possible.", Toast.LENGTH_LONG).show()
        }
        return ip
    }

    /**
     * Code 1 matches Roaming in roamingStates and gives a short R badge; any other code gives an
     * empty string.
     */
    @JvmStatic fun roamingSuffix(status: Int) = if (status == 1) "R" else ""

    /**
     * Kotlin splits on the literal pipe character here, not a regex, e.g. "LTE|WCDMA" becomes
     * "LTE, WCDMA".
     */
    fun formatList(value: String) = value.split("|").joinToString(", ")

    /**
     * Keys are lowercase because relabelFields lowercases each field name before the lookup; names
     * missing here get a label built from the name itself.
     */
    val fieldLabels = mapOf(
        "imei" to "IMEI",
        "imsi" to "IMSI",
        "iccid" to "ICCID",
        "msisdn" to "SIM Phone Number",
        "webuiversion" to "Web UI Version",
        "macaddress1" to "MAC Address (LTE)",
        "macaddress2" to "MAC Address (WiFi)",
        "workmode" to "Working Mode",
        "simlockstatus" to "SIM Lock Status",
        "wanipaddress" to "WAN IP Address",
        "primarydns" to "Primary DNS",
        "secondarydns" to "Secondary DNS",
        "currentwifiuser" to "Current Wifi Users",
        "currenttotalwifiuser" to "Current Total Wifi Users",
        "simstatus" to "SIM Status",
        "currentnetworktypeex" to "Current Network Type",
        "currentnetworktype" to "Current Network Type",
        "pci" to "Physical Cell Identity",
        "cell_id" to "Cellular ID",
        "numeric" to "Carrier Identifier",
        "monthduration" to "Time Online During This Month Cycle",
        "ltecastatus" to "LTE Carrier Aggregation Status",
        "wificonnectionstatus" to "Wifi Connection Status",
        "supportmode" to "Modes Supported",
        "rssi" to "Received Signal Strength Indicator",
        "sinr" to "Signal to Noise Ratio",
        "rscp" to "Received Signal Code Power",
        "rsrp" to "Reference Signal Received Power",
        "rsrq" to "Reference Signal Received Quality",
        "ecio" to "Carrier to Interference Ratio"
    )

    /**
     * Codes for currentnetworktype and currentnetworktypeex; several codes share a name such as
     * HSPA+ or LTE, so the code that describeCode appends is what distinguishes them.
     */
    val networkTypes = mapOf<Int, String>(
        41 to "UMTS",
        44 to "HSPA",
        46 to "DC-HSPA+",
        45 to "HSPA+",
        4 to "WCDMA",
        5 to "HSDPA",
        6 to "HSUPA",
        7 to "HSPA",
        64 to "HSPA",
        65 to "HSPA+",
        9 to "HSPA+",
        3 to "EDGE",
        15 to "1xEVDV",
        10 to "EV-DO rev. 0",
        11 to "EV-DO rev. A",
        12 to "EV-DO rev. B",
        17 to "HSPA+ 64QAM",
        18 to "HSPA+ MIMO",
        8 to "TD-SCDMA",
        16 to "3xRTT",
        13 to "1xRTT",

        2 to "GPRS",
        1 to "GSM",
        14 to "UMB",
        0 to "No service",
        19 to "LTE",
        101 to "LTE"
    )

    /**
     * Codes for servicestatus, rendered through describeCode.
     */
    val serviceStates = mapOf<Int, String>(
        2 to "Valid Service",
        0 to "No Service",
        3 to "Restricted Regional Service",
        4 to "Power-saving/Deep Sleep State",
        1 to "Restricted Service"
    )

    /**
     * Codes for currentservicedomain, rendered through describeCode.
     */
    val domainStates = mapOf<Int, String>(
        0 to "No Service",
        2 to "PS Only",
        4 to "CS and PS Unregistered; searching",
        1 to "CS Only",
        3 to "PS+CS Combined Service"
    )

    /**
     * Codes for simstatus; 255 is the value this table uses for a missing card.
     */
    val simStates = mapOf<Int, String>(
        1 to "Valid USIM Card State",
        2 to "USIM Is Invalid in Case of CS",
        255 to "USIM Card is Not Existent/Uninstalled",
        4 to "USIM is Invalid in Case of Either CS or PS",
        0 to "Invalid USIM Card State or Card PIN Locked",
        3 to "USIM Is Invalid in Case of PS"
    )

    val lockStates = mapOf<Int, String>(
        0 to "Unlocked",
        1 to "Carrier Locked"
    )

    val roamingStates = mapOf<Int, String>(
        0 to "Home Network/Not Roaming",
        1 to "Roaming"
    )

    /**
     * Uses the same codes as networkTypes but maps them to short badges such as H+ or LTE; code 0
     * maps to an empty string, so no badge shows without service.
     */
    @JvmField
    val networkGenerations = mapOf<Int, String>(
        41 to "3G",
        44 to "H",
        46 to "H+",
        45 to "H+",
        4 to "3G",
        5 to "H",
        6 to "H",
        7 to "H",
        64 to "H",
        65 to "H+",
        9 to "H+",
        3 to "E",
        15 to "CDMA",
        10 to "CDMA",
        11 to "CDMA",
        12 to "CDMA",
        17 to "H+",
        18 to "H+",
        8 to "3G",
        16 to "CDMA",
        13 to "CDMA",

        1 to "GSM",
        14 to "4G",
        2 to "GPRS",
        19 to "LTE",
        101 to "LTE",
        0 to ""
    )

    /**
     * Scales a byte count to the largest 1024-based unit, e.g. "1536": log(1536)/log(1024) ≈ 1.06,
     * so unit index 1, and 1536/1024 gives "1.50kB", or "1.50kB/s" with perSecond.
     */
    fun formatBytes(value: String, perSecond: Boolean = false): String {
        // Empty input and values that parse to zero skip the scaling and fall through to 0B, which
        // also avoids taking the log of zero.
        if (value != "" && (value.toLongOrNull() != 0L || value.toLongOrNull() == null)) {
            val units = arrayOf("B", "kB", "MB", "GB", "TB", "PB", "EB")
            // Truncating the ratio gives the power of 1024; the modulo keeps the index within the
            // seven units.
            val digitGroups = (Math.log(value.toDouble()) / Math.log(1024.0)).toInt() % units.size // Get the nearest 1024 ^ N measurement
            // String.format uses the default locale, so the decimal separator may be a comma on
            // some devices.
            val number: String = String.format("%.2f", (value.toDouble() / Math.pow(
                1024.0,
                digitGroups.toDouble()
            ))) + units[digitGroups]

            return when {
                perSecond -> number + "/s"
                else -> number
            }
        }
        // Zero and empty values end here and still get the /s suffix when formatting a rate.
        return "0B" + if (perSecond) "/s" else ""
    }

    /**
     * Only the exact string 1 counts as enabled; every other value shows as Off (0).
     */
    fun formatCarrierAggregation(value: String): String = if (value == "1") "Carrier Aggregation Enabled (1)" else "Off (0)"

    /**
     * Unrecognised values, including 0, fall through to the not-charging text.
     */
    fun formatBatteryStatus(value: String): String = when {
        value == "1" -> "Charging (1)"
        value == "-1" -> "Low battery (-1)"
        value == "2" -> "No mattery installed. (2)"
        else -> "Not charging (0)"
    }

    /**
     * Takes the first digits-dash-digits-dash-digits run in the text and reprints it zero-padded
     * as yyyy-MM-dd, so a month of 5 prints as 05; any text around the match is dropped.
     */
    fun formatDate(value: String): String {
        var formattedDate = value // Returned unchanged if parsing fails
        val date = Regex("""(\d+)-(\d+)-(\d+)""").find(value)
        if (date != null) {
            val year = 1
            val month = 2
            val day = 3
            val dateGroups = date.groupValues
            val calendar = Calendar.getInstance()
            try {
                // Kotlin's indexed set calls Calendar.set(year, month, day), where months are
                // zero-based, hence the minus one. The calendar is lenient by default, so an
                // out-of-range month or day rolls over rather than failing.
                calendar[dateGroups[year].toInt(), dateGroups[month].toInt() - 1] = dateGroups[day].toInt()
                // A number too large for Int throws in toInt; the catch then leaves the original
                // text as the result.
                formattedDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
            } catch (_: Exception) {

            }
        }
        return formattedDate
    }

    /**
     * Breaks a count of seconds into y, w, d, h and m parts, largest first, skipping parts that
     * are zero. For example, 90061 gives 1d (remainder 3661), then 1h (remainder 61), then 1m
     * (remainder 1), then 1s, so the result is "1d1h1m1s".
     */
    fun formatDuration(value: String): String {
        var input = value
        var formatted = ""
        if (input == "" || input.toInt() == 0) {
            formatted = "0s"
        } else {
            val arrayMeasure = arrayOf("y", "w","d","h","m")
            // Seconds per year (52 weeks, so 364 days), week, day, hour and minute, in the same
            // order as arrayMeasure.
            val periods = arrayOf(31449600, 604800, 86400, 3600, 60)

            periods.forEachIndexed { index, item ->
                if (input.toInt() >= item) {
                    val value = (input.toInt() / item)
                    formatted += "$value${arrayMeasure[index]}"
                    // The remainder is stored back as text because input is parsed again on every
                    // later check.
                    input = (input.toInt() - (value * item)).toString()
                }
            }
            // Leftover seconds are appended only when non-zero, so 3600 yields just "1h".
            if (input.toInt() > 0) formatted += "${input.toInt()}s"
        }
        return formatted
    }

    /**
     * The value is compared as text, so the 5G marker can share the field with the numeric flags;
     * anything else reads as disabled.
     */
    fun formatWifiStatus(value: String): String = when {
        value == "1" -> "Enabled (1)"
        value == "5G" -> "5G Wifi Enabled (5G)"
        else -> "Disabled (0)"
    }

    /**
     * Appends a percent sign without checking the value, e.g. 80 becomes 80%.
     */
    fun formatPercent(value: String): String = "$value%"

    /**
     * The thresholds are inclusive lower bounds and must run from best to worst. For sinr (20, 13,
     * 0), a reading of 15 is below 20 but at least 13, so it rates "Good (15)".
     */
    fun rateSignal(value: String, excellent: Int, good: Int, fair: Int): String {
        // Rates a raw signal value from the modem, e.g. "Good (-80)"
        if (value == "") return value

        // Keeps only digits, decimal points and minus signs, e.g. "-95dBm" becomes "-95". With rsrp
        // thresholds (-84, -102, -111) that rates "Good".
        val numericPart = value.replace(Regex("""[^0-9.-]"""), "")

        // A value with no digits left at all, such as a plain word, is returned unchanged instead
        // of being rated.
        if (numericPart == "") return value

        // A reading below all three bounds falls through to Poor.
        val rating = when {
            numericPart.toDouble() >= excellent -> "Excellent"
            numericPart.toDouble() >= good -> "Good"
            numericPart.toDouble() >= fair -> "OK"
            else -> "Poor"
        }
        return "$rating ($value)"   // Show the raw value along with a rating, for reference
    }

    // Fields that are dropped from the displayed status
    val hiddenKeys = listOf(
        "wifiindooronly",
        "wififrequence",
        "classify",
        "flymode",
        "cellroam",
        "maxsignal",
        "signalicon",
        "signalstrength",
        "mode",
        "sc",
        "rat",
        "state",
        "showtraffic",
        "totalwifiuser",
        "psatt",
        "batterylevel",
        "wanpolicy"
    )

    // Replaces every field with a readable label and a formatted value; hidden fields are dropped.
    fun relabelFields(fields: MutableMap<String, String>?) {
        // No need to process nothing!
        if (fields.isNullOrEmpty()) return

        // Leave error responses untouched
        if (fields["error"] == "1") return

        // Entries are removed through the iterator as they are read, which modifying the map
        // inside a plain for loop would not allow.
        val fieldIterator = fields.iterator()
        // Relabelled entries collect here and are merged only after the loop, since adding to
        // fields while iterating over it would break the iteration.
        val newFields = mutableMapOf<String, String>()
        // Locale.ROOT keeps the lowercasing independent of the device language, so keys still
        // match fieldLabels, fieldFormatters and hiddenKeys.
        val locale = Locale.ROOT

        while (fieldIterator.hasNext()) {
            val (oldKey, value) = fieldIterator.next()
            // A name without a preset label is split before each capital that follows a word
            // character, e.g. currentUpload becomes "Current Upload".
            val tempKey = oldKey.lowercase(locale)
            // Try to use preset label name, else attempt to prettify the original node name
            val prettyKey = fieldLabels[tempKey] ?: oldKey.replace(Regex("""(\w)([A-Z])"""), "$1 $2").let {
                // Uppercase the 1st letter
                it[0].uppercaseChar().toString() + it.substring(1)
            }
            val formatKey = oldKey.lowercase(locale)
            // A formatter runs only on a non-empty value; an empty value for a formatted key falls
            // to the raw branch below and is kept unless the key is hidden.
            if (value != "" && fieldFormatters.containsKey(formatKey)) {
                fieldFormatters[formatKey]?.let { formatter ->
                    newFields[prettyKey] = formatter(value)
                }
            } else if (formatKey !in hiddenKeys) {
                newFields[prettyKey] = value
            }
            // Every original entry is removed, hidden ones included, so after the loop the map
            // holds only relabelled entries.
            fieldIterator.remove()
        }
        // Two source keys with the same label, such as currentnetworktype and
        // currentnetworktypeex, collapse into one entry, and the one iterated last wins.
        if (newFields.isNotEmpty()) fields.putAll(newFields)
    }

    // Formatting functions for field values, by lower-case field name
    val fieldFormatters: Map<String, (String) -> String> = mapOf(
        "connectionstatus" to { a: String -> describeCode(a, connectionStates) },
        "wificonnectionstatus" to { a: String -> describeCode(a, connectionStates) },
        "rssi" to { a: String -> rateSignal(a, -70, -85, -100) },
        "currentmonthdownload" to { a: String -> formatBytes(a) },
        "currentmonthupload" to { a: String -> formatBytes(a) },
        "currentupload" to { a: String -> formatBytes(a) },
        "currentdownload" to { a: String -> formatBytes(a) },
        "totalupload" to { a: String -> formatBytes(a) },
        "totaldownload" to { a: String -> formatBytes(a) },
        "monthduration" to { a: String -> formatDuration(a) },
        "currentconnecttime" to { a: String -> formatDuration(a) },
        "totalconnecttime" to { a: String -> formatDuration(a) },
        "currentuploadrate" to { a: String -> formatBytes(a, true) },
        "currentdownloadrate" to { a: String -> formatBytes(a, true) },
        "rscp" to { a: String -> rateSignal(a, -60, -75, -85) },
        "rsrp" to { a: String -> rateSignal(a, -84, -102, -111) },
        "rsrq" to { a: String -> rateSignal(a, -5, -9, -12) },
        "monthlastcleartime" to { a: String -> formatDate(a) },
        "ecio" to { a: String -> rateSignal(a, -6, -10, -15) },
        "sinr" to { a: String -> rateSignal(a, 20, 13, 0) },
        "supportmode" to { a: String -> formatList(a) },
        "currentnetworktypeex" to { a: String -> describeCode(a, networkTypes) },
        "currentnetworktype" to { a: String -> describeCode(a, networkTypes) },
        "simlockstatus" to { a: String -> describeCode(a, lockStates) },
        "simstatus" to { a: String -> describeCode(a, simStates) },
        "currentservicedomain" to { a: String -> describeCode(a, domainStates) },
        "servicestatus" to { a: String -> describeCode(a, serviceStates) },
        "roamingstatus" to { a: String -> describeCode(a, roamingStates) },
        "ltecastatus" to { a: String -> formatCarrierAggregation(a) },
        "batterystatus" to { a: String -> formatBatteryStatus(a) },
        "batterypercent" to { a: String -> formatPercent(a) },
        "wifistatus" to { a: String -> formatWifiStatus(a) }
    )
}
