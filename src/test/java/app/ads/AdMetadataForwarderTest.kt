/*
 * Robolectric tests of AdMetadataForwarder.c, which passes a Bundle from the ad behind an
 * AbstractAdViewAdapter on to the adapter's listener. Each case builds an adapter with the adapter
 * helper and shares internalAd between them. It then checks what reached delivered.
 */
package app.ads

import a.c.b.a.e.a.ih
import a.c.b.a.e.a.kk2
import android.os.Bundle
import android.os.RemoteException
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdMetadataForwarderTest {
    private val delivered = mutableListOf<Bundle>()
    private val internalAd = kk2()

    /**
     * withAd false leaves adView unset, adListener null leaves no listener, and the default lambda
     * records each Bundle in delivered.
     */
    private fun adapter(withAd: Boolean = true, adListener: ih? = ih { delivered.add(it) }) = object : AbstractAdViewAdapter() {
        init {
            if (withAd) adView = AdView(RuntimeEnvironment.getApplication()).also { it.a_5 = internalAd }
            listener = adListener
        }
    }

    @Test
    fun handsTheInternalAdsMetadataToTheListener() {
        val metadata = Bundle().apply { putString("campaign", "spring") }
        // Whatever Bundle the Remote returns reaches the listener unchanged.
        internalAd.e = kk2.Remote { metadata }
        AdMetadataForwarder(adapter()).c()
        assertEquals(listOf(metadata), delivered)
    }

    @Test
    fun failuresGiveAnEmptyBundleOrNothing() {
        // No e is set yet, so this call also delivers an empty Bundle.
        AdMetadataForwarder(adapter()).c()
        internalAd.e = kk2.Remote { throw RemoteException() }
        AdMetadataForwarder(adapter()).c()
        assertEquals(listOf(true, true), delivered.map { it.isEmpty })

        // None of these three calls delivers anything, and none throws, not even with the listener
        // that throws RemoteException.
        AdMetadataForwarder(adapter(withAd = false)).c()
        AdMetadataForwarder(adapter(adListener = null)).c()
        AdMetadataForwarder(adapter(adListener = ih { throw RemoteException() })).c()
        assertEquals(2, delivered.size)

        var error: Throwable? = null
        // Calling c off the main thread throws IllegalStateException before anything is delivered;
        // the error is kept so it can be checked after join.
        val worker = Thread { try { AdMetadataForwarder(adapter()).c() } catch (e: Throwable) { error = e } }
        worker.start()
        worker.join()
        assertTrue(error is IllegalStateException)
        assertEquals(2, delivered.size)
    }
}
