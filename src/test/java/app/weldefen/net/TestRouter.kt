/*
 * Helpers for the Robolectric tests: starting a WeldeFenDevice on loopback, running the main
 * looper while background work finishes, and clicking a view by its label.
 */
package app.weldefen.net

import android.app.Activity
import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import router.WeldeFenDevice
import java.nio.file.Path
import java.nio.file.Paths

/** Starts the router stand-in on 127.0.0.1 and waits on work handed to the main thread. */
object TestRouter {
    const val ADDRESS = "127.0.0.1"
    /**
     * This path is relative to the working directory the tests run in.
     */
    val responses: Path = Paths.get("stubs/router/responses")

    fun start(folder: Path = responses): WeldeFenDevice = WeldeFenDevice.start(folder, ADDRESS)

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Robolectric runs work posted to the main looper only when idled, so each check comes
            // after pending results have run.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // check throws IllegalStateException with "timed out" once ten seconds have passed.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

/** Clicks the one view showing the label, as a user would. */
fun Activity.click(label: String) {
    val found = ArrayList<View>()
    window.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
    // single() fails when no view, or more than one view, shows the label.
    found.single().performClick()
}
