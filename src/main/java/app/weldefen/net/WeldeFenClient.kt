package app.weldefen.net

import android.util.Log
import android.webkit.CookieManager
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

/**
 * Communicates with the device's WeldeFen HTTP interface.  Requires
 * the Internet permission.  Handles cookies and data fetching; parsing
 * the returned data is handled by a ResponseParser.
 */
class WeldeFenClient(val ip_address: String, var logger: (line: String) -> Unit) {

	private val logTag = "WeldeFenComm"
	private val indexPath = "html/index.html"

	/**
	 * Fetches the given URL from the device and returns the data in a Map.
	 * autoGetCookie specifies whether to send our cookie, and whether to grab
	 * a cookie from the index and resend the request if we don't have one.
	 * retryExpired specifies whether an expired-cookie answer is retried once.
	 */
	@JvmOverloads
	fun fetchData(urlPath: String, autoGetCookie: Boolean, retryExpired: Boolean = true): Map<String, String>? {
		// An empty address returns null without opening any connection.
		if (ip_address == "") return null

		var cookieString = cookieManager.getCookie(ip_address)
		var getPath = urlPath
		var redirectPath = ""

		// With no stored cookie, the index page is fetched first to obtain one, and the requested
		// path is kept in redirectPath to fetch afterwards.
		if (autoGetCookie && cookieString == null) {
			// The index itself failed to give a cookie, so stop here rather than loop back to it.
			if (urlPath == indexPath) {
				logger("Couldn't get cookie.  Not a WeldeFen device?")
				Log.e(logTag, "I don't have a cookie, but I've been asked to get one.  Probably not a Huawei WeldeFen device.")
				return null
			}

			logger("Fetching cookie from device.")
			getPath = indexPath
			redirectPath = urlPath
		}

		val url = URL("http://$ip_address/$getPath")
		val connection = url.openConnection() as HttpURLConnection
		if (autoGetCookie && cookieString != null)
			connection.setRequestProperty("Cookie", cookieString)

		try {
			// connection settings
			connection.connectTimeout = 5000
			connection.readTimeout = 5000
			// Any status other than 200 is reported through logger and returns null.
			if (connection.responseCode == 200) {
				// test for presence of cookie
				val cookies = connection.headerFields["Set-Cookie"]
				if (!cookies.isNullOrEmpty()) {
					for (cc in cookies) {
						// Only the first cookie parsed from each header is kept; its domain is set
						// to ip_address so getCookie(ip_address) finds it.
						val c = HttpCookie.parse(cc)[0]
						c.domain = ip_address
						cookieManager.setCookie(ip_address, c.toString())
						// When redirecting, this returns after storing the first header, so later
						// Set-Cookie headers are not stored.
						if (redirectPath != "") {
							// we got the cookie, now get the page we were originally asked for.
							return fetchData(redirectPath, true, retryExpired)
						}
					}
					// we got the cookies, we're done here.
					return null
				}

				// receive data from the device
				val inputReader = BufferedReader(InputStreamReader(
						BufferedInputStream(connection.inputStream)))
				// readLine drops line breaks, so the lines are joined with no separator.
				var line: String
				val innerXML = StringBuffer()
				while (true) {
					line = inputReader.readLine() ?: break
					innerXML.append(line)
				}
				// parse it
				val tempResponseMap = parser.parse(innerXML.toString())

				// check to see if we need a new cookie
				if (tempResponseMap.isNotEmpty()) {
					// Error code 125002 is logged as an invalid or expired cookie; the cookie is
					// expired and the same request is retried once. A second 125002 is returned.
					if (retryExpired && tempResponseMap["error"] == "1" && tempResponseMap["code"] == "125002") {
						logger("Cookie is invalid/expired.")
						// wipe out the cookie we sent
						val invalidCookieParts = cookieString.toString().split("=")
						cookieManager.setCookie(ip_address, invalidCookieParts[0].trim()
								+ "=; Expires=Wed, 31 Dec 1969 00:00:00 GMT")
						// try again
						return fetchData(urlPath, autoGetCookie, false)
					} else {
						return parser.parse(innerXML.toString())
					}
				} else {
					return parser.parse(innerXML.toString())
				}
			} else {
				logger("Couldn't connect: " + connection.responseCode)
				return null
			}
		} catch (socketTimeoutException: SocketTimeoutException) {
			Log.e(logTag, "Timed out connecting to device.")
			logger("Connection to device timed out.")
			return null
		} catch (generalException: Exception) {
			Log.e(logTag, "Couldn't get data from device:")
			Log.e(logTag, generalException.toString())
			logger("Couldn't get data from device: " + generalException.toString())
			return null
		} finally {
			connection.disconnect()
		}
	}

	companion object {
		/**
		 * Shared by every instance, so cookies and the parser persist across clients.
		 */
		private val cookieManager = CookieManager.getInstance()
		private val parser = ResponseParser()
	}
}
